/*
 * One image with its id, thumbnail path, full path and a selection flag that starts false; it is
 * Serializable.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imageId;

    public String thumbnailPath;

    public String imagePath;

    public boolean isSelected = false;
}
