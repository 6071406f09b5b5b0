#!/usr/bin/env bash
# Starts the host example: builds the mod and the stand-ins, then runs the Fabric-loader stand-in,
# which loads the mod as Fabric would and hands standard input to the host example.
# Usage: stubs/start.sh [RUN_DIR [ARGS...]] or stubs/start.sh --main CLASS [RUN_DIR]; RUN_DIR defaults to run/.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
mvn -q -B -Dstyle.color=never -f "$root/pom.xml" -DskipTests package >&2
exec java -cp "$root/mod/target/classes:$(cat "$root/mod/target/classpath.txt")" net.fabricmc.loader.launch.Launcher "$@"
