/*
 * Checks a downloaded update APK against its UpdateSpec, throwing on the first mismatch. verify
 * runs the spec's validate, then compares the file size, a streamed SHA-256 of the file, the
 * archive's package name, version and minimum SDK, and finally its signer set against the
 * installed app's. getSigningDigests turns a PackageInfo's signing certificates into
 * per-certificate SHA-256 strings, so both sides can be compared as sets. Any exception reaches
 * the caller unchanged through rethrow.
 */
package com.ixdarix.chat.preview.tauri;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateApkVerifier {
    /**
     * Returns only if every check passes; a failed check throws IllegalStateException here, or
     * IllegalArgumentException from validate.
     */
    public static void verify(Context context, File file, UpdateSpec updateSpec) {
        try {
            Intrinsics.checkNotNullParameter(updateSpec, "spec");
            String packageName = context.getPackageName();
            Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
            updateSpec.validate(packageName);
            long versionCode = updateSpec.versionCode;
            // The cheap checks run before hashing: versionCode 18003 is refused, while 18004 with
            // a 1000-byte spec and a 1000-byte file goes on to the hash.
            if (versionCode <= 18003L || file.length() != updateSpec.size) {
                throw new IllegalStateException("Версия или размер APK не совпадают");
            }

            MessageDigest mda = MessageDigest.getInstance("SHA-256");
            FileInputStream fis = new FileInputStream(file);

            try {
                // Hashing 64 KiB at a time keeps a large APK out of memory, and passing read as
                // the length counts a short final chunk correctly.
                byte[] buffer = new byte[65536];

                while (true) {
                    int read = fis.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    mda.update(buffer, 0, read);
                }
            } catch (Throwable readError) {
                try {
                    throw readError;
                } finally {
                    CloseableKt.closeFinally(fis, readError);
                }
            }
            fis.close();

            byte[] digest = mda.digest();
            Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
            String fileHash = ArraysKt.joinToString(digest, "", "", "", -1, "...", new ByteToHex(1));
            if (!Intrinsics.areEqual(fileHash, updateSpec.sha256)) {
                throw new IllegalStateException("Проверка целостности APK не пройдена");
            } else {
                PackageManager pm = context.getPackageManager();
                // Signing certificates are requested here so getSigningDigests can read them; a
                // null result means the file does not parse as a package.
                PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
                if (archiveInfo == null) {
                    throw new IllegalStateException("Некорректный или повреждённый APK");
                } else {
                    PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                    // The APK's own manifest must agree with the spec values validated above, not
                    // only the spec itself.
                    if (Intrinsics.areEqual(archiveInfo.packageName, context.getPackageName()) && archiveInfo.getLongVersionCode() == versionCode && Intrinsics.areEqual(archiveInfo.versionName, updateSpec.versionName)) {
                        ApplicationInfo applicationInfo = archiveInfo.applicationInfo;

                        // A missing applicationInfo gives Integer.MAX_VALUE, which always exceeds
                        // SDK_INT, so such an archive is rejected.
                        int minSdk = applicationInfo != null ? applicationInfo.minSdkVersion : Integer.MAX_VALUE;
                        if (minSdk > Build.VERSION.SDK_INT) {
                            throw new IllegalStateException("Эта версия требует более новый Android");
                        } else {
                            Intrinsics.checkNotNull(packageInfo);
                            // The update must be signed by exactly the same signers as the installed app.
                            Set installedSigners = getSigningDigests(packageInfo);
                            Set archiveSigners = getSigningDigests(archiveInfo);
                            // An empty installed set is refused, so two empty sets never count as
                            // a match.
                            if (installedSigners.isEmpty() || !archiveSigners.equals(installedSigners)) {
                                throw new IllegalStateException("Подпись обновления не совпадает с установленным приложением");
                            }
                        }
                    } else {
                        throw new IllegalStateException("APK предназначен для другого приложения или версии");
                    }
                }
            }
        } catch (Throwable throwable) {
            // IOException and NameNotFoundException escape through this path even though verify
            // declares no checked exceptions.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * Hashes each content signer's certificate bytes with a fresh SHA-256 instance; if signingInfo
     * or its signer array is null, it returns SetsKt.emptySet() instead.
     */
    public static final Set getSigningDigests(PackageInfo packageInfo) throws NoSuchAlgorithmException {
        SigningInfo signingInfo = packageInfo.signingInfo;
        if (signingInfo != null) {
            Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
            if (apkContentsSigners != null) {
                Collection destination = new ArrayList(apkContentsSigners.length);
                int index = 0;

                for (int count = apkContentsSigners.length; index < count; ++index) {
                    Signature signature = apkContentsSigners[index];
                    MessageDigest mda = MessageDigest.getInstance("SHA-256");
                    byte[] digest = mda.digest(signature.toByteArray());
                    Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
                    destination.add(ArraysKt.joinToString(digest, "", "", "", -1, "...", new ByteToHex(2)));
                }

                return CollectionsKt.toSet(destination);
            }
        }

        return SetsKt.emptySet();
    }
}
