#!/usr/bin/env bash
# Called by the pom at generate-sources. Unpacks each AAR that Maven copied into target/aars
# (its classes.jar into target/classes, its res/ beside it), then runs Debian's aapt once over
# src/main/res and every library's res/: R.java for the app and each library, and the resource
# apk that Robolectric reads (target/resources.ap_).
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
rm -rf target/aar-res target/generated-sources/r
mkdir -p target/aar-res target/classes target/generated-sources/r
dirs=(-S src/main/res)
packages=()
for aar in target/aars/*.aar; do
  out=target/aar-res/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$out"
  [ -f "$out/classes.jar" ] && unzip -qo "$out/classes.jar" -d target/classes
  if [ -n "$(ls -A "$out/res" 2>/dev/null)" ]; then
    dirs+=(-S "$out/res")
    packages+=("$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -J target/generated-sources/r -F target/resources.ap_ "${dirs[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
