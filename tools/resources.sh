#!/usr/bin/env bash
# Build step (maven-antrun, generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes in target/classes, makes their res readable by Debian's aapt (v1), copies
# the 3D viewer's bundle beside the assets, runs aapt for R and the resource apk, and writes the
# test_config.properties that Robolectric reads. Skipped when nothing it reads has changed.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
[ -d node_modules/skinview3d ] || npm ci --no-audit --no-fund
if [ -f $T/resources.ap_ ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml $T/aars -newer $T/resources.ap_ | head -1)" ]; then
    exit 0
fi
rm -rf $T/aar $T/assets $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/assets $T/generated-sources/r $T/test-classes/com/android/tools
res=() pkgs=()
for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
    done
    if [ -d "$d/res" ]; then
        find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
done
cp -r src/main/assets/. node_modules/skinview3d/bundles/skinview3d.bundle.js $T/assets/
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -A $T/assets -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.rallarix.killerskin
PROPS
