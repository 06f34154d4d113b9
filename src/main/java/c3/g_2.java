/*
 * The byte-to-text transform of a digest's joinToString: each byte as two lowercase hex digits.
 * Kind 1 serves the file hash and kind 2 the signer hashes.
 */
package c3;

import kotlin.jvm.functions.Function1;

public final class g_2 implements Function1<Byte, CharSequence> {
    public final int kind;

    public g_2(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence invoke(Byte value) {
        return String.format("%02x", value);
    }
}
