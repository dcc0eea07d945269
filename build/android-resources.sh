#!/usr/bin/env bash
# Run by Maven (pom.xml) at generate-sources. Unpacks each AAR that Maven resolved and puts its classes.jar
# on the main or test class path; has Debian's aapt write R for the app and for each library package and
# link the resources apk; writes the test_config.properties that tells Robolectric where these are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
res=()
pkgs=()

unpack() { # $1: file of ':'-separated AAR paths, $2: folder for their classes, $3: "res" to link their resources
    local aars=() aar d
    IFS=: read -ra aars < "$1" || true
    for aar in "${aars[@]}"; do
        d=$t/aar/$(basename "$aar" .aar)
        mkdir -p "$d" "$2"
        (cd "$d" && jar xf "$aar")
        if [ -f "$d/classes.jar" ]; then (cd "$2" && jar xf "$d/classes.jar"); fi
        if [ "$3" = res ]; then
            if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        fi
    done
}

unpack "$t/aars-main.txt" "$t/classes" res
unpack "$t/aars-test.txt" "$t/test-classes" no

mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

mkdir -p "$t/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.quameria.emergencycall\n' \
    "$PWD/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
