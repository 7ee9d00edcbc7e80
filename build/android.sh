#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class paths, makes every R and the
# resource APK with aapt (test-only AARs' classes go to target/test-aar-classes), writes BuildConfig and the test config that Robolectric reads.
# Arguments: project dir, ad server URL, DEBUG.
set -euo pipefail
base=$1 url=$2 debug=$3
t=$base/target
gen=$t/generated-sources/android
rm -rf "$t/aar/x" "$t/test-aar-classes" "$gen"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$gen/com/ralberex/adsmanager"

res=(-S "$base/src/main/res")
pkgs=()
unpack() { # aar, destination of its classes
    local x=$t/aar/x/$(basename "$1" .aar) jar
    mkdir -p "$x" && unzip -qo "$1" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$2"
    done
    if [ "$2" = "$t/classes" ]; then
        if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then res+=(-S "$x/res"); fi
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
    fi
    return 0
}
for aar in "$t"/aar/runtime/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/aar/all/*.aar; do
    [ -f "$t/aar/runtime/$(basename "$aar")" ] || unpack "$aar" "$t/test-aar-classes"
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$gen" -F "$t/resources.apk"

cat > "$gen/com/ralberex/adsmanager/BuildConfig.java" <<JAVA
package com.ralberex.adsmanager;

public final class BuildConfig {
    public static final boolean DEBUG = $debug;
    public static final String ADS_SERVER_URL = "$url";
}
JAVA

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.ralberex.adsmanager
PROPS
