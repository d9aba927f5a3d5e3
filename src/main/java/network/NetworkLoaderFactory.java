/*
 * Plugs into Glide's model-loader registry: build returns a loader that keys each load by its
 * GlideUrl and gives it a Fetcher holding the shared client. The Fetcher runs the GET
 * synchronously on Glide's worker thread and hands Glide the body's stream. It keeps the response
 * so that cleanup can close it once Glide has finished reading.
 */
package network;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;

import app.http.HttpCall;
import app.http.HttpClient;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.ui.music.MusicIndexController;

/**
 * Glide's loader for http(s) images that runs each GET on the app's HttpClient (DataHub's
 * client), so image loads share its timeouts.
 */
public final class NetworkLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
    public final HttpClient client;

    public NetworkLoaderFactory(HttpClient client) {
        this.client = client;
    }

    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new ModelLoader<GlideUrl, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
                return new LoadData<>(url, new Fetcher(client, url));
            }

            @Override
            public boolean handles(GlideUrl url) {
                // Every GlideUrl is accepted, so this loader answers for any url Glide routes to
                // it.
                return true;
            }
        };
    }

    @Override
    public void teardown() {
    }

    /** One GET of the url; a status of 400 or more fails the load. */
    static final class Fetcher implements DataFetcher<InputStream> {
        final HttpClient client;
        final GlideUrl url;
        HttpResponse response;

        Fetcher(HttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            try {
                // The request is built with the url's string form as its base url and no body.
                MusicIndexController requestBuilder = new MusicIndexController(7);
                requestBuilder.setMethod("GET", null);
                requestBuilder.setBaseUrl(url.toStringUrl());
                HttpRequest request = requestBuilder.createCall();
                response = HttpCall.newCall(client, request).execute();
                // A 404, for example, becomes an IOException here, so it reaches onLoadFailed
                // through the same catch as network errors.
                if (response.code >= 400 || response.body == null) {
                    throw new IOException("HTTP " + response.code + " for " + url);
                }
                callback.onDataReady(response.body.source().inputStream());
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // The response is still null when execute threw. Closing it also ends the stream
            // passed to onDataReady, so Glide must finish reading before it calls cleanup.
            if (response != null) {
                response.close();
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the bytes came over the network, which its disk cache strategy
            // uses to decide whether to store the source data.
            return DataSource.REMOTE;
        }
    }
}
