#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by `mvn` in generate-sources:
# unpacks the aar dependencies that dependency:copy-dependencies put in target/aar,
# makes R.java and the .ap_ resource file with Debian's aapt, and the AIDL interfaces with aidl.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/aar/unpacked" "$T/generated-sources/r" "$T/generated-sources/aidl"
mkdir -p "$T/aar/unpacked" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/generated-sources/aidl" "$T/assets"

res_args=()
packages=()
# main: the app's aars; test: every aar, of which those not in main are Robolectric's own
for aar in "$T"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/unpacked/$name"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$T/aar/main/$name.aar" ]; then
        classes="$T/classes"
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    else
        classes="$T/test-classes"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK" \
    --extra-packages "$extra" \
    -J "$T/generated-sources/r" \
    -F "$T/app.ap_"

aidl --lang=java -I src/main/aidl -o "$T/generated-sources/aidl" \
    $(find src/main/aidl -name '*.aidl' ! -path 'src/main/aidl/android/*')
