/*
 * Describes one image: a numeric id and three image paths, full, medium and small, read from a
 * Gson JsonObject. Each key sets its field only when present. Otherwise id stays 0 and the paths
 * stay null. The default flag is never read from JSON, so it is false after construction until
 * setDefault changes it.
 */
package com.selriria.selriria.model.parkingpandamodel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class PandaImage implements Serializable {

    private long id;
    private String mImagePath;
    private String mImagePathMedium;
    private String mImagePathSmall;
    /**
     * Set only through setDefault; the constructor leaves it false.
     */
    private boolean isDefault;

    public PandaImage(JsonObject selririaObject) {

        if (selririaObject != null) {
            JsonElement mIdElement = selririaObject.get("id");
            if (mIdElement != null) {
                // getAsLong also accepts a numeric string such as "42"; a non-numeric value throws
                // NumberFormatException.
                setId(mIdElement.getAsLong());
            }
            JsonElement mImagePathElement = selririaObject.get("imagePath");
            if (mImagePathElement != null) {
                setImagePath(mImagePathElement.getAsString());
            }
            JsonElement mImagePathMediumElement = selririaObject.get("imagePathMedium");
            if (mImagePathMediumElement != null) {
                setImagePathMedium(mImagePathMediumElement.getAsString());
            }
            JsonElement mImagePathSmallElement = selririaObject.get("imagePathSmall");
            if (mImagePathSmallElement != null) {
                setImagePathSmall(mImagePathSmallElement.getAsString());
            }
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        this.mImagePath = imagePath;
    }

    public String getImagePathMedium() {
        return mImagePathMedium;
    }

    public void setImagePathMedium(String imagePathMedium) {
        this.mImagePathMedium = imagePathMedium;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Only this method changes the flag; isDefault reads it back.
     */
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public String getImagePathSmall() {
        return mImagePathSmall;
    }

    public void setImagePathSmall(String imagePathSmall) {
        this.mImagePathSmall = imagePathSmall;
    }
}
