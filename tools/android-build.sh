#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies left in
# $BUILD/aars, puts their classes on the class path ($BUILD/classes), and has aapt make R for the
# app's packages and every AAR's package, plus the resource apk that Robolectric loads.
set -euo pipefail
BASE="$1"; BUILD="$2"
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="com.peltaren.marking.framework:com.dorridex.marklib"
mkdir -p "$BUILD/aar" "$BUILD/classes" "$BUILD/test-classes/com/android/tools" "$BUILD/generated-sources/r"
res_args=(); packages="$APP_PACKAGES"
for aar in "$BUILD"/aars/*.aar; do
    [ -e "$aar" ] || continue
    dir="$BUILD/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$BUILD/classes"
        for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" -d "$BUILD/classes"; done
        # the old aapt reads ids only as <item type="id">, not as aapt2's <id> tag
        find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
done
# assets: the project's own, plus the chart library that assets/myechart.html loads, taken from
# the npm package at build time
mkdir -p "$BUILD/assets"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$BUILD/assets/"
if [ ! -f "$BUILD/assets/echarts.min.js" ]; then
    (cd "$BUILD" && npm pack --silent echarts@5.5.1 >/dev/null && tar -xzf echarts-5.5.1.tgz package/dist/echarts.min.js \
        && mv package/dist/echarts.min.js assets/ && rm -rf package echarts-5.5.1.tgz)
fi
assets=(-A "$BUILD/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I "$FRAMEWORK_RES" --extra-packages "$packages" \
    -J "$BUILD/generated-sources/r" -F "$BUILD/resources.ap_"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$BUILD/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BUILD/assets
android_custom_package=com.peltaren.marking.teacher
PROPS
