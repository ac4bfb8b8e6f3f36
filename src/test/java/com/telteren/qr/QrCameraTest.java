package com.telteren.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telteren.R;
import com.telteren.activity.LoadingActivity;
import com.telteren.activity.QRPasswordActivity;
import com.telteren.activity.RegisterByQRActivity;
import com.telteren.activity.RegisterWayActivity;
import com.telteren.testing.Harness;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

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
    private AccountRoutes accounts;
    private AppRoutes apps;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
        accounts = server.get(AccountRoutes.class);
        apps = server.get(AppRoutes.class);
        apps.setUserOf(accounts::userForToken);
        apps.addSampleApps();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        CameraDevice.setFrameSource(null);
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
    private static void surfaceReady(Activity activity) {
        SurfaceView surface = activity.findViewById(R.id.surfaceview);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    /**
     * Like Harness.waitUntil, with the main looper's clock moving as real time passes, so the
     * camera's frames (posted with a delay) come.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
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

    @Test
    public void licenceQrRegistersTheIdAndOpensTheApp() throws Exception {
        String payload = server.get(LicenseRoutes.class).issue(12, "kim@example.com", "Kim", "Park");
        CameraDevice.setFrameSource(qrImage(payload).getPath());
        Activity way = Robolectric.buildActivity(RegisterWayActivity.class).setup().get();
        way.findViewById(R.id.activity_choice_qr).performClick();
        ActivityController<RegisterByQRActivity> scanner = Robolectric.buildActivity(RegisterByQRActivity.class,
                shadowOf(way).getNextStartedActivity()).setup();
        surfaceReady(scanner.get());
        waitFor("the password page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity password = Harness.startNext();
        // The password page covers the scanner.
        scanner.pause();
        assertTrue(password instanceof QRPasswordActivity);
        assertEquals(12, password.getIntent().getIntExtra("appId", 0));
        assertEquals(501, password.getIntent().getIntExtra("userLicenseId", 0));
        assertEquals("kim@example.com", password.getIntent().getStringExtra("telterenId"));
        assertTrue(((TextView) password.findViewById(R.id.qr_password_content)).getText().toString().contains("kim@example.com"));
        ((TextView) password.findViewById(R.id.qr_password_new)).setText("s3cret!");
        password.findViewById(R.id.qr_password_confirm).findViewById(R.id.submit_btn).performClick();
        Harness.waitUntil("the app opened", () -> shadowOf(password).peekNextStartedActivity() != null);
        assertEquals(LoadingActivity.class.getName(), shadowOf(password).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.get(LicenseRoutes.class).isClaimed(501));
        assertEquals("kim@example.com", FileUtil.readBaseFile("MID/mid"));
        assertEquals("Kim Park", accounts.nameOf("kim@example.com"));
        assertTrue(apps.owns("kim@example.com", 12));
    }
}
