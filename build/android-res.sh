#!/usr/bin/env bash
set -euo pipefail
BASE=$1 TARGET=$2 FWRES=$3
AARS=$TARGET/aars GEN=$TARGET/generated-sources/r CLASSES=$TARGET/classes
CFG=$TARGET/test-classes/com/android/tools
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FWRES" ] || { echo "$FWRES missing: apt-get install -y android-framework-res" >&2; exit 1; }
rm -rf "$GEN" "$AARS"; mkdir -p "$GEN" "$CLASSES" "$CFG" "$AARS"
for a in "$TARGET"/aar-files/*.aar; do
  n=$(basename "$a" .aar); mkdir -p "$AARS/$n"; unzip -qo "$a" -d "$AARS/$n"
done
res=(-S "$BASE/src/main/res") pkgs=()
find "$AARS" -path '*/res/values*' -name '*.xml' -exec \
  sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
aapt dump resources "$FWRES" | sed -n 's#.*spec resource 0x[0-9a-f]* android:attr/\([A-Za-z0-9_]*\):.*#\1#p' \
  | sort -u > "$TARGET/framework-attrs.txt"
grep -rhoE '<attr name="android:[A-Za-z0-9_]+"' "$AARS"/*/res/values*/ | sed -E 's/.*android:([A-Za-z0-9_]+)"/\1/' \
  | sort -u | comm -23 - "$TARGET/framework-attrs.txt" > "$TARGET/missing-framework-attrs.txt" || true
while read -r a; do
  echo "android-res: framework lacks android:$a -> stub attr android_$a"
  grep -rlE "name=\"android:$a\"" "$AARS"/*/res/values*/ | xargs -r sed -i -E \
    -e "s#<attr name=\"android:$a\"[[:space:]]*/>#<attr name=\"android_$a\" format=\"reference|string|color|dimension|float|integer|boolean\"/>#g" \
    -e "/<item name=\"android:$a\"/d"
done < "$TARGET/missing-framework-attrs.txt"
for d in "$AARS"/*/; do
  d=${d%/}
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$CLASSES"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FWRES" "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$GEN" -F "$TARGET/resources.ap_"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
PROPS
echo "android-res: ${#pkgs[@]} R packages, $(( ${#res[@]} / 2 )) res dirs"
