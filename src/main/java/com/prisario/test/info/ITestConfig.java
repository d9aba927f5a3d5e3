package com.prisario.test.info;

import java.util.List;

/**
 * A settings snapshot that the developer ad-test screen lists, one "name:value" line each.
 */
public interface ITestConfig {
    List<String> toTestInfo();
}
