// Stand-in for the Nokia UI API's DirectUtils, which no registry serves: it hands out a
// DirectGraphics that converts the pixels and draws them through MIDP's drawRGB.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawPixels(short[] pixels, boolean transparency, int offset,
                    int scanlength, int x, int y, int width, int height, int manipulation,
                    int format) {
                if (format != TYPE_USHORT_4444_ARGB) {
                    throw new IllegalArgumentException("format " + format);
                }
                int[] argb = new int[width * height];
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        int p = pixels[offset + row * scanlength + col];
                        int c = 0;
                        // Each 4-bit channel n becomes the 8-bit n * 17, so 0xF gives 0xFF.
                        for (int shift = 12; shift >= 0; shift -= 4) {
                            c = (c << 8) | ((p >> shift) & 0xF) * 17;
                        }
                        argb[row * width + col] = transparency ? c : c | 0xFF000000;
                    }
                }
                g.drawRGB(argb, 0, width, x, y, width, height, transparency);
            }
        };
    }
}
