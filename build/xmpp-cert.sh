#!/bin/bash
# Makes the XMPP stand-in's TLS key and certificate for the chat domain the app's ChatClient names
# (target/standin/xmpp.p12) and a trust store holding the certificate (xmpp-trust.p12), which the
# stand-in's entry class names in javax.net.ssl.trustStore. Argument: the keytool to use.
set -e
cd "$(dirname "$0")/.."
D=target/standin
KT=${1:-keytool}
[ -f "$D/xmpp-trust.p12" ] && exit 0
mkdir -p "$D"
rm -f "$D/xmpp.p12" "$D/xmpp.cer"
"$KT" -genkeypair -alias xmpp -keyalg RSA -keysize 2048 -validity 3650 -dname CN=203.0.113.10 \
  -ext SAN=ip:203.0.113.10 -keystore "$D/xmpp.p12" -storetype PKCS12 -storepass standin -keypass standin
"$KT" -exportcert -alias xmpp -keystore "$D/xmpp.p12" -storepass standin -file "$D/xmpp.cer"
"$KT" -importcert -noprompt -alias xmpp -file "$D/xmpp.cer" -keystore "$D/xmpp-trust.p12" \
  -storetype PKCS12 -storepass standin
