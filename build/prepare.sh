#!/usr/bin/env bash
# Android steps of the Maven build (pom.xml runs this in generate-sources): puts the classes of the
# AARs on the class path, compiles the resources with Debian's aapt into the R classes and the
# resource apk that Robolectric loads, builds the chip library stand-in (stubs/native) and writes
# Robolectric's test_config.properties. Arguments: the build directory and the JDK's home.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$1
jdk=$2
aars=$out/aar
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$aars" "$out/classes" "$out/test-classes/com/android/tools" "$out/native"
rm -rf "$out/gen" && mkdir -p "$out/gen"

res_dirs=()
packages=(com.base.library)

# $1: AAR file, $2: classes directory it goes to
unpack() {
    local dir=$aars/$(basename "$1" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$1" -d "$dir"
        # aapt 10 does not take the <id name="x"/> shorthand
        [ -d "$dir/res" ] && { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    return 0
}

main_aars=$(tr ':' '\n' < "$out/aars-main.txt")
for aar in $main_aars; do unpack "$aar" "$out/classes"; done
for aar in $(tr ':' '\n' < "$out/aars-test.txt"); do
    grep -qxF "$aar" <<< "$main_aars" || unpack "$aar" "$out/test-classes"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_dirs[@]}" -I "$framework" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$out/gen" -F "$out/resources.ap_"
javac -nowarn -encoding UTF-8 -d "$out/classes" $(find "$out/gen" -name '*.java')

gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$out/native/libSonixCamera.so" "$base"/stubs/native/*.c

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.lorrotor.teeth
EOF
