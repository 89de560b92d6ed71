#!/usr/bin/env bash
# Build step (called by Maven's antrun in generate-sources): unpacks the support AARs, puts their
# classes on the class path, makes R with Debian's aapt and tells Robolectric where the resources are.
set -euo pipefail
T=$1; A=$T/aar; RES=()
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for f in "$A"/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
  case $f in *androidx.test*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; fi
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${RES[@]}" -A src/main/assets \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=tv.lanbefen.phone\n' \
  "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" \
  > "$T/test-classes/com/android/tools/test_config.properties"
