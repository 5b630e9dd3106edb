// Stand-in for the HERE Android SDK (not served here): the renderer's callbacks. The stand-in map has no GL surface, so only
// onSizeChanged is called (by the map view); the per-frame GL-thread callbacks never are.
package com.here.android.mpa.mapping;

public interface OnMapRenderListener {
    void onPreDraw();

    void onPostDraw(boolean invalidated, long renderTime);

    void onSizeChanged(int width, int height);

    void onGraphicsDetached();

    void onRenderBufferCreated();
}
