#!/usr/bin/env bash
# Build step run by Maven (generate-sources): lays the source tree that compiles (src/main/java less
# tools/excluded-sources.txt), unpacks the AARs, and runs Debian's aapt for R and the resources apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
PWD_ROOT=$PWD
APP_PACKAGE=velrato.android.virtuagym.pro.wenterprisessl
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/classes $T/test-classes $T/kotlin-classes $T/kotlin-test-classes $T/generated-sources/r $T/android/aars $T/src-main
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/android/aars $T/src-main

# Source files that compile: everything under src/main/java but the listed ones.
{ grep -v '^\s*\(#\|$\)' tools/excluded-sources.txt || true; } | sed 's|^|src/main/java/|' | sort > $T/android/excluded.txt
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./|src/main/java/|') | sort \
  | comm -23 - $T/android/excluded.txt | while read -r f; do
    d=$T/src-main/${f#src/main/java/}; mkdir -p "$(dirname "$d")"; ln "$f" "$d" 2>/dev/null || cp "$f" "$d"
  done

unpack() { # $1 aar, $2 classes dir
  local name; name=$(basename "$1" .aar); local dir=$T/android/aars/$name
  mkdir -p "$dir"; (cd "$dir" && { unzip -qo "$1" 2>/dev/null || jar xf "$1"; })
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && { unzip -qo "$PWD_ROOT/$j" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true; })
  done
  if [ -d "$dir/res" ]; then # aapt v1 reads neither <id name/> nor a format on android: attrs
    find "$dir/res" -name 'values*.xml' -exec perl -0pi -e \
      's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g; s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g' {} +
  fi
  echo "$dir"
}
S_ARGS=() PKGS=() A_ARGS=()
for aar in $(tr ':' '\n' < $T/android/aar-main.txt | grep '\.aar$'); do
  dir=$(unpack "$aar" $T/classes)
  [ -d "$dir/res" ] && S_ARGS+=(-S "$dir/res")
  [ -d "$dir/assets" ] && A_ARGS+=(-A "$dir/assets")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -d "$dir/res" ] && [ -n "$pkg" ] && PKGS+=("$pkg")
done
for aar in $(tr ':' '\n' < $T/android/aar-test.txt | grep '\.aar$'); do
  grep -qF "$aar" $T/android/aar-main.txt || unpack "$aar" $T/test-classes >/dev/null
done
[ -d src/main/assets ] && A_ARGS=(-A src/main/assets "${A_ARGS[@]}")
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK -S src/main/res "${S_ARGS[@]}" \
  "${A_ARGS[@]}" --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/android/resources.ap_
