/*
 * Callback interface declaring onPlayEnd and onPlayRepeat, neither taking arguments nor returning
 * a value.
 */
package pl.droidsonroids.gif;

public interface GifPlayListener {
    void onPlayEnd();

    void onPlayRepeat();
}
