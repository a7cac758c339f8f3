#!/usr/bin/env bash
# Starts the game (the Minecraft stand-in, through the Fabric Loader stand-in) with the built mod. The working
# directory is the game directory. The mod's three servers resolve to the servers stand-in (start-servers.sh).
stubs=$(cd "$(dirname "$0")" && pwd)
exec java -Djdk.net.hosts.file="$stubs/hosts" -Djavax.net.ssl.trustStore="$stubs/standin.p12" \
    -Djavax.net.ssl.trustStorePassword=standin -Dmixin.debug.verbose=true \
    -cp "$stubs/../target/elrilor-qol.jar:$stubs/../target/lib/*" net.fabricmc.loader.impl.launch.Knot "$@"
