/*
 * Stand-in for the phone's camera, a device, behind the QR scanner (dang.user.zxing.CaptureActivity): there is no
 * camera here. A frame is the image read from the file named by the system property "camera.image".
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Each frame() call decodes the image file again, and nothing is cached.
 */
public final class Camera {

	private Camera() {
	}

	/** The current frame, or null when camera.image is unset or its file can't be read as an image. */
	public static Bitmap frame() {
		String path = System.getProperty("camera.image");
		return path == null ? null : BitmapFactory.decodeFile(path);
	}
}
