/* Part of the stand-in for the app's HTTP back end (see FingerlifeServer): draws the pictures it
 * serves — a plain tile for any image path the data names (coloured from the path, so each picture
 * looks different) and the picture verification code, drawn with a small built-in digit font (no
 * system fonts needed). */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Png {

    /** 3x5 digits, one row per string, '#' = ink. */
    private static final String[][] DIGITS = {
            {"###", "#.#", "#.#", "#.#", "###"},
            {".#.", "##.", ".#.", ".#.", "###"},
            {"###", "..#", "###", "#..", "###"},
            {"###", "..#", "###", "..#", "###"},
            {"#.#", "#.#", "###", "..#", "..#"},
            {"###", "#..", "###", "..#", "###"},
            {"###", "#..", "###", "#.#", "###"},
            {"###", "..#", "..#", "..#", "..#"},
            {"###", "#.#", "###", "#.#", "###"},
            {"###", "#.#", "###", "..#", "###"},
    };

    private Png() {
    }

    /**
     * A width x height tile in a colour taken from the path's hash.
     */
    static byte[] tile(String path, int width, int height) {
        int rgb = 0x808080 | (path.hashCode() & 0x7f7f7f);
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        return encode(img);
    }

    /**
     * The digits of code, dark on light, each cell scale pixels wide.
     */
    static byte[] digits(String code, int scale) {
        int width = (code.length() * 4 + 1) * scale;
        int height = 7 * scale;
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, 0xeeeeee);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c < '0' || c > '9') {
                continue;
            }
            String[] glyph = DIGITS[c - '0'];
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if (glyph[row].charAt(col) != '#') {
                        continue;
                    }
                    int x0 = (1 + i * 4 + col) * scale;
                    int y0 = (1 + row) * scale;
                    for (int y = y0; y < y0 + scale; y++) {
                        for (int x = x0; x < x0 + scale; x++) {
                            img.setRGB(x, y, 0x223366);
                        }
                    }
                }
            }
        }
        return encode(img);
    }

    private static byte[] encode(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
