/*
 * Tests of the order detail screen and the promotion-code screen. Each screen is opened the way a
 * list row opens it: log in, fetch the order from the test server through v5/queryLogisticsDetail,
 * map its orderLogistics onto a LogisticsDTO and pass that as the "order" extra. Actions are taps
 * on views. Results are checked by re-reading the order's currStatus and other fields from the
 * server, and through the activity's finishing state and result code, toasts, dialogs, and
 * ReceiptPrinter's list of printed pages. Helpers find views by id or walk the view tree for a
 * button by its text, and click waits half a second before every tap.
 */
package com.garneno.logistics.qsy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garneno.logistics.qsy.print.ReceiptPrinter;
import com.garneno.logistics.qsy.ui.SubmitCodeActivity;
import com.garneno.logistics.qsy.ui.orderrecord.OrderInfoActivity;
import com.garneno.logistics.qsy.ui.orderrecord.OrderRecordActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order detail, accept, reject for stock-out, assign, print, cancelled order, promotion code. */
public class OrderInfoTest extends QsyTestBase {

    /** The order as a list row hands it over: the server's detail of it. */
    LogisticsDTO order(String code) throws Exception {
        // The detail's orderLogistics object, mapped by Gson onto LogisticsDTO; it is fetched with
        // whatever session is current, so callers log in first.
        return new Gson().fromJson(detail(code).get("orderLogistics"), LogisticsDTO.class);
    }

