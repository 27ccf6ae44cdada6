/*
 * Checks MainActivity's storage-permission request. The first set-up asks for read and write with
 * request code 34, and a second set-up asks nothing. After the rationale flag is set, a third
 * set-up asks again.
 */
package id.raldeza.pshtwallpaperjam.exitpage;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import id.raldeza.pshtwallpaperjam.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void firstStartAsksForStorageOnce() {
        PermissionsRequest asked = shadowOf(Robolectric.setupActivity(MainActivity.class)).getLastRequestedPermission();
        assertEquals(34, asked.requestCode);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // The permission is still not granted, but it is not requested a second time.
        assertNull(shadowOf(Robolectric.setupActivity(MainActivity.class)).getLastRequestedPermission());
        // Asked again only while the rationale is to be shown.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        // With the rationale shown for read access, the same request code comes back.
        assertEquals(34, shadowOf(Robolectric.setupActivity(MainActivity.class)).getLastRequestedPermission().requestCode);
    }
}
