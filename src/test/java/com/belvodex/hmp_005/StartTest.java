/*
 * Checks the launcher, the home menu and the settings screens under Robolectric, with
 * ServerStandIn started before each test. classOf resolves an Intent's component class, start
 * builds and sets up that activity and then finishes pending async tasks, and open taps a view and
 * starts whatever it launched. home signs in through TestSupport and starts the Intent that call
 * returns. settings signs in and builds the settings activity directly, without an Intent. cells
 * reads one key from each map in the home grid, such as ItemText for titles or MenuID for
 * identifiers.
 */
package com.belvodex.hmp_005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.belvodex.hmp_005.activity.OthersActivity;
import com.belvodex.hmp_005.activity.SystemSettingActivity;
import com.belvodex.hmp_news.activity.NewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;

/** The start: home menu, settings and the screens they open (settings opened as the home's icon opens it). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startServer() throws Exception {
        ServerStandIn.start();
    }

    /** The class an Intent opens. */
    static Class<? extends Activity> classOf(Intent i) {
        try {
            // Narrows the named class to Activity; a missing class fails the test as an
            // AssertionError rather than as a checked exception.
            return Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Activity start(Intent i) {
        // setup runs the activity through create, start and resume; finishing async tasks
        // afterwards lets data loaded on start reach the views.
        Activity a = Robolectric.buildActivity(classOf(i), i).setup().get();
        TestSupport.finishAsyncTasks();
        return a;
    }

    /** Signs in through the launcher and opens the home screen it starts. */
    static Activity home(String user, String password) {
        // The Intent returned by signIn is the one the launcher started, so starting it gives the
        // home screen.
        return start(TestSupport.signIn(user, password));
    }

    /** Taps a view and opens the screen it starts. */
    private static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        return start(shadowOf(from).getNextStartedActivity());
    }

    private static Activity settings() {
        TestSupport.signIn("zhangsan", "123456");
        // Signs in first, so the settings screens it opens show the signed-in user's details.
        return Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
    }

    private static List<Object> cells(Activity home, String key) {
        GridView grid = home.findViewById(R.id.menugridview);
        List<Object> out = new ArrayList<>();
        // The value for item i lands at index i, so indexes match grid positions, which
        // menuTapOpensItsScreen relies on.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) out.add(((Map<?, ?>) grid.getAdapter().getItem(i)).get(key));
        return out;
    }

    @Test
    public void homeGridShowsTheUsersTopLevelMenus() {
        Activity home = home("lisi", "654321");
        // The second test user's three top-level menus, in grid order.
        assertEquals(List.of("外部订单采购收货", "配送管理", "库存查询"), cells(home, "ItemText"));
    }

    @Test
    public void userWithoutMenusSeesTheNoRoleMessage() {
        Activity home = home("wangwu", "111111");
        assertTrue(ShadowToast.showedToast("当前用户未分配角色,\n请联系管理员为其分配角色"));
        // When the user has no menus, the grid gets no adapter at all.
        assertNull(((GridView) home.findViewById(R.id.menugridview)).getAdapter());
    }

    @Test
    public void menuTapOpensItsScreen() {
        Activity home = home("zhangsan", "123456");
        GridView grid = home.findViewById(R.id.menugridview);
        // Finds the menu's position by its MenuID, so the test does not depend on grid order.
        int news = cells(home, "MenuID").indexOf("HMP_005_M06");
        grid.performItemClick(null, news, news);
        // Only the started Intent is checked; the news screen itself is not built.
        assertEquals(NewsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startUpChoiceIsKeptAndObeyed() {
        Activity others = open(settings(), R.id.others);
        // Master is the checked start-up choice on a fresh run.
        assertTrue(((RadioButton) others.findViewById(R.id.jumpToMaster)).isChecked());
        others.findViewById(R.id.jumpToSpare).performClick();
        // A newly built instance still shows spare checked, so the choice was saved and not only
        // held by the old instance.
        others = Robolectric.buildActivity(OthersActivity.class).setup().get();
        assertTrue(((RadioButton) others.findViewById(R.id.jumpToSpare)).isChecked());
        Activity home = home("zhangsan", "123456");
        // With spare chosen, the home screen at once starts HLOrderWgActivity, which is named here
        // by string.
        assertEquals("com.belvodex.hmp_005.activity.HLOrderWgActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personInfoShowsTheUsersDetails() {
        Activity a = open(settings(), R.id.perInfo);
        assertEquals("zhangsan 张三 1000 13800000001", TestSupport.text(a, R.id.personinfo_username) + " "
                + TestSupport.text(a, R.id.personinfo_realname) + " " + TestSupport.text(a, R.id.personinfo_burks)
                + " " + TestSupport.text(a, R.id.personinfo_mobile));
    }

    @Test
    public void powerSettingShowsAndSetsTheBrightness() {
        // 102 on the 0 to 255 brightness scale shows as 40%: 102 / 255 = 0.4.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        Activity a = open(settings(), R.id.lightPattern);
        assertEquals("40%", TestSupport.text(a, R.id.power_value));
        a.findViewById(R.id.power_auto).performClick();
        // Auto writes the automatic mode into system settings; -1 is only the default when the
        // setting is unset.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertFalse(a.findViewById(R.id.power_brightness).isEnabled());
    }

    @Test
    public void versionInfoComparesTheInstalledVersionWithTheServers() {
        Activity a = open(settings(), R.id.publicUpdate);
        // Installed version 1.0 against 1.1 from the server; the state text starts with the newer
        // version.
        assertEquals("1.0 1.1", TestSupport.text(a, R.id.version_current) + " " + TestSupport.text(a, R.id.version_latest));
        assertTrue(TestSupport.text(a, R.id.version_state).startsWith("发现新版本 1.1"));
    }

    @Test
    public void newsShowsTheList() {
        TestSupport.signIn("zhangsan", "123456");
        Activity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
        TestSupport.finishAsyncTasks();
        ListView list = a.findViewById(R.id.news_list);
        // Three news items from the server, the first with the title checked below.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("仓库年度盘点安排通知", ((Map<?, ?>) list.getAdapter().getItem(0)).get("Title"));
    }

    @Test
    public void exitClosesTheApp() {
        Activity settings = settings();
        Activity others = open(settings, R.id.others);
        // Back on settings finishes both it and the screen it opened, and kills the process.
        settings.findViewById(R.id.backSystem).performClick();
        assertTrue(settings.isFinishing() && others.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
