#!/usr/bin/env python3
"""Stand-in for the magazine app's servers (API, config, item, image, payment and log servers), on this machine.

Run: python3 stubs/server/server.py [port]   (or PORT=8080; default 8080; binds 127.0.0.1)
Data: stubs/server/data/*.json. Issue packages: zips built on request from stubs/server/content/<folder>/.
Every reply is computed from the request; subscriptions, favourites, orders and reports live in memory
(reports are also appended to /tmp/smagazine-stand-in-reports.jsonl). Payments are never made: every order
stays unpaid.
"""
import hashlib, io, json, os, re, struct, sys, threading, zipfile, zlib
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
CONTENT = os.path.join(HERE, 'content')
REPORTS = os.environ.get('SMAGAZINE_REPORTS', '/tmp/smagazine-stand-in-reports.jsonl')
TZ = timezone(timedelta(hours=8))  # server dates are China time, as the app reads them
FMT = '%Y-%m-%d %H:%M:%S'


def load(name):
    with open(os.path.join(HERE, 'data', name), encoding='utf-8') as f:
        return json.load(f)


MAGS = load('magazines.json'); ADS = load('ads.json'); SPECIALS = load('specials.json'); VIP = load('vip.json')
PUSH = load('push.json'); APPVERSION = load('appversion.json'); CONFIGS = load('configs.json'); ART = load('articles.json')
ITEMS = {it['ItemId']: (m, it) for m in MAGS for it in m['Items']}
SOURCES = {s['AdminId']: s for s in ART['Sources']}

lock = threading.Lock()
favourites, source_subs, orders, reports, views = {}, {}, [], [], {}
coupons = set()


def now():
    return datetime.now(TZ).strftime(FMT)


def ms(date):
    return int(datetime.strptime(date, FMT).replace(tzinfo=TZ).timestamp() * 1000)


def ok(result=None, **extra):
    return dict({'isSuc': True, 'message': '', 'result': result, 'code': 0}, **extra)


def fail(message, code=0, **extra):
    return dict({'isSuc': False, 'message': message, 'result': None, 'code': code}, **extra)


