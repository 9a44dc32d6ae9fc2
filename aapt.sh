#!/bin/bash
# Build step run by pom.xml (generate-sources): unpacks the AARs listed in target/aars.txt, puts
# their classes in target/classes, and runs Debian's aapt once over the app's res and the
# libraries' res: R.java for the app and each library package in target/gen, and the resource
# package target/resources.ap_ that Robolectric reads (src/test/resources/.../test_config.properties).
set -e
t=target
rm -rf $t/aar $t/gen
mkdir -p $t/aar $t/gen $t/classes
res=(-S src/main/res)
pkgs=()
i=0
for aar in $(tr ':' ' ' < $t/aars.txt); do
    d=$t/aar/$((i++))
    unzip -qo "$aar" -d $d
    for jar in $d/classes.jar $d/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
    done
    # the old support library's res clash with androidx's in one aapt run: its classes only
    case $aar in */com/android/support/*) continue ;; esac
    if [ -d $d/res ]; then
        # aapt1 rejects the short <id name="x"/> form
        find $d/res -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
        res+=(-S $d/res)
    fi
    if [ -s $d/R.txt ]; then
        pkgs+=($(sed -nE 's/.*package="([^"]+)".*/\1/p' $d/AndroidManifest.xml | head -1))
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    -J $t/gen --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
cp src/main/AndroidManifest.xml $t/AndroidManifest.xml
