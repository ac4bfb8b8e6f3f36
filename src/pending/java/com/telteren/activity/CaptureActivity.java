/*
 * Scans a QR code and returns its text to the caller through setResult with "scan_result" and
 * "callback" extras, then finishes. Live scanning opens the camera through CameraManager on the
 * SurfaceView preview and runs decoding through CaptureActivityHandler, whose results arrive in
 * handleDecode; picking a gallery image instead decodes it with zxing's QRCodeReader on a worker
 * thread in onActivityResult. onResume builds a fresh CameraManager and opens the camera at once
 * if the surface already exists, otherwise surfaceCreated does it; onPause stops the handler and
 * closes the camera. A beep and a vibration mark a successful live decode.
 */
package com.telteren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.qrcode.QRCodeReader;
import com.telteren.R;
import com.telteren.util.LogUtils;
import com.telteren.qr.CameraManager;
import com.telteren.qr.CaptureActivityHandler;
import com.telteren.qr.InactivityTimer;
import com.telteren.qr.RGBLuminanceSource;
import com.telteren.qr.Utils;
import com.telteren.qr.ViewfinderView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Vector;

@SuppressLint({"NewApi", "ShowToast"})
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    
    // Replaced by a new instance on every onResume and handed to the viewfinder there.
    CameraManager cameraManager;
    
    // Read from the launching intent's "callback" extra and echoed back unchanged in every OK
    // result.
    private String callbackName;
    
    // Null until initCamera opens the camera, and reset to null in onPause so the next initCamera
    // builds a fresh one; getHandler can therefore return null.
    private CaptureActivityHandler captureHandler;
    
    private ViewfinderView viewfinderView;
    
    // Lets onResume choose between opening the camera now and waiting for surfaceCreated.
    private boolean hasSurface;
    
    // Both decode settings are reset to null on each onResume before being passed to the handler
    // constructor.
    private Vector<BarcodeFormat> decodeFormats;
    
    private String characterSet;
    
    private InactivityTimer inactivityTimer;
    
    private MediaPlayer beepPlayer;
    
    // Recomputed in onResume from the ringer mode.
    private boolean playBeep;
    
    private boolean vibrateEnabled;
    
    private RadioGroup radioGroup;
    
    private SurfaceView surfaceView;
    
    private ImageButton pictureButton;
    
    private ImageButton backButton;
    
    // Overwritten by each decodeImage call.
    private Bitmap bitmap;
    
    // Written on the UI thread in onActivityResult and read by the decoding worker thread.
    private String picturePath;
    
    /**
     * 初始化CameraManager对象
     *
     * @param holder surface
     */
    private void initCamera(SurfaceHolder holder) {
        // If opening the camera throws, the method returns before creating the handler, so the
        // preview shows but no live decoding starts.
        try {
            cameraManager.openDriver(holder);
        } catch (IOException | RuntimeException ioe) {
            return;
        }
        // The handler is only created when none exists, so a second call in the same resume cycle
        // keeps the first one.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }
    
    private String convertToGb2312(String origin) {
        String charset = "ISO-8859-1";
        
        try {
            // When every character fits ISO-8859-1, its bytes are reinterpreted as GB2312;
            // otherwise the text is returned unchanged. Plain ASCII such as "abc" comes back the
            // same, since GB2312 reads ASCII bytes as the same characters.
            boolean canBeEncoded = Charset.forName(charset).newEncoder().canEncode(origin);
            return canBeEncoded ? new String(origin.getBytes(charset), "GB2312") : origin;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An empty string here makes onActivityResult return a cancelled result.
            return "";
        }
    }
    
    private void handleDecodeResult(Result rawResult) {
        String result = rawResult.getText();
        // Non-empty text gives RESULT_OK with the extras, empty text gives RESULT_CANCELED, and
        // the activity finishes in both cases.
        if (!TextUtils.isEmpty(result)) {
            Intent intent = new Intent();
            intent.putExtra("scan_result", result);
            intent.putExtra("callback", callbackName);
            LogUtils.log("qr_result", "qr=>" + result);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
    
    /**
     * 初始化蜂鸣声
     */
    private void initBeep() {
        // The player is built only once, so later onResume calls reuse it; it is skipped entirely
        // while beeping is off.
        if (playBeep && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            // The music stream is used here, matching setVolumeControlStream, so the volume keys
            // control the beep's loudness.
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            try {
                AssetFileDescriptor file = getAssets().openFd("qrbeep.ogg");
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                beepPlayer.setVolume(0.1F, 0.1F);
                beepPlayer.prepare();
            } catch (IOException e) {
                // Failing to load the asset leaves the player null, and playBeepAndVibrate then
                // skips the sound but still vibrates.
                beepPlayer = null;
            }
        }
    }
    
    /**
     * 播放蜂鸣音并震动
     */
    private void playBeepAndVibrate() {
        // vibrateEnabled is set true on every onResume, so a live decode always vibrates for 200
        // milliseconds.
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }
    
    // Returns null for an empty path, an unreadable image or a picture with no QR code; decoding
    // exceptions are printed and swallowed.
    protected Result decodeImage(String mPath) {
        Result result = null;
        if (TextUtils.isEmpty(mPath)) {
            return null;
        }
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        // 预设下编码，免得解析出来乱码
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // inJustDecodeBounds决定是否解析图片，如果为true只解析边界，
        // 但是可以取得一些解析前的值，如图片的长宽等
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        
        // With inJustDecodeBounds set this pass allocates no pixels and returns null; it only
        // fills outHeight for the sample size below.
        bitmap = BitmapFactory.decodeFile(mPath, options);
        options.inJustDecodeBounds = false;
        
        // The height is divided by 200 and truncated: a 1000-pixel-tall image gives 5, while a
        // 150-pixel one gives 0, which is raised to 1 so the image is decoded at full size.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        // 开始解析二维码图片
        bitmap = BitmapFactory.decodeFile(mPath, options);
        if (bitmap == null) {
            return null;
        }
        // The bitmap is turned into luminance data, binarised with HybridBinarizer and read only
        // as a QR code, with UTF-8 as the character set hint.
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            result = reader.decode(image, hints);
        } catch (NotFoundException | FormatException | ChecksumException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public CameraManager getCameraManager() {
        return cameraManager;
    }
    
    /**
     * 处理解码结果
     *
     * @param rawResult
     */
    public void handleDecode(Result rawResult) {
        // Recording activity first resets the inactivity timer; the beep and vibration then play
        // before the result is returned and the activity finishes.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        handleDecodeResult(rawResult);
    }
    
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }
    
    // Null while paused or when the camera failed to open.
    public Handler getHandler() {
        return captureHandler;
    }
    
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored and the scanner stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 88 is the request code the picture button passes to startActivityForResult.
                case 88:
                    String[] proj = {Media.DATA};
                    // 获取选中图片的路径
                    Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
                    assert cursor != null;
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(Media.DATA);
                        // 得到图片路径
                        picturePath = cursor.getString(columnIndex);
                        // When that column is empty, Utils.getPath resolves the path from the
                        // content Uri. If the cursor has no row, picturePath keeps its earlier
                        // value, null on the first pick, which decodeImage turns into a null
                        // result.
                        if (picturePath == null) {
                            picturePath = Utils.getPath(getApplicationContext(), data.getData());
                        }
                    }
                    cursor.close();
                    // Decoding a full image runs on a new thread, so the UI stays responsive
                    // during sampling and QR reading.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Result result = decodeImage(picturePath);
                            if (result == null) {
                                // The Toast is shown from the UI thread, so this worker ends.
                                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "图片格式有误", 0).show());
                            } else {
                                // The text goes through convertToGb2312, and an empty conversion
                                // is reported as a cancel; this path skips the beep, vibration and
                                // inactivity timer.
                                String recode = convertToGb2312(result.toString());
                                if (!TextUtils.isEmpty(recode)) {
                                    Intent betw = new Intent();
                                    betw.putExtra("scan_result", recode);
                                    betw.putExtra("callback", callbackName);
                                    LogUtils.log("qr_result", "qr=>" + recode);
                                    setResult(Activity.RESULT_OK, betw);
                                } else {
                                    setResult(Activity.RESULT_CANCELED);
                                }
                                finish();
                            }
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_capture);
        callbackName = getIntent().getStringExtra("callback");
        viewfinderView = findViewById(R.id.viewfinderview);
        radioGroup = findViewById(R.id.qr_rg);
        backButton = findViewById(R.id.qr_back);
        pictureButton = findViewById(R.id.qr_image);
        
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Below API 19 the generic GET_CONTENT picker is used, otherwise OPEN_DOCUMENT;
                // either way only images are offered through a chooser.
                if (Build.VERSION.SDK_INT < 19) {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                }
                intent.setType("image/*");
                Intent wrapperIntent = Intent.createChooser(intent, "选择二维码图片");
                startActivityForResult(wrapperIntent, 88);
            }
        });
        
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 结束当前Activity
                finish();
            }
        });
        
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each of the three radio ids selects its own changeSize argument, then the
                // viewfinder is redrawn.
                int checkid = group.getCheckedRadioButtonId();
                if (checkid == R.id.qr) {
                    viewfinderView.changeSize(0);
                }
                if (checkid == R.id.business) {
                    viewfinderView.changeSize(2);
                }
                if (group.getCheckedRadioButtonId() == R.id.ids) {
                    viewfinderView.changeSize(1);
                }
                viewfinderView.postInvalidate();
            }
        });
        // Stays false until surfaceCreated runs, so the first onResume registers the surface
        // callback instead of opening the camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        surfaceView = findViewById(R.id.surfaceview);
        // Keeps the screen on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a cancel before finishing; the focus and camera keys are consumed and do
        // nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_CAMERA) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped synchronously before the camera closes, and cleared so initCamera
        // later creates a new one.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        cameraManager.closeDriver();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // 设置Activity的方向，此处为竖屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        cameraManager = new CameraManager(getApplication());
        viewfinderView.setCameraManager(cameraManager);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause the camera opens immediately; otherwise this activity
        // waits for surfaceCreated.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Beeping is enabled only in normal ringer mode, so silent and vibrate modes mute it.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeep();
        vibrateEnabled = true;
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag guards against opening the camera twice when onResume already did so.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume register the callback again rather than open
        // the camera on a dead surface.
        hasSurface = false;
    }
    
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding after each play lets the next start play the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };
}
