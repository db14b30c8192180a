/*
 * Groups image items under a bucket name; count is a separate field starting at zero, not derived
 * from imageList.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class ImageBucket {  
    public int count = 0;  
    public String bucketName;  
    public List<ImageItem> imageList;  
}
