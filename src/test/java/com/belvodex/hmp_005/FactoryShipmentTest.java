/*
 * Drives the factory-order shipping screen under Robolectric, reaching it from the home screen's
 * menu grid as a user would, with ServerStandIn started and the local database deleted before each
 * test. Each test signs in once in setUp, and open reuses that home intent whenever it builds the
 * menu again. Helpers type the order number and dates and search, tap rows and save quantities,
 * and open the download and trace screens through the intents their buttons start. Checks read
 * list rows, toasts, server tables, and the local tables TB_HLEKPO_SEND and TB_HLEKPORC_SEND
 * through column, where STATE is 0 for a posted shipment and 1 for one waiting as failed.
 */
package com.belvodex.hmp_005;

import static com.belvodex.hmp_005.TestSupport.text;
import static com.belvodex.hmp_005.TestSupport.finishAsyncTasks;
import static com.belvodex.hmp_005.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodex.hmp_005.activity.HLOrderSendActivity;
import com.belvodex.hmp_005.activity.HLOrderSendDownLoadActivity;
import com.belvodex.hmp_005.activity.HLOrderSendTraceActivity;
import com.belvodex.hmp_005.activity.MasterActivity;
import com.belvodex.hmp_005.config.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;

/** Menu M02: shipping factory orders (find lines with stock, ship, download, recent and failed shipments). */
@RunWith(RobolectricTestRunner.class)
public class FactoryShipmentTest {

    /**
     * Intent returned by the sign-in in setUp; open builds the home screen from it, so several
     * opens in one test share that sign-in.
     */
    private Intent home;

    @Before
    public void setUp() throws Exception {
        ServerStandIn.start();
        // Deleting the database lets the local-table checks count only rows written during the
        // test, such as the two rows a date-range download leaves.
        SQLiteDatabase.deleteDatabase(new File(Config.dbName));
        home = TestSupport.signIn("zhangsan", "123456");
    }

    @After
    public void tearDown() {
        ServerStandIn.stop();
    }

    @Test
    public void findLinesToShipWithTheirStock() {
        // An empty order number lists every line in the search dates, each with its quantity to
        // ship and the plant stock.
        ListView lv = search(open(), "");
        assertEquals(asList("4500002001/00010 制动盘 40.0 库存25.0", "4500002001/00020 液压油泵 10.0 库存60.0",
                "4500002002/00010 制动盘 20.0 库存50.0", "4500002003/00010 转向节 30.0 库存12.0"), rows(lv));
        View red = row(lv, 0);
        TextView stock = red.findViewById(R.id.tvStockCount); // 40 to ship, 25 in stock
        assertEquals(Color.RED, stock.getCurrentTextColor());
        assertNotEquals(Color.RED, ((TextView) row(lv, 1).findViewById(R.id.tvStockCount)).getCurrentTextColor());
        // the red row's view, reused as the list scrolls, shows a line with enough stock
        assertNotEquals(Color.RED, ((TextView) lv.getAdapter().getView(1, red, lv).findViewById(R.id.tvItemCode)).getCurrentTextColor());
        // The search also keeps each line locally with its supplier, read back here in order and
        // line order.
        assertEquals(asList("V1010", "V1010", "V1030", "V1010"), column("SELECT LIFNR FROM TB_HLEKPO_SEND ORDER BY EBELN, EBELP"));
    }

