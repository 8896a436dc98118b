/*
 * Tests of the order list screen, OrderRecordActivity, opened the way a dashboard tile opens it:
 * after a login, with a pageIndex extra. Loaded orders are read from the adapters of the
 * PagingListViews found in the window's view tree, so a pager holding one list per pharmacy yields
 * every page's orders in view-tree order. Rows on screen are found by their tv_order_id text.
 * Server state is changed behind the screen through the test server's API, and a pull to refresh
 * is simulated by calling SwipeRefreshLayout's private listener directly. The tests cover tile
 * contents, paging, refresh, empty and error views, row actions with the statuses they set, and a
 * lost session.
 */
package com.garneno.logistics.qsy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garneno.logistics.qsy.data.Pharmacy;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.RouteActivity;
import com.garneno.logistics.qsy.ui.orderrecord.OrderInfoActivity;
import com.garneno.logistics.qsy.ui.orderrecord.OrderRecordActivity;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.garneno.logistics.qsy.ui.orderrecord.paginglistview.PagingListView;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order lists by status for both roles; start delivery, sign off, refused or delayed. */
public class OrderListTest extends QsyTestBase {

    /** The list a dashboard tile opens (its position is the pageIndex). */
    OrderRecordActivity tile(String user, int pageIndex) throws Exception {
        loginAs(user, "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderRecordActivity.class).putExtra("pageIndex", pageIndex);
        return Robolectric.buildActivity(OrderRecordActivity.class, intent).setup().get();
    }

    /**
     * Collects every PagingListView in the tree depth-first, without looking inside a
     * PagingListView itself.
     */
    static void lists(View v, List<PagingListView> out) {
        if (v instanceof PagingListView) out.add((PagingListView) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
    }

    /** The codes of the orders loaded into the screen's lists (all pages of a pager). */
    static List<String> codes(OrderRecordActivity activity) {
        List<PagingListView> lists = new ArrayList<>();
        lists(activity.getWindow().getDecorView(), lists);
        List<String> codes = new ArrayList<>();
        for (PagingListView list : lists) {
            ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int i = 0; i < adapter.getCount(); i++) codes.add(((LogisticsDTO) adapter.getItem(i)).getOrderCode());
        }
        return codes;
    }

    /**
     * Waits until the loaded codes equal the expected ones across all lists, in the same order and
     * with the same count.
     */
    void waitForCodes(final OrderRecordActivity activity, String... expected) throws Exception {
        final List<String> want = Arrays.asList(expected);
        waitFor("orders " + want, () -> codes(activity).equals(want));
    }

    /** The row on screen showing this order. */
    static View row(OrderRecordActivity activity, String code) {
        List<PagingListView> lists = new ArrayList<>();
        lists(activity.getWindow().getDecorView(), lists);
        for (PagingListView list : lists) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView id = (TextView) list.getChildAt(i).findViewById(R.id.tv_order_id);
                if (id != null && code.equals(id.getText().toString())) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + code);
    }

