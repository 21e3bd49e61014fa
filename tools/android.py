#!/usr/bin/env python3
"""The Android part of the build, run by Maven before the compilers (pom.xml, antrun).

1. Each AAR's classes.jar and libs/*.jar go to target/classes (test-only AARs: test-classes).
2. The app's res/ and every AAR's res/ are merged into one folder that Debian's aapt v1 takes:
   first definition wins, styleables united, each attr defined once, <id> as <item type="id">.
3. aapt packs one resource table (target/resources.ap_) against Debian's framework-res.apk
   (API 29) plus a small "android" package with the newer public framework ids of android-all.
4. One small R class per AAR package, holding its R.txt symbols with the table's final ids.
The app's own R stays the committed src/main/java/com/rendatia/R.java (res/values/public.xml
pins its ids).
Usage: android.py TARGET_DIR ANDROID_ALL_JAR
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
NS = {'xliff': 'urn:oasis:names:tc:xliff:document:1.2',
      'tools': 'http://schemas.android.com/tools',
      'android': 'http://schemas.android.com/apk/res/android',
      'app': 'http://schemas.android.com/apk/res-auto',
      'aapt': 'http://schemas.android.com/aapt'}
for p, u in NS.items():
    ET.register_namespace(p, u)

target, android_all = sys.argv[1], sys.argv[2]
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
work = os.path.join(target, 'android')
os.makedirs(work, exist_ok=True)


def run(*cmd):
    subprocess.run(cmd, check=True)


def aar_name(path):
    return os.path.basename(path)[:-4]


def unpack_classes():
    main = {aar_name(a): a for a in glob.glob(os.path.join(target, 'aars/main/*.aar'))}
    every = {aar_name(a): a for a in glob.glob(os.path.join(target, 'aars/all/*.aar'))}
    for name, path in sorted(every.items()):
        out = os.path.join(target, 'classes' if name in main else 'test-classes')
        stamp = os.path.join(work, 'unpacked', name)
        if os.path.exists(stamp):
            continue
        with zipfile.ZipFile(path) as z:
            for entry in z.namelist():
                if entry == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', entry):
                    with z.open(entry) as j, zipfile.ZipFile(j) as jar:
                        for f in jar.namelist():
                            if f.endswith('.kotlin_module') or f.endswith('.class') and not f.startswith('META-INF/'):
                                jar.extract(f, out)
        os.makedirs(os.path.dirname(stamp), exist_ok=True)
        open(stamp, 'w').close()
    return main


def unpack_res(main):
    """-> [(package, res_dir, r_txt)] of the app's AARs, in dependency-file order."""
    libs = []
    for name, path in sorted(main.items()):
        out = os.path.join(work, 'aar', name)
        if not os.path.exists(out):
            with zipfile.ZipFile(path) as z:
                for entry in z.namelist():
                    if entry.startswith('res/') or entry in ('R.txt', 'AndroidManifest.xml'):
                        z.extract(entry, out)
        manifest = os.path.join(out, 'AndroidManifest.xml')
        package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
        libs.append((package, os.path.join(out, 'res'), os.path.join(out, 'R.txt')))
    return libs


def merge(res_dirs, out):
    """One res/ folder from several, the first definition of each resource winning."""
    shutil.rmtree(out, ignore_errors=True)
    values = {}      # qualifier dir -> {(type, name): element}
    attrs = {}       # attr name -> defining element
    styleables = {}  # name -> list of attr names
    for res in res_dirs:
        if not os.path.isdir(res):
            continue
        for folder in sorted(os.listdir(res)):
            src = os.path.join(res, folder)
            if folder.split('-')[0] == 'values':
                for f in sorted(glob.glob(os.path.join(src, '*.xml'))):
                    merge_values(ET.parse(f).getroot(), values.setdefault(folder, {}), attrs, styleables,
                                 own=res == res_dirs[0])
                continue
            for f in sorted(os.listdir(src)):
                dst = os.path.join(out, folder, f)
                if not os.path.exists(dst):
                    os.makedirs(os.path.dirname(dst), exist_ok=True)
                    shutil.copy(os.path.join(src, f), dst)
    default = values.setdefault('values', {})
    for name, el in attrs.items():
        default[('attr', name)] = el if el is not None else ET.Element('attr', {'name': name})
    for name, names in styleables.items():
        el = ET.Element('declare-styleable', {'name': name})
        for a in names:
            ET.SubElement(el, 'attr', {'name': a})
        default[('declare-styleable', name)] = el
    for folder, items in values.items():
        root = ET.Element('resources')
        root.extend(items.values())
        os.makedirs(os.path.join(out, folder), exist_ok=True)
        ET.ElementTree(root).write(os.path.join(out, folder, 'values.xml'), encoding='utf-8',
                                   xml_declaration=True)


def merge_values(root, items, attrs, styleables, own):
    for el in root:
        tag = el.tag
        if tag == 'public' and own:  # the app's pinned ids
            items[('public', el.get('type') + '/' + el.get('name'))] = el
            continue
        if not isinstance(tag, str) or tag in ('eat-comment', 'public', 'java-symbol', 'macro',
                                               'overlayable', 'staging-public-group', 'skip'):
            continue
        name = el.get('name')
        if tag == 'attr':
            define_attr(el, attrs)
        elif tag == 'declare-styleable':
            names = styleables.setdefault(name, [])
            for a in el.findall('attr'):
                define_attr(a, attrs)
                if a.get('name') not in names:
                    names.append(a.get('name'))
        else:
            if tag == 'id':
                el = ET.Element('item', {'type': 'id', 'name': name})
            kind = el.get('type') if el.tag == 'item' else el.tag
            items.setdefault((kind, name), el)


