/*
 * Subclasses FileProvider with no added members, so it behaves exactly like its parent.
 */
package com.ixdarix.chat.preview.tauri;

import androidx.core.content.FileProvider;

public final class UpdateFileProvider extends FileProvider {
}
