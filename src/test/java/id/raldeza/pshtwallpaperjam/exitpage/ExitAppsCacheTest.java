/*
 * Exercises ExitAppsCache's refresh against a local HTTP server that serves a JSON app list and
 * its icons. refreshIfPermitted writes the cache on its own thread, so every test polls the cache
 * with awaitCache. Before each test, the list is copied into a temporary folder the test may edit
 * and the icon folder is linked beside it. MainActivity's static URLs are pointed at the server,
 * the cache folder is emptied and storage permissions are granted. The tests cover a first
 * download, merging server changes, short lists, an offline refresh and a refresh without
 * permission.
 */
package id.raldeza.pshtwallpaperjam.exitpage;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;

import appserver.AppListServer;
import com.sun.net.httpserver.HttpServer;
import id.raldeza.pshtwallpaperjam.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExitAppsCacheTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Application app = RuntimeEnvironment.getApplication();
    HttpServer server;
    Path list;
    static final String ICONS = "stubs/appserver/files/icons/";

    @Before
    public void serveAppList() throws Exception {
        // A copy of the stand-in's list that a test can change; the icons are the stand-in's own.
        Path dir = tmp.getRoot().toPath();
        // Edits go to this copy, so the list under stubs stays unchanged.
        list = Files.copy(Paths.get("stubs/appserver/files/newapps.json"), dir.resolve("newapps.json"));
        // The icons are served from icons/ through a link, without being copied.
        Files.createSymbolicLink(dir.resolve("icons"), Paths.get(ICONS).toAbsolutePath());
        // Port 0 lets the system pick a free port, which is read back to build the URLs.
        server = AppListServer.start(0, dir);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // These URLs are static and shared, so they are reset before every test.
        MainActivity.newAppsUrl = base + "newapps.json";
        MainActivity.appTrendsUrl = base + "icons/";
        // Empties the cache folder; listFiles returns null when the folder does not exist yet, and
        // the loop condition allows for that.
        File[] old = new File(ExitAppsCache.cacheFilePath).getParentFile().listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** The cache's exit_layout_data once the cache file (written on its own thread) holds text. */
    static JSONArray awaitCache(String text) throws Exception {
        // Polls up to 200 times at 100 ms, about 20 s. A parse error from a half-written file is
        // swallowed and retried; on timeout the error shows the last cache contents.
        for (int i = 0; i < 200; i++) {
            String cache = ExitActivity.readNewAppsFile();
            try {
                if (cache.contains(text)) {
                    return new JSONObject(cache).getJSONArray("exit_layout_data");
                }
            } catch (Exception partlyWritten) {
            }
            Thread.sleep(100);
        }
        throw new AssertionError("cache without " + text + ": " + ExitActivity.readNewAppsFile());
    }

    /**
     * Rewrites one key of one slot in the served list; the next refresh downloads the change.
     */
    void serverSets(int slot, String key, Object value) throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(list)));
        json.getJSONArray("exit_layout_data").getJSONObject(slot).put(key, value);
        Files.write(list, json.toString().getBytes());
    }

    /** The server lists only its first n (up to 6) apps. */
    void serverKeeps(int n) throws Exception {
        // Removes index n until only n apps remain, and empties the ads list as well.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(list)));
        while (json.getJSONArray("exit_layout_data").length() > n) {
            json.getJSONArray("exit_layout_data").remove(n);
        }
        Files.write(list, json.put("launch_page_ads", new JSONArray()).toString().getBytes());
    }

    File icon(JSONArray apps, int slot) throws Exception {
        return new File(apps.getJSONObject(slot).getString("local_url"));
    }

    static int colour(String png) {
        // Compares icons by one pixel, at (24, 24), to tell which PNG was stored.
        return BitmapFactory.decodeFile(png).getPixel(24, 24);
    }

    @Test
    public void refreshDownloadsListAndIconsIntoCache() throws Exception {
        // The first refresh must fetch 6 apps and 6 ads with an icon file for each, and slot 0's
        // icon must be circle.png.
        ExitAppsCache.refreshIfPermitted(app);
        JSONArray apps = awaitCache("Moon Phases");
        JSONArray ads = new JSONObject(ExitActivity.readNewAppsFile()).getJSONArray("launch_page_ads");
        assertEquals(6, apps.length());
        assertEquals(6, ads.length());
        assertEquals("Sunny Notes", apps.getJSONObject(0).getString("new_app_name"));
        assertEquals("market://details?id=com.example.quiettimer", apps.getJSONObject(5).getString("new_app_link"));
        for (int i = 0; i < 6; i++) {
            assertTrue(icon(apps, i).exists());
            assertTrue(icon(ads, i).exists());
        }
        assertEquals(colour(ICONS + "circle.png"), colour(icon(apps, 0).getPath()));
    }

    @Test
    public void secondRefreshTakesServerChanges() throws Exception {
        ExitAppsCache.refreshIfPermitted(app);
        JSONArray apps = awaitCache("Moon Phases");
        // Slot 0 gets a new name, slot 1 a higher version and icon, slot 2 another app and icon,
        // and slot 3's local icon file is deleted.
        serverSets(0, "new_app_name", "Sunny Notes Plus");
        serverSets(1, "version", 2);
        serverSets(1, "new_app_icon", "star.png");
        serverSets(2, "new_app_link", "market://details?id=com.example.other");
        serverSets(2, "new_app_icon", "hexagon.png");
        assertTrue(icon(apps, 3).delete());
        ExitAppsCache.refreshIfPermitted(app);
        // The new name appearing shows that the second refresh has been written.
        apps = awaitCache("Sunny Notes Plus");
        // A higher version and another app at a slot both bring the new icon.
        assertEquals(2, apps.getJSONObject(1).getInt("version"));
        assertEquals(colour(ICONS + "star.png"), colour(icon(apps, 1).getPath()));
        assertEquals("market://details?id=com.example.other", apps.getJSONObject(2).getString("new_app_link"));
        assertEquals(colour(ICONS + "hexagon.png"), colour(icon(apps, 2).getPath()));
        // The deleted icon is downloaded again.
        assertTrue(icon(apps, 3).exists());
        // The replaced app's version (reset to 0) takes the server's on the next refresh.
        serverSets(0, "new_app_name", "Sunny Notes Max");
        ExitAppsCache.refreshIfPermitted(app);
        assertEquals(1, awaitCache("Sunny Notes Max").getJSONObject(2).getInt("version"));
    }

    @Test
    public void shortServerListIsCached() throws Exception {
        // The server lists only three apps, and the cache must hold just those three.
        serverKeeps(3);
        ExitAppsCache.refreshIfPermitted(app);
        assertEquals(3, awaitCache("Bubble Math").length());
    }

    @Test
    public void cacheAsLongAsShortServerListIsMerged() throws Exception {
        serverKeeps(6);
        // Seeds the cache with the same six-app list, which has no local_url; the refresh must add
        // a path and icon file even for slot 5.
        new File(ExitAppsCache.cacheFilePath).getParentFile().mkdirs();
        Files.copy(list, Paths.get(ExitAppsCache.cacheFilePath));
        ExitAppsCache.refreshIfPermitted(app);
        assertTrue(icon(awaitCache("local_url"), 5).exists());
    }

    @Test
    public void offlineRefreshWorksFromCache() throws Exception {
        ExitAppsCache.refreshIfPermitted(app);
        JSONArray apps = awaitCache("Moon Phases");
        serverSets(0, "new_app_name", "Sunny Notes Plus");
        // No active network, so the refresh must rely on the cache alone.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(icon(apps, 3).delete());
        ExitAppsCache.refreshIfPermitted(app);
        // The lost icon can't be fetched offline, so its path is cleared; the server is not asked.
        apps = awaitCache("\"local_url\":\"\"");
        assertEquals("", apps.getJSONObject(3).getString("local_url"));
        assertEquals("Sunny Notes", apps.getJSONObject(0).getString("new_app_name"));
    }

    @Test
    public void withoutPermissionRefreshDoesNothing() throws Exception {
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        ExitAppsCache.refreshIfPermitted(app);
        // With nothing to poll for, waits a second and then checks that no cache file appeared.
        Thread.sleep(1000);
        assertFalse(new File(ExitAppsCache.cacheFilePath).exists());
    }
}
