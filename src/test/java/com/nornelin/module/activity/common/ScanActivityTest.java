/*
 * Drives the QR login scanner with a simulated back camera. scanScreen registers the camera and
 * builds the activity, and showCode renders a QR code into a raw preview frame and feeds it to the
 * scan view. The tests then poll for the confirm dialog, for toasts and for rows in the stub
 * server's qrLogins table. Each code carries a millisecond timestamp as its last field: a
 * one-minute-old code is accepted and an eleven-minute-old one is refused.
 */
package com.nornelin.module.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.hardware.Camera;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nornelin.module.R;
import com.nornelin.safety.AcctTestSupport;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** Log in to the web platform by scanning the QR code it shows. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest extends AcctTestSupport {

    /** Shows the camera a QR code of the given text: one preview frame (NV21) of the camera's preview size. */
    private static void showCode(ScanActivity screen, String text) throws Exception {
        ZBarView view = screen.findViewById(R.id.scan_view);
        // The camera is private to the library's QRCodeView, so reflection reads it to get the
        // preview size the decoder works with.
        Field field = QRCodeView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(view);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code spans three quarters of the shorter side and is centred. For example, a 640×480
        // preview gives side 360, left 140 and top 60.
        int side = Math.min(size.width, size.height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame is a full-size luma plane followed by an interleaved chroma plane half
        // that size, hence width × height × 3 / 2 bytes. Luma 255 paints white, and chroma 128
        // carries no colour.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Each dark module becomes luma 0 at row top + y, column left + x of the luma
                    // plane.
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        // Passing the frame to onPreviewFrame starts decoding, as a camera callback would.
        view.onPreviewFrame(frame, camera);
    }

    private static ScanActivity scanScreen() {
        Camera.CameraInfo back = new Camera.CameraInfo(); // the phone's back camera
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Without this registered camera info, the scan view has no back camera to open at index
        // 0.
        ShadowCamera.addCameraInfo(0, back);
        return Robolectric.buildActivity(ScanActivity.class).setup().get();
    }

    @Test
    public void freshCodeIsConfirmedAndLogsTheWebPlatformIn() throws Exception {
        loginAs("xiangmu");
        ScanActivity screen = scanScreen();
        // A key one minute old counts as fresh. The payload is three fields separated by vertical
        // bars, with the key last.
        String key = String.valueOf(System.currentTimeMillis() - 60_000);
        showCode(screen, "NornelinIMCPLoginWithQrcode|web-session|" + key);
        // A one-element array lets the lambda keep the dialog it found.
        Dialog[] confirm = new Dialog[1];
        assertTrue(idleUntil(() -> (confirm[0] = shownDialog()) != null));
        tap(confirm[0].findViewById(R.id.btn_login));

        assertTrue(idleUntil(() -> toastShown("已成功登录智管云网页平台")));
        assertTrue(screen.isFinishing());
        assertEquals(1, server.store().t("qrLogins").size());
        assertEquals(key, server.store().t("qrLogins").get(0).getString("cacheKey"));
        // The recorded login carries the scanned key and the id of the logged-in xiangmu account.
        assertEquals(13L, server.store().t("qrLogins").get(0).getLongValue("userId"));
    }

    @Test
    public void staleOrForeignCodesAreRefused() throws Exception {
        loginAs("xiangmu");
        ScanActivity screen = scanScreen();
        // A key eleven minutes old is refused: only the expiry toast appears and no dialog opens.
        showCode(screen, "NornelinIMCPLoginWithQrcode|web-session|" + (System.currentTimeMillis() - 11 * 60_000));
        assertTrue(idleUntil(() -> toastShown("二维码已失效，请刷新网页后重新扫描")));
        assertNull(shownDialog());

        ScanActivity again = scanScreen();
        showCode(again, "https://example.com/some/other/code");
        idleFor(1500);
        assertNull(shownDialog());
        // The latest toast is the expiry message, and neither scan left a row in qrLogins.
        assertEquals("二维码已失效，请刷新网页后重新扫描", latestToast());
        assertTrue(server.store().t("qrLogins").isEmpty());
    }
}
