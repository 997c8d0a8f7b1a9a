#!/usr/bin/env python3
"""Rewrites the compiler <excludes> in pom.xml: every first-commit .java file not in the given built prefixes.
Usage: python3 .ci/buildlist.py   (prefixes are read from .ci/built.txt, one path prefix under src/main/java per line)"""
import os, re
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
built = [l.strip() for l in open(os.path.join(root, '.ci/built.txt')) if l.strip() and not l.startswith('#')]
src = os.path.join(root, 'src/main/java')
out = []
for d, _, fs in os.walk(src):
    for f in fs:
        if f.endswith('.java'):
            p = os.path.relpath(os.path.join(d, f), src)
            if not any(p.startswith(b) for b in built):
                out.append(p)
out.sort()
pom = open(os.path.join(root, 'pom.xml')).read()
block = '<excludes>\n' + ''.join('            <exclude>%s</exclude>\n' % p for p in out) + '          </excludes>'
pom = re.sub(r'<excludes>.*?</excludes>', lambda m: block, pom, flags=re.S)
open(os.path.join(root, 'pom.xml'), 'w').write(pom)
print(len(out), 'files excluded')
