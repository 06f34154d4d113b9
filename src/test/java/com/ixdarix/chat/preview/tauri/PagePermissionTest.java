package com.ixdarix.chat.preview.tauri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import result.ActivityOutcome;

@RunWith(RobolectricTestRunner.class)
public class PagePermissionTest {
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
        new ActivityResultDispatcher(activity, 0).onResult(Map.of("android.permission.CAMERA", false));
        Request allowed = new Request();
        activity.webChromeClient.onPermissionRequest(allowed);
        new ActivityResultDispatcher(activity, 0).onResult(Map.of("android.permission.CAMERA", true));
        assertEquals("deny", request.answers.get(0));
        assertEquals("grant", allowed.answers.get(0));
    }

    @Test
    public void theFileChooserAnswersThePageWithThePickedFile() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Uri[][] picked = {null};
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        activity.webChromeClient.onShowFileChooser(activity.webView, uris -> picked[0] = uris, params);
        Uri file = Uri.parse("content://media/1");
        new ActivityResultDispatcher(activity, 1).onResult(new ActivityOutcome(new ActivityResult(Activity.RESULT_OK, new Intent().setData(file))));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }
}
