#!/bin/sh
# Run by Maven in generate-sources: puts the classes of the AARs that Maven copied to target/aars
# on the class path (main ones into target/classes, test ones into target/test-classes), then
# builds R for the app and every AAR package, and the resource apk that Robolectric reads, with aapt.
set -e
framework_res=$1
base=$(pwd)
target=$base/target
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
rm -rf "$target/aar-unpacked"
res_args=""
packages=""

unpack() { # $1: aar, $2: class output folder
    name=$(basename "$1" .aar)
    dir=$target/aar-unpacked/$name
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$1")
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$j" ] && (cd "$2" && jar xf "$j")
    done
    rm -rf "$2/META-INF"
}

for aar in "$target"/aars/main/*.aar; do
    [ -f "$aar" ] || continue
    unpack "$aar" "$target/classes"
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    if [ -d "$dir/res" ]; then res_args="$res_args -S $dir/res"; fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$pkg"
    fi
done

for aar in "$target"/aars/test/*.aar; do
    [ -f "$aar" ] || continue
    [ -f "$target/aars/main/$(basename "$aar")" ] && continue
    unpack "$aar" "$target/test-classes"
done

# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res_args \
    -A src/main/assets -I "$framework_res" -J "$target/generated-sources/r" \
    --extra-packages "$packages" -F "$target/tattoos.ap_"
