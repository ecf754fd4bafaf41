/*
 * Drives the factory-order receiving screen end to end under Robolectric. Before each test
 * ServerStandIn is started and the local database is deleted, so each test begins with an empty
 * local store. Helpers wrap the user's steps: open signs in and builds the screen, search types
 * plant and dates and runs the query, count ticks a row and saves a quantity, and submit taps
 * submit and confirms. Tests then check three places: the list rows on screen, the rows
 * ServerStandIn holds for the ERP, and the receipts HLRecOrderServiceImpl reads from the local
 * database. The trace screen's tabs are reached through next and read with records, which waits
 * for their background load.
 */
package com.belvodex.hmp_005;

import static com.belvodex.hmp_005.TestSupport.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodex.hmp_005.activity.HLOrderRecActivity;
import com.belvodex.hmp_005.activity.HLOrderRecAllDataFgmActivity;
import com.belvodex.hmp_005.activity.HLOrderRecAssignDataFgmActivity;
import com.belvodex.hmp_005.activity.HLOrderRecDownLoadActivity;
import com.belvodex.hmp_005.activity.HLOrderRecRecentlyRecordFgmActivity;
import com.belvodex.hmp_005.activity.HLOrderRecTraceActivity;
import com.belvodex.hmp_005.activity.HLOrderRecUnSyncRecoredFgmActivity;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.config.Config;
import com.belvodex.hmp_005.service.impl.HLRecOrderServiceImpl;
import com.belvodex.hmp_005.vo.entity.HLRecEkpoEntity;
import com.belvodex.hmp_005.vo.entity.HLRecEkpoRcEntity;
import com.tt.android.util.TTStringUtil;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;

/** Menu M03: receiving factory orders (lines shipped by the group's other plants into my warehouses). */
@RunWith(RobolectricTestRunner.class)
public class FactoryReceiptTest {

    @Before
    public void setUp() throws Exception {
        ServerStandIn.start();
        // Deleting the app's database file means every test starts with no downloaded lines and no
        // kept receipts, so counts such as two local receipts or an empty failed tab depend only
        // on that test.
        SQLiteDatabase.deleteDatabase(new File(Config.dbName));
        // Common.mapUsername and HLRecEkpoEntity.MATNR_EBELP are static, and statics keep what an
        // earlier test left in the same run, so both are set back before each test; the first test
        // expects the list to open in material order.
        Common.mapUsername = "";
        HLRecEkpoEntity.MATNR_EBELP = true;
    }

    @After
    public void tearDown() {
        ServerStandIn.stop();
    }

