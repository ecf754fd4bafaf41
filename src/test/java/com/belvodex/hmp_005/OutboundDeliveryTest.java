/*
 * Exercises the outbound delivery screens with Robolectric: HLOrderWjActivity with its waiting and
 * history tabs, and HLOrderWjActivity_Ad with its download and record-tracing screens, which keep
 * delivery data and failed submits on the device for offline work. Each test deletes the
 * Config.dbName database and signs in, then opens screens by Intent and taps views. After each
 * step it waits with settle, which returns once no task runs and no ProgressDialog shows. answer
 * checks and confirms alert dialogs, and row lays a list out so its rows exist as child views.
 * Shipped quantities are read from the WJ_SELL table of ServerStandIn.
 */
package com.belvodex.hmp_005;

import static com.belvodex.hmp_005.TestSupport.last;
import static com.belvodex.hmp_005.TestSupport.type;
import static com.belvodex.hmp_005.TestSupport.text;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodex.hmp_005.activity.HLOrderWjActivity;
import com.belvodex.hmp_005.activity.HLOrderWjActivity_Ad;
import com.belvodex.hmp_005.activity.HLOrderWjAllDataFgm_Ad;
import com.belvodex.hmp_005.activity.HLOrderWjAlreadyFgm;
import com.belvodex.hmp_005.activity.HLOrderWjAssignDataFgm_Ad;
import com.belvodex.hmp_005.activity.HLOrderWjDownLoadActivity_Ad;
import com.belvodex.hmp_005.activity.HLOrderWjRecentlyRecordFgm_Ad;
import com.belvodex.hmp_005.activity.HLOrderWjTraceActivity_Ad;
import com.belvodex.hmp_005.activity.HLOrderWjUnSyncRecoredFgm_Ad;
import com.belvodex.hmp_005.activity.HLOrderWjWaitFgm;
import com.belvodex.hmp_005.config.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;

/** Outbound delivery shipping: HLOrderWjActivity and HLOrderWjActivity_Ad (with its download and record
 *  screens), opened by Intent after zhangsan signs in. */
@RunWith(RobolectricTestRunner.class)
public class OutboundDeliveryTest {

    @Before
    public void signIn() throws Exception {
        ServerStandIn.start();
        // Deleting the local database first keeps downloaded deliveries and unsynced records from
        // an earlier test out of this one; the offline searches and the trace counts depend on it.
        SQLiteDatabase.deleteDatabase(new File(Config.dbName));
        TestSupport.signIn("zhangsan", "123456");
    }

    @After
    public void stopServer() {
        ServerStandIn.stop();
    }

    @Test
    public void findsADeliveryByScanAndCustomerAndShipsTickedLines() {
        HLOrderWjActivity wj = open(HLOrderWjActivity.class);
        View wait = fragment(wj, HLOrderWjWaitFgm.class).getView();
        wait.findViewById(R.id.btnScanner).performClick();
        Intent scan = shadowOf(wj).getNextStartedActivityForResult().intent;
        // The scanned code is returned with RESULT_OK to the scanner's own Intent and selects
        // delivery 8100001001.
        shadowOf(wj).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barCode", "8100001001"));
        type(wait, R.id.tv_kunnr, "C10001");
        ExpandableListView list = search(wait, R.id.expandlistwaitdata);
        // btn_open_close expands the found delivery, so the flat list counts its group row plus
        // its two line rows.
        wait.findViewById(R.id.btn_open_close).performClick();
        assertEquals(3, list.getCount()); // the delivery and its two lines
        assertEquals("C10001", text(row(list, 0), R.id.tv_KUNNR));

        row(list, 1).findViewById(R.id.ck_wxfh).performClick();
        type(row(list, 1), R.id.edit_LFIMG, "7");
        row(list, 2).findViewById(R.id.ck_wxfh).performClick(); // 6 to ship, 4 picked: 4
        // The total adds the typed 7 to the 4 that the second line takes on its own: 7 + 4 =
        // 11.00.
        assertEquals("11.00", text(wait, R.id.tv_count));
        row(list, 2).findViewById(R.id.btn_submit).performClick();
        // Submitting first asks for confirmation and then shows a success alert; both are answered
        // with the positive button before the test settles.
        answer("确认要提交吗？");
        answer("提交成功");
        settle();

        // The WJ_SELL rows for the delivery come back in line order: 7 from the first line and 4
        // from the second.
        List<Map<String, String>> sold = ServerStandIn.rows("WJ_SELL", ServerStandIn.row("VBELN", "8100001001"));
        assertEquals("7.000", sold.get(0).get("LFIMG"));
        assertEquals("4.000", sold.get(1).get("LFIMG"));
        wait.findViewById(R.id.btn_open_close).performClick(); // reloaded: what is left
        // The reloaded lines show what is left after shipping: 3.0 still to ship on the first line
        // and nothing picked on the second.
        assertEquals("3.0", text(row(list, 1), R.id.tv_LFIMG));
        assertEquals("0.0", text(row(list, 2), R.id.tv_PIKMG));
    }

