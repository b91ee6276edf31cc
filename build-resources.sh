#!/bin/sh
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar-files, puts their classes into target/classes, and has Debian's aapt make
# com.torledex.rootchecker.R and target/resources.ap_ from src/main/res and the AARs' res/.
set -e
target=target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aars"
res="-S src/main/res"
assets=""
for aar in "$target"/aar-files/*.aar; do
    dir="$target/aars/$(basename "$aar" .aar)"
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
    done
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    if [ -d "$dir/assets" ]; then assets="$assets -A $dir/assets"; fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    $res $assets \
    -J "$target/generated-sources/r" \
    --custom-package com.torledex.rootchecker \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.cardview:android.support.compat:android.support.coordinatorlayout:android.support.customtabs:android.support.mediacompat:android.support.transition:android.support.v7.recyclerview:com.afollestad.materialdialogs:me.zhanghai.android.materialprogressbar \
    -F "$target/resources.ap_"
