#!/bin/bash
# Unpacks the support libraries (AARs) into target/classes, and compiles src/main/res with their
# resources into target/resources.ap_ and R.java (package com.dalveren.lib) with Debian's aapt.
set -e
cd "$(dirname "$0")"
out=target/generated-sources/r
mkdir -p "$out" target/classes target/test-classes/com/android/tools
args=() pkgs=()
for a in target/aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$a")")
  [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "../../$d/classes.jar")
  [ -d "$d/res" ] && args+=(-S "$d/res") && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf target/classes/META-INF
aapt package -f -m --auto-add-overlay --custom-package com.dalveren.lib \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.dalveren.lib
EOT
