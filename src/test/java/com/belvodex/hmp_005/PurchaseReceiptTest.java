/*
 * Robolectric tests cover the purchase-order receiving screen and the download, trace and label
 * screens it opens. They check list cells, toasts, local SQLite records and the rows the server
 * run by ServerStandIn keeps. open signs in (skipped for the offline case) and unticks
 * print-after-receipt, so submitting does not stop at the missing-printer question. search fills
 * in the order number and date window, then runs the search and its background tasks. lines, cell,
 * tap and setCount work on the lvOrder list through fresh adapter row views, while page and groups
 * reach tab fragments by their index.
 */
package com.belvodex.hmp_005;

import static com.belvodex.hmp_005.TestSupport.text;
import static com.belvodex.hmp_005.TestSupport.finishAsyncTasks;
import static com.belvodex.hmp_005.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodex.hmp_005.activity.HLOrderWgActivity;
import com.belvodex.hmp_005.activity.HLOrderWgDownLoadActivity;
import com.belvodex.hmp_005.activity.HLOrderWgTraceActivity;
import com.belvodex.hmp_005.activity.PrintBarCodeActivity;
import com.belvodex.hmp_005.config.Config;
import com.belvodex.hmp_005.service.impl.WbddServiceImpl;
import com.belvodex.hmp_005.vo.entity.EkpoRcEntity;
import com.belvodex.hmp_005.vo.entity.HLMateriaItemEntity;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;

