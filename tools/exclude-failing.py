#!/usr/bin/env python3
"""Compiles, and adds each source file that fails to build-excludes.txt, until the build compiles.

Run from the project's root: tools/exclude-failing.py [--reset]. --reset starts from an empty list.
"""
import glob, os, re, shutil, subprocess, sys

LIST = 'build-excludes.txt'
ERR = re.compile(r'^\[ERROR\] (?:file://)?/\S*?/target/built-src/(\S+?\.(?:kt|java))[:\[]')

excluded = set() if '--reset' in sys.argv else {l.strip() for l in open(LIST) if l.strip()}
for round in range(60):
    with open(LIST, 'w') as fh:
        fh.write(''.join(p + '\n' for p in sorted(excluded)))
    # Classes of a file compiled in an earlier round would hide that it is out now: drop the app's own.
    for top in glob.glob('src/main/java/*'):
        for path in glob.glob('target/classes/' + os.path.basename(top)):
            if os.path.basename(top) == 'com':
                for sub in glob.glob('src/main/java/com/*/*'):
                    shutil.rmtree('target/classes/' + sub[len('src/main/java/'):], ignore_errors=True)
            else:
                shutil.rmtree(path, ignore_errors=True)
    out = subprocess.run(['mvn', '-B', 'compile', '-o'], capture_output=True, text=True).stdout
    failing = {m.group(1) for m in map(ERR.match, out.splitlines()) if m}
    print('round %d: %d failing, %d excluded' % (round, len(failing), len(excluded)), flush=True)
    if not failing:
        if 'BUILD SUCCESS' in out:
            break
        sys.exit(out[-3000:])
    excluded |= failing
