#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar: their classes go to the
# class path (target/classes, or target/aar/test-classes, which surefire adds, for the test-side
# ones), and the support library's res is compiled with the app's by Debian's aapt into R (a
# source root) and the resource package, with the assets, that Robolectric loads.
set -e
shopt -s nullglob
cd "$(dirname "$0")/.."
target=target
resDirs=()
packages=()
for aar in $target/aar/main/*.aar $target/aar/test/*.aar; do
    dir=$target/aar/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    case $aar in
        $target/aar/main/*) classes=$target/classes ;;
        *) classes=$target/aar/test-classes ;;
    esac
    mkdir -p $classes
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d $classes
    fi
    if [ "$classes" = "$target/classes" ]; then
        [ -d "$dir/res" ] && resDirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p $target/generated-sources/r
extraPackages=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -J $target/generated-sources/r \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${resDirs[@]}" \
    -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F $target/resources.ap_ \
    --extra-packages "$extraPackages"
