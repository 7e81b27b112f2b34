#!/bin/sh
# Compiles each unpacked library's res/ and the app's src/main/res with Debian's aapt2, links them against the
# framework apk into resources.ap_, writes R.java for the app and every library package, and points Robolectric
# at the result (test_config.properties). Arguments: repository root, app target dir, framework apk, unpacked AARs.
set -e
root=$1; out=$2; fw=$3; aars=$4
mkdir -p "$out/aapt/lib" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
links=""; pkgs=""
for d in "$aars"/*/; do
  n=$(basename "$d")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  if [ -d "$d/res" ]; then
    z="$out/aapt/lib/$n.zip"
    [ -f "$z" ] || aapt2 compile --dir "$d/res" -o "$z"
    links="$links -R $z"
  fi
  if [ -d "$d/assets" ]; then links="$links -A $d/assets"; fi
done
rm -f "$out/aapt/app.zip"
aapt2 compile --dir "$root/src/main/res" -o "$out/aapt/app.zip"
aapt2 link -I "$fw" --manifest "$root/src/main/AndroidManifest.xml" $links -R "$out/aapt/app.zip" \
  --auto-add-overlay --java "$out/generated-sources/r" --extra-packages "${pkgs#:}" -o "$out/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.renlarix.seremani\n' \
  "$out/resources.ap_" "$root/src/main/AndroidManifest.xml" > "$out/test-classes/com/android/tools/test_config.properties"
