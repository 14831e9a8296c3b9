#!/usr/bin/env bash
# The README's start command, run from the repo root: bash stubs/start.sh [data.json]
# Builds the app and its host (stubs/host/RadioHost.java), then runs the app under Robolectric
# against the backend replacement on the data file (default: the sample data). Commands are read
# from standard input, one a line; see RadioHost.
set -euo pipefail
data=${1:-stubs/backend/sample-data.json}
# Maven gets no standard input (its build steps would read the commands); its errors go to
# standard error, without the colour codes Maven 3.8 writes even when quiet.
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test \
    -Dmdep.outputFile=target/classpath.txt </dev/null 2>&1 | sed 's/\x1b\[[0-9;]*m//g' >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" RadioHost "$data"
