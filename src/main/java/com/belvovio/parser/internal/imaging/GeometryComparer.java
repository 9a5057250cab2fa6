/*
 * Tolerance-based float comparisons for single values, PointF2 points and PointF2 arrays. Each
 * level is built on the one below: scalar checks feed point checks, and point checks feed array
 * checks. Each level comes in a default-tolerance form and a caller-tolerance form.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;

/*package*/class GeometryComparer {
    
    public static boolean approxEquals(float a, float b){
        // The default tolerance is 0.00001, so 1.0f and 1.00002f are not equal.
        return approxEqualsWithin(a, b, 0.00001f);
    }
    
    public static boolean approxEqualsWithin(float a, float b, float deviation){
        // The comparison is strict, so a difference exactly equal to deviation counts as unequal.
        if (MathUtil.abs(a - b) < deviation){
            return true;
        } else {
            return false;
        }
    }
    
    public static boolean equalBounds(PointF2 a, PointF2 b){
        // Each axis is checked separately rather than by Euclidean distance.
        return (approxEquals(a.getX(), b.getX()) &&
                approxEquals(a.getY(), b.getY()));
    }
    
    public static boolean equalBoundsWithin(PointF2 a, PointF2 b, float deviation){
        return (approxEqualsWithin(a.getX(), b.getX(), deviation) &&
                approxEqualsWithin(a.getY(), b.getY(), deviation));
    }
    
    public static boolean equalBoundsArrays(PointF2[] a, PointF2[] b){
        if (a == null) throw new ArgumentNullException2("a");
        if (b == null) throw new ArgumentNullException2("b");
        // A length mismatch returns false before any element is read. The elements are then
        // compared pairwise by position through getPoint(), so a null element throws.
        if (a.length != b.length) return false;
        
        for (int index = 0; index < a.length; index++){
            if (!equalBounds(a[index].getPoint(), b[index].getPoint())){
                return false;
            }
        }
        return true;
    }
    
    public static boolean equalBoundsArraysWithin(PointF2[] a, PointF2[] b, float deviation){
        if (a == null) throw new ArgumentNullException2("a");
        if (b == null) throw new ArgumentNullException2("b");
        if (a.length != b.length) return false;
        
        for (int index = 0; index < a.length; index++){
            // The loop stops at the first pair outside the caller's deviation.
            if (!equalBoundsWithin(a[index].getPoint(), b[index].getPoint(), deviation)){
                return false;
            }
        }
        return true;
    }
}
