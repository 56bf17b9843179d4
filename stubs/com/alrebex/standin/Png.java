package com.alrebex.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Part of the backend/OSS stand-in: draws the captcha image of valicode.do and the floor plans
 * kept in the stand-in's OSS bucket, as small grayscale PNG files (no AWT needed).
 */
final class Png {
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    final int w, h;
    final byte[] px;

    Png(int w, int h, int background) {
        this.w = w;
        this.h = h;
        px = new byte[w * h];
        java.util.Arrays.fill(px, (byte) background);
    }

    void fill(int x, int y, int rw, int rh, int gray) {
        for (int j = Math.max(0, y); j < Math.min(h, y + rh); j++)
            for (int i = Math.max(0, x); i < Math.min(w, x + rw); i++) px[j * w + i] = (byte) gray;
    }

    void frame(int x, int y, int rw, int rh, int t, int gray) {
        fill(x, y, rw, t, gray);
        fill(x, y + rh - t, rw, t, gray);
        fill(x, y, t, rh, gray);
        fill(x + rw - t, y, t, rh, gray);
    }

    /** Draws a digit string with a 3x5 font, each font pixel scale x scale. */
    void digits(String s, int x, int y, int scale, int gray, Random jitter) {
        for (int k = 0; k < s.length(); k++) {
            String g = DIGITS[s.charAt(k) - '0'];
            int dy = jitter == null ? 0 : jitter.nextInt(7) - 3;
            for (int b = 0; b < 15; b++)
                if (g.charAt(b) == '1') fill(x + (b % 3) * scale, y + dy + (b / 3) * scale, scale, scale, gray);
            x += 4 * scale + (jitter == null ? 0 : jitter.nextInt(3));
        }
    }

    byte[] encode() {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int j = 0; j < h; j++) {
                    z.write(0);
                    z.write(px, j * w, w);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 0, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    static byte[] captcha(String code, Random r) {
        Png p = new Png(100, 40, 235);
        for (int n = 0; n < 160; n++) p.fill(r.nextInt(100), r.nextInt(40), 1, 1, 120 + r.nextInt(100));
        for (int n = 0; n < 3; n++) p.fill(0, 5 + r.nextInt(30), 100, 1, 150);
        p.digits(code, 8, 8, 5, 40, r);
        return p.encode();
    }
}
