/*
 * Takes one frame from Camera.frame in onCreate, decodes it as a QR code and finishes at once. A
 * hit is returned with result code 1 and the text under "code". A miss shows a toast and finishes
 * without setting a result, which the caller receives as RESULT_CANCELED.
 */
package com.privaro.school.dang.user.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rendavik.util.ToastUtil;

import standin.Camera;

/**
 * 扫描二维码：从相机取一帧，解出二维码内容，以 code 返回（resultCode 1）
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code = decode(Camera.frame());
		if (code == null) {
			ToastUtil.showToast(this, "没有识别到二维码");
		} else {
			Intent intent = new Intent();
			intent.putExtra("code", code);
			setResult(1, intent);
		}
		finish();
	}

	/**
	 * 解码一帧，没有二维码时返回null
	 */
	private String decode(Bitmap frame) {
		if (frame == null) {
			return null;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		// One ARGB int per pixel with a stride equal to the width, so a 640x480 frame needs 307200
		// ints.
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		// HybridBinarizer thresholds the luminance locally into the black-and-white matrix that
		// QRCodeReader scans.
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			return new QRCodeReader().decode(bitmap).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
