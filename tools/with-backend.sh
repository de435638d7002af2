#!/usr/bin/env bash
# Installs what this machine lacks (Debian's aapt, android-framework-res and PostgreSQL 15, the
# server's npm packages), starts the backend (server/backend.sh), runs the given command, and
# stops the backend again whatever the command did.
#   bash tools/with-backend.sh mvn -B test
set -euo pipefail
cd "$(dirname "$0")/.."
missing=()
command -v aapt >/dev/null || missing+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing+=(android-framework-res)
[ -x /usr/lib/postgresql/15/bin/initdb ] || missing+=(postgresql-15)
if [ ${#missing[@]} -gt 0 ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${missing[@]}"
fi
[ -d server/node_modules/parse-server ] || (cd server && npm ci --no-audit --no-fund)
bash server/backend.sh start
trap 'bash server/backend.sh stop' EXIT
"$@"
