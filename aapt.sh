#!/bin/bash
# Runs in generate-sources, after maven-dependency-plugin:build-classpath wrote target/aars.txt
# (':'-separated paths of every resolved .aar, transitive ones included).
# 1) unzips each AAR to target/aars/<name>/ and its classes.jar + libs/*.jar into target/classes
# 2) one aapt run over the app's res, the stand-ins' res (stubs/res) and every AAR's res: R.java
#    for the app and every library package, and target/resources.ap_ for Robolectric
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
res=() pkgs=(com.arlib.floatingsearchview)
mkdir -p "$T/classes" "$T/generated-sources/r"
IFS=: read -r -a aars < "$T/aars.txt" || true   # file has no trailing newline
for aar in "${aars[@]}"; do
  d="$T/aars/$(basename "$aar" .aar)"
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
echo "aapt: ${#aars[@]} AARs; R generated for the app and $extra"
