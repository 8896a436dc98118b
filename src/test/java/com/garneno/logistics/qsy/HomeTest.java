/*
 * Robolectric tests of MainActivity opened as the launcher would open it, after logging in as a
 * courier or a dispatcher. Expected values mostly come from the same v5/smsIndex reply the page
 * shows, fetched again through index(), so the tests follow the server's data, with a few literal
 * checks pinning the fixture. Location-based shift signing needs the permission, an enabled GPS
 * provider and fixes fed in by hand. Clicks go through tap so each one clears the page's 500 ms
 * tap guard.
 */
package com.garneno.logistics.qsy;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.garneno.logistics.qsy.ui.orderrecord.OrderRecordActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page (dashboard, sign in and out of a shift, online state), opened from the launcher. */
public class HomeTest extends QsyTestBase {

    /**
     * Set by openHome and read by text, tiles and the sign helpers, so openHome must run first in
     * each test.
     */
    private MainActivity home;

    private MainActivity openHome(String username) throws Exception {
        loginAs(username, "123456");
        // The launcher intent is expected to land on MainActivity; the cast fails otherwise.
        home = (MainActivity) Screens.launch(Screens.launcher());
        return home;
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private JsonObject index() throws Exception {
        return post("v5/smsIndex", new JsonObject());
    }

    /** The dashboard tiles as shown, "count name", once they show the given first tile. */
    private List<String> tiles(String first) throws Exception {
        final RecyclerView grid = (RecyclerView) home.findViewById(R.id.rv_main_view);
        final List<String> shown = new ArrayList<>();
        waitFor("the dashboard", () -> {
            // Each poll lets the main looper advance 50 ms so the grid can bind its rows, and the
            // list is rebuilt from scratch on every poll.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            shown.clear();
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView t = (TextView) grid.getChildAt(i).findViewById(R.id.tv_text);
                if (t != null) shown.add(t.getText().toString());
            }
            // Waiting for a given first tile, rather than any tile, means the rows read are the
            // ones for the expected role.
            return shown.size() > 0 && shown.get(0).equals(first);
        });
        return shown;
    }

    private static String n(JsonObject index, String key, String name) {
        // For example, receivingCnt 3 gives "3 待接单", the form a tile's text takes.
        return index.get(key).getAsString() + " " + name;
    }

    @Test
    public void courierDashboardShowsTheServersCounts() throws Exception {
        openHome("courier01");
        JsonObject i = index();
        // The courier's first six tiles end in a blank one whose text is a single space.
        assertEquals(Arrays.asList(n(i, "receivingCnt", "待接单"), n(i, "accessCnt", "待派送"), n(i, "sendCnt", "派送中"),
                n(i, "completeCnt", "已完成"), n(i, "cancelingCnt", "已取消"), " "), tiles(n(i, "receivingCnt", "待接单")).subList(0, 6));
        assertEquals("3 待接单", n(i, "receivingCnt", "待接单"));
        assertEquals(i.get("todayCnt").getAsString(), text(R.id.completeCntView));
        assertEquals("￥" + i.get("recvAmount").getAsString(), text(R.id.recvAmountView));
        assertEquals("李骑手", text(R.id.nick_name));
        assertEquals(i.get("pharmNames").getAsString(), text(R.id.pharmacy_name));
        assertEquals("驻扎药店:" + i.get("stationPharm").getAsString(), text(R.id.annocement));
    }

