#!/usr/bin/env bash
# usage: unpack-aars.sh <dir with *.aar in repository layout> <unpack dir> <classes dir>
# Unpacks every AAR into <unpack dir>/<same relative path without .aar>/ and extracts its
# classes.jar and libs/*.jar into <classes dir>.
set -euo pipefail
SRC=$1; DEST=$2; CLASSES=$3
mkdir -p "$DEST" "$CLASSES"
n=0
while IFS= read -r aar; do
  rel=${aar#"$SRC"/}
  d=$DEST/${rel%.aar}
  if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    touch "$d/.unpacked"
  fi
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    rc=0; unzip -q -o "$jar" -d "$CLASSES" -x 'META-INF/MANIFEST.MF' >/dev/null 2>&1 || rc=$?
    # 0 ok, 1 warning, 11 "nothing matched" (a classes.jar holding only META-INF/MANIFEST.MF)
    [ $rc -le 1 ] || [ $rc -eq 11 ] || { echo "unzip $jar failed: $rc" >&2; exit $rc; }
  done
  n=$((n+1))
done < <(find "$SRC" -name '*.aar' | sort)
echo "unpack-aars: $n AARs -> $DEST, classes -> $CLASSES"
