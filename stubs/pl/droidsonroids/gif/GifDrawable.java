// Stand-in for android-gif-drawable's GifDrawable, whose native decoder can't load on the JVM:
// rejects data that isn't a GIF and shows the first frame.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * This extends BitmapDrawable here, while the library's GifDrawable extends Drawable, not
 * BitmapDrawable.
 */
public class GifDrawable extends BitmapDrawable {
    public GifDrawable(byte[] bytes) throws IOException {
        super(decode(bytes));
    }

    private static Bitmap decode(byte[] bytes) throws IOException {
        if (bytes.length < 6 || !new String(bytes, 0, 6, "ISO-8859-1").matches("GIF8[79]a")) {
            throw new IOException("not a GIF");
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