    @Test
    public void dispatcherDashboardHasSixTilesAndNoShift() throws Exception {
        openHome("disp01");
        JsonObject i = index();
        // A dispatcher's grid has exactly six tiles with 待分配 first, and the shift bar, pharmacy
        // item and announcement are hidden.
        assertEquals(Arrays.asList(n(i, "waitingCnt", "待分配"), n(i, "receivingCnt", "待配送接单"), n(i, "accessCnt", "待派送"),
                n(i, "sendCnt", "派送中"), n(i, "completeCnt", "已完成"), n(i, "cancelingCnt", "已取消")), tiles(n(i, "waitingCnt", "待分配")));
        assertEquals("4 待分配", n(i, "waitingCnt", "待分配"));
        assertEquals(View.GONE, home.findViewById(R.id.bottom_button).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.item_select_pharmacy).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.annocement_layout).getVisibility());
    }

    @Test
    public void tileOpensItsList() throws Exception {
        openHome("courier01");
        tiles(n(index(), "receivingCnt", "待接单"));
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.rv_main_view);
        // The third tile opens the order list on page 2, so here a tile's place in the grid is the
        // list's page index.
        grid.getChildAt(2).performClick();
        Intent list = Screens.nextScreen();
        assertEquals(OrderRecordActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("pageIndex", -1));
    }

    @Test
    public void courierSignsInAndOutOfAShift() throws Exception {
        openHomeWithGps("courier02");
        // This courier starts unsigned, so the page offers the sign-in prompt by itself.
        waitFor("the sign-in prompt", () -> home.signDialog.isShowing());
        assertEquals("是否上班签到?", ((TextView) home.signDialog.findViewById(R.id.notice_info)).getText().toString());
        assertEquals("暂无驻扎药店", text(R.id.annocement));
        tap(home.signDialog.findViewById(R.id.sign));
        // The first tap on the prompt starts locating; the prompt reopens once a fix arrives, and
        // the second tap signs in.
        located(R.id.signed);
        tap(home.signDialog.findViewById(R.id.sign));
        waitFor("signed in", () -> "上班签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", index().get("currStatus").getAsString());
        // the shift is not the online state: both the toolbar and the server keep 离线
        assertEquals("离线", text(R.id.login_state));
        // Signing in changes currStatus only; isOnline stays "03", the value shown with 离线.
        assertEquals("03", index().get("isOnline").getAsString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.unsigned).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.signed).getVisibility());

        tap(home.findViewById(R.id.unsigned));
        waitFor("signed out", () -> "下班签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", index().get("currStatus").getAsString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.signed).getVisibility());
    }

    @Test
    public void signedInCourierIsAskedToSignOut() throws Exception {
        openHomeWithGps("courier01");
        waitFor("the home page", () -> "李骑手".equals(text(R.id.nick_name)));
        tap(home.findViewById(R.id.unsigned));
        // For a signed-in courier the same prompt asks to sign out.
        located(R.id.unsigned);
        assertEquals("是否下班签到?", ((TextView) home.signDialog.findViewById(R.id.notice_info)).getText().toString());
    }

    @Test
    public void declinedSignInPromptStaysClosed() throws Exception {
        openHome("courier02");
        waitFor("the sign-in prompt", () -> home.signDialog.isShowing());
        tap(home.signDialog.findViewById(R.id.not_sign));
        ((TextView) home.findViewById(R.id.nick_name)).setText("");
        // The name is blanked first so the wait below can only succeed after updateMainFragment
        // has refreshed the page.
        home.updateMainFragment();
        waitFor("the home page again", () -> "王骑手".equals(text(R.id.nick_name)));
        // The refresh does not reopen a prompt the user declined.
        assertFalse(home.signDialog.isShowing());
    }

    @Test
    public void signBeforeLocationIsAllowedAsksForIt() throws Exception {
        openHome("courier02");
        waitFor("the home page", () -> "王骑手".equals(text(R.id.nick_name)));
        tap(home.findViewById(R.id.signed));
        // Without the location permission, tapping sign shows this toast instead of locating.
        assertEquals("请打开定位权限", ShadowToast.getTextOfLatestToast());
    }

    /** The home page with the location permission given and GPS on. */
    private void openHomeWithGps(String user) throws Exception {
        // Both location permissions and an enabled GPS provider are set before the page opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        openHome(user);
    }

    /** The sign prompt once located; no cell or Wi-Fi here, so locating may fail first, and the user taps the drawer button again. */
    private void located(int button) throws Exception {
        waitFor("the located prompt", () -> {
            // A fresh fix is fed on each poll, and the looper is given a second to act on it.
            gpsFix();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // On a failed locate the toast is cleared, so the next failure is seen anew, and the
            // button is tapped again as a user would.
            if ("定位失败，请重试".equals(ShadowToast.getTextOfLatestToast())) {
                ShadowToast.reset();
                tap(home.findViewById(button));
            }
            return home.signDialog.isShowing();
        });
    }

    /** A tap a moment after the last one: MainActivity ignores taps less than 500 ms apart (by the wall clock). */
    private static void tap(View v) throws InterruptedException {
        // 600 ms of real time is slept because the guard reads the wall clock, which idling the
        // looper does not move.
        Thread.sleep(600);
        v.performClick();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A GPS fix as a receiver gives it: AMap takes a fix without satellites, or without altitude, speed and bearing, as mocked. */
    private static void gpsFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5050);
        fix.setLongitude(114.4100);
        fix.setAccuracy(5);
        fix.setAltitude(25);
        // The fix is stamped with the current time so it reads as current.
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        // Eight satellites in the extras, with altitude and accuracy set, make the fix look like
        // one from a receiver.
        extras.putInt("satellites", 8);
        fix.setExtras(extras);
        shadowOf(locationManager()).simulateLocation(fix);
    }

    @Test
    public void courierGoesOfflineAndOnline() throws Exception {
        openHome("courier01");
        waitFor("the home page", () -> "李骑手".equals(text(R.id.nick_name)));
        assertEquals("在线", text(R.id.login_state));
        choose(R.id.close);
        waitFor("offline", () -> "离线".equals(text(R.id.login_state)));
        // The server reports "03" while offline and "02" once online again.
        assertEquals("03", index().get("isOnline").getAsString());
        choose(R.id.open);
        waitFor("online", () -> "在线".equals(text(R.id.login_state)));
        assertEquals("02", index().get("isOnline").getAsString());
    }

    @Test
    public void backToHomeFromSettings() throws Exception {
        openHome("courier01");
        waitFor("the home page", () -> "李骑手".equals(text(R.id.nick_name)));
        tap(home.findViewById(R.id.item_setting));
        // The online-state switch is hidden on the settings page and must come back with the home
        // page.
        assertEquals(View.GONE, home.findViewById(R.id.login_state).getVisibility());
        tap(home.findViewById(R.id.item_main));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, home.findViewById(R.id.login_state).getVisibility());
        // Returning also reloads the announcement line from the server's stationPharm.
        assertEquals("驻扎药店:" + index().get("stationPharm").getAsString(), text(R.id.annocement));
    }

    private void choose(int item) {
        home.findViewById(R.id.login_state).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the chosen item instead of clicking a menu row.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }
}
