#!/bin/sh
# Builds the app asset src/main/assets/igc-xc-bundle.js from the npm packages igc-parser and igc-xc-score:
# esbuild bundles entry.js with its imports, then Babel lowers the ES2015+ syntax that the JS engine's replacement
# (Mozilla Rhino, see stubs/lib/com/whl/quickjs) does not parse, such as classes. Run here: npm ci && sh build.sh
set -e
cd "$(dirname "$0")"
mkdir -p build
npx esbuild entry.js --bundle --format=iife --platform=neutral --main-fields=module,main --target=es2015 --minify \
  --legal-comments=inline --outfile=build/bundle.js
npx babel build/bundle.js --config-file ./babel.config.json --compact true --out-file ../../src/main/assets/igc-xc-bundle.js
