#!/usr/bin/env python3
"""Resolves the app's libraries once the way Gradle does (Gradle module metadata, Android/JVM
variants, highest version wins) and prints the flat list for pom.xml's <dependencies>.
Maven's own nearest-wins resolution picks clashing versions for these libraries.
Usage: tools/resolve.py > /tmp/deps.xml  (then paste between the markers in pom.xml)"""
import json, re, sys, urllib.request, xml.etree.ElementTree as ET
from functools import lru_cache

REPO = 'https://repo.maven.apache.org/maven2'
MAIN = '''org.jetbrains.kotlin:kotlin-stdlib:2.4.21
org.jetbrains.kotlinx:kotlinx-coroutines-android:1.11.0
org.jetbrains.kotlinx:kotlinx-coroutines-play-services:1.11.0
androidx.compose.ui:ui:1.13.0
androidx.compose.foundation:foundation:1.13.0
androidx.compose.runtime:runtime:1.13.0
androidx.compose.material3:material3:1.5.0
androidx.compose.material:material-icons-extended:1.7.8
androidx.activity:activity-compose:1.13.0
androidx.navigation:navigation-compose:2.10.0
androidx.hilt:hilt-navigation-compose:1.3.0
androidx.lifecycle:lifecycle-runtime-compose:2.11.1
androidx.lifecycle:lifecycle-viewmodel-compose:2.11.1
androidx.core:core-ktx:1.19.0
com.google.dagger:dagger:2.61
com.google.dagger:hilt-android:2.57
androidx.credentials:credentials:1.6.0
com.google.android.libraries.identity.googleid:googleid:1.2.1
com.google.firebase:firebase-messaging:26.0.1
com.google.firebase:firebase-analytics:24.0.0
com.google.firebase:firebase-crashlytics:20.0.6
com.google.android.gms:play-services-tasks:18.4.1
io.coil-kt.coil3:coil-compose:3.6.3'''.split()
TEST = '''junit:junit:4.13.2
org.robolectric:robolectric:4.18.1
androidx.test:core:1.7.0
androidx.test.ext:junit:1.3.0
androidx.test:monitor:1.8.0
androidx.compose.ui:ui-test-junit4-android:1.13.0
org.jetbrains.kotlinx:kotlinx-coroutines-test:1.11.0
org.bouncycastle:bcprov-jdk18on:1.86'''.split()  # robolectric names it without a version (its BOM's)
# Left off: the stand-ins of stubs/ replace it, and the real client fails without Play services.
LEFT_OFF = {'com.google.android.gms:play-services-location'}
# Robolectric's native runtime for Arm and x86 alike (DEVELOPERS.md).
PINNED = {('org.robolectric', 'nativeruntime-dist-compat'): '1.0.19'}

def fetch(path):
    try:
        with urllib.request.urlopen(f'{REPO}/{path}', timeout=60) as r:
            return r.read()
    except urllib.error.HTTPError as e:
        if e.code == 404:
            return None
        raise

def key(v):
    out = []
    for p in re.split(r'[.\-]', v):
        if p.isdigit():
            out.append((2, int(p), ''))
        else:
            m = re.match(r'([a-zA-Z]+)(\d*)', p)
            q = {'alpha': -4, 'beta': -3, 'rc': -2, 'snapshot': -5}.get(m.group(1).lower() if m else p, -1)
            out.append((0, q, int(m.group(2)) if m and m.group(2) else 0))
    return out + [(1, 0, '')]

def plain(v):
    if isinstance(v, dict):
        v = v.get('strictly') or v.get('requires') or v.get('prefer')
    if v and v[0] in '[(':
        lo = v[1:-1].split(',')[0].strip()
        return lo or v[1:-1].split(',')[1].strip()
    return v

