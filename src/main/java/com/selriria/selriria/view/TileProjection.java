/*
 * Converts between latitude/longitude and pixel positions inside one Web Mercator map tile given
 * by x, y and zoom, where at zoom 0 the whole world fills a single tile of tileSize pixels.
 * getTileBounds maps the tile's corner pixels back to a LatLngBounds, which contains() uses to
 * test overlap with other bounds. latLngToPoint goes the other way and returns a point relative to
 * the tile's top-left corner. DoublePoint is a mutable pair of doubles passed between these
 * conversions.
 */
package com.selriria.selriria.view;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class TileProjection {

    private final DoublePoint pixelOrigin_;
    private final double mPixelsPerLonDegree;
    private final double mPixelsPerLonRadian;
    private final int mTileSize;
    private final int mZoom;
    private final int mX;
    private final int mY;

    TileProjection(int tileSize,int x, int y, int zoom) {
        mTileSize = tileSize;
        mZoom = zoom;
        mX = x;
        mY = y;
        // World coordinate (tileSize/2, tileSize/2) corresponds to latitude 0, longitude 0.
        pixelOrigin_ = new DoublePoint(mTileSize / 2, mTileSize / 2);
        // For tileSize 256: about 0.711 px per degree of longitude and about 40.74 px per radian.
        mPixelsPerLonDegree = mTileSize / 360.;
        mPixelsPerLonRadian = mTileSize / (2 * Math.PI);
    }

    public int getZoom() {
        return mZoom;
    }

    /**
     * The south-west corner is the tile's bottom-left pixel and north-east its top-right; for tile
     * (0,0) at zoom 0 with size 256, SW pixel (0,256) becomes longitude -180 and latitude about
     * -85.05.
     */
    private LatLngBounds getTileBounds() {

        DoublePoint tileSW = new DoublePoint(
                this.mX * this.mTileSize, (this.mY + 1) * this.mTileSize);
        DoublePoint worldSW = this.pixelToWorldCoordinates(tileSW);
        LatLng SW = this.worldCoordinatesToLatLng(worldSW);

        DoublePoint tileNE = new DoublePoint(
                (this.mX + 1) * this.mTileSize, this.mY * this.mTileSize);
        DoublePoint worldNE = this.pixelToWorldCoordinates(tileNE);
        LatLng NE = this.worldCoordinatesToLatLng(worldNE);

        return new LatLngBounds(SW, NE);
    }

    public boolean contains(LatLngBounds bounds) {
        LatLngBounds myBounds = this.getTileBounds();

        // True if either corner of the other bounds lies in the tile; otherwise falls back to edge
        // checks for bounds that overlap the tile without having a corner inside it.
        if (myBounds.contains(bounds.northeast) || myBounds.contains(bounds.southwest)){
            return true;
        }else{
            // True when either latitude edge of the tile lies strictly inside the other's latitude
            // range; the longitude test below works the same way.
            boolean containsLatitude = (myBounds.northeast.latitude < bounds.northeast.latitude &&
                    myBounds.northeast.latitude > bounds.southwest.latitude) ||
                    (myBounds.southwest.latitude > bounds.southwest.latitude &&
                            myBounds.southwest.latitude < bounds.northeast.latitude);
            boolean containsLongitude = (myBounds.northeast.longitude < bounds.northeast.longitude &&
                    myBounds.northeast.longitude > bounds.southwest.longitude) ||
                    (myBounds.southwest.longitude > bounds.southwest.longitude &&
                            myBounds.southwest.longitude < bounds.northeast.longitude);
            return containsLatitude && containsLongitude;
        }
    }

    public DoublePoint latLngToPoint(LatLng latLng) {
        DoublePoint result = this.worldToPixelCoordinates(this.latLngToWorldCoordinates(latLng));
        // Subtracting the tile's pixel offset makes the point tile-local; at zoom 1, tile (1,0),
        // size 256, latitude 0 longitude 0 maps to pixel (256,256) and then to (0,256).
        result.x -= this.mX * this.mTileSize;
        result.y -= this.mY * this.mTileSize;
        return result;
    }

    private DoublePoint pixelToWorldCoordinates(DoublePoint pixelCoord) {
        // 1 << zoom is the number of tiles per axis; zoom must stay below 31 for the int shift to
        // give a positive count.
        int numTiles = 1 << this.mZoom;
        return new DoublePoint(pixelCoord.x / numTiles, pixelCoord.y / numTiles);
    }

    private DoublePoint worldToPixelCoordinates(DoublePoint worldCoord) {
        int numTiles = 1 << this.mZoom;
        return new DoublePoint(worldCoord.x * numTiles, worldCoord.y * numTiles);
    }

    private LatLng worldCoordinatesToLatLng(DoublePoint worldCoordinate) {
        DoublePoint origin = this.pixelOrigin_;
        double lng = (worldCoordinate.x - origin.x) / this.mPixelsPerLonDegree;
        // Inverse Mercator: latitude = 2·atan(exp(-y/R)) − π/2, with y measured from the origin
        // and R in pixels per radian.
        double lat = Math.toDegrees(2 * Math.atan(
                Math.exp((worldCoordinate.y - origin.y) / -this.mPixelsPerLonRadian)) -0.5*Math.PI);
        return new LatLng(lat, lng);
    }

    private DoublePoint latLngToWorldCoordinates(LatLng latLng) {
        DoublePoint origin = this.pixelOrigin_;
        // Clamping the sine to ±0.9999 keeps the log finite near the poles.
        double sinY = boundedValue(Math.sin(Math.toRadians(latLng.latitude)), -0.9999, 0.9999);
        return new DoublePoint(origin.x + latLng.longitude * this.mPixelsPerLonDegree,
                origin.y + 0.5 * Math.log((1 + sinY) / (1 - sinY)) * -this.mPixelsPerLonRadian);
    }

    private double boundedValue(double value, double min, double max) {
        return Math.min(Math.max(value, min), max);
    }

    /**
     * Fields are package-visible and mutable; latLngToPoint shifts its result in place.
     */
    public static class DoublePoint {
        double x, y;

        private DoublePoint(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }
}
