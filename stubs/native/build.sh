#!/usr/bin/env bash
# Builds the empty stand-in libraries of stubs/native/ (one per outside SDK library that a class
# loads) into the folder given, for -Djava.library.path. Their native methods are not stood in for.
set -e
out=$1; mkdir -p "$out"
for c in "$(dirname "$0")"/*.c; do
  gcc -shared -fPIC -o "$out/lib$(basename "$c" .c).so" "$c"
done
