#!/usr/bin/env bash
# Unpacks the support-library AARs into the build's classes and makes R (and resources.ap_) with aapt.
# Called by the pom in generate-sources: aapt.sh <basedir> <build dir> <aapt> <framework-res.apk>
set -euo pipefail
base=$1; out=$2; aapt=$3; fw=$4
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(); pkgs=()
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="$out/aar/$(basename "$aar" .aar)"
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; }
  if [ -f "$dir/classes.jar" ]; then unzip -q -n "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
"$aapt" package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  ${extra:+--extra-packages "$extra"} -I "$fw" -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.belvodex.hmp_005
PROPS
