/*
 * Robolectric tests drive the delivery menu's screens end to end against the server run by
 * ServerStandIn. Each test signs in, opens one function of the menu and checks views, toasts,
 * printed bytes and the server's rows. menu signs in and builds the menu activity. open taps a
 * menu button and passes the started intent to next, which builds that screen and drains
 * background work. in, set and click reach views inside the fragments of tabbed screens. Printing
 * tests call pickPrinter only after the screen has started a printer search, and then read what
 * was sent with printed.
 */
package com.belvodex.hmp_005;

import static com.belvodex.hmp_005.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodex.hmp_005.activity.CfhAlreadyFgm;
import com.belvodex.hmp_005.activity.CfhAlreadyInfoActivity;
import com.belvodex.hmp_005.activity.CfhWaitFgm;
import com.belvodex.hmp_005.activity.CfhWaitInfoActivity;
import com.belvodex.hmp_005.activity.CshAlreadyFgm;
import com.belvodex.hmp_005.activity.CshWaitFgm;
import com.belvodex.hmp_005.activity.HLOrderCfhActivity;
import com.belvodex.hmp_005.activity.HLOrderCshActivity;
import com.belvodex.hmp_005.activity.HLOrderPsActivity;
import com.belvodex.hmp_005.activity.HLOrderWgzActivity;
import com.belvodex.hmp_005.activity.HLOrderXjgActivity;
import com.belvodex.hmp_005.activity.WgzAlreadyFgm;
import com.belvodex.hmp_005.activity.WgzAlreadyInfoActivity;
import com.belvodex.hmp_005.activity.WgzWaitFgm;
import com.belvodex.hmp_005.activity.WgzWaitInfoActivity;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.config.Config;
import com.belvodex.hmp_005.service.impl.WbddServiceImpl;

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
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Map;

import standin.ServerStandIn;

/** Menu M05: warehouse receiving (M11), shipping (M12), logistics posting (M13), sales supervision (M14). */
@RunWith(RobolectricTestRunner.class)
public class PsTest {

    /**
     * Each test gets a freshly started server and an empty local SQLite store. Otherwise records
     * kept by an earlier test, such as unsynced receipts, would change counts like
     * getUnCommitWbddRc().size(). Common.mapUsername is static, so it is cleared so an earlier
     * sign-in cannot leak into this one.
     */
    @Before
    public void setUp() throws Exception {
        ServerStandIn.start();
        SQLiteDatabase.deleteDatabase(new File(Config.dbName));
        Common.mapUsername = "";
    }

    @After
    public void tearDown() {
        // Stopping here lets the next setUp start the server again from its initial rows.
        ServerStandIn.stop();
    }

