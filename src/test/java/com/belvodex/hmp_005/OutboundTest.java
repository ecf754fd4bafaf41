/*
 * Drives the outbound shipping and receiving screens with Robolectric. openMenu signs in, taps the
 * menu item on MasterActivity's grid and opens the screen it starts. The tests then fill filters,
 * search, open detail screens from tapped rows, set storage locations one by one or with batchSet,
 * and submit. settle finishes async tasks and waits until the latest dialog is gone or hidden, and
 * steps that call the server are followed by it. Outcomes are checked in toasts, in the lists on
 * screen and in the WF_LIKP, WF_LIPS, WS_RECEIPT and WS_RECEIPT_ITEM tables of ServerStandIn,
 * which starts and stops around each test.
 */
package com.belvodex.hmp_005;

import static com.belvodex.hmp_005.TestSupport.last;
import static com.belvodex.hmp_005.TestSupport.type;
import static com.belvodex.hmp_005.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodex.hmp_005.activity.HLOrderWfActivity;
import com.belvodex.hmp_005.activity.HLOrderWsActivity;
import com.belvodex.hmp_005.activity.MasterActivity;
import com.belvodex.hmp_005.activity.WfAlreadyFgm;
import com.belvodex.hmp_005.activity.WfWaitFgm;
import com.belvodex.hmp_005.activity.WfWaitInfoActivity;
import com.belvodex.hmp_005.activity.WsAlreadyFgm;
import com.belvodex.hmp_005.activity.WsWaitFgm;
import com.belvodex.hmp_005.activity.WsWaitInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import standin.ServerStandIn;

/** Menus M07 (outbound shipping) and M08 (outbound receiving), signed in as zhangsan. */
@RunWith(RobolectricTestRunner.class)
public class OutboundTest {

    @Before
    public void startServer() throws Exception {
        ServerStandIn.start();
    }

    @After
    public void stopServer() {
        ServerStandIn.stop();
    }

    @Test
    public void findOpenOrderSetLinesOneByOneAndInBatchAndShip() {
        HLOrderWfActivity wf = openMenu("HMP_005_M07", HLOrderWfActivity.class);
        View wait = fragment(wf, WfWaitFgm.class).getView();
        type(wait, R.id.tv_kunnr, "1010");
        type(wait, R.id.tvStartDate, "2026-11-01");
        ListView orders = search(wait, R.id.mListView);
        assertEquals(1, orders.getCount()); // 4500000702..704 are shipped in full
        type(wait, R.id.tv_kunnr, "");
        // With the plant cleared, the order number alone finds 4500000701, and the same list view
        // is refilled.
        type(wait, R.id.autotv_Vbeln, "4500000701");
        search(wait, R.id.mListView);
        assertEquals("4500000701", text(row(orders, 0), R.id.tv_ebeln));

        // Tapping the order row starts WfWaitInfoActivity, and that started Intent is used to
        // build the detail screen.
        orders.performItemClick(row(orders, 0), 0, 0);
        WfWaitInfoActivity info = Robolectric.buildActivity(WfWaitInfoActivity.class, next(wf)).setup().get();
        settle();
        ListView lines = info.findViewById(R.id.mylistview);
        assertEquals(2, lines.getCount());
        assertEquals("3.0", text(row(lines, 1), R.id.edit_LFIMG)); // open 4, only 3 in stock
        // one by one: tick line 10, ship 4 of it
        row(lines, 0).findViewById(R.id.ck_wxfh).performClick();
        // A lone "." is typed before 0.5; the total follows each edit with two decimals, 0.50 and
        // then 4.00.
        type(row(lines, 0), R.id.edit_LFIMG, ".");
        type(row(lines, 0), R.id.edit_LFIMG, "0.5");
        assertEquals("0.50", TestSupport.text(info, R.id.tv_count));
        type(row(lines, 0), R.id.edit_LFIMG, "4");
        assertEquals("4.00", TestSupport.text(info, R.id.tv_count));
        // in batch: all lines, storage location 1001
        info.findViewById(R.id.cb_selectall).performClick();
        batchSet(info, "1001");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Sending creates a delivery; its toast shows the new VBELN and FMBLNR joined by two
        // spaces, and both values are read back from WF_LIKP.
        info.findViewById(R.id.btn_send).performClick();
        settle();

        Map<String, String> delivery = last("WF_LIKP");
        assertEquals("4500000701", delivery.get("EBELN"));
        assertEquals(delivery.get("VBELN") + "  " + delivery.get("FMBLNR"), ShadowToast.getTextOfLatestToast());
        // The last WF_LIPS row holds the 3 of the second line, the amount that was in stock.
        assertEquals("3.000", last("WF_LIPS").get("WAMNG"));
        assertEquals("6.0", text(row(lines, 0), R.id.edit_LFIMG)); // reloaded: 10 - 4 still open

        // the delivery now waits for receiving
        HLOrderWsActivity ws = openMenu("HMP_005_M08", HLOrderWsActivity.class);
        View inbound = fragment(ws, WsWaitFgm.class).getView();
        type(inbound, R.id.edt_Vbeln, delivery.get("VBELN"));
        // The new delivery is found on the receiving screen by its number.
        assertEquals("4500000701", text(row(search(inbound, R.id.mListView), 0), R.id.tv_ebeln));
    }

