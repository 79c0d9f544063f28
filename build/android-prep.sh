#!/usr/bin/env bash
# Android glue for a plain Maven build (no SDK, no Gradle); pom.xml runs it in generate-sources.
#  - unpacks the AARs Maven resolved (lists written by dependency:build-classpath):
#      main AARs: classes.jar -> target/classes (javac and surefire both see it), res/ -> aapt
#      test AARs: classes.jar -> target/android/test-classes (surefire additionalClasspathElement)
#  - aapt: R.java for the app, the extra packages and each AAR package that has resources,
#    plus the binary resource apk Robolectric loads (test_config.properties: android_resource_apk)
#  - R2 (ButterKnife style): copy of the app R with the same constant ids, in another package
#  - RES_SKIP (optional, grep -E on the AAR path): AARs whose res/ is NOT given to aapt, e.g. the
#    androidx twins of the support libraries (same resource names; aapt 1 rejects an attr with
#    enum/flag values defined twice). Their R class is still generated, and every name in their
#    R.txt must exist in the final table (checked below).
# Usage: android-prep.sh BUILD_DIR MANIFEST RES_DIR EXTRA_PACKAGES(a:b:..) R2_PACKAGE [RES_SKIP] [ASSETS_DIR]
set -euo pipefail
build=$1 manifest=$2 res=$3 extra=$4 r2pkg=$5 resskip=${6:-} assets=${7:-}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
out=$build/android gen=$build/generated-sources/r
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$framework" ] ||
  { echo "android-prep: needs: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

rm -rf "$out/aar" "$out/test-classes" "$gen" "$out/skipped-R.txt" "$out/R.txt"
mkdir -p "$out/aar" "$out/test-classes" "$gen" "$build/classes"
IFS=: read -r -a main_aars < "$out/aars-main.txt" || true
IFS=: read -r -a test_aars < "$out/aars-test.txt" || true

dirs=()
res_args=(-S "$res")   # app first: leftmost -S wins, AARs are overlays in Maven's order
pkgs=$extra n=0
for aar in "${main_aars[@]}"; do
  n=$((n + 1)); d=$out/aar/$n-$(basename "$aar" .aar)   # numbered: artifactIds repeat across groups
  unzip -qo "$aar" classes.jar 'libs/*.jar' 'res/*' 'assets/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || true
  dirs+=("$d")
  if [ -n "$resskip" ] && grep -qE "$resskip" <<<"$aar"; then
    if [ -s "$d/R.txt" ]; then cat "$d/R.txt" >> "$out/skipped-R.txt"; fi
  elif [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then   # the library has resources, so its classes use <its package>.R
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case ":$pkgs:" in *":$p:"*) ;; *) pkgs=$pkgs:$p ;; esac
  fi
done
# classes: in reverse Maven order, so that where two AARs carry the same class (support-compat and
# androidx.core both have android.support.v4.os.ResultReceiver, IconCompatParcelizer, ...) the one
# Maven lists first (the app's support libraries) wins
for ((i = ${#dirs[@]} - 1; i >= 0; i--)); do
  for jar in "${dirs[i]}"/classes.jar "${dirs[i]}"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$build/classes"; fi
  done
done
for aar in "${test_aars[@]}"; do
  unzip -p "$aar" classes.jar > "$out/t.jar" && unzip -qo "$out/t.jar" -d "$out/test-classes" && rm "$out/t.jar"
done

# assets: the AARs' assets (e.g. the date picker's fonts/) merged under the app's own, as Android's build merges them
rm -rf "$out/assets"; mkdir -p "$out/assets"
for d in "${dirs[@]}"; do if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$out/assets/"; fi; done
if [ -n "$assets" ] && [ -d "$assets" ]; then cp -r "$assets/." "$out/assets/"; fi
asset_args=(-A "$out/assets")
aapt package -f -m --auto-add-overlay --no-crunch -M "$manifest" "${res_args[@]}" "${asset_args[@]}" -I "$framework" \
  --extra-packages "$pkgs" -J "$gen" -F "$out/resources.ap_" --output-text-symbols "$out"
if [ -s "$out/skipped-R.txt" ]; then
  missing=$(comm -23 <(awk '{print $2"/"$3}' "$out/skipped-R.txt" | sort -u) <(awk '{print $2"/"$3}' "$out/R.txt" | sort -u))
  if [ -n "$missing" ]; then echo "android-prep: resources of skipped AARs not defined elsewhere:" $missing >&2; exit 1; fi
fi

app=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
# the app keeps its own Manifest.java (permission names) among its sources: drop aapt's twin
rm -f "$gen/${app//.//}/Manifest.java"
mkdir -p "$gen/${r2pkg//.//}"
sed -e "s/^package $app;/package $r2pkg;/" -e 's/^public final class R {/public final class R2 {/' \
  "$gen/${app//.//}/R.java" > "$gen/${r2pkg//.//}/R2.java"
echo "android-prep: ${#main_aars[@]} main + ${#test_aars[@]} test AARs; R for $app:$pkgs; R2 in $r2pkg"
