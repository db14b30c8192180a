/*
 * Declares native decoding entry points backed by the Decode3Jni library, which the static block
 * loads when the class is initialised.
 */
package com.veltanex.nanyang.merchants.android;

public class VeltaNexDecode {

	public native int decode(byte[] yuv,int w,int h,byte[] result);
	public native int decode(byte[] yuv,int w,int h,byte[] result,int wait);
	public native int decodeAutothreshold(byte[] result, int w, int h, byte[] yuv, byte[] thres);
	
    static {
        System.loadLibrary("Decode3Jni");
    }

}
