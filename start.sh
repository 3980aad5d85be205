#!/usr/bin/env bash
# The start: builds, then runs the app under Robolectric (apphost.AppHost). Usage: bash start.sh [STORAGE_FOLDER] [-i]
set -e
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -Djava.library.path=target/native -Djdk.net.hosts.file=stubs/host/hosts -Xmx3g \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" apphost.AppHost "$@"