    @Test
    public void shippingHistoryByCustomerMaterialDeliveryAndDates() {
        HLOrderWjActivity wj = open(HLOrderWjActivity.class);
        // textView2 switches the screen to the history tab.
        wj.findViewById(R.id.textView2).performClick();
        View history = fragment(wj, HLOrderWjAlreadyFgm.class).getView();
        type(history, R.id.tvStartDate, "2026-11-01");
        type(history, R.id.tvEndDate, "2026-12-31");
        type(history, R.id.edit_KUNNR, "C10001");
        ExpandableListView list = search(history, R.id.listalready_data);
        assertEquals(1, list.getCount());
        assertEquals("8100000990", text(row(list, 0), R.id.tv_VBELN));
        // tv_count is compared as text, including its leading zero.
        assertEquals("08", text(history, R.id.tv_count));

        // With the customer cleared, the material alone finds the shipped delivery; adding another
        // delivery number and a later start date then finds none.
        type(history, R.id.edit_KUNNR, "");
        type(history, R.id.edit_MATNR, "M-200300");
        search(history, R.id.listalready_data);
        assertEquals("2026-12-03  14:05:00", text(row(list, 0), R.id.tv_DEL_DATE_TIME));
        type(history, R.id.edit_VBELN, "8100000991");
        type(history, R.id.tvStartDate, "2026-12-04");
        search(history, R.id.listalready_data);
        assertEquals(0, list.getCount());
    }

    @Test
    public void adFindsDeliveryLinesOnlineAndOfflineAfterADownloadAndShipsThem() throws Exception {
        HLOrderWjActivity_Ad ad = open(HLOrderWjActivity_Ad.class);
        // adSearch types the delivery and an early start date into the _Ad screen and returns its
        // line list; each later search refills this same ListView instance.
        ListView lines = adSearch(ad, "8100001001");
        assertEquals(2, lines.getCount());
        assertEquals("M-200100", text(row(lines, 0), R.id.tvItemCode));
        assertEquals("10.0", text(row(lines, 0), R.id.tvCount));
        assertEquals(Color.RED, ((TextView) row(lines, 1).findViewById(R.id.tvStockCount)).getCurrentTextColor());

        // Download opens its own screen, and a search on its all-data tab fetches four records
        // that the offline searches below use.
        ad.findViewById(R.id.btDataDownload).performClick();
        HLOrderWjDownLoadActivity_Ad download = open(HLOrderWjDownLoadActivity_Ad.class, next(ad));
        View all = fragment(download, HLOrderWjAllDataFgm_Ad.class).getView();
        all.findViewById(R.id.recordSearch).performClick();
        settle();
        assertEquals("记录:4条", text(all, R.id.tvJilu));
        // The back button starts HLOrderWjActivity_Ad again by Intent.
        download.findViewById(R.id.qualityRetrunBack).performClick();
        assertEquals(HLOrderWjActivity_Ad.class.getName(), next(download).getComponent().getClassName());

        // The active NetworkInfo is kept so it can be restored later; setting it to null makes the
        // app see no network, and stopping the server makes any remote call fail as well.
        ConnectivityManager network = (ConnectivityManager) ad.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        ServerStandIn.stop();
        // Offline, an empty delivery number lists all four downloaded lines, and a delivery number
        // narrows the list to that delivery's one line.
        assertEquals(4, adSearch(ad, "").getCount());
        adSearch(ad, "8100001002");
        assertEquals(1, lines.getCount());
        assertEquals("M-200300", text(row(lines, 0), R.id.tvItemCode));
        assertEquals("5.0", text(row(lines, 0), R.id.tvStockCount));

        ServerStandIn.start(); // back online: the line found offline ships
        shadowOf(network).setActiveNetworkInfo(online);
        // Selecting the offline-found line and submitting ships its 5 from location 1001, as the
        // new WJ_SELL row shows.
        lines.performItemClick(row(lines, 0), 0, 0);
        ad.findViewById(R.id.btSubmit).performClick();
        settle();
        assertEquals("5.000", last("WJ_SELL").get("LFIMG"));
        assertEquals("1001", last("WJ_SELL").get("FLGOBE"));
        assertEquals(0, lines.getCount()); // searched again: shipped in full
    }

