/*
 * Drives the drug-scanning, typed-code and photo screens under Robolectric, using the server
 * reached through post and loginAs. Most tests build CaptureActivity as the goods detail screen
 * would, with the first goods of order QS1005. They then feed it a synthetic camera frame or a
 * typed code. Afterwards they check the activity's result code and extras, and ask the server
 * again through order() for the goods' pick state and photo count. Photo tests go through
 * MultiImageSelectorActivity, answering its picker with two small files from the cache directory.
 * The last test starts CaptureActivity with no extras, so the scanned text becomes an order search
 * in WriteScanActivity.
 */
package com.garneno.logistics.qsy;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garneno.logistics.qsy.data.Goods;
import com.garneno.logistics.qsy.scan.CaptureActivity;
import com.garneno.logistics.qsy.scan.ScanErrorDialog;
import com.garneno.logistics.qsy.scan.WriteScanActivity;
import com.garneno.logistics.qsy.ui.OrderPhotosActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan a drug to pick it, type its code, upload and view its photos, find an order. */
public class ScanTest extends QsyTestBase {
    // QS1005 (courier01, to accept): D002 布洛芬 6901234500028, D005, D007
    static final String ORDER = "QS1005", BAR_CODE = "6901234500028";

    /** The order as OrderInfoFragment holds it, from the server's detail reply. */
    LogisticsDTO order(String code) throws Exception {
        // Asks the server afresh on every call, so pick state read after a scan reflects what the
        // server stored, not a copy held by the activity.
        JsonObject req = new JsonObject();
        req.addProperty("orderCode", code);
        return new Gson().fromJson(post("v5/queryLogisticsDetail", req).get("orderLogistics"), LogisticsDTO.class);
    }

