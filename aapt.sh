#!/usr/bin/env bash
# Unpacks the copied AARs (classes into target/classes) and makes R with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
out=target; gen=$out/generated-sources/aapt
mkdir -p "$out/classes" "$gen"
res_args=(); packages="tai.mengzhu.circle:androidx.media"
for aar in "$out"/aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes"
    packages="$packages:$(sed -nE 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)"
    if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -exec sed -E -i \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    -F "$out/resources.ap_" --extra-packages "$packages"
