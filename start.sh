#!/usr/bin/env bash
# Starts the app under Robolectric as a phone would; "./start.sh SFRZ" runs it with SDK_CHANNEL SFRZ.
cd "$(dirname "$0")" && exec mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dchannel="${1:-}"
