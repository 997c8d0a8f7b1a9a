#!/usr/bin/env python3
"""Writes the sample issue folders next to this script (plain placeholder art).

Each folder holds mix.xml at its root and one sub-folder per page, named like the page's
resource zip in mix.xml (layout url "p1.zip" <-> folder "p1/"). The PNG files are solid
colours (a few are two-colour bands), made here with zlib/struct. The one video,
issue-b/p2/clip.mp4, is not made here; README.txt says how it was made.

Run: python3 make_content.py   (rewrites mix.xml and the PNG files, leaves clip.mp4 alone)
"""
import base64
import os
import struct
import zlib
from xml.sax.saxutils import escape, quoteattr

HERE = os.path.dirname(os.path.abspath(__file__))

# Page coordinates are screen pixels: the reader scales only when the shelf passes a book size,
# which it does not, so a 768 x 1024 page fills a portrait tablet screen.
PAGE_W, PAGE_H = 768, 1024


def png(path, w, h, colours, band=0):
	"""RGB PNG; with band > 0 the rows cycle through colours every band rows."""
	rows = []
	for y in range(h):
		c = colours[(y // band) % len(colours)] if band else colours[0]
		rows.append(b"\x00" + bytes(c) * w)
	raw = b"".join(rows)

	def chunk(kind, data):
		return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

	data = (b"\x89PNG\r\n\x1a\n"
			+ chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
			+ chunk(b"IDAT", zlib.compress(raw, 9))
			+ chunk(b"IEND", b""))
	os.makedirs(os.path.dirname(path), exist_ok=True)
	with open(path, "wb") as f:
		f.write(data)
	assert len(data) < 2048, path


def key_frame(cx, cy, zoom=1.0, transparency=0.0, rotation=0.0, interval=0, motion=0):
	"""One animator key frame (block type 1, 48 bytes, little-endian): centre, left and right
	handles (ints; handles on the centre give straight segments), zoom x/y, transparency
	(alpha = 1 - transparency) and rotation (floats), interval in ms of the segment that ends
	here (int) and motion 0 linear / 1 accelerate / 2 decelerate (short)."""
	return (struct.pack("<h", 1) + struct.pack("<6i", cx, cy, cx, cy, cx, cy)
			+ struct.pack("<4f", zoom, zoom, transparency, rotation)
			+ struct.pack("<i", interval) + struct.pack("<h", motion))


def path_param(*frames):
	return base64.b64encode(b"".join(frames)).decode("ascii")


class Issue:
	def __init__(self, folder, pub_id):
		self.folder = os.path.join(HERE, folder)
		self.pub_id = pub_id
		self.contents = []

	def content(self, cid, title):
		self.contents.append((cid, title, []))
		return self.contents[-1][2]

	def file(self, page, name, w, h, colours, band=0):
		png(os.path.join(self.folder, page, name), w, h, colours, band)
		return page + "/" + name

	def write(self):
		out = ['<?xml version="1.0" encoding="UTF-8"?>', "<publication id=%s>" % quoteattr(self.pub_id)]
		for cid, title, layouts in self.contents:
			out.append('  <content id=%s title=%s pageSum="%d">' % (quoteattr(cid), quoteattr(title), len(layouts)))
			for lid, url, objects in layouts:
				out.append("    <layout id=%s url=%s>" % (quoteattr(lid), quoteattr(url)))
				for oid, otype, (x, y, w, h), params, resources in objects:
					out.append('      <object id=%s type=%s x="%d" y="%d" width="%d" height="%d">'
							% (quoteattr(oid), quoteattr(otype), x, y, w, h))
					for name, value in params:
						out.append("        <param name=%s value=%s/>" % (quoteattr(name), quoteattr(value)))
					for rid, rtype, src, text in resources:
						attrs = "id=%s type=%s" % (quoteattr(rid), quoteattr(rtype))
						if src:
							attrs += " src=%s" % quoteattr(src)
						if text:
							out.append("        <resource %s>%s</resource>" % (attrs, escape(text)))
						else:
							out.append("        <resource %s/>" % attrs)
					out.append("      </object>")
				out.append("    </layout>")
			out.append("  </content>")
		out.append("</publication>")
		os.makedirs(self.folder, exist_ok=True)
		with open(os.path.join(self.folder, "mix.xml"), "w", encoding="utf-8") as f:
			f.write("\n".join(out) + "\n")


def bg(issue, page, colour):
	oid = "%s-%s-bg" % (issue.pub_id[-1], page)
	return (oid, "plain", (0, 0, PAGE_W, PAGE_H), [],
			[(oid + "-img", "image", issue.file(page, "bg.png", 48, 64, [colour]), None)])


def text(oid, box, body):
	return (oid, "plain", box, [], [(oid + "-txt", "text", None, body)])


# ---------------------------------------------------------------- issue-a: plain, slideShow, imagePan, erase
a = Issue("issue-a", "sample-a")
pages = a.content("a-c1", "封面")
pages.append(("a-p1", "p1.zip", [
	bg(a, "p1", (236, 224, 200)),
	text("a-p1-title", (84, 160, 600, 240),
		"样刊 A\n\n这是测试服务器用的示例期刊，图片都是纯色占位图。\n点下方按钮跳到第二章。"),
	("a-p1-next", "plain", (284, 800, 200, 80), [("actionType", "gotoPage"), ("actionTarget", "1,0")],
		[("a-p1-next-img", "image", a.file("p1", "button.png", 20, 8, [(200, 80, 60)]), None)]),
]))
pages = a.content("a-c2", "图集")
pages.append(("a-p2", "p2.zip", [
	bg(a, "p2", (210, 230, 240)),
	text("a-p2-tip", (84, 80, 600, 80), "左右滑动切换幻灯片（三张纯色图）。"),
	("a-p2-slides", "slideShow", (84, 200, 600, 400), [], [
		("a-p2-s1", "image", a.file("p2", "slide1.png", 30, 20, [(220, 60, 60)]), None),
		("a-p2-s2", "image", a.file("p2", "slide2.png", 30, 20, [(60, 160, 60)]), None),
		("a-p2-s3", "image", a.file("p2", "slide3.png", 30, 20, [(60, 80, 200)]), None),
	]),
	("a-p2-vslides", "slideShow", (184, 660, 400, 300), [("direction", "vertical")], [
		("a-p2-v1", "image", a.file("p2", "vslide1.png", 20, 15, [(240, 200, 40)]), None),
		("a-p2-v2", "image", a.file("p2", "vslide2.png", 20, 15, [(150, 60, 170)]), None),
	]),
]))
pages.append(("a-p3", "p3.zip", [
	bg(a, "p3", (225, 240, 215)),
	text("a-p3-tip", (84, 40, 600, 70), "上图可上下拖动；下图用手指擦开灰色覆盖层。"),
	("a-p3-pan", "imagePan", (84, 120, 600, 360), [],
		[("a-p3-pan-img", "image", a.file("p3", "pan.png", 60, 240, [(90, 140, 200), (250, 250, 250)], band=20), None)]),
	("a-p3-erase", "erase", (84, 560, 600, 360), [("eraseWidth", "48")], [
		("a-p3-erase-cover", "image", a.file("p3", "erase_cover.png", 30, 18, [(150, 150, 150)]), None),
		("a-p3-erase-under", "image", a.file("p3", "erase_under.png", 30, 18, [(240, 120, 30)]), None),
	]),
]))
a.write()

# ---------------------------------------------------------------- issue-b: animator, video
b = Issue("issue-b", "sample-b")
pages = b.content("b-c1", "动画")
pages.append(("b-p1", "p1.zip", [
	bg(b, "p1", (245, 235, 220)),
	text("b-p1-tip", (84, 120, 600, 120), "方块沿直线来回移动，同时放大、旋转（关键帧动画）。"),
	# object centre (148, 548); the path goes right to (620, 548) in 2 s and back (endToHead)
	("b-p1-sprite", "animator", (100, 500, 96, 96), [
		("autoPlay", "yes"), ("loopTime", "-1"), ("endToHead", "yes"),
		("path", path_param(key_frame(148, 548),
				key_frame(620, 548, zoom=1.5, rotation=180.0, interval=2000, motion=0))),
	], [("b-p1-sprite-img", "image", b.file("p1", "sprite.png", 96, 96, [(200, 40, 90)]), None)]),
	# taps replay a fade-in that drops down (manual)
	("b-p1-drop", "animator", (336, 700, 96, 96), [
		("manual", "yes"),
		("path", path_param(key_frame(384, 748, transparency=0.8),
				key_frame(384, 900, transparency=0.0, interval=1200, motion=2))),
	], [("b-p1-drop-img", "image", b.file("p1", "drop.png", 96, 96, [(40, 120, 200)]), None)]),
]))
pages = b.content("b-c2", "视频")
pages.append(("b-p2", "p2.zip", [
	bg(b, "p2", (220, 220, 235)),
	text("b-p2-tip", (84, 120, 600, 80), "点封面图全屏播放一段 2 秒的纯色视频。"),
	# playVideo without actionTarget plays the object's last resource, relative to the book root
	("b-p2-video", "video", (84, 240, 600, 400), [("actionType", "playVideo"), ("orientation", "portrait")], [
		("b-p2-poster", "image", b.file("p2", "poster.png", 30, 20, [(50, 50, 60)]), None),
		("b-p2-clip", "video", "p2/clip.mp4", None),
	]),
	("b-p2-back", "plain", (284, 760, 200, 80), [("actionType", "gotoPage"), ("actionTarget", "0,0")],
		[("b-p2-back-img", "image", b.file("p2", "button.png", 20, 8, [(80, 160, 120)]), None)]),
]))
b.write()

# ---------------------------------------------------------------- issue-c: states, binding, text
c = Issue("issue-c", "sample-c")
pages = c.content("c-c1", "开关")
pages.append(("c-p1", "p1.zip", [
	bg(c, "p1", (230, 230, 230)),
	text("c-p1-tip", (84, 80, 600, 100), "点绿色按钮点亮方块（随后出现一个动画），点红色按钮熄灭。"),
	("c-p1-lamp", "plain", (234, 220, 300, 300), [], [
		("c-p1-lamp-off", "image", c.file("p1", "lamp_off.png", 20, 20, [(90, 90, 90)]), None),
		("c-p1-lamp-on", "image", c.file("p1", "lamp_on.png", 20, 20, [(255, 220, 60)]), None),
	]),
	("c-p1-btn-on", "plain", (184, 580, 160, 80),
		[("actionType", "gotoState"), ("actionTarget", "c-p1-lamp"), ("actionState", "c-p1-lamp-on")],
		[("c-p1-btn-on-img", "image", c.file("p1", "btn_on.png", 16, 8, [(60, 170, 80)]), None)]),
	("c-p1-btn-off", "plain", (424, 580, 160, 80),
		[("actionType", "gotoState"), ("actionTarget", "c-p1-lamp"), ("actionState", "c-p1-lamp-off")],
		[("c-p1-btn-off-img", "image", c.file("p1", "btn_off.png", 16, 8, [(200, 60, 50)]), None)]),
	# shown and played only while the lamp is in state c-p1-lamp-on
	("c-p1-glow", "animator", (336, 720, 96, 96), [
		("boundTargetId", "c-p1-lamp"), ("boundTargetRes", "c-p1-lamp-on"), ("loopTime", "-1"),
		("endToHead", "yes"),
		("path", path_param(key_frame(384, 768, transparency=0.6),
				key_frame(384, 768, zoom=1.6, transparency=0.0, interval=800, motion=1))),
	], [("c-p1-glow-img", "image", c.file("p1", "glow.png", 96, 96, [(255, 170, 40)]), None)]),
]))
pages.append(("c-p2", "p2.zip", [
	bg(c, "p2", (200, 225, 250)),
	("c-p2-pic", "plain", (134, 160, 500, 360), [],
		[("c-p2-pic-img", "image", c.file("p2", "picture.png", 25, 18, [(30, 110, 90)]), None)]),
	text("c-p2-caption", (134, 540, 500, 80), "一张纯色占位图片。"),
	("c-p2-back", "plain", (284, 760, 200, 80), [("actionType", "gotoPage"), ("actionTarget", "0")],
		[("c-p2-back-img", "image", c.file("p2", "button.png", 20, 8, [(120, 80, 200)]), None)]),
]))
pages = c.content("c-c2", "文字")
pages.append(("c-p3", "p3.zip", [
	bg(c, "p3", (250, 246, 236)),
	text("c-p3-head", (84, 100, 600, 80), "纯文字页"),
	text("c-p3-body", (84, 200, 600, 500),
		"这一页只有文字资源：每段文字是一个对象，资源类型为 text，正文写在 resource 节点里。\n\n"
		"示例期刊仅供测试服务器使用，内容与图片均为占位。"),
	text("c-p3-foot", (84, 900, 600, 60), "— 完 —"),
]))
c.write()
