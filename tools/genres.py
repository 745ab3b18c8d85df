#!/usr/bin/env python3
"""Writes the placeholder resources that the sources name and src/main/res lacks.

Run from the project's root after `mvn generate-sources` (it reads the AARs' attrs under target/aar);
with --refresh it first removes what it wrote before.
It scans src/main/java for R.<type>.<name>, and writes into src/main/res/…/generated*.xml and
plain files what no resource file there defines yet. A layout holds just the views that the code
looks up, typed as the code casts them; a control that the code listens to but never gives a text
shows a word from its name. Hand-written resources are never overwritten.
"""
import glob, os, re, struct, zlib, hashlib, sys

SRC = 'src/main/java'
RES = 'src/main/res'
REF = re.compile(r'(?<![\w])(?:(?:[a-z][\w]*\.)+)?R\.(id|string|layout|drawable|color|styleable|menu|style|dimen|anim|mipmap|attr|array|raw|xml|integer|bool)\.(\w+)')

FRAMEWORK = {'View', 'TextView', 'ImageView', 'Button', 'EditText', 'LinearLayout', 'FrameLayout',
             'RelativeLayout', 'ListView', 'ScrollView', 'ProgressBar', 'CheckBox', 'WebView', 'GridView',
             'RadioButton', 'RadioGroup', 'Switch', 'SeekBar', 'RatingBar', 'Spinner', 'HorizontalScrollView',
             'ImageButton', 'TableLayout', 'VideoView', 'SurfaceView', 'TextureView', 'ViewFlipper',
             'ExpandableListView', 'CheckedTextView', 'ViewStub', 'CompoundButton', 'ToggleButton',
             'AutoCompleteTextView', 'GridLayout', 'ViewAnimator', 'TextSwitcher', 'ImageSwitcher', 'Chronometer',
             'NumberPicker', 'DatePicker', 'TimePicker', 'CalendarView', 'AbsListView', 'AdapterView', 'ViewGroup',
             'MultiAutoCompleteTextView', 'SearchView', 'Toolbar', 'TableRow', 'Space', 'HorizontalScrollView'}
TEXTUAL = {'TextView', 'Button', 'CheckBox', 'RadioButton', 'Switch', 'SwitchCompat', 'ToggleButton',
           'CheckedTextView', 'AppCompatTextView', 'AppCompatButton', 'AppCompatCheckBox', 'AppCompatRadioButton'}
ABSTRACT = {'ViewGroup': 'FrameLayout', 'AbsListView': 'ListView', 'AdapterView': 'ListView',
            'CompoundButton': 'CheckBox'}
BIG = {'ViewPager', 'RecyclerView', 'ListView', 'WebView', 'GridView', 'ScrollView', 'NestedScrollView',
       'SwipeRefreshLayout', 'EasyRecyclerView', 'SmartRefreshLayout', 'ExpandableListView', 'DrawerLayout',
       'CoordinatorLayout', 'X5WebView', 'VideoEnabledWebView'}


def read_all():
    files = {}
    for path in glob.glob(SRC + '/**/*.java', recursive=True) + glob.glob(SRC + '/**/*.kt', recursive=True):
        with open(path, encoding='utf-8', errors='replace') as fh:
            files[path] = fh.read()
    return files


def defined():
    """Names already defined under src/main/res, by type."""
    have = {}
    for path in glob.glob(RES + '/**/*', recursive=True):
        if os.path.isdir(path):
            continue
        folder = os.path.basename(os.path.dirname(path)).split('-')[0]
        name = os.path.splitext(os.path.basename(path))[0].split('.')[0]
        if folder == 'values':
            text = open(path, encoding='utf-8').read()
            for tag, n in re.findall(r'<(string|color|dimen|style|declare-styleable|attr|integer|bool|string-array|array|item type="\w+")\s+name="([\w.]+)"', text):
                t = {'declare-styleable': 'styleable', 'string-array': 'array'}.get(tag, tag)
                if t.startswith('item'):
                    t = re.search(r'type="(\w+)"', t).group(1)
                have.setdefault(t, set()).add(n.replace('.', '_'))
            for n in re.findall(r'@\+id/(\w+)', text):
                have.setdefault('id', set()).add(n)
        else:
            have.setdefault(folder, set()).add(name)
            if path.endswith('.xml'):
                for n in re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()):
                    have.setdefault('id', set()).add(n)
    return have


