/*
 * Grows or shrinks the foreground (-1) of a binary ByteBitmap2 by one pixel over a 3x3
 * neighbourhood and returns the result built from a new ByteBitmap2. dilate and erode first
 * collect every pixel of one value that touches the opposite value, then overwrite them all
 * together. This keeps a pixel changed in this pass from spreading further within the same pass.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.image.engine.core.internal.geometry.ShortSize;

import java.util.ArrayList;
import java.util.List;

public class Morphology {
    protected static final byte FOREGROUND = -1;
    protected static final byte BACKGROUND = 0;

    public static ByteBitmap2 dilate(ByteBitmap2 bitmap) {
        ByteBitmap2 bitmap2 = new ByteBitmap2(bitmap);
        List<ShortSize> listOfPoints = collectNeighbours(bitmap2, (byte) BACKGROUND,
                (byte) FOREGROUND);
        // Background pixels touching foreground turn foreground; since outside counts as
        // foreground, every background border pixel is included.
        fillPixels(bitmap2, listOfPoints, (byte) FOREGROUND);
        return bitmap2;
    }

    public static ByteBitmap2 erode(ByteBitmap2 bitmap) {
        ByteBitmap2 bitmap2 = new ByteBitmap2(bitmap);
        List<ShortSize> listOfPoints = collectNeighbours(bitmap2, (byte) FOREGROUND,
                (byte) BACKGROUND);
        // Foreground pixels with a background neighbour inside the image turn background; the area
        // outside the image never causes erosion.
        fillPixels(bitmap2, listOfPoints, (byte) 0);
        return bitmap2;
    }

    protected static void fillPixels(ByteBitmap2 bitmap,
                                     List<ShortSize> listOfPoints, byte b) {
        byte[] yArray = bitmap.data;
        for (int i = 0; i < listOfPoints.size(); ++i) {
            ShortSize size2D = listOfPoints.get(i);
            // Points carry x in width and y in height, so the flat index is y * width + x.
            yArray[size2D.height * bitmap.width + size2D.width] = b;
        }
    }

    protected static List<ShortSize> collectNeighbours(ByteBitmap2 bitmap,
                                                       byte b, byte b2) {
        ArrayList list = new ArrayList();
        byte[] yArray = bitmap.data;
        for (int n = 0; n < bitmap.height; ++n) {
            for (int i = 0; i < bitmap.width; ++i) {
                if (yArray[n * bitmap.width + i] != b
                        || !hasNeighbourValue(bitmap, b2, i, n)) continue;
                list.add(new ShortSize((short) i, (short) n));
            }
        }
        return list;
    }

    protected static boolean hasNeighbourValue(ByteBitmap2 bitmap, byte b,
                                               int n, int n2) {
        byte[] yArray = bitmap.data;
        // n is the column and n2 the row; border pixels need bounds checks for neighbours that
        // fall outside, while interior pixels index all nine cells directly.
        if (n == 0 || n == bitmap.width - 1 || n2 == 0 || n2 == bitmap.height - 1) {
            // outside the image counts as foreground
            if (FOREGROUND == b) {
                return true;
            }
            for (int i = -1; i <= 1; ++i) {
                for (int n3 = -1; n3 <= 1; ++n3) {
                    int n4 = n + n3;
                    int n5 = n2 + i;
                    if (n4 < 0 || bitmap.width <= n4 || n5 < 0 || bitmap.height <= n5 || yArray[n5 * bitmap.width + n4] != b)
                        continue;
                    return true;
                }
            }
        } else {
            for (int i = -1; i <= 1; ++i) {
                for (int n3 = -1; n3 <= 1; ++n3) {
                    // The window includes the pixel itself, but callers only test pixels that
                    // differ from the value sought.
                    if (yArray[(n2 + i) * bitmap.width + n + n3] != b) continue;
                    return true;
                }
            }
        }
        return false;
    }
}
