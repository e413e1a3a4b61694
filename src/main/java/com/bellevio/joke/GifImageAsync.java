/*
 * Wraps one GET of a picture url. Run hands the request to a shared AsyncHttpClient. On success
 * the callback gets the url and view given to the constructor together with the raw response
 * bytes, so the caller can check whether that view still wants that url. Nothing is decoded here.
 */
package com.bellevio.joke;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifImageView;

/**
 * Fetches the bytes at url in the background for the callback. A failure is only printed.
 */
public class GifImageAsync {
    /**
     * One client, static, is shared by every instance, so all picture downloads go through it.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    private String url;
    private GifImageView imageView;
    private ImageAsyncCallback callback;

    public GifImageAsync(String url, GifImageView imageView, ImageAsyncCallback callback) {
        this.url = url;
        this.imageView = imageView;
        this.callback = callback;
    }

    public void Run() {
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                callback.OnImageLoad(url, imageView, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // The callback is never called on failure, so the caller's view keeps whatever it
                // showed before Run.
                throwable.printStackTrace();
            }
        });
    }

    public interface ImageAsyncCallback {
        void OnImageLoad(String url, GifImageView imageView, byte[] responseBody);
    }
}
