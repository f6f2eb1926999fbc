/*
 * Scans a QR code from the camera preview and opens PayInfoActivity for the shop it names.
 * onCreate registers this activity as the SurfaceView's holder callback. surfaceCreated opens the
 * camera, starts the preview and asks for a single frame. onPreviewFrame decodes each frame and,
 * if nothing is found, asks for the next single frame, so only one frame is being handled at a
 * time. On success openShop reads the shop id and name and finishes, and surfaceDestroyed releases
 * the shared camera field.
 */
package com.telratia.qrcode;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.ui.activity.shop_detail.PayInfoActivity;

import java.util.List;

/**
 * 扫一扫: 从相机预览帧中识别商家的二维码, 然后进入该商家的支付页面(PayInfoActivity)
 * 二维码内容是商家的支付链接 "...?suppliers_id=商家ID&suppliers_name=商家名称", 或者就是商家ID
 */
public class QRCodeActivity extends BaseWithTitleActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	/**
	 * One reader is reused for every frame, and decode resets it after each attempt so no state
	 * carries over to the next frame.
	 */
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_qrcode);
		txtTitle.setText("扫一扫");
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surface_qrcode);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous focus is set only when the device lists it; otherwise the camera keeps
			// its default focus mode.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// This rotates only the displayed preview for portrait; the bytes handed to
			// onPreviewFrame keep the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// A one-shot callback delivers exactly one frame, and onPreviewFrame arms it again
			// after each failed decode.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// Any failure while opening or configuring the camera shows a message and closes the
			// screen.
			mToast.setText("无法打开相机");
			mToast.show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text == null) {
			// 没有识别到, 识别下一帧
			camera.setOneShotPreviewCallback(this);
			return;
		}
		openShop(text);
	}

	/**
	 * 识别一帧(YUV)中的二维码, 没有识别到时返回 null
	 */
	private String decode(byte[] data, int width, int height) {
		// The whole frame is used as the scan area; this source reads only the leading
		// width*height luminance bytes of the YUV frame.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	private void openShop(String text) {
		Uri uri = Uri.parse(text);
		// getQueryParameter throws for opaque URIs, hence the isHierarchical guard. Example: a
		// link whose query is suppliers_id=12&suppliers_name=A gives id 12 and name A, while a
		// bare " 12 " has no query, so the id falls back to the trimmed text "12" and the name to
		// "".
		String shopId = uri.isHierarchical() ? uri.getQueryParameter("suppliers_id") : null;
		String shopName = uri.isHierarchical() ? uri.getQueryParameter("suppliers_name") : null;
		Intent intent = new Intent(this, PayInfoActivity.class);
		intent.putExtra("shop_id", shopId != null ? shopId : text.trim());
		intent.putExtra("shop_name", shopName != null ? shopName : "");
		startActivity(intent);
		// Finishing keeps the scanner off the back stack once a shop is opened.
		finish();
	}
}
