#!/usr/bin/env bash
# Puts each AAR's classes into target/classes and links src/main/res with the AARs' res by
# Debian's aapt into target/app.apk, the resource apk that Robolectric loads.
set -euo pipefail
rm -rf target/aar target/r
mkdir -p target/aar target/r target/classes
res=()
for aar in $(tr ':' ' ' < target/aars.txt); do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
# aapt v1 rejects these forms in the AARs' values.
sed -i -E -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr) format="[^"]*" (name="android:)#\1 \2#g' \
    -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' \
    target/aar/*/res/values*/*.xml
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -J target/r -F target/app.apk \
    --extra-packages androidx.activity:androidx.appcompat:androidx.appcompat.resources:androidx.constraintlayout.widget:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:androidx.startup
# The committed R.java is the app's R.
rm target/r/com/galvatix/pomodoro/R.java
javac -d target/classes $(find target/r -name R.java)
mkdir -p target/classes/com/android/tools
cat > target/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=target/app.apk
android_custom_package=com.galvatix.pomodoro
PROPS
