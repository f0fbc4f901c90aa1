#!/bin/sh
# Starts the Eclipse IDE with this plug-in: ./start.sh [workspace folder]
# The first start builds the plug-in and assembles the IDE under target/eclipse from Maven Central.
set -e
cd "$(dirname "$0")"
workspace=$(realpath -m "${1:-target/workspace}")
ide=target/eclipse
[ -f target/test-1.0.0.jar ] || mvn -B -q package -DskipTests

# Name of the bundle in a jar, as "symbolic-name version", or nothing when the jar is no bundle.
bundle() {
	unzip -p "$1" META-INF/MANIFEST.MF | tr -d '\r' | sed -e ':a' -e 'N' -e '$!ba' -e 's/\n //g' | awk -F': *' '
		$1 == "Bundle-SymbolicName" { split($2, n, ";"); name = n[1] }
		$1 == "Bundle-Version" { version = $2 }
		END { if (name != "") print name, version }'
}

# Wraps a jar that has no OSGi manifest: wrap <jar> <symbolic name> <version> <exported version>
wrap() {
	printf 'Bundle-SymbolicName: %s\nBundle-Version: %s\nExport-Package: *;version=%s\nImport-Package: *;resolution:=optional\n' \
		"$2" "$3" "$4" > target/wrap.bnd
	java -jar target/biz.aQute.bnd-7.1.0.jar wrap -p target/wrap.bnd -o "$ide/plugins/$2_$3.jar" "$1"
	echo "$2" >> target/bundles
}

if [ ! -f $ide/configuration/config.ini ]; then
	rm -rf $ide target/jars target/bundles
	mvn -B -q dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory=target/jars \
		-DexcludeArtifactIds=osgi.annotation,org.osgi.namespace.implementation,batik-shared-resources
	mvn -B -q dependency:copy -Dartifact=biz.aQute.bnd:biz.aQute.bnd:7.1.0 -DoutputDirectory=target
	mkdir -p $ide/plugins $ide/configuration
	for jar in target/jars/*.jar target/test-1.0.0.jar; do
		set -- $(bundle "$jar")
		if [ -n "$1" ]; then
			cp "$jar" "$ide/plugins/$1_$2.jar"
			echo "$1" >> target/bundles
			continue
		fi
		case $(basename "$jar") in
		batik-css-*) wrap "$jar" org.apache.batik.css 1.19.0 1.19.0 ;;
		batik-util-*) wrap "$jar" org.apache.batik.util 1.19.0 1.19.0 ;;
		batik-i18n-*) wrap "$jar" org.apache.batik.i18n 1.19.0 1.19.0 ;;
		batik-constants-*) wrap "$jar" org.apache.batik.constants 1.19.0 1.19.0 ;;
		xmlgraphics-commons-*) wrap "$jar" org.apache.xmlgraphics 2.11.0 2.11.0 ;;
		xml-apis-ext-*) wrap "$jar" org.w3c.css.sac 1.3.4 1.3.0 ;;
		*) echo "not a bundle, left out: $jar" ;;
		esac
	done
	{
		echo "osgi.bundles.defaultStartLevel=4"
		echo "eclipse.application=org.eclipse.ui.ide.workbench"
		printf 'osgi.bundles='
		grep -vxE 'org.eclipse.osgi|org.eclipse.equinox.launcher' target/bundles | sed \
			-e 's/^org.apache.felix.scr$/&@2:start/' -e 's/^org.eclipse.equinox.common$/&@2:start/' \
			-e 's/^org.eclipse.equinox.event$/&@2:start/' -e 's/^org.eclipse.core.runtime$/&@start/' | paste -sd ,
	} > $ide/configuration/config.ini
fi
# The plug-in's own jar goes in again, so a rebuilt plug-in is what starts.
cp target/test-1.0.0.jar $ide/plugins/test_1.0.0.jar

# The action runs <working dir>/ctav/ctav.exe and writes its temp files beside it.
mkdir -p target/run
ln -sfn ../../stubs/ctav target/run/ctav
cd target/run
exec java -jar ../eclipse/plugins/org.eclipse.equinox.launcher_*.jar -clean -data "$workspace" -consoleLog
