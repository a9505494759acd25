#!/usr/bin/env bash
# Android step of the Maven-only build; exec-maven-plugin runs it in generate-sources.
#  in : target/aar/main/*.aar, target/aar/test/*.aar (copied there by maven-dependency-plugin; deleted once unzipped)
#       src/main/AndroidManifest.xml, src/main/res, src/main/assets
#  out: target/aar/{main,test}/<name>/      each AAR unzipped (classes.jar, res/, AndroidManifest.xml, R.txt ...)
#       target/classes/, target/test-classes/ the AARs' classes.jar (+ libs/*.jar) contents
#       target/generated-sources/aapt/       R.java for the app + one R per AAR package, with the same ids
#       target/android/resources.ap_ + R.txt compiled resources + manifest (Robolectric loads it)
#       target/test-classes/com/android/tools/test_config.properties  (where Robolectric finds them)
set -euo pipefail
BASEDIR=${BASEDIR:-$(cd "$(dirname "$0")/.." && pwd)}
BUILD_DIR=${BUILD_DIR:-$BASEDIR/target}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
die() { echo "android-prepare.sh: $*" >&2; exit 1; }

command -v aapt >/dev/null || die "aapt not found (apt-get install aapt android-framework-res)"
[ -f "$FRAMEWORK_RES" ] || die "$FRAMEWORK_RES missing (apt-get install android-framework-res)"

# extract ZIP DIR; falls back to the JDK's jar tool (slower) when unzip is absent
extract() {
  local zip=$1 dir=$2
  mkdir -p "$dir"
  if command -v unzip >/dev/null; then unzip -qo "$zip" -d "$dir"
  else (cd "$dir" && jar xf "$zip"); fi
}

# AARs built with aapt2 use two forms that aapt v1 rejects; rewrite them once, after unzipping:
#  <id name="x"/>                                  -> <item type="id" name="x"/>   ("Found tag id where item is expected")
#  <attr format="float" name="android:alpha"/>     -> <attr name="android:alpha"/> ("Attribute android:alpha has already been defined")
aapt1_compat() {
  local f
  for f in "$1"/res/values*/*.xml; do
    sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      "$f"
  done
}

shopt -s nullglob
# maven-dependency-plugin copied exactly the AARs of this build into target/aar/{main,test}/ (this script deletes
# each .aar once it is unzipped). An unzipped folder without its .aar is a dependency that is gone
# (version bump, removed): drop it, and the class folders, which still hold its classes.
stale=
for scope in main test; do
  for dir in "$BUILD_DIR/aar/$scope"/*/; do
    dir=${dir%/}
    [ -f "$dir.aar" ] || { rm -rf "$dir"; stale=1; }
  done
done
if [ -n "$stale" ]; then
  echo "android-prepare.sh: the set of AARs changed; emptying target/classes and target/test-classes"
  rm -rf "$BUILD_DIR/classes" "$BUILD_DIR/test-classes"
fi

for scope in main test; do
  classes=$BUILD_DIR/classes; [ $scope = test ] && classes=$BUILD_DIR/test-classes
  mkdir -p "$classes"
  for aar in "$BUILD_DIR/aar/$scope"/*.aar; do
    dir=${aar%.aar}
    sum=$(cksum < "$aar")
    if [ "$(cat "$dir/.unzipped" 2>/dev/null)" != "$sum" ]; then
      rm -rf "$dir"; extract "$aar" "$dir"
      aapt1_compat "$dir"; echo "$sum" > "$dir/.unzipped"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && extract "$jar" "$classes"
    done
    rm -f "$aar"
  done
  rm -f "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class"
done

app_pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
[ -n "$app_pkg" ] || die "no package=\"...\" attribute in $MANIFEST (aapt v1 and Robolectric need it)"
# Robolectric takes targetSdkVersion from this text manifest (without <uses-sdk> it assumed 24 here)
grep -q '<uses-sdk' "$MANIFEST" || echo "android-prepare.sh: warning: no <uses-sdk> in $MANIFEST" >&2

# aapt v1: the first -S wins, later ones are overlays (hence --auto-add-overlay). App first.
res_args=() asset_args=() pkgs=()
[ -d "$BASEDIR/src/main/res" ] && res_args+=(-S "$BASEDIR/src/main/res")
[ -d "$BASEDIR/src/main/assets" ] && asset_args+=(-A "$BASEDIR/src/main/assets")
for dir in "$BUILD_DIR"/aar/main/*/; do
  dir=${dir%/}
  [ -f "$dir/AndroidManifest.xml" ] || continue
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ] && asset_args+=(-A "$dir/assets")
  if [ -s "$dir/R.txt" ]; then   # the library's code uses <its package>.R
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

out=$BUILD_DIR/android gen=$BUILD_DIR/generated-sources/aapt
rm -rf "$gen" && mkdir -p "$gen" "$out"

# aapt v1 fails on a forward @id/x whose @+id/x comes later in a file (material's time picker layouts do this):
# declare every @+id of the app and the AARs up front, as one more overlay.
ids=$out/ids-res/values
mkdir -p "$ids"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do
    grep -rhoE '@\+id/[A-Za-z0-9_]+' "${res_args[i]}" || true
  done | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$ids/ids.xml"
res_args+=(-S "$out/ids-res")
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$gen" --output-text-symbols "$out" -F "$out/resources.ap_"

cfg=$BUILD_DIR/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$out/resources.ap_
android_merged_assets=$BASEDIR/src/main/assets
android_custom_package=$app_pkg
PROPS
echo "android-prepare.sh: R for $app_pkg + $(printf '%s\n' "${pkgs[@]}" | sort -u | wc -l) library packages, $out/resources.ap_"