def define_attr(el, attrs):
    name = el.get('name')
    if name.startswith('android:'):
        return
    if attrs.get(name) is None and (el.get('format') or len(el)):
        attrs[name] = el
    else:
        attrs.setdefault(name, None)


def framework_extras():
    """A small 'android' package with android-all's public ids that the API 29 apk lacks."""
    apk = os.path.join(work, 'android-extra.apk')
    if os.path.exists(apk):
        return apk
    have = set(re.findall(r'spec resource 0x[0-9a-f]+ android:(\w+)/(\S+?):',
                          subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK],
                                         capture_output=True, text=True).stdout))
    kinds = {'attr': '<attr name="%s" format="reference|string|color|dimension|boolean|integer|float|fraction"/>',
             'color': '<color name="%s">#ff000000</color>', 'dimen': '<dimen name="%s">0dp</dimen>',
             'string': '<string name="%s"></string>', 'style': '<style name="%s"/>',
             'id': '<item type="id" name="%s"/>', 'integer': '<integer name="%s">0</integer>',
             'bool': '<bool name="%s">false</bool>', 'drawable': '<drawable name="%s">#00000000</drawable>'}
    defs, public = [], []
    for kind, line in kinds.items():
        out = subprocess.run(['javap', '-constants', '-cp', android_all, f'android.R${kind}'],
                             capture_output=True, text=True).stdout
        for field, value in re.findall(r'public static final int (\w+) = (-?\d+);', out):
            rid = int(value) & 0xffffffff
            name = field.replace('_', '.') if kind == 'style' else field
            if (rid >> 16) == 0x01b7 or (kind, name) in have:
                continue
            defs.append(kinds[kind] % name)
            public.append(f'<public type="{kind}" name="{name}" id="0x{rid:08x}"/>')
    src = os.path.join(work, 'android-extra')
    os.makedirs(os.path.join(src, 'res/values'), exist_ok=True)
    with open(os.path.join(src, 'res/values/values.xml'), 'w') as f:
        f.write('<resources>\n%s\n%s\n</resources>\n' % ('\n'.join(defs), '\n'.join(public)))
    with open(os.path.join(src, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    run('aapt', 'package', '-f', '-x', '-M', os.path.join(src, 'AndroidManifest.xml'),
        '-S', os.path.join(src, 'res'), '-F', apk)
    return apk


def library_r_classes(libs, symbols_file):
    final, arrays = {}, {}
    for line in open(symbols_file):
        m = re.match(r'int(\[\])? (\w+) (\w+) (.*)', line.strip())
        if m:
            (arrays if m.group(1) else final)[(m.group(2), m.group(3))] = m.group(4)
    src = os.path.join(work, 'r-src')
    shutil.rmtree(src, ignore_errors=True)
    packages = {}
    for package, _, r_txt in libs:
        if os.path.exists(r_txt):
            packages.setdefault(package, set()).update(
                tuple(l.split()[1:3]) for l in open(r_txt) if l.strip())
    for package, symbols in packages.items():
        types = {}
        for kind, name in sorted(symbols):
            if kind == 'styleable' and (kind, name) in arrays:
                body = arrays[(kind, name)].strip('{} ')
                types.setdefault(kind, []).append(f'public static final int[] {name} = {{ {body} }};')
            elif (kind, name) in final:
                types.setdefault(kind, []).append(f'public static final int {name} = {final[(kind, name)]};')
        code = [f'package {package};', 'public final class R {']
        for kind, fields in types.items():
            code.append(f'  public static final class {kind} {{')
            code.extend('    ' + f for f in fields)
            code.append('  }')
        code.append('}')
        path = os.path.join(src, package.replace('.', '/'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'w') as f:
            f.write('\n'.join(code) + '\n')
    files = glob.glob(os.path.join(src, '**/R.java'), recursive=True)
    run('javac', '-nowarn', '-d', os.path.join(target, 'classes'), *files)


def main():
    main_aars = unpack_classes()
    libs = unpack_res(main_aars)
    manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
    res = os.path.join(base, 'src/main/res')
    inputs = [manifest] + glob.glob(os.path.join(res, '**/*'), recursive=True)
    apk = os.path.join(target, 'resources.ap_')
    if os.path.exists(apk) and max(os.path.getmtime(p) for p in inputs) < os.path.getmtime(apk):
        return
    merged = os.path.join(work, 'res')
    merge([res] + [r for _, r, _ in libs], merged)
    extra = framework_extras()
    gen = os.path.join(work, 'gen')
    os.makedirs(gen, exist_ok=True)
    run('aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
        '-M', manifest, '-S', merged, '-I', FRAMEWORK, '-I', extra,
        '-J', gen, '--output-text-symbols', work, '-F', apk + '.tmp')
    library_r_classes(libs, os.path.join(work, 'R.txt'))
    os.replace(apk + '.tmp', apk)


main()
