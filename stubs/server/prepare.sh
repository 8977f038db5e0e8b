#!/bin/sh
# Stand-in server: makes its TLS key (server.p12) and the client's truststore (truststore.p12) in
# $1 (default target/stub), once. Nothing of it is committed; the build runs this before the tests.
set -eu
D=${1:-target/stub}; P=changeit
mkdir -p "$D"
if [ ! -f "$D/truststore.p12" ]; then
  rm -f "$D/server.p12" "$D/server.crt"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=stub.example" \
    -ext "SAN=dns:api.example,dns:*.api.example,dns:*.service.example,dns:*.company.example" \
    -ext "BC=ca:false" -ext "EKU=serverAuth" \
    -keystore "$D/server.p12" -storetype PKCS12 -storepass $P -keypass $P
  keytool -exportcert -rfc -alias stub -keystore "$D/server.p12" -storepass $P -file "$D/server.crt"
  keytool -importcert -noprompt -alias stub -file "$D/server.crt" \
    -keystore "$D/truststore.p12" -storetype PKCS12 -storepass $P
fi
