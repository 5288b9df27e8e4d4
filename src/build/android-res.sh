#!/bin/bash
# Unpacks the AAR dependencies (copied to target/aars by maven-dependency-plugin) and runs
# Debian's aapt over src/main/res and the AARs' res, making R (ids final) and target/resources.ap_.
set -e
target="$1"
aars="$target/aars"
out="$target/aar-res"
rm -rf "$out" && mkdir -p "$out" "$target/classes" "$target/generated-sources/r"
res_args=()
packages="com.belrofen.android.comm"
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "$out/$name"
    unzip -q -o "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$out/$name" 2>/dev/null || true
    if [ -f "$out/$name/classes.jar" ]; then
        unzip -q -o "$out/$name/classes.jar" -x 'META-INF/*' -d "$target/classes" 2>/dev/null || true
    fi
    if [ -d "$out/$name/res" ]; then
        res_args+=(-S "$out/$name/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/$name/AndroidManifest.xml" | head -1)
        packages="$packages:$package"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