    /** Scans a code: a camera preview frame (Y plane, then U/V) showing it as a bar code. */
    static void scan(CaptureActivity activity, BarcodeFormat format, String text) throws Exception {
        // The writer sizes the matrix to at least 480 by 240, and w and h below are read from the
        // matrix rather than assumed.
        BitMatrix m = new MultiFormatWriter().encode(text, format, 480, 240);
        int w = m.getWidth(), h = m.getHeight();
        // Luma plane of w*h bytes followed by half as many chroma bytes; for a 480 by 240 matrix
        // that is 115200 + 57600 = 172800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // 128 is neutral chroma, so the frame carries no colour; the luma part is overwritten by
        // the loop below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Dark modules become luma 0 and light ones 255, giving black bars on white; get
                // takes the column first, then the row.
                frame[y * w + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        // Calls the activity's decode directly with the frame, in place of a camera callback, so
        // the activity handles the text as it would a real scan.
        activity.decode(frame, w, h);
    }

    /** CaptureActivity as GoodsDetailActivity starts it, on the first goods of the order. */
    CaptureActivity capture() throws Exception {
        // Logs in before order() is called, so the detail query runs as the courier whose order
        // QS1005 is.
        loginAs("courier01", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        // The cast picks the Serializable overload of putExtra; position 0 marks the first goods,
        // the one the tests compare BAR_CODE against.
        intent.putExtra("list", (Serializable) order(ORDER).getGoodsList());
        intent.putExtra("position", 0);
        intent.putExtra("orderCode", ORDER);
        // setup() runs the activity through create, start and resume, so its views exist when the
        // test clicks or scans.
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    /**
     * The first goods as the server now reports it; used after each scan to read isPick and
     * picNum.
     */
    Goods goods0() throws Exception {
        return order(ORDER).getGoodsList().get(0);
    }

    /** Picks two pictures in the selector that `from` started; returns the selector's result. */
    Intent uploadTwoPictures(Activity from) throws Exception {
        // The selector must be the next activity started by from; the class check fails early if
        // the click opened another screen.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), started.getComponent().getClassName());
        Activity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, started).setup().get();
        // On setup the selector itself starts a picker; the test answers that start with a
        // ClipData of two file URIs, as a picker returning two images would.
        Intent pick = shadowOf(selector).getNextStartedActivity();
        ClipData clip = ClipData.newRawUri("pics", picture("a.png"));
        clip.addItem(new ClipData.Item(picture("b.png")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(selector).receiveResult(pick, Activity.RESULT_OK, picked);
        // The selector finishes only once it is done with the picked files, so the test polls
        // instead of asserting at once.
        waitFor("upload", selector::isFinishing);
        // The selector reports result code 1 rather than RESULT_OK, which is -1.
        assertEquals(1, shadowOf(selector).getResultCode());
        // Robolectric does not route one activity's result to another, so the selector's result is
        // handed to from against the intent that started it.
        shadowOf(from).receiveResult(started, 1, shadowOf(selector).getResultIntent());
        return shadowOf(selector).getResultIntent();
    }

    /**
     * Writes seven bytes, the first four of the PNG signature and three filler bytes; enough to be
     * a file to upload, not a decodable picture.
     */
    Uri picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        out.close();
        return Uri.fromFile(file);
    }

    /**
     * A matching EAN-13 makes CaptureActivity finish with result code 0 and a SCAN extra of 0, and
     * the server then reports the goods picked as "1".
     */
    @Test
    public void scanRightCodePicksTheDrug() throws Exception {
        CaptureActivity activity = capture();
        scan(activity, BarcodeFormat.EAN_13, BAR_CODE);
        // Polled, since the activity finishes some time after decode returns.
        waitFor("picked", activity::isFinishing);
        assertEquals(0, shadowOf(activity).getResultCode());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("SCAN", -1));
        assertEquals("1", goods0().getIsPick());
    }

    /**
     * A different valid EAN-13: the activity shows ScanErrorDialog and sets result code 2 without
     * finishing, and the server still has the goods unpicked ("0").
     */
    @Test
    public void scanWrongCodeShowsErrorDialog() throws Exception {
        CaptureActivity activity = capture();
        scan(activity, BarcodeFormat.EAN_13, "6901234500011");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ScanErrorDialog && dialog.isShowing());
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("0", goods0().getIsPick());
        // the dialog's cancel lets the camera go on: the right code then picks the drug
        dialog.findViewById(R.id.btn_cancel).performClick();
        // Runs the work posted by the cancel click before the next frame is decoded.
        shadowOf(Looper.getMainLooper()).idle();
        scan(activity, BarcodeFormat.EAN_13, BAR_CODE);
        waitFor("picked", activity::isFinishing);
        assertEquals(0, shadowOf(activity).getResultCode());
    }

    /** WriteScanActivity as CaptureActivity's 手动输入 button starts it, with the typed code sent. */
    WriteScanActivity typeCode(CaptureActivity capture, String code) {
        // The manual-entry button starts WriteScanActivity carrying the expected bar code and the
        // order code, checked on the next two lines.
        capture.findViewById(R.id.btn_write).performClick();
        Intent started = shadowOf(capture).getNextStartedActivity();
        assertEquals(BAR_CODE, started.getStringExtra("barCode"));
        assertEquals(ORDER, started.getStringExtra("orderCode"));
        WriteScanActivity write = Robolectric.buildActivity(WriteScanActivity.class, started).setup().get();
        EditText edit = (EditText) write.findViewById(R.id.edit_text);
        edit.requestFocus();
        shadowOf(write).setCurrentFocus(edit);  // Robolectric's getCurrentFocus keeps its own record
        edit.setText(code);
        // Sends the search action as the keyboard's search key would, which is how the typed code
        // is submitted.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return write;
    }

    @Test
    public void typeCodeByHand() throws Exception {
        CaptureActivity capture = capture();
        // Typing the right code makes WriteScanActivity finish with RESULT_OK, and the server
        // marks the goods picked.
        WriteScanActivity write = typeCode(capture, BAR_CODE);
        waitFor("picked", write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        assertEquals("1", goods0().getIsPick());
        // CaptureActivity passes it on as a match
        shadowOf(capture).receiveResult(new Intent(capture, WriteScanActivity.class), Activity.RESULT_OK, null);
        assertTrue(capture.isFinishing());
        assertEquals(0, shadowOf(capture).getResultIntent().getIntExtra("SCAN", -1));
    }

    @Test
    public void typedWrongCodeShowsErrorDialog() throws Exception {
        // A wrong typed code shows ScanErrorDialog, WriteScanActivity stays open and the goods
        // stay unpicked.
        WriteScanActivity write = typeCode(capture(), "6901234500011");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScanErrorDialog);
        assertTrue(!write.isFinishing());
        assertEquals("0", goods0().getIsPick());
    }

    @Test
    public void uploadTwoPhotosAfterWrongScan() throws Exception {
        // Storage permissions are granted beforehand so that picking pictures does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        CaptureActivity activity = capture();
        scan(activity, BarcodeFormat.EAN_13, "6901234500011");
        // The error dialog's upload button starts the picture selector from CaptureActivity, which
        // uploadTwoPictures then expects.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_up_pic).performClick();
        uploadTwoPictures(activity);
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        // After the upload CaptureActivity finishes with result code 1, picNum 2 and position 0,
        // and the server counts two pictures for the goods.
        assertEquals(1, shadow.getResultCode());
        assertEquals(2, shadow.getResultIntent().getIntExtra("picNum", 0));
        assertEquals(0, shadow.getResultIntent().getIntExtra("position", -1));
        assertEquals(2, goods0().getPicNum());
        // the photos stand in for the scan: the order can be accepted
        assertEquals("1", goods0().getIsPick());
    }

    @Test
    public void viewAndAddPhotos() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        loginAs("courier01", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPhotosActivity.class);
        intent.putExtra("drugCode", "D002");
        intent.putExtra("orderCode", ORDER);
        intent.putExtra("position", 0);
        // Opens the photo page for drug D002 of the order; it loads its photo list from the
        // server.
        final OrderPhotosActivity activity = Robolectric.buildActivity(OrderPhotosActivity.class, intent).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_photos);
        // The grid's adapter is set only once the list has come back, so the test waits for it
        // before counting zero photos.
        waitFor("no photos yet", () -> grid.getAdapter() != null);
        assertEquals(0, grid.getAdapter().getCount());
        activity.findViewById(R.id.btn_add_pic).performClick();
        uploadTwoPictures(activity);
        waitFor("two photos", () -> grid.getAdapter().getCount() == 2);
        // Uploaded photos are listed as URLs under the server's base address, then pic, the order
        // code and the drug code.
        assertTrue(((String) grid.getAdapter().getItem(0)).startsWith(baseUrl() + "pic/" + ORDER + "/D002/"));
        // The result is read after finish(), so it holds what the activity set up to and during
        // finishing: code 1, picNum 2 and the isFromOrderPhotos flag.
        activity.finish();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(2, result.getIntExtra("picNum", 0));
        assertTrue(result.getBooleanExtra("isFromOrderPhotos", false));
    }

    @Test
    public void searchOrderByScannedCode() throws Exception {
        loginAs("courier01", "123456");
        // Built with no extras, so there is no goods list to match and the scanned text is used as
        // an order code to search.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // CODE_128 because the order code has letters, which EAN-13 cannot encode.
        scan(capture, BarcodeFormat.CODE_128, ORDER);
        // Here the activity finishes as soon as decode returns, without waiting, and starts
        // WriteScanActivity with the code.
        assertTrue(capture.isFinishing());
        Intent started = shadowOf(capture).getNextStartedActivity();
        WriteScanActivity write = Robolectric.buildActivity(WriteScanActivity.class, started).setup().get();
        final ListView list = (ListView) write.findViewById(R.id.suggestion_list);
        // The suggestion list is filled and shown only after the search reply arrives; one hit,
        // the order itself, is expected.
        waitFor("the order found", () -> list.getAdapter() != null && list.isShown());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(ORDER, ((LogisticsDTO) list.getAdapter().getItem(0)).getOrderCode());
    }
}
