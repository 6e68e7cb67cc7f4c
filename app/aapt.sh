#!/usr/bin/env bash
# Compiles the app's resources with Debian's aapt against the AARs' res folders (unpacked by the aars module):
#   TARGET/resources.ap_   the compiled resources Robolectric loads
#   TARGET/gen/            an R class for every AndroidX package; the app's own R.java is the committed one
#   TARGET/test-classes/com/android/tools/test_config.properties   Robolectric's pointer to both
set -euo pipefail
root=$1 target=$2
aar=$root/aars/target/aar
res=$target/aar-res
rm -rf "$res" "$target/gen"
mkdir -p "$res" "$target/gen" "$target/test-classes/com/android/tools"
args=() packages=()
for d in "$aar"/*/; do
  name=$(basename "$d")
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # Two fixes that this aapt (Android 10's v1) needs in copies of the AARs' res.
  cp -r "$d/res" "$res/$name"
  find "$res/$name" -name '*.xml' -exec sed -i \
    -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr name="android:lStar"\s*\/>/d' {} +
  args+=(-S "$res/$name")
done
extra=$(printf '%s\n' "${packages[@]}" | grep -vx 'com.example.LyricBox' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_" -J "$target/gen" --extra-packages "$extra"
rm -f "$target/gen/com/example/LyricBox/R.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.example.LyricBox
PROPS
