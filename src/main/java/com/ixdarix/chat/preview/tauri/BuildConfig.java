package com.ixdarix.chat.preview.tauri;

public final class BuildConfig {
}
