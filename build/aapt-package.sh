#!/usr/bin/env bash
# Links the app's res/ with the res/ of every unpacked AAR (target/aars/*) using Debian's aapt,
# writes R.java for the app package and for every library package, a resources.ap_ for Robolectric,
# and com/android/tools/test_config.properties on the test class path.
# usage: aapt-package.sh <basedir> <builddir> <framework-res.apk>
set -euo pipefail
base=$1; out=$2; framework=$3
manifest=$base/src/main/AndroidManifest.xml
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

# unpack every AAR copied by maven-dependency-plugin into target/aars/<artifactId>-<version>/
rm -rf "$out/aars"; mkdir -p "$out/aars"
for f in "$out"/aar-files/*.aar; do
  d=$out/aars/$(basename "$f" .aar); mkdir -p "$d"
  (cd "$d" && jar xf "$f")
done

# aapt (v1) dialect fixes for resources that were written for aapt2:
#  <id name="x"/>                        -> <item type="id" name="x"/>   ("Found tag id where item is expected")
#  <attr format=".." name="android:x"/>  -> <attr name="android:x"/>     ("Attribute android:x has already been defined")
find "$out"/aars/*/res -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
  -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
  -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g'
#  layouts pointing at an id that another file declares later: "@id/x" -> "@+id/x" ("No resource found")
find "$out"/aars/*/res -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

app_pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
res_args=(-S "$base/src/main/res")
pkgs=()
for d in "$out"/aars/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
# five files of the app read its own R as com.rentavo.R
extra="com.rentavo:$extra"

gen=$out/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen"
assets=$base/src/main/assets
asset_args=(); [ -d "$assets" ] && asset_args=(-A "$assets")

aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$manifest" -I "$framework" "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" -J "$gen" -F "$out/resources.ap_"

cfg=$out/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$manifest
android_merged_assets=$assets
android_custom_package=$app_pkg
PROPS
echo "aapt: linked $(( ${#res_args[@]} / 2 )) res dirs, R for $app_pkg + ${#pkgs[@]} library packages"
