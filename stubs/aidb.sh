#!/usr/bin/env bash
# Stand-in for the host's aidb database: starts a throwaway PostgreSQL cluster on loopback unless
# it runs, creates aidb with the schema stubs/aidb.sql, then runs the given command with the
# route's settings added, e.g.: bash stubs/aidb.sh mvn -B verify
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
port=${AIDB_PORT:-$((50000 + $(echo "$root" | cksum | cut -d' ' -f1) % 10000))}
dir=${TMPDIR:-/tmp}/aidb-$port
bin=$(dirname "$(ls /usr/lib/postgresql/*/bin/initdb 2>/dev/null | sort -V | tail -1)")
[ -x "$bin/initdb" ] || bin=$(dirname "$(command -v initdb)")
# The server refuses to run as root: there it runs as postgres.
as() { if [ "$(id -u)" = 0 ]; then (cd / && runuser -u postgres -- "$@"); else "$@"; fi; }
exec 9>"$dir.lock"
flock 9
if ! "$bin/pg_isready" -q -h 127.0.0.1 -p "$port"; then
    if [ ! -s "$dir/PG_VERSION" ]; then
        mkdir -p "$dir"
        [ "$(id -u)" != 0 ] || chown postgres "$dir"
        as "$bin/initdb" -D "$dir" -U aidb -A trust -E UTF8 --no-locale >/dev/null
    fi
    as "$bin/pg_ctl" -D "$dir" -l "$dir/server.log" -w -o "-h 127.0.0.1 -p $port -k $dir" start >/dev/null
fi
sql() { PGOPTIONS="-c client_min_messages=warning" "$bin/psql" -h 127.0.0.1 -p "$port" -U aidb -v ON_ERROR_STOP=1 -qtA "$@"; }
[ -n "$(sql -d postgres -c "SELECT 1 FROM pg_database WHERE datname = 'aidb'")" ] || sql -d postgres -c "CREATE DATABASE aidb"
sql -d aidb -f "$root/stubs/aidb.sql"
flock -u 9
exec "$@" -Daidb.url="jdbc:postgresql://127.0.0.1:$port/aidb" -Daidb.user=aidb
