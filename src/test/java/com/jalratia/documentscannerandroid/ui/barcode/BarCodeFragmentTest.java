/*
 * Drives MainActivity's barcode tab under Robolectric with one registered back-facing camera. It
 * feeds hand-built preview frames to the ZXing scanner view and checks the toasts, and it clicks
 * the flash button and checks both the camera parameters and the icon. Setup reaches into the
 * view's private camera thread and camera wrapper by reflection. This lets the tests run that
 * thread's looper and hold the same Camera object the view uses. Both tests rely on setup having
 * finished opening the camera.
 */
package com.jalratia.documentscannerandroid.ui.barcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalratia.documentscannerandroid.MainActivity;
import com.jalratia.documentscannerandroid.R;
import com.jalratia.documentscannerandroid.TestSupport;
import com.jalratia.documentscannerandroid.zxing.ZXingBarScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BarCodeFragmentTest {

    private MainActivity activity;
    private ZXingBarScannerView scannerView;
    private Camera camera;

    @Before
    public void openBarcodeScreen() {
        // Camera 0 is registered as back-facing with a sensor orientation of 90, so the view has a
        // camera to open when the tab appears.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_barcode);
        TestSupport.idle();
        scannerView = (ZXingBarScannerView) ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(0);
        // The camera is opened on the view's own handler thread, so that thread's looper is run by
        // hand. The main looper is then idled again for any work the opening left there.
        HandlerThread cameraThread = ReflectionHelpers.getField(scannerView, "mCameraHandlerThread");
        shadowOf(cameraThread.getLooper()).idle();
        TestSupport.idle();
        // The Camera is read through two private fields. That way parameters are set on, and
        // frames are delivered with, the exact object the view holds.
        camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scannerView, "mCameraWrapper"), "mCamera");
    }

    /**
     * A preview frame (NV21, 640 x 480: the stand-in camera's preview size is set back to it, since
     * the view picks another when preview resumes) with a QR code placed where the view looks for
     * it: in portrait the view turns the frame a quarter clockwise, so its framing rect's centre (cx, cy)
     * comes from (cy, 479 - cx).
     */
    private byte[] frameWithQrCode(String text) throws Exception {
        int width = 640, height = 480;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        // The framing rect is requested with the preview's width and height swapped, matching the
        // quarter-turn the view applies in portrait.
        Rect framing = scannerView.getFramingRectInPreview(height, width);
        // The code is made 10 pixels smaller than the shorter side of the framing rect, so it sits
        // wholly inside it.
        int size = Math.min(framing.width(), framing.height()) - 10;
        // Worked example: if the framing rect's centre were (240, 320), then left = 320 - size/2
        // and top = 479 - 240 - size/2 = 239 - size/2 in the unrotated frame.
        int left = framing.centerY() - size / 2, top = height - 1 - framing.centerX() - size / 2;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter resolution.
        // For 640 x 480 that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luma 255 makes every pixel white and chroma 128 is neutral, so the frame is plain white
        // until the dark modules are written as luma 0 below.
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Only the luma plane is written. Row (top + y) begins at byte (top + y) * width.
                if (matrix.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    /** A QR code in a preview frame is shown as a toast, and scanning goes on afterwards. */
    @Test
    public void decodesQrCodesOneAfterAnother() throws Exception {
        scannerView.onPreviewFrame(frameWithQrCode("first scan"), camera);
        TestSupport.idle();
        assertEquals("Contents = first scan, Format = QR_CODE", ShadowToast.getTextOfLatestToast());

        // The main looper's clock is moved on two seconds before the second frame, so delayed work
        // the view posted after the first result can run. The second toast shows that frames are
        // accepted again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        scannerView.onPreviewFrame(frameWithQrCode("second scan"), camera);
        TestSupport.idle();
        assertEquals("Contents = second scan, Format = QR_CODE", ShadowToast.getTextOfLatestToast());
    }

    /** The flash button turns the camera's flash on and off and shows it in its icon. */
    @Test
    public void flashButtonTogglesTheCameraFlashAndItsIcon() {
        // OFF and TORCH are declared as supported and OFF is set first, so the first click toggles
        // from a known state.
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        ImageView flashButton = activity.findViewById(R.id.toggle_flash_btn);

        flashButton.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // The icon's centre pixel is compared as an opaque ARGB value: one value while the flash
        // is on, another while it is off.
        assertEquals(0xFFFFC107, iconColour(flashButton));

        flashButton.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(0xFF616161, iconColour(flashButton));
    }

    /**
     * Samples the centre pixel of the button's bitmap. The cast assumes the button holds a
     * BitmapDrawable, and any other drawable type would throw ClassCastException.
     */
    private static int iconColour(ImageView button) {
        android.graphics.Bitmap icon = ((BitmapDrawable) button.getDrawable()).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }
}
