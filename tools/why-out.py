#!/usr/bin/env python3
"""Prints the compile errors of the named files (paths under src/main/java), built beside the current list.

Run from the project's root: tools/why-out.py cn/sylatec/medtime/activity/MainActivity.java ...
The list itself is left as it was.
"""
import re, subprocess, sys

LIST = 'build-excludes.txt'
saved = open(LIST).read()
wanted = set(sys.argv[1:])
try:
    with open(LIST, 'w') as fh:
        fh.write(''.join(l + '\n' for l in saved.split() if l not in wanted))
    out = subprocess.run(['mvn', '-B', '-o', 'compile'], capture_output=True, text=True).stdout
finally:
    with open(LIST, 'w') as fh:
        fh.write(saved)
last = None
for line in out.splitlines():
    if line.startswith('[ERROR]') and 'built-src/' in line:
        last = line.split('built-src/', 1)[1]
        print(last)
    elif last and line.startswith('  symbol:'):
        print('    ' + line.strip())
    elif not line.startswith('  '):
        last = None
