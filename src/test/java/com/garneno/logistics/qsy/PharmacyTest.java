/*
 * Drives the pharmacy-selection screens under Robolectric against the shared test server, with
 * each test signed in as courier01. Typing a keyword fills a suggestion list. Clicking a
 * suggestion loads the pharmacies near it, whose rows toggle on click. The confirm button saves
 * the ticked set, which the first test checks both in the drawer header and through a direct
 * smsIndex request. Other tests cover a keyword with no match, confirming with nothing ticked, and
 * picking the stationed pharmacy in the dialog opened from the home notice.
 */
package com.garneno.logistics.qsy;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garneno.logistics.qsy.data.Pharmacy;
import com.garneno.logistics.qsy.ui.NoticeDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Choose the served pharmacies and the stationed pharmacy. */
public class PharmacyTest extends QsyTestBase {

    /**
     * Logs in with a real request before launching, so the activity starts with a session. The
     * wait ends once the header name is non-empty, which shows the home data has come back from
     * the server.
     */
    private Activity home() throws Exception {
        loginAs("courier01", "123456");
        Activity activity = Screens.launch(Screens.launcher());
        waitFor("the home page", () -> nav(activity).getText().length() > 0);
        return activity;
    }

    /**
     * Holds the drawer header's pharmacy text. When several pharmacies are served, the first test
     * expects their names joined by commas.
     */
    private static TextView nav(Activity activity) {
        return (TextView) activity.findViewById(R.id.navigation_view).findViewById(R.id.pharmacy_name);
    }

    /**
     * The adapter stays null until suggestions arrive. The waits and the no-match test depend on
     * that.
     */
    private static ListView suggestions(Activity activity) {
        return (ListView) activity.findViewById(R.id.search_pharmacy_content).findViewById(R.id.container);
    }

    /**
     * Clicks the first row whose full or short name equals the given name, passing the position as
     * the item id. If no row matches, it throws AssertionError, so a missing pharmacy fails right
     * here. Every item in the adapter is cast to Pharmacy.
     */
    private static void clickRow(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Pharmacy p = (Pharmacy) adapter.getItem(i);
            if (name.equals(p.getPharmName()) || name.equals(p.getShortName())) {
                // The row view comes from the adapter with no convert view, so the click does not
                // depend on which rows the ListView has laid out.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Idling runs the work the click queued, so the selection screen is showing before the test
     * types into it.
     */
    private Activity openSelectPharmacy() throws Exception {
        Activity activity = home();
        activity.findViewById(R.id.item_select_pharmacy).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void searchChooseAndBindTwoPharmacies() throws Exception {
        // Setting the search text starts the search, and this keyword must yield exactly one
        // suggestion.
        final Activity activity = openSelectPharmacy();
        ((EditText) activity.findViewById(R.id.search_et)).setText("武昌");
        waitFor("the suggestion", () -> suggestions(activity).getAdapter() != null);
        assertEquals(1, suggestions(activity).getAdapter().getCount());
        clickRow(suggestions(activity), "好药师大药房(武昌店)");
        final ListView near = (ListView) activity.findViewById(R.id.near_pharmacy_list);
        waitFor("the pharmacies near it", () -> near.getAdapter() != null);
        assertEquals(3, near.getAdapter().getCount()); // the three in 武汉市, not the two in 黄石市
        clickRow(near, "好药师大药房(光谷店)"); // bound before: untick
        // One pre-bound pharmacy has been unticked and the searched one ticked. The selection is
        // now the other pre-bound pharmacy plus the new one, the set both checks below expect.
        clickRow(near, "好药师大药房(武昌店)");
        activity.findViewById(R.id.btn_order_sure).performClick();
        // Compared as sets, because the order of names in the header is not asserted.
        final Set<String> names = new HashSet<>(Arrays.asList("好药师大药房(江汉店)", "好药师大药房(武昌店)"));
        waitFor("the home page with the new names",
                () -> names.equals(new HashSet<>(Arrays.asList(nav(activity).getText().toString().split(",")))));
        // The server's record must agree: pharmIds is a comma-separated id list, and it should
        // hold the ids of the two chosen pharmacies.
        JsonObject index = post("v5/smsIndex", new JsonObject());
        assertEquals(new HashSet<>(Arrays.asList("P002", "P003")),
                new HashSet<>(Arrays.asList(index.get("pharmIds").getAsString().split(","))));
    }

    @Test
    public void keywordWithNoMatchShowsNothing() throws Exception {
        final Activity activity = openSelectPharmacy();
        ((EditText) activity.findViewById(R.id.search_et)).setText("不存在的药店");
        // waitFor cannot prove that nothing happens. Instead the looper is pumped for a fixed 1.5
        // s so any reply would already be handled, and then the list must still have no adapter
        // and the nearby section must stay hidden.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNull(suggestions(activity).getAdapter());
        assertEquals(View.GONE, activity.findViewById(R.id.near_pharmacy).getVisibility());
    }

    @Test
    public void confirmWithNothingTickedAsksForOne() throws Exception {
        final Activity activity = openSelectPharmacy();
        ((EditText) activity.findViewById(R.id.search_et)).setText("武昌");
        waitFor("the suggestion", () -> suggestions(activity).getAdapter() != null);
        clickRow(suggestions(activity), "好药师大药房(武昌店)");
        final ListView near = (ListView) activity.findViewById(R.id.near_pharmacy_list);
        waitFor("the pharmacies near it", () -> near.getAdapter() != null);
        // Unticking both pre-bound pharmacies leaves nothing selected. Confirming should then only
        // show the toast asking for at least one pharmacy.
        clickRow(near, "好药师大药房(光谷店)");
        clickRow(near, "好药师大药房(江汉店)");
        activity.findViewById(R.id.btn_order_sure).performClick();
        assertEquals("请至少选择一个药店", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickStationedPharmacy() throws Exception {
        final Activity activity = home();
        final TextView notice = (TextView) activity.findViewById(R.id.annocement);
        // The home notice names the current stationed pharmacy. Clicking its layout opens a
        // NoticeDialog listing the choices.
        assertEquals("驻扎药店:好药师大药房(光谷店)", notice.getText().toString());
        activity.findViewById(R.id.annocement_layout).performClick();
        waitFor("the stationed-pharmacy dialog", () -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Matched by short name, which clickRow also accepts.
        clickRow((ListView) dialog.findViewById(R.id.notice_pharmacy_list), "江汉店");
        dialog.findViewById(R.id.notice_sure).performClick();
        waitFor("the dashboard with the new stationed pharmacy",
                () -> "驻扎药店:好药师大药房(江汉店)".equals(notice.getText().toString()));
        // After confirming, the notice shows the newly chosen pharmacy and the dialog has closed.
        assertEquals(false, dialog.isShowing());
    }
}
