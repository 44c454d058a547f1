#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes into target/classes, or
# target/test-classes for the test-only androidx.test ones) and packages the resources with
# Debian's aapt: R.java for the app and every AAR package, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res_args=() pkgs=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar-x/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "../../aar/$name.aar")
    touch "$dir/.done"
  fi
  case "$name" in androidx.test.*) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
  if [ ! -f "$out/.unpacked-$name" ]; then
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$out" && jar xf "$OLDPWD/$jar" && rm -rf META-INF)
    done
    touch "$out/.unpacked-$name"
  fi
  case "$name" in androidx.test.*) continue ;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
[ -d src/main/assets ] && res_args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$t/resources.ap_"
