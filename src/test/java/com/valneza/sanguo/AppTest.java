/*
 * Robolectric test of app startup. It checks the analytics app key, that the push agent has a
 * registration id, and the registrations for the Xiaomi, Meizu and Huawei push channels. It also
 * checks that a loading_complete broadcast is sent.
 */
package com.valneza.sanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startRegistersPushAndSendsLoadingComplete() {
        Application app = RuntimeEnvironment.getApplication();
        // Expects the app key exactly as configured.
        assertEquals("YOUR_UMENG_APPKEY", UMConfigure.getAppKey());
        assertNotNull(PushAgent.getInstance(app).getRegistrationId());
        // Registrations are stored as "appId:appKey" strings and are matched by exact entry.
        assertTrue(MiPushRegistar.getRegistrations().contains("YOUR_XIAOMI_APP_ID:YOUR_XIAOMI_APP_KEY"));
        assertTrue(MeizuRegister.getRegistrations().contains("YOUR_MEIZU_APP_ID:YOUR_MEIZU_APP_KEY"));
        // The Huawei registration is recorded under the package name.
        assertTrue(HuaWeiRegister.getRegistrations().contains("com.bgsg.bgsg"));
        // the X5 core can't load here: on API 23+ loading_complete is sent all the same
        assertTrue(Host.until(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> "loading_complete".equals(intent.getAction()))));
    }
}
