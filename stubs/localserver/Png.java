package localserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Plain PNG pictures of the server stand-in (part of {@link LocalServer}): a tiny RGB PNG writer and the
 * pictures it serves (answer blocks, banners, the avatar placeholder). No text is drawn: an answer block is
 * a ruled sheet with a frame and strokes that differ per student and block.
 */
final class Png {

    private Png() {
    }

    static final class Raster {
        final int w, h;
        final int[] px;

        Raster(int w, int h, int rgb) {
            this.w = w;
            this.h = h;
            px = new int[w * h];
            java.util.Arrays.fill(px, rgb);
        }

        void set(int x, int y, int rgb) {
            if (x >= 0 && y >= 0 && x < w && y < h) px[y * w + x] = rgb;
        }

        void rect(int x0, int y0, int x1, int y1, int rgb) {
            for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) set(x, y, rgb);
        }

        void line(int x0, int y0, int x1, int y1, int rgb, int width) {
            int n = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
            for (int i = 0; i <= n; i++) {
                int x = x0 + (n == 0 ? 0 : (x1 - x0) * i / n);
                int y = y0 + (n == 0 ? 0 : (y1 - y0) * i / n);
                rect(x - width / 2, y - width / 2, x - width / 2 + width, y - width / 2 + width, rgb);
            }
        }

        Raster crop(int x, int y, int cw, int ch) {
            x = Math.max(0, Math.min(x, w - 1));
            y = Math.max(0, Math.min(y, h - 1));
            // Clamping keeps the crop inside the raster and at least 1×1, so an offset past the
            // edge gives a one-pixel strip instead of an exception.
            cw = Math.max(1, Math.min(cw, w - x));
            ch = Math.max(1, Math.min(ch, h - y));
            Raster r = new Raster(cw, ch, 0xffffff);
            for (int j = 0; j < ch; j++) System.arraycopy(px, (y + j) * w + x, r.px, j * cw, cw);
            return r;
        }

        byte[] encode() {
            try {
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                for (int y = 0; y < h; y++) {
                    raw.write(0);
                    for (int x = 0; x < w; x++) {
                        int c = px[y * w + x];
                        raw.write((c >> 16) & 0xff);
                        raw.write((c >> 8) & 0xff);
                        raw.write(c & 0xff);
                    }
                }
                Deflater d = new Deflater();
                d.setInput(raw.toByteArray());
                d.finish();
                ByteArrayOutputStream z = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                while (!d.finished()) z.write(buf, 0, d.deflate(buf));
                d.end();

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
                ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
                DataOutputStream di = new DataOutputStream(ihdr);
                di.writeInt(w);
                di.writeInt(h);
                di.write(new byte[]{8, 2, 0, 0, 0});
                chunk(out, "IHDR", ihdr.toByteArray());
                chunk(out, "IDAT", z.toByteArray());
                chunk(out, "IEND", new byte[0]);
                return out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
            DataOutputStream d = new DataOutputStream(out);
            d.writeInt(data.length);
            byte[] t = type.getBytes(StandardCharsets.US_ASCII);
            d.write(t);
            d.write(data);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(data);
            d.writeInt((int) crc.getValue());
        }
    }

    /** The answer block of one student: ruled paper, a frame, and "handwriting" strokes seeded by the ids. */
    static Raster answer(int studentId, int subjectId, String indexList, boolean composition) {
        int w = 800, h = composition ? 900 : 400;
        Raster r = new Raster(w, h, 0xfdfdf8);
        r.rect(0, 0, w, 4, 0x555555);
        r.rect(0, h - 4, w, h, 0x555555);
        r.rect(0, 0, 4, h, 0x555555);
        r.rect(w - 4, 0, w, h, 0x555555);
        r.rect(20, 20, 120, 60, 0xd0d8e8);
        for (int y = 90; y < h - 20; y += 40) r.rect(20, y, w - 20, y + 1, 0xb8c8e0);
        long seed = studentId * 1_000_003L + subjectId * 7919L + indexList.hashCode();
        java.util.Random rnd = new java.util.Random(seed);
        for (int y = 80; y < h - 40; y += 40) {
            int x = 30 + rnd.nextInt(30);
            int end = 200 + rnd.nextInt(w - 260);
            int py = y - 10;
            while (x < end) {
                int nx = x + 6 + rnd.nextInt(14);
                int ny = y - 22 + rnd.nextInt(24);
                r.line(x, py, nx, ny, 0x1a237e, 3);
                x = nx;
                py = ny;
            }
        }
        return r;
    }

    /** Margin of the scanned page around its answer block. */
    static final int MARGIN = 60;

    /** The crop of the scanned page that holds the answer block, as an x-oss-process value. */
    static String blockCrop(boolean composition) {
        return "image/crop,x_" + MARGIN + ",y_" + MARGIN + ",w_800,h_" + (composition ? 900 : 400);
    }

    /** The scanned page around an answer block: a grey margin of MARGIN on each side. */
    static Raster page(Raster block) {
        Raster r = new Raster(block.w + 2 * MARGIN, block.h + 2 * MARGIN, 0xc8c8c0);
        for (int y = 0; y < block.h; y++) System.arraycopy(block.px, y * block.w, r.px, (y + MARGIN) * r.w + MARGIN, block.w);
        return r;
    }

    /** A banner picture: bands of colour. */
    static Raster banner(int n) {
        int[] colors = {0x1e88e5, 0x43a047, 0xfb8c00};
        Raster r = new Raster(750, 300, colors[n % colors.length]);
        for (int i = 0; i < 6; i++) r.rect(0, i * 50, 750, i * 50 + 20, 0xffffff & (colors[n % colors.length] + 0x202020));
        r.rect(300, 100, 450, 200, 0xffffff);
        return r;
    }
}
