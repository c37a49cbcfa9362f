#!/usr/bin/env bash
# Starts the stub server (stubs/stub_server.py) on loopback with a fresh copy of stubs/data and a certificate
# of its own for the https hosts, then runs Maven with the JVM's proxy settings and trust store pointed at it
# (pom.xml's surefire argLine). `stubs/run.sh test` runs the tests; `stubs/run.sh start` starts the app under
# Robolectric until the main menu shows. The server stops when Maven ends.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${STUB_PORT:-18443}
dir=target/stub
mkdir -p "$dir"
if [ ! -f "$dir/truststore.p12" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -keyout "$dir/key.pem" -out "$dir/cert.pem" \
    -subj /CN=clinic-service.example \
    -addext "subjectAltName=DNS:clinic-service.example,DNS:clinic-news.example,DNS:push-service.example" 2>/dev/null
  keytool -importcert -noprompt -alias stub -file "$dir/cert.pem" -keystore "$dir/truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null
fi
rm -rf "$dir/data" && cp -r stubs/data "$dir/data"
python3 stubs/stub_server.py --port "$port" --data "$dir/data" --cert "$dir/cert.pem" --key "$dir/key.pem" \
  2>"$dir/server.log" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && break
  sleep 0.1
done
case "${1:-test}" in
  test) shift || true; mvn -B test -Dstub.port="$port" "$@" ;;
  start) shift; mvn -B -q test -Dstub.port="$port" -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@" ;;
  *) echo "usage: stubs/run.sh [test|start] [maven options]" >&2; exit 2 ;;
esac