    /** Signs in and opens the screen as the home screen's menu M03 does. */
    private static HLOrderRecActivity open() {
        // Signs in first, because the screen is then built straight from an intent instead of
        // through the home screen's menu grid.
        TestSupport.signIn("zhangsan", "123456");
        return Robolectric.buildActivity(HLOrderRecActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HLOrderRecActivity.class)).setup().get();
    }

    /**
     * Reads the intent the given screen started last, checks that it targets the expected class,
     * and builds and runs that screen through setup; if nothing was started the intent is null and
     * the call on it fails.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }


    /**
     * Runs the pending background tasks after the click, so search results or the outcome of a
     * save are on screen before the caller reads them.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.finishAsyncTasks();
    }

    private static void confirm() {
        // Always answers the newest alert dialog, so it must be called right after the step that
        // shows the dialog to be confirmed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.finishAsyncTasks();
    }

    /** Types the delivering plant and the delivery dates of the lines sought, and searches. */
    private static ListView search(HLOrderRecActivity a, String plant) {
        set(a, R.id.werks, plant);
        set(a, R.id.tvStartDate, "2026-01-01");
        set(a, R.id.tvEndDate, "2026-12-31");
        // Plant and both dates are typed straight into the views instead of through a picker; an
        // empty plant makes the screen refuse the search, as the last test shows.
        click(a, R.id.ibOrderSearch);
        return a.findViewById(R.id.lvOrder);
    }

    private static View row(ListView lv, int position, boolean tap) {
        // Asks the adapter for a new row view with nothing to reuse, so the row shows the
        // adapter's current data; when tap is true that view goes to performItemClick with its
        // position as id.
        View v = lv.getAdapter().getView(position, null, lv);
        if (tap) lv.performItemClick(v, position, position);
        return v;
    }

    /** "order/line" of each row, as the list shows them. */
    private static List<String> lines(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = row(lv, i, false);
            // Joins order and line number with a slash, the form the tests compare against, such
            // as 4500001001/00020.
            out.add(text(v, R.id.tvEBELN) + "/" + text(v, R.id.tvEBELP));
        }
        return out;
    }

    /** Ticks the row of a line and saves the typed quantity for it; returns the row. */
    private static View count(HLOrderRecActivity a, ListView lv, String line, String qty) {
        // The line must be listed: otherwise indexOf gives -1 and asking the adapter for row -1
        // fails. The row is tapped, the typed quantity saved, and a fresh row view returned so
        // tvCount shows the saved value, e.g. 25.0 after typing 25.
        int i = lines(lv).indexOf(line);
        row(lv, i, true);
        set(a, R.id.orderCount, qty);
        click(a, R.id.btnSaveCount);
        return row(lv, i, false);
    }

    private static void submit(HLOrderRecActivity a) {
        // Submit first shows a confirmation dialog; nothing is posted until confirm taps its
        // positive button and the background tasks run.
        a.findViewById(R.id.btSubmit).performClick();
        confirm();
    }

    private static String dialogMessage(String title) {
        // Searches every dialog shown so far, not only the latest, and returns the message of the
        // first alert with this title, or null when none appeared; the failure test uses the null
        // to show no success dialog came up.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
                return String.valueOf(shadowOf((AlertDialog) d).getMessage());
        return null;
    }

    private static Map<String, String> erpLine(String ebeln, String ebelp) {
        // Takes the first server row of FACTORY_EKPO with this order and line number; an index
        // error means the server holds no such line. One test writes WAMNG into the returned map
        // before resubmitting.
        return ServerStandIn.rows("FACTORY_EKPO", ServerStandIn.row("EBELN", ebeln, "EBELP", ebelp)).get(0);
    }

    private static <V extends View> V in(FragmentActivity a, Class<? extends Fragment> page, int id) {
        // Returns the view with the given id inside the first fragment of the given class; the
        // cast to V is unchecked, and an AssertionError naming the class is thrown when the
        // activity holds no such fragment.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (page.isInstance(f)) return f.getView().findViewById(id);
        throw new AssertionError(page.getName());
    }

    /** The record list of a trace tab once it shows n records. */
    private static ExpandableListAdapter records(HLOrderRecTraceActivity t, Class<? extends Fragment> tab, int n) {
        ExpandableListView elv = in(t, tab, R.id.expandableListView1);
        // A tab loads its records in the background, so this polls until the adapter exists and
        // reports exactly n groups; asking for 0 after a delete waits for the list to empty.
        TestSupport.waitFor(() -> elv.getExpandableListAdapter() != null && elv.getExpandableListAdapter().getGroupCount() == n);
        return elv.getExpandableListAdapter();
    }

    /** Ticks the record of a line in a trace tab and taps one of the tab's buttons. */
    private static void tickAndTap(HLOrderRecTraceActivity t, Class<? extends Fragment> tab, ExpandableListAdapter ad,
                                   String ebelp, int button) {
        // Every group whose line number matches is ticked, so two orders sharing a line number
        // such as 00010 would both be ticked before the button is tapped.
        for (int i = 0; i < ad.getGroupCount(); i++) {
            View g = ad.getGroupView(i, false, null, null);
            if (text(g, R.id.tv_orderSubNo).equals(ebelp)) g.findViewById(R.id.ck_sel).performClick();
        }
        in(t, tab, button).performClick();
    }

    private static List<Object> localReceipts(Context c) throws Exception {
        // Only receipts kept under today's date are returned.
        return new HLRecOrderServiceImpl(c).getHlRecRcList(TTStringUtil.getCurrentDate());
    }

    @Test
    public void chooseWarehouseAndPlantFindLinesSortByMaterialOrLine() {
        HLOrderRecActivity a = open();
        // Before any choice the warehouse field shows 所有, meaning all of the user's warehouses.
        assertEquals("所有", TestSupport.text(a, R.id.et_Warehouse));
        // shipped from plant 1020 into zhangsan's warehouses and still open, by material
        ListView lv = search(a, "1020");
        assertEquals(asList("4500001001/00020", "4500001001/00010", "4500001002/00010"), lines(lv));
        assertEquals("15.0", text(row(lv, 0, false), R.id.tvRwCount));
        assertEquals("急件", text(row(lv, 1, false), R.id.tv_MEMO1));
        a.findViewById(R.id.Lin_select_type).performClick();
        assertEquals(asList("4500001001/00010", "4500001001/00020", "4500001002/00010"), lines(lv));
        // the warehouse: zhangsan keeps 原料库 and 成品库
        click(a, R.id.btn_Warehouse);
        // The warehouse dialog lists 所有 then each warehouse with its number in brackets; item 1 is
        // picked and the dialog confirmed.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(asList("所有", "原料库(1001)", "成品库(1002)"), asList(shadowOf(d).getItems()));
        shadowOf(d).clickOnItem(1);
        confirm();
        assertEquals("原料库(1001)", TestSupport.text(a, R.id.et_Warehouse));
        // With warehouse 1001 chosen, order 4500001002 no longer appears for plant 1020, while
        // plant 1030 still yields one line.
        assertEquals(asList("4500001001/00010", "4500001001/00020"), lines(search(a, "1020")));
        assertEquals(asList("4500001003/00010"), lines(search(a, "1030")));
    }

    @Test
    public void receiveSelectedLinesWithEditedQuantityAndPost() throws Exception {
        HLOrderRecActivity a = open();
        ListView lv = search(a, "1020");
        assertEquals("25.0", text(count(a, lv, "4500001002/00010", "25"), R.id.tvCount));
        row(lv, lines(lv).indexOf("4500001001/00020"), true); // all 15 in transit
        submit(a);
        // One confirmed submit posts both ticked lines, and the success dialog quotes the single
        // voucher number 5000000001.
        assertEquals("收货成功，收货凭证号为：5000000001", dialogMessage("收货成功"));
        // the ERP booked both lines under one voucher, with supplier and posting date
        assertEquals("45.000", erpLine("4500001002", "00010").get("WEMNG"));
        assertEquals("20.000", erpLine("4500001001", "00020").get("WEMNG"));
        List<Map<String, String>> posted = ServerStandIn.table("FACTORY_RECEIPT");
        assertEquals(2, posted.size());
        // Both posted rows carry the same voucher, supplier V1020 and today's date as posting
        // date.
        for (Map<String, String> r : posted) {
            assertEquals("5000000001", r.get("MBLNR"));
            assertEquals("V1020", r.get("LIFNR"));
            assertEquals(TTStringUtil.getCurrentDate(), r.get("BUD_DATE"));
        }
        // kept locally as posted, and the list shows what is still open
        List<Object> kept = localReceipts(a);
        assertEquals(2, kept.size());
        // The local record keeps the voucher number in REMARK.
        assertEquals("5000000001", ((HLRecEkpoRcEntity) kept.get(0)).getREMARK());
        assertEquals(asList("4500001001/00010", "4500001002/00010"), lines(lv));
        assertEquals("15.0", text(row(lv, 1, false), R.id.tvRwCount));
    }

    @Test
    public void downloadAllAndDateRangeForOfflineReceiving() {
        HLOrderRecActivity a = open();
        // The download screen has an all-data page and a date-range page; each is reached by its
        // fragment class through in.
        a.findViewById(R.id.btDataDownload).performClick();
        HLOrderRecDownLoadActivity d = next(a, HLOrderRecDownLoadActivity.class);
        Class<HLOrderRecAssignDataFgmActivity> range = HLOrderRecAssignDataFgmActivity.class;
        ((TextView) in(d, range, R.id.tvStartDate)).setText("2026-11-01");
        ((TextView) in(d, range, R.id.tvEndDate)).setText("2026-11-30");
        in(d, range, R.id.recordSearch).performClick();
        TestSupport.finishAsyncTasks();
        // The typed range yields two records on the range page; the all-data page then downloads
        // four.
        assertEquals("记录:2条", ((TextView) in(d, range, R.id.tvJilu)).getText().toString());
        in(d, HLOrderRecAllDataFgmActivity.class, R.id.recordSearch).performClick();
        TestSupport.finishAsyncTasks();
        assertEquals("同步数据完成!", ((TextView) in(d, HLOrderRecAllDataFgmActivity.class, R.id.tvMessage)).getText().toString());
        assertEquals("记录:4条", ((TextView) in(d, HLOrderRecAllDataFgmActivity.class, R.id.tvJilu)).getText().toString());
        // a download that fails is reported on its own page
        ServerStandIn.stop();
        in(d, range, R.id.recordSearch).performClick();
        TestSupport.finishAsyncTasks();
        assertEquals("同步数据失败!", ((TextView) in(d, range, R.id.tvMessage)).getText().toString());
        assertEquals("同步数据完成!", ((TextView) in(d, HLOrderRecAllDataFgmActivity.class, R.id.tvMessage)).getText().toString());
        // offline, the search reads the downloaded lines
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the search reads the downloaded lines and returns the same three
        // lines, in the same order, as the online search in the first test.
        shadowOf(cm).setActiveNetworkInfo(null);
        ListView lv = search(a, "1020");
        assertEquals(asList("4500001001/00020", "4500001001/00010", "4500001002/00010"), lines(lv));
    }

    @Test
    public void seeRecentReceiptsWithVoucherAndMemoAndDeleteLocalRecord() throws Exception {
        HLOrderRecActivity a = open();
        count(a, search(a, "1020"), "4500001001/00010", "10");
        submit(a);
        a.findViewById(R.id.btDataTracing).performClick();
        HLOrderRecTraceActivity t = next(a, HLOrderRecTraceActivity.class);
        Class<HLOrderRecRecentlyRecordFgmActivity> recent = HLOrderRecRecentlyRecordFgmActivity.class;
        // The recent tab shows one group with the order number; its child carries quantity 10.0,
        // the voucher, and memo 急件 in tv_memo1 while tv_memo2 stays hidden.
        ExpandableListAdapter ad = records(t, recent, 1);
        assertEquals("4500001001", text(ad.getGroupView(0, false, null, null), R.id.tv_orderNo));
        View child = ad.getChildView(0, 0, true, null, null);
        assertEquals("10.0", text(child, R.id.tv_count));
        assertEquals("5000000001", text(child, R.id.tv_pingzhengh));
        assertEquals("急件", text(child, R.id.tv_memo1));
        assertEquals(View.VISIBLE, child.findViewById(R.id.tv_memo1).getVisibility());
        assertEquals(View.GONE, child.findViewById(R.id.tv_memo2).getVisibility());
        // Deleting asks for confirmation; after the positive button the tab reloads to zero
        // records and no local receipt is left for today, yet the server's receipt row remains.
        tickAndTap(t, recent, ad, "00010", R.id.btDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        records(t, recent, 0);
        assertTrue(localReceipts(a).isEmpty());
        assertEquals(1, ServerStandIn.table("FACTORY_RECEIPT").size()); // the ERP keeps its receipt
    }

    @Test
    public void failedReceiptsShowTheReasonAndAreResubmittedOrDeleted() throws Exception {
        HLOrderRecActivity a = open();
        // more than has been shipped so far (but no more than ordered): the ERP refuses
        count(a, search(a, "1020"), "4500001001/00010", "40");
        submit(a);
        // The list is looked up again after the first submit, so the second count works on the
        // rows the screen shows then.
        count(a, (ListView) a.findViewById(R.id.lvOrder), "4500001001/00020", "20");
        submit(a);
        assertEquals(null, dialogMessage("收货成功"));
        assertTrue(ServerStandIn.table("FACTORY_RECEIPT").isEmpty());
        a.findViewById(R.id.btDataTracing).performClick();
        HLOrderRecTraceActivity t = next(a, HLOrderRecTraceActivity.class);
        // Tapping textView2 switches the trace screen to its tab of failed records.
        t.findViewById(R.id.textView2).performClick();
        Class<HLOrderRecUnSyncRecoredFgmActivity> failed = HLOrderRecUnSyncRecoredFgmActivity.class;
        ExpandableListAdapter ad = records(t, failed, 2);
        List<String> reasons = new ArrayList<>();
        // The test does not fix the order of the two failed records, so their reasons are
        // collected and checked with contains.
        for (int i = 0; i < 2; i++) reasons.add(text(ad.getChildView(i, 0, true, null, null), R.id.tv_remark));
        assertTrue(reasons.contains("订单4500001001行00010收货数量40.000超过在途数量30.000"));
        assertTrue(reasons.contains("订单4500001001行00020收货数量20.000超过在途数量15.000"));
        // plant 1020 has shipped the rest of line 00010 meanwhile: resubmit it
        erpLine("4500001001", "00010").put("WAMNG", "50.000");
        tickAndTap(t, failed, ad, "00010", R.id.btSubmit);
        ad = records(t, failed, 1);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("40.000", erpLine("4500001001", "00010").get("WEMNG"));
        assertEquals("5000000001", ((HLRecEkpoRcEntity) localReceipts(a).get(0)).getREMARK());
        // the other one is given up
        tickAndTap(t, failed, ad, "00020", R.id.btDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        records(t, failed, 0);
    }

    @Test
    public void aReceiptMadeWhileTheServerIsDownIsKeptAsUnsynced() throws Exception {
        HLOrderRecActivity a = open();
        count(a, search(a, "1020"), "4500001001/00010", "10");
        // Stopping the server before submit makes the post fail; the screen shows its error toast
        // and keeps the receipt locally as not yet committed.
        ServerStandIn.stop();
        submit(a);
        assertTrue(ShadowToast.showedToast("抱歉，提交数据异常了“！"));
        assertEquals(1, new HLRecOrderServiceImpl(a).getUnCommitHlRecRc().size());
    }

    @Test
    public void harmlessMistakesShowTheirMessage() {
        HLOrderRecActivity a = open();
        // An empty plant is refused with a toast and the list stays empty.
        ListView lv = search(a, "");
        assertEquals("请填写发货工厂！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lv.getAdapter().getCount());
        lv = search(a, "1020");
        // more than ordered (100)
        assertEquals("40.0", text(count(a, lv, "4500001002/00010", "101"), R.id.tvCount));
        assertEquals("收货数不能大于任务数", ShadowToast.getTextOfLatestToast());
        set(a, R.id.orderCount, "0");
        click(a, R.id.btnSaveCount);
        a.findViewById(R.id.btSubmit).performClick();
        assertEquals("物料:100300118收货数不能小于或等于0!", ShadowToast.getTextOfLatestToast());
        assertTrue(ServerStandIn.table("FACTORY_RECEIPT").isEmpty());
    }
}
