#!/usr/bin/env bash
# The start command: builds the app and runs it, from its launcher activity, on the device host
# (stubs/host: Robolectric standing in for a phone and its user), with the replacement backend
# server (stubs/server) started in the same process on a free local port and set as the app's
# server. Commands, one a line, come from standard input or from the file given as argument
# (see stubs/host/java/stubhost/Host.java); --deny answers permission requests with "deny".
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update && apt-get install -y aapt android-framework-res
fi
mvn -q -B test-compile >&2 </dev/null
mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host-classpath.txt >&2 </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED -Xmx3g \
  -cp "target/test-classes:target/classes:$(cat target/host-classpath.txt)" stubhost.Host "$@"
