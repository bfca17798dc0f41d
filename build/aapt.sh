#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar-files (its classes.jar into target/classes, so that they
# are on the compile and test classpaths), then makes R (one R.java a package, -m) and the resource package
# from src/main/res and each AAR's res/.
# Usage: aapt.sh TARGET_DIR
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
args=() pkgs=()
mkdir -p "$target/classes" "$target/generated-sources/r"
for aar in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  if [ -d "$dir/res" ]; then
    args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$extra"
