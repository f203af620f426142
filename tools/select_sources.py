#!/usr/bin/env python3
"""select_sources.py <project root> <out dir>: copies src/main/java and stubs/ into <out dir>, leaving out the
files named in build-excludes.txt (one path under src/main/java per line; '#' starts a comment)."""
import os, shutil, sys
root, out = sys.argv[1:3]
excl = set()
for ln in open(os.path.join(root, 'build-excludes.txt'), encoding='utf-8'):
    ln = ln.split('#', 1)[0].strip()
    if ln:
        excl.add(ln)
if os.path.isdir(out):
    shutil.rmtree(out)
n = 0
for base in ('src/main/java', 'stubs/lib'):
    top = os.path.join(root, base)
    for d, _, fs in os.walk(top):
        for f in fs:
            if not f.endswith(('.kt', '.java')):
                continue
            rel = os.path.relpath(os.path.join(d, f), top)
            if base == 'src/main/java' and rel in excl:
                continue
            dst = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copyfile(os.path.join(d, f), dst)
            n += 1
print(f'select_sources: {n} source files, {len(excl)} left out')
