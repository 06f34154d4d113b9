/*
 * Checks how MainActivity's chrome client answers the page: camera requests follow the user's
 * permission answer, and the file chooser hands back a picked file or a camera photo. Permission
 * and activity results are fed to ActivityResultDispatcher or the shadow activity the way a
 * launcher would deliver them.
 */
package com.ixdarix.chat.preview.tauri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResult;
import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import result.ActivityOutcome;

@RunWith(RobolectricTestRunner.class)
public class PagePermissionTest {
    /**
     * A fake request from the app's origin for video capture that records each grant or deny in
     * order.
     */
    static final class Request extends PermissionRequest {
        final List<String> answers = new ArrayList<>();

        @Override public Uri getOrigin() { return Uri.parse("https://tauri.localhost"); }
        @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
        @Override public void grant(String[] resources) { answers.add("grant"); }
        @Override public void deny() { answers.add("deny"); }
    }

    @Test
    public void pagePermissionsFollowTheUsersAnswer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Request request = new Request();
        activity.webChromeClient.onPermissionRequest(request);
        // Dispatcher 0 is given a permission map as its result; camera refused must deny the
        // waiting request, and camera allowed must grant the next one.
        new ActivityResultDispatcher(activity, 0).onResult(Map.of("android.permission.CAMERA", false));
        Request allowed = new Request();
        activity.webChromeClient.onPermissionRequest(allowed);
        new ActivityResultDispatcher(activity, 0).onResult(Map.of("android.permission.CAMERA", true));
        assertEquals("deny", request.answers.get(0));
        assertEquals("grant", allowed.answers.get(0));
    }

    /**
     * Open-mode parameters for images; createIntent gives a GET_CONTENT intent, and capture sets
     * the capture flag the camera test relies on.
     */
    static WebChromeClient.FileChooserParams params(boolean capture) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return capture; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
    }

    @Test
    public void theFileChooserAnswersThePageWithThePickedFile() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the lambda store what the page's callback receives.
        Uri[][] picked = {null};
        activity.webChromeClient.onShowFileChooser(activity.webView, uris -> picked[0] = uris, params(false));
        Uri file = Uri.parse("content://media/1");
        // Dispatcher 1 gets an OK outcome whose data is the file, and the page must receive
        // exactly that one Uri.
        new ActivityResultDispatcher(activity, 1).onResult(new ActivityOutcome(new ActivityResult(Activity.RESULT_OK, new Intent().setData(file))));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }

    // FileProvider keeps each authority's roots, with the cache directory of the test that asked
    // first, in a static map: these tests start and end without them.
    @Before
    @After
    public void forgetTheProvidersRoots() throws Exception {
        // getDeclaredField fails the test with NoSuchFieldException if the field is not there; the
        // map is cleared in place rather than replaced.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void theCameraChooserAnswersThePageWithThePhotoOnceTheCameraIsAllowed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Uri[][] picked = {null};
        activity.webChromeClient.onShowFileChooser(activity.webView, uris -> picked[0] = uris, params(true));
        // With capture on, the camera permission is asked for before any activity is started.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted in the shadow as well as answered as granted, so any later
        // check of it also sees it allowed.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        // The output Uri must sit in captures/ under the provider named by the package name plus
        // ".updates", with a file named capture-<digits>.jpg; the regex strips the file name
        // before comparing.
        assertEquals("content://" + activity.getPackageName() + ".updates/captures/", photo.toString().replaceAll("capture-\\d+\\.jpg$", ""));
        // The camera returns no data, so the page's Uri must come from the output extra.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, picked[0]);
        // A second capture, now with the permission held, is expected to start the camera again;
        // cancelling it must give the page null, overwriting the earlier photo.
        activity.webChromeClient.onShowFileChooser(activity.webView, uris -> picked[0] = uris, params(true));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(picked[0]);
    }
}
