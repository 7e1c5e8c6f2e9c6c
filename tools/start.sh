#!/usr/bin/env bash
# Starts the app as a user would: the stand-in server (stubs/) on 127.0.0.1:8765, then the app in its host
# (Robolectric), which draws the first screen to target/screens/start.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile
java -cp target/classes com.dorrerex.standin.StandInServer 8765 &
server=$!
trap 'kill $server' EXIT
mvn -B -q surefire:test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
