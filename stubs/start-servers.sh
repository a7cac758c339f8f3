#!/usr/bin/env bash
# Starts the stand-in of the mod's three servers on https://127.0.0.1:443.
# Arguments: the features file (default: stubs/features.json), optionally the SDK key that the Edge serves.
stubs=$(cd "$(dirname "$0")" && pwd)
exec java -Djavax.net.ssl.keyStore="$stubs/standin.p12" -Djavax.net.ssl.keyStorePassword=standin \
    -cp "$stubs/../target/lib/*" standin.Servers "${1:-$stubs/features.json}" "${@:2}"
