# Unpacks the AARs (classes onto the class paths), then makes R and the resource apk with Debian's aapt
# and tells Robolectric where they are.
set -e
t=$PWD/target
res= packages=
for aar in $t/aar/*.aar; do
  d=${aar%.aar}
  unzip -qo $aar -d $d
  case $aar in *monitor*|*espresso*) classes=$t/test-classes ;; *) classes=$t/classes ;; esac
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $classes
  [ ! -d $d/res ] || res="$res -S $d/res"
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
mkdir -p $t/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/r --extra-packages ${packages#:} \
  -A src/main/assets -F $t/app.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=checkers.two.player.offline\n' \
  $PWD/src/main/AndroidManifest.xml $t/app.ap_ > $t/test-classes/com/android/tools/test_config.properties