    @Test
    public void adDownloadOfARangeWithoutDeliveriesLeavesNoneForOfflineWork() {
        HLOrderWjActivity_Ad ad = open(HLOrderWjActivity_Ad.class);
        ad.findViewById(R.id.btDataDownload).performClick();
        HLOrderWjDownLoadActivity_Ad download = open(HLOrderWjDownLoadActivity_Ad.class, next(ad));
        View range = fragment(download, HLOrderWjAssignDataFgm_Ad.class).getView();
        type(range, R.id.tvStartDate, "2020-01-01");
        type(range, R.id.tvEndDate, "2020-01-31");
        range.findViewById(R.id.recordSearch).performClick();
        settle();
        shadowOf((ConnectivityManager) ad.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ServerStandIn.stop();
        assertEquals(0, adSearch(ad, "").getCount());
    }

    @Test
    public void adShipsLinesAndResubmitsTheRecordsTheServerDidNotGet() throws Exception {
        HLOrderWjActivity_Ad ad = open(HLOrderWjActivity_Ad.class);
        ListView lines = adSearch(ad, "8100001001");
        lines.performItemClick(row(lines, 0), 0, 0);
        assertEquals("10.0", TestSupport.text(ad, R.id.orderCount));
        ad.findViewById(R.id.btSubmit).performClick();
        settle();
        // The toast carries the material document number returned by the server.
        assertEquals("发货过账成功，物料凭证4900000001", ShadowToast.getTextOfLatestToast());
        assertEquals("10.000", last("WJ_SELL").get("LFIMG"));
        assertEquals("M-200200", text(row(lines, 0), R.id.tvItemCode)); // searched again: line 10 shipped

        lines.performItemClick(row(lines, 0), 0, 0); // 6 to ship, 4 picked
        // With the server stopped but the network still reported, the submit fails and the record
        // is kept on the device as unsynced.
        ServerStandIn.stop();
        ad.findViewById(R.id.btSubmit).performClick();
        settle();
        assertEquals("提交服务器失败，数据已转移到”SAP未同步数据“！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, adSearch(ad, "8100001001").getCount()); // a failed search empties the list view too
        // The server must be running again before the trace screen loads and resubmits.
        ServerStandIn.start();

        ad.findViewById(R.id.btDataTracing).performClick();
        HLOrderWjTraceActivity_Ad trace = open(HLOrderWjTraceActivity_Ad.class, next(ad));
        // records waits for each tab's adapter, because the tabs fill their lists after the screen
        // opens.
        ExpandableListView recent = records(trace, HLOrderWjRecentlyRecordFgm_Ad.class);
        ExpandableListView unsync = records(trace, HLOrderWjUnSyncRecoredFgm_Ad.class);
        assertEquals(1, recent.getCount());
        // The recent tab holds the one successful shipment; child expands its group to read the
        // 10.0 on its line.
        assertEquals("10.0", text(child(recent), R.id.tv_count));
        assertEquals(1, unsync.getCount());
        assertEquals("8100001001", text(row(unsync, 0), R.id.tv_orderNo));
        // Ticking the unsynced delivery and submitting sends the stored 4, and waitFor polls until
        // that tab's list is empty.
        row(unsync, 0).findViewById(R.id.ck_sel).performClick();
        fragment(trace, HLOrderWjUnSyncRecoredFgm_Ad.class).getView().findViewById(R.id.btSubmit).performClick();
        TestSupport.waitFor(() -> unsync.getCount() == 0);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("4.000", last("WJ_SELL").get("LFIMG"));
    }

    @Test
    public void mistakesShowTheirMessages() {
        HLOrderWjActivity wj = open(HLOrderWjActivity.class);
        View wait = fragment(wj, HLOrderWjWaitFgm.class).getView();
        type(wait, R.id.edt_Vbeln, "8100001001");
        ExpandableListView list = search(wait, R.id.expandlistwaitdata);
        wait.findViewById(R.id.btn_open_close).performClick();
        row(list, 2).findViewById(R.id.ck_wxfh).performClick();
        type(row(list, 2), R.id.edit_LFIMG, "5");
        row(list, 2).findViewById(R.id.btn_submit).performClick();
        // A quantity of 5 on a line with 6 to ship and 4 in stock breaks the stock limit, and the
        // alert lists all three bounds.
        answer("行项目号000020的发货数量\n不能小于0.0,\n不能大于任务数：6.0,\n不能大于库存数：4.0.");

        HLOrderWjActivity_Ad ad = open(HLOrderWjActivity_Ad.class);
        // Saving a count with no line selected is refused before any call is made.
        ad.findViewById(R.id.btnSaveCount).performClick();
        assertEquals("请选择一条记录", ShadowToast.getTextOfLatestToast());
        ListView lines = adSearch(ad, "8100001003");
        lines.performItemClick(row(lines, 0), 0, 0);
        ad.findViewById(R.id.btSubmit).performClick();
        settle();
        // 8100001003 has nothing left to ship, so the submit is refused and WJ_SELL keeps its two
        // earlier rows.
        assertEquals("交货单8100001003行项目000010没有可发货的数量", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ServerStandIn.table("WJ_SELL").size()); // nothing shipped
    }

    // ---- helpers ----

    private static <A extends Activity> A open(Class<A> screen) {
        // The default Intent names only the screen class and carries no extras.
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static <A extends Activity> A open(Class<A> screen, Intent intent) {
        // setup runs the activity through create, start and resume and makes it visible; idling
        // the main looper for 100 ms then runs the messages due within that time.
        A a = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return a;
    }

    private static Intent next(Activity a) {
        // Returns null when the activity started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    private static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
        // Returns the first fragment of the given type held by the manager, and throws an
        // AssertionError naming the type when there is none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Types the delivery (and a start date before the data's) on the _Ad screen and searches. */
    private static ListView adSearch(HLOrderWjActivity_Ad ad, String vbeln) {
        View screen = ad.findViewById(android.R.id.content);
        type(screen, R.id.edtOrderNumber, vbeln);
        type(screen, R.id.tvStartDate, "2026-11-01");
        return search(screen, R.id.lvOrder);
    }

    private static <L extends AbsListView> L search(View page, int listId) {
        page.findViewById(R.id.ibOrderSearch).performClick();
        // settle runs before the list is looked up, so the list already holds the answer when it
        // is returned.
        settle();
        return page.findViewById(listId);
    }

    /** The record list of a record tab, once its records are loaded. */
    private static ExpandableListView records(FragmentActivity a, Class<? extends Fragment> tab) {
        ExpandableListView list = fragment(a, tab).getView().findViewById(R.id.expandableListView1);
        // The adapter is set once the tab's records have loaded, so while it is null they are not
        // ready.
        TestSupport.waitFor(() -> list.getExpandableListAdapter() != null);
        return list;
    }

    /** Waits until the answers are in: no task runs and no wait layer shows. */
    private static void settle() {
        TestSupport.finishAsyncTasks();
        TestSupport.waitFor(() -> {
            // Only ProgressDialogs are checked, because answer settles first and then reads an
            // alert that is still showing; waiting on every dialog would never end.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return false;
            return true;
        });
    }

    /** Checks the message of the dialog shown last and taps its positive button. */
    private static void answer(String message) {
        settle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The message text is compared exactly, line breaks included.
        assertEquals(message, shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the tap runs the work the button queued, such as the next dialog.
        shadowOf(getMainLooper()).idle();
    }

    private static View row(AbsListView list, int position) {
        // Idling first applies pending adapter changes. The exact 1080 × 20000 measure and layout
        // make the list tall enough that its rows become children, and getChildAt is offset by the
        // first visible position.
        shadowOf(getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The record row of the first group, opened. */
    private static View child(ExpandableListView list) {
        // In an expanded list's flat positions, 0 is the group and 1 is its first child.
        list.expandGroup(0);
        return row(list, 1);
    }



}
