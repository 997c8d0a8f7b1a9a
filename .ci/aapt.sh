#!/bin/sh
# Makes R for com.nortetec.smagazine from src/main/res and the manifest, packs src/main/assets with the
# resources, and tells Robolectric where they are.
set -e
base="$1"
mkdir -p "$base/target/generated-sources/r" "$base/target/classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$base/target/generated-sources/r" -F "$base/target/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$base/target/resources.ap_" "$base/src/main/AndroidManifest.xml" \
  > "$base/target/classes/com/android/tools/test_config.properties"
# AARs (copied to target/aar at initialize): androidx.test monitor's classes.jar for the tests; support-compat's
# ContextCompat goes onto the class path from its classes.jar.
for a in monitor support-compat; do
  mkdir -p "$base/target/aar/$a" && unzip -o -q "$base"/target/aar/$a-*.aar classes.jar -d "$base/target/aar/$a"
done
mkdir -p "$base/target/classes"
(cd "$base/target/classes" && unzip -o -q "$base/target/aar/support-compat/classes.jar" 'android/support/v4/content/ContextCompat*' 'android/support/v4/os/BuildCompat*')
