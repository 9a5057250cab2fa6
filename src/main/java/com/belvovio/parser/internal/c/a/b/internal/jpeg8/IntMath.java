package com.belvovio.parser.internal.c.a.b.internal.jpeg8;

/**
 * Integer math helpers used for rounded divisions and shifts.
 */
public class IntMath {

    // Shift right with rounding.
    // The function returns the value shifted right by the shift count, rounded to the nearest.

    public static int roundedShift(int v, int shift) {
        // The shift must be at least 1; at 0 the rounding term becomes 1 << -1, which Java masks
        // to 1 << 31. Example: v=5, shift=1 gives (5+1)>>1 = 3.
        return ((v + (1 << (shift - 1))) >> shift);
    }

    // Ceil division - returns the number of pieces, rounded up.

    public static int ceilDivide(int a, int b) {
        // b must be positive, and a + b - 1 must fit in an int. Example: a=10, b=4 gives 13/4 = 3.
        return (a + b - 1) / b;
    }

    /**
     * Arithmetic shift, so negative values stay negative. A shift of 0 returns v unchanged.
     */
    public static int shiftRight(int v, int shift) {
        return (shift == 0) ? v : (v >> shift);
    }
    
    
    // Aligns the size upward to the specified alignment boundary.
    //
    // <param name="size">The size.</param>
    // <param name="boundary">The aligning boundary. Must be nonzero.</param>
    // <returns>The aligned size.</returns>
    public static int alignUp(int size, int boundary) {
    	// boundary must be nonzero. Example: size=10, boundary=8 gives padded=17, and 17 - 17%8 =
    	// 16.
    	int padded = size + (boundary - 1);
    	return padded - padded % boundary;
    }
}
