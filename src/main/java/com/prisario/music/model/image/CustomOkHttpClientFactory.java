/*
 * Sets the given HttpClient's connect, read and write timeouts to 10, 30 and 45 seconds, stored as
 * milliseconds (10000, 30000, 45000).
 */
package com.prisario.music.model.image;

import androidx.annotation.Keep;

import java.util.concurrent.TimeUnit;

import app.http.HttpClient;

@Keep
public class CustomOkHttpClientFactory {

    public void applyOkHttpClient(HttpClient builder) {
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout = (int) unit.toMillis(10L);
        builder.readTimeout = (int) unit.toMillis(30L);
        builder.writeTimeout = (int) unit.toMillis(45L);
    }
}
