/*
 * Tests the stock query screen and the code image screen. The query screen class is resolved by
 * name through screen and opened with an Intent that open builds. Before each test the class is
 * resolved, ServerStandIn is started, a user signs in and the screen is built; after each test the
 * server is stopped. query types a material number, taps search and waits for async tasks. cell
 * builds a row view from the list adapter and reads one text field.
 */
package com.belvodex.hmp_005;

import static com.belvodex.hmp_005.TestSupport.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvodex.hmp_005.activity.CreateCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;

/** Menu M09: stock query (HLOrderWlCxActivity) and the material's code image (CreateCodeActivity). */
@RunWith(RobolectricTestRunner.class)
public class StockQueryTest {

    private Activity screen;

    @Before
    public void openStockQuery() throws Exception {
        // Resolved before the server starts, so a missing class fails setup before the server is
        // running.
        Class<Activity> type = screen("HLOrderWlCxActivity");
        ServerStandIn.start();
        TestSupport.signIn("lisi", "654321");
        screen = open(type, null);
    }

    @After
    public void stopServer() {
        ServerStandIn.stop();
    }

    /** A screen class by its name. */
    @SuppressWarnings("unchecked")
    static Class<Activity> screen(String name) {
        try {
            // Unchecked cast: nothing here checks that the class is an Activity, so a wrong type
            // shows up only when Robolectric builds it.
            return (Class<Activity>) Class.forName("com.belvodex.hmp_005.activity." + name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a screen the way the program does: by an Intent naming its class. */
    static Activity open(Class<Activity> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Copies the given extras into the new Intent; null adds none, which is what setup passes.
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void query(String matnr) {
        ((EditText) screen.findViewById(R.id.edtMATNRNumber)).setText(matnr);
        screen.findViewById(R.id.ibOrderSearch).performClick();
        TestSupport.finishAsyncTasks();
    }

    private String cell(int row, int id) {
        ListView list = screen.findViewById(R.id.list_Material_inquiry);
        // Builds a fresh row view without a convertView on each call.
        return text(list.getAdapter().getView(row, null, list), id);
    }

    @Test
    public void typedOrScannedMaterialShowsItsStockAndNoStockSaysSo() {
        query("600100001");
        assertEquals("六角螺栓 M8×30", TestSupport.text(screen, R.id.tvMatnrDetail));
        // Material 600100001 has three stock rows; row 1 is location 1002 with 45.000 at position
        // B-02-01.
        assertEquals(3, ((ListView) screen.findViewById(R.id.list_Material_inquiry)).getAdapter().getCount());
        assertEquals("1002", cell(1, R.id.tv_LGORT));
        assertEquals("45.000", cell(1, R.id.tv_LABST));
        assertEquals("B-02-01", cell(1, R.id.tv_LGPBE));

        screen.findViewById(R.id.btnScanner).performClick();
        // The scanner is started for a result; feeding back a barCode extra acts as a scan, and
        // the lookup then runs like a typed query.
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barCode", "600100002"));
        TestSupport.finishAsyncTasks();
        assertEquals("平垫圈 Φ8", TestSupport.text(screen, R.id.tvMatnrDetail));
        assertEquals("1200.000", cell(0, R.id.tv_LABST));

        // This material has a description but no stock rows: the description still shows, a toast
        // reports it, and the list empties.
        query("600200015");
        assertEquals("液压油 46#", TestSupport.text(screen, R.id.tvMatnrDetail));
        assertEquals("未查到相关物料信息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_Material_inquiry)).getAdapter().getCount());
    }

    @Test
    public void codeImageShowsTheMaterialNumber() {
        ((EditText) screen.findViewById(R.id.edtMATNRNumber)).setText("600100001");
        screen.findViewById(R.id.llCreateCode).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        // The typed number is passed as the CODEDETAIL extra without any search.
        assertEquals("600100001", open.getStringExtra("CODEDETAIL"));
        Activity code = Robolectric.buildActivity(CreateCodeActivity.class, open).setup().get();
        assertEquals("600100001", TestSupport.text(code, R.id.tv_codedetail));
        // The code image is made asynchronously, so the test polls until the ImageView has a
        // drawable.
        TestSupport.waitFor(() -> ((ImageView) code.findViewById(R.id.imgv_code)).getDrawable() != null);
    }

    @Test
    public void emptyMaterialNumberOpensNoCodeImage() {
        screen.findViewById(R.id.llCreateCode).performClick();
        assertEquals("当前物料号为空", ShadowToast.getTextOfLatestToast());
        // With an empty field the tap shows a toast and starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** F21: with the server gone the query answers nothing; the screen stays usable. */
    @Test
    public void failedCallClosesTheWaitLayerAndKeepsTheScreen() {
        query("600100001");
        // Stopping the server between the two queries makes the second one fail after the first
        // filled the list.
        ServerStandIn.stop();
        query("600100001");
        // The wait dialog was created, but it has been dismissed after the failure.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failure clears the material description to the empty string.
        assertEquals("", TestSupport.text(screen, R.id.tvMatnrDetail));
        // the rows of the earlier query are gone
        assertEquals("物料查询失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_Material_inquiry)).getAdapter().getCount());
    }
}
