#!/usr/bin/env bash
# Stand-in mail server for trying Melten on this machine, not part of the service: GreenMail
# standalone (com.icegreen:greenmail-standalone:1.6.15, fetched with Maven) serving POP3 on
# 127.0.0.1:110 and SMTP on 127.0.0.1:25, with the mailboxes alice@localhost and bob@localhost,
# both with the password "secret", that melten.xml uses. Ports under 1024 need root.
# Mail lives in memory only: stopping the server empties the mailboxes.
# Usage: bash stubs/mailserver.sh start|stop
set -eu
cd "$(dirname "$0")/.."
dir=target/stubs
jar=$dir/greenmail-standalone-1.6.15.jar
case "${1:-}" in
  start)
    [ -f "$jar" ] || mvn -q -B dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory="$dir"
    java -Dgreenmail.setup.smtp -Dgreenmail.setup.pop3 -Dgreenmail.hostname=127.0.0.1 \
      -Dgreenmail.users=alice:secret@localhost,bob:secret@localhost \
      -jar "$jar" > "$dir/mailserver.log" 2>&1 &
    echo $! > "$dir/mailserver.pid"
    for i in $(seq 100); do
      (echo > /dev/tcp/127.0.0.1/110) 2>/dev/null && (echo > /dev/tcp/127.0.0.1/25) 2>/dev/null && { echo "mail server started"; exit 0; }
      sleep 0.2
    done
    echo "mail server did not start; see $dir/mailserver.log" >&2; exit 1;;
  stop)
    kill "$(cat "$dir/mailserver.pid")" && rm -f "$dir/mailserver.pid" && echo "mail server stopped";;
  *)
    echo "usage: bash stubs/mailserver.sh start|stop" >&2; exit 2;;
esac