    @Test
    public void downloadAllThenFindLinesOffline() {
        HLOrderSendDownLoadActivity dl = openFrom(open(), R.id.btDataDownload, HLOrderSendDownLoadActivity.class);
        // Page 0 of the download screen is the all-data page.
        View all = page(dl, 0).getView();
        all.findViewById(R.id.recordSearch).performClick();
        finishAsyncTasks();
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        assertEquals("记录:4条", ((TextView) all.findViewById(R.id.tvJilu)).getText().toString());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, searches read the downloaded lines, which show 0.0 for both
        // quantity and stock; an order number still narrows them to that order.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(asList("4500002001/00010 制动盘 0.0 库存0.0", "4500002001/00020 液压油泵 0.0 库存0.0",
                "4500002002/00010 制动盘 0.0 库存0.0", "4500002003/00010 转向节 0.0 库存0.0"), rows(search(open(), "")));
        assertEquals(asList("4500002002/00010 制动盘 0.0 库存0.0"), rows(search(open(), "4500002002")));
    }

    @Test
    public void downloadADateRange() {
        HLOrderSendDownLoadActivity dl = openFrom(open(), R.id.btDataDownload, HLOrderSendDownLoadActivity.class);
        // Page 1 is the date-range page; searching it with no start date is refused with a toast
        // before any download.
        View range = page(dl, 1).getView();
        range.findViewById(R.id.recordSearch).performClick();
        assertEquals("请指定开始日期", ShadowToast.getTextOfLatestToast());
        ((TextView) range.findViewById(R.id.tvStartDate)).setText("2026-10-01");
        ((TextView) range.findViewById(R.id.tvEndDate)).setText("2026-10-31");
        range.findViewById(R.id.recordSearch).performClick();
        finishAsyncTasks();
        assertEquals("记录:2条", ((TextView) range.findViewById(R.id.tvJilu)).getText().toString());
        // Only the two lines of 4500002001 fall in the typed range, and because the database was
        // emptied in setUp the local table holds just these two.
        assertEquals(asList("00010", "00020"), column("SELECT EBELP FROM TB_HLEKPO_SEND WHERE EBELN='4500002001'"));
        assertEquals(asList("2"), column("SELECT COUNT(*) FROM TB_HLEKPO_SEND"));
    }

    @Test
    public void shipSelectedLinesWithEditedQuantities() {
        HLOrderSendActivity a = open();
        ListView lv = search(a, "4500002001");
        // Tapping a row copies its quantity to ship, 40.0 here, into the count field, which is
        // then changed to 25.
        tap(lv, 0);
        assertEquals("40.0", text(a, R.id.orderCount));
        saveCount(a, "25");
        tap(lv, 1);
        // Saving the offered 10.0 unchanged must raise no toast.
        saveCount(a, text(a, R.id.orderCount)); // the offered 10.0 kept as it is, without complaint
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("25.0 10.0", text(row(lv, 0), R.id.tvCount) + " " + text(row(lv, 1), R.id.tvCount));
        a.findViewById(R.id.btSubmit).performClick();
        finishAsyncTasks();
        // The toast after submit carries the goods issue document number.
        assertEquals("4900000001", ShadowToast.getTextOfLatestToast()); // the goods issue document
        assertEquals(asList("4500002001/00010 制动盘 15.0 库存0.0"), rows(lv));
        List<Map<String, String>> posted = ServerStandIn.table("FACTORY_SHIPMENT");
        assertEquals(2, posted.size());
        assertEquals("V1010 25.0 4900000001", posted.get(0).get("LIFNR") + " " + posted.get(0).get("WAMNG") + " "
                + posted.get(0).get("MBLNR"));
        // Both local shipment records are kept with STATE 0, the posted state.
        assertEquals(asList("00010 25.0 0", "00020 10.0 0"),
                column("SELECT EBELP || ' ' || WAMNG || ' ' || STATE FROM TB_HLEKPORC_SEND ORDER BY EBELP"));
    }

    @Test
    public void seeRecentShipments() {
        HLOrderSendActivity a = open();
        ListView lv = search(a, "4500002002");
        tap(lv, 0);
        saveCount(a, "8");
        a.findViewById(R.id.btSubmit).performClick();
        finishAsyncTasks();
        HLOrderSendTraceActivity t = openFrom(a, R.id.btDataTracing, HLOrderSendTraceActivity.class);
        // Page 0 of the trace screen lists recent shipments; page 1, the failed ones, stays empty
        // here.
        ExpandableListAdapter shown = loaded(page(t, 0));
        assertEquals(1, shown.getGroupCount());
        View group = shown.getGroupView(0, false, null, null), child = shown.getChildView(0, 0, true, null, null);
        assertEquals("4500002002 00010", text(group, R.id.tv_orderNo) + " " + text(group, R.id.tv_orderSubNo));
        // The child row shows material, quantity 8.0, unit and vendor name.
        assertEquals("100300118 8.0 PC 华南三分厂", text(child, R.id.tv_itemCode) + " " + text(child, R.id.tv_count)
                + " " + text(child, R.id.tv_unit) + " " + text(child, R.id.tv_vendor));
        assertEquals(0, loaded(page(t, 1)).getGroupCount());
    }

    @Test
    public void resubmitAFailedShipment() {
        HLOrderSendActivity a = open();
        ListView lv = search(a, "4500002003");
        tap(lv, 0); // 30 to ship, 12 in stock: the ERP refuses, the record waits as failed
        a.findViewById(R.id.btSubmit).performClick();
        finishAsyncTasks();
        // The refusal gives the available 12.000 against 30.000 shipped, and the local record is
        // kept with STATE 1.
        assertEquals("订单4500002003行00010物料100100205库存不足: 可用12.000, 发货30.000", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("1"), column("SELECT STATE FROM TB_HLEKPORC_SEND"));
        // Setting LABST on the server's stock row for the material to 40.000 leaves room for the
        // 30 that failed.
        ServerStandIn.rows("PLANT_STOCK", ServerStandIn.row("MATNR", "100100205")).get(0).put("LABST", "40.000");
        HLOrderSendTraceActivity t = openFrom(a, R.id.btDataTracing, HLOrderSendTraceActivity.class);
        assertEquals(0, loaded(page(t, 0)).getGroupCount());
        // The failed page's view is taken before its list loads; ticking its select-all box
        // enables the submit button.
        View failed = page(t, 1).getView();
        assertEquals(1, loaded(page(t, 1)).getGroupCount());
        ((CheckBox) failed.findViewById(R.id.allSelect)).setChecked(true);
        assertTrue(failed.findViewById(R.id.btSubmit).isEnabled());
        failed.findViewById(R.id.btSubmit).performClick();
        // The resubmit runs in the background, so the test waits for the success toast and then
        // for the failed list to empty.
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> loaded(page(t, 1)).getGroupCount() == 0);
        assertEquals(asList("0"), column("SELECT STATE FROM TB_HLEKPORC_SEND"));
        // The local record turns to STATE 0 and holds the same DELIVERY_ID as the server row,
        // which shows 30.0 shipped.
        assertEquals(column("SELECT DELIVERY_ID || ' 30.0' FROM TB_HLEKPORC_SEND"), asList(
                ServerStandIn.table("FACTORY_SHIPMENT").get(0).get("DELIVERY_ID") + " "
                        + ServerStandIn.table("FACTORY_SHIPMENT").get(0).get("WAMNG")));
    }

    @Test
    public void aShipmentTheServerNeverGotWaitsAsFailed() {
        HLOrderSendActivity a = open();
        // No count is saved, so the tapped row's full 20.0 is what gets shipped.
        tap(search(a, "4500002002"), 0);
        ServerStandIn.stop();
        a.findViewById(R.id.btSubmit).performClick();
        finishAsyncTasks();
        // The toast says the data moved to the unsynced list, and the local record keeps the
        // order, 20.0 and STATE 1.
        assertEquals("提交服务器失败，数据已转移到”SAP未同步数据“！", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("4500002002 20.0 1"), column("SELECT EBELN || ' ' || WAMNG || ' ' || STATE FROM TB_HLEKPORC_SEND"));
    }

    @Test
    public void harmlessMistakesShowTheirMessage() {
        HLOrderSendActivity a = open();
        // Submit stays disabled until a row is selected, and saving a count with no row selected
        // is refused.
        assertFalse(a.findViewById(R.id.btSubmit).isEnabled()); // nothing selected: nothing to submit
        saveCount(a, "5");
        assertEquals("请选择一条记录", ShadowToast.getTextOfLatestToast());
        ListView lv = search(a, "4500002001");
        tap(lv, 1);
        saveCount(a, "五");
        assertEquals("发货数必须为数字", ShadowToast.getTextOfLatestToast());
        saveCount(a, "16");
        assertEquals("发货数不能大于任务数", ShadowToast.getTextOfLatestToast());
        // Zero is saved but refused at submit; after the background tasks run the server still
        // holds no shipment.
        saveCount(a, "0");
        a.findViewById(R.id.btSubmit).performClick();
        assertEquals("物料:100200301收货数不能小于或等于0!", ShadowToast.getTextOfLatestToast());
        finishAsyncTasks();
        assertTrue(ServerStandIn.table("FACTORY_SHIPMENT").isEmpty());
    }

    // ---- helpers ----

    /** Opens the screen from the home screen's menu M02 (工厂订单发货). */
    private HLOrderSendActivity open() {
        // The home screen is rebuilt from the sign-in intent each time, and its background tasks
        // are run before the menu grid is read.
        MasterActivity m = Robolectric.buildActivity(MasterActivity.class, home).setup().get();
        finishAsyncTasks();
        GridView menu = m.findViewById(R.id.menugridview);
        // The item is found by its ItemText label, not by position; if no item matches nothing is
        // started and the intent check below fails.
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if ("工厂订单发货".equals(((Map<?, ?>) menu.getAdapter().getItem(i)).get("ItemText"))) menu.performItemClick(null, i, i);
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(HLOrderSendActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HLOrderSendActivity.class, next).setup().get();
    }

    /** Taps a button of the screen and opens the screen it starts. */
    private static <T extends Activity> T openFrom(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        // Measuring and laying out the window at 480 by 800 sizes the screen's pages and lists as
        // on a device before the pending tasks run and the test reaches into them.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        finishAsyncTasks();
        return screen;
    }

    private static Fragment page(FragmentActivity a, int index) {
        // Pages are taken by their index in the fragment manager: 0 is the all-data or recent
        // page, 1 the date-range or failed page.
        return a.getSupportFragmentManager().getFragments().get(index);
    }

    /** The adapter of a trace page once its background load has shown. */
    private static ExpandableListAdapter loaded(Fragment page) {
        ExpandableListView list = page.getView().findViewById(R.id.expandableListView1);
        // Polls only until the page's background load has set an adapter, not for any count, so
        // callers that need a count after a change wait for it themselves.
        waitFor(() -> list.getExpandableListAdapter() != null);
        return list.getExpandableListAdapter();
    }

    private static ListView search(HLOrderSendActivity a, String order) {
        ((EditText) a.findViewById(R.id.edtOrderNumber)).setText(order);
        ((TextView) a.findViewById(R.id.tvStartDate)).setText("2026-09-01");
        ((TextView) a.findViewById(R.id.tvEndDate)).setText("2026-11-30");
        // The dates are typed as text; an empty order number searches all orders.
        a.findViewById(R.id.ibOrderSearch).performClick();
        finishAsyncTasks();
        return a.findViewById(R.id.lvOrder);
    }

    private static View row(ListView lv, int position) {
        // A new row view with nothing to reuse, so it shows the adapter's current data.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static void tap(ListView lv, int position) {
        // The row view is built and passed to performItemClick with its position as id.
        lv.performItemClick(row(lv, position), position, position);
    }

    private static void saveCount(HLOrderSendActivity a, String count) {
        ((EditText) a.findViewById(R.id.orderCount)).setText(count);
        // Saving goes through the screen's save button, which checks the count and shows a toast
        // when it refuses it.
        a.findViewById(R.id.btnSaveCount).performClick();
    }

    /** Each shown line as "EBELN/EBELP MAKTX COUNT 库存MNG01". */
    private static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View r = row(lv, i);
            // Gives rows such as 4500002001/00010 制动盘 40.0 库存25.0.
            out.add(text(r, R.id.tvEBELN) + "/" + text(r, R.id.tvEBELP) + " " + text(r, R.id.tvMAKTX) + " "
                    + text(r, R.id.tvCount) + " 库存" + text(r, R.id.tvStockCount));
        }
        return out;
    }


    /** The first column of a query on the app's local database. */
    private static List<String> column(String sql) {
        List<String> out = new ArrayList<>();
        // The database is opened read-only by its path and, with its cursor, closed by
        // try-with-resources; each value is read as a string, so a STATE of 0 comes back as "0".
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(Config.dbName, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }
}
