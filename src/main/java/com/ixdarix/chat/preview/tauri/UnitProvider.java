/*
 * Supplies the constant J2.g_2.a from every call to a.
 */
package com.ixdarix.chat.preview.tauri;

public final class UnitProvider implements V2.a_2 {
    @Override
    public final Object a() {
        return J2.g_2.a;
    }
}
