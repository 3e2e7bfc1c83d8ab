#!/usr/bin/env bash
# Called by the build (generate-sources): puts each AAR's classes on the class path, then has
# Debian's aapt make R for the app and for the libraries that carry res/, and the resource apk
# that Robolectric loads. Usage: aapt.sh <build dir> <framework-res.apk>
set -e
out=$1
mkdir -p "$out/classes" "$out/aar" "$out/generated-sources/aapt" "$out/tmp" "$out/test-classes/com/android/tools"
for aar in $(cd "$out/aars" && find . -name '*.aar'); do
    dir="$out/aar/$(echo "${aar#./}" | tr / _)"
    unzip -qo "$out/aars/$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*'; fi
    done
done
res() { echo -S "$(ls -d "$out"/aar/*_"$1"-28.0.0.aar/res)"; }
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$2" \
    -S src/main/res $(res appcompat-v7) $(res coordinatorlayout) $(res support-compat) \
    --extra-packages android.support.v7.appcompat:android.support.coordinatorlayout:android.support.compat \
    -J "$out/generated-sources/aapt" -F "$out/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=mobi.dorvoza.photo.video.voicelockscreen\n' \
    "$PWD/src/main/AndroidManifest.xml" "$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
