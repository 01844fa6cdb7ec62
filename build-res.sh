#!/bin/bash
# Run by the build: unpacks the AARs that Maven copied (Maven puts no AAR on a class path) and has
# aapt make the R classes and the resource apk that Robolectric reads.
set -e
cd target
mkdir -p unpacked generated-sources/r
res="-S ../src/main/res"
packages=com.lanvino.common
for aar in aar/*.aar test-aar/*.aar; do
    dir=unpacked/$(basename "$aar" .aar)
    classes=$([[ $aar == test-* ]] && echo test-classes || echo classes)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    [ -d "$dir/res" ] || continue
    # Debian's aapt v1 reads neither the short id form nor the API 31 attribute lStar.
    find "$dir/res" -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' \
        -e '/<attr name="android:lStar"\/>/d' {} +
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk $res --extra-packages "$packages" \
    -J generated-sources/r -F resources.ap_
