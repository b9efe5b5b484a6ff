#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpack the AARs that the dependency plugin
# copied, link the app's res/ with theirs through Debian's aapt (R classes and the resources apk
# that Robolectric loads), and build the native libraries' stand-ins with gcc.
#   usage: build/android.sh <target dir> <java home>
set -euo pipefail
target=$1; java_home=$2
fw=/usr/share/android-framework-res/framework-res.apk
for t in aapt unzip gcc; do command -v $t >/dev/null || { echo "android.sh: $t is missing (apt-get install aapt android-framework-res unzip)"; exit 1; }; done
[ -f "$fw" ] || { echo "android.sh: $fw is missing (apt-get install android-framework-res)"; exit 1; }

# 1. AARs: classes onto the class paths, res/ and packages kept for aapt
res_args=(); packages=()
unpack() { # <aar folder> <classes folder>
  local kind=$1 classes=$2
  for aar in "$target/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    local dir="$target/aar/$kind/$(basename "$aar" .aar)"
    mkdir -p "$dir" "$classes"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes"
    done
    if [ "$kind" = main ]; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      [ -n "$(ls -A "$dir/assets" 2>/dev/null)" ] && res_args+=(-A "$dir/assets")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

# 2. Resources: R for the app, for com.ralvotor.whitelabel and for each AAR's package, one apk
mkdir -p "$target/generated-sources/r" "$target/android" src/main/assets
extra=$(IFS=:; echo "${packages[*]}"):com.ralvotor.whitelabel
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$fw" \
  -S src/main/res "${res_args[@]}" -A src/main/assets \
  -J "$target/generated-sources/r" -F "$target/android/resources.ap_" \
  --extra-packages "$extra"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
PROPS

# 3. The server stand-in's TLS: one self-signed certificate for every host in stubs/hosts
srv="$target/server"
if [ ! -f "$srv/truststore.p12" ]; then
  mkdir -p "$srv"
  san=$(grep -v '^#' stubs/hosts | awk '{for (i = 2; i <= NF; i++) print "dns:" $i}' | paste -sd,)
  kt="$java_home/bin/keytool"
  "$kt" -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server \
    -ext "SAN=$san" -keystore "$srv/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  "$kt" -exportcert -alias server -keystore "$srv/server.p12" -storepass changeit -file "$srv/server.cer"
  "$kt" -importcert -noprompt -alias server -file "$srv/server.cer" -keystore "$srv/truststore.p12" \
    -storetype PKCS12 -storepass changeit
fi

# 4. The native libraries' stand-ins, each lib<name>.so from its own <name>.c
mkdir -p "$target/native" "$target/tmp"
for c in stubs/native/*.c; do
  [ -e "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/lib$(basename "$c" .c).so" "$c"
done