# the view-type parts of an id (tv_more, ll_more, btn_left...), which a word leaves out
KINDS = {'tv', 'iv', 'll', 'fl', 'rl', 'cl', 'btn', 'bt', 'ib', 'stv', 'ctv', 'sv', 'sc', 'cb', 'rb', 'rg',
         'vg', 'et', 'rv', 'lv', 'gv', 'pb', 'sb', 'vp', 'wv'}


def words(name):
    parts = [w for w in name.split('_') if w]
    return ' '.join([w for w in parts if w.lower() not in KINDS] or parts).capitalize() or name


def shade(name):
    h = hashlib.md5(name.encode()).digest()
    return h[0], h[1], h[2]


def color_for(name):
    n = name.lower()
    table = [('transparent', '#00000000'), ('white', '#FFFFFF'), ('black', '#000000'), ('red', '#E53935'),
             ('green', '#43A047'), ('blue', '#1E88E5'), ('orange', '#FB8C00'), ('yellow', '#FDD835'),
             ('gray', '#9E9E9E'), ('grey', '#9E9E9E'), ('divider', '#E0E0E0'), ('line', '#E0E0E0'),
             ('text', '#333333'), ('bg', '#F5F5F5'), ('background', '#F5F5F5'), ('primary', '#1E88E5'),
             ('accent', '#FB8C00'), ('main', '#1E88E5'), ('theme', '#1E88E5')]
    for key, value in table:
        if key in n:
            return value
    r, g, b = shade(name)
    return '#%02X%02X%02X' % (r // 2, g // 2, b // 2)


def dimen_for(name):
    m = re.search(r'(\d+)', name)
    value = m.group(1) if m else '8'
    return value + ('sp' if 'sp' in name.split('_') or 'text' in name or 'font' in name else 'dp')


def png(path, rgb, size=24):
    raw = b''.join(b'\x00' + bytes(rgb) * size for _ in range(size))
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0)) \
        + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as fh:
        fh.write(data)


def class_index(files):
    """Simple class name -> (full name, superclass simple name, has a (Context, AttributeSet) constructor)."""
    index = {}
    for path, text in files.items():
        pkg = re.search(r'^package\s+([\w.]+)', text, re.M)
        pkg = pkg.group(1) if pkg else ''
        for m in re.finditer(r'\bclass\s+(\w+)[^{]*?(?:extends\s+([\w.]+)|:\s*([\w.]+)\s*\()', text):
            name, sup = m.group(1), (m.group(2) or m.group(3) or '').split('.')[-1]
            index.setdefault(name, (pkg + '.' + name, sup, 'AttributeSet' in text, path))
    return index


def resolve(simple, text, index, built):
    """The XML tag for a view class named `simple` in a file with `text`, or None."""
    simple = simple.split('<')[0]
    seen = set()
    while simple and simple not in seen:
        seen.add(simple)
        if simple in FRAMEWORK:
            return ABSTRACT.get(simple, simple)
        m = re.search(r'^import\s+([\w.]+\.' + re.escape(simple) + r')\s*;?\s*$', text, re.M)
        full = m.group(1) if m else None
        if full and full.startswith('android.support.'):
            return full
        if full and full.startswith('android.'):
            return simple
        entry = index.get(simple)
        if entry and entry[3] in built and entry[2]:
            return entry[0]
        if entry:
            simple = entry[1]
            text = open(entry[3], encoding='utf-8', errors='replace').read() if os.path.exists(entry[3]) else ''
            continue
        return None
    return None


