/*
 * Drives the stock-take screens through Robolectric against ServerStandIn. place taps a row on the
 * location list and returns the Intent that row starts, and count opens the counting screen with
 * that Intent. The tests then scan or search materials, count them on the form or in the pending
 * and done list parts, and submit. Results are read back from the server's PINGZHENG and
 * PINGZHENG_HISTORY tables. Each test signs in again after the server starts, and steps that call
 * the server are followed by TestSupport.finishAsyncTasks before anything is asserted.
 */
package com.belvodex.hmp_005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.belvodex.hmp_005.activity.HLInvDoneFgmInfoActivity;
import com.belvodex.hmp_005.aynsTask.UserinfoAsyncTask;
import com.belvodex.hmp_005.aynsTask.ZmesUserinfoAsyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.ServerStandIn;

/** Menu M15: stock-take against inventory documents. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    @Before
    public void signIn() throws Exception {
        ServerStandIn.start();
        // Static fields can keep their values across tests run in the same class loader; clearing
        // them before signing in makes each test load the user's data anew instead of reusing what
        // an earlier test left.
        UserinfoAsyncTask.baseinfo = null;
        ZmesUserinfoAsyncTask.WERKS = null;
        TestSupport.signIn("zhangsan", "123456");
    }

    @After
    public void stopServer() {
        ServerStandIn.stop();
    }

    /** M15 (the user's plant/storage locations, loaded with the user's plant and mobile); taps row i. */
    private static Intent place(int i) {
        Activity a = StockQueryTest.open(StockQueryTest.screen("HLInventoryMaterialActivity"), null);
        // The location list loads asynchronously, so tasks are finished before its two rows and
        // the 1002 on the second row are checked; the returned Intent carries the tapped row's
        // WERKS and LGORT extras.
        TestSupport.finishAsyncTasks();
        ListView list = a.findViewById(R.id.id_pzListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1002", TestSupport.text(line(list, 1), R.id.item_kuwei));
        list.performItemClick(null, i, i);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The counting screen of storage location row i. */
    private static FragmentActivity count(int i) {
        // Passing place's Intent hands the chosen row's extras to the counting screen; in the
        // tests below, row 0 leads to document 4900000681 and row 1 to 4900000682.
        return (FragmentActivity) StockQueryTest.open(StockQueryTest.screen("HLInventoryActivity"), place(i));
    }

    private static void search(Activity a, String matnr) {
        ((EditText) a.findViewById(R.id.edt_matnr)).setText(matnr);
        a.findViewById(R.id.ibOrderSearch).performClick();
        TestSupport.finishAsyncTasks();
    }

    /** The list part (fragment) in the given frame. */
    private static View part(FragmentActivity a, int frame) {
        // The done part's select-all box and submit label are looked up inside the part, because
        // a.findViewById returns the first match anywhere on the screen.
        return a.getSupportFragmentManager().findFragmentById(frame).getView();
    }

    private static ListView lines(FragmentActivity a, int frame) {
        return part(a, frame).findViewById(R.id.id_invlistView);
    }

    private static View line(ListView list, int i) {
        // Asks the adapter to build the view of line i with no view to reuse; the tests tap
        // buttons on such views and read the effect from the adapter and the screen.
        return list.getAdapter().getView(i, null, list);
    }

    private static Map<String, String> item(String iblnr, String zeile) {
        // Returns the first PINGZHENG row whose IBLNR and ZEILE both match; get(0) throws if no
        // row matches.
        return ServerStandIn.rows("PINGZHENG", ServerStandIn.row("IBLNR", iblnr, "ZEILE", zeile)).get(0);
    }

    @Test
    public void choosesPlantAndStorageLocation() {
        // Row 1 of the location list, the row that place checks shows 1002, starts the next screen
        // with WERKS 1010 and LGORT 1002.
        Intent next = place(1);
        assertEquals("1010", next.getStringExtra("WERKS"));
        assertEquals("1002", next.getStringExtra("LGORT"));
    }

    @Test
    public void countsOneScannedMaterialTimesPackAndSubmits() {
        FragmentActivity a = count(0);
        a.findViewById(R.id.btnScanner).performClick();
        // The scanner is started for a result, and returning RESULT_OK to that same Intent with a
        // barCode extra delivers the scanned code to the screen.
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barCode", "600100001"));
        TestSupport.finishAsyncTasks();
        assertEquals("六角螺栓 M8×30", TestSupport.text(a, R.id.tv_maktx));
        assertEquals("4900000681", TestSupport.text(a, R.id.tv_iblnr));

        ((EditText) a.findViewById(R.id.edt_count)).setText("3");
        ((Spinner) a.findViewById(R.id.sp_unit)).setSelection(8); // 12 a pack
        a.findViewById(R.id.btn_submit).performClick();
        TestSupport.finishAsyncTasks();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("36.000", item("4900000681", "0001").get("MENGE"));
        assertEquals("", TestSupport.text(a, R.id.tv_maktx));

        // the counted line is not sent again by a second tap
        a.findViewById(R.id.btn_submit).performClick();
        TestSupport.finishAsyncTasks();
        assertEquals("请输入物料号", ShadowToast.getTextOfLatestToast());
        // PINGZHENG_HISTORY starts with one row and gains one per submit, so two rows here mean
        // the second tap sent nothing.
        assertEquals(2, ServerStandIn.table("PINGZHENG_HISTORY").size());
    }

    @Test
    public void submitBeforeAnySearchSaysSo() {
        FragmentActivity a = count(0);
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入物料号", ShadowToast.getTextOfLatestToast());
        // Nothing is sent: the history table keeps the single row it starts with.
        assertEquals(1, ServerStandIn.table("PINGZHENG_HISTORY").size());
    }

    @Test
    public void pendingLinesNeedQuantityAndChoiceThenDeleteAndBatchSubmit() {
        FragmentActivity a = count(0);
        search(a, "600100001");
        search(a, "600200015");
        ListView pending = lines(a, R.id.fl_pending);
        assertEquals(2, pending.getAdapter().getCount());
        assertEquals("待盘点", TestSupport.text(line(pending, 0), R.id.sobkz));

        View first = line(pending, 0);
        // Choosing a line that has no quantity is refused, and the submit label refuses as well
        // while nothing is chosen.
        first.findViewById(R.id.inv_chose).performClick();
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_settlement).performClick();
        assertEquals("请选择要提交的物料", ShadowToast.getTextOfLatestToast());

        // One add gives the first line a quantity so it can be chosen; deleting the chosen line
        // removes it from the list and sends nothing.
        first.findViewById(R.id.add).performClick();
        first.findViewById(R.id.inv_chose).performClick();
        a.findViewById(R.id.bt_delete).performClick();
        assertEquals(1, pending.getAdapter().getCount());

        View second = line(pending, 0);
        second.findViewById(R.id.add).performClick();
        second.findViewById(R.id.add).performClick();
        second.findViewById(R.id.inv_chose).performClick();
        // Two adds put 2 on the remaining line, and the submit label counts the chosen lines,
        // which is one here.
        assertEquals("提交（1）", TestSupport.text(a, R.id.tv_settlement));
        a.findViewById(R.id.tv_settlement).performClick();
        TestSupport.finishAsyncTasks();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pending.getAdapter().getCount());
        // The submitted line is 0003 at 2.000, while 0001, whose line was deleted, keeps 0.000.
        assertEquals("2.000", item("4900000681", "0003").get("MENGE"));
        assertEquals("0.000", item("4900000681", "0001").get("MENGE"));
    }

    @Test
    public void countedLinesAddToTheirCountAndResubmit() {
        FragmentActivity a = count(0);
        // 600100002 has been counted before, so the search puts it in the done list and leaves
        // pending empty.
        search(a, "600100002");
        ListView done = lines(a, R.id.fl_done);
        assertEquals(0, lines(a, R.id.fl_pending).getAdapter().getCount());
        assertEquals("已盘点", TestSupport.text(line(done, 0), R.id.sobkz));
        View row = line(done, 0);
        // Five adds and one subtract make a net change of 4; select-all in the done part chooses
        // the line, and that part's own submit label sends it.
        for (int i = 0; i < 5; i++) row.findViewById(R.id.add).performClick();
        row.findViewById(R.id.subtract).performClick();
        part(a, R.id.fl_done).findViewById(R.id.inv_ck_all).performClick();
        part(a, R.id.fl_done).findViewById(R.id.tv_settlement).performClick();
        TestSupport.finishAsyncTasks();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, done.getAdapter().getCount());
        // The result of 1204.000 shows that the submit adds the net 4 to the earlier count rather
        // than replacing it.
        assertEquals("1204.000", item("4900000681", "0002").get("MENGE"));
    }

    /** A line counted on the form leaves the lists, where its old quantity would undo the count; listed
     *  again by a search, its document number opens the document's history, and a batch submit adds to it. */
    @Test
    public void formCountThenBatchSubmitOfTheSameLineKeepsTheBookedCountAndTheRowOpensItsHistory() {
        FragmentActivity a = count(1);
        search(a, "600100001");
        // Searching the same material twice still leaves a single pending line.
        search(a, "600100001");
        ListView pending = lines(a, R.id.fl_pending), done = lines(a, R.id.fl_done);
        assertEquals(1, pending.getAdapter().getCount());
        ((EditText) a.findViewById(R.id.edt_count)).setText("75");
        // Submitting from the form books 75 and takes the line out of the pending list.
        a.findViewById(R.id.btn_submit).performClick();
        TestSupport.finishAsyncTasks();
        assertEquals("75.000", item("4900000682", "0001").get("MENGE"));
        assertEquals(0, pending.getAdapter().getCount());
        // When searched again, the counted material appears under done.
        search(a, "600100001");
        assertEquals(1, done.getAdapter().getCount());
        View row = line(done, 0);
        row.findViewById(R.id.inv_pzbh).performClick();
        // Tapping the document number starts the history screen, which is opened from that Intent
        // and must not be left with a dialog showing.
        Activity history = TestSupport.open(HLInvDoneFgmInfoActivity.class, shadowOf(a).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("4900000682", TestSupport.text(history, R.id.inv_pzbh3));
        assertEquals("600100001", TestSupport.text(history, R.id.inv_wlbh3));
        ListView list = history.findViewById(R.id.inv_infoListView);
        assertEquals("75.000", TestSupport.text(line(list, 0), R.id.inv_mnum2));

        // One add on the done row and a batch submit give 76.000, the booked 75 plus one.
        row.findViewById(R.id.add).performClick();
        part(a, R.id.fl_done).findViewById(R.id.inv_ck_all).performClick();
        part(a, R.id.fl_done).findViewById(R.id.tv_settlement).performClick();
        TestSupport.finishAsyncTasks();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("76.000", item("4900000682", "0001").get("MENGE"));
    }
}
