#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the compile path and
# builds R and the resource table with aapt. Run from the project root by the build.
set -e
out=target
rm -rf $out/aar && mkdir -p $out/aar $out/classes $out/generated-sources/r
res="" pkgs=""
for f in $out/aar-files/*.aar; do
    n=$(basename "$f" .aar)
    d=$out/aar/$n
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $out/classes -x 'META-INF/*'
    if [ -d "$d/res" ]; then
        for x in "$d"/res/values*/*.xml; do
            [ -f "$x" ] || continue
            sed -i -e 's/<id name=/<item type="id" name=/g' \
                -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
                -e '/android:lStar/d' "$x"
        done
        res="$res -S $d/res"
    fi
    if [ -s "$d/R.txt" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        pkgs="$pkgs${pkgs:+:}$p"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r -F $out/resources.ap_ \
    ${pkgs:+--extra-packages $pkgs}
