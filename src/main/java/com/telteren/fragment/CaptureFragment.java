package com.telteren.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telteren.R;
import com.telteren.listener.OnCallBackListener;
import com.telteren.qr.AutoScannerView;
import com.telteren.qr.BaseCaptureFragment;
import com.telteren.qr.Utils;

import handler.CaptureHelper;
import net.renvanix.TransportFactory;
import app.util.Logger;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;

/**
 * Camera and image-file QR scanner. Arguments are read in onCreate, views are bound in
 * onCreateView, and results go through scanHelper.
 */
public class CaptureFragment extends BaseCaptureFragment {

	private AutoScannerView scannerView;

	private boolean frontCamera;
	private TextView imageButton, backButton;
	private SurfaceView surfaceView;
	private OnCallBackListener callBackListener;
	private int scanMode = 128;
	private int scanStyle = 256;
	private boolean keepPreview = false;

	private String imagePath;

	private Bitmap decodedBitmap;

	private CaptureHelper scanHelper;

	private void bindClickListeners() {
		imageButton.setOnClickListener(this::openImagePicker);
		backButton.setOnClickListener(this::onBackClick);
	}

	/**
	 * init the view and control
	 */
	private void initViews() {
		scannerView = root.findViewById(R.id.viewfinderview);
		backButton = root.findViewById(R.id.qr_back);
		imageButton = root.findViewById(R.id.qr_image);
		surfaceView = root.findViewById(R.id.surfaceview);
	}

	private void openImagePicker(View view) {
		Intent intent = new Intent();
		/* 开启Pictures画面 Type设定为image */
		intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		intent.setType("image/*");

		/* 使用Intent.createChooser打开外部应用 */
		startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), 88);
	}

	private void onBackClick(View view) {
		// scanHelper is created in onCreate, so it exists before any click can arrive.
		scanHelper.onBack(getActivity(), callBackListener);
	}

	/**
	 * Result from a picked image; passes true where live camera results pass false.
	 */
	private void handleDecodeResult(Result result) {
		playBeepSoundAndVibrate();
		scanHelper.onScanResult(getActivity(), this, result, true, keepPreview, callBackListener);
	}

	private void decodeSelectedImage() {
		Result result = decodeImageFile(imagePath);
		if (result == null) {
			// This runs on a worker thread, so the Toast is shown from the UI thread and the worker ends.
			getActivity().runOnUiThread(() -> Toast.makeText(getActivity().getApplicationContext(), "图片格式有误", Toast.LENGTH_SHORT).show());
			return;
		}

		// Decoding happens off the main thread; the result is handed back to the UI thread.
		getActivity().runOnUiThread(() -> handleDecodeResult(result));
	}

	public CaptureFragment() {
	}

	public static CaptureFragment newInstance(int scanMode, int scanStyle, OnCallBackListener callback, boolean keepPreview, boolean frontCamera) {
		CaptureFragment fragment = new CaptureFragment();
		Bundle args = new Bundle();
		// These keys must match the ones read in onCreate.
		args.putInt("param_1", scanMode);
		args.putInt("param_2", scanStyle);
		args.putParcelable("param_3", callback);
		args.putBoolean("param_5", keepPreview);
		args.putBoolean("param_6", frontCamera);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void dealDecode(Result result, Bitmap barcode, float scaleFactor) {
		playBeepSoundAndVibrate();
		scanHelper.onScanResult(getActivity(), this, result, false, keepPreview, callBackListener);
	}

	@Override
	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	@Override
	public boolean usesFrontCamera() {
		return frontCamera;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Logger.logVerbose("CaptureFragment_onActivityResult", "requestCode=>"+requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 88) {
				// Reads the file path from the DATA column. If that is null, the path is resolved
				// from the URI instead.
				String[] proj = {MediaStore.Images.Media.DATA};
				// 获取选中图片的路径
				Cursor cursor = getActivity().getContentResolver().query(data.getData(), proj, null, null, null);

				if (cursor.moveToFirst()) {
					imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					if (imagePath == null) {
						imagePath = Utils.getPath(getActivity().getApplicationContext(), data.getData());
					}
				}

				cursor.close();
				// Decodes on a new thread to keep bitmap work off the main thread.
				new Thread(this::decodeSelectedImage).start();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			scanMode = args.getInt("param_1");
			scanStyle = args.getInt("param_2");
			callBackListener = args.getParcelable("param_3");
			keepPreview = args.getBoolean("param_5");
			frontCamera = args.getBoolean("param_6");
		}

		// The scan mode selects the helper. Without arguments, the field defaults are used.
		scanHelper = TransportFactory.create(scanMode);
		// 设置扫描外框样式
		scanHelper.setScanStyle(scanStyle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.activity_capture, null);
		initViews();
		bindClickListeners();
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (scanHelper != null) {
			scanHelper.release(getActivity());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreateView, so scannerView is already bound.
		scannerView.setCameraManager(cameraManager);
	}

	/**
	 * 解析二维码
	 */
	protected Result decodeImageFile(String path) {
		// An empty path yields null, which the caller reports as a bad image format.
		if (TextUtils.isEmpty(path)) {
			return null;
		}

		Hashtable<DecodeHintType, String> hints = new Hashtable<>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF8");

		// 解析打开的图片
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads the bounds; no pixels are loaded.
		options.inJustDecodeBounds = true;
		decodedBitmap = BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		// Scales by height to about 200px: 1000px high gives 5. Images under 200px give 0, which
		// is clamped to 1.
		int sampleSize = (int) (options.outHeight / (float) 200);
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		options.inSampleSize = sampleSize;
		decodedBitmap = BitmapFactory.decodeFile(path, options);
		if (decodedBitmap == null) {
			return null;
		}

		int width = decodedBitmap.getWidth(), height = decodedBitmap.getHeight();
		// One int per pixel, with stride equal to the width.
		int[] data = new int[width * height];
		decodedBitmap.getPixels(data, 0, width, 0, 0, width, height);
		RGBLuminanceSource dataSource = new RGBLuminanceSource(width, height, data);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(dataSource));

		QRCodeReader reader = new QRCodeReader();
		Result result = null;
		try{
			result = reader.decode(bitmap, hints);
		} catch (NotFoundException | FormatException | ChecksumException e) {
			e.printStackTrace();
		}
		return result;
	}
}
