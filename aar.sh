#!/bin/sh
# Called by maven-antrun-plugin with the path of every resolved AAR. Maven puts no AAR on a class
# path, so each AAR's classes.jar is unpacked into target/classes; then aapt links the manifest with
# all the AARs' resources into the resource apk that Robolectric loads, and the R classes of the app
# and of each AAR package are compiled into target/classes.
set -e
rm -rf target/aar target/r
mkdir -p target/aar target/r target/classes
res=""
packages=""
for aar in "$@"; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] || continue
    # Debian's aapt (Android 10) takes neither the <id name=…/> shorthand nor API 31's android:lStar.
    # android_lStar, local, keeps the R.styleable field name that androidx.core reads.
    find "$dir/res" -name 'values*.xml' -exec sed -i \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr name="android:lStar"/<attr format="float" name="android_lStar"/g' {} +
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
    -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/r -F target/resources.ap_
javac -nowarn -d target/classes $(find target/r -name R.java)
