"""Links the app's and the AARs' resources with Debian's aapt and puts the AARs' classes on the
class path. Run by Maven (generate-sources) with the local repository as its argument."""
import glob, os, re, subprocess, sys, zipfile

repo = sys.argv[1]
T = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_ALL = f"{repo}/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar"


def extract_classes(aar, into):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                path = f"{T}/jars/{os.path.basename(aar)}-{os.path.basename(name)}"
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, "wb") as f:
                    f.write(z.read(name))
                zipfile.ZipFile(path).extractall(into)


def unpack(aar):
    """Extracts an AAR's res/ and returns (its manifest package, its res dir or None)."""
    out = f"{T}/aar-res/{os.path.basename(aar)}"
    with zipfile.ZipFile(aar) as z:
        manifest = z.read("AndroidManifest.xml").decode()
        z.extractall(out, [n for n in z.namelist() if n.startswith("res/")])
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    return package, (f"{out}/res" if os.path.isdir(f"{out}/res") else None)


def rewrite(res):
    """Rewrites the library resource syntax that aapt 1 rejects."""
    macros = {}
    texts = {path: open(path, encoding="utf-8").read() for path in glob.glob(f"{res}/*/*.xml")}
    for text in texts.values():
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[name] = value.strip()
    for path, text in texts.items():
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        new = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], new)
        if "/values" in path:
            new = re.sub(r"<id name=(\"[^\"]+\")\s*(/>|></id>)", r'<item type="id" name=\1/>', new)
            new = re.sub(r'<attr (?:format="[^"]+" )?name="(android:[^"]+)"(?: format="[^"]+")?', r'<attr name="\1"', new)
            new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                         r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
        else:
            new = re.sub(r'"@id/', '"@+id/', new)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def newer_framework():
    """Packages the android.R names newer than framework-res.apk (API 29), at their real ids."""
    have = set(re.findall(r"android:(\w+/\w+):", subprocess.run(
        ["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout))
    values, public = [], []
    for kind in ("attr", "color"):
        out = subprocess.run(["javap", "-constants", "-classpath", ANDROID_ALL, f"android.R${kind}"],
                             capture_output=True, text=True, check=True).stdout
        for name, value in re.findall(r"int (\w+) = (-?\d+);", out):
            if f"{kind}/{name}" not in have:
                values.append(f'<attr name="{name}" format="float"/>' if kind == "attr"
                              else f'<color name="{name}">#000000</color>')
                public.append(f'<public type="{kind}" name="{name}" id="0x{int(value) & 0xffffffff:08x}"/>')
    res = f"{T}/framework-new/res/values"
    os.makedirs(res, exist_ok=True)
    open(f"{res}/values.xml", "w").write("<resources>\n" + "\n".join(values + public) + "\n</resources>\n")
    open(f"{T}/framework-new/AndroidManifest.xml", "w").write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    subprocess.run(["aapt", "package", "-f", "-x", "-M", f"{T}/framework-new/AndroidManifest.xml",
                    "-S", f"{T}/framework-new/res", "-F", f"{T}/framework-new.apk"],
                   check=True, stderr=subprocess.DEVNULL)
    return f"{T}/framework-new.apk"


def app_public_ids():
    """Writes a public.xml that fixes every id the hand-written R.java gives."""
    source = open("src/main/java/com/calnerix/R.java", encoding="utf-8").read()
    lines = []
    for kind, body in re.findall(r"static final class (\w+) \{(.*?)\n    \}", source, re.S):
        for name, value in re.findall(r"int (\w+) = (0x[0-9a-f]+);", body):
            if kind == "style":
                name = name.replace("_", ".")
            if kind == "id":
                lines.append(f'<item type="id" name="{name}"/>')
            lines.append(f'<public type="{kind}" name="{name}" id="{value}"/>')
    os.makedirs(f"{T}/public-res/values", exist_ok=True)
    open(f"{T}/public-res/values/public.xml", "w").write(
        "<resources>\n" + "\n".join(lines) + "\n</resources>\n")
    return f"{T}/public-res"


main_aars = sorted(glob.glob(f"{T}/aar/main/*.aar"))
main_names = {os.path.basename(a) for a in main_aars}
for aar in sorted(glob.glob(f"{T}/aar/test/*.aar")):
    if os.path.basename(aar) not in main_names:
        extract_classes(aar, f"{T}/test-classes")
packages, res_dirs = [], []
for aar in main_aars:
    extract_classes(aar, f"{T}/classes")
    package, res = unpack(aar)
    packages.append(package)
    if res:
        rewrite(res)
        res_dirs.append(res)

command = ["aapt", "package", "-f", "--auto-add-overlay", "--no-crunch", "--non-constant-id",
           "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-I", newer_framework(),
           "-S", "src/main/res", "-S", app_public_ids()]
for res in res_dirs:
    command += ["-S", res]
os.makedirs(f"{T}/generated-sources/r", exist_ok=True)
command += ["-m", "-J", f"{T}/generated-sources/r", "--custom-package", packages[0],
            "--extra-packages", ":".join(sorted(set(packages[1:]) - {packages[0]})),
            "-F", f"{T}/resources.ap_"]
result = subprocess.run(command, capture_output=True, text=True)
errors = [l for l in result.stderr.splitlines() if "entry index beyond" not in l]
if result.returncode != 0:
    sys.exit("\n".join(errors))

base = os.path.abspath(".")
os.makedirs(f"{T}/test-classes/com/android/tools", exist_ok=True)
open(f"{T}/test-classes/com/android/tools/test_config.properties", "w").write(
    f"android_merged_manifest={base}/src/main/AndroidManifest.xml\n"
    f"android_resource_apk={base}/{T}/resources.ap_\n"
    f"android_merged_assets={base}/src/main/assets\n"
    "android_custom_package=com.calnerix\n")
