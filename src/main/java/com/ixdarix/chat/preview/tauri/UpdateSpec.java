/*
 * Holds one update description and decides whether it is acceptable for this app. The constructor
 * sets the ten public final fields once. validate checks them in a fixed order and throws
 * IllegalArgumentException with a separate message for each group of rules, returning only when
 * all of them pass. equals, hashCode and toString cover all ten fields, so two specs are equal
 * only when every field matches.
 */
package com.ixdarix.chat.preview.tauri;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateSpec {
    public final int schema;
    public final String channel;
    public final String packageName;
    public final long versionCode;
    public final String versionName;
    public final int minSdk;
    public final String url;
    public final long size;
    public final String sha256;
    public final String notes;

    public UpdateSpec(int schema, String channel, String packageName, long versionCode, String versionName, int minSdk, String url, long size, String sha256, String notes) {
        this.schema = schema;
        this.channel = channel;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.minSdk = minSdk;
        this.url = url;
        this.size = size;
        this.sha256 = sha256;
        this.notes = notes;
    }

    public final void validate(String packageName) throws URISyntaxException {
        // Only schema 1 on the tauri channel is accepted; anything else falls through to the
        // unknown-format exception at the end.
        if (this.schema == 1 && this.channel.equals("tauri") && CollectionsKt.listOf("tauri").contains(this.channel)) {
            // versionCode must fit a positive int, from 1 to 2147483647, and the package name must
            // be the caller's.
            if (!this.packageName.equals(packageName) || 1L > this.versionCode || this.versionCode >= 2147483648L) {
                throw new IllegalArgumentException("Обновление предназначено для другого приложения");
            }

            // versionName must be three dot-separated numbers with an optional -preview suffix,
            // for example 2.1.0 or 2.1.0-preview but not 2.1; minSdk must lie between 24 and 100.
            Pattern compile = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+(-preview)?");
            Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
            if (!compile.matcher(this.versionName).matches() || 24 > this.minSdk || this.minSdk >= 101) {
                throw new IllegalArgumentException("Некорректная версия обновления");
            }

            // size must be from 1 up to 157286400 bytes inclusive.
            if (1L > this.size || this.size >= 157286401L) {
                throw new IllegalArgumentException("Некорректные данные обновления");
            }

            // sha256 must be exactly 64 lowercase hex digits, so an uppercase hash fails here even
            // if its bytes are right; notes may hold at most 2000 characters.
            Pattern hashPattern = Pattern.compile("[0-9a-f]{64}");
            Intrinsics.checkNotNullExpressionValue(hashPattern, "compile(...)");
            if (!hashPattern.matcher(this.sha256).matches() || this.notes.length() > 2000) {
                throw new IllegalArgumentException("Некорректные данные обновления");
            }

            // Only a plain https address of the exact expected APK path is accepted.
            URI uri = new URI(this.url);
            if (Intrinsics.areEqual(uri.getScheme(), "https") && Intrinsics.areEqual(uri.getHost(), "downloads.example") && uri.getPort() == -1 && uri.getRawUserInfo() == null && uri.getRawQuery() == null && uri.getRawFragment() == null && this.url.equals("https://" + uri.getHost() + uri.getRawPath()) && Intrinsics.areEqual(uri.getRawPath(), "/sample-chat/android/" + "tauri" + "/Sample-" + "Rust" + '-' + this.versionName + ".apk")) {
                return;
            }

            throw new IllegalArgumentException("Недопустимый адрес обновления");
        }

        throw new IllegalArgumentException("Неизвестный формат обновления");
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof UpdateSpec)) {
            return false;
        } else {
            UpdateSpec spec = (UpdateSpec) other;
            if (this.schema != spec.schema) {
                return false;
            } else if (!Intrinsics.areEqual(this.channel, spec.channel)) {
                return false;
            } else if (!Intrinsics.areEqual(this.packageName, spec.packageName)) {
                return false;
            } else if (this.versionCode != spec.versionCode) {
                return false;
            } else if (!Intrinsics.areEqual(this.versionName, spec.versionName)) {
                return false;
            } else if (this.minSdk != spec.minSdk) {
                return false;
            } else if (!Intrinsics.areEqual(this.url, spec.url)) {
                return false;
            } else if (this.size != spec.size) {
                return false;
            } else if (!Intrinsics.areEqual(this.sha256, spec.sha256)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.notes, spec.notes);
            }
        }
    }

    @Override
    public final int hashCode() {
        // Folds every field into the result with the usual multiply-by-31 step, using the same
        // fields that equals compares.
        int result = Integer.hashCode(this.schema);
        result = result * 31 + this.channel.hashCode();
        result = result * 31 + this.packageName.hashCode();
        result = result * 31 + Long.hashCode(this.versionCode);
        result = result * 31 + this.versionName.hashCode();
        result = result * 31 + Integer.hashCode(this.minSdk);
        result = result * 31 + this.url.hashCode();
        result = result * 31 + Long.hashCode(this.size);
        result = result * 31 + this.sha256.hashCode();
        return result * 31 + this.notes.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = (new StringBuilder()).append("UpdateSpec(").append("schema=").append(this.schema).append(", ").append("channel=").append(this.channel).append(", ").append("packageName=").append(this.packageName).append(", ").append("versionCode=").append(this.versionCode).append(", ").append("versionName=").append(this.versionName).append(", ").append("minSdk=").append(this.minSdk).append(", ").append("url=").append(this.url).append(", ").append("size=").append(this.size).append(", ");
        builder.append("sha256=").append(this.sha256).append(", ").append("notes=").append(this.notes).append(')');
        return builder.toString();
    }
}
