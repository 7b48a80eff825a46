#!/usr/bin/env bash
# Called by Maven (generate-sources). Args: BASEDIR TARGETDIR FRAMEWORK_RES_APK
# - unzips every AAR copied by maven-dependency-plugin, then its classes.jar (+ libs/*.jar)
#   into target/aar-classes and target/classes (test-scope AARs: target/test-classes)
# - runs aapt over src/main/res + every AAR's res/ -> R.java for all packages + resources.ap_
# - writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
base=$1 target=$2 framework=$3
aars=$target/aars test_aars=$target/aars-test
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes" "$gen"

# target/aars/x.aar -> target/aars/x/
for a in "$aars"/*.aar "$test_aars"/*.aar; do
  [ -f "$a" ] || continue
  rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"
done

unzip_classes() { # AAR_DIR DEST
  local d=$1 dest=$2 j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
  return 0
}
# Main AAR classes go to target/aar-classes (kotlinc reads them from there: it can't resolve nested
# classes that sit in its own output dir) and are copied into target/classes (javac, surefire, jar).
rm -rf "$target/aar-classes"; mkdir -p "$target/aar-classes"
for d in "$aars"/*/; do unzip_classes "$d" "$target/aar-classes"; done
cp -r "$target/aar-classes/." "$target/classes/"
if [ -d "$test_aars" ]; then for d in "$test_aars"/*/; do unzip_classes "$d" "$target/test-classes"; done; fi

res=(-S "$base/src/main/res") assets=() pkgs=()
[ -d "$base/src/main/assets" ] && assets+=(-A "$base/src/main/assets")
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$gen" -F "$target/resources.ap_"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)

# BuildConfig, as the Android Gradle plugin would generate it
bc_dir="$gen/${app_pkg//.//}"; mkdir -p "$bc_dir"
cat > "$bc_dir/BuildConfig.java" <<JAVA
package $app_pkg;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$app_pkg";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = $(sed -n 's/.*android:versionCode="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1);
  public static final String VERSION_NAME = "$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)";
}
JAVA
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$app_pkg
PROPS

# The tests' icon pack: a tiny APK of its own, built from src/test/iconpack
if [ -d "$base/src/test/iconpack" ]; then
  aapt package -f -M "$base/src/test/iconpack/AndroidManifest.xml" -S "$base/src/test/iconpack/res" \
    -I "$framework" -F "$target/test-classes/iconpack.apk"
fi
