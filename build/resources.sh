#!/usr/bin/env bash
# Run by Maven (pom.xml, generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar (and target/aar-test), puts their classes on the class path (target/classes, and
# target/test-classes for the test-only ones), takes the sources of the apklibs, and has aapt make
# R (the app's and the libraries') and target/resources.ap_, with the test_config.properties that
# points Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
top=$(pwd)
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
unpack() { # archive, folder: unzip once
  [ -d "$2" ] || { mkdir -p "$2" && unzip -oq "$1" -d "$2"; }
}
classes() { # unpacked AAR folder, class folder
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$2" && unzip -oqq "$top/$j" -x 'META-INF/*' || [ $? = 11 ]); fi
  done
}
res=(-S src/main/res)
pkgs=()
for a in $t/aar/*.aar; do
  d=${a%.aar}
  unpack "$a" "$d"
  classes "$d" $t/classes
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in $t/aar-test/*.aar; do
  if [ ! -f "$t/aar/${a##*/}" ]; then
    unpack "$a" "${a%.aar}"
    classes "${a%.aar}" $t/test-classes
  fi
done
# apklibs (sources and res): CirclePageIndicator of viewpagerindicator; pull-to-refresh but its
# WebView views, which need android.util.FloatMath that Android no longer has
src=$t/generated-sources/apklib
rm -rf $src
for lib in com.viewpagerindicator.library com.github.chrisbanes.pulltorefresh.library; do
  unpack $t/aar/$lib.apklib $t/aar/$lib
  res+=(-S $t/aar/$lib/res)
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$lib/AndroidManifest.xml | head -1)")
done
mkdir -p $src/com/viewpagerindicator
cp $t/aar/com.viewpagerindicator.library/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java $src/com/viewpagerindicator/
cp -r $t/aar/com.github.chrisbanes.pulltorefresh.library/src/com $src/
rm -r $src/com/handmark/pulltorefresh/library/{PullToRefreshWebView.java,extras}
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$t/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.veltanex.nanyang.merchants
PROPS
