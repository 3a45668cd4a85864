#!/usr/bin/env bash
# Run by Maven (generate-sources) before the compilers: builds target/src-main, a tree of symlinks
# to every file of src/main/java except those README.md lists under "## Out of the build"
# (lines "- `src/main/java/...`"). The files stay where they are; the build skips the listed ones.
set -euo pipefail
BASEDIR=${BASEDIR:-$(cd "$(dirname "$0")/.." && pwd)}
OUT=${1:-$BASEDIR/target/src-main}
list=$(mktemp)
awk '/^## Out of the build/{on=1; next} /^## /{on=0} on' "$BASEDIR/README.md" \
  | sed -n 's/^- `\(src\/main\/java\/[^`]*\)`.*/\1/p' | sort -u > "$list"
rm -rf "$OUT"; mkdir -p "$OUT"
cd "$BASEDIR"
n=0
while IFS= read -r f; do
  grep -qxF "$f" "$list" && continue
  rel=${f#src/main/java/}
  mkdir -p "$OUT/$(dirname "$rel")"
  ln -s "$BASEDIR/$f" "$OUT/$rel"
  n=$((n + 1))
done < <(find src/main/java -type f \( -name '*.java' -o -name '*.kt' \) | sort)
echo "sources: $n files in the build, $(wc -l < "$list") listed out of it"
rm -f "$list"
