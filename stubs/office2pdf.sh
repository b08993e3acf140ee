#!/bin/sh
# Stand-in: the Office converter executable that WordPdfExporter and ExcelPdfExporter launch as
# "<exe> <switch> <input> <output>" (the product's own drove Microsoft Word and Excel). This one hands the
# conversion on to LibreOffice (soffice --headless --convert-to pdf), which finds the document type itself,
# so the switch is not needed. Exits non-zero when no PDF comes out.
set -e
input=$2
output=$3
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
soffice --headless --norestore --nolockcheck "-env:UserInstallation=file://$work/profile" \
    --convert-to pdf --outdir "$work/out" "$input" >/dev/null 2>&1
name=$(basename "$input")
cp "$work/out/${name%.*}.pdf" "$output"
