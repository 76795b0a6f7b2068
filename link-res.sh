#!/bin/bash
# Unpacks the AARs that Ivy retrieved into target/lib: their classes go to target/classes, their
# res is linked by aapt with the app's own into target/ardun.ap_, and the library R classes are compiled.
set -e
cd target
rm -rf aar gen && mkdir -p aar gen classes
res=() pkgs=()
for f in lib/*.jar; do unzip -qo "$f" -d classes; done
for f in lib/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' {} +
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets -F ardun.ap_ -J gen --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
rm gen/com/valtavo/ardun/R.java
javac -nowarn -d classes $(find gen -name R.java)
