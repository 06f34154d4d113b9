/*
 * Converts update descriptions between JSON text and UpdateSpec. parseUpdateSpec caps the input
 * size, reads ten fields, builds the spec and has it validate itself against the expected package
 * name. toJson writes the same ten keys back, so its output can be parsed again. Both pass any
 * failure through sneakyThrow unchanged.
 */
package com.ixdarix.chat.preview.tauri;

import org.json.JSONObject;

import runtime.Checks;
import text.TextCharsets;

public final class AndroidUpdatesKt {
    public static final UpdateSpec parseUpdateSpec(String text, String expectedPackageName) {
        try {
            Checks.checkParameter("text", text);
            byte[] bytes = text.getBytes(TextCharsets.STANDARD);
            Checks.checkValue("getBytes(...)", bytes);
            // The limit is on encoded bytes, not characters, and is checked before JSON parsing,
            // so oversized text never reaches the parser; exactly 16384 bytes is accepted.
            if (bytes.length > 16384) {
                throw new IllegalArgumentException("Слишком большой ответ сервера обновлений");
            }
            // Every field but notes is required: a missing key or a value that cannot be converted
            // makes the JSONObject getter throw, and that exception reaches the caller.
            JSONObject jSONObject = new JSONObject(text);
            int schema = jSONObject.getInt("schema");
            String string = jSONObject.getString("channel");
            Checks.checkValue("getString(...)", string);
            String string2 = jSONObject.getString("packageName");
            Checks.checkValue("getString(...)", string2);
            long versionCode = jSONObject.getLong("versionCode");
            String string3 = jSONObject.getString("versionName");
            Checks.checkValue("getString(...)", string3);
            int minSdk = jSONObject.getInt("minSdk");
            String string4 = jSONObject.getString("url");
            Checks.checkValue("getString(...)", string4);
            long size = jSONObject.getLong("size");
            String string5 = jSONObject.getString("sha256");
            Checks.checkValue("getString(...)", string5);
            // A missing notes key becomes an empty string.
            String notes = jSONObject.optString("notes", "");
            Checks.checkValue("optString(...)", notes);
            UpdateSpec updateSpec = new UpdateSpec(schema, string, string2, versionCode, string3, minSdk, string4, size, string5, notes);
            // The spec is returned only if validate completes without throwing.
            updateSpec.validate(expectedPackageName);
            return updateSpec;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final JSONObject toJson(UpdateSpec updateSpec) {
        try {
            Checks.checkParameter("<this>", updateSpec);
            return new JSONObject().put("schema", updateSpec.schema).put("channel", updateSpec.channel).put("packageName", updateSpec.packageName).put("versionCode", updateSpec.versionCode).put("versionName", updateSpec.versionName).put("minSdk", updateSpec.minSdk).put("url", updateSpec.url).put("size", updateSpec.size).put("sha256", updateSpec.sha256).put("notes", updateSpec.notes);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
