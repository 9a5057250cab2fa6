/*
 * Chooses a sample unpacker by bit depth. Depths 1, 2 and 4 pass the indexed flag as the keep-raw
 * option, and 16 takes no such flag. Any other depth, including 8, yields null, so callers must
 * check for it and use the data unchanged.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels;

class UnpackerFactory
{
    public static SampleUnpacker create(int depth, int height, int width, boolean indexed)
    {
        SampleUnpacker unpacker = null;
        switch (depth)
        {
            case 1:
                unpacker = new Depth1Unpacker(height, width, indexed);
                break;
            case 2:
                unpacker = new Depth2Unpacker(height, width, indexed);
                break;
            case 4:
                unpacker = new Depth4Unpacker(height, width, indexed);
                break;
            case 16:
                unpacker = new Depth16Unpacker(height, width);
                break;
            default:
                break;
        }

        return unpacker;
    }
}
