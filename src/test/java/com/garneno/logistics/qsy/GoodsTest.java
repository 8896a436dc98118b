/*
 * Robolectric tests of the goods-checking screen for one order, run against the test server
 * through the inherited loginAs, post and waitFor helpers. Each test logs in, fetches the order
 * fresh from the server and opens GoodsDetailActivity with it. It then drives the visible buttons,
 * the scanner's returned results and the lot dialog, checking both the page text and what the
 * server or SettingsManager kept. Page and lot lookups re-read views every time because pager
 * fragments and list rows are rebuilt after changes.
 */
package com.garneno.logistics.qsy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.scan.CaptureActivity;
import com.garneno.logistics.qsy.ui.GoodsDetailActivity;
import com.garneno.logistics.qsy.ui.orderrecord.dialog.SelectLotNoDialog;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.garneno.logistics.qsy.ScanTest.BAR_CODE;
import static com.garneno.logistics.qsy.ScanTest.ORDER;
import static com.garneno.logistics.qsy.ScanTest.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Check the goods of an order, mark out of stock, scan, enter lot numbers. */
public class GoodsTest extends QsyTestBase {

    LogisticsDTO order() throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("orderCode", ORDER);
        // The order is read back from the server on each call, so later calls see state the screen
        // has already saved, which scanToPicked relies on.
        return new Gson().fromJson(post("v5/queryLogisticsDetail", req).get("orderLogistics"), LogisticsDTO.class);
    }

    /** GoodsDetailActivity as OrderInfoFragment starts it for QS1005 (D002 x3, D005, gift D007). */
    GoodsDetailActivity goodsDetail() throws Exception {
        return goodsDetail(0);
    }

    GoodsDetailActivity goodsDetail(int position) throws Exception {
        loginAs("courier01", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("Order", order());
        // setup() runs create, start and resume, so the pager and its fragments exist when this
        // returns.
        return Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
    }

    /** The page of goods i (GoodsDetailFragment's view). */
    static View page(GoodsDetailActivity activity, int i) {
        // Runs pending main-thread work first, so fragment transactions from the last action have
        // committed and the page reflects them.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag is the one a FragmentPagerAdapter gives each page: the pager's id, then the
        // position.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.fragment_content + ":" + i).getView();
    }

    static String describe(GoodsDetailActivity activity, int i) {
        return ((TextView) page(activity, i).findViewById(R.id.tv_describe)).getText().toString();
    }

    /** 扫码 on the first goods, the camera allowed: the scanner's intent. */
    static Intent scanFirst(GoodsDetailActivity activity) {
        // With CAMERA granted, the permission request is answered at once and the click goes
        // straight to starting the scanner, which is read back as the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        page(activity, 0).findViewById(R.id.btn_scan).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageThroughGoods() throws Exception {
        GoodsDetailActivity activity = goodsDetail();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.fragment_content);
        // Three pages for the three goods lines, not the five units ordered.
        assertEquals(3, pager.getAdapter().getCount());
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.rv_goods_img);
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_goods).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((TextView) page(activity, 1).findViewById(R.id.tv_goods_name)).getText().toString().startsWith("复方甘草片"));
        // Only the third line is a gift, so the gift tag is hidden here and shown on page 2.
        assertEquals(View.GONE, page(activity, 1).findViewById(R.id.tv_present_tag).getVisibility());
        pager.setCurrentItem(2);
        assertTrue(((TextView) page(activity, 2).findViewById(R.id.tv_goods_name)).getText().toString().startsWith("医用口罩"));
        assertEquals(View.VISIBLE, page(activity, 2).findViewById(R.id.tv_present_tag).getVisibility());
    }

    @Test
    public void markOutOfStockAndUndo() throws Exception {
        GoodsDetailActivity activity = goodsDetail();
        assertEquals("未扫码", describe(activity, 0));
        page(activity, 0).findViewById(R.id.btn_stockout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("缺货", describe(activity, 0));
        // Cancelling the stockout returns the line to its unscanned text.
        page(activity, 0).findViewById(R.id.btn_cancel_stockout).performClick();
        assertEquals("未扫码", describe(activity, 0));
    }

    @Test
    public void stripMarksTheChangedGoods() throws Exception {
        // Opening on page 1 and moving back to 0 checks the strip cell of a page other than the
        // one the screen started on.
        GoodsDetailActivity activity = goodsDetail(1);
        ((ViewPager) activity.findViewById(R.id.fragment_content)).setCurrentItem(0);
        page(activity, 0).findViewById(R.id.btn_stockout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView strip = (RecyclerView) activity.findViewById(R.id.rv_goods_img);
        // The strip redraws after the change is posted, so the looper is idled before its first
        // cell is read.
        shadowOf(Looper.getMainLooper()).idle();
        View cell = strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_goods);
        assertEquals(R.drawable.goods_checked, shadowOf(cell.getBackground()).getCreatedFromResId());
    }

    @Test
    public void scanToPicked() throws Exception {
        GoodsDetailActivity activity = goodsDetail();
        Intent started = scanFirst(activity);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        scan(capture, BarcodeFormat.EAN_13, BAR_CODE);
        // The scanner finishes itself once the code matches; its result is then handed to the
        // goods screen as the platform would hand it.
        waitFor("picked", capture::isFinishing);
        shadowOf(activity).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("扫码成功", describe(activity, 0));
        // the lots are still to enter: that button alone
        for (int id : new int[]{R.id.ll_btn, R.id.btn_cancel_stockout, R.id.btn_show_pic}) {
            assertEquals(View.GONE, page(activity, 0).findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.btn_lot_no).getVisibility());
        // on to the next goods not done
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.fragment_content)).getCurrentItem());
        // The pick is saved on the server too, read back through a fresh order query.
        assertEquals("1", order().getGoodsList().get(0).getIsPick());
        // the order opened again: still picked
        assertEquals("扫码成功", describe(goodsDetail(), 0));
    }

    @Test
    public void leavingAfterWrongScanMarksScanFailed() throws Exception {
        GoodsDetailActivity activity = goodsDetail();
        Intent started = scanFirst(activity);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        // A barcode that differs from the line's code; backing out afterwards returns a result
        // that marks the line as failed.
        scan(capture, BarcodeFormat.EAN_13, "6901234500011");
        capture.onBackPressed();
        shadowOf(activity).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("扫码失败", describe(activity, 0));
    }

    @Test
    public void lastGoodsDoneReturnsTheOrder() throws Exception {
        GoodsDetailActivity activity = goodsDetail();
        Intent started = scanFirst(activity);
        // the two drugs; the gift (D007) needs no scan
        for (int i = 0; i < 2; i++) {
            assertFalse(activity.isFinishing());
            // Result code 0 with the SCAN extra set to position i marks line i done without
            // running the scanner.
            shadowOf(activity).receiveResult(started, 0, new Intent().putExtra("SCAN", i));
        }
        // The screen finishes only after the second line, with no result needed for the third.
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("isShowDialog", false));
        // The gift line comes back with state 5 in the returned order.
        assertEquals(5, ((LogisticsDTO) result.getSerializableExtra("order")).getGoodsList().get(2).getState());
    }

    @Test
    public void uploadedPhotosAreCounted() throws Exception {
        GoodsDetailActivity activity = goodsDetail();
        Intent started = scanFirst(activity);
        // the scanner's answer after a wrong code and two pictures uploaded (ScanTest.uploadTwoPhotosAfterWrongScan)
        shadowOf(activity).receiveResult(started, 1, new Intent().putExtra("position", 0).putExtra("picNum", 2));
        // The result fed above, code 1 with position 0 and picNum 2, shows as two uploaded photos
        // and makes the picture button visible.
        assertEquals("已上传图片(2)", describe(activity, 0));
        assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.btn_show_pic).getVisibility());
    }

    /** Opens the lot dialog of the first goods (D002, 3 ordered; lots L230302, L230611, L231020). */
    SelectLotNoDialog lotDialog(GoodsDetailActivity activity) throws Exception {
        page(activity, 0).findViewById(R.id.btn_lot_no).performClick();
        // The dialog appears only after the lots load, so the test waits for it rather than
        // reading it straight away.
        waitFor("the lots", () -> ShadowDialog.getLatestDialog() instanceof SelectLotNoDialog);
        return (SelectLotNoDialog) ShadowDialog.getLatestDialog();
    }

    /** Row i of the lot list, laid out afresh after the last change. */
    static View lot(Dialog dialog, int i) {
        RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv_lot_no);
        // RecyclerView creates no rows until it is measured and laid out; a fixed 600 px width and
        // up to 2000 px height fit all three lots, and redoing this on each call picks up rebinds
        // from the previous click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 600, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static void take(Dialog dialog, int row, int amount) {
        // Ticks the row first, then presses plus amount times; the row is fetched anew before each
        // press because a click can rebind it.
        lot(dialog, row).findViewById(R.id.cb_select).performClick();
        for (int i = 0; i < amount; i++) {
            lot(dialog, row).findViewById(R.id.iv_plus).performClick();
        }
    }

    @Test
    public void enterLotsThatAddUp() throws Exception {
        GoodsDetailActivity activity = goodsDetail();
        SelectLotNoDialog dialog = lotDialog(activity);
        assertEquals("L230302", ((TextView) lot(dialog, 0).findViewById(R.id.tv_lot_no)).getText().toString());
        // Taking 2 from the first lot and 1 from the third adds up to the 3 ordered, so confirm is
        // accepted.
        take(dialog, 0, 2);
        take(dialog, 2, 1);
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        waitFor("stored", () -> "批号提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SettingsManager.isLotNoUpdated("D002"));
        // Once the lots are stored, the lot button disappears from the page.
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.btn_lot_no).getVisibility());
    }

    @Test
    public void enterLotsThatDoNotAddUp() throws Exception {
        GoodsDetailActivity activity = goodsDetail();
        SelectLotNoDialog dialog = lotDialog(activity);
        // Taking 2 from one lot falls short of 3, so the dialog stays open with the total-count
        // toast and nothing is stored.
        take(dialog, 1, 2);
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("商品总数为3，请重新选择", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(SettingsManager.isLotNoUpdated("D002"));
    }
}
