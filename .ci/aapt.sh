#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied into target/aars into class path entries and has
# Debian's aapt write R (for the app and every package the code imports R from) and target/resources.ap_.
set -e
RES=""; PK=""
for a in target/aars/*.aar; do n=$(basename "$a" .aar); mkdir -p "target/aar/$n"; unzip -qo "$a" -d "target/aar/$n"; done
for d in target/aar/*/; do
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2); PK="$PK:$p"
done
OWN="com.evvenix:com.evvenix.res:com.evvenix.anzoplayer:com.evvenix.report:com.evvenix.support:com.evvenix.support.component:com.evvenix.support.lib.dialogs"
mkdir -p target/generated-sources/r target/classes
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$OWN${PK}" -F target/resources.ap_
for j in target/aar/*/classes.jar; do unzip -qo "$j" -d target/classes -x 'META-INF/*'; done
