#!/bin/sh
# Unzips each AAR in $1/aar: classes.jar and libs/*.jar into $1/classes, the rest (res/, AndroidManifest.xml) into $1/aars/<name>.
set -e
cd "$1"
mkdir -p classes aars
for aar in aar/*.aar; do
  d=aars/$(basename "$aar" .aar)
  [ -d "$d" ] && [ ! "$aar" -nt "$d" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d classes -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF'
  done
done
exit 0