    @Test
    public void aSearchAnsweredAfterItsPageIsGoneDoesNotCrash() {
        HLOrderWfActivity wf = openMenu("HMP_005_M07", HLOrderWfActivity.class);
        WfWaitFgm page = fragment(wf, WfWaitFgm.class);
        type(page.getView(), R.id.autotv_Vbeln, "4500000701");
        ServerStandIn.stop();
        // With the server stopped, the search fails; removing the page with commitNow before
        // settling makes the failure arrive after the fragment is gone, and settle must still
        // return.
        page.getView().findViewById(R.id.ibOrderSearch).performClick();
        wf.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        settle(); // the failed call's message has no screen to go to; its wait layer still closes
    }

    @Test
    public void shippingHistoryShowsLinesAndResendsAFailedGoodsIssue() {
        HLOrderWfActivity wf = openMenu("HMP_005_M07", HLOrderWfActivity.class);
        // textView2 switches the screen to the history tab.
        wf.findViewById(R.id.textView2).performClick();
        View history = fragment(wf, WfAlreadyFgm.class).getView();
        type(history, R.id.edt_Vbeln, "4500000704");
        type(history, R.id.tvStartDate, "2026-11-01");
        ExpandableListView groups = search(history, R.id.expandlistwaitdata);
        assertEquals(2, groups.getCount());
        // Without the fail filter, the order's two deliveries are listed, and the first shows no
        // resend button.
        assertEquals(View.GONE, row(groups, 0).findViewById(R.id.btn_resend).getVisibility());

        type(history, R.id.edt_Vbeln, "");
        search(history, R.id.expandlistwaitdata);
        // A search with neither an order number nor a plant is refused with a toast, and the list
        // is emptied as well.
        assertEquals("请输入交货工厂", ShadowToast.getTextOfLatestToast());
        assertEquals(0, groups.getCount()); // no stale group left to expand
        type(history, R.id.tv_kunnr, "1010");
        // With plant 1010 and cb_fail ticked, the search finds the one failed delivery,
        // 8000000901.
        history.findViewById(R.id.cb_fail).performClick();
        search(history, R.id.expandlistwaitdata);
        assertEquals(1, groups.getCount());
        assertEquals("8000000901", text(row(groups, 0), R.id.tv_vbeln));
        // Expanding loads the group's lines, so settle runs before the child at flat position 1 is
        // read.
        groups.expandGroup(0);
        settle();
        assertEquals("M-100400", text(row(groups, 1), R.id.tv_MATNR));
        assertEquals("8.0", text(row(groups, 1), R.id.tv_LABST)); // stock came in since

        // Resend posts the goods issue again; showedToast looks at every toast shown, not just the
        // latest, and WF_LIKP then holds a non-empty FMBLNR.
        row(groups, 0).findViewById(R.id.btn_resend).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("重新发货成功"));
        assertFalse(ServerStandIn.rows("WF_LIKP", ServerStandIn.row("VBELN", "8000000901")).get(0).get("FMBLNR").isEmpty());
        assertEquals(0, groups.getCount()); // searched again for failed ones
    }

    @Test
    public void findInboundDeliveryAndReceiveIt() {
        HLOrderWsActivity ws = openMenu("HMP_005_M08", HLOrderWsActivity.class);
        View inbound = fragment(ws, WsWaitFgm.class).getView();
        // Plant 1120 has two deliveries waiting, and row 0 is 8000000902.
        type(inbound, R.id.edt_kunnr, "1120");
        ListView deliveries = search(inbound, R.id.mListView);
        assertEquals(2, deliveries.getCount());
        assertEquals("8000000902", text(row(deliveries, 0), R.id.tv_vbeln));
        deliveries.performItemClick(row(deliveries, 0), 0, 0);
        Intent open = next(ws);
        // The Intent is kept so the detail screen's result can be returned to ws later.
        WsWaitInfoActivity info = Robolectric.buildActivity(WsWaitInfoActivity.class, open).setup().get();
        settle();
        ListView lines = info.findViewById(R.id.mylistview);
        assertEquals(2, lines.getCount());

        batchSet(info, "2001");
        type(row(lines, 1), R.id.edit_lgort, "2002");
        type(row(lines, 0), R.id.edit_beizhu, "外箱破损一个");
        info.findViewById(R.id.btn_receipt).performClick();
        settle();

        assertEquals("收货成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lines.getCount());
        // The receipt header keeps the memo typed on the first line, its last item has 2002, and
        // the delivery's SMBLNR in WF_LIKP is set to the receipt's MBLNR.
        Map<String, String> receipt = last("WS_RECEIPT");
        assertEquals("8000000902", receipt.get("VBELN"));
        assertEquals("外箱破损一个", receipt.get("RECEIPT_MEMO"));
        assertEquals("2002", last("WS_RECEIPT_ITEM").get("LGORT"));
        assertEquals(receipt.get("MBLNR"), ServerStandIn.rows("WF_LIKP", ServerStandIn.row("VBELN", "8000000902")).get(0).get("SMBLNR"));

        // Back finishes the detail screen, and handing its result Intent to ws by hand makes the
        // list search again.
        info.findViewById(R.id.iv_back).performClick();
        shadowOf(ws).receiveResult(open, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        settle();
        assertEquals(1, deliveries.getCount()); // searched again: only 8000000903 is left
        // offline, a search empties the list on screen
        shadowOf((ConnectivityManager) ws.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search(inbound, R.id.mListView);
        assertEquals("请确认网络已连接", ShadowToast.getTextOfLatestToast());
        assertEquals(0, deliveries.getCount());
    }

    @Test
    public void receivingHistoryResubmitsAFailedLine() {
        HLOrderWsActivity ws = openMenu("HMP_005_M08", HLOrderWsActivity.class);
        ws.findViewById(R.id.textView2).performClick();
        View history = fragment(ws, WsAlreadyFgm.class).getView();
        // Both receipts of the order are listed; with cb_fail ticked only the failed one remains,
        // with its exception area shown.
        type(history, R.id.edt_ebeln, "4500000704");
        type(history, R.id.tvStartDate, "2026-11-01");
        ExpandableListView groups = search(history, R.id.expandlistwaitdata);
        assertEquals(2, groups.getCount());
        history.findViewById(R.id.cb_fail).performClick();
        search(history, R.id.expandlistwaitdata);
        assertEquals(1, groups.getCount());
        assertEquals(View.VISIBLE, row(groups, 0).findViewById(R.id.lin_exception).getVisibility());
        groups.expandGroup(0);
        settle();
        assertEquals("M-100700", text(row(groups, 1), R.id.tv_MATNR));

        // Submitting the child line receives it again: WS_RECEIPT gets a row for 8000000903, and
        // the refreshed group list is empty.
        row(groups, 1).findViewById(R.id.btn_submit).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("收货成功"));
        assertEquals("8000000903", last("WS_RECEIPT").get("VBELN"));
        assertEquals(0, groups.getCount()); // the failed receipt holds no line now
    }

    @Test
    public void shippingMistakesShowTheirMessages() {
        HLOrderWfActivity wf = openMenu("HMP_005_M07", HLOrderWfActivity.class);
        View wait = fragment(wf, WfWaitFgm.class).getView();
        type(wait, R.id.tv_kunnr, "1010");
        type(wait, R.id.tvStartDate, "2026-11-01");
        ListView orders = search(wait, R.id.mListView);
        type(wait, R.id.tv_kunnr, "");
        // With the plant cleared and no order number, the search is refused and the rows of the
        // earlier search are removed.
        search(wait, R.id.mListView);
        assertEquals("请输入交货工厂", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders.getCount()); // no stale row left to tap

        // The detail screen is built directly from an Intent with ebeln and bedat extras, skipping
        // the order list.
        WfWaitInfoActivity info = Robolectric.buildActivity(WfWaitInfoActivity.class,
                new Intent().putExtra("ebeln", "4500000701").putExtra("bedat", "20261210")).setup().get();
        settle();
        ListView lines = info.findViewById(R.id.mylistview);
        row(lines, 0).findViewById(R.id.ck_wxfh).performClick();
        type(row(lines, 0), R.id.edt_LGORT, "");
        // An empty location is caught before any call is made; 1009 passes that check and is then
        // refused by the server.
        info.findViewById(R.id.btn_send).performClick();
        assertEquals("请设置发货仓库", ShadowToast.getTextOfLatestToast());
        type(row(lines, 0), R.id.edt_LGORT, "1009");
        info.findViewById(R.id.btn_send).performClick();
        settle();
        assertEquals("库存地点 1009 在工厂 1010 中不存在", ShadowToast.getTextOfLatestToast());
        // WF_LIKP keeps its four rows, so neither send created a delivery.
        assertEquals(4, ServerStandIn.table("WF_LIKP").size()); // nothing shipped
    }

    @Test
    public void receivingMistakesShowTheirMessages() {
        // This test opens the detail screen directly instead of through openMenu, so it signs in
        // itself.
        TestSupport.signIn("zhangsan", "123456");
        WsWaitInfoActivity info = Robolectric.buildActivity(WsWaitInfoActivity.class,
                new Intent().putExtra("ebeln", "4500000703").putExtra("vbeln", "8000000902")).setup().get();
        settle();
        ListView lines = info.findViewById(R.id.mylistview);
        type(row(lines, 0), R.id.edit_lgort, "");
        info.findViewById(R.id.btn_receipt).performClick();
        assertEquals("请输入收货仓库", ShadowToast.getTextOfLatestToast());
        type(row(lines, 0), R.id.edit_lgort, "1001"); // 1001 is the shipping plant's
        info.findViewById(R.id.btn_receipt).performClick();
        settle();
        // The error names 1120, and the screen keeps both lines while WS_RECEIPT keeps its two
        // rows.
        assertEquals("库存地点 1001 在工厂 1120 中不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(2, lines.getCount());
        assertEquals(2, ServerStandIn.table("WS_RECEIPT").size());
    }

    // ---- helpers ----

    /** Signs in, taps the menu on the home screen and opens the screen it starts. */
    private static <A extends Activity> A openMenu(String menuId, Class<A> screen) {
        // signIn returns the Intent for the home screen, and the screen is built from it; its menu
        // grid loads asynchronously, so tasks are finished before the grid is read.
        MasterActivity home = Robolectric.buildActivity(MasterActivity.class,
                TestSupport.signIn("zhangsan", "123456")).setup().get();
        TestSupport.finishAsyncTasks();
        GridView grid = home.findViewById(R.id.menugridview);
        // The grid items are Maps, compared by their MenuID entry, and every position that matches
        // is clicked.
        for (int i = 0; i < grid.getCount(); i++)
            if (menuId.equals(((Map<?, ?>) grid.getItemAtPosition(i)).get("MenuID"))) grid.performItemClick(null, i, i);
        Intent intent;
        // Home may start other screens first, so started Intents are taken in turn until one names
        // the wanted class; next throws once none are left.
        do {
            intent = next(home);
        } while (!intent.getComponent().getClassName().equals(screen.getName()));
        A a = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a;
    }

    private static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Throwing here instead of returning null gives a clear error when a tap started nothing.
        if (i == null) throw new AssertionError("nothing started");
        return i;
    }

    private static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the search button of a filter page and waits for the answer; returns the page's list. */
    private static <L extends AbsListView> L search(View page, int listId) {
        page.findViewById(R.id.ibOrderSearch).performClick();
        // page is a fragment's root view, so the search button and the list are looked up inside
        // it.
        settle();
        return page.findViewById(listId);
    }

    /** Waits until the answers are in: no task runs and the screen's wait layer is gone. */
    private static void settle() {
        TestSupport.finishAsyncTasks();
        // Only the most recent dialog is checked, and the screen's wait layer is taken to be that
        // dialog; no dialog at all counts as settled.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The view of a list position, laid out so that every row exists. */
    private static View row(AbsListView list, int position) {
        // Idling applies pending adapter changes, and the exact 1080 × 20000 measure and layout
        // make the rows into children that getChildAt can reach once it is offset by the first
        // visible position.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The batch dialog: types a storage location and taps 确定. */
    private static void batchSet(Activity a, String lgort) {
        // btn_setfgobe opens the dialog; the code presses its negative button, which the test
        // expects to apply the location, and idling runs the work that button queued.
        a.findViewById(R.id.btn_setfgobe).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.edt_setfgobe)).setText(lgort);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }



}