def page(items, index, size, max_date):
    """Newest first; max_date (ms) > 0 keeps only items published before it; then page `index` of `size`."""
    items = sorted(items, key=lambda x: x['PublishDate'], reverse=True)
    if max_date > 0:
        items = [x for x in items if ms(x['PublishDate']) < max_date]
    index, size = max(index, 1), max(size, 1)
    return {'CurrentPage': index, 'Context': None, 'Items': items[(index - 1) * size:index * size],
            'ItemsPerPage': size, 'TotalItems': len(items), 'TotalPages': (len(items) + size - 1) // size}


def record(kind, body):
    entry = dict(body or {}, Kind=kind, Date=now())
    with lock:
        reports.append(entry)
        try:
            with open(REPORTS, 'a', encoding='utf-8') as f:
                f.write(json.dumps(entry, ensure_ascii=False) + '\n')
        except OSError:
            pass
    return entry


# ---------------------------------------------------------------- packages and images
_zips = {}


def folder_path(folder):
    path = os.path.join(CONTENT, folder)
    if os.path.isdir(path):
        return path
    dirs = sorted(d for d in os.listdir(CONTENT) if os.path.isdir(os.path.join(CONTENT, d))) if os.path.isdir(CONTENT) else []
    return os.path.join(CONTENT, dirs[0]) if dirs else None


def build_zip(root, sub=''):
    """Zip of root/sub (entries relative to root, fixed timestamps so the MD5 stays stable); cached per file state."""
    files = []
    if root:
        for d, _, names in os.walk(os.path.join(root, sub)):
            for n in names:
                p = os.path.join(d, n)
                files.append((os.path.relpath(p, root).replace(os.sep, '/'), p, os.path.getmtime(p), os.path.getsize(p)))
    key = (root, sub, tuple(sorted(files)))
    if key not in _zips:
        buf = io.BytesIO()
        with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
            for rel, p, _, _ in sorted(files):
                with open(p, 'rb') as f:
                    z.writestr(zipfile.ZipInfo(rel, (1980, 1, 1, 0, 0, 0)), f.read(), zipfile.ZIP_DEFLATED)
            if not files:
                z.writestr(zipfile.ZipInfo('placeholder.txt', (1980, 1, 1, 0, 0, 0)), 'no content folder yet\n')
        data = buf.getvalue()
        _zips[key] = (data, hashlib.md5(data).hexdigest())
    return _zips[key]


def png(w, h, rgb):
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    raw = (b'\x00' + bytes(rgb) * w) * h
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def image(kind, name):
    rgb = [60 + b % 140 for b in hashlib.md5(name.encode()).digest()[:3]]
    w, h = {'ad': (640, 280), 'cover': (240, 320)}.get(kind, (96, 96))
    return png(w, h, rgb)


# ---------------------------------------------------------------- records as the app reads them
def bought(user, item_id):
    return any(o['UserId'] == user and o['ItemId'] == item_id and o['State'] == 1 for o in orders)


def item_info(m, it, user=''):
    base = '/package/%d/' % it['ItemId']
    data, md5 = build_zip(folder_path(it['Folder']))
    info = {k: it[k] for k in ('ItemId', 'Title', 'Issue', 'ItemYear', 'PublishDate', 'Price', 'IsLimitFree',
                               'IsJoinVIP', 'PageCount', 'ItemDescription')}
    info.update(MagazineId=m['MagazineId'], MagazineName=m['MagazineName'], CreateDate=it['PublishDate'],
                ModifyDate=it['PublishDate'], ItemType=0, ItemTypeName='期刊', State=1, H5Path='', H5Type=0,
                IsSupportSpen=0, ItemCover='/image/cover/i%d.png' % it['ItemId'], IsSub=1 if bought(user, it['ItemId']) else 0,
                Mix=base + 'issue.zip', OnlineMixPath=base + 'issue.zip', MixLength=len(data), OnlineMixLength=len(data),
                Version=md5, MixOnlineVersion=md5, IsOnlineFinish=1, IsHasTrial=1 if it['Trial'] else 0,
                Trial='', TrialMixPath='', TrialMixLength=0, TrialVersion='')
    if it['Trial']:
        info.update(Trial=base + 'trial/issue.zip', TrialMixPath=base + 'trial/issue.zip', TrialMixLength=len(data),
                    TrialVersion=md5)
    return info


def downloads(m):
    ids = {it['ItemId'] for it in m['Items']}
    return m['Downloads'] + sum(1 for r in reports if r['Kind'] == 'download' and r.get('ItemId') in ids)


def mag_info(m, rank=0):
    latest = max(m['Items'], key=lambda it: it['PublishDate'])
    newest = max(it['PublishDate'] for it in ITEMS_LIST)
    return {'MagazineId': m['MagazineId'], 'MagazineName': m['MagazineName'], 'AdminId': m['AdminId'],
            'CategoryId': m['CategoryId'], 'CreateDate': m['CreateDate'], 'Description': m['Description'],
            'MagazineCover': '/image/cover/m%d.png' % m['MagazineId'], 'PublishDate': latest['PublishDate'],
            'IsNew': 1 if ms(newest) - ms(latest['PublishDate']) < 30 * 86400000 else 0,
            'SubscribeType': m['SubscribeType'], 'ItemCover': '/image/cover/i%d.png' % latest['ItemId'], 'RankId': rank}


ITEMS_LIST = [it for _, it in ITEMS.values()]


def article(a, channel=None):
    s = SOURCES[a['AdminId']]
    m, it = ITEMS[a['ItemId']]
    return {'ArticleId': a['ArticleId'], 'AdminId': a['AdminId'], 'ArticleType': 0, 'Author': s['Author'],
            'ChannelId': channel or a['Channels'][-1], 'Title': a['Title'], 'Summary': a['Summary'],
            'Content': '<p>%s</p><p>%s</p>' % (a['Summary'], it['ItemDescription']),
            'CreateDate': a['PublishDate'], 'PublishDate': a['PublishDate'], 'Ico': '/image/icon/s%d.png' % s['AdminId'],
            'IsTop': 0, 'MagazineId': m['MagazineId'], 'ItemId': it['ItemId'], 'Price': it['Price'], 'ProductLink': '',
            'Source': m['MagazineName'], 'State': 1, 'ViewCount': views.get(a['ArticleId'], 0),
            'ItemCover': '/image/cover/i%d.png' % it['ItemId'], 'ItemYear': str(it['ItemYear']),
            'ItemDescription': it['ItemDescription'], 'Issue': str(it['Issue']), 'ItemTitle': it['Title']}


def source(s):
    dates = [a['PublishDate'] for a in ART['Articles'] if a['AdminId'] == s['AdminId']]
    return {'AdminId': s['AdminId'], 'Author': s['Author'], 'Ico': '/image/icon/s%d.png' % s['AdminId'],
            'PublishDate': max(dates) if dates else s.get('CreateDate', '2014-01-01 00:00:00')}


def channel_sources(cid):
    ids = {a['AdminId'] for a in ART['Articles'] if cid in a['Channels']} | {s['AdminId'] for s in ART['Sources'] if s['Channel'] == cid}
    return [source(SOURCES[i]) for i in sorted(ids)]


def order(user, kind, title, price, item_id=0, magazine_id=0, name=''):
    with lock:
        oid = 100001 + len(orders)
        o = {'OrderId': oid, 'UserId': user, 'OrderType': kind, 'OrderTitle': title, 'TotalPrice': price, 'State': 0,
             'CreateDate': now(), 'PayDate': '', 'UserSubId': 0, 'ItemId': item_id, 'MagazineId': magazine_id,
             'ItemName': name or str(item_id)}
        orders.append(o)
    return o


def find_order(oid):
    return next((o for o in orders if str(o['OrderId']) == str(oid)), None)


def toggle(table, user, key, add):
    with lock:
        keys = table.setdefault(user or '', set())
        if add == (key in keys):
            return False
        (keys.add if add else keys.discard)(key)
        return True


# ---------------------------------------------------------------- routes: (method, pattern, handler(m, q, body, base))
def i(x, default=0):
    try:
        return int(float(x))
    except (TypeError, ValueError):
        return default


def paged_articles(pred, m, channel=None):
    return ok(page([article(a, channel) for a in ART['Articles'] if pred(a)], i(m[-3]), i(m[-2]), i(m[-1])))


def configs(q, base):
    body = {k: CONFIGS[k] for k in ('Id', 'Version', 'CreateDate', 'ModifyDate')}
    body['DeviceType'] = i(q.get('deviceType')) or CONFIGS['DeviceType']
    body['ConfigList'] = [{'Key': k, 'Value': base} for k in CONFIGS['ServerKeys']] + \
                         [{'Key': k, 'Value': v} for k, v in CONFIGS['Values'].items()]
    return ok(body)


def magazine_items(mid, q):
    m = next((m for m in MAGS if m['MagazineId'] == mid), None)
    if not m:
        return fail('no such magazine')
    user = q.get('userId', '')
    subs = [dict(s, MagazineId=mid, CreateDate=m['CreateDate']) for s in m['Subscriptions']]
    return ok({'IsSubMagazine': mid in favourites.get(user, ()), 'MagazineCover': '/image/cover/m%d.png' % mid,
               'MagazineItems': [item_info(m, it, user) for it in sorted(m['Items'], key=lambda x: x['PublishDate'], reverse=True)],
               'MagazineSubscription': subs})


def search(m, q):
    k = q.get('keyword', '').strip().lower()
    hits = [mag for mag in MAGS if k and (k in (mag['MagazineName'] + mag['Description']).lower()
                                          or any(k in it['Title'].lower() for it in mag['Items']))]
    return ok(page([mag_info(x) for x in hits], i(m[0]), i(m[1]), i(m[2])))


def ranking(m):
    ranked = [mag_info(x, n + 1) for n, x in enumerate(sorted(MAGS, key=downloads, reverse=True))]
    after = i(m[1])
    # The app pages on with the RankId of the last magazine it shows (MagazineCategoryFragment.loadMore).
    start = min(max(after, 0), len(ranked))
    size = max(i(m[0]), 1)
    return ok({'CurrentPage': start // size + 1, 'Context': None, 'Items': ranked[start:start + size], 'ItemsPerPage': size,
               'TotalItems': len(ranked), 'TotalPages': (len(ranked) + size - 1) // size})


def special_items(cell):
    s = next((s for s in SPECIALS if s['MagazineId'] == cell), None)
    return ok([item_info(*ITEMS[x]) for x in s['Items']]) if s else fail('no such cell')


def special_magazines():
    """The store's special section: the magazines of the picked issues, in pick order (they open their details)."""
    ids = list(dict.fromkeys(ITEMS[x][0]['MagazineId'] for s in SPECIALS for x in s['Items']))
    return [mag_info(next(m for m in MAGS if m['MagazineId'] == mid), n + 1) for n, mid in enumerate(ids)]


def favourite(b, add):
    user, mid = b.get('userId') or b.get('UserId'), i(b.get('magazineId', b.get('MagazineId')))
    if not any(m['MagazineId'] == mid for m in MAGS):
        return fail('no such magazine')
    if not toggle(favourites, user, mid, add):
        return fail('already subscribed' if add else 'not subscribed', 4001 if add else 4002)
    return ok({'CreateDate': now(), 'MagazineId': mid, 'UserId': user})


def source_sub(b, add):
    user, aid = b.get('UserId'), i(b.get('AdminId'))
    if aid not in SOURCES:
        return fail('no such source')
    if not toggle(source_subs, user, aid, add):
        return fail('already subscribed' if add else 'not subscribed', 4001 if add else 4002)
    return ok(aid)


def order_item(b):
    if i(b.get('ItemId')) not in ITEMS:
        return fail('no such item')
    m, it = ITEMS[i(b['ItemId'])]
    o = order(b.get('UserId'), 1, it['Title'], it['Price'], it['ItemId'], m['MagazineId'])
    return ok({'OrderId': str(o['OrderId']), 'TotalPrice': o['TotalPrice'], 'IsUserSubed': bought(b.get('UserId'), it['ItemId'])})


def order_series(b):
    m = next((m for m in MAGS if m['MagazineId'] == i(b.get('MagazineId'))), None)
    if not m or not m['Subscriptions']:
        return fail('no subscription for this magazine')
    s = m['Subscriptions'][0]
    o = order(b.get('UserId'), 2, m['MagazineName'] + ' ' + s['SubName'], s['Price'], 0, m['MagazineId'], str(s['MagazineSubId']))
    return ok({'OrderId': str(o['OrderId']), 'TotalPrice': o['TotalPrice'], 'IsUserSubed': False})


def order_vip(b):
    p = next((p for p in VIP['Prices'] if p['Id'] == i(b.get('VipPriceId'))), None)
    if not p:
        return fail('no such VIP price')
    o = order(b.get('UserId'), 3, p['Remark'], p['Price'], name=str(p['Days']))
    return ok({'OrderId': o['OrderId'], 'OrderTitle': o['OrderTitle'], 'TotalPrice': o['TotalPrice']})


def coupon(b):
    # Each user has one 7-day trial membership coupon; asking again finds none.
    with lock:
        if b.get('UserId') in coupons:
            return fail('没有可用的代金券')
        coupons.add(b.get('UserId'))
    end = (datetime.now(TZ) + timedelta(days=7)).strftime(FMT)
    return ok({'UserId': b.get('UserId'), 'UDID': b.get('UDID'), 'Email': '', 'CreateDate': now(), 'IsVip': 1, 'VipEndDate': end, 'ValidDays': 7})


def pay_request(b, base):
    o = find_order(b.get('OrderId'))
    return ok(base + '/pay/page/%s' % o['OrderId']) if o else fail('no such order')


def pay_state(b):
    o = find_order(b.get('OrderId'))
    if not o:
        return fail('no such order', transState='NOT_FOUND', itemName=b.get('ItemName'))
    return ok(None, transState='PAY_SUCCESS' if o['State'] == 1 else 'WAIT_BUYER_PAY', itemName=b.get('ItemName') or o['ItemName'])


def my_orders(q):
    keys = ('CreateDate', 'OrderId', 'OrderTitle', 'OrderType', 'PayDate', 'State', 'TotalPrice', 'UserId', 'UserSubId')
    return ok([{k: o[k] for k in keys} for o in orders if o['UserId'] == q.get('userId')])


def my_bought(q):
    user = q.get('userId')
    ids = [r['ItemId'] for r in reports if r['Kind'] == 'finishbuy' and r.get('UserId') == user]
    ids += [o['ItemId'] for o in orders if o['UserId'] == user and o['State'] == 1]
    out = []
    for item_id in dict.fromkeys(ids):
        if item_id in ITEMS:
            info = item_info(*ITEMS[item_id], user)
            out.append(dict(info, IsUnzip=0, BuyTime=now(), isInBookShelf=False))
    return ok(out)


def push(since):
    msgs = [p for p in PUSH if p['Date'] > since]
    return dict(ok([{k: p[k] for k in ('Type', 'RefId', 'MagazineId', 'Message')} for p in msgs]),
                LastModifyDate=max([since] + [p['Date'] for p in msgs]))


def report(kind, result_key=None):
    return lambda m, q, b, base: (lambda entry: ok(i(entry.get(result_key)) if result_key else 1))(record(kind, b))


def article_detail(aid):
    a = next((a for a in ART['Articles'] if a['ArticleId'] == aid), None)
    if not a:
        return fail('no such article')
    with lock:
        views[aid] = views.get(aid, 0) + 1
    return ok(article(a))


def profile(aid, q):
    s = SOURCES.get(aid)
    if not s:
        return fail('no such source')
    return ok({'AdminId': aid, 'Author': s['Author'], 'Description': s['Description'], 'Ico': '/image/icon/s%d.png' % aid,
               'IsSub': 1 if aid in source_subs.get(q.get('userId', ''), ()) else 0})


P = r'(-?\d*)/(-?\d*)/(-?\d+)$'  # {pageIndex}/{pageSize}/{maxDate}
ROUTES = [
    ('GET', r'/config/list$', lambda m, q, b, base: configs(q, base)),
    ('GET', r'/magazine/recommend$', lambda m, q, b, base: ok([dict(a, Img='/image/ad/r%d.png' % a['RecommendId'],
        URL=(base + a['URL']) if a['URL'].startswith('/') else a['URL'], ModifyDate=a['CreateDate'], RecommendDate=a['CreateDate']) for a in ADS])),
    ('GET', r'/magazine/list/' + P, lambda m, q, b, base: ok(page([mag_info(x) for x in MAGS], i(m[0]), i(m[1]), i(m[2])))),
    ('GET', r'/magazine/search/' + P, lambda m, q, b, base: search(m, q)),
    ('GET', r'/magazine/item/(\d+)$', lambda m, q, b, base: magazine_items(i(m[0]), q)),
    ('GET', r'/magazinedown/list/(\d+)/(\d+)$', lambda m, q, b, base: ranking(m)),
    ('GET', r'/specialrecommand/list$', lambda m, q, b, base: ok(special_magazines())),
    ('GET', r'/specialrecommand/(?:ad)?detail/(\d+)$', lambda m, q, b, base: special_items(i(m[0]))),
    ('POST', r'/usersubmagazine/usersub$', lambda m, q, b, base: favourite(b, True)),
    ('POST', r'/usersubmagazine/cancelusersub$', lambda m, q, b, base: favourite(b, False)),
    ('POST', r'/order/item$', lambda m, q, b, base: order_item(b)),
    ('POST', r'/order/series$', lambda m, q, b, base: order_series(b)),
    ('POST', r'/order/viporder$', lambda m, q, b, base: order_vip(b)),
    ('POST', r'/pay/request$', lambda m, q, b, base: pay_request(b, base)),
    ('POST', r'/order/state$', lambda m, q, b, base: pay_state(b)),
    ('GET', r'/order/list$', lambda m, q, b, base: my_orders(q)),
    ('GET', r'/order/bought$', lambda m, q, b, base: my_bought(q)),
    ('POST', r'/user/verify$', lambda m, q, b, base: ok({'UserId': b.get('UserId'), 'UDID': '', 'Email': '', 'CreateDate': now(),
        'IsVip': 0, 'VipEndDate': '', 'ValidDays': 0})),
    ('POST', r'/user/coupon$', lambda m, q, b, base: coupon(b)),
    ('GET', r'/user/vip/prices$', lambda m, q, b, base: ok(VIP['Prices'])),
    ('GET', r'/user/vip/summary$', lambda m, q, b, base: ok({'Content': VIP['Summary']})),
    ('POST', r'/stand-in/appversion$', lambda m, q, b, base: ok(APPVERSION.update({k: b[k] for k in ('Version', 'Force', 'Message') if k in b}))),
    ('GET', r'/appversion/latest$', lambda m, q, b, base: ok(dict(APPVERSION, Url=base + APPVERSION['Url']))),
    ('GET', r'/pushmessage/list2?/(-?\d+)$', lambda m, q, b, base: push(i(m[0]))),
    ('POST', r'/feedback/add$', lambda m, q, b, base: dict(ok(record('feedback', b)['Date']), message='感谢您的反馈')),
    ('POST', r'/push/bind$', report('pushbind')),
    ('POST', r'/push/report$', report('pushreport')),
    ('POST', r'/magazinedown/Add$', report('download', 'ItemId')),
    ('POST', r'/log/finishBuyManagzine$', report('finishbuy', 'ItemId')),
    ('POST', r'/log/clickDownload$', report('clickdownload')),
    ('POST', r'/log/clickBanner$', report('clickbanner')),
    ('POST', r'/log/event$', report('location')),
    ('GET', r'/channel/list$', lambda m, q, b, base: ok([dict(c, ChannelIco='/image/icon/c%d.png' % c['ChannelId'], IsHide=0, ParentId=0,
        SourceList=channel_sources(c['ChannelId'])) for c in ART['Channels']])),
    ('GET', r'/channel/sourcelist/(\d+)/' + P, lambda m, q, b, base: ok(page(channel_sources(i(m[0])), i(m[1]), i(m[2]), i(m[3])))),
    ('GET', r'/channel/config$', lambda m, q, b, base: ok({'LookIco': '/image/icon/look.png', 'MySubIco': '/image/icon/mysub.png',
        'RecommendIco': '/image/icon/recommend.png', 'RecommendCount': sum(1 for a in ART['Articles'] if a['Recommend'])})),
    ('GET', r'/article/list/(\d+)/' + P, lambda m, q, b, base: paged_articles(lambda a: i(m[0]) in a['Channels'], m, i(m[0]))),
    ('GET', r'/article/listall/' + P, lambda m, q, b, base: paged_articles(lambda a: True, m)),
    ('GET', r'/todayrecommandarticle/list/' + P, lambda m, q, b, base: paged_articles(lambda a: a['Recommend'], m)),
    ('GET', r'/article/sourcelist/(\d+)/' + P, lambda m, q, b, base: paged_articles(lambda a: a['AdminId'] == i(m[0]), m)),
    ('GET', r'/source/mysub/' + P, lambda m, q, b, base: paged_articles(
        lambda a: a['AdminId'] in source_subs.get(q.get('userId', ''), ()), m)),
    ('GET', r'/article/detail/(\d+)$', lambda m, q, b, base: article_detail(i(m[0]))),
    ('GET', r'/source/profile/(\d+)$', lambda m, q, b, base: profile(i(m[0]), q)),
    ('POST', r'/source/sub$', lambda m, q, b, base: source_sub(b, True)),
    ('POST', r'/source/cancelsub$', lambda m, q, b, base: source_sub(b, False)),
]


# ---- pdf-comics
# Comic chapter lists (GET /cartoon/chapters/<bookId>) from data/reader_pdf-comics.json, and each chapter as a zip of
# its pages (plain PNGs coloured by book, chapter and page) at the address the list gives.
COMICS = {b['BookId']: b for b in load('reader_pdf-comics.json')['Books']}


def comic_chapters(book_id):
    b = COMICS.get(book_id)
    if not b:
        return fail('no such comic')
    return ok([{'ChapterId': c['Id'], 'ChapterName': c['Name'], 'Detail': '%d pages' % c['Pages'],
                'Url': 'http://cartoon.example/cartoon/chapter/%s/%d.zip' % (book_id, c['Id'])} for c in b['Chapters']])


def comic_chapter_zip(m, q):
    b = COMICS.get(m[0])
    c = next((c for c in (b or {}).get('Chapters', []) if c['Id'] == i(m[1])), None)
    if not c:
        return None
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w') as z:
        for n in range(1, c['Pages'] + 1):
            seed = hashlib.md5(('%s/%d/%d' % (m[0], c['Id'], n)).encode()).digest()
            z.writestr('%03d.png' % n, png(120, 160, [60 + x % 140 for x in seed[:3]]))
    return 'application/zip', buf.getvalue()


ROUTES += [('GET', r'/cartoon/chapters/([\w-]+)$', lambda m, q, b, base: comic_chapters(m[0]))]
RAW_ROUTES = [(r'/cartoon/chapter/([\w-]+)/(\d+)\.zip$', comic_chapter_zip)]
# ---- end of pdf-comics


# ---------------------------------------------------------------- reader sign-in
# The reader's user centre (usercenter.example in the reader code). A verify code is kept per phone until it is
# used, and the test reads it through /stand-in/login/code?phone= as a user reads the SMS; it is sent again
# unchanged when the reader asks with remit. The right code signs in (a new phone is registered by it), a wrong
# one is refused and the code stays. Forgot password: a reset code for a registered phone, its check, the new
# password, then sign-in with that password. An unregistered phone gets 30023 for a reset code, 30055 at the check.
import random  # noqa: E402 (verify codes)
READER_USERS = {u['phone']: u for u in load('reader_login.json')['Users']}
login_codes = {}  # phone -> {'code', 'type', 'checked'}
CODE_LOGIN, CODE_RESET = 1, 2


def reader_user(u):
    return ok({'userName': u['userName'], 'nickName': u['nickName'], 'phone': u['phone']})


def send_code(d):
    phone, kind = str(d.get('phone', '')), i(d.get('type'))
    if not re.match(r'1\d{10}$', phone) or kind not in (CODE_LOGIN, CODE_RESET):
        return fail('请输入正确的手机号', 30001)
    if kind == CODE_RESET and phone not in READER_USERS:
        return fail('该手机号未注册', 30023)
    with lock:
        kept = login_codes.get(phone)
        if not (str(d.get('remit')).lower() in ('true', '1') and kept and kept['type'] == kind):
            login_codes[phone] = {'code': '%06d' % random.randrange(1000000), 'type': kind, 'checked': False}
    return ok({'wait': 60})


def code_matches(phone, code, kind):
    kept = login_codes.get(phone)
    return kept is not None and kept['type'] == kind and kept['code'] == code


def sign_in(d):
    phone = str(d.get('phone', ''))
    with lock:
        if 'password' in d:
            user = READER_USERS.get(phone)
            if not user or user.get('password') != d['password']:
                return fail('手机号或密码错误', 30005)
            return reader_user(user)
        if not code_matches(phone, str(d.get('code', '')), CODE_LOGIN):
            return fail('验证码错误', 30002)
        del login_codes[phone]
        user = READER_USERS.setdefault(phone, {'phone': phone, 'userName': 'r' + phone, 'nickName': '读者' + phone[-4:]})
    return reader_user(user)


def check_reset_code(d):
    phone = str(d.get('phone', ''))
    if phone not in READER_USERS:
        return fail('该手机号未注册，请用验证码登录', 30055, extra=phone)
    with lock:
        if not code_matches(phone, str(d.get('code', '')), CODE_RESET):
            return fail('验证码错误', 30002)
        login_codes[phone]['checked'] = True
    return ok()


def reset_password(d):
    code, password = str(d.get('code', '')), str(d.get('password', ''))
    if len(password) < 6:
        return fail('密码至少6位', 30004)
    with lock:
        phone = next((p for p, k in login_codes.items() if k['checked'] and k['code'] == code), None)
        if phone is None:
            return fail('验证码已失效，请重新获取', 30003)
        del login_codes[phone]
        READER_USERS[phone]['password'] = password
    return ok({'phone': phone})


ROUTES += [
    ('POST', r'/usercenter/sms/send$', lambda m, q, b, base: send_code(dict(q, **b))),
    ('POST', r'/usercenter/login$', lambda m, q, b, base: sign_in(dict(q, **b))),
    ('POST', r'/usercenter/password/check$', lambda m, q, b, base: check_reset_code(dict(q, **b))),
    ('POST', r'/usercenter/password/reset$', lambda m, q, b, base: reset_password(dict(q, **b))),
    ('GET', r'/stand-in/login/code$', lambda m, q, b, base: ok(login_codes.get(q.get('phone'), {}).get('code'))),
]


# ---- plugins-downloads
# The reader's resource list (api.example /book/u/p/api.php?Act=getSource&type=N: the entries of that type, each
# with its download address on this server and its size and CRC computed from the file), the resource files
# themselves (/reader-res/<FileName>, bytes made from the name) and the dictionary data file (download.example
# /dict_file/android/sdk/xml/dmdata.xml, built from data; its version is set with POST /stand-in/dict {"Version"}).
RES = load('reader_plugins-downloads.json')


def res_bytes(name):
    return ('stand-in resource %s\n' % name).encode('utf-8') * 64


def res_list(q, base):
    kind = i(q.get('type'))
    return {'Result': [dict(s, DownloadUrl='%s/reader-res/%s' % (base, s['FileName']), ImageUrl='%s/image/res/%s.png' % (
        base, s['FileName'].split('.')[0]), Crc=str(zlib.crc32(res_bytes(s['FileName']))), Size=str(len(res_bytes(s['FileName']))),
        LowLimitVersion='') for s in RES['Sources'] if s['Type'] == kind]}


def dict_xml():
    words = ''.join('<word key="%s">%s</word>' % (k, v) for k, v in RES['Dict']['Words'])
    return ('<?xml version="1.0" encoding="UTF-8"?>\n<dmdata version="%s">%s</dmdata>\n' % (RES['Dict']['Version'], words)).encode('utf-8')


def plugins_downloads_file(path):
    """Files of the plugins and downloads (not JSON): (code, bytes, type), or None for other paths."""
    if path == '/dict_file/android/sdk/xml/dmdata.xml':
        record('dictfile', {})
        return 200, dict_xml(), 'text/xml; charset=utf-8'
    m = re.match(r'/reader-res/([\w.-]+)$', path)
    if m and any(s['FileName'] == m.group(1) for s in RES['Sources']):
        return 200, res_bytes(m.group(1)), 'application/octet-stream'
    return plugin_file(path)


ROUTES += [
    ('GET', r'/book/u/p/api\.php$', lambda m, q, b, base: res_list(q, base)),
    ('POST', r'/stand-in/dict$', lambda m, q, b, base: ok(RES['Dict'].update(Version=b.get('Version', RES['Dict']['Version'])))),
]

# Plugins (api.example /plugin/update and /plugin/download, from reader_plugins-downloads.json "Plugins"): each
# version of a plugin is a package built here, a zip with assets/plugin.meta (name, version, pages, dependencies);
# a client that has an older version gets a diff too (/plugin/diff/<id>-<from>-<to>.zip: the entries that differ,
# as the patch stand-in applies them). The host's update request posts data={"17":[{"id","version"}]}.
# POST /stand-in/plugin {"id","version"} publishes a new version.
PLUGINS = {p['id']: p for p in RES['Plugins']}


def plugin_zip(pid, version, only=None):
    p = PLUGINS[pid]
    entries = {'AndroidManifest.xml': ('<manifest package="%s" versionName="%s"/>' % (pid, version)).encode()}
    if not p.get('Broken'):
        entries['assets/plugin.meta'] = json.dumps({'name': p['name'], 'version': version, 'pages': p['pages'],
                                                    'dependencies': p.get('dependencies', {})}, ensure_ascii=False).encode('utf-8')
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w') as z:
        for name, data in sorted(entries.items()):
            if only is None or only.get(name) != data:
                z.writestr(zipfile.ZipInfo(name, (2020, 1, 1, 0, 0, 0)), data)
    return buf.getvalue(), entries


def plugin_offer(pid, have, base):
    p = PLUGINS.get(pid)
    if not p:
        return None
    newest = max(p['versions'])
    offer = {'type': pid, 'version': str(newest), 'downloadType': '1', 'downloadUrl': '%s/plugin/package/%s-%s.zip' % (base, pid, newest)}
    if have in p['versions'] and have < newest:
        offer['diffUrl'] = '%s/plugin/diff/%s-%s-%s.zip' % (base, pid, have, newest)
    return offer


def plugin_download(q, base):
    q = {k.lstrip('?'): v for k, v in q.items()}
    offer = plugin_offer(q.get('plugin_id', ''), i(q.get('plugin_version')), base)
    return {'code': 0, 'body': offer} if offer else {'code': 1, 'msg': 'no such plugin'}


def plugin_update(b, base):
    try:
        asked = json.loads(b.get('data', '{}')).get('17', [])
    except ValueError:
        return {'code': 1, 'msg': 'bad data'}
    offers = [plugin_offer(a.get('id'), int(float(a.get('version', 0))), base) for a in asked]
    return {'code': 0, 'body': {'17': [o for o, a in zip(offers, asked) if o and float(o['version']) > float(a.get('version', 0))]}}


def plugin_file(path):
    m = re.match(r'/plugin/package/(\w+)-(\d+)\.zip$', path)
    if m and m.group(1) in PLUGINS:
        return 200, plugin_zip(m.group(1), int(m.group(2)))[0], 'application/zip'
    m = re.match(r'/plugin/diff/(\w+)-(\d+)-(\d+)\.zip$', path)
    if m and m.group(1) in PLUGINS:
        return 200, plugin_zip(m.group(1), int(m.group(3)), plugin_zip(m.group(1), int(m.group(2)))[1])[0], 'application/zip'
    return None


ROUTES += [
    ('GET', r'/plugin/download$', lambda m, q, b, base: plugin_download(q, base)),
    ('POST', r'/plugin/update$', lambda m, q, b, base: plugin_update(b, base)),
    ('POST', r'/stand-in/plugin$', lambda m, q, b, base: ok(PLUGINS[b['id']]['versions'].append(int(b['version'])))),
]
# ---- end of plugins-downloads
# ---- shelf: the reader shelf's side menu (http://app.example/app/app.php?ca=Menu.Index),
# its message centre and menu pages (ca=Message.Index, ca=<page>), its recommendations (ca=Recommend.Shelf)
# and their book files (ca=Recommend.File&id=), from data/reader_shelf.json
SHELF = load('reader_shelf.json')


def shelf_menu():
    """The side menu: its row groups (with their red dots), and the count of unread messages."""
    return {'headPic': '', 'unread': sum(1 for m in SHELF['Messages'] if not m['Read']), 'groups': SHELF['Menu']}


def shelf_page(path, q):
    """The HTML page a side-menu row opens (None when the request is for no such page)."""
    if path != '/app/app.php' or q.get('ca') not in SHELF['Pages'] and q.get('ca') not in ('Message.Index', 'Recommend.File'):
        return None
    if q['ca'] == 'Recommend.File':
        books = [r['text'] for r in SHELF['Recommend'] if r['type'] == 1 and str(r['bookId']) == q.get('id')]
        return books[0] if books else None
    if q['ca'] == 'Message.Index':
        body = '<h3>Messages</h3><ul>%s</ul>' % ''.join('<li><b>%s</b>: %s</li>' % (m['Title'], m['Body']) for m in SHELF['Messages'])
        for m in SHELF['Messages']:
            m['Read'] = True
    else:
        body = '<p>%s</p>' % SHELF['Pages'][q['ca']]
    return '<html><body>%s</body></html>' % body


def shelf_app(q):
    """The side menu (ca=Menu.Index) and the shelf's recommendations (ca=Recommend.Shelf), as JSON."""
    if q.get('ca') == 'Menu.Index':
        return shelf_menu()
    if q.get('ca') == 'Recommend.Shelf':
        return {'items': [{k: v for k, v in r.items() if k != 'text'} for r in SHELF['Recommend']]}
    return fail('no such page')


ROUTES.append(('GET', r'/app/app\.php$', lambda m, q, b, base: shelf_app(q)))


# ---- cloud: the reader's cloud shelf (cloud.example/cloud/storage2/...), per signed-in user (usr)
CLOUD = load('reader_cloud.json')
CLOUD_PAGE = 20


def cloud_user(q):
    """The signed-in user's cloud (usr), or None for a signed-out request or an unknown user."""
    return CLOUD['users'].get(q.get('usr', ''))


def cloud_book(entry):
    b = CLOUD['books'][str(entry['id'])]
    return {'id': entry['id'], 'name': b['name'], 'author': b['author'], 'picUrl': '/image/cover/b%d.png' % entry['id'],
            'fileName': '%d_%s.txt' % (entry['id'], b['name']), 'time': ms(entry['time']), 'purchased': entry['purchased'],
            'isShelf': entry['isShelf'], 'cartoonId': '',
            'downloadUrl': 'http://cloud.example/cloud/storage2/getBookContent?cloudType=1&bookId=%d' % entry['id']}


def cloud_assets(q):
    user = cloud_user(q)
    if user is None:
        return {'code': 50000, 'msg': 'not signed in'}
    books = sorted((cloud_book(e) for e in user['books']), key=lambda x: x['time'], reverse=True)
    n = max(i(q.get('page'), 1), 1)
    return {'code': 0, 'body': {'page': n, 'totalPage': max((len(books) + CLOUD_PAGE - 1) // CLOUD_PAGE, 1),
                                'bookList': books[(n - 1) * CLOUD_PAGE:n * CLOUD_PAGE]}}


def cloud_albums(q):
    user = cloud_user(q)
    if user is None:
        return {'code': 50000, 'msg': 'not signed in'}
    return {'code': 0, 'body': [dict(a, time=ms(a['time']), picUrl='/image/cover/a%d.png' % a['id']) for a in user['albums']]}


def cloud_reserve(q):
    user = cloud_user(q)
    if user is None:
        return {'code': 50000, 'msg': 'not signed in'}
    return {'code': 0, 'body': {'tipMessage': CLOUD['tipMessage'], 'bookList': [dict(r, name=CLOUD['books'][r['id']]['name'],
            author=CLOUD['books'][r['id']]['author'], picUrl='/image/cover/b%s.png' % r['id'], bookUrl='', buyUrl='')
            for r in user['reserve']]}}


def cloud_owned(q):
    """The user's bought books by id."""
    user = cloud_user(q) or {'books': []}
    return {str(e['id']): e for e in user['books'] if e['purchased']}


def cloud_info(q):
    """A bought book's info, with the address of its text."""
    entry = cloud_owned(q).get(q.get('bookId', ''))
    if entry is None:
        return {'code': 40300, 'msg': '这本书还没有购买'}
    book = cloud_book(entry)
    return {'code': 0, 'body': {k: book[k] for k in ('id', 'name', 'author', 'downloadUrl')}}


def cloud_content(q):
    entry = cloud_owned(q).get(q.get('bookId', ''))
    if entry is None:
        return {'code': 40300, 'msg': '这本书还没有购买'}
    b = CLOUD['books'][str(entry['id'])]
    return {'code': 0, 'body': {'content': '%s\n%s\n\n%s\n' % (b['name'], b['author'], b['content'])}}


ROUTES += [
    ('GET', r'/cloud/storage2/getAssetList$', lambda m, q, b, base: cloud_assets(q)),
    ('GET', r'/cloud/storage2/getVoiceAssetList$', lambda m, q, b, base: cloud_albums(q)),
    ('GET', r'/cloud/storage2/getReserveList$', lambda m, q, b, base: cloud_reserve(q)),
    ('GET', r'/cloud/storage2/existAsset$', lambda m, q, b, base: {'code': 0, 'mes': q.get('bookId', '') in cloud_owned(q)}),
    ('GET', r'/cloud/storage2/getBookContent$', lambda m, q, b, base: cloud_content(q)),
    ('GET', r'/cloud/storage2/getAlreBexInfo$', lambda m, q, b, base: cloud_info(q)),
]
# ---- end of cloud


# ---- audio-push-ads: the audio albums' chapter lists (http://api.example/voice/chapters?albumId=),
# their audio streams (http://files.example/voice/audio/<file>, from content/voice/, read from an offset with a
# Range header; a members-only chapter carries the DRM header, which the reader's DRM stand-in refuses), album
# covers (/cover/<id>), the push alias registration (/push/register) and the ad schedule (/ad/schedule),
# from data/reader_audio-push-ads.json
AUDIO = load('reader_audio-push-ads.json')
push_aliases = {}


def audio_chapters(q):
    """An album's chapters as the reader's ChapterBean reads them (fastjson: programId, programName, ...)."""
    album = next((a for a in AUDIO['Albums'] if str(a['albumId']) == q.get('albumId')), None)
    if album is None:
        return {'code': 1, 'msg': 'no such album', 'body': []}
    body = []
    for c in album['chapters']:
        name = ('drm/' if c.get('drm') else '') + c['file']
        body.append({'mBookId': album['albumId'], 'mBookName': album['name'], 'mType': i(q.get('reqType')),
                     'programId': c['programId'], 'programName': c['programName'], 'quality': 1,
                     'programDuration': len(audio_file(name)) // 3000, 'programSize': str(len(audio_file(name))),
                     'mMediaUrl': 'http://files.example/voice/audio/' + name, 'mToken': c.get('token'),
                     'isFree': 0 if c.get('drm') else 1, 'isBuy': 0})
    return {'code': 0, 'msg': '', 'body': body}


def audio_file(name):
    """A clip's bytes; under drm/ behind the DRM header: "ZYDRM", the header's length (4 bytes), a key id."""
    drm = name.startswith('drm/')
    path = os.path.join(CONTENT, 'voice', os.path.basename(name))
    if not os.path.isfile(path):
        return None
    with open(path, 'rb') as f:
        data = f.read()
    if drm:
        key = hashlib.md5(name.encode()).digest()
        data = b'ZYDRM' + struct.pack('>I', 9 + len(key)) + key + data
    return data


def push_register(b):
    """Keeps a client's alias (the signed-in user) for the app id the reader sends; a wrong app id is refused."""
    if b.get('appId') != AUDIO['PushAppId'] or not b.get('cid') or not b.get('alias'):
        return {'code': 1, 'msg': 'unknown app or client'}
    with lock:
        push_aliases[b['cid']] = b['alias']
    record('pushalias', {'Cid': b['cid'], 'Alias': b['alias'], 'Platform': b.get('platform')})
    return {'code': 0, 'msg': '', 'alias': b['alias']}


def ad_schedule():
    """The ads still to run (end after now) and when to ask again."""
    ads = [a for a in AUDIO['AdSchedule']['ads'] if a['end'] > now()]
    return {'refresh': AUDIO['AdSchedule']['refresh'], 'date': now(), 'ads': ads}


ROUTES += [
    ('GET', r'/voice/chapters$', lambda m, q, b, base: audio_chapters(q)),
    ('POST', r'/push/register$', lambda m, q, b, base: push_register(b)),
    ('GET', r'/ad/schedule$', lambda m, q, b, base: ad_schedule()),
]


# ---------------------------------------------------------------- log server and analytics servers
def log_upload(path, q, raw, ctype):
    """Data-log upload: /post carries the zip as the raw body, /upload as the multipart part uploadFile.
    A zip whose CRC32 matches `checksum` is kept (recorded) and answered with CONFIG and the configured log
    level; a wrong checksum asks for a retry; a request without file name or sign fails."""
    data = raw
    if path == '/upload':
        b = re.search(r'boundary=([^;]+)', ctype)
        parts = raw.split(b'--' + b.group(1).strip().strip('"').encode()) if b else []
        part = next((x for x in parts if b'name="uploadFile"' in x.split(b'\r\n\r\n', 1)[0]), b'')
        data = part.split(b'\r\n\r\n', 1)[1][:-2] if b'\r\n\r\n' in part else b''
    if not q.get('filename') or not q.get('sign'):
        return 'FAILURE'
    if str(zlib.crc32(data)) != q.get('checksum'):
        return 'RETRY'
    names = []
    try:
        names = zipfile.ZipFile(io.BytesIO(data)).namelist()
    except zipfile.BadZipFile:
        pass
    record('log', {'File': q['filename'], 'Size': len(data), 'Entries': names, 'AppId': q.get('appId')})
    return 'CONFIG&logLevel=%s' % CONFIGS['Values'].get('loglevel', '1')


def analytics(path, q, raw):
    """The analytics servers: MCISpss posts a JSON array; the others send their JSON in a query parameter.
    Each record is kept; the answer is what each sender looks for ("true" or "1")."""
    data = raw.decode('utf-8', 'replace') if raw else (q.get('data') or q.get('appViewStr') or q.get('appDownloadStr') or '')
    try:
        rows = json.loads(data)
    except ValueError:
        rows = None
    kind = q.get('action') or q.get('cmd') or ''
    record('analytics', {'Path': path, 'Action': kind, 'Data': data, 'Valid': rows is not None})
    return 'true' if 'ashx' in path else '1'


# ---- local-files
# Another device's Wi-Fi transfer server (the app's WifiTransferService on that device), which
# WifiSender sends books to: base address <stand-in>/wifi. /wifi/formats lists the suffixes it takes,
# /wifi/upload keeps the multipart file part (415 for another suffix), /wifi/received lists what came.
WIFI = load('reader_local-files.json')
wifi_received = []


def wifi_device(what, raw, ctype):
    if what == 'formats':
        return 200, json.dumps(WIFI['Formats']).encode(), 'application/json'
    if what == 'received':
        with lock:
            return 200, json.dumps(wifi_received).encode(), 'application/json'
    b = re.search(r'boundary=([^;]+)', ctype)
    for part in raw.split(b'--' + b.group(1).strip().strip('"').encode()) if b else []:
        head, _, data = part.partition(b'\r\n\r\n')
        name = re.search(rb'filename="([^"]*)"', head)
        if name:
            name = os.path.basename(name.group(1).decode('utf-8', 'replace'))
            if not any(name.lower().endswith(x) for x in WIFI['Formats']):
                return 415, b'not a book', 'text/plain'
            with lock:
                wifi_received.append({'Name': name, 'Size': len(data) - 2})
            return 200, name.encode(), 'text/plain'
    return 400, b'no file part', 'text/plain'


# ---------------------------------------------------------------- reader about/feedback/diagnose
def reader_post(kind, raw):
    """Ask-for-a-book and feedback posts. The body is the form telphone=..&message=.., URL-encoded as its content type
    says. A post with a message is kept; an empty one is refused."""
    form = {k: v[-1] for k, v in parse_qs(raw.decode('utf-8', 'replace'), keep_blank_values=True).items()}
    if not form.get('message', '').strip():
        return {'code': 1, 'msg': 'empty message'}
    entry = record('askbook' if kind == 'askbook' else 'readerfeedback', {'Telphone': form.get('telphone', ''), 'Message': form['message']})
    return {'code': 0, 'msg': 'ok', 'time': entry['Date']}


def reader_diagnose_file(path):
    """What the network diagnosis fetches: the portal's check page and a small text file on the file server."""
    if path == '/zybook3/network.html':
        return 200, b'<html><head><title>network</title></head><body>ok</body></html>', 'text/html; charset=utf-8'
    return 200, ('network check file %s\n' % path.rsplit('/', 1)[-1]).encode(), 'text/plain; charset=utf-8'


# ---- ideas-share-account
EXPERIENCE = load('reader_ideas-share-account-experience.json')['users']


def reader_experience(user):
    """The reading-experience page's data, computed from the user's reading records: books read and finished, days
    and seconds of reading, each type's share of the reading time, the seconds of the last five reading days, and the
    percent of the other users who read less time. A user without records gets no body."""
    books = EXPERIENCE.get(user) or []
    if not books:
        return {'code': 0, 'msg': 'no experience'}
    seconds = lambda bs: sum(s for b in bs for _, s in b['sessions'])
    total, days, types = seconds(books), {}, {}
    for b in books:
        types[b['type']] = types.get(b['type'], 0) + seconds([b])
        for d, s in b['sessions']:
            days[d] = days.get(d, 0) + s
    others = [seconds(bs) for u, bs in EXPERIENCE.items() if u != user]
    beat = round(100 * sum(1 for o in others if o < total) / len(others)) if others else 100
    return {'code': 0, 'msg': 'ok', 'body': {
        'beatPercent': str(beat), 'readCount': str(len(books)), 'completeCount': str(sum(1 for b in books if b['finished'])),
        'dayCount': str(len(days)), 'timeSeconds': str(total),
        'types': [{'name': t, 'ratio': str(s)} for t, s in types.items()],
        'curve': [str(days[d]) for d in sorted(days)[-5:]]}}


NOTE_REFUSED = load('reader_ideas-share-account-notecheck.json')['refused']


def reader_note_check(raw):
    """The share card's text check: the form (content, usr, timestamp, sign) must carry its signature, the MD5 of the
    other fields as key=value joined by '&' in key order; a text that is empty or holds a refused word is refused."""
    form = {k: v[-1] for k, v in parse_qs(raw.decode('utf-8', 'replace'), keep_blank_values=True).items()}
    sign = form.pop('sign', '')
    if sign != hashlib.md5('&'.join('%s=%s' % kv for kv in sorted(form.items())).encode('utf-8')).hexdigest():
        return {'code': 2, 'msg': 'bad sign'}
    text = form.get('content', '')
    if not text.strip() or any(w in text for w in NOTE_REFUSED):
        return {'code': 1, 'msg': 'refused'}
    record('sharenotecheck', {'User': form.get('usr', ''), 'Content': text})
    return {'code': 0, 'msg': 'ok'}


IDEAS = load('reader_ideas-share-account-ideas.json')['books']
IDEA_IMAGES = {}


def reader_ideas(book, chapter, user):
    """The ideas of a chapter by paragraph rate that user may see: the public ones and the user's own."""
    out = {}
    for rate, ideas in IDEAS.get(str(book), {}).get(str(chapter), {}).items():
        seen = [dict(x) for x in ideas if not x.get('private') or x['user'] == user]
        if seen:
            out[float(rate)] = seen
    return out


def reader_idea_counts(q):
    """A chapter's idea counts per paragraph, with the first three ideas of each paragraph."""
    ideas = reader_ideas(q.get('bookId'), q.get('chapterId'), q.get('usr', ''))
    chapter = str(i(q.get('chapterId')))
    return {'code': 0, 'msg': 'ok', 'body': {
        'chapter_counts': {chapter: {repr(r): len(x) for r, x in ideas.items()}},
        'data': {chapter: {repr(r): [json.dumps(v, ensure_ascii=False) for v in x[:3]] for r, x in ideas.items()}}}}


def reader_idea_list(raw):
    """One page of a paragraph's ideas (form bookId, usr, chapterId, size, value: the paragraph rate, page)."""
    f = {k: v[-1] for k, v in parse_qs(raw.decode('utf-8', 'replace')).items()}
    try:
        rate = float(f.get('value', ''))
    except ValueError:
        return {'code': 1, 'msg': 'bad paragraph'}
    ideas = reader_ideas(f.get('bookId'), f.get('chapterId'), f.get('usr', '')).get(rate, [])
    size, pn = max(i(f.get('size'), 10), 1), max(i(f.get('page'), 1), 1)
    return {'code': 0, 'msg': 'ok', 'body': {'total': len(ideas), 'list': ideas[(pn - 1) * size:pn * size]}}


def reader_idea_backup(q, raw, delete):
    """The cloud backup of ideas (gzip JSON {books: [...]}) from the user usr: marks with a remark join their
    book's chapter and paragraph (public when notesType is 2); a delete takes the user's ideas with the keys."""
    try:
        books = json.loads(zlib.decompress(raw, 16 + zlib.MAX_WBITS).decode('utf-8'))['books']
    except Exception:
        return {'code': 1, 'msg': 'bad body'}
    user, done = q.get('usr', ''), 0
    with lock:
        for b in books:
            chapters = IDEAS.setdefault(str(b['bookId']), {})
            for chapter in chapters.values():
                for rate, ideas in chapter.items():
                    keep = [x for x in ideas if not (x['user'] == user and (x['uniq_check'] in b.get('uniquechecks', [])
                            or any(m.get('uniquecheck') == x['uniq_check'] for m in b.get('marks', []))))]
                    done += len(ideas) - len(keep) if delete else 0
                    chapter[rate] = keep
            for m in [] if delete else b.get('marks', []):
                if m.get('remark') and 'chapterId' in m:
                    idea = {'uniq_check': m.get('uniquecheck', ''), 'user': user, 'nick_name': user, 'remark': m['remark'],
                            'summary': m.get('summary', ''), 'like_num': 0, 'private': m.get('notesType') != 2}
                    chapters.setdefault(str(m['chapterId']), {}).setdefault(repr(float(m.get('paragraphId', 0))), []).append(idea)
                    done += 1
    record('ideadelete' if delete else 'ideabackup', {'User': user, 'Count': done})
    return {'code': 0, 'msg': 'ok', 'body': {'count': done}}


def reader_idea_image(ctype, raw):
    """An idea's picture (multipart field upfile): kept under its MD5; an empty or non-image file is refused."""
    m = re.search(rb'name="upfile"[^\r\n]*\r\n(?:[^\r\n]+\r\n)*\r\n(.*)\r\n--', raw, re.S)
    data = m.group(1) if m else b''
    if not (data.startswith(b'\x89PNG') or data.startswith(b'\xff\xd8')):
        return {'code': 1, 'msg': 'not an image'}
    name = hashlib.md5(data).hexdigest() + ('.png' if data.startswith(b'\x89PNG') else '.jpg')
    with lock:
        IDEA_IMAGES[name] = data
    return {'code': 0, 'msg': 'ok', 'body': {'artwork': '/idea/img/' + name, 'thumbnail': '/idea/img/' + name}}

# ---- online-store-pay
# The reader's online store (bookstore.example, api.example in its code): the fee page with its pay commands, the
# re-order and subscription pages, and the message channel's config (key 10: the book-city pop windows, each with a
# time window around now). Data: data/reader_online-store-pay.json. Pages call the reader's bridge TorbeDorJS;
# no payment is ever taken.
STORE = load('reader_online-store-pay.json')
store_orders = []  # the fee pages' orders, never paid


def store_book(q):
    return next((b for b in STORE['Books'] if str(b['BookId']) == q.get('bookId')), None)


def html(title, body):
    return ('<html><head><meta charset="utf-8"><title>%s</title></head><body>%s</body></html>' % (title, body)).encode('utf-8')


def pay_command(action, data):
    return "TorbeDorJS.do_command('%s')" % json.dumps({'Action': action, 'Data': data}, ensure_ascii=False).replace("'", "\\'")


def fee_page(q):
    """The fee page of a book's chapter: one button per pay way, each sending the order the reader's fee of that
    type reads (FeeId is the order id). An unknown book gets a page that says so."""
    book = store_book(q)
    if not book:
        return html('fee', '<p id="error">no such book</p>')
    with lock:
        store_orders.append({'OrderId': len(store_orders) + 1, 'User': q.get('usr', ''), 'BookId': book['BookId'], 'Paid': False})
        oid = len(store_orders)
    sms = STORE['Sms']
    ways = {
        'sms4': {'SmsAddress': sms['Addresses'][0], 'SmsContent': '%s%d' % (sms['Prefix'], oid)},
        'sms2': {'SmsAddress': ' '.join(sms['Addresses']), 'SmsContent': ' '.join('%s%d-%d' % (sms['Prefix'], oid, n)
                 for n in range(len(sms['Addresses']))), 'SendSmsIndex': '0', 'ConfirmWait': 5},
        'sms3': {'SmsAddress': ' '.join(sms['Addresses']), 'SmsContent': ' '.join('%s%d-%d' % (sms['Prefix'], oid, n)
                 for n in range(len(sms['Addresses']))), 'ConfirmWait': 0},
        'payeco': {'res': 'order=%d&amount=%d' % (oid, book['Price'])},
        'samsung': {'order': oid, 'amount': book['Price']},
        'wallet': {'order': oid, 'amount': book['Price']},
    }
    buttons = ''.join('<button id="%s" onclick="%s">%s</button>' % (k, pay_command('pay', dict(v, FeeType=k, FeeId=oid)).replace('"', '&quot;'), k)
                      for k, v in ways.items())
    script = '<script>function smsSendConfirm(ok){document.title=ok?"sent":"unpaid"}</script>'
    return html('fee', '<p id="book">%s: %d</p>%s%s' % (book['Name'], book['Price'], buttons, script))


def pop_configs(key):
    """Key 10: the pop windows, with their times made from now (minutes in the data: start and end offsets)."""
    if key != '10':
        return []
    t = int(datetime.now(TZ).timestamp() * 1000)
    return [{'id': c['id'], 'url': c['url'], 'showType': c['showType'], 'startTime': t + c['StartMinutes'] * 60000,
             'endTime': t + c['EndMinutes'] * 60000} for c in STORE['Pops']]


def store_page(path, q):
    """The store's pages and raw answers; None for another path."""
    if path == '/zybook3/app/fee.php':
        return 200, fee_page(q), 'text/html; charset=utf-8'
    if path == '/zybook3/app/refee.php':
        return 200, html('refee', '<p>Order again: %s</p>' % (store_book(q) or {'Name': '?'})['Name']), 'text/html; charset=utf-8'
    if path == '/zybook3/app/order.php':
        return 200, html('order', '<p>Subscribe to the list</p>'), 'text/html; charset=utf-8'
    if path == '/zybook3/app/config.php':
        return 200, json.dumps(pop_configs(q.get('key'))).encode(), 'application/json; charset=utf-8'
    m = re.match(r'/zybook3/app/pop/(\d+)\.html$', path)
    if m:
        return 200, html('pop', '<p>pop window %s</p><script>%s</script>' % (m.group(1), pay_command('windowReady', {}))), 'text/html; charset=utf-8'
    return None


# ---- store screen
# The reader's store screen (ActivityOnline): the tab pages (store.php?tab=home|category|rank|discover), the user
# page and feedback page, the cart (app.php?ca=Cart.Num|Cart.Add|Cart.Index, per user usr), the search page
# (ca=Search.Index&q=), the user's book tags (usercenter.example/smart/tag/save) and the user's picture upload
# (/usercenter/avatar/upload, POST). Books come from data/reader_online-store-pay.json; carts and tags are kept.
store_carts = {}  # user -> [book ids]
store_tags = []


def store_book_links(books, usr):
    return ''.join('<li><span class="book">%s</span> <a href="/zybook3/app/fee.php?bookId=%s&usr=%s">buy</a> '
                   '<a href="/zybook3/app/app.php?ca=Cart.Add&bookId=%s&usr=%s">add to cart</a></li>'
                   % (b['Name'], b['BookId'], usr, b['BookId'], usr) for b in books)


def store_tab_page(q):
    """A tab's page: the books (by price on the rank tab, by name on the category tab) and a button that opens a
    window (the bridge's window command) over the page."""
    tab, usr = q.get('tab', 'home'), q.get('usr', '')
    books = STORE['Books']
    if tab == 'rank':
        books = sorted(books, key=lambda b: -b['Price'])
    elif tab == 'category':
        books = sorted(books, key=lambda b: b['Name'])
    window = pay_command('window', {'url': 'http://bookstore.example/zybook3/app/pop/1.html', 'title': tab}).replace('"', '&quot;')
    return html(tab, '<ul>%s</ul><button id="window" onclick="%s">more</button>' % (store_book_links(books, usr), window))


def store_screen_page(path, q, raw):
    """The store screen's pages and answers; None for another path."""
    usr = q.get('usr', '')
    page = 'text/html; charset=utf-8'
    if path == '/zybook3/app/store.php':
        return 200, store_tab_page(q), page
    if path == '/zybook/u/p/user.php':
        return 200, html('user', '<p id="user">%s</p>' % (usr or 'not signed in')), page
    if path == '/zybook/u/p/feedback.php':
        return 200, html('feedback', '<form action="/zybook3/app/feedback.php" method="post"><textarea name="message">'
                         '</textarea><button>send</button></form>'), page
    if path == '/zybook3/app/app.php':
        ca = q.get('ca', '')
        with lock:
            cart = store_carts.setdefault(usr, []) if usr else []
            if ca == 'Cart.Num':
                return 200, json.dumps({'code': 0 if usr else 1, 'num': len(cart)}).encode(), 'application/json; charset=utf-8'
            if ca == 'Cart.Add':
                book = store_book(q)
                if not usr or not book:
                    return 200, html('cart', '<p id="error">%s</p>' % ('sign in first' if book else 'no such book')), page
                if book['BookId'] not in cart:
                    cart.append(book['BookId'])
                return 200, html('cart', '<p id="added">%s added; %d in the cart</p>' % (book['Name'], len(cart))), page
            if ca == 'Cart.Index':
                books = [b for b in STORE['Books'] if b['BookId'] in cart]
                return 200, html('cart', '<ul id="cart">%s</ul>' % store_book_links(books, usr) if books else '<p id="empty">the cart is empty</p>'), page
        if ca == 'Search.Index':
            words = q.get('q', '').strip().lower()
            books = [b for b in STORE['Books'] if words and words in b['Name'].lower()]
            return 200, html('search', '<form><input type="hidden" name="ca" value="Search.Index"><input type="hidden" '
                             'name="usr" value="%s"><input name="q"></form><ul>%s</ul>' % (usr, store_book_links(books, usr))), page
    if path.startswith('/smart/tag/save'):
        with lock:
            store_tags.append({'Path': path, 'Query': q})
        return 200, json.dumps({'code': 0}).encode(), 'application/json; charset=utf-8'
    if path == '/usercenter/avatar/upload':
        ok = bool(usr and raw)
        return 200, json.dumps({'code': 0 if ok else 1, 'size': len(raw)}).encode(), 'application/json; charset=utf-8'
    return None
# ---- end of store screen


# ---- book-list details
# The reader's book lists (booklist.example/zybook3/app/booklist.php?ca=...&id=...&usr=...): Detail (JSON: the list,
# its books and the books readers added, with the user's like and collect state), Like, Collect, CancelCollect
# (JSON; a signed-in user once each), Book (a list book's text, as the shelf's download reads it), and the pages
# the store screen shows: Comments (with a form; an empty comment is refused; a sent one tells the screen through the
# bridge to return 65543, the list changed), Replenish, AddBook, Edit.
# Lists come from data/reader_booklist.json; likes, collects, comments and added books are kept.
BOOKLISTS = load('reader_booklist.json')
booklist_likes, booklist_collects, booklist_comments = {}, {}, {}  # list id -> users / comments


def booklist_detail(bl, usr):
    liked, collected = booklist_likes.get(bl['id'], set()), booklist_collects.get(bl['id'], set())
    books = lambda items: [{k: b[k] for k in ('bookId', 'bookName', 'author')} for b in items]
    body = {k: bl[k] for k in ('name', 'userName', 'userNick', 'level', 'description', 'summary', 'tag', 'status', 'shareNum')}
    body.update({'likeNum': len(liked), 'favoriteNum': len(collected), 'commentNum': len(booklist_comments.get(bl['id'], [])),
                 'likeEnable': 'true' if usr not in liked else 'false', 'isFavorite': 'true' if usr in collected else 'false',
                 'books': books(bl['books']),
                 'addition_books': {'total': len(bl['addition_books']), 'addition_books': books(bl['addition_books'])}})
    return body


def booklist_page(path, q, raw):
    """The book-list answers and pages; None for another path."""
    if path != '/zybook3/app/booklist.php':
        return None
    ca, usr, page = q.get('ca', ''), q.get('usr', ''), 'text/html; charset=utf-8'
    as_json = lambda d: (200, json.dumps(d, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')
    if ca == 'Book':
        book = next((b for bl in BOOKLISTS['Lists'] for b in bl['books'] + bl['addition_books'] if b['bookId'] == q.get('bookId')), None)
        if not book:
            return as_json({'code': 1, 'msg': 'no such book'})
        return as_json({'code': 0, 'body': {'content': '%s\n%s\n\n%s\n' % (book['bookName'], book['author'], book['content'])}})
    bl = next((l for l in BOOKLISTS['Lists'] if l['id'] == q.get('id')), None)
    if not bl:
        return as_json({'msg': 'no such list'})
    with lock:
        if ca == 'Detail':
            return as_json({'msg': 'OK', 'body': booklist_detail(bl, usr)})
        if ca in ('Like', 'Collect', 'CancelCollect'):
            users = (booklist_likes if ca == 'Like' else booklist_collects).setdefault(bl['id'], set())
            if not usr or (ca == 'Like' and usr in users) or (ca == 'Collect' and bl['status'] == 'check'):
                return as_json({'msg': 'refused'})
            (users.discard if ca == 'CancelCollect' else users.add)(usr)
            return as_json({'msg': 'OK', 'body': booklist_detail(bl, usr)})
        comments = booklist_comments.setdefault(bl['id'], [])
        if ca == 'Comments':
            text = {k: v[-1] for k, v in parse_qs(raw.decode('utf-8', 'replace')).items()}.get('content', '').strip() if raw else None
            note = ''
            if text is not None:
                if not usr or not text:
                    note = '<p id="error">%s</p>' % ('sign in first' if text else 'the comment is empty')
                else:
                    comments.append({'user': usr, 'text': text})
                    note = '<p id="sent">sent</p><script>%s</script>' % pay_command('setResult', {'code': 65543})  # the list changed
            items = ''.join('<li>%s: %s</li>' % (c['user'], c['text']) for c in comments)
            return 200, html('comments', '%s<ul id="comments">%s</ul><form method="post"><textarea name="content"></textarea>'
                             '<button>send</button></form>' % (note, items)), page
        if ca == 'Replenish':
            return 200, html('replenish', '<ul>%s</ul>' % ''.join('<li>%s</li>' % b['bookName'] for b in bl['addition_books'])), page
        if ca in ('AddBook', 'Edit'):
            return 200, html(ca, '<p>%s</p><ul>%s</ul>' % (bl['name'], ''.join('<li>%s</li>' % b['bookName'] for b in bl['books']))), page
    return as_json({'msg': 'unknown ca'})
# ---- end of book-list details


# ---- nearby books
# The nearby-books site (ah2.reader.example/book3/app/app.php, ca=BaiduLbs.*): Index lists the books of the readers
# within RadiusKm of the position the reader sends (pos=longitude,latitude,radius) and keeps it per user (usr); without
# a position (none, or 0,0) the user's kept one is used, else the page asks to locate. The app's page address carries
# no user, so its position is kept under the anonymous user ''; ClearCoord (with usr) forgets the user's and that one;
# BookInfo (bid) gives a book's details and how many readers nearby have it; Book is a book's page.
# Data: data/reader_lbs.json.
import math  # noqa: E402 (nearby books: distances)
from urllib.parse import quote  # noqa: E402
LBS = load('reader_lbs.json')
lbs_positions = {}  # user -> (longitude, latitude)


def lbs_km(lon1, lat1, lon2, lat2):
    dlon, dlat = math.radians(lon2 - lon1), math.radians(lat2 - lat1)
    a = math.sin(dlat / 2) ** 2 + math.cos(math.radians(lat1)) * math.cos(math.radians(lat2)) * math.sin(dlon / 2) ** 2
    return 6371 * 2 * math.asin(math.sqrt(a))


def lbs_page(path, q):
    """The nearby-books pages and answers; None for another path."""
    ca, usr = q.get('ca', ''), q.get('usr', '')
    if path != '/book3/app/app.php' or not ca.startswith('BaiduLbs.'):
        return None
    as_json = lambda o: (200, json.dumps(o, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')
    books = {str(b['Bid']): b for b in LBS['Books']}
    if ca == 'BaiduLbs.ClearCoord':
        if not usr:
            return as_json({'status': 1, 'msg': 'no user'})
        with lock:
            lbs_positions.pop(usr, None)
            lbs_positions.pop('', None)
        return as_json({'status': 0})
    if ca in ('BaiduLbs.BookInfo', 'BaiduLbs.Book'):
        book = books.get(q.get('bid', ''))
        if not book:
            return as_json({'status': 1, 'msg': 'no such book'}) if ca == 'BaiduLbs.BookInfo' else (200, html('book', '<p id="error">no such book</p>'), 'text/html; charset=utf-8')
        if ca == 'BaiduLbs.Book':
            return 200, html(book['Name'], '<h1>%s</h1><p>%s</p><p>%s</p>' % (book['Name'], book['Author'], book['Summary'])), 'text/html; charset=utf-8'
        count = sum(1 for r in LBS['Readers'] if book['Bid'] in r['Books'])
        return as_json({'status': 0, 'name': book['Name'], 'author': book['Author'], 'summary': book['Summary'],
                        'chapterCount': book['ChapterCount'], 'count': count})
    if ca != 'BaiduLbs.Index':
        return as_json({'status': 1, 'msg': 'no such page'})
    try:
        lon, lat = [float(v) for v in q.get('pos', '').split(',')[:2]]
    except ValueError:
        lon = lat = 0.0
    with lock:
        if lon or lat:
            lbs_positions[usr] = (lon, lat)
        elif usr in lbs_positions:
            lon, lat = lbs_positions[usr]
    if not (lon or lat):
        return 200, html('nearby', '<p id="noposition">Your position is not known: pull down to locate.</p>'), 'text/html; charset=utf-8'
    near = sorted((lbs_km(lon, lat, r['Longitude'], r['Latitude']), r) for r in LBS['Readers'])
    rows = ''.join('<li class="book">%s (%s, %.1f km): <a href="app.php?ca=BaiduLbs.Book&bid=%d&name=%s">%s</a></li>'
                   % (books[str(b)]['Name'], r['Name'], km, b, quote(books[str(b)]['Name']), books[str(b)]['Name'])
                   for km, r in near if km <= LBS['RadiusKm'] for b in r['Books'])
    body = '<ul id="nearby">%s</ul>' % rows if rows else '<p id="nobody">No readers near you yet.</p>'
    return 200, html('nearby', '<p id="position">%.4f,%.4f</p>%s' % (lon, lat, body)), 'text/html; charset=utf-8'
# ---- end of nearby books


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        if os.environ.get('SMAGAZINE_QUIET') != '1':
            sys.stderr.write('%s %s\n' % (self.log_date_time_string(), fmt % args))

    def send(self, code, data, ctype):
        rng = re.match(r'bytes=(\d+)-$', self.headers.get('Range', '')) if ctype in ('application/zip', 'audio/aac') else None
        start, total = (int(rng.group(1)) if rng else 0), len(data)
        if start:
            code, data = (416, b'') if start >= total else (206, data[start:])
        self.send_response(code)
        if code == 206:
            self.send_header('Content-Range', 'bytes %d-%d/%d' % (start, total - 1, total))
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(data)

    def handle_any(self):
        url = urlsplit(self.path)
        path = re.sub('/+', '/', url.path)
        q = {k: v[-1] for k, v in parse_qs(url.query).items()}
        base = 'http://' + self.headers.get('Host', '%s:%d' % self.server.server_address[:2])
        n = int(self.headers.get('Content-Length') or 0)
        raw = self.rfile.read(n) if n else b''
        m = re.match(r'/image/(\w+)/([\w.-]+)\.png$', path)
        if m:
            return self.send(200, image(m.group(1), m.group(2)), 'image/png')
        m = re.match(r'/package/(\d+)/(?:trial/)?(issue|p\d+)\.zip$', path)
        if m and i(m.group(1)) in ITEMS:
            root = folder_path(ITEMS[i(m.group(1))][1]['Folder'])
            data = build_zip(root, '' if m.group(2) == 'issue' else m.group(2))[0]
            return self.send(200, data, 'application/zip')
        # ---- local-files
        m = re.match(r'/wifi/(formats|upload|received)$', path)
        if m:
            return self.send(*wifi_device(m.group(1), raw, self.headers.get('Content-Type', '')))
        # reader about/feedback/diagnose
        m = re.match(r'/zybook3/app/(askbook|feedback)\.php$', path)
        if m and self.command == 'POST':
            return self.send(200, json.dumps(reader_post(m.group(1), raw), ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')
        if path == '/zybook3/network.html' or re.match(r'/group1/M00/[\w/]+\.txt$', path):
            return self.send(*reader_diagnose_file(path))
        plugin_file = plugins_downloads_file(path)
        if plugin_file:
            return self.send(*plugin_file)
        # ---- ideas-share-account
        jsn = lambda d: self.send(200, json.dumps(d, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')
        if path == '/idea/paragraph/num':
            return jsn(reader_idea_counts(q))
        if path == '/idea/paragraph/list' and self.command == 'POST':
            return jsn(reader_idea_list(raw))
        if path in ('/cloud/backup/upload', '/cloud/backup/delete') and self.command == 'POST':
            return jsn(reader_idea_backup(q, raw, path.endswith('delete')))
        if path == '/idea/image/upload' and self.command == 'POST':
            return jsn(reader_idea_image(self.headers.get('Content-Type', ''), raw))
        m = re.match(r'/idea/img/([\w.]+)$', path)
        if m and m.group(1) in IDEA_IMAGES:
            return self.send(200, IDEA_IMAGES[m.group(1)], 'image/png' if m.group(1).endswith('.png') else 'image/jpeg')
        if path == '/share/note/check' and self.command == 'POST':
            return self.send(200, json.dumps(reader_note_check(raw), ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')
        m = re.match(r'/cover/(\w+)$', path)
        if m:
            return self.send(200, image('cover', 'b' + m.group(1)), 'image/png')
        if path == '/zybook3/u/experience':
            return self.send(200, json.dumps(reader_experience(q.get('usr', '')), ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')
        # audio-push-ads: audio streams and album covers
        m = re.match(r'/voice/audio/((?:drm/)?[\w.-]+\.aac)$', path)
        if m and audio_file(m.group(1)) is not None:
            return self.send(200, audio_file(m.group(1)), 'audio/aac')
        if path in ('/post', '/upload'):
            return self.send(200, log_upload(path, q, raw, self.headers.get('Content-Type', '')).encode(), 'text/plain')
        m = re.match(r'/(?:Web/spss\.ashx|clientinterface\.ashx|(?:app|stats)/publicationsController\.do)$', path)
        if m:
            return self.send(200, analytics(path, q, raw).encode(), 'text/plain')
        m = re.match(r'/stand-in/reports/(\w+)$', path)
        if m:
            with lock:
                rows = [r for r in reports if r['Kind'] == m.group(1)]
            return self.send(200, json.dumps(rows, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')
        if path == APPVERSION['Url']:
            return self.send(200, b'stand-in placeholder for the new app package ' + APPVERSION['Version'].encode(), 'application/vnd.android.package-archive')
        if path.startswith('/pay/page/'):
            html = '<html><body><p>Stand-in server: no payment is taken here; the order stays unpaid.</p></body></html>'
            return self.send(200, html.encode(), 'text/html; charset=utf-8')
        for pattern, fn in RAW_ROUTES:  # answers that are files: fn gives (content type, data), or None
            m = re.match(pattern, path)
            reply = fn(m.groups(), q) if m else None
            if reply:
                return self.send(200, reply[1], reply[0])
        html = shelf_page(path, q)
        if html is not None:
            return self.send(200, html.encode('utf-8'), 'text/html; charset=utf-8')
        reply = lbs_page(path, q)  # nearby books
        if reply:
            return self.send(*reply)
        reply = store_page(path, q) or store_screen_page(path, q, raw) or booklist_page(path, q, raw)  # online store, store screen, book-list details
        if reply:
            return self.send(*reply)
        try:
            body = json.loads(raw.decode('utf-8')) if raw else {}
        except ValueError:  # a form post (the reader's HTTP layer)
            body = {k: v[-1] for k, v in parse_qs(raw.decode('utf-8', 'replace')).items()}
        for method, pattern, fn in ROUTES:
            m = re.match(pattern, path)
            if m and method == self.command:
                reply = fn(m.groups(), q, body if isinstance(body, dict) else {}, base)
                return self.send(200, json.dumps(reply, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')
        self.send(404, json.dumps(fail('no such path: ' + path)).encode(), 'application/json; charset=utf-8')

    do_GET = do_POST = do_HEAD = handle_any


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else int(os.environ.get('PORT', '8080'))
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    server.daemon_threads = True
    print('stand-in server on http://127.0.0.1:%d' % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
