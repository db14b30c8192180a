/*
 * Adds a torch switch to the inherited camera and keeps its own single instance, separate from
 * CameraManager's, so this scanner is set up through CameraManager1.init and not
 * CameraManager.init.
 */
package com.veltanex.nanyang.merchants.Zxing.camera;

import android.content.Context;
import android.hardware.Camera;

import com.veltanex.nanyang.Zxing.camera.CameraManager;

/**
 * The bookkeeping scanner's camera: the general scanner's CameraManager, with the torch.
 */
public final class CameraManager1 extends CameraManager {

	private static CameraManager1 cameraManager;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager1();
		}
	}

	public static CameraManager1 get() {
		return cameraManager;
	}

	public void openLight(boolean on) {
		if (camera != null) {
			// This does nothing until openDriver has opened the camera; the current parameters are
			// read, changed and written back whole.
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		}
	}
}
