#!/bin/sh
# Builds the native stand-ins (image_blur.c: libJNI_ImageBlur.so) for this machine into target/native.
# Usage: build.sh <project dir> <java home>   (the tests load them from there: java.library.path)
set -e
mkdir -p "$1/target/native"
gcc -O2 -shared -fPIC -std=c99 -I"$2/include" -I"$2/include/linux" \
  "$1/stubs/native/image_blur.c" -o "$1/target/native/libJNI_ImageBlur.so"
