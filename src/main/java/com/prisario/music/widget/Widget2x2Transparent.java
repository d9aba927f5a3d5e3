/*
 * Widget provider whose state is looked up under the key "2*1".
 */
package com.prisario.music.widget;

public class Widget2x2Transparent extends BaseAppWidget {
    @Override
    public final String getSizeName() {
        return "2*1";
    }
}