    /** Signs in and opens the delivery menu as the home screen does. */
    private static HLOrderPsActivity menu(String user, String pw) {
        // Signs in first so the menu decides which function buttons to show for this user's
        // rights.
        TestSupport.signIn(user, pw);
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist when get() returns it.
        return Robolectric.buildActivity(HLOrderPsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HLOrderPsActivity.class)).setup().get();
    }

    /** Taps a function of the delivery menu and opens its screen. */
    private static <T extends Activity> T open(HLOrderPsActivity menu, int button, Class<T> type) {
        // If the click starts no activity, getNextStartedActivity returns null and next fails on
        // intent.getComponent().
        menu.findViewById(button).performClick();
        return next(menu, type, shadowOf(menu).getNextStartedActivity());
    }

    /**
     * Fails with a readable class-name mismatch when navigation goes somewhere else, before any
     * cast of the built activity.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        // Screens that load their lists in background tasks while being created only have data
        // once the pending tasks are run.
        TestSupport.finishAsyncTasks();
        return a;
    }

    /** A view of one page (fragment) of a tabbed screen. */
    private static <V extends View> V in(FragmentActivity a, Class<? extends Fragment> page, int id) {
        // Looks at the fragments currently attached and takes the first one of the wanted type. It
        // throws an AssertionError naming the page when that tab has none.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (page.isInstance(f)) return f.getView().findViewById(id);
        throw new AssertionError(page.getName());
    }

    private static void set(FragmentActivity a, Class<? extends Fragment> page, int id, String text) {
        ((TextView) in(a, page, id)).setText(text);
    }

    private static void click(FragmentActivity a, Class<? extends Fragment> page, int id) {
        in(a, page, id).performClick();
        TestSupport.finishAsyncTasks();
    }


    /** Row of a list as the list shows it; tapping it runs the list's item click. */
    private static View row(ListView lv, int position, boolean tap) {
        // Passing a null convertView makes the adapter build a new row from its current data, not
        // reuse an on-screen child. The item id given to performItemClick is simply the position.
        View v = lv.getAdapter().getView(position, null, lv);
        if (tap) lv.performItemClick(v, position, position);
        return v;
    }

    private static Map<String, String> order(String vbeln) {
        // Takes the first PS_ORDER row whose vbeln matches; get(0) throws if the server holds
        // none.
        return ServerStandIn.rows("PS_ORDER", ServerStandIn.row("vbeln", vbeln)).get(0);
    }

    /** The screen's printer search finds a printer and the user picks it; returns what it is sent. */
    private static PipedInputStream pickPrinter() throws Exception {
        // Feeds the screen's discovery receiver one found device, then the end-of-discovery
        // broadcast, and runs the pending tasks. It then picks the first entry of the newest alert
        // dialog, which is taken to be the device list.
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(d).setName("QS-58 小票打印机");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        TestSupport.finishAsyncTasks();
        // Must run before the socket wiring below, because picking the device is what the screen
        // acts on.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A 1 << 16 = 65536-byte pipe buffer. Writes into a piped stream from the same thread
        // block once the buffer is full, so the slip must fit in it.
        PipedInputStream sink = new PipedInputStream(1 << 16);
        // The socket that the device creates for CshWaitFgm.uuid gets an output stream that feeds
        // this pipe, so every byte the app prints can be read back from sink.
        shadowOf(d.createRfcommSocketToServiceRecord(CshWaitFgm.uuid)).setOutputStream(new PipedOutputStream(sink));
        return sink;
    }

    /**
     * Reads only what is already buffered. If nothing was printed, available() is 0 and the result
     * is "", so a later contains check fails and shows the empty slip as its message.
     */
    private static String printed(PipedInputStream sink) throws Exception {
        byte[] b = new byte[sink.available()];
        sink.read(b);
        // Decoded as GBK, the charset the assertions expect the printed Chinese text to be in.
        return new String(b, "GBK");
    }

    @Test
    public void shipAnOrderThenFindItHandled() {
        // The user signed in decides which menu buttons are visible.
        HLOrderPsActivity menu = menu("lisi", "654321");
        // lisi may receive (M11) and ship (M12) only
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_shouhuo).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.btn_guozhang).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.btn_jianguan).getVisibility());
        // Opening the ship screen loads its pending list at once, so no search is needed before
        // reading the count.
        HLOrderCfhActivity a = open(menu, R.id.btn_fahuo, HLOrderCfhActivity.class);
        // the list of orders to ship loads at once: both open orders
        ListView list = in(a, CfhWaitFgm.class, R.id.id_listview);
        assertEquals("2", ((TextView) in(a, CfhWaitFgm.class, R.id.tv_count)).getText().toString());
        // Tapping a row starts the detail screen for a result, so the intent is taken from
        // getNextStartedActivityForResult.
        row(list, 0, true);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        CfhWaitInfoActivity info = next(a, CfhWaitInfoActivity.class, started);
        assertEquals("80001001", TestSupport.text(info, R.id.info_vbeln));
        assertEquals("2/2", TestSupport.text(info, R.id.info_count));
        info.findViewById(R.id.info_send).performClick();
        TestSupport.finishAsyncTasks();
        assertTrue(info.isFinishing());
        // Result code 111 is what the detail screen returns after shipping. The server row now has
        // order_state "1" and this user as operate_user_name.
        assertEquals(111, shadowOf(info).getResultCode());
        assertEquals("1", order("80001001").get("order_state"));
        assertEquals("lisi", order("80001001").get("operate_user_name"));
        // Hands the result back to the list screen so it reloads. Only the other open order is
        // left, 2 − 1 = 1.
        shadowOf(a).receiveResult(started, 111, null);
        TestSupport.finishAsyncTasks();
        assertEquals(1, list.getAdapter().getCount());
        // handled orders: look it up by number
        a.findViewById(R.id.textView2).performClick();
        set(a, CfhAlreadyFgm.class, R.id.edt_Vbeln, "80001001");
        // Searches the handled tab by the order number typed into edt_Vbeln.
        click(a, CfhAlreadyFgm.class, R.id.ibOrderSearch);
        ListView done = in(a, CfhAlreadyFgm.class, R.id.id_listview);
        assertEquals("已交货", text(row(done, 0, true), R.id.item_state));
        CfhAlreadyInfoActivity handled = next(a, CfhAlreadyInfoActivity.class, shadowOf(a).getNextStartedActivity());
        // A handled order's detail screen hides its send button.
        assertEquals(View.GONE, handled.findViewById(R.id.info_send).getVisibility());
    }

    /** Receiving: the open lines in my bins, receive a quantity on one, print the slip, see it received. */
    @Test
    public void receiveTickedLinePrintSlipAndSeeItReceived() throws Exception {
        HLOrderCshActivity a = open(menu("zhangsan", "123456"), R.id.btn_shouhuo, HLOrderCshActivity.class);
        // bluetoothAdapter and isConnection are static fields of CshWaitFgm. They are set here so
        // the printer search does not depend on what an earlier test left in them.
        shadowOf(CshWaitFgm.bluetoothAdapter).setEnabled(true);
        CshWaitFgm.isConnection = false;
        // Starts the device search that pickPrinter answers with its broadcasts.
        click(a, CshWaitFgm.class, R.id.btSearchDevice);
        PipedInputStream printer = pickPrinter();
        set(a, CshWaitFgm.class, R.id.tvStartDate, "2024-05-01");
        set(a, CshWaitFgm.class, R.id.tvEndDate, "2024-05-31");
        click(a, CshWaitFgm.class, R.id.ibOrderSearch);
        ListView list = in(a, CshWaitFgm.class, R.id.id_listview);
        // bin B02 is not zhangsan's and 4500000103 is fully received
        assertEquals(2, list.getAdapter().getCount());
        // The same row view is kept and edited between the two sends, so the second send reuses
        // the ticked line.
        View line = row(list, 0, false);
        // a refused receipt first (more than is open), then 25 on the same ticked line
        ((TextView) line.findViewById(R.id.tvRwCount)).setText("250");
        line.findViewById(R.id.cbSelect).performClick();
        // The selected-line counter shows "1" once the checkbox is ticked.
        assertEquals("1", ((TextView) in(a, CshWaitFgm.class, R.id.count)).getText().toString());
        // This first send asks for more than is open and is refused. The line stays ticked for the
        // retry below with 25.
        click(a, CshWaitFgm.class, R.id.btn_send);
        ((TextView) line.findViewById(R.id.tvRwCount)).setText("25");
        click(a, CshWaitFgm.class, R.id.btn_send);
        // The shadow device is marked as bonded so printing can go ahead.
        shadowOf(CshWaitFgm.device).setBondState(BluetoothDevice.BOND_BONDED); // the pairing has finished
        // Several dialogs may be showing, so the one asking whether to print the receipt is found
        // by its message and confirmed.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && "收货成功，是否打印收货小票？".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.finishAsyncTasks();
        String slip = printed(printer);
        assertTrue(slip, slip.contains("凭证:5000000001\r\n采购订单:4500000101"));
        // split with limit -1 keeps trailing empty pieces, so pieces − 1 is the exact number of
        // occurrences. For example, "aXb".split("X", -1) gives 2 pieces, meaning the line was
        // printed once.
        assertEquals(slip, 1, slip.split("100200300   25.0  PC", -1).length - 1);
        Map<String, String> ekpo = ServerStandIn.rows("TB_EKPO", ServerStandIn.row("EBELN", "4500000101", "EBELP", "00010")).get(0);
        // The server's OBMNG for this line after the 25 received.
        assertEquals("35.000", ekpo.get("OBMNG"));
        // the received tab lists the receipt kept on the device
        a.findViewById(R.id.textView2).performClick();
        // The received tab fills the static expandableListView's adapter in the background. The
        // test polls until the adapter is set before reading it.
        TestSupport.waitFor(() -> CshAlreadyFgm.expandableListView.getExpandableListAdapter() != null);
        ExpandableListView done = CshAlreadyFgm.expandableListView;
        // Group 0 is the order, and its first child carries the receipt's document number in
        // tv_remark.
        View group = done.getExpandableListAdapter().getGroupView(0, false, null, done);
        assertEquals("4500000101", text(group, R.id.tv_orderNo));
        assertEquals("5000000001", text(done.getExpandableListAdapter().getChildView(0, 0, true, null, done), R.id.tv_remark));
    }

    /** Receiving more than is open is refused by the ERP; the line is kept on the device as not synced. */
    @Test
    public void receivingMoreThanOpenSaysSo() throws Exception {
        HLOrderCshActivity a = open(menu("zhangsan", "123456"), R.id.btn_shouhuo, HLOrderCshActivity.class);
        set(a, CshWaitFgm.class, R.id.tvStartDate, "2024-05-01");
        set(a, CshWaitFgm.class, R.id.tvEndDate, "2024-05-31");
        click(a, CshWaitFgm.class, R.id.ibOrderSearch);
        // Row 1 is a different line from the one the earlier receiving test used.
        View line = row((ListView) in(a, CshWaitFgm.class, R.id.id_listview), 1, false);
        ((TextView) line.findViewById(R.id.tvRwCount)).setText("250");
        line.findViewById(R.id.cbSelect).performClick();
        click(a, CshWaitFgm.class, R.id.btn_send);
        // The toast carries the server's refusal, which quotes the open quantity 200.000.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("不超过未清数量 200.000"));
        // The refused receipt is still kept locally as one uncommitted record.
        assertEquals(1, new WbddServiceImpl(a).getUnCommitWbddRc().size());
        // The server's open quantity is unchanged because the receipt was refused.
        assertEquals("200.000", ServerStandIn.rows("TB_EKPO", ServerStandIn.row("EBELN", "4500000101", "EBELP", "00020")).get(0).get("OBMNG"));
    }

    /** Posting: find the shipped order in a week, open it and post it. */
    @Test
    public void postAShippedOrder() {
        HLOrderWgzActivity a = open(menu("zhangsan", "123456"), R.id.btn_guozhang, HLOrderWgzActivity.class);
        set(a, WgzWaitFgm.class, R.id.tvStartDate, "2024-05-05");
        set(a, WgzWaitFgm.class, R.id.tvEndDate, "2024-05-12");
        // The two dates are seven days apart, within the limit that dateRangeOverSevenDaysSaysSo
        // checks.
        click(a, WgzWaitFgm.class, R.id.ibOrderSearch);
        ListView list = in(a, WgzWaitFgm.class, R.id.id_listview);
        assertEquals("80001003", text(row(list, 0, true), R.id.item_vbeln));
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        WgzWaitInfoActivity info = next(a, WgzWaitInfoActivity.class, started);
        assertEquals("待过账", TestSupport.text(info, R.id.info_state));
        assertEquals("上海市浦东新区张江路88号", TestSupport.text(info, R.id.tv_address));
        info.findViewById(R.id.info_send).performClick();
        TestSupport.finishAsyncTasks();
        // 112 is the detail screen's result after posting. The server row gets sap_state "2" and
        // the material document number in mblnr.
        assertEquals(112, shadowOf(info).getResultCode());
        assertEquals("2", order("80001003").get("sap_state"));
        assertEquals("4900000001", order("80001003").get("mblnr"));
        // Returning the result makes the list screen search again. The posted order no longer
        // qualifies, so the list is empty.
        shadowOf(a).receiveResult(started, 112, null);
        TestSupport.finishAsyncTasks();
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Posting by the order's ID from the scanner. */
    @Test
    public void findAnOrderByScannedId() {
        HLOrderWgzActivity a = open(menu("zhangsan", "123456"), R.id.btn_guozhang, HLOrderWgzActivity.class);
        // Opens a dialog. Its scan button starts the capture screen for a result, and its search
        // button looks up what was scanned.
        click(a, WgzWaitFgm.class, R.id.btnScanner);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.scanner_bs).performClick();
        // The scanned value comes back in the "barCode" extra, as the capture screen returns it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("barCode", "DO-0003"));
        dialog.findViewById(R.id.search_bs).performClick();
        // The lookup by scanned ID opens the detail screen for a result, just as tapping a list
        // row does.
        WgzWaitInfoActivity info = next(a, WgzWaitInfoActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
        assertEquals("80001003", TestSupport.text(info, R.id.info_vbeln));
        assertEquals("待过账", TestSupport.text(info, R.id.info_state));
    }

    /** A date range over seven days is refused before any search. */
    @Test
    public void dateRangeOverSevenDaysSaysSo() {
        HLOrderWgzActivity a = open(menu("zhangsan", "123456"), R.id.btn_guozhang, HLOrderWgzActivity.class);
        set(a, WgzWaitFgm.class, R.id.tvStartDate, "2024-05-01");
        set(a, WgzWaitFgm.class, R.id.tvEndDate, "2024-05-12");
        // The dates are eleven days apart. The search is refused with a toast, and no list is
        // loaded.
        click(a, WgzWaitFgm.class, R.id.ibOrderSearch);
        assertEquals("日期范围有误，不能超过七天", ShadowToast.getTextOfLatestToast());
    }

    /** Posted orders: a failed posting shows why, and posting it again succeeds. */
    @Test
    public void seeFailedPostingAndPostAgain() {
        // 80001005 is a posted order whose posting failed. Its detail screen shows the failure
        // line and the reason stored for it.
        WgzAlreadyInfoActivity info = posted("80001005");
        assertEquals("失败", TestSupport.text(info, R.id.info_state));
        assertEquals(View.VISIBLE, info.findViewById(R.id.line_fail).getVisibility());
        assertEquals("过账期间 2024/05 未打开", TestSupport.text(info, R.id.tv_reason));
        // Posting again succeeds. The toast and the server row both carry the new material
        // document.
        info.findViewById(R.id.info_send).performClick();
        TestSupport.finishAsyncTasks();
        assertEquals("过账成功，物料凭证 4900000001", ShadowToast.getTextOfLatestToast());
        assertEquals("2", order("80001005").get("sap_state"));
        assertEquals("4900000001", order("80001005").get("mblnr"));
    }

    /** Posted orders: print the delivery slip of the ticked lines with a carton number and save it. */
    @Test
    public void printDeliverySlipWithCartonNumber() throws Exception {
        WgzAlreadyInfoActivity info = posted("80001004");
        assertEquals("4900000888", TestSupport.text(info, R.id.tv_pingzheng));
        // The same static Bluetooth fields as in CshWaitFgm, set so that the first print tap
        // starts a search and does not print.
        shadowOf(WgzAlreadyInfoActivity.bluetoothAdapter).setEnabled(true);
        WgzAlreadyInfoActivity.isConnection = false;
        // With no printer connected, this first tap starts the device search that pickPrinter
        // answers. The second tap below prints.
        info.findViewById(R.id.info_print).performClick();
        PipedInputStream printer = pickPrinter();
        ((android.widget.CheckBox) info.findViewById(R.id.cb_checkall)).setChecked(true);
        ((TextView) info.findViewById(R.id.info_packageNum)).setText("X-01");
        info.findViewById(R.id.info_print).performClick();
        TestSupport.finishAsyncTasks();
        String slip = printed(printer);
        assertTrue(slip, slip.contains("交货单号:80001004") && slip.contains("箱位号:X-01"));
        // 1125.00 is 45.00 × 25.
        assertTrue(slip, slip.contains("单位:PC   单价:45.00   总价:1125.00"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // One PS_CARTON row is saved for each ticked line, two here, all under the same carton
        // number.
        assertEquals(2, ServerStandIn.rows("PS_CARTON", ServerStandIn.row("Vbeln", "80001004", "CartonNo", "X-01")).size());
    }

    /**
     * Opens posting, switches to the posted tab through textView2, searches by order number and
     * taps the first row. That detail screen is started with a plain startActivity, not for a
     * result.
     */
    private static WgzAlreadyInfoActivity posted(String vbeln) {
        HLOrderWgzActivity a = open(menu("zhangsan", "123456"), R.id.btn_guozhang, HLOrderWgzActivity.class);
        a.findViewById(R.id.textView2).performClick();
        set(a, WgzAlreadyFgm.class, R.id.edt_Vbeln, vbeln);
        click(a, WgzAlreadyFgm.class, R.id.ibOrderSearch);
        row((ListView) in(a, WgzAlreadyFgm.class, R.id.id_listview), 0, true);
        return next(a, WgzAlreadyInfoActivity.class, shadowOf(a).getNextStartedActivity());
    }

    /** Sales supervision: the salesman's orders, one opened read-only. */
    @Test
    public void salesmanSeesOwnOrdersReadOnly() {
        HLOrderXjgActivity a = open(menu("zhangsan", "123456"), R.id.btn_jianguan, HLOrderXjgActivity.class);
        // Searches with the screen's default filters. The salesman has three orders.
        a.findViewById(R.id.ibOrderSearch).performClick();
        TestSupport.finishAsyncTasks();
        assertEquals("3", TestSupport.text(a, R.id.tv_count));
        View first = row((ListView) a.findViewById(R.id.id_listview), 0, true);
        assertEquals("未发货", text(first, R.id.item_degree));
        CfhWaitInfoActivity info = next(a, CfhWaitInfoActivity.class, shadowOf(a).getNextStartedActivity());
        // Supervision opens the shipping detail screen with its send button hidden, so nothing can
        // be changed from there.
        assertEquals(View.GONE, info.findViewById(R.id.info_send).getVisibility());
        assertEquals("2/2", TestSupport.text(info, R.id.info_count));
    }
}
