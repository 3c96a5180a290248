/*
 * The image face masks and their shared drawing state. masks names each mask mode with its image
 * and eye anchors; decoded images are cached by mode in bitmapCache, and modes whose image could
 * not be read are kept in failedKeys so they are not retried. context is the application context
 * the images are read through; matrix and paint are reused for every draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageMasks {
    public static final Map<String, MaskImageSpec> masks = new HashMap<>();
    public static final ConcurrentHashMap<String, Bitmap> bitmapCache = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap.KeySetView<String, Boolean> failedKeys = ConcurrentHashMap.newKeySet();
    public static volatile Context context;
    public static final Matrix matrix = new Matrix();
    public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    static {
        // 128 x 128 images whose eyes sit 64 pixels apart on row 56.
        masks.put("cat", new MaskImageSpec("cat.png", 32f, 56f, 96f, 56f));
        masks.put("bear", new MaskImageSpec("bear.png", 32f, 56f, 96f, 56f));
        masks.put("bunny", new MaskImageSpec("bunny.png", 32f, 56f, 96f, 56f));
    }
}
