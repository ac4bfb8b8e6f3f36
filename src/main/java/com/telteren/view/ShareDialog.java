/*
 * Shows a bottom-anchored, full-window grid of share apps and, for image MIME types, one extra
 * cell that saves the image to the gallery. The grid cells come from the ResolveInfo list passed
 * in. Tapping an app builds an ACTION_SEND intent whose payload is the given file, plain text, or
 * a bitmap decoded from the text and written to the share directory. Every path dismisses the
 * dialog, which recycles any decoded bitmap, and then reports to the callback: a cancel message
 * when the empty area is tapped, success otherwise.
 */
package com.telteren.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.ErrorMessages;
import com.telteren.manager.JsonResponse;
import com.telteren.manager.ThreadManager;

import app.util.BitmapUtil;
import app.util.FileUtil;
import app.util.Logger;

import java.io.File;
import java.util.List;

public class ShareDialog extends Dialog {

	private GridView gridView;
	/**
	 * Raw list whose elements are cast to ResolveInfo; its indices map one-to-one onto the first
	 * grid positions.
	 */
	private List targets;
	private Activity activity;
	private Bitmap bitmap;
	private String mimeType;
	private File shareFile;
	/**
	 * Payload used when no file is set: sent as is for text/plain, otherwise decoded as base64
	 * image data.
	 */
	private String text;
	/**
	 * Fixed at construction. With 4 targets and "image/png" it is 5, and position 4 is the gallery
	 * cell.
	 */
	private int itemCount;
	private OnCallBackListener callback;

	public ShareDialog(Activity activity, List targets, String mimeType,
					   String text, OnCallBackListener callback) {
		super(activity, R.style.ShareDialog);
		this.targets = targets;
		this.activity = activity;
		this.mimeType = mimeType;
		this.text = text;
		this.callback = callback;

		// mimeType must be non-null here, or startsWith throws.
		if (mimeType.startsWith("image/")) {

			Logger.logVerbose("ShareDialog", "share img");
			// images get one extra item for saving to the gallery
			itemCount = targets.size() + 1;
		} else {

			Logger.logVerbose("ShareDialog", "share text and other");
			itemCount = targets.size();
		}
	}

	/**
	 * Passes "" as the text, and the click handler checks shareFile before the text, so the file
	 * is always what gets shared.
	 */
	public ShareDialog(HomeActivity activity, List targets, String mimeType,
					   File shareFile, OnCallBackListener callback) {
		this(activity, targets, mimeType, "", callback);
		this.shareFile = shareFile;
	}

	/**
	 * The isRecycled check makes repeated dismiss calls harmless.
	 */
	private void recycleBitmap() {
		if (null != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
	}

	/**
	 * Builds the URI put into EXTRA_STREAM. From API 24 (N) it is a FileProvider content URI with
	 * read permission granted on the same intent; older versions get a plain file URI. The file
	 * must lie under a path that provider exposes, or getUriForFile throws.
	 */
	private Uri getShareUri(Intent intent, File file) {
		Uri shareUri = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareUri = FileProvider.getUriForFile(activity,
					"com.telteren.fileprovider", file);
		} else {
			shareUri = Uri.fromFile(file);
		}

		return shareUri;
	}

	/**
	 * Bound to the empty area around the grid; counts as a user cancel and reports false.
	 */
	private void onCloseClicked(View view) {
		dismiss();
		if (null != callback) {
			callback.onCallBack(ErrorMessages.cancelledByUser3(), false);
		}
	}

	@Override
	public void dismiss() {
		Logger.logVerbose("ShareDialog", "dismiss");
		// Recycling here releases any bitmap decoded for sharing on every close path.
		recycleBitmap();
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_share);
		// Bottom gravity and full width and height let the "space" view fill the rest of the
		// screen and catch taps to close.
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.windowAnimations = R.style.ShareDialog;

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		getWindow().setAttributes(lp);

		gridView = findViewById(R.id.dialog_share_gv);
		findViewById(R.id.space).setOnClickListener(
				view -> onCloseClicked(view));


