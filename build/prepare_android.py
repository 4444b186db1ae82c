#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (Maven puts no AAR on a class path).

Unzips each AAR that copy-dependencies left in target/aar, puts its classes.jar into
target/classes (the test AARs into target/test-classes), runs aapt once to make R for the app
and every library, and writes the test_config.properties that Robolectric reads.
Argument: the framework-res.apk that aapt compiles against.
"""
import os, re, subprocess, sys, zipfile

framework = sys.argv[1]
target = os.path.abspath("target")
res_dirs, packages = [], []

for kind, classes in (("main", "classes"), ("test", "test-classes")):
    folder = os.path.join(target, "aar", kind)
    for aar in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        out = os.path.join(target, "aar", "unpacked", aar[:-4])
        with zipfile.ZipFile(os.path.join(folder, aar)) as z:
            z.extractall(out)
        jar = os.path.join(out, "classes.jar")
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(os.path.join(target, classes))
        if kind == "main":
            with open(os.path.join(out, "AndroidManifest.xml")) as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
            if os.path.isdir(os.path.join(out, "res")):
                res_dirs.append(os.path.join(out, "res"))

generated = os.path.join(target, "generated-sources", "r")
os.makedirs(generated, exist_ok=True)
os.makedirs(os.path.join(target, "assets"), exist_ok=True)
apk = os.path.join(target, "resources.ap_")
command = ["aapt", "package", "-f", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-I", framework, "-S", "src/main/res"]
for res in res_dirs:
    command += ["-S", res]
command += ["-m", "-J", generated, "--extra-packages", ":".join(packages), "-F", apk]
subprocess.run(command, check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\n" % apk)
    f.write("android_merged_manifest=%s\n" % os.path.abspath("src/main/AndroidManifest.xml"))
    f.write("android_merged_assets=%s\n" % os.path.join(target, "assets"))
    f.write("android_custom_package=com.valrifen.uh_pf\n")
