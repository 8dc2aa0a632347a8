#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied the AAR dependencies to target/aars/<scope>/<groupId>.<artifactId>.aar.
# 1. unpacks each AAR; classes.jar (+ libs/*.jar) go into target/classes (compile/runtime
#    scope) or target/test-classes (test scope), which Maven puts on the class paths;
# 2. runs aapt on src/main/res + the AARs' res: R.java for the app package and for every
#    library package that has an R.txt, and the resources apk for Robolectric;
# 3. writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
B=$(cd "$(dirname "$0")" && pwd); T=$B/target
JAR=${JAVA_HOME:-/usr}/bin/jar
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.latteread3.android
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "need Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=(-S "$B/src/main/res"); PKGS=()
for a in "$T"/aars/*/*.aar; do
  scope=$(basename "$(dirname "$a")")
  d=$T/aar/$(basename "$a" .aar); mkdir -p "$d"
  (cd "$d" && "$JAR" xf "$a")
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  mkdir -p "$out"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out" && "$JAR" xf "$j"); fi
  done
  rm -f "$out/META-INF/MANIFEST.MF"
  [ "$scope" = test ] && continue
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I "$FRAMEWORK" "${RES[@]}" \
  --custom-package "$APP_PKG" --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
