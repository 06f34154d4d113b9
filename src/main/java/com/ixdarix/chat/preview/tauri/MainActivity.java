/*
 * The app's launcher activity.
 */
package com.ixdarix.chat.preview.tauri;

public class MainActivity extends WryActivity {
}
