#!/usr/bin/env bash
# usage: aapt.sh <app src/main> <unpacked AARs dir> <R.java out dir> <resources apk out> <app package>
# Runs Debian's aapt over the app's res/ (and assets/) and every unpacked AAR's res/, linking against
# Debian's framework-res.apk. Writes R.java for the app package and for every AAR package
# (--extra-packages, same ids), and the resources apk that Robolectric loads.
set -euo pipefail
MAIN=$1; AARS=$2; GEN=$3; APK=$4; APP_PKG=$5
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

RES_ARGS=(-S "$MAIN/res")          # first -S wins on duplicates: the app overrides libraries
[ -d "$MAIN/assets" ] && RES_ARGS+=(-A "$MAIN/assets")
PKGS=()
while IFS= read -r m; do
  d=$(dirname "$m")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n1)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then PKGS+=("$pkg"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
done < <(find "$AARS" -name AndroidManifest.xml | sort)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN" "$(dirname "$APK")"
aapt package -f -m --auto-add-overlay \
  -M "$MAIN/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" \
  -J "$GEN" \
  --extra-packages "$EXTRA" \
  -F "$APK"
rm -f "$GEN/${APP_PKG//.//}/Manifest.java"   # the app keeps its own committed Manifest.java
echo "aapt: R.java for $APP_PKG and $(echo "$EXTRA" | tr : '\n' | wc -l) library packages, $APK"
