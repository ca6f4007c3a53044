#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, puts their classes where javac and surefire
# see them, makes R with Debian's aapt from src/main/res and the libraries' res (the androidx ones,
# which only Firebase brings, are left unlinked: their res clash with the support library's), and
# tells Robolectric where the manifest and the linked resources are.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-unpacked
mkdir -p $T/aar-unpacked $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=""
pkgs=""
for aar in $T/aar/*.aar; do
    d=$T/aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
    case $(basename "$aar") in androidx.*) continue ;; esac
    if [ -d "$d/res" ]; then
        res="$res -S $d/res"
        pkgs="$pkgs:$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed 's/.*package="\([^"]*\)".*/\1/')"
    fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res $res -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${pkgs#:}" -F $T/app.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.privoto.artportfolio\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/app.ap_" > $T/test-classes/com/android/tools/test_config.properties
