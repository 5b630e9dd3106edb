package com.selriria.selriria.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * TileProvider implementation based on Canvas
 * <p>
 * The code draws lines using the Canvas class
 */
abstract class CanvasTileProvider implements TileProvider {

    //region Variables
    /**
     * ThreadLocal bitmaps with map associating them to the tile size.
     * Disclaimer : Use of ThreadLocal is optional. You could use Bitmap[] instead (but this
     * will need to be synchronized) or just add a "new Canvas(); everywhere".
     */
    private final Map<Integer, BitMapThreadLocal> mBitMapThreadLocalMap;
    //endregion

    {
        // ThreadLocals map initialization
        mBitMapThreadLocalMap = new HashMap<>();
    }

    //region Tile Drawing
    /**
     * {@inheritDoc}
     */
    @Override
    public Tile getTile(int x, int y, int zoom) {
        // Subclasses choose the pixel size per zoom level. The same value sizes the bitmap and the
        // returned Tile.
        final int tileSize = getTileSize(zoom);
        final TileProjection projection = new TileProjection(tileSize, x, y, zoom);
        // NewBitMap
        final Bitmap image = getNewBitmap(tileSize);
        // NewCanvas
        final Canvas canvas = new Canvas(image);
        // Custom drawing implementation
        onDraw(canvas, projection);
        // Bitmap -> byte[]
        final byte[] data = bitmapToByteArray(image);
        // The PNG bytes are copied out before returning. Reusing this thread's bitmap for the next
        // tile therefore cannot alter this one.
        return new Tile(tileSize, tileSize, data);
    }

    /**
     * OnDraw method for custom implementations
     *
     * @param pCanvas     canvas to draw on
     * @param pProjection projection utilities
     */
    abstract void onDraw(final Canvas pCanvas,
                         final TileProjection pProjection);

    //region ThreadLocals
    /**
     * Create or retrieve an empty bitmap for the tile drawing
     *
     * @param pTileSize the target tile size
     * @return an empty bitmap
     */
    private Bitmap getNewBitmap(final int pTileSize) {
        // Retrieve the BitMapThreadLocal for a given tileSize
        BitMapThreadLocal bitMapThreadLocal;
        synchronized (mBitMapThreadLocalMap) {
            bitMapThreadLocal = mBitMapThreadLocalMap.get(pTileSize);
            // If not ready, prepare, create and add it to the mBitMapThreadLocalMap
            if (bitMapThreadLocal == null) {
                // Created lazily the first time this size is requested, then reused for every later
                // tile of that size.
                bitMapThreadLocal = new BitMapThreadLocal(pTileSize);
                mBitMapThreadLocalMap.put(pTileSize, bitMapThreadLocal);
            }
        }
        // Get thread bitmap
        final Bitmap bitmap = bitMapThreadLocal.get();
        // Erase it
        bitmap.eraseColor(0);
        // The same bitmap comes back to this thread on every call with this size. Erasing it to
        // transparent (0) keeps the previous tile's drawing from showing through.
        return bitmap;
    }

    /**
     * Tile ratio
     *
     * @param pZoom the zoom
     * @return the tile size depending on the zoom
     */
    abstract int getTileSize(int pZoom);
    //endregion

    /**
     * {@link java.lang.ThreadLocal} used with the bitmap
     */
    private class BitMapThreadLocal extends ThreadLocal<Bitmap> {

        //region Variables
        /**
         * This bitmap size
         */
        private final int mTileSize;
        //endregion

        //region Constructor
        private BitMapThreadLocal(final int pTileSize) {
            // Tile size already resolved for the zoom level by the caller
            mTileSize = pTileSize;
        }
        //endregion

        //region ThreadLocal implementation
        /**
         * The thread local initial value
         *
         * @return the Bitmap for this Thread
         */
        @Override
        protected Bitmap initialValue() {
            // Runs once per thread, on its first get(). ARGB_8888 keeps an alpha channel, so
            // undrawn areas stay transparent in the PNG.
            return Bitmap.createBitmap(mTileSize, mTileSize, Bitmap.Config.ARGB_8888);
        }
        //endregion

    }
    //endregion

    //region Tools
    /**
     * Bitmap to byte array converter method
     *
     * @param pBitmap the target bitmap
     * @return the converted byte array
     */
    private static byte[] bitmapToByteArray(final Bitmap pBitmap) {
        // Stream
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Compression of the bitmap into PNG
        pBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        // Conversion into bytes
        return byteArrayOutputStream.toByteArray();
    }
    //endregion
}
