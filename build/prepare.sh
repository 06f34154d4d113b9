#!/bin/bash
# Puts the AARs' classes.jar on the class path (unpacked into target/classes) and makes R and
# the resource APK with Debian's aapt, then tells Robolectric where they are.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  stamp=$T/aar-res/$name.done
  [ -f "$stamp" ] && continue
  unzip -p "$aar" classes.jar > $T/aar-res/classes.jar
  unzip -qo $T/aar-res/classes.jar -d $T/classes
  touch "$stamp"
done
rm -f $T/aar-res/classes.jar
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  -A src/main/assets -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages androidx.activity:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ixdarix.chat.preview.tauri
PROPS
# The tests' local update server: a self-signed certificate for the update hosts, and a trust
# store holding it (see surefire's argLine in pom.xml).
if [ ! -f $T/update-server.p12 ]; then
  keytool -genkeypair -keystore $T/update-server.p12 -storepass changeit -alias server -keyalg RSA \
    -dname CN=downloads.example -ext SAN=dns:downloads.example,dns:downloads.corvale.example -validity 3650
  keytool -exportcert -keystore $T/update-server.p12 -storepass changeit -alias server -file $T/update-server.cer
  keytool -importcert -noprompt -keystore $T/update-trust.p12 -storepass changeit -alias server -file $T/update-server.cer
fi
