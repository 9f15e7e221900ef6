#!/usr/bin/env bash
# Called by maven-antrun-plugin (generate-sources). Unpacks the AARs that Maven copied to
# target/aars (their classes into target/classes, Robolectric's androidx.test ones into
# target/test-classes), runs aapt over the app's and the libraries' resources to make R.java and
# target/resources.ap_, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d="$t/aar/$name"
  unzip -qo "$aar" -d "$d"
  case "$name" in
    androidx.test.*) out="$t/test-classes" ;;
    *) out="$t/classes" ;;
  esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.zendevia.wallpaper.uut
PROPS
