#!/usr/bin/env bash
# Installs the backend stand-in's certificate (stubs/backend/Backend.java) in target/backend: a
# self-signed certificate for the backend's host names (backend.p12, the stand-in's key), a trust
# store that trusts it (truststore.p12, -Djavax.net.ssl.trustStore) and a hosts file that maps the
# host names to the stand-in's address, the first argument (hosts, -Djdk.net.hosts.file).
set -euo pipefail
cd "$(dirname "$0")/.."
address=${1:-127.0.0.1}
names=(vendor.example service.example lola-service.example app-backend.example assistant.example alerts.example empresa.example)
out=target/backend
mkdir -p "$out"
keytool() { command keytool "$@" 2>"$out/keytool.log" || { cat "$out/keytool.log" >&2; return 1; }; }
if [ ! -f "$out/truststore.p12" ]; then
  rm -f "$out/backend.p12"
  san=$(printf 'dns:%s,' "${names[@]}")
  keytool -genkeypair -keystore "$out/backend.p12" -storetype PKCS12 -storepass changeit -alias backend \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=${names[0]}" -ext "SAN=${san%,}"
  keytool -exportcert -keystore "$out/backend.p12" -storepass changeit -alias backend -file "$out/backend.crt"
  keytool -importcert -keystore "$out/truststore.p12" -storetype PKCS12 -storepass changeit -alias backend \
    -file "$out/backend.crt" -noprompt
fi
{
  echo "127.0.0.1 localhost"
  for name in "${names[@]}"; do echo "$address $name"; done
} > "$out/hosts"
