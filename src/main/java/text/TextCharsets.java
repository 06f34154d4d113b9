/*
 * Kotlin's Charsets.UTF_8, the app's standard text encoding.
 */
package text;

import java.nio.charset.Charset;

public final class TextCharsets {
    public static final Charset STANDARD = kotlin.text.Charsets.UTF_8;
}
