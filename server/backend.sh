#!/usr/bin/env bash
# Starts or stops the app's backend on this machine: PostgreSQL 15 from Debian, run as the
# postgres user, then Parse Server on 127.0.0.1:1337. Every bit of state (database, uploaded
# files, mail.log of the mail stand-in, logs) lives in one folder, $CALCURGP_STATE.
#   bash server/backend.sh start | stop
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
state=${CALCURGP_STATE:-/tmp/calcurgp-backend}
port=${CALCURGP_PG_PORT:-55432}
pg=/usr/lib/postgresql/15/bin
as_postgres() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }

stop() {
  [ -f "$state/parse.pid" ] && kill "$(cat "$state/parse.pid")" 2>/dev/null || true
  [ -f "$state/pg/postmaster.pid" ] && as_postgres "$pg/pg_ctl" -D "$state/pg" -m fast stop >/dev/null || true
  rm -rf "$state"
}

case ${1:-} in
start)
  stop
  mkdir -p "$state/pg"
  [ "$(id -u)" = 0 ] && chown postgres "$state/pg"
  as_postgres "$pg/initdb" -D "$state/pg" -A trust -U postgres >/dev/null
  as_postgres "$pg/pg_ctl" -D "$state/pg" -l "$state/pg/postgres.log" -w \
    -o "-p $port -k $state/pg -c listen_addresses=127.0.0.1" start >/dev/null
  as_postgres "$pg/createdb" -h 127.0.0.1 -p "$port" -U postgres parse
  (cd "$state" && exec node "$here/index.js" >"$state/parse.log" 2>&1) &
  echo $! >"$state/parse.pid"
  for _ in $(seq 60); do
    curl -sf http://127.0.0.1:1337/parse/health >/dev/null && exit 0
    sleep 1
  done
  cat "$state/parse.log" >&2
  exit 1
  ;;
stop) stop ;;
*) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