/** Menu M01: receiving external purchase orders (search, receive and post, download, trace, resubmit). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseReceiptTest {

    /**
     * Each test starts from a fresh server and an empty local database, so locally kept receipts
     * and downloads from one test cannot affect another.
     */
    @Before
    public void start() throws Exception {
        ServerStandIn.start();
        SQLiteDatabase.deleteDatabase(new File(Config.dbName));
    }

    @After
    public void stop() throws Exception {
        ServerStandIn.stop();
    }

    @Test
    public void findsOpenLinesByTypedOrScannedOrderAndDateWindowAndOpensCollect() throws Exception {
        HLOrderWgActivity a = open();
        search(a, "4500001001", "2026-12-01", "2026-12-31");
        // Of the order's three lines, only the two still open are listed.
        assertEquals(2, lines(a)); // line 00030 is fully received
        assertEquals("10023451", cell(a, 0, R.id.tvItemCode));
        assertEquals("200.0", cell(a, 0, R.id.tvCount));
        assertEquals("300.0", cell(a, 1, R.id.tvRwCount));
        assertEquals("A-01-04", cell(a, 1, R.id.tvLGPBE));
        // collect: the row's material goes to the label print screen
        ListView lv = a.findViewById(R.id.lvOrder);
        // Pressing collect on a built row view fires that row's button listener, which starts the
        // label screen with the row's material.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_caiji).performClick();
        Intent collect = shadowOf(a).getNextStartedActivity();
        assertEquals(PrintBarCodeActivity.class.getName(), collect.getComponent().getClassName());
        HLMateriaItemEntity item = (HLMateriaItemEntity) collect.getSerializableExtra("item");
        assertEquals("10023452", item.getMaterialno());
        assertEquals("A-01-04", item.getStockwarehouse());
        // its 采集 records the collect against the material, adding the row it lacked
        assertEquals("张三", collect(collect, "10023452").get("renewcollectperson"));

        // An empty order number searches every order due in the window.
        search(a, "", "2026-12-01", "2026-12-31");
        assertEquals(3, lines(a)); // 4500001003 was due in October

        a.findViewById(R.id.btnScanner).performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned code is written into the order field and the search runs again, leaving one
        // line.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barCode", "4500001002"));
        finishAsyncTasks();
        assertEquals("4500001002", TestSupport.text(a, R.id.edtOrderNumber));
        assertEquals(1, lines(a));
        assertEquals("液压油滤芯", cell(a, 0, R.id.tvMAKTX));
        // the collect of a material with a location row keeps its min and max, which the screen does not set
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_caiji).performClick();
        Map<String, String> kept = collect(shadowOf(a).getNextStartedActivity(), "20031007");
        // Joins min, max and collector so that all three are checked in one assertion.
        assertEquals("5.0-60.0 张三", kept.get("minval") + "-" + kept.get("maxval") + " " + kept.get("renewcollectperson"));
    }

    @Test
    public void downloadsAllOrARangeAndThenFindsOffline() throws Exception {
        open().findViewById(R.id.btDataDownload).performClick();
        // Read from the application's shadow, which records activity starts made from any context.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HLOrderWgDownLoadActivity d = Robolectric.buildActivity(HLOrderWgDownLoadActivity.class, next).setup().get();
        // Fragment 0 is the download-everything page and fragment 1 is the date-range page, in the
        // order the fragment manager lists them.
        View all = page(d, 0), range = page(d, 1);
        all.findViewById(R.id.recordSearch).performClick();
        finishAsyncTasks();
        assertEquals("同步数据完成!", text(all, R.id.tvMessage));
        assertEquals("记录:7条", text(all, R.id.tvJilu)); // M05's warehouse receiving shares these orders

        range.findViewById(R.id.recordSearch).performClick();
        // A range download with no start date is refused before anything is fetched.
        assertEquals("请指定开始日期", ShadowToast.getTextOfLatestToast());
        ((TextView) range.findViewById(R.id.tvStartDate)).setText("2026-12-01");
        ((TextView) range.findViewById(R.id.tvEndDate)).setText("2026-12-31");
        range.findViewById(R.id.recordSearch).performClick();
        finishAsyncTasks();
        assertEquals("记录:3条", text(range, R.id.tvJilu));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the server stopped, the receiving screen must work from what
        // was downloaded.
        shadowOf(cm).setActiveNetworkInfo(null);
        ServerStandIn.stop();
        // Signing in is skipped because it needs the server.
        HLOrderWgActivity a = open(false);
        search(a, "4500001001", "2026-12-01", "2026-12-31");
        assertEquals(2, lines(a));
        assertEquals("10023452", cell(a, 1, R.id.tvItemCode));
        assertEquals("300.0", cell(a, 1, R.id.tvCount));
        search(a, "", "2026-12-01", "2026-12-31");
        assertEquals(3, lines(a));
    }

    @Test
    public void receivesSelectedLinesWithEditedQuantityAndPushesTheInboundDocument() throws Exception {
        HLOrderWgActivity a = open();
        search(a, "4500001001", "2026-12-01", "2026-12-31");
        tap(a, 0);
        // The edited quantity, 60, replaces the shown count on the selected line.
        setCount(a, "60");
        assertEquals("60.0", cell(a, 0, R.id.tvCount));
        tap(a, 1);
        // Submits the two tapped lines.
        a.findViewById(R.id.btSubmit).performClick();
        finishAsyncTasks();
        assertEquals("收货成功", ShadowToast.getTextOfLatestToast());

        List<Map<String, String>> posted = ServerStandIn.table("TB_DELIVERY");
        assertEquals(2, posted.size());
        assertEquals("5000000001", posted.get(0).get("MBLNR"));
        assertEquals("MES_ZHANGSAN", posted.get(0).get("USERNAME"));
        assertEquals("140.000", ServerStandIn.rows("TB_EKPO", ServerStandIn.row("EBELN", "4500001001", "EBELP", "00010"))
                .get(0).get("OBMNG"));
        // the list is searched again: only the partly received line is left
        assertEquals(1, lines(a));
        assertEquals("140.0", cell(a, 0, R.id.tvRwCount));

        // An empty date gives every receipt kept on the device, which is two here, one per
        // submitted line.
        List<Object> kept = new WbddServiceImpl(a).getWbddRcList("");
        assertEquals(2, kept.size());
        assertEquals("5000000001", ((EkpoRcEntity) kept.get(0)).getPINGZHENG());
        // a receipt of an earlier month is no longer among the recent ones
        SQLiteDatabase.openDatabase(Config.dbName, null, SQLiteDatabase.OPEN_READWRITE)
                .execSQL("UPDATE TB_EKPO_RC SET DEL_DATE='2020-01-01' WHERE rowid=(SELECT MIN(rowid) FROM TB_EKPO_RC)");
        assertEquals(1, new WbddServiceImpl(a).getWbddRcList(com.tt.android.util.TTStringUtil.getCurrentDate()).size());

        // The inbound document reaches the server asynchronously, so the test polls until both
        // entries arrive.
        waitFor(() -> ServerStandIn.table("WMS_INBOUND").size() == 2);
        Map<String, String> wms = ServerStandIn.table("WMS_INBOUND").get(0);
        assertEquals("4500001001", wms.get("code"));
        assertEquals("HL001", wms.get("warehouseCode"));
    }

    @Test
    public void traceShowsPostedReceiptsAndResubmitsFailedOnesOnceTheServerAnswers() throws Exception {
        HLOrderWgActivity a = open();
        search(a, "4500001001", "2026-12-01", "2026-12-31");
        // Row 1 is submitted while the server runs and gets posted.
        tap(a, 1);
        a.findViewById(R.id.btSubmit).performClick();
        finishAsyncTasks();
        ServerStandIn.stop();
        // Row 0 is submitted with the server stopped. It fails and is moved to the unsynced
        // records.
        tap(a, 0);
        a.findViewById(R.id.btSubmit).performClick();
        finishAsyncTasks();
        assertEquals("提交服务器失败，数据已转移到”SAP未同步数据“！", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btDataTracing).performClick();
        HLOrderWgTraceActivity t = Robolectric.buildActivity(HLOrderWgTraceActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        View recent = page(t, 0), unsync = page(t, 1);
        // Both trace pages load their adapters in the background, so the test waits until both are
        // set.
        waitFor(() -> groups(recent) != null && groups(unsync) != null);
        assertEquals(1, groups(recent).getGroupCount());
        View g = groups(recent).getGroupView(0, false, null, null);
        assertEquals("00020", text(g, R.id.tv_orderSubNo));
        View c = groups(recent).getChildView(0, 0, true, null, null);
        assertEquals("5000000001", text(c, R.id.tv_pingzhengh));
        assertEquals("300.0", text(c, R.id.tv_count));
        assertEquals(1, groups(unsync).getGroupCount());
        assertEquals("00010", text(groups(unsync).getGroupView(0, false, null, null), R.id.tv_orderSubNo));

        // Once the server is back, select-all enables submit and the failed record is sent again.
        ServerStandIn.start();
        unsync.findViewById(R.id.allSelect).performClick();
        waitFor(() -> unsync.findViewById(R.id.btSubmit).isEnabled());
        unsync.findViewById(R.id.btSubmit).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A resubmitted record leaves the unsynced page.
        waitFor(() -> groups(unsync).getGroupCount() == 0);
        assertEquals("10023451", ServerStandIn.table("TB_DELIVERY").get(0).get("MATNR"));
        assertEquals("200.0", ServerStandIn.table("TB_DELIVERY").get(0).get("WEMNG"));
    }

    @Test
    public void harmlessMistakesShowTheirMessage() throws Exception {
        HLOrderWgActivity a = open();
        // Saving a count with no line selected is refused.
        a.findViewById(R.id.btnSaveCount).performClick();
        assertEquals("请选择一条记录", ShadowToast.getTextOfLatestToast());

        // submit with nothing chosen: no printer yet, so it asks first
        ((CheckBox) a.findViewById(R.id.checkbox_print_status)).setChecked(true);
        a.findViewById(R.id.btSubmit).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("设备尚未连接打印机\n是否继续提交?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        finishAsyncTasks();
        assertEquals("外部订单收货时，提交的列表无效！", ShadowToast.getTextOfLatestToast());

        search(a, "4500001001", "2026-12-01", "2026-12-31");
        tap(a, 1);
        // 600 is above the line's task quantity, so it is refused on the device.
        setCount(a, "600");
        assertEquals("发货数不能大于任务数", ShadowToast.getTextOfLatestToast());
        // within the ordered 500 but above the 300 still open: the ERP refuses, the record waits for resubmission
        setCount(a, "400");
        ((CheckBox) a.findViewById(R.id.checkbox_print_status)).setChecked(false);
        a.findViewById(R.id.btSubmit).performClick();
        finishAsyncTasks();
        assertEquals("采购订单 4500001001 行 00020 收货数量须大于0且不超过未清数量 300.000", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new WbddServiceImpl(a).getUnCommitWbddRc().size());
        assertTrue(ServerStandIn.table("TB_DELIVERY").isEmpty());
    }

    // ---- helpers ----

    private static HLOrderWgActivity open() {
        return open(true);
    }

    /** Signed in (when online), the screen opened as MasterActivity opens menu M01; printing after receipt off. */
    private static HLOrderWgActivity open(boolean signIn) {
        // Signing in needs the server, so offline callers pass false.
        if (signIn) {
            TestSupport.signIn("zhangsan", "123456");
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HLOrderWgActivity.class);
        HLOrderWgActivity a = Robolectric.buildActivity(HLOrderWgActivity.class, i).setup().get();
        ((CheckBox) a.findViewById(R.id.checkbox_print_status)).setChecked(false);
        return a;
    }

    private static void search(HLOrderWgActivity a, String order, String from, String to) {
        ((TextView) a.findViewById(R.id.edtOrderNumber)).setText(order);
        ((TextView) a.findViewById(R.id.tvStartDate)).setText(from);
        ((TextView) a.findViewById(R.id.tvEndDate)).setText(to);
        a.findViewById(R.id.ibOrderSearch).performClick();
        // The search runs in background tasks, and the list holds results only once they are
        // finished.
        finishAsyncTasks();
    }

    /** The label screen of a collect, its 采集 tapped with no printer connected; the material's collect row. */
    private static Map<String, String> collect(Intent screen, String material) {
        // TestSupport.open builds the label screen from the given intent. bt_bar is then tapped
        // with no printer connected.
        TestSupport.open(PrintBarCodeActivity.class, screen).findViewById(R.id.bt_bar).performClick();
        finishAsyncTasks();
        assertEquals("采集成功", ShadowToast.getTextOfLatestToast());
        // Returns the first MATERIAL_COLLECT row for the material; get(0) fails if the collect
        // added none.
        return ServerStandIn.rows("MATERIAL_COLLECT", ServerStandIn.row("materialno", material)).get(0);
    }

    private static int lines(Activity a) {
        return ((ListView) a.findViewById(R.id.lvOrder)).getAdapter().getCount();
    }

    private static String cell(Activity a, int row, int id) {
        ListView lv = a.findViewById(R.id.lvOrder);
        // Reads a cell from a freshly built row view, so the value reflects the adapter's current
        // data.
        return text(lv.getAdapter().getView(row, null, lv), id);
    }

    private static void tap(Activity a, int row) {
        ListView lv = a.findViewById(R.id.lvOrder);
        // Selects the row through the list's item click, with its position used as the id.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
    }

    private static void setCount(Activity a, String count) {
        ((TextView) a.findViewById(R.id.orderCount)).setText(count);
        a.findViewById(R.id.btnSaveCount).performClick();
    }

    private static View page(FragmentActivity a, int i) {
        // Pages are taken by index in the fragment manager's list, so this relies on the order in
        // which the tabs were added.
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        return f.get(i).getView();
    }

    private static ExpandableListAdapter groups(View page) {
        // Returns null until the page's background load has set the adapter, which is why callers
        // wrap it in waitFor.
        return ((ExpandableListView) page.findViewById(R.id.expandableListView1)).getExpandableListAdapter();
    }

}