    /**
     * Only the orderLogistics part of the detail reply.
     */
    JsonObject order(String code) throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("orderCode", code);
        return post("v5/queryLogisticsDetail", req).getAsJsonObject("orderLogistics");
    }

    /** The order's status changes on another phone, behind the screen's back. */
    void changedElsewhere(String code, String status) throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("ordercode", code);
        req.addProperty("status", status);
        post("updateLogisticStatus", req);
    }

    /** What SwipeRefreshLayout does when the user pulls far enough: spin and tell its listener. */
    static void pull(SwipeRefreshLayout srl) throws Exception {
        // The listener is a private field, so reflection reads it.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Spinning first matches a real pull, so a test can then check that the reload turned the
        // spinner off; a layout with no listener set makes the next line throw
        // NullPointerException.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
    }

    /**
     * The 派送中 rows list only the first page of ten, although courier01 has eleven orders there.
     */
    @Test
    public void eachTileShowsItsOrders() throws Exception {
        // role 1 (courier01): 待接单 待派送 派送中 已完成 已取消; role 0 (disp01) starts with 待分配
        String[][] tiles = {{"courier01", "待接单", "QS1005", "QS1006", "QS1007"}, {"courier01", "待派送", "QS1008", "QS1009"},
                {"courier01", "派送中", "QS1010", "QS1011", "QS1012", "QS1013", "QS1014", "QS1015", "QS1016", "QS1017", "QS1018", "QS1019"},
                {"courier01", "已完成", "QS1021", "QS1022", "QS1024"}, {"courier01", "已取消", "QS1025"},
                {"disp01", "待分配", "QS1001", "QS1002", "QS1003", "QS1004"}, {"disp01", "待配送接单", "QS1005", "QS1006", "QS1026"},
                {"disp01", "待派送", "QS1008"}, {"disp01", "派送中", "QS1010", "QS1011", "QS1012", "QS1013", "QS1014", "QS1015", "QS1016", "QS1017"},
                {"disp01", "已完成", "QS1021", "QS1022", "QS1024"}, {"disp01", "已取消", "QS1025"}};
        for (int i = 0; i < tiles.length; i++) {
            // Each row is user, expected title, then the expected codes in list order; pageIndex
            // is i for the five courier01 rows and i - 5 for the disp01 rows, so row 7, disp01's
            // 待派送, opens pageIndex 2.
            OrderRecordActivity activity = tile(tiles[i][0], i < 5 ? i : i - 5);
            assertEquals(tiles[i][1], activity.getTitle().toString());
            waitForCodes(activity, Arrays.copyOfRange(tiles[i], 2, tiles[i].length));
        }
    }

    @Test
    public void loadNextPage() throws Exception {
        // courier01's 派送中 list holds eleven orders, ten of them on the first page.
        final OrderRecordActivity activity = tile("courier01", 2);
        waitFor("first page", () -> codes(activity).size() == 10);
        List<PagingListView> lists = new ArrayList<>();
        lists(activity.getWindow().getDecorView(), lists);
        // the user scrolls down to the end of the list
        for (int i = 0; i < 30; i++) lists.get(0).scrollListBy(lists.get(0).getHeight());
        // Scrolling thirty list heights reaches the end; the second page then adds the eleventh
        // order, QS1020, after the first ten.
        waitFor("second page", () -> codes(activity).size() == 11);
        assertEquals("QS1020", codes(activity).get(10));
    }

    @Test
    public void pullToRefresh() throws Exception {
        final OrderRecordActivity activity = tile("courier01", 1);
        waitForCodes(activity, "QS1008", "QS1009");
        // meanwhile QS1009 leaves this list (started on another phone)
        changedElsewhere("QS1009", "3");
        // Status 3 takes QS1009 out of 待派送; the pull reloads the list and must stop the spinner
        // afterwards.
        pull((SwipeRefreshLayout) activity.findViewById(R.id.qmy_content_view));
        waitForCodes(activity, "QS1008");
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.qmy_content_view)).isRefreshing());
    }

    @Test
    public void pullAfterOrdersGoneClearsTheList() throws Exception {
        // 待接单 (two pharmacy pages), 待派送, 派送中 (first page of 10), 待分配
        String[][] tiles = {{"courier01", "0", "QS1005", "QS1006", "QS1007"}, {"courier01", "1", "QS1008", "QS1009"},
                {"courier01", "2", "QS1010", "QS1011", "QS1012", "QS1013", "QS1014", "QS1015", "QS1016", "QS1017", "QS1018", "QS1019", "QS1020"},
                {"disp01", "0", "QS1001", "QS1002", "QS1003", "QS1004"}};
        // Rows are user, pageIndex as text, then every order of that list; the 待接单 list spans two
        // pharmacy pages, and 派送中 has eleven orders.
        for (String[] t : tiles) {
            final OrderRecordActivity activity = tile(t[0], Integer.parseInt(t[1]));
            // Only the first page of ten loads, so the count waited for is min(codes, 10): min(11,
            // 10) = 10 for 派送中 and min(3, 10) = 3 for 待接单.
            final int shown = Math.min(t.length - 2, 10);
            waitFor("orders of " + activity.getTitle(), () -> codes(activity).size() == shown);
            // Cancels every listed order, including QS1020, which was never loaded.
            for (int i = 2; i < t.length; i++) server.cancelOrder(t[i]);
            List<PagingListView> lists = new ArrayList<>();
            lists(activity.getWindow().getDecorView(), lists);
            // Each list's parent is its own SwipeRefreshLayout, so every pharmacy page of a pager
            // is pulled, not just the page in view.
            for (PagingListView list : lists) pull((SwipeRefreshLayout) list.getParent());
            // After the reload every list must be empty rather than keep its old rows.
            waitFor("no orders left in " + activity.getTitle(), () -> codes(activity).isEmpty());
        }
    }

    /** The shown view with this text (ProgressFragment's 暂无数据 or 网络异常，点击重试), or null. */
    static View shownText(View v, String text) {
        // Matches the exact text, and only when the view and all its ancestors are visible, so a
        // hidden empty or error view does not count; the search is depth-first and the first match
        // wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shownText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void emptyList() throws Exception {
        // courier02 has nothing in pageIndex 1.
        final OrderRecordActivity activity = tile("courier02", 1);
        waitFor("the empty view", () -> shownText(activity.getWindow().getDecorView(), "暂无数据") != null);
        assertTrue(codes(activity).isEmpty());
        // The empty view takes the list's place, and the content view is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.qmy_content_view).getVisibility());
    }

    @Test
    public void retryAfterNetworkError() throws Exception {
        loginAs("courier01", "123456");
        // The server is down before the screen is built, so the first load fails.
        server.setDown(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderRecordActivity.class).putExtra("pageIndex", 1);
        final OrderRecordActivity activity = Robolectric.buildActivity(OrderRecordActivity.class, intent).setup().get();
        waitFor("the error view", () -> shownText(activity.getWindow().getDecorView(), "网络异常，点击重试") != null);
        server.setDown(false);
        // Tapping the error text retries the load, now that the server is back.
        shownText(activity.getWindow().getDecorView(), "网络异常，点击重试").performClick();
        waitForCodes(activity, "QS1008", "QS1009");
    }

    @Test
    public void serverErrorShowsTheErrorView() throws Exception {
        // a server that answers every call with an ordinary error (not a lost session)
        HttpServer busy = host(ex -> {
            // Reads the whole request before answering; the reply is HTTP 200, so the failure
            // shows only in the body's respCode 2 and respMessage, carried under both header keys.
            ex.getRequestBody().readAllBytes();
            byte[] body = "{\"responseHeader\":{\"respCode\":2,\"respMessage\":\"系统繁忙\"},\"respHeader\":{\"respCode\":2,\"respMessage\":\"系统繁忙\"}}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        try {
            // 待分配, 待接单, 待派送, 派送中
            String[][] tiles = {{"disp01", "0"}, {"courier01", "0"}, {"courier01", "1"}, {"courier01", "2"}};
            for (String[] t : tiles) {
                // Logs in through the regular test server before the proxy is switched.
                loginAs(t[0], "123456");
                // the app's calls now reach the busy server (through it as a proxy)
                System.setProperty("http.proxyPort", String.valueOf(busy.getAddress().getPort()));
                System.setProperty("http.nonProxyHosts", ""); // empty: not even 127.* goes direct
                try {
                    Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderRecordActivity.class).putExtra("pageIndex", Integer.parseInt(t[1]));
                    final OrderRecordActivity activity = Robolectric.buildActivity(OrderRecordActivity.class, intent).setup().get();
                    waitFor("the error view on " + activity.getTitle(), () -> shownText(activity.getWindow().getDecorView(), "网络异常，点击重试") != null);
                    // The busy reply's respMessage appears as the toast.
                    assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
                } finally {
                    // Points the proxy back at the test server even when an assertion fails, so
                    // the next login in the loop reaches it.
                    System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
                    System.clearProperty("http.nonProxyHosts");
                }
            }
        } finally {
            // Stops the busy server whatever the outcome, with no delay.
            busy.stop(0);
        }
    }

    @Test
    public void switchPharmacy() throws Exception {
        final OrderRecordActivity activity = tile("courier01", 0);
        waitForCodes(activity, "QS1005", "QS1006", "QS1007");
        // The pharmacy list beside the pager; tapping its second entry turns the pager to page 1
        // and moves the checked flag from entry 0 to entry 1.
        ListView pharmacies = (ListView) activity.findViewById(R.id.lv_pharmacys);
        assertEquals("好药师大药房(江汉店)", ((Pharmacy) pharmacies.getItemAtPosition(1)).getPharmName());
        pharmacies.getChildAt(1).findViewById(R.id.ll_item_pharmacy).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.nsvp_completed)).getCurrentItem());
        assertTrue(((Pharmacy) pharmacies.getItemAtPosition(1)).isChecked());
        assertFalse(((Pharmacy) pharmacies.getItemAtPosition(0)).isChecked());
    }

    @Test
    public void startDelivery() throws Exception {
        final OrderRecordActivity activity = tile("courier01", 1);
        waitForCodes(activity, "QS1008", "QS1009");
        // Starting delivery reloads the list without QS1008 and sets its status to 3.
        row(activity, "QS1008").findViewById(R.id.btn_begin_send).performClick();
        waitForCodes(activity, "QS1009");
        assertEquals("订单处理完成", ShadowToast.getTextOfLatestToast());
        assertEquals("3", order("QS1008").get("currStatus").getAsString());
    }

    @Test
    public void signOff() throws Exception {
        final OrderRecordActivity activity = tile("courier01", 2);
        waitFor("first page", () -> codes(activity).size() == 10);
        // A normal sign-off asks for confirmation first.
        row(activity, "QS1010").findViewById(R.id.btn_received_normal).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With eleven orders, one leaving still fills a first page of ten, now without QS1010; its
        // status becomes 4.
        waitFor("reload", () -> codes(activity).size() == 10 && !codes(activity).contains("QS1010"));
        assertEquals("4", order("QS1010").get("currStatus").getAsString());
    }

    /** 异常签收 on the first row, then one of the two choices of the menu. */
    Dialog abnormal(OrderRecordActivity activity, int choice) throws Exception {
        // Waits for the first page so QS1010's row is laid out, taps its abnormal sign-off button,
        // then the given choice in the menu dialog, and returns the latest dialog, which is the
        // one that choice opened.
        waitFor("first page", () -> codes(activity).size() == 10);
        row(activity, "QS1010").findViewById(R.id.btn_received_abnormal).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void refusedWithReason() throws Exception {
        final OrderRecordActivity activity = tile("courier01", 2);
        Dialog reasons = abnormal(activity, R.id.btn_ex_reject);
        ((RadioButton) reasons.findViewById(R.id.rb_reason_4)).setChecked(true);
        reasons.findViewById(R.id.btn_confirm).performClick();
        waitFor("reload", () -> codes(activity).size() == 10 && !codes(activity).contains("QS1010"));
        JsonObject o = order("QS1010");
        assertEquals("7", o.get("currStatus").getAsString());
        assertEquals("药品破损", o.get("expInfo").getAsString());
    }

    @Test
    public void delayed() throws Exception {
        final OrderRecordActivity activity = tile("courier01", 2);
        Dialog delay = abnormal(activity, R.id.btn_ex_delay);
        ((RadioButton) delay.findViewById(R.id.rb_time_2)).setChecked(true);
        delay.findViewById(R.id.btn_confirm).performClick();
        waitFor("reload", () -> codes(activity).size() == 10 && !codes(activity).contains("QS1010"));
        JsonObject o = order("QS1010");
        assertEquals("2", o.get("currStatus").getAsString());
        assertTrue(o.has("delayedTime"));
        assertEquals("订单处理完成", ShadowToast.getTextOfLatestToast());
        // back in 待派送, marked 滞留 with the reason
        final OrderRecordActivity waiting = tile("courier01", 1);
        waitFor("QS1010 in 待派送", () -> codes(waiting).contains("QS1010"));
        List<PagingListView> lists = new ArrayList<>();
        lists(waiting.getWindow().getDecorView(), lists);
        ListAdapter adapter = ((HeaderViewListAdapter) lists.get(0).getAdapter()).getWrappedAdapter();
        View row = adapter.getView(codes(waiting).indexOf("QS1010"), null, lists.get(0)); // below the rows on screen
        // The row shows the delay reason in order_detention and makes mark_detention visible.
        assertEquals("客户不在家", ((TextView) row.findViewById(R.id.order_detention)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.mark_detention).getVisibility());
    }

    @Test
    public void sessionDiedBackToLogin() throws Exception {
        loginAs("courier01", "123456");
        // Logging out on the server ends the session behind the screen, so the screen's first load
        // finds the session lost.
        post("loginout", new JsonObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderRecordActivity.class).putExtra("pageIndex", 2);
        final OrderRecordActivity activity = Robolectric.buildActivity(OrderRecordActivity.class, intent).setup().get();
        // The screen closes, the stored session id is cleared, and the launcher is started again.
        waitFor("closed", activity::isFinishing);
        assertEquals("", SettingsManager.sid());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Screens.launcher().getComponent(), next.getComponent());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void routeButtonTakesTheDeliveringOrders() throws Exception {
        final OrderRecordActivity activity = tile("courier01", 2);
        // The route button appears once the 派送中 list has loaded; its intent carries the ten loaded
        // orders of the first page under "orders".
        waitFor("route button", () -> activity.findViewById(R.id.btn_route).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btn_route).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(10, ((List<?>) route.getSerializableExtra("orders")).size());
    }

    @Test
    public void listReloadsWhenDetailReturnsChanged() throws Exception {
        final OrderRecordActivity activity = tile("courier01", 0);
        waitForCodes(activity, "QS1005", "QS1006", "QS1007");
        // Tapping the order id area opens the detail screen, of which only the intent is captured.
        row(activity, "QS1006").findViewById(R.id.rl_order_id_holder).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), detail.getComponent().getClassName());
        changedElsewhere("QS1006", "2");
        // RESULT_OK with no data is enough to trigger a reload; QS1006, now at status 2, has left
        // the list.
        shadowOf(activity).receiveResult(detail, android.app.Activity.RESULT_OK, null);
        waitForCodes(activity, "QS1005", "QS1007");
    }

    @Test
    public void refusedChangeShowsServerMessage() throws Exception {
        final OrderRecordActivity activity = tile("courier01", 1);
        waitForCodes(activity, "QS1008", "QS1009");
        // The screen still shows QS1008 as waiting, but the server already has it at status 3 and
        // refuses to start delivery again.
        changedElsewhere("QS1008", "3");
        row(activity, "QS1008").findViewById(R.id.btn_begin_send).performClick();
        waitFor("message", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("不能开始配送"));
        // A refused change shows the server's message and leaves the list as it was.
        assertEquals(Arrays.asList("QS1008", "QS1009"), codes(activity));
    }
}
