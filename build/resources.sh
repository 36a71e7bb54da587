#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class path, links the app's and
# the AARs' resources with Debian's aapt v1 into R classes and target/resources.ap_, and writes the
# test_config.properties through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res_dirs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 reads neither <id/> items, nor format= on android: attrs, nor @id/ to an undeclared id.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -name '*.xml' -not -path '*/values*/*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_dirs+=(-S "$dir/res")
  fi
done
rm -f "$T"/aars/*.aar

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -I "$FRAMEWORK" --output-text-symbols "$T" -J "$T/generated-sources/r" -F "$T/resources.ap_"

# Library code reads its resources through its own R class: give each AAR one holding the app's
# values of the names that the AAR's R.txt lists.
for dir in "$T"/aar/*; do
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  echo "$pkg $dir/R.txt"
done | awk -v app="$T/R.txt" -v out="$T/generated-sources/r" '
  { pkg = $1; while ((getline line < $2) > 0) { split(line, f, " "); want[pkg, f[2] " " f[3]] = 1 }
    close($2); pkgs[pkg] = 1 }
  END {
    n = 0
    while ((getline line < app) > 0) { lines[++n] = line }
    for (pkg in pkgs) {
      path = out "/" pkg; gsub(/\./, "/", path); system("mkdir -p " path); file = path "/R.java"
      print "package " pkg ";\n\npublic final class R {" > file
      type = ""
      for (i = 1; i <= n; i++) {
        split(lines[i], f, " ")
        if (!((pkg, f[2] " " f[3]) in want)) continue
        if (f[2] != type) { if (type != "") print "  }" > file; type = f[2]; print "  public static final class " type " {" > file }
        value = lines[i]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", value)
        if (f[1] == "int[]") print "    public static final int[] " f[3] " = " value ";" > file
        else print "    public static int " f[3] " = " value ";" > file
      }
      if (type != "") print "  }" > file
      print "}" > file; close(file)
    }
  }'

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.tormetra.mobilepos
PROPS
