#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to TARGET/aar-files: its files to TARGET/aar/NAME (res/ and the
# manifest for aapt), its classes.jar and libs/*.jar to TARGET/classes (this module's jar).
set -euo pipefail
target=$1
rm -rf "$target/aar"
mkdir -p "$target/aar" "$target/classes"
for f in "$target"/aar-files/*.aar; do
  d="$target/aar/$(basename "$f" .aar)"
  mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$target/classes"; fi
  done
done
