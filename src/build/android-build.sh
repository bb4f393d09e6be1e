#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources, from the project root):
# unpacks the AAR and apklib dependencies listed by dependency:list in target/android-deps.txt, puts their classes
# on the class paths, and runs aapt once: R classes for the app, its second R package and the libraries, and
# target/resources.ap_ for Robolectric.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_EXTRA=com.thinkrace_Car_Machine_Google
rm -rf $T/aars $T/apklibs $T/res-navigation $T/generated-sources/r $T/generated-sources/apklib $T/test-aar-classes
mkdir -p $T/aars $T/apklibs $T/res-navigation/xml $T/res-navigation/values $T/generated-sources/r \
  $T/generated-sources/apklib $T/classes $T/test-aar-classes

unpack() { # archive dir
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

RES_DIRS=()
PACKAGES=("$APP_EXTRA")
while read -r line; do
  # group:artifact:type[:classifier]:version:scope:/absolute/file
  spec=${line%%:/*}; file=/${line#*:/}; file=${file%% *}
  IFS=: read -r -a f <<<"$spec"
  group=${f[0]}; artifact=${f[1]}; type=${f[2]}; scope=${f[${#f[@]}-1]}
  name=$group.$artifact
  case $type in
    aar)
      dir=$T/aars/$name; unpack "$file" "$dir"
      if [ "$scope" = test ]; then dest=$T/test-aar-classes; else dest=$T/classes; fi
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unpack "$(realpath "$jar")" "$dest"; done
      rm -f "$dest/META-INF/MANIFEST.MF"
      if [ "$scope" != test ] && [ -s "$dir/R.txt" ]; then
        [ -d "$dir/res" ] && RES_DIRS+=(-S "$dir/res")
        PACKAGES+=("$(manifest_package "$dir/AndroidManifest.xml")")
      fi ;;
    apklib)
      dir=$T/apklibs/$name; unpack "$file" "$dir"
      cp -r "$dir"/src/. $T/generated-sources/apklib/
      RES_DIRS=(-S "$dir/res" "${RES_DIRS[@]}")
      PACKAGES+=("$(manifest_package "$dir/AndroidManifest.xml")") ;;
  esac
done < <(sed 's/\x1b\[[0-9;]*m//g; s/^ *//' $T/android-deps.txt | grep -E '^[^ ]+:(aar|apklib):')

# aapt v1 knows no "navigation" resources: each graph becomes xml/navigation_<name> with a navigation alias.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for g in src/main/res/navigation/*.xml; do
    [ -f "$g" ] || continue
    n=$(basename "$g" .xml); cp "$g" $T/res-navigation/xml/navigation_$n.xml
    echo "  <item type=\"navigation\" name=\"$n\">@xml/navigation_$n</item>"
  done
  echo '</resources>'
} > $T/res-navigation/values/navigation.xml

EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  --ignore-assets '!.svn:!.git:!.ds_store:!*.scc:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~:!<dir>navigation*' \
  -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res -S $T/res-navigation "${RES_DIRS[@]}" \
  --extra-packages "$EXTRA" -J $T/generated-sources/r --output-text-symbols $T -F $T/resources.ap_
