#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into TARGET/aar: their classes go into TARGET/classes (the
# test runner's androidx.test AARs only to TARGET/test-monitor.jar), their resources are merged
# with the app's by Debian's aapt, which writes R (the app's and each library's) and resources.ap_.
# usage: aars-and-resources.sh TARGET FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
mkdir -p "$target/classes" "$target/aar-x" "$target/generated-sources/r"
libs=()
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name"
  unzip -o -q "$aar" -d "$dir"
  case $name in
    androidx.test.monitor-*) cp "$dir/classes.jar" "$target/test-monitor.jar"; continue ;;
    androidx.*) continue ;;
  esac
  # (a jar that holds only META-INF, like support-v4's, leaves unzip with code 11)
  [ -f "$dir/classes.jar" ] && { unzip -o -q "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? = 11 ]; }
  # ActionBarSherlock defines six attributes that appcompat defines too, in other formats, which
  # aapt refuses in one package: ABS's declarations become plain uses of appcompat's definitions
  # (a superset of what ABS's own styles give them)
  case $name in
    com.actionbarsherlock.*) perl -0pi -e 's{<attr name="(background|navigationMode|displayOptions|actionBarSize|windowMinWidthMajor|windowMinWidthMinor)"(?: format="[^"]*")?\s*(?:/>|>.*?</attr>)}{<attr name="$1" />}gs; s{\n    <attr name="background" />}{}' "$dir/res/values/values.xml" ;;
  esac
  if [ -d "$dir/res" ]; then
    libs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" -A src/main/assets \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