def id_types(text):
    types = {}
    for m in re.finditer(r'\(\s*([\w.]+)\s*\)\s*[\w.()\[\]]*?(?:findViewById|getView|\$|findView)\s*\(\s*(?:[\w.]*R\.id\.)(\w+)', text):
        types.setdefault(m.group(2), m.group(1).split('.')[-1])
    for m in re.finditer(r'findViewById\s*<\s*([\w.]+)\s*>\s*\(\s*[\w.]*R\.id\.(\w+)', text):
        types.setdefault(m.group(2), m.group(1).split('.')[-1])
    for m in re.finditer(r'findViewById\s*\(\s*[\w.]*R\.id\.(\w+)\s*\)\s*as\??\s*([\w.]+)', text):
        types.setdefault(m.group(1), m.group(2).split('.')[-1])
    for m in re.finditer(r'(?:val|var)\s+\w+\s*:\s*([\w.]+)\??\s*=\s*[\w.!?]*findViewById\s*\(\s*[\w.]*R\.id\.(\w+)', text):
        types.setdefault(m.group(2), m.group(1).split('.')[-1])
    for m in re.finditer(r'(\w+)\s*=\s*[\w.()!?]*?(?:findViewById|\$|getView)\s*\(\s*[\w.]*R\.id\.(\w+)\s*\)', text):
        var, rid = m.group(1), m.group(2)
        d = re.search(r'\b([A-Z][\w.]*)(?:<[^>]*>)?\s+' + var + r'\s*[;=,)]', text) or \
            re.search(r'(?:val|var)\s+' + var + r'\s*:\s*([A-Z][\w.]*)', text)
        if d:
            types.setdefault(rid, d.group(1).split('.')[-1])
    for m in re.finditer(r'\.(?:replace|add)\s*\(\s*[\w.]*R\.id\.(\w+)', text):
        types.setdefault(m.group(1), 'FrameLayout')
    return types


def tapped_untexted(text, rid):
    """Whether the code listens for taps on the view `rid` but never sets its text."""
    ref = r'(?:findViewById|\$|getView)(?:<[\w.]+>)?\s*\(\s*[\w.]*R\.id\.%s\s*\)' % rid
    names = re.findall(r'(\w+)\s*=\s*(?:\(\s*[\w.]+\s*\)\s*)?[\w.()!?]*?' + ref, text)
    ref = '(?:' + '|'.join([ref + r'(?:\s*as\??\s*[\w.]+\))?'] + [r'\b%s\b' % v for v in names]) + r')\s*[?!]*\.\s*'
    return bool(re.search(ref + r'setOn(?:Click|CheckedChange|LinkClick)Listener\b', text)) and \
        not re.search(ref + r'(?:setText\b|append\b|text\s*=[^=])', text)


def word_attrs(rid, tag, index):
    """A word from the view's name for a control that the code never gives one: its text, or the
    string attributes that a custom view of the project reads."""
    entry = index.get(tag.split('.')[-1])
    source = open(entry[3], encoding='utf-8', errors='replace').read() if entry and '.' in tag else ''
    attrs = re.findall(r'getString\s*\(\s*[\w.]*R\.styleable\.%s_(\w+)' % tag.split('.')[-1], source)
    if attrs:
        return [(re.sub('^(android_|)', lambda m: 'android:' if m.group(1) else 'app:', a), '%s_%s' % (rid, a.split('_')[-1]))
                for a in attrs]
    simple, seen = tag.split('.')[-1], set()
    while simple in index and simple not in seen and simple not in TEXTUAL:
        seen.add(simple)
        simple = index[simple][1]
    return [('android:text', rid)] if simple in TEXTUAL else []


def layout_xml(views, full_height, words_of=None):
    words_of = words_of or {}
    out = ['<?xml version="1.0" encoding="utf-8"?>', MARK,
           '<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"',
           '    android:layout_width="match_parent"',
           '    android:layout_height="%s"' % ('match_parent' if full_height else 'wrap_content'),
           '    android:orientation="vertical">']
    for rid, tag in views:
        short = tag.split('.')[-1]
        big = short in BIG or (tag == 'FrameLayout' and 'container' in rid)
        out.append('    <%s' % tag)
        out.append('        android:id="@+id/%s"' % rid)
        out.append('        android:layout_width="match_parent"')
        if big and full_height:
            out.append('        android:layout_height="0dp"')
            out.append('        android:layout_weight="1"')
        else:
            out.append('        android:layout_height="wrap_content"')
        if short == 'ViewStub':
            out.append('        android:layout="@layout/view_stub_empty"')
        for attr, name in words_of.get(rid, []):
            out.append('        %s="@string/%s"' % (attr, name))
        out.append('        />')
    out.append('</LinearLayout>')
    if any(a.startswith('app:') for ws in words_of.values() for a, _ in ws):
        out[2] += '\n    xmlns:app="http://schemas.android.com/apk/res-auto"'
    return '\n'.join(out) + '\n'


