/*
 * Declares an empty final class with no fields or methods.
 */
package com.ixdarix.chat.preview.tauri;

public final class PushConfiguration {}
