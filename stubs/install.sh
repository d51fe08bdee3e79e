#!/usr/bin/env bash
# Links the stand-in adb client (stubs/adb-ec) at the head unit's path, /system/bin/adb-ec, and
# /system/bin/sh and /system/bin/grep, which the app also names, to this machine's own. Run as root.
set -e
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p /system/bin
ln -sfn "$here/adb-ec" /system/bin/adb-ec
ln -sfn "$(command -v sh)" /system/bin/sh
ln -sfn "$(command -v grep)" /system/bin/grep
