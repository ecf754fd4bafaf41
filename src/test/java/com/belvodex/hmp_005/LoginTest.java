/*
 * Signs in through TestSupport against ServerStandIn and checks what a sign-in leaves behind: the
 * home Intent, the user and menu data held by GlobleAPP, and a session token that lets a later web
 * API call succeed. A second test checks the messages shown for a wrong password and for an empty
 * one.
 */
package com.belvodex.hmp_005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_core.systemmgr.vo.BaseUserInfo;
import com.belvodex.hmp_login.activity.LoginActivity;
import com.belvodex.hmp_setting.service.ProfileService;
import com.belvodex.hmp_tools.entity.BaseInputEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void startServer() throws Exception {
        ServerStandIn.start();
    }

    @After
    public void stopServer() {
        ServerStandIn.stop();
    }

    @Test
    public void signInKeepsUserMenusAndTokenAndOpensHome() {
        Intent home = TestSupport.signIn("zhangsan", "123456");
        assertEquals(LoginActivity.MAIN_ACTIVITY, home.getComponent().getClassName());
        GlobleAPP app = GlobleAPP.getInstance_3();
        assertEquals("张三", app.getUserinfo().get_user().getRealName());
        assertEquals("1000", app.getUserinfo().get_user().getBurks());
        assertEquals("HMP_005_M01", app.getUserinfo().get_menulist().get(0).get_menuid());
        // the session's token goes with the web API calls
        BaseInputEntity<BaseUserInfo> info = (BaseInputEntity<BaseUserInfo>) new ProfileService(app).GetBaseUserInfo("");
        assertEquals("13800000001", info.getResult().getMobileNum());
    }

    @Test
    public void wrongPasswordOrEmptyFieldSaysSo() {
        LoginActivity a = TestSupport.login("zhangsan", "bad");
        assertEquals("用户名或密码错误", TestSupport.text(a, R.id.login_message));
        // A failed sign-in starts no screen; the same helper is then called again for the
        // empty-password case.
        assertNull(shadowOf(a).getNextStartedActivity());
        a = TestSupport.login("zhangsan", "");
        assertEquals("请输入密码", TestSupport.text(a, R.id.login_message));
    }
}
