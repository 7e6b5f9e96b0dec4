#!/usr/bin/env python3
"""Pins every resource under src/main/res to the id the given R.java holds.

The compiled R is the first commit's com/ralreren/im/R.java, so aapt must give each
resource that file's id. Run before aapt (the pom does): it writes
values/public.xml (one <public> per resource found) and values/ids.xml (each
@+id used in a layout).
"""
import os, re, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, "src/main/res")
R_JAVA = os.path.join(ROOT, "src/main/java/com/ralreren/im/R.java")
GENERATED = ("public.xml", "ids.xml")
VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
               "string-array": "array", "integer-array": "array", "array": "array",
               "bool": "bool", "integer": "integer", "attr": "attr", "drawable": "drawable"}


def read_r():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
        if m and kind != "styleable":
            ids.setdefault(kind, {})[m.group(1)] = m.group(2)
    return ids


def found():
    res, layout_ids = set(), set()
    for d in sorted(os.listdir(RES)):
        kind = d.split("-")[0]
        for f in sorted(os.listdir(os.path.join(RES, d))):
            path = os.path.join(RES, d, f)
            text = open(path, encoding="utf-8", errors="ignore").read() if f.endswith(".xml") else ""
            layout_ids.update(re.findall(r'"@\+id/(\w+)"', text))
            if kind != "values":
                res.add((kind, f.split(".")[0]))
            elif f not in GENERATED:
                for tag, attrs in re.findall(r"<([\w-]+)((?:\s+[\w:]+=\"[^\"]*\")*)\s*/?>", text):
                    name = re.search(r'\bname="([^"]+)"', attrs)
                    if not name:
                        continue
                    kind_of = VALUE_TYPES.get(tag)
                    if tag == "item":
                        t = re.search(r'\btype="(\w+)"', attrs)
                        kind_of = t.group(1) if t else None
                    if kind_of:
                        res.add((kind_of, name.group(1)))
    return res, layout_ids


def write(path, body):
    text = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + body + "</resources>\n"
    if os.path.exists(path) and open(path, encoding="utf-8").read() == text:
        return
    tmp = path + ".tmp%d" % os.getpid()
    with open(tmp, "w", encoding="utf-8") as f:
        f.write(text)
    os.replace(tmp, path)


def main():
    r = read_r()
    res, layout_ids = found()
    out_ids = sorted(i for i in layout_ids if i in r.get("id", {}))
    res.update(("id", i) for i in out_ids)
    lines, missing = [], []
    for kind, name in sorted(res):
        key = name.replace(".", "_")
        if key in r.get(kind, {}):
            lines.append(f'    <public type="{kind}" name="{name}" id="{r[kind][key]}"/>')
        else:
            missing.append(f"{kind}/{name}")
            # one R lacks goes after R's last id of its type, so it shares none of R's ids
            top = max((int(v, 16) for k, v in r.get(kind, {}).items()), default=None)
            if top is not None:
                r[kind][key] = hex(top + 1)
                lines.append(f'    <public type="{kind}" name="{name}" id="{r[kind][key]}"/>')
    values = os.path.join(RES, "values")
    os.makedirs(values, exist_ok=True)
    write(os.path.join(values, "public.xml"), "\n".join(lines) + "\n")
    write(os.path.join(values, "ids.xml"), "".join(f'    <item type="id" name="{i}"/>\n' for i in out_ids))
    if missing:
        print("not in R (no pinned id): " + ", ".join(missing), file=sys.stderr)


if __name__ == "__main__":
    main()
