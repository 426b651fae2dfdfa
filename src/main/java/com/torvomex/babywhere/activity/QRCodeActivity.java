/*
 * Starts the camera, with the output going to one fixed cache file. When the camera returns, the
 * activity decodes a QR code from that file with ZXing. It then finishes with the text under
 * "result", or with RESULT_CANCELED if the camera failed or no code was found.
 */
package com.torvomex.babywhere.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫描二维码：用相机拍一张照片，识别其中的二维码，以"result"返回其文字
 */
public class QRCodeActivity extends BaseActivity {

	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The path is rebuilt the same way on every creation, so after recreation the result can
		// still be read from it.
		photoFile = new File(getExternalCacheDir(), "qrcode.jpg");
		// 重建时相机已打开，等结果即可
		if (savedInstanceState == null) {
			// Removes an earlier photo so it cannot be decoded in place of the new one.
			photoFile.delete();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			// The request code is not checked in onActivityResult; any result from this screen's
			// requests is treated as the photo.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		try {
			Intent intent = new Intent();
			intent.putExtra("result", decode(photoFile));
			setResult(RESULT_OK, intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * 读照片(缩小到边长不超过1600)，识别二维码
	 */
	private String decode(File file) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight; it loads no pixels.
		options.inJustDecodeBounds = true;
		readBitmap(file, options);
		int sample = 1;
		// Example: a 4000x3000 photo needs 4000 > 1600, then 2000 > 1600, then 1000, so sample is
		// 4 and the bitmap comes out about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sample > 1600) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = readBitmap(file, options);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// The pixels are already copied into the array that ZXing reads, so the bitmap can be
		// freed before decoding.
		bitmap.recycle();
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
		// TRY_HARDER makes the reader spend more time looking for a code.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		return new QRCodeReader().decode(image, hints).getText();
	}

	private Bitmap readBitmap(File file, BitmapFactory.Options options) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			// The stream is closed even when decoding throws.
			in.close();
		}
	}
}
