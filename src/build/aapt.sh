#!/usr/bin/env bash
# Maven puts no AAR on a class path. This unpacks the AARs that maven-dependency-plugin listed:
# their classes go into target/classes (test-only ones into target/test-classes), their res/ into
# Debian's aapt, which makes R for the app and for every AAR package, and target/resources.ap_,
# the binary resources Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/../.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar"

res_args=() packages=()
unpack() {
	local list=$1 classes=$2 aar dir
	[ -s "$list" ] || return 0
	for aar in $(tr ':' ' ' <"$list"); do
		dir=$target/aar/$(basename "$aar" .aar)
		if [ ! -d "$dir" ]; then
			unzip -qo "$aar" -d "$dir"
			for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
				# aapt makes the R classes that some AARs ship
				[ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' 'R.class' 'R$*.class' '*/R.class' '*/R$*.class' -d "$classes"
			done
		fi
		[ -d "$dir/res" ] && res_args+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	done
}
unpack "$target/aars-main.txt" "$target/classes"
unpack "$target/aars-test.txt" "$target/test-classes"

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | grep . | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
	-M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
	--extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
	-F "$target/resources.ap_" -J "$target/generated-sources/r"
