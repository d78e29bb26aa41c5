#!/usr/bin/env python3
"""Adds names to headlines/R.java: tools/radd.py TYPE NAME [NAME ...]. A name that
android/common/R.java holds keeps that value; any other gets the next free value of its type."""
import os, re, sys
java = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'src/main/java/com/ralrimex')
t, names = sys.argv[1], sys.argv[2:]
def vals(path):
    cls, out = None, {}
    for line in open(path, encoding='utf-8'):
        m = re.search(r'class (\w+) \{', line)
        if m and m.group(1) != 'R': cls = m.group(1); continue
        m = re.search(r'public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
        if m and cls == t: out[m.group(1)] = int(m.group(2), 0)
    return out
hp = os.path.join(java, 'headlines/R.java')
H, C = vals(hp), vals(os.path.join(java, 'android/common/R.java'))
src = open(hp, encoding='utf-8').read()
nxt = max(list(H.values()) + list(C.values())) + 1
add = []
for n in names:
    if n in H: continue
    v = C.get(n)
    if v is None: v, nxt = nxt, nxt + 1
    add.append('\t\tpublic static final int %s = 0x%08x;' % (n, v)); H[n] = v
m = re.search(r'\tpublic static final class %s \{\n' % t, src)
if not m: sys.exit('no class ' + t)
src = src[:m.end()] + ''.join(a + '\n' for a in add) + src[m.end():]
open(hp, 'w', encoding='utf-8').write(src)
print('\n'.join(add))
