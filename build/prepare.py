#!/usr/bin/env python3
"""Prepares the build before javac and kotlinc run (Maven calls it in generate-sources).

1. target/app-src: links to every source file of src/main/java and stubs/ but those on build/excluded.txt;
   target/java-ref: links to the Java files on it, which kotlinc reads for their declarations only (the Kotlin
   files are merged helpers that use the whole tree).
2. target/classes: the classes of each AAR that Maven copied into target/aar-files, so that they are on the
   compile and test class paths; those of the AARs that only the tests use go to target/test-classes.
3. target/lib-res: copies of the AARs' res/, changed where Debian's aapt 1 (API 29 framework) can't read them.
4. aapt: R.java for the app and each library package (into target/app-src), and the resource APK that
   Robolectric loads; com/android/tools/test_config.properties tells Robolectric where they are.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
SRC = os.path.join(TARGET, "app-src")
JAVA_REF = os.path.join(TARGET, "java-ref")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "sound.effect.equalizer.musicplayer"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
RES = os.path.join(ROOT, "src/main/res")
ASSETS = os.path.join(ROOT, "src/main/assets")


def link_sources():
    excluded = set()
    with open(os.path.join(ROOT, "build/excluded.txt")) as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith("#"):
                excluded.add(line)
    shutil.rmtree(SRC, ignore_errors=True)
    shutil.rmtree(JAVA_REF, ignore_errors=True)
    for top in ("src/main/java", "stubs"):
        base = os.path.join(ROOT, top)
        for dirpath, _, files in os.walk(base):
            for name in files:
                if not name.endswith((".java", ".kt")):
                    continue
                path = os.path.join(dirpath, name)
                rel = os.path.relpath(path, ROOT)
                if rel in excluded and name.endswith(".kt"):
                    continue
                dest = os.path.join(JAVA_REF if rel in excluded else SRC, os.path.relpath(path, base))
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                os.symlink(path, dest)


def unpack_aars():
    """Unzips each AAR that Maven copied into target/aar-files to target/aars/NAME."""
    for aar in glob.glob(os.path.join(TARGET, "aar-files", "*.aar")):
        dest = os.path.join(TARGET, "aars", os.path.basename(aar)[:-4])
        if not os.path.isdir(dest):
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)


def unpack_test_aars():
    """The classes of AARs that only the tests use (androidx.test's monitor) go to target/test-classes."""
    out = os.path.join(TARGET, "test-classes")
    main = set(os.listdir(os.path.join(TARGET, "aar-files")))
    for aar in glob.glob(os.path.join(TARGET, "aar-files-test", "*.aar")):
        if os.path.basename(aar) not in main:
            with zipfile.ZipFile(aar) as z, zipfile.ZipFile(z.open("classes.jar")) as jar:
                jar.extractall(out, [n for n in jar.namelist() if n.endswith(".class")])


def aars():
    return sorted(d for d in glob.glob(os.path.join(TARGET, "aars", "*")) if os.path.isdir(d))


def unpack_classes():
    out = os.path.join(TARGET, "classes")
    os.makedirs(out, exist_ok=True)
    stamp = os.path.join(TARGET, "aars.classes.stamp")
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= max(os.path.getmtime(d) for d in aars()):
        return
    for d in aars():
        for jar in [os.path.join(d, "classes.jar")] + glob.glob(os.path.join(d, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(out, [n for n in z.namelist() if n.endswith(".class")])
    open(stamp, "w").close()


def framework_attrs():
    out = subprocess.run(["aapt", "d", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r" android:attr/(\w+):", out))


def fix_values(text, known):
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<dimen name=\"([^\"]+)\">(-?[\d.]+%)</dimen>",
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

    def styleable(m):
        seen, parts = set(), []
        for a in re.finditer(r"<attr\b[^>]*?(/>|>.*?</attr>)|[^<]+|<[^>]*>", m.group(2), re.S):
            s = a.group(0)
            n = re.match(r"<attr\s+[^>]*name=\"([^\"]+)\"", s)
            if n:
                name = n.group(1)
                if name in seen or (name.startswith("android:") and name[8:] not in known):
                    continue
                seen.add(name)
                if name.startswith("android:"):
                    s = re.sub(r"\s+format=\"[^\"]*\"", "", s)
            parts.append(s)
        return m.group(1) + "".join(parts) + m.group(3)

    text = re.sub(r"(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", styleable, text, flags=re.S)
    text = re.sub(r"<item name=\"android:(\w+)\">.*?</item>",
                  lambda m: m.group(0) if m.group(1) in known else "", text, flags=re.S)
    return text


def copy_library_res():
    """Copies each AAR's res/ into target/lib-res/NAME, as Debian's aapt can read it."""
    out = os.path.join(TARGET, "lib-res")
    stamp = os.path.join(TARGET, "lib-res.stamp")
    dirs = []
    for d in aars():
        res = os.path.join(d, "res")
        if os.path.isdir(res) and os.listdir(res):
            dirs.append((os.path.basename(d), res))
    result = [os.path.join(out, name) for name, _ in dirs]
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= max(os.path.getmtime(d) for d in aars()):
        return result
    shutil.rmtree(out, ignore_errors=True)
    known = framework_attrs()
    macros = {}
    for _, res in dirs:
        for path in glob.glob(os.path.join(res, "values*", "*.xml")):
            with open(path, encoding="utf-8") as f:
                for m in re.finditer(r"<macro name=\"([^\"]+)\">(.*?)</macro>", f.read(), re.S):
                    macros[m.group(1)] = m.group(2).strip()
    for name, res in dirs:
        for folder in os.listdir(res):
            v = re.search(r"-v(\d+)(-|$)", folder)
            if v and int(v.group(1)) >= 30:
                continue
            for file in os.listdir(os.path.join(res, folder)):
                src = os.path.join(res, folder, file)
                dest = os.path.join(out, name, folder, file)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                if not file.endswith(".xml"):
                    shutil.copyfile(src, dest)
                    continue
                with open(src, encoding="utf-8") as f:
                    text = f.read()
                text = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], text)
                text = re.sub(r"\s*<macro name=\"[^\"]+\">.*?</macro>", "", text, flags=re.S)
                if folder.startswith("values"):
                    text = fix_values(text, known)
                else:
                    text = text.replace('"@id/', '"@+id/')
                with open(dest, "w", encoding="utf-8") as f:
                    f.write(text)
    open(stamp, "w").close()
    return result


def library_packages():
    packages = []
    for d in aars():
        manifest = os.path.join(d, "AndroidManifest.xml")
        if os.path.isdir(os.path.join(d, "res")) and os.path.exists(manifest):
            with open(manifest, encoding="utf-8") as f:
                m = re.search(r"package=\"([^\"]+)\"", f.read())
            if m and m.group(1) != PACKAGE:
                packages.append(m.group(1))
    return sorted(set(packages))


def run_aapt(lib_res):
    apk = os.path.join(TARGET, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "--extra-packages", ":".join(library_packages()),
           "-I", FRAMEWORK, "-M", MANIFEST, "-J", SRC, "-F", apk]
    if os.path.isdir(RES):
        cmd += ["-S", RES]
    for d in lib_res:
        cmd += ["-S", d]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("aapt failed")
    props = os.path.join(TARGET, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(props), exist_ok=True)
    with open(props, "w") as f:
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_merged_assets=%s\n" % ASSETS)
        f.write("android_custom_package=%s\n" % PACKAGE)


# Attributes newer than API 29 that a library's styleable names and aapt 1 drops from it (see fix_values), with their
# framework ids. Their R fields are put back so that the library code that reads them runs (Robolectric's framework
# knows them; an older device just finds no value).
NEWER_FRAMEWORK_ATTRS = {"ColorStateListItem": {"lStar": 0x01010647}}


def add_newer_framework_attrs():
    for root, _, files in os.walk(SRC):
        if "R.java" not in files:
            continue
        path = os.path.join(root, "R.java")
        with open(path, encoding="utf-8") as f:
            text = f.read()
        for styleable, attrs in NEWER_FRAMEWORK_ATTRS.items():
            m = re.search(r"(public static final int\[\] %s\s*=\s*\{)([^}]*)(\};)" % styleable, text)
            if not m or ("%s_android_%s" % (styleable, next(iter(attrs)))) in text:
                continue
            old = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", m.group(2))]
            new = sorted(old + list(attrs.values()))
            text = text[:m.start()] + m.group(1) + ", ".join("0x%08x" % x for x in new) + m.group(3) + text[m.end():]
            text = re.sub(r"(public static final int %s_(\w+)\s*=\s*)(\d+);" % styleable,
                          lambda f: "%s%d;" % (f.group(1), new.index(old[int(f.group(3))])), text)
            fields = "".join("        public static final int %s_android_%s=%d;\n" % (styleable, a, new.index(i))
                             for a, i in attrs.items())
            text = re.sub(r"(\n\s*public static final int\[\] %s\s*=)" % styleable,
                          lambda f: "\n" + fields.rstrip("\n") + f.group(1), text, count=1)
        with open(path, "w", encoding="utf-8") as f:
            f.write(text)


if __name__ == "__main__":
    link_sources()
    unpack_aars()
    unpack_classes()
    unpack_test_aars()
    run_aapt(copy_library_res())
    add_newer_framework_attrs()
