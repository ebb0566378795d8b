#!/usr/bin/env bash
# Usage: android-res.sh BASEDIR BUILDDIR FRAMEWORK_RES_APK
# Unpacks the AARs that Maven copied to BUILDDIR/aars (classes into BUILDDIR/classes, res/ for aapt),
# then has Debian's aapt make R for the app and each AAR package, and the resource table
# (BUILDDIR/resources.ap_) that Robolectric loads.
set -euo pipefail
base=$1; target=$2; fw=$3
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res_args=(); pkgs=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$target/aar/$name
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -q -o "$jar" -d "$target/classes" || [ $? -le 11 ]; }
  done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"></id>#<item type="id" name="\1"/>#g' {} +
    find "$dir/res" -path '*layout*' -name '*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +
    res_args+=(-S "$dir/res")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^$' | paste -sd: -)
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" -I "$fw" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
