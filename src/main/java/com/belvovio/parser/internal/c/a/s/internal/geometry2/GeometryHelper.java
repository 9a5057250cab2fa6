/*
 * Static helpers for the renderer that share no state. They cover float max, lerp, clamping and
 * degree-to-radian conversion, and mapping -1..1 coordinates to pixel points. They also provide
 * swaps of one-element arrays acting as by-reference arguments, four-byte color packing,
 * approximate 2D vector comparison and segment intersection.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.internal.conversion.Operators;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class GeometryHelper {
    /**
     * value1 makes at least one argument mandatory; with no further values it is returned
     * unchanged. For example, max(3, 7, 5) returns 7.
     */
    public static float max(float value1, float... values) {
        float max = value1;
        for (float value : values) {
            max = MathHelper.max(max, value);
        }
        return max;
    }

    public static float toRadians(float degree) {
        // The factor is pi / 180, so 180 degrees gives about 3.14159.
        return (float) (degree * 0.017453292519943295D);
    }

    public static double toRadians(double degree) {
        return degree * 0.017453292519943295D;
    }

    /**
     * Maps x and y from -1..1 to pixels, flipping y so +1 is the top row. With w = 200, x = -1, 0
     * and 1 give 0, 100 and 200; with h = 100, y = 1 gives 0 and y = -1 gives 100. Z is ignored.
     */
    public static IntPoint toPoint(Vector4 p, int w, int h) {
        return new IntPoint(
                Operators.toInt32(Float.valueOf((1f + p.getX()) * w * 0.5f), 13),
                Operators.toInt32(Float.valueOf((1f - p.getY()) * h * 0.5f), 13)
        );
    }

    public static IntPoint toPoint(Vector3 p, int w, int h) {
        return new IntPoint(
                Operators.toInt32(Float.valueOf((1f + p.getX()) * w * 0.5f), 13),
                Operators.toInt32(Float.valueOf((1f - p.getY()) * h * 0.5f), 13)
        );
    }

    public static void swap(IntPoint[] a, IntPoint[] b) {
        // Each swap exchanges element 0 of two one-element arrays. b receives a copy() of a's old
        // element, while a receives b's element itself.
        IntPoint temp = a[0].copy();
        a[0] = b[0];
        b[0] = temp;
    }

    public static void swap(RenderOperation.RenderState[] a, RenderOperation.RenderState[] b) {
        RenderOperation.RenderState temp = a[0].copy();
        a[0] = b[0];
        b[0] = temp;
    }

    public static void swap(Integer[] a, Integer[] b) {
        Integer temp = a.clone()[0];
        a[0] = b[0];
        b[0] = temp;
    }

    public static void swap(Float[] a, Float[] b) {
        Float temp = a.clone()[0];
        a[0] = b[0];
        b[0] = temp;
    }

    public static void swap(Vector2F[] a, Vector2F[] b) {
        Vector2F temp = a[0].copy();
        a[0] = b[0];
        b[0] = temp;
    }


    public static void swap(Vector3[] a, Vector3[] b) {
        Vector3 temp = a[0].copy();
        a[0] = b[0];
        b[0] = temp;
    }

    public static void swap(Vector4[] a, Vector4[] b) {
        Vector4 temp = a[0].copy();
        a[0] = b[0];
        b[0] = temp;
    }

    public static void swap(byte[][] a, byte[][] b) {
        // Here b receives a clone of a's old byte array and a receives b's array reference.
        byte[] temp = a[0].clone();
        a[0] = b[0];
        b[0] = temp;
    }

    public static float lerp(float a, float b, float t) {
        // t is not clamped: lerp(2, 6, 0.25) gives 3, and t = 2 gives 10.
        return a + t * (b - a);
    }

    public static float clamp01(float value) {
        return MathHelper.min(1f, MathHelper.max(0f, value));
    }

    public static Vector3 clamp01(Vector3 a) {
        return new Vector3(
                MathHelper.min(1f, MathHelper.max(0f, a.getX())),
                MathHelper.min(1f, MathHelper.max(0f, a.getY())),
                MathHelper.min(1f, MathHelper.max(0f, a.getZ()))
        );
    }

    public static void writeColor(Vector4 color, byte[] buffer, int offset) {
        // Writes X, Y, Z and W, in that order, to four consecutive bytes starting at offset. Each
        // component is clamped to 0..1 and scaled by 255, so offset + 3 must lie inside buffer.
        buffer[offset] = Operators.toByte(Float.valueOf(clamp01(color.getX()) * 255f), 13);
        buffer[offset + 1] = Operators.toByte(Float.valueOf(clamp01(color.getY()) * 255f), 13);
        buffer[offset + 2] = Operators.toByte(Float.valueOf(clamp01(color.getZ()) * 255f), 13);
        buffer[offset + 3] = Operators.toByte(Float.valueOf(clamp01(color.getW()) * 255f), 13);
    }

    public static boolean nearlyEquals(Vector2F first, Vector2F second) {
        return nearlyEquals(first, second, 0.001f);
    }

    public static boolean nearlyEquals(Vector2F first, Vector2F second, float epsilon) {
        // Both components must differ by strictly less than epsilon; the two-argument overload
        // uses 0.001.
        return MathHelper.abs(first.getX() - second.getX()) < epsilon
                && MathHelper.abs(first.getY() - second.getY()) < epsilon;
    }

    public static boolean intersect(Vector2F start1, Vector2F end1, Vector2F start2, Vector2F end2, Vector2F[] coord) {
        // coord[0] is reset to NaN first, so it holds NaN whenever false is returned.
        coord[0] = new Vector2F(Float.NaN, Float.NaN);

        Vector2F s1 = Vector2F.subtract(end1, start1).copy();
        Vector2F s2 = Vector2F.subtract(end2, start2).copy();
        // denom is the 2D cross product of the two direction vectors. Zero means the segments are
        // parallel or collinear, which is reported as no intersection.
        float denom = s1.getX() * s2.getY() - s2.getX() * s1.getY();
        // Parallel segments
        if (denom == 0) {
            return false;
        }
        boolean denomPositive = denom > 0;

        Vector2F delta = Vector2F.subtract(start1, start2).copy();
        // s and t are the positions along the second and first segment, scaled by denom. These
        // sign tests reject points lying before either segment's start.
        float s = s1.getX() * delta.getY() - s1.getY() * delta.getX();
        if ((s < 0) == denomPositive) {
            return false;
        }
        float t = s2.getX() * delta.getY() - s2.getY() * delta.getX();
        if ((t < 0) == denomPositive) {
            return false;
        }
        // Accepts only when both scaled values also stay within denom. For example, (0,0)-(2,2)
        // against (0,2)-(2,0) gives denom -8, s = t = -4, ratio 0.5 and the point (1,1).
        if ((s > denom) != denomPositive && (t > denom) != denomPositive) {
            float ratio = t / denom;
            coord[0] = new Vector2F(start1.getX() + ratio * s1.getX(), start1.getY() + ratio * s1.getY());
            return true;
        }
        return false;
    }
}