    /**
     * Posts {"orderCode": code} and returns the whole reply; the order itself sits under
     * orderLogistics.
     */
    JsonObject detail(String code) throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("orderCode", code);
        return post("v5/queryLogisticsDetail", req);
    }

    /** Opens the detail as a list row does and waits until it shows. */
    OrderInfoActivity open(String user, final String code) throws Exception {
        // Logs in before order(), because the detail is fetched with the current session
        // (orderNoLongerTheUsersShowsTheErrorView depends on that).
        loginAs(user, "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("order", order(code));
        final OrderInfoActivity activity = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        // Waits for both the order id text and the visible content view, so the checks that follow
        // read a loaded screen.
        waitFor("detail of " + code, () -> code.equals(text(activity, R.id.order_id)) && shown(activity, R.id.qmy_content_view));
        return activity;
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void click(Activity activity, int id) throws Exception {
        Thread.sleep(500); // the accept button ignores a second tap within half a second
        activity.findViewById(id).performClick();
    }

    /** A button anywhere on the screen, e.g. in the assign list (a DialogPlus in the decor view). */
    static Button button(View view, String text) {
        // Depth-first over the view tree: a Button matches when its text contains the given text,
        // so the first match in child order wins; null when none matches.
        if (view instanceof Button && ((Button) view).getText().toString().contains(text)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    String status(String code) throws Exception {
        // currStatus as a string, compared below with values such as "1", "2" and "6".
        return detail(code).getAsJsonObject("orderLogistics").get("currStatus").getAsString();
    }

    @Test
    public void openOrderShowsDetail() throws Exception {
        OrderInfoActivity activity = open("courier01", "QS1005");
        assertEquals("周先生", text(activity, R.id.order_addressee));
        assertEquals("共3件商品", text(activity, R.id.tv_goods_num));
        final ListView goods = (ListView) activity.findViewById(R.id.listview);
        // The adapter already holds all three goods, but the row check below needs laid-out
        // children, hence the wait.
        assertEquals(3, goods.getAdapter().getCount());
        // this order needs lot numbers, none entered yet: the goods rows say so
        waitFor("goods rows", () -> goods.getChildCount() > 0);
        assertEquals(View.VISIBLE, goods.getChildAt(0).findViewById(R.id.tv_lot_no_mark).getVisibility());
        // goods not yet picked: neither accept nor reject
        assertEquals(View.GONE, activity.findViewById(R.id.btn_receive_order).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_rebut_order).getVisibility());
    }

    @Test
    public void acceptPickedOrderPrintsAndCloses() throws Exception {
        OrderInfoActivity activity = open("courier01", "QS1006");
        // Pages printed so far, so the two pages this accept adds sit at indexes printed and
        // printed + 1.
        int printed = ReceiptPrinter.printed().size();
        assertEquals("接  单", text(activity, R.id.btn_receive_order));
        click(activity, R.id.btn_receive_order);
        waitFor("accepted", activity::isFinishing);
        // RESULT_OK is what the calling list reloads on; the server now has the order at status 2.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2", status("QS1006"));
        List<String> pages = ReceiptPrinter.printed();
        assertEquals(printed + 2, pages.size());
        // The first new page is the receipt, the second the shipping label.
        String receipt = pages.get(printed), label = pages.get(printed + 1);
        assertTrue(receipt, receipt.contains("购物小票") && receipt.contains("QS1006") && receipt.contains("吴女士")
                && receipt.contains("维生素C片") && receipt.contains("x2") && receipt.contains("￥5.50"));
        assertTrue(label, label.contains("快递面单") && label.contains("WL1006") && label.contains("武汉市洪山区书城路9号"));
    }

    @Test
    public void acceptWithoutLotsAsksForThem() throws Exception {
        loginAs("courier01", "123456");
        // Both drugs are picked on the server before the screen opens, so accept is offered while
        // the lot numbers are still missing.
        pickBothDrugsOfQS1005();
        OrderInfoActivity activity = open("courier01", "QS1005");
        click(activity, R.id.btn_receive_order);
        // The toast starts with the names of the drugs that lack lot numbers, and the status stays
        // 1.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("请选择布洛芬缓释胶囊,复方甘草片"));
        assertEquals("1", status("QS1005"));
    }

    private void pickBothDrugsOfQS1005() throws Exception {
        // Each pair is a drug code and its bar code, posted to v5/updatePickStatus for QS1005.
        for (String[] g : new String[][]{{"D002", "6901234500028"}, {"D005", "6901234500059"}}) {
            JsonObject req = new JsonObject();
            req.addProperty("orderCode", "QS1005");
            req.addProperty("drugCode", g[0]);
            req.addProperty("barCode", g[1]);
            post("v5/updatePickStatus", req);
        }
    }

    /** Opens QS1005 for courier01; the goods screen comes back with the first drug marked out of stock. */
    private OrderInfoActivity openWithFirstDrugOutOfStock() throws Exception {
        final OrderInfoActivity activity = open("courier01", "QS1005");
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Tapping the first goods row starts the goods screen; only the intent is captured, and
        // that screen never runs.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent goods = shadowOf(activity).getNextStartedActivity();
        // The goods screen receives the order under "Order" and is faked to return it under
        // "order"; state 2 on the first goods entry marks that drug out of stock.
        LogisticsDTO checked = (LogisticsDTO) goods.getSerializableExtra("Order");
        checked.getGoodsList().get(0).setState(2);
        // Delivers the edited order as if the goods screen had returned it with RESULT_OK.
        shadowOf(activity).receiveResult(goods, Activity.RESULT_OK, new Intent().putExtra("order", checked));
        waitFor("reject button", () -> shown(activity, R.id.btn_rebut_order));
        return activity;
    }

    @Test
    public void rejectOrderWithOutOfStockDrug() throws Exception {
        final OrderInfoActivity activity = openWithFirstDrugOutOfStock();
        click(activity, R.id.btn_rebut_order);
        // Confirms the reject in the alert dialog it opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("rejected", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode()); // the list reloads
        JsonObject o = detail("QS1005").getAsJsonObject("orderLogistics");
        // The order is at status 6, with expInfo holding D002, the code of the drug marked out of
        // stock.
        assertEquals("6", o.get("currStatus").getAsString());
        assertEquals("D002", o.get("expInfo").getAsString());
    }

    @Test
    public void stockOutDrugPickedAfterwardsLeavesOnlyAccept() throws Exception {
        final OrderInfoActivity activity = openWithFirstDrugOutOfStock();
        // meanwhile the two drugs are picked after all, and the user pulls to refresh
        pickBothDrugsOfQS1005();
        // Pulls the content view, which is a SwipeRefreshLayout; the reload finds both drugs
        // picked, so accept replaces reject.
        OrderListTest.pull((SwipeRefreshLayout) activity.findViewById(R.id.qmy_content_view));
        waitFor("accept button", () -> shown(activity, R.id.btn_receive_order));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_rebut_order).getVisibility());
    }

    @Test
    public void assignToCourier() throws Exception {
        final OrderInfoActivity activity = open("disp01", "QS1001");
        // For disp01 the same button reads 分  配 and opens the courier list instead of accepting.
        assertEquals("分  配", text(activity, R.id.btn_receive_order));
        assertEquals("药店配送", text(activity, R.id.tv_send_type));
        click(activity, R.id.btn_receive_order);
        // The courier list is not in the content view, so the search runs over the whole decor
        // view.
        final View decor = activity.getWindow().getDecorView();
        waitFor("courier list", () -> button(decor, "王骑手") != null);
        button(decor, "王骑手").performClick();
        waitFor("assigned", activity::isFinishing);
        JsonObject o = detail("QS1001").getAsJsonObject("orderLogistics");
        // Assigning sets status 1 and stores the chosen courier's name.
        assertEquals("1", o.get("currStatus").getAsString());
        assertEquals("王骑手", o.get("courierName").getAsString());
    }

    @Test
    public void assignToThirdParty() throws Exception {
        final OrderInfoActivity activity = open("disp01", "QS1004");
        click(activity, R.id.btn_receive_order);
        final View decor = activity.getWindow().getDecorView();
        waitFor("courier list", () -> button(decor, "达达配送") != null);
        button(decor, "达达配送").performClick();
        waitFor("assigned", activity::isFinishing);
        JsonObject o = detail("QS1004").getAsJsonObject("orderLogistics");
        assertEquals("1", o.get("currStatus").getAsString());
        // The stored courierName is shorter than the button text that was tapped, so it is checked
        // separately.
        assertEquals("达达", o.get("courierName").getAsString());
        // the carrier's waybill number shows on the order
        OrderInfoActivity again = open("disp01", "QS1004");
        assertEquals(o.get("thirdPartCd").getAsString(), text(again, R.id.tv_third_part_cd));
        assertTrue(shown(again, R.id.ll_third_part_cd));
    }

    @Test
    public void cancelledOrderCanBeViewed() throws Exception {
        OrderInfoActivity activity = open("courier01", "QS1025");
        // Half a second plus an idle main looper give any dialog the screen might post time to
        // appear; none may appear, and the screen stays open.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void orderNoLongerTheUsersShowsTheErrorView() throws Exception {
        // QS1005 is courier01's: for courier02 the server refuses the detail
        loginAs("courier01", "123456");
        // The intent carries the detail fetched as courier01; the screen itself then loads with
        // courier02's session.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class).putExtra("order", order("QS1005"));
        loginAs("courier02", "123456");
        final OrderInfoActivity activity = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        // The refused load shows the retry view, and the server's message appears as a toast.
        waitFor("the error view", () -> OrderListTest.shownText(activity.getWindow().getDecorView(), "网络异常，点击重试") != null);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledOrderShowsDialog() throws Exception {
        OrderInfoActivity activity = open("courier01", "QS1006");
        // Cancelled on the server after the screen loaded, so the screen still offers accept and
        // only learns of the cancellation on the tap.
        server.cancelOrder("QS1006");
        click(activity, R.id.btn_receive_order);
        waitFor("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("该订单已取消", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming the dialog closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("closed", activity::isFinishing);
    }

    @Test
    public void promotionCodeThenPrint() throws Exception {
        loginAs("courier01", "123456");
        // Promotion codes go through SubmitCodeActivity, which is given the order the same way as
        // the detail screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitCodeActivity.class).putExtra("order", order("QS1006"));
        final SubmitCodeActivity activity = Robolectric.buildActivity(SubmitCodeActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_orderId)).setText("TG8888");
        activity.findViewById(R.id.btn_sumbit).performClick();
        waitFor("submitted", activity::isFinishing);
        assertEquals("TG8888", detail("QS1006").getAsJsonObject("orderLogistics").get("promCode").getAsString());
        // After submitting, the screen starts the order list, and setting that list up from the
        // same intent prints two pages, the first naming the order.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderRecordActivity.class.getName(), next.getComponent().getClassName());
        int printed = ReceiptPrinter.printed().size();
        Robolectric.buildActivity(OrderRecordActivity.class, next).setup();
        assertEquals(printed + 2, ReceiptPrinter.printed().size());
        assertTrue(ReceiptPrinter.printed().get(printed).contains("QS1006"));
    }
}
