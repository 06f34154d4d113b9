/*
 * Declares a named source that downloads an update's APK into a given file.
 */
package com.ixdarix.chat.preview.tauri;

import java.io.File;

public interface UpdateSource {
    void download(UpdateSpec updateSpec, File file, ProgressDownloadListener progressDownloadListener, M2.d_2 callback);

    String getName();
}
