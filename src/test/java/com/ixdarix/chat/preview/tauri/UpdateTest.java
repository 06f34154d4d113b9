package com.ixdarix.chat.preview.tauri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ApplicationPackageManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.provider.Settings;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSigningInfo;

// The update hosts resolve to this machine's HTTPS server (see the pom's surefire argLine).
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateTest.ArchiveShadow.class)
// Robolectric's Conscrypt client gets its handshake with the JDK's HttpsServer reset; the JDK's own
// TLS client takes the trust store setting.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UpdateTest {
    static final String PACKAGE = "com.ixdarix.chat.preview.tauri";
    static final String MANIFEST = "/corvale-chat/android/tauri/latest.json";
    /**
     * This is the path of the URL that spec builds for version name 0.18.4, so only that name
     * points at a file the server holds.
     */
    static final String APK = "/sample-chat/android/tauri/Sample-Rust-0.18.4.apk";
    /**
     * Only the length (18 bytes) and hash of these bytes matter, because ArchiveShadow maps the
     * hash to package details.
     */
    static final byte[] apk = "the 0.18.4 package".getBytes();
    /**
     * Maps a request path to its response body; it is concurrent because the server reads it on
     * its own thread while tests change it.
     */
    static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    static HttpsServer server;

    /** Robolectric can't parse an APK: this answers what the platform would read from the file. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ArchiveShadow extends ShadowApplicationPackageManager {
        /**
         * Keyed by the lowercase hex SHA-256 of an archive's bytes, so any copy of those bytes,
         * including the download in the cache, maps to the same details.
         */
        static final Map<String, PackageInfo> archives = new HashMap<>();

        @Implementation
        protected PackageInfo getPackageArchiveInfo(String path, int flags) {
            try {
                return archives.get(sha256(Files.readAllBytes(new File(path).toPath())));
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Gives lowercase hex, two digits per byte, 64 characters in all; the manifest test shows that
     * an uppercase hash is refused.
     */
    static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /**
     * Builds a schema 1 tauri manifest with minSdk 24. For example, spec(18004, "0.18.4", 18, h)
     * points its url at the APK path and declares 18 bytes with hash h.
     */
    static String spec(long code, String name, long size, String sha256) {
        return "{\"schema\":1,\"channel\":\"tauri\",\"packageName\":\"" + PACKAGE + "\",\"versionCode\":" + code
                + ",\"versionName\":\"" + name + "\",\"minSdk\":24,\"url\":\"https://downloads.example/sample-chat/android/tauri/Sample-Rust-"
                + name + ".apk\",\"size\":" + size + ",\"sha256\":\"" + sha256 + "\",\"notes\":\"Fixes\"}";
    }

    /**
     * The signature bytes are {key, 2, 3}, so equal keys give equal signers and different keys
     * give different ones.
     */
    static SigningInfo signedBy(int key) {
        SigningInfo info = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(info)).setSignatures(new Signature[]{new Signature(new byte[]{(byte) key, 2, 3})});
        return info;
    }

    static PackageInfo archive(long code, int key) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.setLongVersionCode(code);
        info.versionName = "0.18.4";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.minSdkVersion = 24;
        info.signingInfo = signedBy(key);
        return info;
    }

    /**
     * Polls for up to ten seconds, idling the main looper each round so that results posted back
     * to the main thread run while background work proceeds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream("target/update-server.p12"), password);
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(factory.getKeyManagers(), null, null);
        // Port 443 lets the manifest's https URLs, which carry no port, reach this server.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // A missing path gets 404 with length -1, which sends no body; a known path gets 200
            // with its exact byte count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private MainActivity activity;
    private AndroidUpdates updates;

    @Before
    public void installedApp() throws Exception {
        // Clearing the shared instance keeps this test's activity from reusing the previous test's
        // AndroidUpdates.
        AndroidUpdates.instance = null;
        served.clear();
        served.put(APK, apk);
        ArchiveShadow.archives.clear();
        ArchiveShadow.archives.put(sha256(apk), archive(18004, 1));
        PackageInfo installed = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(PACKAGE);
        // Key 1 matches the archive's signer, so the signer check passes unless a test swaps the
        // archive's key.
        installed.signingInfo = signedBy(1);
    }

    private AlertDialog start(String manifest) throws Exception {
        served.put(MANIFEST, manifest.getBytes());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        updates = ((InstallUpdates) activity.installUpdates.getValue()).getUpdates();
        // Waits until the first check has ended one way or another; the returned dialog is null
        // when the check showed none.
        await(() -> !updates.state.equals("idle"));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog) throws Exception {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aNewerVersionIsOffered() throws Exception {
        AlertDialog dialog = start(spec(18004, "0.18.4", apk.length, sha256(apk)));
        assertEquals("available", updates.status().getString("state"));
        assertTrue(dialog.isShowing());
        // Загрузить is Russian for download.
        assertEquals("Загрузить", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void theSameVersionOrABadManifestIsNotOffered() throws Exception {
        // Version code 18003 gives no dialog and the state current, while 18004 is offered.
        assertNull(start(spec(18003, "0.18.3", apk.length, sha256(apk))));
        assertEquals("current", updates.state);
        AndroidUpdates.instance = null;
        // The instance is cleared again before the second start. The same manifest with an
        // uppercase hash then ends in error and shows no dialog.
        assertNull(start(spec(18004, "0.18.4", apk.length, sha256(apk).toUpperCase())));
        assertEquals("error", updates.state);
    }

    @Test
    public void anAcceptedUpdateIsDownloadedVerifiedAndKeptForARestart() throws Exception {
        press(start(spec(18004, "0.18.4", apk.length, sha256(apk))));
        await(() -> updates.state.equals("ready"));
        assertEquals(100, updates.percent);
        assertTrue(new File(activity.getCacheDir(), "updates/update-18004.apk").isFile());
        // An AndroidUpdates built directly reads back ready and the version code, so the finished
        // download outlives the object that made it.
        AndroidUpdates restarted = new AndroidUpdates(activity, CoroutineScopeKt.MainScope(), new UnitProvider());
        assertEquals("ready", restarted.status().getString("state"));
        assertEquals(18004, restarted.status().getLong("versionCode"));
        // A check that fails on the network keeps ready only while the APK is still there.
        served.remove(MANIFEST);
        // With the manifest path now answering 404, the delete removes the file that ready depends
        // on.
        assertTrue(new File(activity.getCacheDir(), "updates/update-18004.apk").delete());
        restarted.check();
        await(() -> restarted.state.equals("error"));
    }

    @Test
    public void aDownloadWithTheWrongHashEndsInAnError() throws Exception {
        // These bytes differ from apk in one digit but have the same 18-byte length, so the size
        // matches and only the hash check can fail.
        served.put(APK, "the 0.18.5 package".getBytes());
        press(start(spec(18004, "0.18.4", apk.length, sha256(apk))));
        await(() -> updates.state.equals("error"));
        assertFalse(new File(activity.getCacheDir(), "updates/update-18004.apk").exists());
    }

    @Test
    public void installingOpensTheInstallerOrAsksForItsPermission() throws Exception {
        AlertDialog offer = start(spec(18004, "0.18.4", apk.length, sha256(apk)));
        press(offer);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Установить is Russian for install.
        assertEquals("Установить", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(dialog);
        // Install permission is not yet granted, so the press opens the settings screen for
        // unknown app sources; setCanRequestPackageInstalls(true) below changes that.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, so the later peek waits for a new
        // one.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        ((InstallUpdates) activity.installUpdates.getValue()).promptUpdate();
        press((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a content URI whose authority is the package name plus .updates and
        // whose path names the cached file.
        assertEquals("content://" + PACKAGE + ".updates/updates/update-18004.apk", install.getData().toString());
    }

    /**
     * fail throws AssertionError, which this catch does not take, so an accepted input still fails
     * the test; a refusal must carry the message fragment.
     */
    private static void refused(String message, Runnable check) {
        try {
            check.run();
            fail("accepted: " + message);
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void specsRoundTripThroughJsonAndAreRefusedOutsideTheRules() throws Exception {
        String sha = sha256(apk);
        // Parsing, writing back with toJson and parsing again must give an equal spec.
        UpdateSpec spec = AndroidUpdatesKt.parseUpdateSpec(spec(18004, "0.18.4", 10, sha), PACKAGE);
        assertEquals(spec, AndroidUpdatesKt.parseUpdateSpec(AndroidUpdatesKt.toJson(spec).toString(), PACKAGE));
        String url = "https://downloads.example/sample-chat/android/tauri/Sample-Rust-0.18.4.apk";
        // Each case changes one field of a valid spec: schema 2, another package, a two-part
        // version name, minSdk 23, a larger size, and a URL with a query. The fragments are
        // Russian for unknown format, another app, invalid version, invalid data and invalid
        // address.
        refused("Неизвестный формат", () -> validate(new UpdateSpec(2, "tauri", PACKAGE, 18004, "0.18.4", 24, url, 10, sha, "")));
        refused("другого приложения", () -> validate(new UpdateSpec(1, "tauri", "other.app", 18004, "0.18.4", 24, url, 10, sha, "")));
        refused("Некорректная версия", () -> validate(new UpdateSpec(1, "tauri", PACKAGE, 18004, "0.18", 24, url, 10, sha, "")));
        refused("Некорректная версия", () -> validate(new UpdateSpec(1, "tauri", PACKAGE, 18004, "0.18.4", 23, url, 10, sha, "")));
        refused("Некорректные данные", () -> validate(new UpdateSpec(1, "tauri", PACKAGE, 18004, "0.18.4", 24, url, 157286401L, sha, "")));
        refused("Недопустимый адрес", () -> validate(new UpdateSpec(1, "tauri", PACKAGE, 18004, "0.18.4", 24, url + "?x=1", 10, sha, "")));
        // Input made only of spaces is refused as too large (Слишком большой) rather than as bad
        // JSON, so the length check comes before parsing.
        refused("Слишком большой", () -> AndroidUpdatesKt.parseUpdateSpec(" ".repeat(16385), PACKAGE));
    }

    /**
     * Wraps the checked URISyntaxException so validate can run inside a Runnable and reach refused
     * as a RuntimeException.
     */
    private static void validate(UpdateSpec spec) {
        try {
            spec.validate(PACKAGE);
        } catch (java.net.URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void theVerifierRefusesAnotherSizeVersionOrSigner() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "update.apk");
        Files.write(file.toPath(), apk);
        UpdateSpec spec = AndroidUpdatesKt.parseUpdateSpec(spec(18004, "0.18.4", apk.length, sha256(apk)), PACKAGE);
        UpdateApkVerifier.verify(context, file, spec);
        UpdateSpec longer = AndroidUpdatesKt.parseUpdateSpec(spec(18004, "0.18.4", apk.length + 1, sha256(apk)), PACKAGE);
        // One byte more in the declared size is refused with a message about size (размер).
        refused("размер", () -> UpdateApkVerifier.verify(context, file, longer));
        // put replaces the entry under the same hash, so the file reads as version 18005 here and
        // as signed by key 2 below.
        ArchiveShadow.archives.put(sha256(apk), archive(18005, 1));
        refused("другого приложения или версии", () -> UpdateApkVerifier.verify(context, file, spec));
        ArchiveShadow.archives.put(sha256(apk), archive(18004, 2));
        refused("Подпись", () -> UpdateApkVerifier.verify(context, file, spec));
    }
}
