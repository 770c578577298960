#!/usr/bin/env bash
# Unpacks every AAR that Maven copied into $1/aars, puts their classes into $1/classes and
# runs aapt over the app's and the AARs' resources: R for every package, and $1/app.ap_.
set -euo pipefail
target=$1 framework=$2
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r"
res=() packages=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$target/generated-sources/r" -F "$target/app.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# Manifest.java stands in src/main/java already.
rm -f "$target/generated-sources/r/com/dorlavan/smartmovesapp/Manifest.java"
