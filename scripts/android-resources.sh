#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar, puts its classes on the class path (target/classes)
# and compiles the app's resources with theirs: R classes, BuildConfig and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/generated-sources/r
mkdir -p "$out" target/classes
res_args=() packages=()
for aar in target/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=target/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes; done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  # A library whose classes name its own R gets that R (with the ids of the whole app).
  [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$out" -F target/resources.ap_
# The sources hold their own Manifest class.
rm -f "$out/my/com/pelviza/musicfreedom/Manifest.java"
cat > "$out/my/com/pelviza/musicfreedom/BuildConfig.java" <<JAVA
package my.com.pelviza.musicfreedom;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("${BUILD_DEBUG:-false}");
    public static final String APPLICATION_ID = "my.com.pelviza.musicfreedom";
    public static final String VERSION_NAME = "1.0.19";
}
JAVA
