// Working replacement of android-gif-drawable's GifDrawable for this app: decodes a GIF file
// and draws its first frame, the only frame the app shows (it never calls start or stop).
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(String filePath) throws IOException {
        super(null, decode(filePath));
    }

    private static Bitmap decode(String filePath) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null)
            throw new IOException("cannot decode " + filePath);
        return bitmap;
    }
}
