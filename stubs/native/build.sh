#!/usr/bin/env bash
# Builds the stand-in libraries of stubs/native/ (one per native library that a class loads) into the
# folder given, for -Djava.library.path, against the JNI headers of the JDK given (the one running the build).
set -e
out=$1; jdk=$2; mkdir -p "$out"
for c in "$(dirname "$0")"/*.c; do
  libs=; [ "$(basename "$c")" = netecho_android.c ] && libs=-lcurl
  gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$(basename "$c" .c).so" "$c" $libs
done
