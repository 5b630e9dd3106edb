// Stand-in for the Google Play services Maps client (not served here): one map tile image (PNG bytes) of a tile
// provider.
package com.google.android.gms.maps.model;

public final class Tile {

    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