MARK = '<!-- placeholder written by tools/genres.py: the views the code looks up -->'


def refresh():
    """Removes what this script wrote, so that it can write it again from the current sources."""
    for path in glob.glob(RES + '/layout/*.xml') + glob.glob(RES + '/menu/*.xml') + glob.glob(RES + '/values/generated*.xml'):
        text = open(path, encoding='utf-8').read()
        if MARK in text or '/values/generated' in path or (path.startswith(RES + '/menu/') and MENU_MARK in text):
            os.remove(path)


MENU_MARK = '<!-- placeholder written by tools/genres.py: the items the code handles -->'


def main():
    if '--refresh' in sys.argv:
        refresh()
    files = read_all()
    built = set(files)
    if os.path.exists('build-excludes.txt'):
        for line in open('build-excludes.txt'):
            line = line.strip()
            if line:
                built.discard(os.path.join(SRC, line))
    refs = {}
    users = {}
    for path, text in files.items():
        for m in REF.finditer(text):
            if m.group(0).startswith('android.R'):
                continue
            refs.setdefault(m.group(1), set()).add(m.group(2))
            users.setdefault((m.group(1), m.group(2)), set()).add(path)
    have = defined()
    index = class_index(files)
    missing = {t: sorted(n for n in names if n not in have.get(t, set())) for t, names in refs.items()}

    values = []
    for n in missing.get('string', []):
        values.append('    <string name="%s">%s</string>' % (n, words(n)))
    for n in missing.get('color', []):
        values.append('    <color name="%s">%s</color>' % (n, color_for(n)))
    for n in missing.get('dimen', []):
        values.append('    <dimen name="%s">%s</dimen>' % (n, dimen_for(n)))
    for n in missing.get('integer', []):
        values.append('    <integer name="%s">1</integer>' % n)
    for n in missing.get('bool', []):
        values.append('    <bool name="%s">false</bool>' % n)
    for n in missing.get('array', []):
        values.append('    <string-array name="%s"><item>%s</item></string-array>' % (n, words(n)))
    for n in missing.get('style', []):
        parent = 'Theme.AppCompat.Light.Dialog' if 'dialog' in n.lower() else (
            'Theme.AppCompat.Light.NoActionBar' if 'theme' in n.lower() or 'activity' in n.lower() else '')
        values.append('    <style name="%s"%s />' % (n, ' parent="%s"' % parent if parent else ''))
    for n in missing.get('attr', []):
        values.append('    <attr name="%s" format="reference|color|dimension|string|integer|boolean|float" />' % n)
    # ids: every R.id that no layout will define
    layout_ids = set()
    # styleables
    aar_attrs = set()
    for path in glob.glob('target/aar/**/res/values*/*.xml', recursive=True):
        aar_attrs.update(re.findall(r'<attr name="(\w+)"', open(path, encoding='utf-8', errors='replace').read()))
    groups = [n for n in refs.get('styleable', set()) if not any(o != n and n.startswith(o + '_') for o in refs.get('styleable', set()))]
    attr_format = {}
    own_attrs = {}
    alltext = '\n'.join(files.values())
    for n in sorted(refs.get('styleable', set())):
        grp = max((g for g in groups if n.startswith(g + '_')), key=len, default=None)
        if grp is None:
            continue
        attr = n[len(grp) + 1:]
        call = re.search(r'\.(get\w+)\s*\(\s*[\w.]*R\.styleable\.' + n + r'\b', alltext)
        fmt = 'reference|color|dimension|string|integer|boolean|float|enum'
        if call:
            c = call.group(1)
            fmt = ('color|reference' if 'Color' in c else 'dimension|reference' if 'Dimen' in c or 'Layout' in c
                   else 'boolean' if 'Boolean' in c else 'integer' if 'Int' in c else 'float' if 'Float' in c
                   else 'string|reference' if 'String' in c or 'Text' in c else 'reference')
        own_attrs.setdefault(grp, []).append(attr)
        if not attr.startswith('android_') and attr not in aar_attrs:
            attr_format[attr] = fmt
    for g in groups:
        if g in have.get('styleable', set()):
            continue
        values.append('    <declare-styleable name="%s">' % g)
        for a in own_attrs.get(g, []):
            if a.startswith('android_'):
                values.append('        <attr name="android:%s" />' % a[len('android_'):])
            elif a in attr_format:
                values.append('        <attr name="%s" format="%s" />' % (a, attr_format.pop(a).replace('|enum', '')))
            else:
                values.append('        <attr name="%s" />' % a)
        values.append('    </declare-styleable>')

    # layouts
    os.makedirs(RES + '/layout', exist_ok=True)
    for n in missing.get('layout', []):
        views, full = [], False
        for path in sorted(users[('layout', n)]):
            text = files[path]
            types = id_types(text)
            if re.search(r'setContentView\s*\(\s*[\w.]*R\.layout\.' + n + r'\b', text) or \
                    re.search(r'(Activity|Fragment)\.(java|kt)$', path):
                full = True
            for rid in sorted(set(re.findall(r'R\.id\.(\w+)', text))):
                if any(rid == v[0] for v in views):
                    continue
                tag = resolve(types.get(rid, 'View'), text, index, built) or 'View'
                views.append((rid, tag))
                layout_ids.add(rid)
        # a control that the code listens to but never gives a text shows a word from its name
        texts = '\n'.join(files[p] for p in users[('layout', n)])
        words_of = {}
        for i, (rid, tag) in enumerate(views):
            if tapped_untexted(texts, rid):
                views[i] = (rid, 'TextView' if tag == 'View' else tag)
                words_of[rid] = word_attrs(rid, views[i][1], index)
                for _, name in words_of[rid]:
                    if name not in have.setdefault('string', set()):
                        have['string'].add(name)
                        values.append('    <string name="%s">%s</string>' % (name, words(name)))
        if any(t.endswith('ViewStub') for _, t in views) and 'view_stub_empty' not in have.get('layout', set()):
            with open(RES + '/layout/view_stub_empty.xml', 'w') as fh:
                fh.write(layout_xml([], False))
        with open(RES + '/layout/%s.xml' % n, 'w') as fh:
            fh.write(layout_xml(views, full, words_of))
    # menus: items for the ids that the menu's users ask for
    for n in missing.get('menu', []):
        os.makedirs(RES + '/menu', exist_ok=True)
        items = []
        for path in users[('menu', n)]:
            body = files[path]
            i = body.find('onOptionsItemSelected')
            if i >= 0:
                items += re.findall(r'R\.id\.(\w+)', body[i:i + 3000])
            items += re.findall(r'findItem\s*\(\s*[\w.]*R\.id\.(\w+)', body)
        lines = ['<?xml version="1.0" encoding="utf-8"?>', MENU_MARK,
                 '<menu xmlns:android="http://schemas.android.com/apk/res/android">']
        for rid in dict.fromkeys(items):
            lines.append('    <item android:id="@+id/%s" android:title="%s" />' % (rid, words(rid)))
            layout_ids.add(rid)
        lines.append('</menu>')
        with open(RES + '/menu/%s.xml' % n, 'w') as fh:
            fh.write('\n'.join(lines) + '\n')
    for n in missing.get('id', []):
        if n not in layout_ids:
            values.append('    <item type="id" name="%s" />' % n)
    for n in missing.get('anim', []):
        os.makedirs(RES + '/anim', exist_ok=True)
        with open(RES + '/anim/%s.xml' % n, 'w') as fh:
            fh.write('<?xml version="1.0" encoding="utf-8"?>\n<alpha xmlns:android="http://schemas.android.com/apk/res/android"\n'
                     '    android:duration="200" android:fromAlpha="1.0" android:toAlpha="1.0" />\n')
    for kind in ('drawable', 'mipmap'):
        for n in missing.get(kind, []):
            png('%s/%s/%s.png' % (RES, kind, n), shade(n))
    if values:
        k = 0
        while os.path.exists('%s/values/generated%s.xml' % (RES, k or '')):
            k += 1
        with open('%s/values/generated%s.xml' % (RES, k or ''), 'w') as fh:
            fh.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(values) + '\n</resources>\n')
    print({t: len(v) for t, v in missing.items()})


if __name__ == '__main__':
    main()
