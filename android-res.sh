#!/bin/sh
# The AARs' classes, R for the app and each library (Debian's aapt), Robolectric's resource config.
set -e
T=$PWD/target
rm -rf "$T/aarx" "$T/gen"; mkdir -p "$T/aarx" "$T/gen" "$T/classes/com/android/tools"
S="-S src/main/res"; P=""
for a in "$T"/aar/*.aar; do
  d="$T/aarx/$(basename "$a" .aar)"; unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes"; fi
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    S="$S -S $d/res"
  fi
  if [ -s "$d/R.txt" ]; then P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${P#:}" -J "$T/gen" -F "$T/res.apk"
javac -nowarn -d "$T/classes" $(find "$T/gen" -name '*.java')
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$T/res.apk" \
  > "$T/classes/com/android/tools/test_config.properties"
