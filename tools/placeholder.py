#!/usr/bin/env python3
"""Writes plain placeholder PNGs: one solid shape each. Usage: placeholder.py FILE RRGGBB [W H]"""
import struct, sys, zlib
def png(path, rgb, w=48, h=48):
    r, g, b = (int(rgb[i:i + 2], 16) for i in (0, 2, 4))
    row = b'\x00' + bytes([r, g, b, 255]) * w
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
    data += chunk(b'IDAT', zlib.compress(row * h)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)
if __name__ == '__main__':
    a = sys.argv[1:]
    png(a[0], a[1], *(int(x) for x in a[2:4]))
