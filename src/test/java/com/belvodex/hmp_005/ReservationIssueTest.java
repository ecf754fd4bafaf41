/*
 * Drives the reservation issue screen end to end under Robolectric, against a ServerStandIn server
 * and the app's local database. signInAndOpen runs before each test: it starts the server, deletes
 * the database file, signs in and opens the screen. The helpers type a reservation number and
 * search, tap a row and save a count, submit, and read a row back as one space-joined string. kept
 * reads the local issue record table by STATE; the tests expect 0 after an issue reaches the
 * server and 1 after it fails. trace opens the trace screen, and page reads one of its fragment
 * pages once its list has an adapter.
 */
package com.belvodex.hmp_005;

import static com.belvodex.hmp_005.TestSupport.open;
import static com.belvodex.hmp_005.TestSupport.finishAsyncTasks;
import static com.belvodex.hmp_005.TestSupport.text;
import static com.belvodex.hmp_005.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodex.hmp_005.activity.HLOrderRsvActivity;
import com.belvodex.hmp_005.activity.HLOrderRsvDownLoadActivity;
import com.belvodex.hmp_005.activity.HLOrderRsvTraceActivity;
import com.belvodex.hmp_005.config.Config;
import com.belvodex.hmp_005.vo.entity.HLRsvEkpoRcEntity;
import com.tt.android.database.TTDataBaseManager;
import com.tt.android.util.TTDBUtil;
import com.tt.android.util.TTStringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;

/** Menu M04: issuing against reservations (search with stock, issue, download, trace, resubmit). */
@RunWith(RobolectricTestRunner.class)
public class ReservationIssueTest {
    private HLOrderRsvActivity screen;
    /**
     * Uses the app's configured database name and version, so kept sees the rows the screen wrote.
     */
    private final TTDataBaseManager db = new TTDataBaseManager(null, Config.dbName, Config.DB_VER);
    /**
     * Table name derived from the entity class; kept reads it and showsRecentIssues inserts into
     * it.
     */
    private final String records = TTDBUtil.getTableName(HLRsvEkpoRcEntity.class);

    @Before
    public void signInAndOpen() throws Exception {
        ServerStandIn.start();
        // Deleting the file first keeps records left by an earlier test out of kept counts and
        // trace pages.
        SQLiteDatabase.deleteDatabase(new File(Config.dbName));
        TestSupport.signIn("zhangsan", "123456");
        screen = open(HLOrderRsvActivity.class, new Intent(RuntimeEnvironment.getApplication(), HLOrderRsvActivity.class));
    }

    @After
    public void stop() {
        // Runs after every test, including those that already stopped the server part way through.
        ServerStandIn.stop();
    }


    private void search(String no) {
        ((EditText) screen.findViewById(R.id.edtOrderNumber)).setText(no);
        screen.findViewById(R.id.ibOrderSearch).performClick();
        // Lets the background search finish, so the list holds the server's answer before anything
        // is asserted.
        finishAsyncTasks();
    }

    private ListView list() {
        return (ListView) screen.findViewById(R.id.lvOrder);
    }

    /** The row's material, count, open quantity and stock as shown. */
    private String row(int i) {
        // Builds a fresh row view from the adapter instead of reading a laid-out child; after
        // count(0, "5") row 0 reads "3100000101 5.0 20.0 120.0".
        View v = list().getAdapter().getView(i, null, list());
        return cell(v, R.id.tvItemCode) + " " + cell(v, R.id.tvCount) + " " + cell(v, R.id.tvRwCount) + " "
                + cell(v, R.id.tvStockCount);
    }

