#!/bin/sh
# Unpacks the support AARs onto the class path and makes R and the resource apk with Debian's aapt.
# Called by the Maven build in generate-sources: build-res.sh TARGET_DIR FRAMEWORK_RES_APK
set -e
target="$1"; framework="$2"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
done
lib() { ls -d "$target"/aar/com.android.support.$1-28.0.0/res; }
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res -S "$(lib appcompat-v7)" -S "$(lib support-compat)" \
    -S "$(lib coordinatorlayout)" -S "$(lib support-media-compat)" \
    -A src/main/assets \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.brivenia.appypie
PROPS
