/*
 * Exercises item identification, photo capture and upload, material collection lists and label
 * printing under Robolectric. setUp clears the static LPAPI.lastPrinted and pairs one Bluetooth
 * device, so each printer dialog offers a single entry. Helpers open an activity through setup and
 * finish its background tasks, and build the next screen from the intent the current one started.
 * Rows are read by asking the list's adapter for a fresh view. Checks look at views, toasts, the
 * printed element list and rows read back from ServerStandIn.
 */
package com.belvodex.hmp_005;

import static com.belvodex.hmp_005.TestSupport.finishAsyncTasks;
import static com.belvodex.hmp_005.TestSupport.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodex.hmp_005.activity.HLInventoryCollectActivity;
import com.belvodex.hmp_005.activity.HLInventoryCollectItemActivity;
import com.belvodex.hmp_005.activity.HLInventoryCollectItemActivity2;
import com.belvodex.hmp_005.activity.HLInventoryCollectMultiItemActivity;
import com.belvodex.hmp_005.activity.HLStockCollectMediaActivity;
import com.belvodex.hmp_005.activity.HLStockInfoActivity;
import com.belvodex.hmp_005.activity.PrintBarCodeActivity;
import com.belvodex.hmp_005.activity.PrintItemCardActivity;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.belvodex.hmp_multimediatool.vo.Attachment;
import com.syrovia.lpapi.LPAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import standin.ServerStandIn;

/** Menus M16/M17 (identify items, photos, material collection) and the label printing screens. */
@RunWith(RobolectricTestRunner.class)
public class CollectPrintTest {

    @Before
    public void setUp() throws Exception {
        ServerStandIn.start();
        // lastPrinted is static, so without this reset a test could see the previous test's print.
        LPAPI.lastPrinted = Collections.emptyList();
        TestSupport.signIn("zhangsan", "123456");
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        // Enabled adapter, one named bonded device; connect then always picks item 0.
        shadowOf(ba).setEnabled(true);
        BluetoothDevice d = ba.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(d).setName("DT20 printer");
        shadowOf(ba).setBondedDevices(Collections.singleton(d));
    }

    @After
    public void tearDown() {
        ServerStandIn.stop();
    }

