#!/bin/sh
# Puts in place, as root, what the launcher expects on Linux: the libsock.so stand-in built from
# stubs/, the host tool stand-ins, the DCV marker, /etc/dcv/rvnadmin, <root>/svnprefs and the
# about-box art. <root> is /opt/IBM/dcv, where the code loads libsock.so from.
set -e
cd "$(dirname "$0")"
ROOT=/opt/IBM/dcv
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p $ROOT/rvn/gui $ROOT/wrapper/bin $ROOT/common/graphics /var/lib/dcv/lib /etc/dcv
gcc -shared -fPIC -o $ROOT/rvn/gui/libsock.so -I"$JDK/include" -I"$JDK/include/linux" stubs/libsock.c -lX11
for tool in rvn_enable rvn_disable svn_enable svn_disable; do install -m 755 stubs/dcv_wrapper $ROOT/wrapper/bin/$tool; done
for tool in rvn_query svn_query; do install -m 755 stubs/dcv_wrapper /usr/local/bin/$tool; done
touch /var/lib/dcv/lib/libGL_SYS.so.1.0.0
install -m 644 src/main/dist/etc/dcv/rvnadmin /etc/dcv/rvnadmin
install -m 644 src/main/dist/common/graphics/* $ROOT/common/graphics/
install -m 644 src/main/dist/svnprefs $ROOT/svnprefs
