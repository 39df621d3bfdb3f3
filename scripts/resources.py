#!/usr/bin/env python3
"""Compiles the app's resources with Debian's aapt (v1), run by Maven in generate-sources.

Unpacks the AARs that Maven copied to target/aar (target/aar-test for test scope), puts their
classes on the class path, compiles src/main/res with their res/ into target/resources.ap_,
writes R.java for the app and for each library package, and the test_config.properties through
which Robolectric finds the apk.
"""
import glob
import os
import re
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")
APP_PACKAGE = "com.fenbetia.caloriescount"
R_DIR = os.path.join(T, "generated-sources/r")
APK = os.path.join(T, "resources.ap_")


def unpack(folder, classes):
    """Extracts each AAR once, its jars into classes; returns the extracted folders."""
    found = []
    for aar in sorted(glob.glob(os.path.join(T, folder, "*.aar"))):
        out = os.path.join(T, "aar-x", os.path.basename(aar)[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs/*.jar")):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as j:
                        # Kotlin finds top-level functions through META-INF/*.kotlin_module.
                        j.extractall(classes, [n for n in j.namelist()
                                               if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])
            fix_values(os.path.join(out, "res"))
        found.append(out)
    return found


def fix_values(res):
    """Rewrites the aapt2 syntax that aapt v1 rejects; drops folders for API 30 and up."""
    for d in glob.glob(os.path.join(res, "*")):
        if re.search(r"-v(3\d|[4-9]\d)\b", os.path.basename(d)):
            for f in glob.glob(os.path.join(d, "*")):
                os.remove(f)
            os.rmdir(d)
    for f in glob.glob(os.path.join(res, "values*/*.xml")):
        text = open(f, encoding="utf-8").read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
        new = re.sub(r'<dimen name="([^"]+)">([^<]*%p)</dimen>',
                     r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
        if new != text:
            open(f, "w", encoding="utf-8").write(new)


def package_of(folder):
    manifest = open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', manifest).group(1)


def aapt(res_dirs, *extra):
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors", "-M", MANIFEST,
           "-I", FRAMEWORK]
    for d in res_dirs:
        cmd += ["-S", d]
    subprocess.run(cmd + list(extra), check=True)


def write_library_r(symbols, libraries):
    """Writes each library's R with just the entries its own R.txt names, at the app's values."""
    lines = {}
    for line in open(symbols, encoding="utf-8"):
        kind, rtype, name = line.split()[:3]
        lines[(rtype, name)] = line.rstrip("\n")
    names = {}
    for lib in libraries:
        r_txt = os.path.join(lib, "R.txt")
        if os.path.exists(r_txt):
            for line in open(r_txt, encoding="utf-8"):
                parts = line.split()
                if len(parts) >= 3 and (parts[1], parts[2]) in lines:
                    names.setdefault(package_of(lib), set()).add((parts[1], parts[2]))
    for package, entries in names.items():
        types = {}
        for key in sorted(entries):
            types.setdefault(key[0], []).append(lines[key])
        body = []
        for rtype, entries in sorted(types.items()):
            body.append("  public static final class %s {" % rtype)
            for entry in entries:
                kind, _, name, value = entry.split(None, 3)
                body.append("    public static %s %s = %s;" % (kind, name, value.replace("{ ", "{").replace(" }", "}")
                                                          .replace(" ", "")))
            body.append("  }")
        out = os.path.join(R_DIR, package.replace(".", "/"), "R.java")
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, "w", encoding="utf-8") as f:
            f.write("package %s;\n\npublic final class R {\n%s\n}\n" % (package, "\n".join(body)))


def main():
    libraries = unpack("aar", os.path.join(T, "classes")) + unpack("aar-test", os.path.join(T, "test-classes"))
    res_dirs = [APP_RES] + [os.path.join(l, "res") for l in libraries if os.path.isdir(os.path.join(l, "res"))]

    # aapt v1 does not collect @+id/ ahead: declare every one, at the lowest priority.
    ids_res = os.path.join(T, "ids-res")
    ids = set()
    for d in res_dirs:
        for f in glob.glob(os.path.join(d, "*/*.xml")):
            ids.update(re.findall(r"@\+id/([\w.]+)", open(f, encoding="utf-8").read()))
    os.makedirs(os.path.join(ids_res, "values"), exist_ok=True)
    with open(os.path.join(ids_res, "values/ids.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n%s</resources>\n" % "".join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    public_file = os.path.join(ids_res, "values/public_types.xml")
    if os.path.exists(public_file):
        os.remove(public_file)

    # A first pass lists the resource types; each type the app's public.xml leaves unpinned gets
    # the next free type id, since aapt v1 aborts unless type 0x01 is attr or empty.
    symbols = os.path.join(T, "aapt-symbols")
    os.makedirs(symbols, exist_ok=True)
    app_public = os.path.join(APP_RES, "values/public.xml")
    plain = os.path.join(T, "app-res-plain")
    subprocess.run(["rm", "-rf", plain], check=True)
    subprocess.run(["cp", "-r", APP_RES, plain], check=True)
    os.remove(os.path.join(plain, "values/public.xml"))
    aapt([plain] + res_dirs[1:] + [ids_res], "-m", "-J", symbols, "--output-text-symbols", symbols)
    types = sorted({line.split()[1] for line in open(os.path.join(symbols, "R.txt"), encoding="utf-8")})
    pinned = dict(re.findall(r'<public type="(\w+)" name="[^"]+" id="0x7f(\w\w)',
                             open(app_public, encoding="utf-8").read()))
    used = {int(v, 16) for v in pinned.values()}
    free = (i for i in range(2, 256) if i not in used)
    with open(public_file, "w", encoding="utf-8") as f:
        f.write("<resources>\n")
        for rtype in types:
            if rtype != "styleable" and rtype not in pinned:
                name = next(l.split()[2] for l in open(os.path.join(symbols, "R.txt"), encoding="utf-8")
                            if l.split()[1] == rtype)
                f.write('  <public type="%s" name="%s" id="0x7f%02x0000"/>\n' % (rtype, name, next(free)))
        f.write("</resources>\n")

    subprocess.run(["rm", "-rf", R_DIR], check=True)
    os.makedirs(R_DIR, exist_ok=True)
    aapt(res_dirs + [ids_res], "-m", "-J", R_DIR, "-F", APK, "--output-text-symbols", symbols)
    write_library_r(os.path.join(symbols, "R.txt"), libraries)

    config = os.path.join(T, "test-classes/com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\nandroid_merged_resources=%s\nandroid_merged_assets=%s\n"
                "android_resource_apk=%s\nandroid_custom_package=%s\n"
                % (MANIFEST, APP_RES, os.path.join(ROOT, "src/main/assets"), APK, APP_PACKAGE))


if __name__ == "__main__":
    sys.exit(main())
