package com.telteren.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.cameraview.CameraView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.activity.LoadingActivity;
import com.telteren.activity.QRPasswordActivity;
import com.telteren.activity.RegisterByQRActivity;
import com.telteren.activity.RegisterWayActivity;
import com.telteren.fragment.CameraFragment;
import com.telteren.fragment.CaptureFragment;
import com.telteren.manager.AppConfig;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.JSApi;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.LoginManager;
import com.telteren.manager.NetworkErrorMessages;
import com.telteren.testing.Harness;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.localconfig.ResponseParser;
import app.util.FileUtil;
import standin.AccountRoutes;
import standin.AppRoutes;
import standin.LicenseRoutes;
import standin.StandIn;
import standin.StandInServer;

/**
 * The QR code scanner and the camera: registration by a licence's QR code, and the scan, photo and
 * location calls of a web app. The camera sees an image file made here with zxing's encoder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCameraTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private HomeActivity home;
    /** The last call of the page's script that a test read. */
    private String answered;
    private AccountRoutes accounts;
    private AppRoutes apps;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
        accounts = server.get(AccountRoutes.class);
        apps = server.get(AppRoutes.class);
        apps.addSampleApps();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @After
    public void stopServer() {
        CameraDevice.setFrameSource(null);
        CameraView.setPictureSource(null);
        server.stop();
    }

    /** A PNG of a QR code holding text, as zxing's encoder draws it. */
    private File qrImage(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = folder.newFile();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The system gives the scanner's SurfaceView its surface (Robolectric has none of its own). */
    private static void surfaceReady(View page) {
        SurfaceView surface = page.findViewById(R.id.surfaceview);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    /**
     * Like Harness.waitUntil, with the main looper's clock moving as real time passes, so the
     * camera's frames (posted with a delay) come.
     */
    private void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Home with the web app Field Notes loaded, for a signed-in user, as the market's "open" leaves
     * it; returns its JS bridge (what the page's script calls as window.WebViewJavascriptBridge).
     */
    private JSApi webApp() {
        accounts.createAccount("ann@example.com", "secret1", "Ann", "Lee");
        apps.makeOwned("ann@example.com", 12);
        FileUtil.writeTextInBase("MID/token", accounts.tokenReplyFor("ann@example.com"));
        FileUtil.writeTextInBase("MID/mid", "ann@example.com");
        LoginInfo.getInstance().setMidInfo(ResponseParser.parseMidInfo(
                "{\"data\":{\"id\":1001,\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"username\":\"ann@example.com\",\"mobile\":\"\"}}"));
        ConfigPreferences.getInstance().putBoolean("MID", true);
        ConfigPreferences.getInstance().putInt("MID_APP_ID", 0);
        HomeActivity launcher = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoginManager.openApp(launcher, ResponseParser.parseAppInfo(apps.appJson(12, "ann@example.com")), null);
        Activity loading = Harness.startNext();
        waitFor("the app's home", () -> shadowOf(loading).peekNextStartedActivity() != null);
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
        Harness.settle(100);
        return (JSApi) shadowOf(home.getFragment().getWebView2()).getJavascriptInterface("WebViewJavascriptBridge");
    }

    /** Runs a call of the page's script; WebView calls the bridge on a thread of its own. */
    private static void fromPage(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call, "JavaBridge");
        thread.start();
        thread.join();
    }

    /** Waits for the page's script to be called anew with a function name; what it was given. */
    private String jsCall(String function) {
        WebView web = home.getFragment().getWebView2();
        String prefix = function + "(";
        String before = answered;
        waitFor(function + "()", () -> shadowOf(web).getLastEvaluatedJavascript() != before
                && String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith(prefix));
        answered = shadowOf(web).getLastEvaluatedJavascript();
        return answered.substring(prefix.length(), answered.length() - 2);
    }

    /** Opens the QR sign-up from the register screen; the scanner, its camera on. */
    private ActivityController<RegisterByQRActivity> qrSignUp() {
        Activity way = Robolectric.buildActivity(RegisterWayActivity.class).setup().get();
        way.findViewById(R.id.activity_choice_qr).performClick();
        ActivityController<RegisterByQRActivity> scanner = Robolectric.buildActivity(RegisterByQRActivity.class,
                shadowOf(way).getNextStartedActivity()).setup();
        surfaceReady(scanner.get().getWindow().getDecorView());
        return scanner;
    }

    /** Waits for the scanner to open the password page; the scanner pauses as the page comes over it. */
    private Activity passwordPage(ActivityController<RegisterByQRActivity> scanner) {
        waitFor("the password page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        scanner.pause();
        return Harness.startNext();
    }

    private static void setPassword(Activity page, String password) {
        ((TextView) page.findViewById(R.id.qr_password_new)).setText(password);
        Harness.tap(page.findViewById(R.id.qr_password_confirm).findViewById(R.id.submit_btn));
    }

    @Test
    public void licenceQrRegistersTheIdAndOpensTheApp() throws Exception {
        CameraDevice.setFrameSource(qrImage(server.get(LicenseRoutes.class).issue(12, "kim@example.com", "Kim", "Park")).getPath());
        Activity password = passwordPage(qrSignUp());
        assertTrue(password instanceof QRPasswordActivity);
        assertEquals(12, password.getIntent().getIntExtra("appId", 0));
        assertEquals(501, password.getIntent().getIntExtra("userLicenseId", 0));
        assertEquals("kim@example.com", password.getIntent().getStringExtra("telterenId"));
        assertEquals("Choose a password for kim@example.com to finish signing up.",
                ((TextView) password.findViewById(R.id.qr_password_content)).getText().toString());
        // A blank password is refused; the corrected one is sent.
        setPassword(password, " ");
        setPassword(password, "s3cret!");
        Harness.waitUntil("the app opened", () -> shadowOf(password).peekNextStartedActivity() != null);
        assertEquals(LoadingActivity.class.getName(), shadowOf(password).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.get(LicenseRoutes.class).isClaimed(501));
        assertEquals("kim@example.com", FileUtil.readBaseFile("MID/mid"));
        assertEquals("kim@example.com", accounts.userForToken(AppConfig.getInstance().getAccessToken()));
        assertEquals("Kim Park", accounts.nameOf("kim@example.com"));
        assertTrue(apps.owns("kim@example.com", 12));
    }

    @Test
    public void aCodeThatIsNoLicenceOrOneForATakenIdIsRefused() throws Exception {
        CameraDevice.setFrameSource(qrImage("https://example.org/menu").getPath());
        ActivityController<RegisterByQRActivity> scanner = qrSignUp();
        waitFor("the message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View message = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Harness.visibleTexts(message).contains("This QR code is not a Telteren licence."));
        // Its button scans again; the next code is a licence for an ID someone has already.
        accounts.createAccount("kim@example.com", "other1", "Kim", "Lee");
        CameraDevice.setFrameSource(qrImage(server.get(LicenseRoutes.class).issue(12, "kim@example.com", "Kim", "Park")).getPath());
        Harness.clickText(message, "OK");
        setPassword(passwordPage(scanner), "s3cret!");
        Harness.waitUntil("the server's message", () -> ShadowDialog.getLatestDialog() != null
                && Harness.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("This Telteren ID already exists."));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(server.get(LicenseRoutes.class).isClaimed(501));
    }

    /** Waits for Home's page stack to show a page of the type, resumed. */
    private void waitForPage(Class<?> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(home.getCurrentFragment()) && home.getCurrentFragment().isResumed());
    }

    @Test
    public void webAppScansByCameraAndFromAPickedImage() throws Exception {
        JSApi bridge = webApp();
        CameraDevice.setFrameSource(qrImage("https://example.org/parcel/4711").getPath());
        fromPage(() -> bridge.callHandler("getQRCode", "{\"callback\":\"onCode\",\"continuousScan\":false}", null));
        waitForPage(CaptureFragment.class);
        surfaceReady(home.getCurrentFragment().getView());
        String result = jsCall("onCode");
        assertTrue(result, result.endsWith("'data':{\"text\":'https://example.org/parcel/4711'}}"));
        assertTrue(home.getFragment() == home.getCurrentFragment());
        // The V2 call, on a code in a picture from the gallery.
        CameraDevice.setFrameSource(null);
        fromPage(() -> bridge.callHandler("telteren.v2.utilities.qrCodeScanner.scan", "{}", "telterenApiHandle[1]"));
        waitForPage(CaptureFragment.class);
        // A picture with no code: the scanner says so, its decoding thread ends, and it stays open.
        Gallery.picture = photo(300, 200).getPath();
        home.getCurrentFragment().getView().findViewById(R.id.qr_image).performClick();
        pickFromGallery();
        waitFor("the scanner's message", () -> "图片格式有误".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the decoding thread to end", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread ->
                Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("decodeSelectedImage"))));
        Gallery.picture = qrImage("TICKET-0815").getPath();
        home.getCurrentFragment().getView().findViewById(R.id.qr_image).performClick();
        pickFromGallery();
        assertEquals("{\"data\":{\"text\":\"TICKET-0815\"}}", jsCall("telterenApiHandle[1]"));
    }

    @Test
    public void closingTheScannerOrTheCameraAnswersCancelledByUser() throws Exception {
        JSApi bridge = webApp();
        // A continuous scan reads code after code until the person goes back.
        CameraDevice.setFrameSource(qrImage("SHELF-1").getPath());
        fromPage(() -> bridge.callHandler("telteren.v2.utilities.qrCodeScanner.scan", "{\"continuousScan\":true}", "telterenApiHandle[4]"));
        waitForPage(CaptureFragment.class);
        surfaceReady(home.getCurrentFragment().getView());
        assertEquals("{\"data\":{\"text\":\"SHELF-1\"}}", jsCall("telterenApiHandle[4]"));
        CameraDevice.setFrameSource(qrImage("SHELF-2").getPath());
        assertEquals("{\"data\":{\"text\":\"SHELF-2\"}}", jsCall("telterenApiHandle[4]"));
        assertTrue(home.getCurrentFragment() instanceof CaptureFragment);
        Harness.tap(home, R.id.qr_back);
        JSONObject scan = new JSONObject(jsCall("telterenApiHandle[4]")).getJSONObject("error");
        assertEquals("Scanning was cancelled by the user.", scan.getString("detail"));
        assertTrue(home.getFragment() == home.getCurrentFragment());
        fromPage(() -> bridge.callHandler("telteren.v2.utilities.camera.start", "{\"ratio\":1}", "telterenApiHandle[5]"));
        waitForPage(CameraFragment.class);
        Harness.tap(home, R.id.fragment_camera_back);
        JSONObject camera = new JSONObject(jsCall("telterenApiHandle[5]")).getJSONObject("error");
        assertEquals("The camera was closed by the user.", camera.getString("detail"));
        assertTrue(home.getFragment() == home.getCurrentFragment());
    }

    @Test
    public void webAppTakesAPhotoOrPicksOne() throws Exception {
        JSApi bridge = webApp();
        CameraView.setPictureSource(photo(1200, 1600).getPath());
        fromPage(() -> bridge.callHandler("telteren.v2.utilities.camera.start", "{\"ratio\":0.75,\"scale\":0.8}", "telterenApiHandle[2]"));
        waitForPage(CameraFragment.class);
        Harness.tap(home, R.id.fragment_camera_take_picture);
        Bitmap taken = base64Image(jsCall("telterenApiHandle[2]"));
        // The picture cut to the mask's window: 0.8 of the width, 0.75 of that high.
        assertEquals(0.75, taken.getHeight() / (double) taken.getWidth(), 0.02);
        assertTrue(home.getFragment() == home.getCurrentFragment());
        Gallery.picture = photo(300, 200).getPath();
        fromPage(() -> bridge.callHandler("telteren.v2.utilities.camera.start", "{\"ratio\":0.75,\"scale\":0.8}", "telterenApiHandle[3]"));
        waitForPage(CameraFragment.class);
        Harness.tap(home, R.id.fragment_camera_picture);
        pickFromGallery();
        Bitmap picked = base64Image(jsCall("telterenApiHandle[3]"));
        assertEquals(300, picked.getWidth());
        assertEquals(200, picked.getHeight());
        assertTrue(home.getFragment() == home.getCurrentFragment());
    }

    @Test
    public void webAppGetsThePositionAndWatchesIt() throws Exception {
        JSApi bridge = webApp();
        LocationManager gps = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setLocationEnabled(true);
        fromPage(() -> bridge.callHandler("location2getCurrentPosition", "{\"listIndex\":0,\"timeout\":10000,\"enableHighAccuracy\":true}", null));
        // The system asks for the location permission and the person allows it.
        waitFor("the permission request", () -> shadowOf(home).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION), List.of(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor("the position request", () -> !shadowOf(gps).getLocationUpdateListeners().isEmpty());
        shadowOf(gps).simulateLocation(position(52.5200, 13.4050));
        JSONObject coords = new JSONObject(jsCall("javascript: _telteren.geolocation.list[0][0]")).getJSONObject("coords");
        assertEquals(52.5200, coords.getDouble("latitude"), 1e-6);
        assertEquals(13.4050, coords.getDouble("longitude"), 1e-6);
        // A watch hears every new position until it is cleared.
        fromPage(() -> bridge.callHandler("location2watchPosition", "{\"listIndex\":1,\"watchID\":7,\"timeout\":0}", null));
        waitFor("the watch", () -> !shadowOf(gps).getLocationUpdateListeners().isEmpty());
        shadowOf(gps).simulateLocation(position(48.8566, 2.3522));
        assertEquals(48.8566, new JSONObject(jsCall("javascript: _telteren.geolocation.list[1][0]")).getJSONObject("coords").getDouble("latitude"), 1e-6);
        // The service asks for a position every 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(gps).simulateLocation(position(41.9028, 12.4964));
        assertEquals(41.9028, new JSONObject(jsCall("javascript: _telteren.geolocation.list[1][0]")).getJSONObject("coords").getDouble("latitude"), 1e-6);
        fromPage(() -> bridge.callHandler("location2clearWatch", "{\"arg\":{\"0\":7}}", null));
        waitFor("the watch cleared", () -> shadowOf(gps).getLocationUpdateListeners().isEmpty());
        // With location off the page hears so at once.
        shadowOf(gps).setLocationEnabled(false);
        fromPage(() -> bridge.callHandler("location2getCurrentPosition", "{\"listIndex\":2,\"timeout\":10000}", null));
        String error = jsCall("javascript: _telteren.geolocation.list[2][1]");
        assertEquals(NetworkErrorMessages.locationDisabledJson(), error);
    }

    private static Location position(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** A JPEG photo of the size, as a camera or the gallery holds it. */
    private File photo(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x40);
            }
        }
        File file = folder.newFile();
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The picture of a {"data":"<base64 JPEG>"} answer. */
    private static Bitmap base64Image(String answer) throws Exception {
        byte[] jpeg = Base64.decode(new JSONObject(answer).getString("data"), Base64.DEFAULT);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /** The person picks the gallery's picture in the chooser the page opened. */
    private void pickFromGallery() {
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertTrue(picker.getAction(), Intent.ACTION_CHOOSER.equals(picker.getAction()) || Intent.ACTION_PICK.equals(picker.getAction()));
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
    }

    /** The phone's gallery (the system's media provider): one picture, the file named here. */
    public static final class Gallery extends ContentProvider {
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

}
