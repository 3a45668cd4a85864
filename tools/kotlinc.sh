#!/usr/bin/env bash
# Run by Maven (phase compile): kotlinc 1.9.25 over target/src-main, the generated R sources and
# stubs/ (it reads their .java files too), classes into target/classes; javac follows.
# Kotlin writes to its own directory, then its classes join target/classes: with target/classes (where
# the AAR classes are unpacked) as both class path and destination, kotlinc (and so kotlin-maven-plugin)
# does not resolve the nested classes of those AAR classes.
set -euo pipefail
T=${TARGET:?}
rm -rf "$T/kotlin-classes"
cp=$(cat "$T/android/cp-compile.txt")
java -Xmx${KOTLINC_XMX:-4g} -Xss8m -cp "$(ls "$T"/kotlinc/*.jar | tr '\n' ':')" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 17 -nowarn -Xnullability-annotations=@android.annotation:ignore \
  -module-name zenmetix-android -cp "$T/classes:$cp" -d "$T/kotlin-classes" \
  "$T/src-main" "$T/generated-sources/r" "${BASEDIR:?}/stubs"
cp -r "$T/kotlin-classes/." "$T/classes/"
