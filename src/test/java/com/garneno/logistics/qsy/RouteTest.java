/*
 * Exercises RouteActivity, the map that plans a visiting order for the courier's delivering
 * orders, against the shared test server. delivering fetches courier01's status-3 orders and
 * rewrites their positions onto one parallel east of a simulated GPS location. planned starts the
 * map with them and keeps sending locations until the order pager has an adapter. Helpers then
 * read the planned order, the shown card and the live countdown threads, partly through
 * reflection. Tests cover planning, switching legs, signing or reporting an order from a card,
 * track uploads, row binding, recreation and the last order closing the map.
 */
package com.garneno.logistics.qsy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.services.route.WalkRouteResult;
import com.garneno.logistics.qsy.adapter.OrderForMapRecycleAdapter;
import com.garneno.logistics.qsy.data.Order;
import com.garneno.logistics.qsy.ui.RouteActivity;
import com.garneno.logistics.qsy.ui.RouteOrderFragment;
import com.garneno.logistics.qsy.ui.orderrecord.data.Logistics;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.garneno.logistics.qsy.ui.orderrecord.data.QueryOrderListResp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The route on the map and the courier's track. */
public class RouteTest extends QsyTestBase {
    /** The courier's GPS fix, west of the three points chosen below (all on one parallel). */
    static final double LAT = 30.50, LNG = 114.30;

    /** courier01's delivering orders as the 派送中 list gets them, the first ones moved to the given "lng,lat". */
    ArrayList<LogisticsDTO> delivering(String... ordPos) throws Exception {
        // The list request carries the session, so logging in must come first.
        loginAs("courier01", "123456");
        JsonObject req = new JsonObject();
        req.addProperty("currStatus", "3");
        req.addProperty("pageNum", "1");
        req.addProperty("pageCnt", "10");
        List<LogisticsDTO> all = new Gson().fromJson(post("v5/queryLogisticsList", req), QueryOrderListResp.class).getLogistList();
        ArrayList<LogisticsDTO> orders = new ArrayList<>();
        // Keeps only as many orders as positions given, taken from the front of the server's list.
        // An ordPos string is "lng,lat", longitude first. If the server returns fewer orders than
        // positions, all.get throws.
        for (int i = 0; i < ordPos.length; i++) {
            all.get(i).ordPos = ordPos[i];
            orders.add(all.get(i));
        }
        return orders;
    }

    /** QS1010 far east, QS1011 nearest, QS1012 between them. */
    ArrayList<LogisticsDTO> threeOrders() throws Exception {
        // From the courier at longitude 114.30, the points lie 0.03, 0.01 and 0.02 degrees east.
        // Nearest first, that gives QS1011, QS1012, QS1010, the order the planning test expects.
        return delivering("114.33,30.50", "114.31,30.50", "114.32,30.50");
    }

    /**
     * Builds a new location each call, stamped with the current time, 5 m accuracy and a
     * satellites extra. It is delivered through the shadow LocationManager as a GPS update.
     */
    static void gpsFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        fix.setExtras(extras);
        shadowOf(locationManager()).simulateLocation(fix);
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The map that planned(orders) last started. */
    ActivityController<RouteActivity> controller;

    /** Starts the map as the list's route button does and lets GPS fixes come until the route is planned. */
    RouteActivity planned(ArrayList<LogisticsDTO> orders) throws Exception {
        // Granted and enabled before setup, so the activity has both from its first lifecycle
        // step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("orders", orders);
        controller = Robolectric.buildActivity(RouteActivity.class, intent).setup();
        return planned(controller);
    }

    /**
     * Also takes a recreated controller, so a rebuilt map can be waited on the same way.
     */
    RouteActivity planned(ActivityController<RouteActivity> started) throws Exception {
        final RouteActivity activity = started.get();
        // the location client works on its own threads in real time: let the map's clock follow
        waitFor("route planned", () -> {
            // A location is sent every round rather than once, since earlier ones may arrive
            // before the client listens. The sleep gives its threads real time, then the looper
            // runs 200 ms of scheduled work.
            gpsFix();
            Thread.sleep(200);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            // A non-null pager adapter is taken as the sign that planning finished.
            return pager(activity).getAdapter() != null;
        });
        return activity;
    }

    static ViewPager pager(RouteActivity activity) {
        return (ViewPager) activity.findViewById(R.id.fragment_content);
    }

    /** The order card the pager shows. */
    static View page(RouteActivity activity) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<item id>". With
        // the default item ids, the item id equals the position, so the current item finds the
        // shown card.
        String tag = "android:switcher:" + R.id.fragment_content + ":" + pager(activity).getCurrentItem();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static String shownOrder(RouteActivity activity) {
        return ((TextView) page(activity).findViewById(R.id.tv_orderId)).getText().toString();
    }

