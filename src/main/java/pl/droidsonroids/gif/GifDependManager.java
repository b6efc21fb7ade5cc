/*
 * Process-wide singleton that passes styleable lookups by type and name to an adapter installed
 * with setAdapter; until an adapter is set, or after null is passed, lookups return an empty array
 * or zero.
 */
package pl.droidsonroids.gif;

import com.ss.android.common.app.GifDepend;

public class GifDependManager implements GifDepend {

    private static GifDependManager sInst = new GifDependManager();

    private GifDependManager() {

    }

    public static GifDependManager inst() {
        return sInst;
    }

    private GifDepend mGifDependAdapter;

    @Override
    public void setAdapter(GifDepend adpater) {
        mGifDependAdapter = adpater;
    }

    @Override
    public int[] getStyleableInts(String defType, String name) {
        // The fallback is an empty array rather than null.
        return mGifDependAdapter != null ? mGifDependAdapter.getStyleableInts(defType, name) : new int[0];
    }

    @Override
    public int getStyleableInt(String defType, String name) {
        return mGifDependAdapter != null ? mGifDependAdapter.getStyleableInt(defType, name) : 0;
    }
}
