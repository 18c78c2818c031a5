#!/usr/bin/env bash
# Puts the AARs' classes on the class path and compiles src/main/res with every AAR's resources
# into R classes and target/resources.ap_ (Debian's aapt), then tells Robolectric where they are.
set -euo pipefail
T=target
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt
res=(-S src/main/res)
pkgs=()
for a in $T/aar-all/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar-x/$n
  out=$T/test-classes
  [ -f "$T/aar/$n.aar" ] && out=$T/classes
  if [ ! -d "$d" ]; then
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
    done
  fi
  if [ "$out" = $T/classes ]; then
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/aapt \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.cyvidex
PROPS
