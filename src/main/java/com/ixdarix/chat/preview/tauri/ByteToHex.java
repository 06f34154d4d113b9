/*
 * The byte-to-text transform of a digest's joinToString: each byte as two lowercase hex digits.
 * Kind 1 serves the file hash and kind 2 the signer hashes.
 */
package com.ixdarix.chat.preview.tauri;

import kotlin.jvm.functions.Function1;

public final class ByteToHex implements Function1<Byte, CharSequence> {
    public final int kind;

    public ByteToHex(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence invoke(Byte value) {
        return String.format("%02x", value);
    }
}
