#!/bin/bash
# Unpacks the AARs onto the classpath and makes R and the resource apk with Debian's aapt (see README).
set -e
T="$1"; B="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=(); PKGS="org.adblockplus.libadblockplus:com.tormetra.publiccode:com.browserplus:com.qq.e:com.kwad.sdk:com.ld.errorlibrary"
for aar in "$T"/aar-files/*.aar; do
  n="$(basename "$aar" .aar)"; d="$T/aars/$n"
  if [ ! -d "$d" ]; then
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*'; done
    if [ -d "$d/res" ]; then
      # aapt v1 reads neither <id name=..> nor a format on an android: attr in a declare-styleable
      find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)"></id>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    p="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    [ -n "$p" ] && PKGS="$PKGS:$p"
  fi
done
# the merged manifest: placeholders filled as the Android build fills them
sed 's/\${applicationId}/com.my.browserplus/g' "$B/src/main/AndroidManifest.xml" > "$T/AndroidManifest.xml"
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
if ! aapt package -f -m --auto-add-overlay --extra-packages "$PKGS" -J "$T/generated-sources/r" \
    -M "$T/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" "${ASSETS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" > "$T/aapt.log" 2>&1; then
  cat "$T/aapt.log"; exit 1
fi
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=com.my.browserplus
P
