#!/usr/bin/env python3
"""Android resource step of the Maven build (generate-sources).

Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts the classes of their
classes.jar files into target/classes (Maven's class paths hold that folder; it holds no AAR),
rewrites a copy of their
res folders into what Debian's aapt 1 accepts (see shared ANDROID-BUILD.md), then runs aapt on
the app's resources with them: R classes for com.velmeren, com.velmeren.isskit and every library
package, and the resource package that Robolectric reads through test_config.properties.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'

root = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
target = os.path.join(root, 'target')
aar_dir = os.path.join(target, 'aars')
res_out = os.path.join(target, 'aar-res')
gen_dir = os.path.join(target, 'generated-sources', 'r')


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK_RES], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/([\w.]+):', out))


def high_api_folder(name):
    m = re.search(r'-v(\d+)(-|$)', name)
    return m is not None and int(m.group(1)) >= 30


def fix_values(text, known):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>',
                  lambda m: m.group(0) if m.group(1) in known else '', text)

    def styleable(m):
        seen = set()
        lines = []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr\b[^>]*name="android:(\w+)"', line)
            if a:
                name = a.group(1)
                if name in seen:
                    continue
                seen.add(name)
                if name not in known:
                    line = re.sub(r'<attr\b[^>]*/>', '<attr name="android_%s" format="float|reference"/>' % name, line)
                else:
                    line = re.sub(r'\s+format="[^"]*"', '', line)
            lines.append(line)
        return '\n'.join(lines)

    return re.sub(r'<declare-styleable\b.*?</declare-styleable>', styleable, text, flags=re.S)


def fix_xml(text, known):
    text = re.sub(r'"@id/', '"@+id/', text)
    return re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known else '', text)


def prepare_library(aar, known):
    name = os.path.basename(aar)[:-4]
    unpacked = os.path.join(aar_dir, name)
    if not os.path.isdir(unpacked):
        zipfile.ZipFile(aar).extractall(unpacked)
    manifest = open(os.path.join(unpacked, 'AndroidManifest.xml'), encoding='utf-8').read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    res = os.path.join(unpacked, 'res')
    if not os.path.isdir(res):
        return unpacked, package, None
    files = {}
    for folder in sorted(os.listdir(res)):
        if high_api_folder(folder):
            continue
        for f in os.listdir(os.path.join(res, folder)):
            files[(folder, f)] = open(os.path.join(res, folder, f), 'rb').read()
    macros = {}
    for (folder, f), data in files.items():
        if folder.startswith('values') and f.endswith('.xml'):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', data.decode('utf-8')):
                macros[m.group(1)] = m.group(2)
    out = os.path.join(res_out, name)
    shutil.rmtree(out, ignore_errors=True)
    for (folder, f), data in files.items():
        os.makedirs(os.path.join(out, folder), exist_ok=True)
        if f.endswith('.xml'):
            text = data.decode('utf-8')
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            text = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], text)
            text = fix_values(text, known) if folder.startswith('values') else fix_xml(text, known)
            data = text.encode('utf-8')
        open(os.path.join(out, folder, f), 'wb').write(data)
    return unpacked, package, out if os.path.isdir(out) else None


def unpack_classes(unpacked_dirs):
    out = os.path.join(target, 'classes')
    for unpacked in unpacked_dirs:
        classes = os.path.join(unpacked, 'classes.jar')
        if os.path.exists(classes):
            with zipfile.ZipFile(classes) as z:
                z.extractall(out, [n for n in z.namelist() if not n.startswith('META-INF/')])


def main():
    known = framework_attrs()
    libraries = [prepare_library(os.path.join(aar_dir, f), known)
                 for f in sorted(os.listdir(aar_dir)) if f.endswith('.aar')]
    unpack_classes([unpacked for unpacked, _, _ in libraries])

    manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
    packages = ['com.velmeren.isskit'] + sorted({p for _, p, _ in libraries})
    shutil.rmtree(gen_dir, ignore_errors=True)
    os.makedirs(gen_dir)
    apk = os.path.join(target, 'resources.ap_')
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
               '-S', os.path.join(root, 'src', 'main', 'res')]
    for _, _, res in libraries:
        if res:
            command += ['-S', res]
    assets = os.path.join(root, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        command += ['-A', assets]
    command += ['-I', FRAMEWORK_RES, '-J', gen_dir, '--extra-packages', ':'.join(packages), '-F', apk]
    subprocess.run(command, check=True)

    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\n' % (apk, manifest))


if __name__ == '__main__':
    main()