    /** The planned visiting order, as order codes. */
    static List<String> visits(RouteActivity activity) {
        // currentArray holds candidate visit strings, and optimizationRoute indexes the best one.
        // The characters after the first are 1-based digits into activity.list. For example, a
        // best string whose tail is "312" gives list entries 2, 0, 1.
        String[] orders = ReflectionHelpers.getField(activity, "currentArray");
        String best = orders[ReflectionHelpers.<Integer>getField(activity, "optimizationRoute")];
        List<String> codes = new ArrayList<>();
        for (char c : best.substring(1).toCharArray()) codes.add(activity.list.get(c - '1').getOrderCode());
        return codes;
    }

    /** The order cards' countdown threads still running on this map. */
    static long countdowns(RouteActivity activity) {
        // Counts live TimeThread instances across the JVM whose enclosing fragment, read from the
        // inner class's this$0 field, belongs to this activity. Threads from other map instances
        // are not counted.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof RouteOrderFragment.TimeThread && t.isAlive()
                        && ReflectionHelpers.<Fragment>getField(t, "this$0").getActivity() == activity)
                .count();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads an order back from the server to check what the map's action stored.
     */
    JsonObject order(String code) throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("orderCode", code);
        return post("v5/queryLogisticsDetail", req).getAsJsonObject("orderLogistics");
    }

    void waitForDone() throws Exception {
        // This toast marks a completed order change. The extra idle runs the UI work queued after
        // it.
        waitFor("order changed", () -> "订单处理完成".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void planRouteForThreeOrders() throws Exception {
        RouteActivity activity = planned(threeOrders());
        assertEquals(Arrays.asList("QS1011", "QS1012", "QS1010"), visits(activity));
        assertEquals("订单编号：QS1011", shownOrder(activity));
    }

    @Test
    public void switchLegs() throws Exception {
        RouteActivity activity = planned(threeOrders());
        // The all-legs view hides the order pager, and the this-leg view shows it again.
        activity.findViewById(R.id.rb_route_all).performClick();
        assertEquals(View.GONE, pager(activity).getVisibility());
        activity.findViewById(R.id.rb_route_this).performClick();
        assertEquals(View.VISIBLE, pager(activity).getVisibility());
        // choosing the far order on the pager makes it the first stop
        pager(activity).setCurrentItem(0);
        // Page 0 is QS1010, 0.03 degrees east. From there, QS1012 is 0.01 away and QS1011 0.02
        // away, which gives this order.
        assertEquals(Arrays.asList("QS1010", "QS1012", "QS1011"), visits(activity));
    }

    @Test
    public void signOffFromTheMap() throws Exception {
        RouteActivity activity = planned(threeOrders());
        // A natural sign on the shown card, confirmed in the alert, should set QS1011 to status 4.
        // The remaining two are then replanned.
        page(activity).findViewById(R.id.btn_natural_sign).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForDone();
        assertEquals("4", order("QS1011").get("currStatus").getAsString());
        assertEquals(Arrays.asList("QS1012", "QS1010"), visits(activity));
        assertEquals("订单编号：QS1012", shownOrder(activity)); // the card follows the new plan
        // the cards were rebuilt for the two orders left, each with one countdown
        waitFor("one countdown per card", () -> countdowns(activity) == 2);
    }

    @Test
    public void reportRefused() throws Exception {
        RouteActivity activity = planned(threeOrders());
        // The abnormal-sign dialog's reject path with reason 3 should store status 7, expCd 0 and
        // that reason text. The order also leaves the map's list, leaving two.
        page(activity).findViewById(R.id.btn_singular_sign).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ex_reject).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ((RadioButton) reasons.findViewById(R.id.rb_reason_3)).setChecked(true);
        reasons.findViewById(R.id.btn_confirm).performClick();
        waitForDone();
        JsonObject o = order("QS1011");
        assertEquals("7", o.get("currStatus").getAsString());
        assertEquals("0", o.get("expCd").getAsString());
        assertEquals("无法联系客户", o.get("expInfo").getAsString());
        assertEquals(2, activity.list.size());
    }

    @Test
    public void trackReachesTheServer() throws Exception {
        planned(threeOrders());
        // Advancing 60 s of scheduled time lets the periodic upload fire. waitFor then gives the
        // background request time to reach the server, and each further 60 s should add one point.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        waitFor("track point", () -> server.getTrack("courier01").size() == 1);
        // AMap moves a GPS fix onto its own map grid (GCJ-02), a few hundred metres here
        JsonObject point = server.getTrack("courier01").get(0).getAsJsonObject();
        // The 0.01-degree tolerance allows for the grid shift noted above.
        assertEquals(LAT, point.get("latitude").getAsDouble(), 0.01);
        assertEquals(LNG, point.get("longitude").getAsDouble(), 0.01);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        waitFor("next track point", () -> server.getTrack("courier01").size() == 2);
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void delayedSendsTheChosenTime() throws Exception {
        RouteActivity activity = planned(threeOrders());
        page(activity).findViewById(R.id.btn_singular_sign).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ex_delay).performClick();
        Dialog delay = ShadowDialog.getLatestDialog();
        ((RadioButton) delay.findViewById(R.id.rb_time_2)).setChecked(true);
        long before = System.currentTimeMillis();
        // before is read just before the click, so request and formatting time fall inside the 5 s
        // margin. Choice 2 should put delayedTime 3,600,000 ms, one hour, after it, with status 2
        // and expCd 1.
        delay.findViewById(R.id.btn_confirm).performClick();
        waitForDone();
        JsonObject o = order("QS1011");
        assertEquals("2", o.get("currStatus").getAsString());
        assertEquals("1", o.get("expCd").getAsString());
        assertEquals("客户不在家", o.get("expInfo").getAsString());
        long delayed = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.get("delayedTime").getAsString()).getTime();
        assertTrue(Math.abs(delayed - before - 3600000) < 5000);
        // A delayed order leaves the plan just as a signed one does.
        assertEquals(Arrays.asList("QS1012", "QS1010"), visits(activity));
    }

    @Test
    public void chosenStopLeadsEvenOffTheBestRoute() throws Exception {
        // listed nearest first: the best route keeps the list's order
        RouteActivity activity = planned(delivering("114.31,30.50", "114.32,30.50", "114.33,30.50"));
        // Page 1 is QS1011, the second nearest. Choosing it puts it first even though the list's
        // own order is already the best route.
        pager(activity).setCurrentItem(1);
        assertEquals("QS1011", visits(activity).get(0));
    }

    @Test
    public void legsRunBetweenTheOrdersAddresses() throws Exception {
        RouteActivity activity = planned(delivering("114.31,30.50", "114.32,30.50"));
        WalkRouteResult[][] legs = ReflectionHelpers.getField(activity, "distance");
        // 0.01° of longitude on this parallel
        assertEquals(958, legs[1][2].getPaths().get(0).getDistance(), 2);
    }

    @Test
    public void trackWaitsForTheFirstFix() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("orders", threeOrders());
        // No GPS provider is enabled and no location is simulated. After 60 s of looper time, the
        // server must still hold no track point.
        Robolectric.buildActivity(RouteActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(0, server.getTrack("courier01").size());
    }

    @Test
    public void mapRowShowsNothingOfTheOrderBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Order shown = new Order();
        shown.setOrdercode("QS1010");
        Logistics consignee = new Logistics();
        consignee.setConsigneeName("卫先生");
        consignee.setAddr("武汉市洪山区关山一路1号");
        shown.setConsignee(consignee);
        // Binds a plain activity's adapter directly, with no server. One holder is rebound from a
        // full order to an order without consignee, then to a null entry. This checks that each
        // bind clears text left by the previous one.
        RecyclerView.Adapter adapter = new OrderForMapRecycleAdapter(activity, Arrays.asList(shown, new Order(), null));
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1); // no consignee
        assertEquals("", text(row.itemView, R.id.tv_address));
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 2); // no order
        assertEquals("", text(row.itemView, R.id.tv_orderId));
        assertEquals("", text(row.itemView, R.id.tv_name));
    }

    @Test
    public void turnedMapPlansAgain() throws Exception {
        planned(threeOrders());
        // recreate destroys and rebuilds the activity, as a rotation does. The new instance must
        // plan again and show the same first card.
        RouteActivity turned = planned(controller.recreate());
        assertEquals("订单编号：QS1011", shownOrder(turned));
    }

    @Test
    public void twoOrdersAtOneAddress() throws Exception {
        RouteActivity activity = planned(delivering("114.31,30.50", "114.31,30.50"));
        // Two orders at the same point must both stay in the plan.
        assertEquals(2, visits(activity).size());
    }

    @Test
    public void lastOrderDoneClosesTheMapChanged() throws Exception {
        // Signing the only order leaves nothing to visit, so the map should finish with RESULT_OK.
        RouteActivity activity = planned(delivering("114.31,30.50"));
        page(activity).findViewById(R.id.btn_natural_sign).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("closed", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
