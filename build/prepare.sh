#!/usr/bin/env bash
# What Maven can't do for an Android app, run in generate-sources (see pom.xml):
# 1. puts the classes of each AAR (classes.jar, libs/*.jar) on the main or the test class path;
# 2. makes every R class and the packaged resources (target/resources.ap_) with Debian's aapt,
#    and tells Robolectric where they are (com/android/tools/test_config.properties);
# 3. lays out the source sets: src/main/java and src/test/java less the files the pom leaves out.
# Arguments: the target folder, then the pom's lists of left-out files and tests.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$1
EXCLUDED=${2:-}
EXCLUDED_TESTS=${3:-}
APP=stepcounter.pedometer.steps.steptracker
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 = folder of AARs, $2 = class output folder; prints the unpacked folders
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        local dir="$T/aar/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -e "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2"
            done
        fi
        echo "$dir"
    done
}

mkdir -p "$T/classes" "$T/test-classes"
MAIN_AARS=$(unpack "$T/aars" "$T/classes")
for aar in "$T"/aars-test/*.aar; do # test-only AARs (Robolectric's androidx.test)
    [ -e "$T/aars/$(basename "$aar")" ] && rm "$aar"
done
unpack "$T/aars-test" "$T/test-classes" > /dev/null

# R: one set of resources for the app and every library; androidx res stays out (it clashes with
# support-compat's attributes), its packages still get their R.
RES=(-S src/main/res)
PACKAGES=com.daltedex.business:com.daltedex.colibrow.sharekits:com.daltedex.tark.privacy:com.compat
for dir in $MAIN_AARS; do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case "$pkg" in androidx.*) ;; *) [ -d "$dir/res" ] && RES+=(-S "$dir/res") ;; esac
    [ -s "$dir/R.txt" ] && PACKAGES="$PACKAGES:$pkg"
done
mkdir -p "$T/generated-sources/r"
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" --custom-package "$APP" \
    --extra-packages "$PACKAGES" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP
PROPS

rm -rf "$T/sources"
cp -r src/main/java "$T/sources"
for f in $EXCLUDED; do
    rm "$T/sources/$f"
done

rm -rf "$T/test-sources"
cp -r src/test/java "$T/test-sources"
for f in $EXCLUDED_TESTS; do
    rm "$T/test-sources/$f"
done
