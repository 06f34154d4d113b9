/*
 * Declares an empty final class that has no members of its own.
 */
package com.ixdarix.chat.preview.tauri;

public final class WryActivityKt {
}
