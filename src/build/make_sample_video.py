"""Writes src/main/res/raw/sample_video.mp4, the placeholder DemoVideoActivity plays: a tiny valid MP4,
32x32 H.264 (Baseline, I_PCM macroblocks, no encoder needed), 4 frames at 2 fps.
Run: python3 src/build/make_sample_video.py src/main/res/raw/sample_video.mp4
"""
import struct, sys

W, H, FRAMES, TIMESCALE, DELTA = 32, 32, 4, 1000, 500

class Bits:
    def __init__(self): self.bits = []
    def u(self, n, v):
        for i in range(n - 1, -1, -1): self.bits.append((v >> i) & 1)
    def ue(self, v):
        v += 1; n = v.bit_length()
        self.u(n - 1, 0); self.u(n, v)
    def se(self, v): self.ue(2 * v - 1 if v > 0 else -2 * v)
    def align_zero(self):
        while len(self.bits) % 8: self.bits.append(0)
    def trailing(self):
        self.bits.append(1); self.align_zero()
    def bytes(self):
        assert len(self.bits) % 8 == 0
        return bytes(int(''.join(map(str, self.bits[i:i + 8])), 2) for i in range(0, len(self.bits), 8))

def nal(header, rbsp):
    out, zeros = bytearray([header]), 0
    for b in rbsp:
        if zeros >= 2 and b <= 3:
            out.append(3); zeros = 0
        out.append(b)
        zeros = zeros + 1 if b == 0 else 0
    return bytes(out)

def sps():
    b = Bits()
    b.u(8, 66); b.u(8, 0xC0); b.u(8, 10); b.ue(0)
    b.ue(0)            # log2_max_frame_num_minus4
    b.ue(2)            # pic_order_cnt_type
    b.ue(1)            # max_num_ref_frames
    b.u(1, 0)          # gaps_in_frame_num_value_allowed_flag
    b.ue(W // 16 - 1); b.ue(H // 16 - 1)
    b.u(1, 1); b.u(1, 1); b.u(1, 0); b.u(1, 0)  # frame_mbs_only, direct_8x8, cropping, vui
    b.trailing()
    return nal(0x67, b.bytes())

def pps():
    b = Bits()
    b.ue(0); b.ue(0); b.u(1, 0); b.u(1, 0); b.ue(0); b.ue(0); b.ue(0)
    b.u(1, 0); b.u(2, 0); b.se(0); b.se(0); b.se(0)
    b.u(1, 0); b.u(1, 0); b.u(1, 0)
    b.trailing()
    return nal(0x68, b.bytes())

# One colour (Y, Cb, Cr) per macroblock: blue, orange, green, grey; each frame shifts them.
COLOURS = [(41, 240, 110), (151, 44, 201), (145, 54, 34), (128, 128, 128)]

def idr(frame):
    b = Bits()
    b.ue(0); b.ue(7); b.ue(0)
    b.u(4, 0)                 # frame_num
    b.ue(frame % 2)           # idr_pic_id differs between neighbouring IDR pictures
    b.u(1, 0); b.u(1, 0)      # dec_ref_pic_marking
    b.se(0)                   # slice_qp_delta
    mbs = (W // 16) * (H // 16)
    for mb in range(mbs):
        y, cb, cr = COLOURS[(mb + frame) % len(COLOURS)]
        b.ue(25)              # mb_type I_PCM
        b.align_zero()
        for _ in range(256): b.u(8, y)
        for _ in range(64): b.u(8, cb)
        for _ in range(64): b.u(8, cr)
    b.trailing()
    return nal(0x65, b.bytes())

def box(kind, *parts):
    data = b''.join(parts)
    return struct.pack('>I', 8 + len(data)) + kind + data

def full(kind, version, flags, *parts):
    return box(kind, struct.pack('>I', (version << 24) | flags), *parts)

MATRIX = struct.pack('>9I', 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)

def build():
    s, p = sps(), pps()
    samples = [struct.pack('>I', len(n)) + n for n in (idr(i) for i in range(FRAMES))]
    duration = FRAMES * DELTA
    ftyp = box(b'ftyp', b'isom', struct.pack('>I', 0x200), b'isom', b'iso2', b'avc1', b'mp41')

    def moov(offset):
        avcc = box(b'avcC', bytes([1, 66, 0xC0, 10, 0xFF, 0xE1]), struct.pack('>H', len(s)), s,
                   bytes([1]), struct.pack('>H', len(p)), p)
        avc1 = box(b'avc1', bytes(6), struct.pack('>H', 1), bytes(16), struct.pack('>HH', W, H),
                   struct.pack('>II', 0x480000, 0x480000), bytes(4), struct.pack('>H', 1),
                   bytes([0]) + bytes(31), struct.pack('>Hh', 0x18, -1), avcc)
        stbl = box(b'stbl',
                   full(b'stsd', 0, 0, struct.pack('>I', 1), avc1),
                   full(b'stts', 0, 0, struct.pack('>III', 1, FRAMES, DELTA)),
                   full(b'stsc', 0, 0, struct.pack('>IIII', 1, 1, FRAMES, 1)),
                   full(b'stsz', 0, 0, struct.pack('>II', 0, FRAMES), b''.join(struct.pack('>I', len(x)) for x in samples)),
                   full(b'stco', 0, 0, struct.pack('>II', 1, offset)))
        minf = box(b'minf', full(b'vmhd', 0, 1, bytes(8)),
                   box(b'dinf', full(b'dref', 0, 0, struct.pack('>I', 1), full(b'url ', 0, 1))), stbl)
        mdia = box(b'mdia',
                   full(b'mdhd', 0, 0, struct.pack('>IIII', 0, 0, TIMESCALE, duration), struct.pack('>HH', 0x55C4, 0)),
                   full(b'hdlr', 0, 0, bytes(4), b'vide', bytes(12), b'VideoHandler\x00'), minf)
        tkhd = full(b'tkhd', 0, 3, struct.pack('>IIIII', 0, 0, 1, 0, duration), bytes(8),
                    struct.pack('>hhhH', 0, 0, 0, 0), MATRIX, struct.pack('>II', W << 16, H << 16))
        mvhd = full(b'mvhd', 0, 0, struct.pack('>IIII', 0, 0, TIMESCALE, duration), struct.pack('>IH', 0x10000, 0x100),
                    bytes(10), MATRIX, bytes(24), struct.pack('>I', 2))
        return box(b'moov', mvhd, box(b'trak', tkhd, mdia))

    size = len(moov(0))
    mdat = box(b'mdat', *samples)
    return ftyp + moov(len(ftyp) + size + 8) + mdat

open(sys.argv[1], 'wb').write(build())
