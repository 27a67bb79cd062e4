#!/usr/bin/env bash
# Makes the aar libraries that maven-dependency-plugin copied to <target>/aars usable under Maven:
#  - their classes.jar and libs/*.jar are unpacked into <target>/classes, so this module's jar holds them;
#  - the library's res/ and the aars' res/ are compiled by Debian's aapt against the framework's
#    resources into R classes (compiled into <target>/classes too) and <target>/resources.apk,
#    which Robolectric loads through each host's com/android/tools/test_config.properties.
# Usage: prepare.sh <target dir> <library src/main dir> <framework-res.apk>
set -euo pipefail
target=$1 main=$2 framework=$3
stamp=$target/prepared.stamp

# Nothing to do when neither the aars nor the library's resources changed since the last run.
if [[ -f $stamp ]] && [[ -z $(find "$target/aars" "$main/res" "$main/AndroidManifest.xml" -newer "$stamp" | head -1) ]]; then
    exit 0
fi

rm -rf "$target/aar" "$target/r-gen"
mkdir -p "$target/aar" "$target/r-gen" "$target/classes"
res_args=(-S "$main/res")
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [[ -f $jar ]] && unzip -qo "$jar" -d "$target/classes"
    done
    if [[ -d $dir/res ]]; then
        # aapt 1 refuses three forms that aapt 2 takes: rewrite them
        find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
            's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
             s{<attr\b[^>]*name="android:[^>]*>}{($t = $&) =~ s/\s+format="[^"]*"//; $t}ge' {} +
        find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [[ -s $dir/R.txt ]]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" \
    --extra-packages "$extra" -J "$target/r-gen" -F "$target/resources.apk"
find "$target/r-gen" -name R.java > "$target/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 8 -d "$target/classes" @"$target/r-sources.txt" 2>&1 | grep -v '^warning\|^Note\|^1 warning' || true
[[ -f $target/classes/com/pribelia/base/chat/R.class ]]
touch "$stamp"