    @Test
    public void identifyAnItemByScannedOrTypedCode() {
        HLStockInfoActivity a = open(HLStockInfoActivity.class, intent(HLStockInfoActivity.class));
        a.findViewById(R.id.btn_scan).performClick(); // no code yet: the scanner opens
        // The request is taken from the for-result list so that receiveResult can route the answer
        // to it.
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barCode", "3200000201"));
        finishAsyncTasks();
        assertEquals("深沟球轴承6205", text(a, R.id.tv_materialname));
        assertEquals("洛阳华瓦轴承有限公司", text(a, R.id.tv_suppliername));
        assertEquals("A-02-01", text(a, R.id.tv_mstockwarehouse));
        // The maximum is shown as a float, 120.0.
        assertEquals("120.0", text(a, R.id.tv_maxval));
        ((TextView) a.findViewById(R.id.tv_itemcode)).setText("3999999999");
        // With a code typed in, the same button looks that code up instead of scanning; 3999999999
        // has no row.
        a.findViewById(R.id.btn_scan).performClick();
        finishAsyncTasks();
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photographBrowseUploadAndDeleteItemPhotos() throws Exception {
        HLStockInfoActivity a = open(HLStockInfoActivity.class,
                intent(HLStockInfoActivity.class).putExtra("itemcode", "3100000101"));
        // The first photo is written and answered OK.
        File photo = takePhoto(a, R.id.img_camera, Activity.RESULT_OK);
        takePhoto(a, R.id.img_camera, Activity.RESULT_CANCELED); // a cancelled capture keeps the photo
        // The second capture was cancelled, and the first file is still there.
        assertTrue(photo.exists());
        a.findViewById(R.id.iv_photo).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_upload).performClick(); // the upload runs on the pool, not by execute()
        // Waits for the success toast, which the pool thread posts. By then the dialog has to be
        // closed.
        TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.isShowing());
        Map<String, String> upload = ServerStandIn.table("COLLECT_UPLOADS").get(0);
        assertEquals("3100000101", upload.get("itemcode"));
        // The uploaded file is a zip whose first entry carries the photo's file name.
        try (ZipFile zip = new ZipFile(upload.get("file"))) {
            assertEquals(photo.getName(), zip.entries().nextElement().getName());
        }
        a.findViewById(R.id.iv_photo).performClick(); // browse: the photo, long press deletes it
        RecyclerView photos = ShadowDialog.getLatestDialog().findViewById(R.id.recy_photo);
        // A RecyclerView creates child views only after measure and layout. Without these two
        // calls getChildCount would be 0.
        photos.measure(800, 600);
        photos.layout(0, 0, 800, 600);
        assertEquals(1, photos.getChildCount());
        photos.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        // After the delete is confirmed, the main looper is idled so the deletion runs before the
        // file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(photo.exists());
    }

    @Test
    public void browseMaterialsOfALocationPageByPageWithFilters() {
        HLInventoryCollectActivity locations = open(HLInventoryCollectActivity.class, intent(HLInventoryCollectActivity.class));
        // The location list shows two locations.
        assertEquals(2, count(locations));
        assertEquals("原材料库", ((TextView) row(locations, 0).findViewById(R.id.item_kuwei)).getText().toString());
        click(locations, 0);
        HLInventoryCollectItemActivity m = next(locations, HLInventoryCollectItemActivity.class).get();
        // The header joins the plant and location of the clicked row with "--".
        assertEquals("1010--1001", text(m, R.id.navigationtextview));
        assertEquals("12", text(m, R.id.tv_rows));
        // The first page holds 10 of the 12 materials, and one scroll to the end adds the other 2.
        assertEquals(10, count(m));
        scrollToEnd(m);
        assertEquals(12, count(m));
        scrollToEnd(m);
        // Scrolling again with all 12 loaded only reports that everything is loaded.
        assertEquals("已加载完", ShadowToast.getTextOfLatestToast());
        ((CheckBox) m.findViewById(R.id.cb_three)).setChecked(true); // not yet collected
        finishAsyncTasks();
        // Ticking cb_three reloads at once: 7 of the 12 are not yet collected.
        assertEquals("7", text(m, R.id.tv_rows));
        ((TextView) m.findViewById(R.id.edt_materialno)).setText("32000");
        m.findViewById(R.id.btn_search).performClick();
        finishAsyncTasks();
        // Among those 7, the number filter "32000" leaves one row.
        assertEquals(1, count(m));
        row(m, 0).findViewById(R.id.item_werks).performClick(); // the number opens its identification
        HLStockInfoActivity info = next(m, HLStockInfoActivity.class).get();
        info.findViewById(R.id.btn_scan).performClick();
        // The identification screen got the number from the intent, so btn_scan looks it up and
        // does not open the scanner.
        finishAsyncTasks();
        assertEquals("深沟球轴承6307", text(info, R.id.tv_materialname));
        ((CheckBox) m.findViewById(R.id.cb_three)).setChecked(false);
        m.findViewById(R.id.btn_search).performClick();
        // With every filter unticked, the search is refused.
        assertEquals("至少选择一个条件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setMinMaxAndSaveTheCollectRecord() {
        PrintItemCardActivity card = card(2).get();
        // Position 2 of location 1010/1001 is material 3100000103.
        assertEquals("3100000103", text(card, R.id.et_input));
        set(card, "abc", "100");
        card.findViewById(R.id.btn_save).performClick();
        // A non-numeric minimum is refused before any request.
        assertEquals("请输入数字!", ShadowToast.getTextOfLatestToast());
        set(card, "300", "100");
        card.findViewById(R.id.btn_save).performClick();
        finishAsyncTasks();
        // Minimum 300 above maximum 100 breaks the rule in the toast: min ≥ 0 and max ≥ min.
        assertEquals("最小量不能小于0, 最大量不能小于最小量", ShadowToast.getTextOfLatestToast());
        set(card, "300", "3000");
        // SysSetting saves the record as well, here with min 300 and max 3000.
        card.findViewById(R.id.SysSetting).performClick();
        finishAsyncTasks();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> saved = material("3100000103");
        // The limits are stored as floats, together with the collector's display name.
        assertEquals("300.0/3000.0/张三", saved.get("minval") + "/" + saved.get("maxval") + "/" + saved.get("renewcollectperson"));
        // The save also replaced the seeded first-collection date.
        assertFalse(saved.get("firstcollectdate").startsWith("2000"));
    }

    @Test
    public void selectUpToFourMaterialsSaveThemAndPrintOneCombinedCard() {
        HLInventoryCollectActivity locations = open(HLInventoryCollectActivity.class, intent(HLInventoryCollectActivity.class));
        // btn_oprator on a location row opens the multi-select screen for it.
        row(locations, 0).findViewById(R.id.btn_oprator).performClick();
        HLInventoryCollectMultiItemActivity m = next(locations, HLInventoryCollectMultiItemActivity.class).get();
        m.findViewById(R.id.btn_search).performClick();
        finishAsyncTasks();
        // Rows 0–3 are ticked; the fifth tick, on row 4, is refused.
        for (int i = 0; i < 5; i++) tick(m, i);
        assertEquals("最多选择4条物料", ShadowToast.getTextOfLatestToast());
        m.findViewById(R.id.btn_search).performClick(); // a reload keeps the selection
        finishAsyncTasks();
        // Row 3 is unticked, which frees a slot, so row 4 can now be ticked: the selection is rows
        // 0, 1, 2 and 4.
        tick(m, 3);
        tick(m, 4);
        assertFalse(((CheckBox) row(m, 3).findViewById(R.id.cb_item)).isChecked());
        m.findViewById(R.id.btn_print).performClick();
        finishAsyncTasks();
        // With no printer, nothing prints, but the selected materials are still saved.
        assertTrue(ShadowToast.showedToast("请先连接打印机"));
        assertTrue(LPAPI.lastPrinted.isEmpty());
        assertFalse(material("3100000103").get("firstcollectdate").startsWith("2000")); // saved
        connect(m);
        m.findViewById(R.id.btn_print).performClick();
        finishAsyncTasks();
        assertEquals("打印成功", ShadowToast.getTextOfLatestToast());
        // The single combined card holds the header and each selected material's lines and QR
        // codes.
        assertTrue(LPAPI.lastPrinted.containsAll(asList("text:工厂：1010", "text:库位：1001", "text:货位：A-01-01",
                "qrcode:3100000101", "text:名称:六角螺母M8", "text:数量：200.0-1500.0", "text:物料号:3100000103",
                "qrcode:3200000201")));
        // Row 3's material was unticked and is left off the card.
        assertFalse(LPAPI.lastPrinted.contains("text:物料号:3100000104"));
    }

    @Test
    public void attachPhotosToAStockCollectRecord() throws Exception {
        HLStockCollectMediaActivity a = open(HLStockCollectMediaActivity.class,
                intent(HLStockCollectMediaActivity.class).putExtra("ONPICTURE", "ONPICTURE").putExtra("fkId", 7));
        // Opened for pictures only: the voice row and bt4 are hidden.
        assertEquals(View.GONE, a.findViewById(R.id.voice_lin).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bt4).getVisibility());
        File photo = takePhoto(a, R.id.bt1, Activity.RESULT_OK);
        // bt2 finishes the screen with a result carrying the fkId it was given and the attachment
        // list.
        a.findViewById(R.id.bt2).performClick();
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(7, result.getIntExtra("fkId", 0));
        // The cast is unchecked; the attachments come back as a Serializable list.
        List<Attachment> list = (List<Attachment>) result.getSerializableExtra("list");
        assertEquals(photo.getName(), list.get(0).getOriginalFileName());
    }

    @Test
    public void connectALabelPrinterWhichIsRememberedAndShown() {
        ActivityController<PrintItemCardActivity> card = card(0);
        connect(card.get());
        assertEquals("连接打印机成功", ShadowToast.getTextOfLatestToast());
        assertEquals("打印机：DT20 printer\n00:11:22:33:44:55", text(card.get(), R.id.btn_printer));
        // The card screen runs through to destroy. Its printer stays remembered for the next
        // screen.
        card.pause().stop().destroy();
        PrintBarCodeActivity next = barcodeScreen(); // reconnects to the remembered printer
        assertEquals("打印机：DT20 printer\n00:11:22:33:44:55", text(next, R.id.btn_printer));
    }

    @Test
    public void printABarcodeLabelOfTheMaterial() {
        PrintBarCodeActivity a = barcodeScreen();
        a.findViewById(R.id.bt_bar).performClick();
        finishAsyncTasks();
        // Without a connected printer, the click only shows the connect prompt.
        assertTrue(ShadowToast.showedToast("请先连接打印机"));
        connect(a);
        a.findViewById(R.id.bt_bar).performClick();
        finishAsyncTasks();
        assertTrue(ShadowToast.showedToast("采集成功"));
        // The first three printed lines are code, name and collector.
        assertEquals(asList("text:物料编码:3100000101", "text:物料名称:六角螺栓M8x30", "text:采集人:张三"),
                LPAPI.lastPrinted.subList(0, 3));
        // Element 4 is the barcode. Element 3 is not checked.
        assertEquals("barcode:3100000101", LPAPI.lastPrinted.get(4));
        // Printing also updated the record's renew date.
        assertFalse(material("3100000101").get("renewcollectdate").startsWith("2024"));
    }

    @Test
    public void printAnItemCardWithTheRecordsData() {
        PrintItemCardActivity card = card(0).get();
        connect(card);
        set(card, "150", "1600");
        // bt_bar prints the card with the limits just typed and also saves them.
        card.findViewById(R.id.bt_bar).performClick();
        finishAsyncTasks();
        assertTrue(ShadowToast.showedToast("采集成功"));
        assertTrue(LPAPI.lastPrinted.containsAll(asList("text:名称:六角螺栓M8x30", "text:物料号:3100000101",
                "qrcode:3100000101", "text:最大量：1600.0", "text:最小量：150.0", "text:工厂：1010", "text:库位：1001",
                "text:货位：A-01-01", "qrcode:A-01-01")));
        // The typed maximum 1600 is stored as "1600.0".
        assertEquals("1600.0", material("3100000101").get("maxval"));
    }

    // ---- helpers ----

    private static Intent intent(Class<?> screen) {
        // An explicit component, so the class name is available to callers.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return start(screen, intent).get();
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume. The tasks it starts are
        // then finished, so the first load is on screen.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        finishAsyncTasks();
        return c;
    }

    /** Opens the screen that the given one started. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        // Fails if the screen started something other than the expected class.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return start(screen, i);
    }

    /** The item card of a material of location 1010/1001, opened from its list. */
    private static ActivityController<PrintItemCardActivity> card(int position) {
        // The WERKS and LGORT extras select plant 1010, location 1001.
        HLInventoryCollectItemActivity list = open(HLInventoryCollectItemActivity.class,
                intent(HLInventoryCollectItemActivity.class).putExtra("WERKS", "1010").putExtra("LGORT", "1001"));
        click(list, position);
        return next(list, PrintItemCardActivity.class);
    }

    /** The barcode screen of material 3100000101, opened from the older material list. */
    private static PrintBarCodeActivity barcodeScreen() {
        HLInventoryCollectItemActivity2 list = open(HLInventoryCollectItemActivity2.class,
                intent(HLInventoryCollectItemActivity2.class).putExtra("WERKS", "1010").putExtra("LGORT", "1001"));
        click(list, 0);
        PrintBarCodeActivity a = next(list, PrintBarCodeActivity.class).get();
        // Idles the main looper so the reconnect to the remembered printer, posted while the
        // screen opened, has run before the button is read.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static Map<String, String> material(String no) {
        // The first MATERIAL_COLLECT row with that number. With no match, get(0) throws.
        return ServerStandIn.rows("MATERIAL_COLLECT", ServerStandIn.row("materialno", no)).get(0);
    }

    private static View row(Activity a, int position) {
        ListView lv = a.findViewById(R.id.id_pzListView);
        // Builds the row from the adapter with no convertView, so it shows the adapter's current
        // data and not an on-screen child.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static int count(Activity a) {
        return ((ListView) a.findViewById(R.id.id_pzListView)).getAdapter().getCount();
    }

    private static void click(Activity a, int position) {
        ((ListView) a.findViewById(R.id.id_pzListView)).performItemClick(row(a, position), position, position);
    }

    private static void tick(Activity a, int position) {
        // Clicks the checkbox inside a freshly built row, so the adapter's own listener decides
        // whether the tick holds.
        row(a, position).findViewById(R.id.cb_item).performClick();
    }

    /** The user scrolls the list to its last row and stops there. */
    private static void scrollToEnd(Activity a) {
        ListView lv = a.findViewById(R.id.id_pzListView);
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
        // first = count − 5 makes first + visible equal the total. For 10 rows that is onScroll(5,
        // 5, 10): the last row is on screen.
        l.onScroll(lv, count(a) - 5, 5, count(a));
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        finishAsyncTasks();
    }

    private static void set(Activity card, String min, String max) {
        ((TextView) card.findViewById(R.id.tv_minval)).setText(min);
        ((TextView) card.findViewById(R.id.tv_maxval)).setText(max);
    }

    /** Picks the paired printer in the screen's printer dialog and lets it connect. */
    private static void connect(Activity a) {
        a.findViewById(R.id.btn_printer).performClick();
        // Picks the only bonded device.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the camera button; the host's camera writes its photo where asked and answers. */
    private static File takePhoto(Activity a, int button, int result) throws Exception {
        a.findViewById(button).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo's file is where EXTRA_OUTPUT points. Only an OK answer writes content to it.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        if (result == Activity.RESULT_OK) Files.write(photo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
        // No data intent is returned: the screen has to find the photo through the file it asked
        // for.
        shadowOf(a).receiveResult(camera, result, null);
        return photo;
    }
}
