/*
 * Runs a viewer activity that reads a "url" extra from its starting intent and gives it to
 * GifImageAsync. The returned bytes are shown in a GifImageView, as an animated GIF when they
 * parse as one and as a plain bitmap otherwise. Any touch closes the viewer.
 */
package com.bellevio.joke;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifShowView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_show_layout);

        Intent intent = getIntent();
        // With no intent or no url extra, the image view stays empty.
        if (intent != null) {
            GifImageView info_gif = (GifImageView) findViewById(R.id.info_gif1);
            String url = intent.getStringExtra("url");
            if (url != null)
                setGif(info_gif, url);
        }
    }

    private void setGif(GifImageView imageView, String url) {
        GifImageAsync gifImageAsync = new GifImageAsync(url, imageView, new GifImageAsync.ImageAsyncCallback() {
            @Override
            public void OnImageLoad(String url, GifImageView imageView, byte[] responseBody) {
                try {
                    // GifDrawable throws IOException when the bytes are not a valid GIF, which
                    // sends control to the bitmap fallback.
                    imageView.setImageDrawable(new GifDrawable(responseBody));
                } catch (IOException e) {
                    // Not a GIF: fall back to a static bitmap
                    e.printStackTrace();
                    // decodeByteArray returns null for bytes it cannot decode, and setting null
                    // leaves the view blank.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                    imageView.setImageBitmap(bitmap);
                }
            }
        });

        gifImageAsync.Run();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event reaching the activity, including the first press, closes the viewer and
        // is reported as consumed.
        this.finish();
        return true;
    }
}
