#!/bin/bash
# Run by the pom (generate-sources) after maven-dependency-plugin put the AARs in target/aar/<scope>/.
# Unpacks each AAR, puts its classes on the class path (main: target/classes, test scope: target/test-classes),
# and generates R for the app and every library package with Debian's aapt, plus Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."; T=$PWD/target; X=$T/aar-x; G=$T/generated-sources/r
rm -rf "$X" "$G"; mkdir -p "$X" "$G" "$T/classes" "$T/test-classes/com/android/tools"
S=(); P=()
for a in "$T"/aar/*/*.aar; do
  d=$X/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
  o=$T/classes; [[ $a == */aar/test/* ]] && o=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$o"; done
  [[ $o == */test-classes ]] && continue
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf "$T"/classes/META-INF "$T"/test-classes/META-INF  # jar manifests etc. of the unpacked classes.jar files
aapt package -f -m -J "$G" -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$T/test-classes/com/android/tools/test_config.properties"
