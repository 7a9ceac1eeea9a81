#!/bin/bash
# Compile app + AAR resources with Debian's aapt (v1) against the API-29 framework-res.apk:
# R.java for the app and every library package, a resource apk, and Robolectric's test_config.properties.
# Also unzips each AAR's classes.jar into target/classes (so javac, kotlinc and surefire see it).
# Input: target/aar/*.aar (maven-dependency-plugin copy-dependencies). Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
PKG=com.doovera.eujianbrowser
T=target/aapt GEN=target/generated-sources/aapt
rm -rf $T $GEN && mkdir -p $T/ex $T/genres/values $GEN target/classes target/test-classes/com/android/tools

RES=() PKGS=()
for f in target/aar/*.aar; do
  d=$T/ex/$(basename "$f" .aar); unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d target/classes; fi; done
  [ -d "$d/res" ] && RES+=("$d/res")
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

# --- make library res digestible for aapt v1 (it rejects aapt2-only syntax) ---
SED=$T/fix.sed
# <macro> (material >= 1.8): inline every @macro/x reference, drop the definitions
grep -rhoE '<macro name="[^"]*">[^<]*</macro>' $T/ex/*/res/values* \
  | sed -E 's|<macro name="([^"]*)">([^<]*)</macro>|s#@macro/\1([<"])#\2\\1#g|' > $SED || true
cat >> $SED <<'EOF'
/<macro name=/d
s#<id name="([^"]*)"[ ]*/>#<item type="id" name="\1"/>#g
s#<attr format="[^"]*" name="android:#<attr name="android:#g
s#<dimen name="([^"]*)">([-0-9.]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g
EOF
# android: attrs newer than API 29 in a declare-styleable (androidx.core: android:lStar) become app attrs
# named android_X, so that the field R.styleable.Foo_android_X still exists for the libraries' bytecode
comm -23 <(grep -rhoE '<attr name="android:[A-Za-z0-9_]+"/>' $T/ex/*/res/values* | sed -E 's/.*android:([^"]*).*/\1/' | sort -u) \
         <(aapt d resources $FW | grep -oE 'android:attr/[A-Za-z0-9_]+' | sed 's#.*/##' | sort -u) \
  | sed -E 's@.*@s#<attr name="android:&"/>#<attr name="android_&" format="float|integer|boolean|string|color|dimension|reference"/>#g@' >> $SED
grep -rlZE '@macro/|<macro|<id |<attr |%</dimen>' $T/ex/*/res | xargs -0 -r sed -E -i -f $SED

# aapt v1 can't forward-reference @id/x before its @+id/x, and ids pinned in public.xml must be declared in values
{ echo '<resources>'; grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res $T/ex/*/res | sed 's#@+id/##' | sort -u \
  | sed 's#.*#  <item type="id" name="&"/>#'; echo '</resources>'; } > $T/genres/values/gen_ids.xml

# first -S wins: app res, then material, appcompat, the other libraries
SS=(-S src/main/res -S $T/genres)
# test-only resources (a colour selector for ColorStateListInflater's test)
[ -d src/test/res ] && SS+=(-S src/test/res)
for r in $(printf '%s\n' "${RES[@]}" | awk '{print (/material/ ? 0 : /appcompat/ ? 1 : 2) " " $0}' | sort -s -n -k1,1 | cut -d' ' -f2); do SS+=(-S "$r"); done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
if ! aapt package -f -m --auto-add-overlay --no-crunch --max-res-version 29 -M src/main/AndroidManifest.xml -I $FW \
     "${SS[@]}" "${A[@]}" -J $T -F $T/resources.ap_ > $T/aapt.log 2>&1; then
  grep -v '^max res 29, skipping' $T/aapt.log >&2; exit 1
fi
# App R.java without aapt's javadoc, nested classes made non-final. Each library package gets a tiny R whose
# nested classes extend the app's: library bytecode (getstatic androidx/appcompat/R$attr.x) resolves the inherited
# field. Same ids as aapt --extra-packages, without compiling one 2.6 MB R.java per library.
APPR=$T/${PKG//./\/}/R.java
mkdir -p $GEN/${PKG//./\/}
awk '/^[ \t]*\/\*\*/{c=1} !c{sub(/public static final class/, "public static class"); print} /\*\//{c=0}' $APPR > $GEN/${PKG//./\/}/R.java
TYPES=$(sed -n 's/^ *public static final class \([a-z]*\) {/\1/p' $APPR)
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  mkdir -p $GEN/${p//./\/}
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static class $t extends $PKG.R.$t {}"; done; echo "}"; } > $GEN/${p//./\/}/R.java
done

cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$PKG
EOF
