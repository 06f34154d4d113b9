/*
 * Runs under Robolectric with a plain Application and checks three things about the built
 * resources: the notification icon has exactly the numeric id asserted here, that id resolves to a
 * drawable, and app_name reads Chat.
 */
package com.ixdarix.chat.preview.tauri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {
    @Test
    public void resourcesMadeByAaptKeepTheIdsTheCodeUses() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(2131165352, R.drawable.ic_notification);
        assertNotNull(context.getDrawable(2131165352));
        assertEquals("Chat", context.getString(R.string.app_name));
    }
}
