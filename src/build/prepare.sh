#!/bin/sh
# Build step run by Maven in generate-sources (exec-maven-plugin):
# unpacks the AARs that Maven resolved, runs aapt once for R and target/resources.ap_,
# builds the native converter libhmpconv.so with gcc, and makes the firmware stand-in's key and
# certificate (keytool) and the hosts file that points its host name at this machine.
# Arguments: framework-res.apk, JAVA_HOME.
set -e
FRAMEWORK=$1
JDK=$2
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/native

runtime=$(tr ':' ' ' < $T/aars-runtime.txt)
testonly=""
for a in $(tr ':' ' ' < $T/aars-test.txt); do
  case " $runtime " in *" $a "*) ;; *) testonly="$testonly $a" ;; esac
done

res="" assets="" pkgs="" n=0
unpack() { # aar, classes folder
  n=$((n + 1))
  d=$T/aar/$n-$(basename "$1" .aar)
  unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d "$2"
  done
  rm -rf "$2/META-INF"
  dir=$d
}
for a in $runtime; do
  unpack "$a" $T/classes
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res="$res -S $dir/res"
  [ -d "$dir/assets" ] && assets="$assets -A $dir/assets"
  if [ -s "$dir/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    pkgs="$pkgs${pkgs:+:}$p"
  fi
done
for a in $testonly; do
  unpack "$a" $T/test-classes
done

[ -d src/main/assets ] && assets="-A src/main/assets $assets"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res $res $assets \
  --extra-packages "$pkgs" --custom-package jp.co.velralio.hmp.app \
  -J $T/generated-sources/r -F $T/resources.ap_

gcc -shared -fPIC -O2 -Wall -I"$JDK/include" -I"$JDK/include/linux" \
  -o $T/native/libhmpconv.so src/main/c/hmpconv.c

# The firmware stand-in (stubs/test/java/jp/co/velralio/hmp/host/FirmwareStandIn.java): the JVM
# resolves the app's firmware host from target/hosts and trusts the server's self-signed certificate.
if [ ! -f $T/firmware-stand-in.p12 ]; then
  "$JDK/bin/keytool" -genkeypair -alias support -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=support.vendor.example -ext SAN=dns:support.vendor.example -storetype PKCS12 \
    -keystore $T/firmware-stand-in.p12 -storepass standin 2>$T/keytool.log \
    || { cat $T/keytool.log; exit 1; }
fi
printf '127.0.0.1 localhost support.vendor.example\n' > $T/hosts
