#!/usr/bin/env python3
"""Pins the code's literal resource ids: writes src/main/res/values/public.xml from the id classes
for every resource that res/ defines, and gives each string of res/values/strings.xml a field in
StringIds (new strings get the next free number; numbers once given stay). Run by the build."""
import os, re, glob
ACT = 'src/main/java/it/elredex/smartcontrol/activity/'
RES = 'src/main/res/'
CLASSES = [('ActivityResourceIds', 'id'), ('Layout', 'layout'), ('Drawable2', 'drawable'),
           ('ColorIds', 'color'), ('ArrayIds', 'array'), ('Raw', 'raw'), ('AppThemeIds', 'style'),
           ('AnalyticsIds', 'xml'), ('MenuItem2', 'menu'), ('StringIds', 'string')]
STRING_BASE = 0x7f070000

def fields(cls):
    return dict(re.findall(r'\b(\w+)\s*=\s*(\d+)\s*;', open(ACT + cls + '.java').read()))

defined = {t: set() for _, t in CLASSES}
for d in glob.glob(RES + '*/'):
    kind = os.path.basename(d.rstrip('/')).split('-')[0]
    if kind in ('layout', 'drawable', 'raw', 'xml', 'menu'):
        defined[kind] |= {os.path.basename(f).split('.')[0] for f in os.listdir(d)}
    elif kind == 'values':
        for f in glob.glob(d + '*.xml'):
            if f.endswith('public.xml'):
                continue
            for tag, name in re.findall(r'<(\w+(?:-array)?)\s+name="([^"]+)"', open(f).read()):
                t = {'string-array': 'array', 'integer-array': 'array', 'item': None}.get(tag, tag)
                if t in defined:
                    defined[t].add(name.replace('.', '_'))
defined['id'] = set(fields('ActivityResourceIds'))

# new strings get a StringIds field
sid = ACT + 'StringIds.java'
src = open(sid).read()
known = fields('StringIds')
nxt = max([int(v) for v in known.values()] + [STRING_BASE - 1]) + 1
new = sorted(defined['string'] - set(known))
if new:
    add = ''.join('\tpublic static final int %s=%d;\n' % (n, nxt + i) for i, n in enumerate(new))
    src = src[:src.rstrip().rindex('}')] + add + '}\n'
    open(sid, 'w').write(src)

out = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Written by tools/pin_ids.py from the id classes: do not edit. -->', '<resources>']
for cls, t in CLASSES:
    byname = {}
    for n, v in sorted(fields(cls).items(), key=lambda x: int(x[1])):
        if n in defined[t] and v not in byname.values():
            byname[n] = v
    for n, v in byname.items():
        real = n
        if t == 'style':
            real = next((x for x in re.findall(r'<style\s+name="([^"]+)"', ''.join(open(f).read() for f in glob.glob(RES + 'values*/*.xml'))) if x.replace('.', '_') == n), n)
        out.append('  <public type="%s" name="%s" id="0x%08x"/>' % (t, real, int(v)))
out.append('</resources>')
text = '\n'.join(out) + '\n'
p = RES + 'values/public.xml'
if not os.path.exists(p) or open(p).read() != text:
    open(p, 'w').write(text)