    private static String cell(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps row i and saves the count typed for it. */
    private void count(int i, String n) {
        // The click selects row i, so the count typed next is saved against that row, as row 0
        // showing 5.0 confirms.
        list().performItemClick(list().getAdapter().getView(i, null, list()), i, i);
        ((EditText) screen.findViewById(R.id.orderCount)).setText(n);
        screen.findViewById(R.id.btnSaveCount).performClick();
    }

    private void submit() {
        screen.findViewById(R.id.btSubmit).performClick();
        finishAsyncTasks();
    }

    private List<Object> kept(String state) throws Exception {
        // Maps each matching row to HLRsvEkpoRcEntity; the tests use only the size of the list.
        return db.queryData2Object("SELECT * FROM " + records + " WHERE STATE=?", new String[] {state},
                HLRsvEkpoRcEntity.class);
    }

    /** Page i of the trace screen, once its records are shown. */
    private static View page(Activity trace, int i) {
        // Fragment i of the trace activity; showsRecentIssues reads page 0 and
        // resubmitsAFailedIssue submits from page 1.
        View v = ((FragmentActivity) trace).getSupportFragmentManager().getFragments().get(i).getView();
        // Polls until the expandable list has an adapter, so reads made straight after opening do
        // not find the list empty.
        waitFor(() -> ((ExpandableListView) v.findViewById(R.id.expandableListView1)).getExpandableListAdapter() != null);
        return v;
    }

    private Activity trace() {
        screen.findViewById(R.id.btDataTracing).performClick();
        // The button only starts an Intent; building the activity from it creates the pages.
        return open(HLOrderRsvTraceActivity.class, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void findsReservationLinesWithTheStockOfTheirStorageLocation() {
        search("10000021");
        // Rows 0 and 3 share material 3100000101 but show stock 120.0 and 8.0 respectively.
        assertEquals(4, list().getCount());
        assertEquals("3100000101 0.0 20.0 120.0", row(0));
        assertEquals("3100000103 0.0 25.0 500.0", row(1));
        // the same material issued from another storage location has its own stock
        assertEquals("3100000101 0.0 10.0 8.0", row(3));
    }

    @Test
    public void issuesSelectedLinesAndKeepsTheRecord() throws Exception {
        search("10000021");
        count(0, "5");
        count(1, "10");
        assertEquals("3100000101 5.0 20.0 120.0", row(0));
        submit();
        // Only the prefix of the success toast is fixed, because the returned document number
        // follows it.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("发货成功,物料凭证号49"));
        // Two saved counts give two issue rows on the server and two local records with STATE 0.
        assertEquals(2, ServerStandIn.table("RESERVE_ISSUE").size());
        assertEquals(2, kept("0").size());
        // searched again: the open quantities and the stock went down
        assertEquals("3100000101 0.0 15.0 115.0", row(0));
        assertEquals("3100000103 0.0 15.0 490.0", row(1));
    }

    @Test
    public void downloadsReservationsForOfflineWork() {
        screen.findViewById(R.id.btDataDownload).performClick();
        // The download screen is built from the Intent that the button started.
        HLOrderRsvDownLoadActivity dl = open(HLOrderRsvDownLoadActivity.class, shadowOf(screen).getNextStartedActivity());
        dl.findViewById(R.id.recordSearch).performClick();
        finishAsyncTasks();
        assertEquals("同步数据完成!", text(dl, R.id.tvMessage));
        dl.findViewById(R.id.qualityRetrunBack).performClick();
        // The back control starts the reservation issue screen anew.
        assertEquals(HLOrderRsvActivity.class.getName(), shadowOf(dl).getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the search below is answered from what the download stored, so
        // one row appears.
        shadowOf(cm).setActiveNetworkInfo(null);
        search("0010000022");
        assertEquals(1, list().getCount());
        assertEquals("3200000201 0.0 8.0 0.0", row(0));
    }

    @Test
    public void showsRecentIssues() throws Exception {
        search("10000021");
        // Issuing 4 from row 3 produces the child entry 4.0 checked below.
        count(3, "4");
        submit();
        HLRsvEkpoRcEntity old = new HLRsvEkpoRcEntity();
        old.setDELIVERY_ID("old-1");
        old.setRESERV_NO("0010000021");
        old.setDEL_DATE(TTStringUtil.getDate(0, TTStringUtil.getCurrentDate(), 2, 10));
        // Inserted straight into the local table with reservation 0010000021, the same number the
        // group header shows.
        db.insertData(records, TTDataBaseManager.objectToContentValues(old));

        ExpandableListView l = (ExpandableListView) page(trace(), 0)
                .findViewById(R.id.expandableListView1);
        ExpandableListAdapter a = l.getExpandableListAdapter();
        assertEquals(1, a.getGroupCount());
        // The header shows the reservation with leading zeros, unlike the 10000021 typed into the
        // search.
        assertEquals("0010000021", cell(a.getGroupView(0, false, null, l), R.id.tv_orderNo));
        assertEquals("4.0", cell(a.getChildView(0, 0, true, null, l), R.id.tv_count));
    }

    @Test
    public void resubmitsAFailedIssue() throws Exception {
        search("10000021");
        count(2, "3");
        submit();
        // The server rejects this line, so the record is kept locally with STATE 1 and nothing
        // reaches RESERVE_ISSUE.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("库存不足"));
        assertEquals(1, kept("1").size());
        assertEquals(0, ServerStandIn.table("RESERVE_ISSUE").size());
        // The map is changed in place, raising LABST for that material and location, and the
        // resubmission below then passes.
        stock("3400000401", "1001").put("LABST", "10.000");

        View unsynced = page(trace(), 1);
        // Selects every unsynced record on the page before submitting them.
        unsynced.findViewById(R.id.allSelect).performClick();
        unsynced.findViewById(R.id.btSubmit).performClick();
        // Resubmission runs in the background, so the test polls for the success toast.
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The same record now counts under STATE 0, and exactly one issue row exists on the
        // server.
        assertEquals(1, kept("0").size());
        assertEquals(1, ServerStandIn.table("RESERVE_ISSUE").size());
    }

    @Test
    public void anIssueMadeWhileTheServerIsDownIsKeptAsUnsynced() throws Exception {
        search("10000021");
        count(0, "5");
        // With the server stopped, the submit call fails and the entry is kept with STATE 1.
        ServerStandIn.stop();
        submit();
        assertEquals("提交服务器失败，数据已转移到”SAP未同步数据“！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, kept("1").size());
        search("10000021");
        assertEquals(0, list().getCount()); // a failed search empties the list view too
    }

    private static Map<String, String> stock(String matnr, String lgort) {
        // First PLANT_STOCK row for WERKS 1010, the material and the location; with no match,
        // get(0) throws IndexOutOfBoundsException.
        return ServerStandIn.rows("PLANT_STOCK", ServerStandIn.row("WERKS", "1010", "MATNR", matnr, "LGORT", lgort)).get(0);
    }

    @Test
    public void aCountOverTheTaskShowsItsMessage() {
        // Submit starts disabled, before any search.
        assertFalse(screen.findViewById(R.id.btSubmit).isEnabled());
        search("10000021");
        count(0, "30");
        // 30 exceeds row 0's open quantity of 20.0, so the count is refused; submitting then fails
        // on the zero count left for 3100000101.
        assertEquals("收货数不能大于任务数", ShadowToast.getTextOfLatestToast());
        submit();
        assertEquals("物料:3100000101发货数不能小于或等于0!", ShadowToast.getTextOfLatestToast());
        // Neither failure sends anything to the server.
        assertEquals(0, ServerStandIn.table("RESERVE_ISSUE").size());
    }
}
