#!/usr/bin/env python3
"""Builds the app's resource package with Debian's aapt (v1).

Unpacks each AAR, puts its classes into target/classes (so javac and the tests see them), copies its res/ into target/, mending what aapt v1 cannot read; writes a public.xml
that pins the ids of the committed R.java files to every resource the app defines; runs aapt, which
makes R.java for the app and for every library package and the resource APK that Robolectric reads.
Usage: build_resources.py BASEDIR TARGETDIR"""
import os, re, shutil, subprocess, sys, zipfile

base, target = sys.argv[1], sys.argv[2]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_RES = os.path.join(base, "src/main/res")
COMMITTED_R = [os.path.join(base, "src/main/java/com/lanrevik/absoluteguitar/R.java"),
               os.path.join(base, "src/main/java/com/android/billingclient/R.java")]


def mend_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    return text, macros


def mend_common(text):
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', text)
    text = re.sub(r'\s*android:lStar="[^"]*"', '', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    return text


def copy_library_res(src, dst):
    macros = {}
    files = []
    for d in sorted(os.listdir(src)):
        m = re.search(r'-v(\d+)', d)
        if m and int(m.group(1)) >= 31:
            continue
        for f in sorted(os.listdir(os.path.join(src, d))):
            files.append((d, f))
    texts = {}
    for d, f in files:
        p = os.path.join(src, d, f)
        if f.endswith(".xml"):
            with open(p, encoding="utf-8") as fh:
                t = fh.read()
            if d.startswith("values"):
                t, found = mend_values(t)
                macros.update(found)
            t = mend_common(t)
            if d.startswith("layout"):
                t = re.sub(r'"@id/', '"@+id/', t)
            texts[(d, f)] = t
    for d, f in files:
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        out = os.path.join(dst, d, f)
        if (d, f) in texts:
            t = texts[(d, f)]
            for _ in range(3):
                t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), t)
            with open(out, "w", encoding="utf-8") as fh:
                fh.write(t)
        else:
            shutil.copyfile(os.path.join(src, d, f), out)


def defined_app_resources(res):
    names = set()
    for d in os.listdir(res):
        rtype = d.split("-")[0]
        for f in os.listdir(os.path.join(res, d)):
            p = os.path.join(res, d, f)
            if rtype != "values":
                names.add((rtype, f.split(".")[0]))
            if f.endswith(".xml"):
                with open(p, encoding="utf-8") as fh:
                    t = fh.read()
                names.update(("id", n) for n in re.findall(r'@\+id/([A-Za-z0-9_]+)', t))
                if rtype == "values":
                    for tag, n in re.findall(r'<(string|color|dimen|style|bool|integer|string-array|integer-array|array|attr|declare-styleable)\s+name="([^"]+)"', t):
                        kind = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                        names.add((kind, n.replace(".", "_")))
                    for kind, n in re.findall(r'<item\s+type="([a-z]+)"\s+name="([^"]+)"', t):
                        names.add((kind, n))
    return names


def public_xml(defined, library_defined):
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for path in COMMITTED_R:
        rtype = None
        for line in open(path, encoding="utf-8"):
            m = re.search(r'class (\w+)', line)
            if m and "static final class" in line:
                rtype = m.group(1)
            m = re.search(r'public static int (\w+) = (\d+);', line)
            # aapt v1 needs attr as the first type (0x7f01), where R.java has anim: those two types keep aapt's ids
            if m and rtype not in (None, "styleable", "attr", "anim"):
                key = (rtype, m.group(1))
                if key in defined or (path.endswith("billingclient/R.java") and key in library_defined):
                    lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (rtype, m.group(1), int(m.group(2))))
    lines.append("</resources>")
    return "\n".join(lines) + "\n"


aars = os.path.join(target, "aars")
classes = os.path.join(target, "classes")
for f in sorted(os.listdir(os.path.join(target, "aar-files"))):
    dst = os.path.join(aars, f[:-4])
    if not os.path.isdir(dst):
        with zipfile.ZipFile(os.path.join(target, "aar-files", f)) as z:
            z.extractall(dst)
        for jar in ["classes.jar"] + [os.path.join("libs", j) for j in os.listdir(os.path.join(dst, "libs"))] if os.path.isdir(os.path.join(dst, "libs")) else ["classes.jar"]:
            if os.path.exists(os.path.join(dst, jar)):
                with zipfile.ZipFile(os.path.join(dst, jar)) as z:
                    z.extractall(classes)
libres, packages, library_defined = [], [], set()
for name in sorted(os.listdir(aars)):
    src = os.path.join(aars, name, "res")
    with open(os.path.join(aars, name, "AndroidManifest.xml"), encoding="utf-8") as fh:
        packages.append(re.search(r'package="([^"]+)"', fh.read()).group(1))
    if os.path.isdir(src) and os.listdir(src):
        dst = os.path.join(target, "res-libs", name)
        shutil.rmtree(dst, ignore_errors=True)
        copy_library_res(src, dst)
        libres.append(dst)
        library_defined |= defined_app_resources(dst)

app = os.path.join(target, "res-app")
shutil.rmtree(app, ignore_errors=True)
shutil.copytree(APP_RES, app)
defined = defined_app_resources(app)
with open(os.path.join(app, "values", "public.xml"), "w", encoding="utf-8") as fh:
    fh.write(public_xml(defined, library_defined))

gen = os.path.join(target, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen,
       "-M", os.path.join(base, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
       "-F", os.path.join(target, "app-resources.apk"),
       "--extra-packages", ":".join(sorted(set(packages)))]
assets = os.path.join(base, "src/main/assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
cmd += ["-S", app]
for d in libres:
    cmd += ["-S", d]
subprocess.run(cmd, check=True)

# aapt v1 does not know android:lStar (API 31), so it was dropped from the libraries' styleables above;
# androidx reads R.styleable.ColorStateListItem_android_lStar, so it goes back into every generated R
# (in attribute id order, with the indices that follow it renumbered).
LSTAR = 0x0101064b
for root, _, files in os.walk(gen):
    for f in files:
        path = os.path.join(root, f)
        with open(path, encoding="utf-8") as fh:
            text = fh.read()
        m = re.search(r'public static final int\[\] ColorStateListItem = \{([^}]*)\};', text)
        if not m:
            continue
        ids = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', m.group(1))]
        pos = sum(1 for v in ids if v < LSTAR)
        ids.insert(pos, LSTAR)
        text = text.replace(m.group(0), "public static final int[] ColorStateListItem = {%s};" % ", ".join("0x%08x" % v for v in ids))
        def shift(fm):
            index = int(fm.group(2))
            return fm.group(1) + str(index + 1 if index >= pos else index) + ";"
        text = re.sub(r'(public static final int ColorStateListItem_\w+\s*=\s*)(\d+);', shift, text)
        text = text.replace("public static final int[] ColorStateListItem = {",
                            "public static final int ColorStateListItem_android_lStar = %d;\n        public static final int[] ColorStateListItem = {" % pos, 1)
        with open(path, "w", encoding="utf-8") as fh:
            fh.write(text)
