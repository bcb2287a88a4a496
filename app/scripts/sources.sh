#!/usr/bin/env bash
# usage: sources.sh <src/main/java> <README.md> <out dir>
# Copies the app's sources into <out dir>, less the files that README.md's section
# "Files left out of the build" names (one "- `path` ..." line each, path under src/main/java;
# a path ending in / leaves out that whole folder).
set -euo pipefail
SRC=$1; README=$2; OUT=$3
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$SRC"/. "$OUT"/
n=0
while IFS= read -r p; do
  [ -n "$p" ] || continue
  [ -e "$OUT/$p" ] || { echo "sources: README names $p, which does not exist" >&2; exit 1; }
  rm -rf "${OUT:?}/$p"; n=$((n+1))
done < <(sed -n '/^## Files left out of the build/,/^## /p' "$README" | sed -n 's/^- `\([^`]*\)`.*/\1/p')
echo "sources: $(find "$OUT" -name '*.kt' -o -name '*.java' | wc -l) files, $n left out"
