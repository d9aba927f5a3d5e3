package com.prisario.music.model.image;

import androidx.annotation.Keep;

import http.ClientBuilder;

import java.util.concurrent.TimeUnit;

import time.Timeouts;

@Keep
public class CustomOkHttpClientFactory {

    public void applyOkHttpClient(ClientBuilder builder) {
        TimeUnit unit = TimeUnit.SECONDS;
        // All three timeouts are in seconds: connect 10, read 30, write 45.
        builder.connectTimeout = Timeouts.of(10L);
        builder.readTimeout = Timeouts.of(30L);
        builder.writeTimeout = Timeouts.of(45L);
    }
}
