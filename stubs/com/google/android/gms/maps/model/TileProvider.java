// Stand-in for the Google Play services Maps client (not served here): gives the tile image at x, y and zoom.
package com.google.android.gms.maps.model;

public interface TileProvider {

    Tile getTile(int x, int y, int zoom);
}
