#!/usr/bin/env bash
# Starts the update-feed stand-in on the bundled content, then the app under Robolectric from its
# launcher activity (StartApp follows the screens it opens and prints each one).
set -euo pipefail
cd "$(dirname "$0")"
java stubs/UpdateServer.java 8765 "${1:-src/main/content}" &
server=$!
trap 'kill $server' EXIT
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
