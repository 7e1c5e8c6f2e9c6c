#!/usr/bin/env bash
# Android resources for a plain-Maven build (no Gradle, no Android SDK).
#   - unpacks the AARs that maven-dependency-plugin copied to <build>/aar-files, and unzips their
#     classes.jar and libs/*.jar into <build>/classes (Maven puts no AAR on a class path, while
#     target/classes is on every one: kotlinc, javac, surefire);
#   - compiles the app's res and every AAR's res with Debian's aapt (v1) against Debian's
#     framework-res.apk (Android 10, API 29), after rewriting what aapt v1 / API 29 cannot read;
#   - writes R.java for the app (all symbols) and for each AAR package (its own symbols, from its
#     R.txt) into <build>/generated-sources/r, and the binary resources to <build>/resources.ap_;
#   - writes <build>/test-classes/com/android/tools/test_config.properties for Robolectric.
# Needs: apt-get install -y aapt android-framework-res (and unzip).
# Usage: aapt-resources.sh <project dir> <build dir>
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk   # Android 10, API 29
manifest=$base/src/main/AndroidManifest.xml
gen=$target/generated-sources/r
libres=$target/aar-res
appres=$target/app-res
apk=$target/resources.ap_

for tool in aapt unzip "$framework"; do
  command -v "$tool" >/dev/null || [ -e "$tool" ] ||
    { echo "missing $tool: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
rm -rf "$gen" "$libres" "$appres" "$apk" "$target/aar"
mkdir -p "$gen" "$libres" "$target/classes"

# aapt (v1) resolves @id/x only once x was seen: in layouts, menus, xml files, write @+id/x.
forward_ids() {
  find "$1" -path '*/values*' -prune -o -name '*.xml' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
}

# 1. AARs: unpack; classes onto the class path; a filtered copy of res/ for aapt.
res_args=()
libs=()   # "package dir" of each AAR with an R.txt
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  aar=$target/aar/$name
  mkdir -p "$aar"
  unzip -q -o "$f" -d "$aar"
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
  done
  if [ -s "$aar/R.txt" ]; then
    libs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1) $aar")
  fi
  [ -d "$aar/res" ] || continue
  cp -r "$aar/res" "$libres/$name"
  # framework-res is API 29: drop resource dirs qualified for API 30+ ...
  find "$libres/$name" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
       -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
  # ... and rewrite aapt2-era syntax for aapt (v1): <id name="x"/> -> <item type="id" name="x"/>,
  # no format= on android: attrs redeclared in a styleable, drop android:lStar (API 31) from
  # styleables and color state lists, <dimen>30%</dimen> -> <item type="dimen"
  # format="fraction">, and expand material's <macro>s (@macro/x -> the macro's text).
  find "$libres/$name" -name '*.xml' -print0 > "$libres/$name.files"
  xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<attr name="android:lStar"[^>]*/>##g' -e 's# android:lStar="[^"]*"##g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
      < "$libres/$name.files"
  if grep -rqs '<macro ' "$libres/$name"/values*; then
    grep -rho '<macro name="[^"]*">[^<]*</macro>' "$libres/$name"/values* |
      sed -E 's#<macro name="([^"]*)">([^<]*)</macro>#s|@macro/\1"|\2"|g; s|>@macro/\1<|>\2<|g#' \
      > "$libres/$name.macros"
    xargs -0 -r sed -i -E -f "$libres/$name.macros" -e '/<macro /d' < "$libres/$name.files"
  fi
  rm -f "$libres/$name.files" "$libres/$name.macros"
  forward_ids "$libres/$name"
  res_args+=(-S "$libres/$name")
done

# 2. The app's res, staged: aapt (v1) knows no res/navigation, so graphs move to res/xml
#    (@navigation/x -> @xml/x); R.navigation is added to the app's R.java below.
cp -r "$base/src/main/res" "$appres"
nav_names=()
if [ -d "$appres/navigation" ]; then
  mkdir -p "$appres/xml"
  for f in "$appres"/navigation/*.xml; do nav_names+=("$(basename "$f" .xml)"); mv "$f" "$appres/xml/"; done
  rmdir "$appres/navigation"
  grep -rlZ '@navigation/' "$appres" | xargs -0 -r sed -i 's#@navigation/#@xml/#g'
fi
forward_ids "$appres"

# 3. aapt: the first -S wins over the later ones (the app's res over the libraries').
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" \
  -S "$appres" "${res_args[@]}" --extra-packages com.dorrerex.allpassnewsletter:com.dorrerex.ganalytics -J "$gen" --output-text-symbols "$target" -F "$apk"

app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
app_r=$gen/${app_package//.//}/R.java
if [ ${#nav_names[@]} -gt 0 ]; then
  {
    head -n -1 "$app_r"
    echo "    public static final class navigation {"
    for n in "${nav_names[@]}"; do grep -m 1 -E "public static final int $n=0x" "$app_r"; done
    echo "    }"
    tail -n 1 "$app_r"
  } > "$app_r.tmp"
  mv "$app_r.tmp" "$app_r"
fi

# 4. An R.java for each AAR package: the symbols of its R.txt, with the values aapt gave them
#    (target/R.txt). A styleable index X_android_y whose attr was dropped above (android:lStar)
#    takes the index of X_y (app:lStar); a symbol that was not linked (only in a dropped -v31
#    dir, or gone from a newer version of the library that declared it) gets the R.txt value 0.
for lib in "${libs[@]}"; do
  pkg=${lib%% *}
  dir=${lib#* }
  [ "$pkg" = "$app_package" ] && continue
  out=$gen/${pkg//.//}/R.java
  [ -f "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; next }
    {
      key = $2 " " $3
      if (!(key in val) && $2 == "styleable") { alt = key; sub(/_android_/, "_", alt); if (alt in val) val[key] = val[alt] }
      if (!(key in val)) { missing++; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[key] = v }
      if (!($2 in seen)) { seen[$2] = 1; types[++n] = $2 }
      body[$2] = body[$2] "        public static final " $1 " " $3 " = " val[key] ";\n"
    }
    END {
      printf "/* Generated by tools/aapt-resources.sh from R.txt. */\npackage %s;\n\npublic final class R {\n", pkg
      for (i = 1; i <= n; i++) printf "    public static final class %s {\n%s    }\n", types[i], body[types[i]]
      print "}"
      if (missing) print "aapt-resources.sh: " pkg ": " missing " symbols of its R.txt are not in the linked resources (v30+ only, or gone); their fields are 0" > "/dev/stderr"
    }' "$target/R.txt" "$dir/R.txt" > "$out"
done

# 5. Robolectric (binary resources): see org.robolectric.internal.DefaultManifestFactory.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$app_package
PROPS
