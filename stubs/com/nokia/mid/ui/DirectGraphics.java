// Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only the pixel format
// and the drawPixels form that the game calls.
package com.nokia.mid.ui;

public interface DirectGraphics {

    /** 16-bit pixels, 4 bits each of alpha, red, green and blue, from the high bits down. */
    int TYPE_USHORT_4444_ARGB = 4444;

    /**
     * Draws width x height pixels of the given format at (x, y). Row r starts at offset + r *
     * scanlength. Without transparency the pixels are drawn opaque. The game passes manipulation
     * 0 (none), the only one this stand-in draws.
     */
    void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
            int x, int y, int width, int height, int manipulation, int format);
}
