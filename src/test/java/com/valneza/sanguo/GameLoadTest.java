/*
 * Checks how the game page loads for a given saved and served app version. The served version goes
 * into StandInServers, and the saved version is written to PrefNormalUtils under the package-named
 * key. Host.game then logs in and waits for the web view. The tests check the loaded URL, the
 * per-version folder under external storage and the stored version; the last test calls the web
 * view client's request interception directly.
 */
package com.valneza.sanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valneza.sanguo.ui.MainActivity;
import com.valneza.sanguo.utils.PrefNormalUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class GameLoadTest {
    /**
     * Each version's resources live in a subfolder named after the package plus the version
     * number, so version 6 uses com.bgsg.bgsg6.
     */
    private final File root = new File(Environment.getExternalStorageDirectory(), "com.bgsg.bgsg");

    /** Starts the app with the given saved and served versions and waits for the game's web view. */
    private WebView load(int saved, int served) {
        // Both versions must be in place before Host.game starts the activity, because that start
        // is what runs the version check these values steer.
        StandInServers.start();
        StandInServers.appVersion = served;
        PrefNormalUtils.getInstance(RuntimeEnvironment.getApplication()).putInt("com.bgsg.bgsg", saved);
        return Host.game();
    }

    private static File write(File file, String text) throws IOException {
        // Missing parent folders are created first so the writer can open the file; any earlier
        // content is overwritten.
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    @Test
    public void newVersionClearsOldResourcesAndShowsGameWithLogin() throws IOException {
        File old = write(new File(root, "com.bgsg.bgsg6/game.js"), "old");
        // Saved 6 and served 7: the newer served version makes the app delete the com.bgsg.bgsg6
        // folder and store 7 as the saved version.
        WebView web = load(6, 7);
        // The uid and token come from what login stored, so this can only be compared after
        // Host.game has waited for login.
        assertEquals("http://game.bgsg.example/index.html?from=app&uid=" + Host.pref("uid")
                + "&channeltype=0&token=" + Host.pref("token") + "&channelid=1001", web.getUrl());
        assertEquals("http://gm-game.bgsg.example/api/share_recharge", App.sGameUrl);
        assertFalse(old.exists());
        assertEquals(7, PrefNormalUtils.getInstance(RuntimeEnvironment.getApplication()).getInt("com.bgsg.bgsg", 0));
    }

    @Test
    public void aPageInsteadOfTheAppListLeavesTheLoadingScreenWithoutCrashing() {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // An exception on a background thread would otherwise just end that thread; this handler
        // collects it so the test can assert none happened.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        StandInServers.start();
        StandInServers.outage = 200; // a sign-in portal answers in the server's place
        try {
            MainActivity activity = Host.loggedIn();
            // until returns true as soon as a crash is recorded, so false means the full 10
            // seconds passed without one.
            assertFalse(Host.until(() -> !crashes.isEmpty()));
            assertTrue(Host.texts(activity.findViewById(android.R.id.content)).contains("游戏加载中"));
        } finally {
            // Reset in finally so later tests get normal answers and no leftover crash handler.
            StandInServers.outage = 0;
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void sameVersionKeepsResources() throws IOException {
        File kept = write(new File(root, "com.bgsg.bgsg7/game.js"), "kept");
        // Equal versions mean nothing is cleared.
        load(7, 7);
        assertTrue(kept.exists());
    }

    @Test
    public void resourcesAreServedFromVersionFolderOrDownloadedIntoIt() throws IOException {
        WebViewClient client = load(3, 3).getWebViewClient();
        File folder = new File(root, "com.bgsg.bgsg3");
        // not there yet: downloaded from the server into the version folder
        assertNull(client.shouldInterceptRequest(null, "http://game.bgsg.example/game.js"));
        assertTrue(new Scanner(new File(folder, "game.js")).nextLine().contains("3"));
        // there: served from disk
        write(new File(folder, "data.json"), "{\"local\":true}");
        WebResourceResponse local = client.shouldInterceptRequest(null, "http://game.bgsg.example/data.json");
        assertEquals("{\"local\":true}", new Scanner(local.getData()).nextLine());
        // a name that climbs out of the folder is not served from disk
        write(new File(root, "secret.json"), "secret");
        assertNull(client.shouldInterceptRequest(null, "http://game.bgsg.example/../secret.json"));
        // After the traversal case, the same game.js name is still intercepted, now from the
        // folder filled above.
        assertNotNull(client.shouldInterceptRequest(null, "http://game.bgsg.example/game.js"));
    }
}
