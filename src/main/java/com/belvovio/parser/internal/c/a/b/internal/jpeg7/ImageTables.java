/*
 * Builds two lookup tables with the same layout, one of 1408 bytes and one of 22528 shorts (every
 * offset 16 times larger), and returns each in a new ImageParams: the byte table as palette and
 * the short table as transparency.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg7;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;

public class ImageTables {
    public static ImageParams createByteTable() {
        ImageParams data = new ImageParams();
        byte[] tbl = new byte[1408];
        int i = 256;
        data.setBitDepth(i);

        for (int k = 0; k <= 255; k++)
            tbl[i + k] = (byte) k;
        i += 128;
        for (int k = 128; k < 512; k++)
            tbl[i + k] = (byte) 0xFF;
        ArrayUtils.clear(tbl, (int) (i + 512), 384);
        // Copies tbl[256..383], which holds 0..127, to 1280..1407; entries 0..255 are never
        // written and stay zero from allocation.
        System.arraycopy(tbl, i - 128, tbl, i + 896, 128);
        data.setPalette(tbl);
        data.setTransparency((short[]) null);
        return data;
    }

    public static ImageParams createShortTable() {
        ImageParams data = new ImageParams();
        data.setBitDepth(4096);
        short[] tbl = new short[22528];

        int i = 4096;
        for (int k = 0; k <= 4095; k++)
            tbl[i + k] = (short) k;
        i += 2048;
        for (int k = 2048; k < 8192; k++)
            tbl[i + k] = (short) 0xFFF;
        ArrayUtils.clear(tbl, (int) (i + 8192), (int) 6144);
        System.arraycopy(tbl, i - 2048, tbl, i + 14336, 2048);

        data.setPalette((byte[]) null);
        data.setTransparency(tbl);

        return data;
    }
}
