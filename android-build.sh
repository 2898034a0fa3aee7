#!/usr/bin/env bash
# The Android part of the Maven build (the pom runs it in generate-sources): unpacks the AARs that
# Maven copied to target/aar, makes R and the resource package with Debian's aapt, the assets
# (fonts, content.zip) and the test config from which Robolectric loads them.
set -euo pipefail
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/assets"

unpack() { # unpack AARS INTO
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    [ -d "$d" ] || unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack "$T/aar" "$T/classes"
unpack "$T/aar-test" "$T/test-classes"

# The fonts the views load from the assets: free fonts of this machine under the names asked for.
FONTS=/usr/share/fonts/truetype/dejavu
cp "$FONTS/DejaVuSans.ttf" "$T/assets/arial.ttf"
cp "$FONTS/DejaVuSans-Bold.ttf" "$T/assets/arialbd.ttf"
cp "$FONTS/DejaVuSans.ttf" "$T/assets/Helvetica.ttf"
rm -f "$T/assets/content.zip"
(cd src/main/content && jar cfM "$T/assets/content.zip" .)

args=() packages=android.support.v4
for d in "$T"/aar/*/; do
  if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  packages="$packages:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$packages" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=ch.swissbuddy.kfsnw
PROPS