		gridView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {

				return itemCount;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// View-holder reuse: new cells are inflated once and tagged with their holder, and
				// recycled cells read it back.
				ItemHolder itemHolder = null;
				if (null == convertView) {
					convertView = View.inflate(activity,
							R.layout.item_dialog_share, null);
					itemHolder = new ItemHolder();
					ImageView iconView = convertView.findViewById(R.id.item_dialog_share_iv);
					TextView labelTextView = (TextView) convertView.findViewById(R.id.item_dialog_share_tv);

					itemHolder.icon = iconView;
					itemHolder.label = labelTextView;
					convertView.setTag(itemHolder);
				} else {
					itemHolder = (ItemHolder) convertView.getTag();
				}

				PackageManager pManager = activity.getPackageManager();

				// Positions below targets.size() are share apps; the one position past them, which
				// exists only for image types, is the gallery cell with the system camera icon.
				if (position < targets.size()) {
					ResolveInfo resInfo = (ResolveInfo) targets.get(position);
					Drawable icon = resInfo.loadIcon(pManager);
					itemHolder.icon.setBackgroundDrawable(icon);


					itemHolder.label.setText(resInfo.loadLabel(pManager).toString());
				} else {

					Bitmap tempBitmap = BitmapFactory
							.decodeResource(activity.getResources(),
									android.R.drawable.ic_menu_camera);
					itemHolder.icon.setBackgroundDrawable(new BitmapDrawable(
							tempBitmap));


					itemHolder.label.setText("保存到相册");
				}

				return convertView;
			}

		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view,
									int position, long id) {

				if (position < targets.size()) {
					ResolveInfo resInfo = (ResolveInfo) targets.get(position);
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);


					shareIntent.setType(mimeType);
					// A file takes priority over the text payload.
					if (shareFile != null) {
						shareIntent.putExtra(Intent.EXTRA_STREAM, getShareUri(
								shareIntent, shareFile));
					} else {
						if ("text/plain".equals(mimeType)) {
							shareIntent.putExtra(Intent.EXTRA_TEXT,
									text);
						} else {
							// Non-text types without a file: the base64 text is decoded, saved as
							// share.png in the share directory and sent both as EXTRA_STREAM and
							// as the intent data. Each share overwrites the same file name.
							bitmap = BitmapUtil.decodeBase64Bitmap(text, 1, null);

							FileUtil.saveBitmap(FileUtil.shareDir, "share.png", bitmap);
							File file = new File(FileUtil.shareDir + "share.png");

							Uri uri = getShareUri(shareIntent, file);
							shareIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
							shareIntent.putExtra(Intent.EXTRA_TEXT, "text");
							shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
							shareIntent.setDataAndType(uri, "*/*");
						}
					}
					// Success is reported once the chooser is launched, not when the chosen app
					// finishes.
					activity.startActivity(Intent.createChooser(shareIntent, "share to"));
					dismiss();
					if (null != callback) {
						callback.onCallBack(
								JsonResponse.wrapData(true),
								true);
					}
				} else {
					// The dialog closes and success is reported at once; the decode and save run
					// later on the thread pool.
					dismiss();

					if (null != callback) {
						callback.onCallBack(
								JsonResponse.wrapData(true),
								true);
					}

					// save the image to the gallery in the background
					ThreadManager.getPool().execute(new Runnable() {
						public void run() {

							// Decodes the shared file when there is one, else the base64 text; the
							// result goes into the bitmap field.
							bitmap = shareFile != null
									? BitmapFactory.decodeFile(shareFile.getAbsolutePath())
									: BitmapUtil.decodeBase64Bitmap(text, 1, null);

							// The millisecond timestamp gives repeated saves distinct names.
							FileUtil.saveBitmapToGallery(
									activity,
									"share" + System.currentTimeMillis() + ".png",
									bitmap, null);
						}
					});
				}
			}
		});

	}

	/**
	 * Holds the icon and label views of one grid cell and is stored as that cell's tag.
	 */
	public class ItemHolder {
		private ImageView icon;
		private TextView label;
	}
}
