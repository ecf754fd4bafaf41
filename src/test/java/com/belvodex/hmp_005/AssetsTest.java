/*
 * Drives the asset screens under Robolectric against the tables of ServerStandIn. Each test opens
 * an activity and clicks buttons or feeds it scan results. It then runs pending background work
 * with finishAsyncTasks and checks views, toasts, started intents and the server rows. The helpers
 * chain the screens: card searches the collection list and builds the card screen from the intent
 * the list started, and check waits until the stock-take screen has its role. Private fields are
 * read by reflection to reach the list's scroll listener and screen state that no view shows.
 */
package com.belvodex.hmp_005;

import static com.belvodex.hmp_005.TestSupport.open;
import static com.belvodex.hmp_005.TestSupport.finishAsyncTasks;
import static com.belvodex.hmp_005.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvodex.hmp_005.activity.HLEquipmentCheckActivity;
import com.belvodex.hmp_005.activity.HLEquipmentCollectActivity;
import com.belvodex.hmp_005.activity.PrintEquipCardActivity;
import com.belvodex.hmp_005.vo.entity.HLAssetsItemEntity;
import com.syrovia.lpapi.LPAPI;
import com.tt.android.util.TTStringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import standin.ServerStandIn;

/** Menus M18 (asset list, collection record, asset card) and M19 (stock-take by scan). */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

    @Before
    public void signIn() throws Exception {
        // The server is started before signing in, and stop tears it down after every test, so
        // each test begins from the same rows.
        ServerStandIn.start();
        TestSupport.signIn("zhangsan", "123456");
    }

    @After
    public void stop() {
        ServerStandIn.stop();
    }


    /**
     * getDeclaredField sees only fields declared on c itself, not inherited ones. That is why the
     * scroll listener is read through AbsListView and not ListView. A missing field fails the test
     * as an AssertionError.
     */
    private static Object field(Class<?> c, Object o, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String cell(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first ASSETS row whose Anln1 matches. With no match, get(0) throws and the test
     * fails.
     */
    private static Map<String, String> asset(String anln1) {
        return ServerStandIn.rows("ASSETS", ServerStandIn.row("Anln1", anln1)).get(0);
    }

    /**
     * The search runs in the background, so its tasks are finished before the list view is
     * returned and its adapter holds the result.
     */
    private static ListView search(HLEquipmentCollectActivity list, String anln1) {
        ((EditText) list.findViewById(R.id.edt_materialno)).setText(anln1);
        list.findViewById(R.id.btn_search).performClick();
        finishAsyncTasks();
        return list.findViewById(R.id.id_pzListView);
    }

    /** M18 list, one asset searched, its row tapped: the card screen opens with it. */
    private static PrintEquipCardActivity card(String anln1) {
        HLEquipmentCollectActivity list = open(HLEquipmentCollectActivity.class, new Intent());
        // The click is at position 0 with a null view, so the search must put the asset first. The
        // card screen is then built from the intent the list started.
        search(list, anln1).performItemClick(null, 0, 0);
        return open(PrintEquipCardActivity.class, shadowOf(list).getNextStartedActivity());
    }

    private static HLEquipmentCheckActivity check(Intent intent) {
        HLEquipmentCheckActivity a = open(HLEquipmentCheckActivity.class, intent);
        // Polls the private pandianRolename field until it is "A", so later steps run only once
        // the screen has its stock-take role.
        TestSupport.waitFor(() -> "A".equals(field(HLEquipmentCheckActivity.class, a, "pandianRolename")));
        return a;
    }

    @Test
    public void browseAssetsPageByPageWithFiltersAndOpenOne() {
        HLEquipmentCollectActivity a = open(HLEquipmentCollectActivity.class, new Intent());
        ListView lv = a.findViewById(R.id.id_pzListView);
        assertEquals("1000", text(a, R.id.navigationtextview));
        assertEquals("7", text(a, R.id.tv_rows)); // company 1000, responsible cost center 1000040002
        // The first page holds 5 of the 7 matching rows.
        assertEquals(5, lv.getAdapter().getCount());
        // scrolled to the bottom: the next page is added
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field(AbsListView.class, lv, "mOnScrollListener");
        // onScroll(first 0, visible 5, total 5) tells the listener the last row is on screen.
        // Going idle then loads the next page: 5 + 2 = 7 rows.
        scroll.onScroll(lv, 0, 5, 5);
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        finishAsyncTasks();
        assertEquals(7, lv.getAdapter().getCount());
        // collected only, then one asset number of them
        ((CheckBox) a.findViewById(R.id.cb_two)).setChecked(true);
        finishAsyncTasks();
        // Ticking cb_two reloads at once with only collected assets, 2 of the 7.
        assertEquals(2, lv.getAdapter().getCount());
        search(a, "1000001205");
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("空调", cell(row, R.id.item_kuwei));
        // The row shows the asset's name and a stock-taken status.
        assertEquals("已盘", cell(row, R.id.item_ivdat));
        // the asset number opens the stock-take screen, the row the card screen
        row.findViewById(R.id.item_werks).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // A click on the number cell starts the stock-take screen with the number in the itemcode
        // extra.
        assertEquals(HLEquipmentCheckActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1000001205", next.getStringExtra("itemcode"));
        lv.performItemClick(row, 0, 0);
        // The card screen gets the whole row entity as a Serializable extra, which already carries
        // the signed-in collector.
        HLAssetsItemEntity item = (HLAssetsItemEntity) shadowOf(a).getNextStartedActivity().getSerializableExtra("item");
        assertEquals("1000001205", item.getAnln1());
        assertEquals("zhangsan", item.getCollectperson());
    }

    @Test
    public void aNewSearchEmptiesTheListAtOnceAndAnEmptyLaterPageKeepsTheRowsShown() {
        HLEquipmentCollectActivity a = open(HLEquipmentCollectActivity.class, new Intent());
        ListView lv = a.findViewById(R.id.id_pzListView);
        // Refresh clears the list and reloads it.
        a.findViewById(R.id.btn_shuaxin).performClick();
        assertEquals(0, lv.getCount()); // the list view is told at once, not only when the reload returns
        finishAsyncTasks();
        assertEquals(5, lv.getCount());
        // the two assets of the next page are gone from the server meanwhile
        ServerStandIn.table("ASSETS").removeIf(r -> "1000".equals(r.get("Bukrs"))
                && ((java.util.List<?>) field(HLEquipmentCollectActivity.class, a, "pzList")).stream()
                        .noneMatch(i -> r.get("Anln1").equals(((HLAssetsItemEntity) i).getAnln1())));
        // The next page's two assets were removed above, so the page comes back empty and the 5
        // rows already shown stay.
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field(AbsListView.class, lv, "mOnScrollListener");
        scroll.onScroll(lv, 0, 5, 5);
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        finishAsyncTasks();
        assertEquals(5, lv.getCount());
    }

    @Test
    public void saveAnAssetsCollectionRecord() {
        PrintEquipCardActivity a = card("1000001201");
        assertEquals("笔记本电脑", text(a, R.id.tv_txt50));
        a.findViewById(R.id.btn_save).performClick();
        finishAsyncTasks();
        // Both toasts appear: the record is saved even though no printer is connected.
        assertTrue(ShadowToast.showedToast("采集成功"));
        assertTrue(ShadowToast.showedToast("请先连接打印机")); // saved, but no printer to print on
        Map<String, String> row = asset("1000001201");
        assertEquals("zhangsan", row.get("FirstCollectPerson"));
        // startsWith lets the stored value carry more text after today's date.
        assertTrue(row.get("RenewCollectDate").startsWith(TTStringUtil.getCurrentDate()));
        // now listed among the collected assets
        HLEquipmentCollectActivity list = open(HLEquipmentCollectActivity.class, new Intent());
        ((CheckBox) list.findViewById(R.id.cb_two)).setChecked(true);
        finishAsyncTasks();
        // Two assets were collected before, and this save makes 3.
        assertEquals("3", text(list, R.id.tv_rows));
    }

    @Test
    public void printAnAssetCardWithTheRecordsData() {
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        // One paired device on an enabled adapter gives the printer dialog a single entry.
        shadowOf(ba).setEnabled(true);
        BluetoothDevice d = ba.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(d).setName("DT20 printer");
        shadowOf(ba).setBondedDevices(new HashSet<>(Collections.singletonList(d)));
        PrintEquipCardActivity a = card("1000001203");
        a.findViewById(R.id.btn_printer).performClick();
        // Picks that entry. Idling the main looper lets the connection's posted work run, so the
        // button shows the printer.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("打印机：DT20 printer\n00:11:22:33:44:55", text(a, R.id.btn_printer));
        a.findViewById(R.id.btn_save).performClick();
        finishAsyncTasks();
        assertTrue(ShadowToast.showedToast("打印成功"));
        // LPAPI.lastPrinted records each printed element as kind:value in order, so this fixes the
        // card's whole layout.
        assertEquals(Arrays.asList("text:DEMO", "text:示例企业甲", "text:资产名称:叉车", "text:资产编号:1000001203",
                "qrcode:1000001203", "text:资产型号:杭叉 CPD20", "text:存 货 号:100000125", "text:存放地点:二号库区",
                "text:使用部门:仓储部", "text:购买日期:2018-11-20"), LPAPI.lastPrinted);
        assertEquals("zhangsan", asset("1000001203").get("RenewCollectPerson"));
    }

    @Test
    public void stockTakeByScanWritesBackAndSaves() {
        HLEquipmentCheckActivity a = check(new Intent());
        a.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(a).getNextStartedActivity();
        // Answers the scanner activity as if it had returned the barcode.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barCode", "1000001202"));
        finishAsyncTasks();
        assertEquals("1000001202", text(a, R.id.tv_input));
        assertEquals("激光打印机", text(a, R.id.tv_txt50));
        assertEquals("标签完好", text(a, R.id.tv_invzu)); // stored as role "A", result "0", remark
        ((Spinner) a.findViewById(R.id.spinner1)).setSelection(1); // 账实不符
        ((EditText) a.findViewById(R.id.tv_invzu)).setText("屏幕划痕");
        // Submits with result index 1 and the edited remark.
        a.findViewById(R.id.btn_pandian).performClick();
        finishAsyncTasks();
        assertTrue(ShadowToast.showedToast("提交成功"));
        assertTrue(ShadowToast.showedToast("盘点成功"));
        Map<String, String> row = asset("1000001202");
        // The stored Invzu joins the role, the result index and the remark: "A" + "1" + remark.
        assertEquals("A1屏幕划痕", row.get("Invzu"));
        assertEquals(TTStringUtil.getCurrentDate(), row.get("Ivdat"));
        // the hardware scanner looks it up again: the remark comes back whole
        a.sendBroadcast(new Intent("com.android.server.hmp_005_inventory").putExtra("scannerdata", "1000001202"));
        finishAsyncTasks();
        // A lookup started by the scanner broadcast splits the stored value again, so the remark
        // shows without the role and result prefix.
        assertEquals("屏幕划痕", text(a, R.id.tv_invzu));
    }

    @Test
    public void submitBeforeLookupOrUnknownAssetSaysSo() {
        HLEquipmentCheckActivity a = check(new Intent().putExtra("itemcode", "1120000101")); // other company's
        // The number belongs to another company, so the lookup finds nothing.
        assertTrue(ShadowToast.showedToast("暂无数据"));
        a.findViewById(R.id.btn_pandian).performClick();
        // Submit is refused while no asset has been looked up.
        assertEquals("请先扫码查询资产", ShadowToast.getTextOfLatestToast());
        // The refusal wrote nothing to the row.
        assertEquals("", asset("1120000101").get("Invzu"));
    }
}
