#!/usr/bin/env python3
"""Writes plain placeholder art: one solid-coloured PNG per name (missing art is not drawn here).
Usage: placeholder.py RES_DRAWABLE_DIR NAME=RRGGBB [NAME=RRGGBB ...] [--size WxH]"""
import struct, sys, zlib, os


def png(path, rgb, w, h):
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    with open(path, "wb") as fh:
        fh.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
                 + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


args = sys.argv[2:]
w, h = 48, 48
if "--size" in args:
    i = args.index("--size")
    w, h = map(int, args[i + 1].split("x"))
    del args[i:i + 2]
for a in args:
    name, colour = a.split("=")
    png(os.path.join(sys.argv[1], name + ".png"), bytes.fromhex(colour), w, h)