@lru_cache(None)
def module(g, a, v):
    d = fetch(f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.module")
    return json.loads(d) if d else None

def pick(variants):
    def attrs(x): return x.get('attributes', {})
    cands = [x for x in variants if attrs(x).get('org.gradle.usage') == 'java-runtime'
             and attrs(x).get('org.gradle.category', 'library') == 'library'
             and attrs(x).get('com.android.build.api.attributes.BuildTypeAttr', 'release') == 'release'
             and 'org.gradle.docstype' not in attrs(x)]
    for plat in ('androidJvm', 'jvm', None):
        for x in cands:
            if attrs(x).get('org.jetbrains.kotlin.platform.type') == plat:
                return x
    return None

NS = '{http://maven.apache.org/POM/4.0.0}'
@lru_cache(None)
def pom(g, a, v):
    data = fetch(f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom")
    if data is None:
        raise SystemExit(f"not served: {g}:{a}:{v}")
    root = ET.fromstring(data)
    props = {'project.version': v, 'project.groupId': g, 'version': v}
    parent = root.find(NS + 'parent')
    managed = {}
    if parent is not None:
        pg, pa, pv = (parent.findtext(NS + t) for t in ('groupId', 'artifactId', 'version'))
        pprops, pmanaged, _, _ = pom(pg, pa, pv)
        props.update(pprops); managed.update(pmanaged)
        props['project.parent.version'] = pv
    props.update({'project.version': v, 'project.groupId': g, 'version': v})
    for p in root.findall(f'{NS}properties/*'):
        props[p.tag.replace(NS, '')] = p.text or ''
    sub = lambda s: re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s or '')
    for d in root.findall(f'{NS}dependencyManagement/{NS}dependencies/{NS}dependency'):
        managed[(sub(d.findtext(NS + 'groupId')), sub(d.findtext(NS + 'artifactId')))] = sub(d.findtext(NS + 'version'))
    deps = []
    for d in root.findall(f'{NS}dependencies/{NS}dependency'):
        if d.findtext(NS + 'scope') in ('test', 'provided', 'system') or d.findtext(NS + 'optional') == 'true':
            continue
        dg, da = sub(d.findtext(NS + 'groupId')), sub(d.findtext(NS + 'artifactId'))
        deps.append((dg, da, plain(sub(d.findtext(NS + 'version'))) or managed.get((dg, da)), d.findtext(NS + 'type') or None))
    return props, managed, deps, root.findtext(NS + 'packaging') or 'jar'

def node(g, a, v):
    """-> (type, deps, constraints, redirect)"""
    m = module(g, a, v)
    if m:
        var = pick(m.get('variants', []))
        if var is None:
            return 'pom', [], [], None
        at = var.get('available-at')
        if at:
            return None, [], [], (at['group'], at['module'], at['version'])
        deps = [(d['group'], d['module'], plain(d.get('version', {})), None) for d in var.get('dependencies', [])
                if not d.get('attributes', {}).get('org.gradle.category') == 'platform'] 
        cons = [(d['group'], d['module'], plain(d.get('version', {}))) for d in var.get('dependencyConstraints', [])]
        files = [f['name'] for f in var.get('files', [])]
        t = 'aar' if any(f.endswith('.aar') for f in files) else ('jar' if files else 'pom')
        return t, deps, cons, None
    _, _, deps, packaging = pom(g, a, v)
    return ('aar' if packaging == 'aar' else 'jar' if packaging in ('jar', 'bundle') else 'pom'), deps, [], None

def resolve(roots):
    chosen, cons = {}, {}
    def want(g, a, v):
        if f'{g}:{a}' in LEFT_OFF or not v:
            return False
        cur = chosen.get((g, a))
        best = max([x for x in (v, cur, cons.get((g, a))) if x], key=key)
        if cur == best:
            return False
        chosen[(g, a)] = best
        return True
    for r in roots:
        want(*r.split(':'))
    changed = True
    while changed:
        changed = False
        for (g, a), v in list(chosen.items()):
            t, deps, cs, red = node(g, a, v)
            for cg, ca, cv in cs:
                if cv and (not cons.get((cg, ca)) or key(cv) > key(cons[(cg, ca)])):
                    cons[(cg, ca)] = cv
                    if (cg, ca) in chosen and key(cv) > key(chosen[(cg, ca)]):
                        chosen[(cg, ca)] = cv; changed = True
            if red:
                changed |= want(*red)
            for dg, da, dv, _ in deps:
                if not dv:
                    print(f'no version: {dg}:{da} (from {g}:{a})', file=sys.stderr)
                changed |= want(dg, da, dv)
    out = {}
    for (g, a), v in chosen.items():
        t = node(g, a, v)[0]
        if t not in (None, 'pom'):
            out[(g, a)] = (v, t)
    return out

def main():
    m = resolve(MAIN)
    t = resolve(MAIN + TEST)
    for (g, a), (v, typ) in sorted(t.items()):
        v = PINNED.get((g, a), v)
        scope = '' if (g, a) in m else '\n      <scope>test</scope>'
        tp = '\n      <type>aar</type>' if typ == 'aar' else ''
        print(f'''    <dependency>
      <groupId>{g}</groupId>
      <artifactId>{a}</artifactId>
      <version>{v}</version>{tp}{scope}
      <exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>
    </dependency>''')
    print(len(t), 'artifacts', file=sys.stderr)

if __name__ == '__main__':
    main()
