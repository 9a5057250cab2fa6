/*
 * Runs callbacks over bitmap pixels. Each method locks a region with lockRegion, copies the locked
 * data into an int array and walks it row by row. The mapping and blending methods write that
 * array back and unlock in a finally block. mapPixels and mapPixelsIndexed first fit the requested
 * rectangle to the image through propagateCorners, which computeTransform also uses. The blending
 * methods pair pixels of two bitmaps by position and keep results only in the first, and
 * blendColors interpolates two colors channel by channel.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixel;

import com.belvovio.parser.internal.c.a.s.internal.arrays.ArrayCopier;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.AsyncDelegate;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.BinaryFunction;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.geometry.Vector2;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.ms.System.Action1;
import com.belvovio.parser.internal.c.a.s.ms.System.DataBuffer2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class PixelOps
{

    /**
     * Hands every pixel of the whole bitmap to f in row-major order, top row first. The lock is
     * released before any callback runs, so f only sees the copied array and cannot alter the
     * bitmap.
     */
    public static void forEachPixel(Bitmap2 v, Action1<Integer> f)
    {
        Size2 size = v.getSize().toSize();
        int W = size.getWidth();
        int H = size.getHeight();
        LockedBitmap bb = v.lockRegion(getBounds(v).copy(), 1, 0x26200a);
        DataBuffer2 bf = bb.getPixels();
        // The array is sized from the locked buffer, while the loops run over getSize(); idx
        // advances once per visited pixel.
        int[] pixels = new int[bb.getWidth() * bb.getHeight()];
        ArrayCopier.copy(bf, pixels, 0, pixels.length);
        v.unlockRegion(bb);
        int idx = 0;
        for (int y = 0; y < H; y++)
        {
            for (int x = 0; x < W; x++)
            {
                f.invoke(pixels[idx]);
                idx++;
            }
        }

        pixels = null;
    }

    /**
     * Replaces each pixel inside area with f applied to its old value; area is read as x, y,
     * width, height and is fitted to the image before locking.
     */
    public static void mapPixels(Bitmap2 image, Rectangle2 area, AsyncDelegate<Integer, Integer> f)
    {
        Vector2 tl = new Vector2(area.getX(), area.getY());
        // br holds width and height rather than a bottom-right point, and after fitting it becomes
        // the new rectangle's size.
        Vector2 br = new Vector2(area.getWidth(), area.getHeight());

        // One-element arrays act as out-parameters: propagateCorners writes its results into
        // element 0, which are then copied back into tl and br.
        Vector2[] tl_retval = new Vector2[] { tl };
        Vector2[] br_retval = new Vector2[] { br };

        propagateCorners(new Vector2(image.getWidth(), image.getHeight()),
                tl_retval,
                br_retval);
        tl_retval[0].copyTo(tl);
        br_retval[0].copyTo(br);

        area = new Rectangle2(tl.x, tl.y, br.x, br.y);
        int W = area.getWidth();
        int H = area.getHeight();
        LockedBitmap bb = image.lockRegion(area.copy(), 3, 0x26200a);
        try
        {
            DataBuffer2 bf = bb.getPixels();
            int[] pixels = new int[bb.getWidth() * bb.getHeight()];
            ArrayCopier.copy(bf, pixels, 0, pixels.length);
            int idx = 0;
            for (int y = 0; y < H; y++)
            {
                for (int x = 0; x < W; x++)
                {
                    pixels[idx] = f.invoke(pixels[idx]).intValue();
                    idx++;
                }
            }

            // Results reach the bitmap only through this copy back into the locked buffer;
            // skipping it would discard every change when the region is unlocked.
            ArrayCopier.copy(pixels, 0, bf, pixels.length);
            pixels = null;
        }
        finally
        {
            image.unlockRegion(bb);
        }
    }

    /**
     * Same as mapPixels, except f also receives the pixel position; pos.x restarts at 0 on each
     * row while pos.y advances once per row.
     */
    public static void mapPixelsIndexed(Bitmap2 image, Rectangle2 area, BinaryFunction<Vector2, Integer, Integer> f)
    {
        Vector2 tl = new Vector2(area.getX(), area.getY());
        Vector2 br = new Vector2(area.getWidth(), area.getHeight());

        Vector2[] tl_retval = new Vector2[] { tl };
        Vector2[] br_retval = new Vector2[] { br };

        propagateCorners(new Vector2(image.getWidth(), image.getHeight()),
                tl_retval,
                br_retval);
        tl_retval[0].copyTo(tl);
        br_retval[0].copyTo(br);

        area = new Rectangle2(tl.x, tl.y, br.x, br.y);
        int W = area.getWidth();
        int H = area.getHeight();
        LockedBitmap bb = image.lockRegion(area.copy(), 3, 0x26200a);
        try
        {
            DataBuffer2 bf = bb.getPixels();
            int[] pixels = new int[bb.getWidth() * bb.getHeight()];
            ArrayCopier.copy(bf, pixels, 0, pixels.length);
            int idx = 0;
            Vector2 pos = Vector2.Factory.create();
            for (; pos.y < H; pos.y++)
            {
                for (pos.x = 0; pos.x < W; pos.x++)
                {
                    // pos is passed through copy() because the loop keeps changing pos.x and pos.y
                    // after the call.
                    pixels[idx] = f.invoke(pos.copy(), pixels[idx]).intValue();
                    idx++;
                }
            }

            ArrayCopier.copy(pixels, 0, bf, pixels.length);
            pixels = null;
        }
        finally
        {
            image.unlockRegion(bb);
        }
    }

    /**
     * Fits location1 against bounds1 and location2 against bounds2, both sharing one size array,
     * so the second fitting starts from the extent the first one produced.
     */
    public static void computeTransform(Vector2 bounds1, Vector2 bounds2, Vector2[] location1, Vector2[] location2,
                                        Vector2[] size)
    {
        propagateCorners(bounds1.copy(), location1, size);
        propagateCorners(bounds2.copy(), location2, size);
    }

    // Fits the corner in c0 and the extent in c1 into an area of the given size.
    private static void propagateCorners(Vector2 size, Vector2[] c0, Vector2[] c1)
    {
        // target is taken from the original corner and extent before c0[0] is overwritten; the new
        // extent in c1[0] is then derived from the already updated corner.
        Vector2 target = Vector2.subtract(c0[0], c1[0]).copy();
        Vector2.combine(c0[0].copy(), Vector2.Factory.create(), Vector2.project(size, Vector2.one).copy()).copyTo(c0[0]);
        Vector2.combine(target.copy(), c0[0].copy(), size.copy()).copyTo(target);
        Vector2.project(target, c0[0]).copyTo(c1[0]);
    }

    /**
     * Blends the overlapping top-left area of both images: sizes 100x50 and 80x60 give an 80x50
     * region at (0,0) in each.
     */
    public static void blendImages(Bitmap2 v1, Bitmap2 v2, BinaryFunction<Integer, Integer, Integer> f)
    {
        int W = MathHelper.min(v1.getWidth(), v2.getWidth());
        int H = MathHelper.min(v1.getHeight(), v2.getHeight());
        Rectangle2 area = new Rectangle2(0, 0, W, H);
        blendPixels(v1, v2, new Vector2(area.getLocation().getX(), area.getLocation().getY()), new Vector2(area.getLocation().getX(), area.getLocation().getY()), new Vector2(area.getSize().getWidth(), area.getSize().getHeight()), f);
    }

    /**
     * Combines pixels of v1 and v2 at matching positions, each region starting at its own offset,
     * and stores f's result in v1 only.
     */
    public static void blendPixels(Bitmap2 v1, Bitmap2 v2, Vector2 offset1, Vector2 offset2, Vector2 size,
                                   BinaryFunction<Integer, Integer, Integer> f)
    {
        int W = size.x;
        int H = size.y;
        LockedBitmap bb1 = v1.lockRegion(new Rectangle2(offset1.x, offset1.y, W, H), 3, 0x26200a);
        try
        {
            // v2 is locked inside v1's try, so v1 is still unlocked if locking v2 fails; the locks
            // are released in reverse order.
            LockedBitmap bb2 = v2.lockRegion(new Rectangle2(offset2.x, offset2.y, W, H), 1, 0x26200a);
            try
            {
                DataBuffer2 bf1 = bb1.getPixels();
                DataBuffer2 bf2 = bb2.getPixels();
                int[] pixels1 = new int[bb1.getWidth() * bb1.getHeight()];
                ArrayCopier.copy(bf1, pixels1, 0, pixels1.length);
                int[] pixels2 = new int[bb2.getWidth() * bb2.getHeight()];
                ArrayCopier.copy(bf2, pixels2, 0, pixels2.length);
                int idx1 = 0;
                int idx2 = 0;
                for (int y = 0; y < H; y++)
                {
                    for (int x = 0; x < W; x++)
                    {
                        // Both indexes advance together, pairing pixel k of one region with pixel
                        // k of the other.
                        pixels1[idx1] = f.invoke(pixels1[idx1], pixels2[idx2]).intValue();
                        idx1++;
                        idx2++;
                    }
                }

                ArrayCopier.copy(pixels1, 0, bf1, pixels1.length);
                pixels1 = null;
                // pixels2 is written back unchanged, since results go only into pixels1.
                ArrayCopier.copy(pixels2, 0, bf2, pixels2.length);
                pixels2 = null;
            }
            finally
            {
                v2.unlockRegion(bb2);
            }
        }
        finally
        {
            v1.unlockRegion(bb1);
        }
    }

    /**
     * Same as blendPixels, except f also receives the position within the region, with pos.x reset
     * on each row.
     */
    public static void blendPixelsIndexed(Bitmap2 v1, Bitmap2 v2, Vector2 offset1, Vector2 offset2,
                                          Vector2 size, LayoutRecordBase<Vector2, Integer, Integer, Integer> f)
    {
        int W = size.x;
        int H = size.y;
        LockedBitmap bb1 = v1.lockRegion(new Rectangle2(offset1.x, offset1.y, W, H), 3, 0x26200a);
        try
        {
            LockedBitmap bb2 = v2.lockRegion(new Rectangle2(offset2.x, offset2.y, W, H), 1, 0x26200a);
            try
            {
                DataBuffer2 bf1 = bb1.getPixels();
                DataBuffer2 bf2 = bb2.getPixels();
                int[] pixels1 = new int[bb1.getWidth() * bb1.getHeight()];
                ArrayCopier.copy(bf1, pixels1, 0, pixels1.length);
                int[] pixels2 = new int[bb2.getWidth() * bb2.getHeight()];
                ArrayCopier.copy(bf2, pixels2, 0, pixels2.length);
                int idx1 = 0;
                int idx2 = 0;
                Vector2 pos = Vector2.Factory.create();
                for (; pos.y < H; pos.y++)
                {
                    for (pos.x = 0; pos.x < W; pos.x++)
                    {
                        pixels1[idx1] = f.invoke(pos.copy(), pixels1[idx1], pixels2[idx2]).intValue();
                        idx1++;
                        idx2++;
                    }
                }

                ArrayCopier.copy(pixels1, 0, bf1, pixels1.length);
                pixels1 = null;
                ArrayCopier.copy(pixels2, 0, bf2, pixels2.length);
                pixels2 = null;
            }
            finally
            {
                v2.unlockRegion(bb2);
            }
        }
        finally
        {
            v1.unlockRegion(bb1);
        }
    }

    /**
     * Whole-image rectangle anchored at (0,0).
     */
    private static Rectangle2 getBounds(Bitmap2 v)
    {
        return new Rectangle2(0, 0, v.getWidth(), v.getHeight());
    }

    public static Color2 blendColors(Color2 c1, Color2 c2, double t)
    {
        // Masking with 0xff treats each channel as 0..255 before interpolating alpha, red, green
        // and blue separately.
        return Color2.fromArgb(lerp(c1.getA() & 0xff, c2.getA() & 0xff, t), lerp(c1.getR() & 0xff, c2.getR() & 0xff, t), lerp(c1.getG() & 0xff, c2.getG() & 0xff, t), lerp(c1.getB() & 0xff, c2.getB() & 0xff, t));
    }

    private static int lerp(int a, int b, double t)
    {
        // Linear interpolation: t=0 gives a, t=1 gives b; a=0, b=255, t=0.5 gives 127.5 before
        // ObjectCasts.toInt32 converts it.
        return ObjectCasts.toInt32(Double.valueOf(a + t * (b - a)), 14);
    }

}
