package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;

/**
 * Adaptive Golomb coder-decoder.
 */
public class AdaptiveGolombCoder {
    
    private int base;
    
    private int scale;
    
    private int limit;
    
    private int count;
    
    private int offset;
    
    /**
     * Initializes a new instance of the AdaptiveGolombCoder class.
     */
    public AdaptiveGolombCoder() {
    }
    
    /**
     * Initializes a new instance of the AdaptiveGolombCoder class.
     * 
     * @param initialCount The initial accumulated value.
     * @param scale The scaling factor.
     * @param limit The count at which the statistics are halved.
     */
    public AdaptiveGolombCoder(int initialCount, int scale, int limit) {
        this.base = initialCount;
        this.scale = scale;
        // The cast binds before the mask, so only the low 8 bits of limit are kept (0..255); for
        // example 300 becomes 44.
        this.limit = (byte) limit & 0xff;
        this.count = 1;
        this.offset = 0;
    }
    
    /**
     * Gets the scaling factor.
     * 
     * @return The scaling factor.
     */
    public final int getScale() {
        return this.scale;
    }
    
    /**
     * Computes the Golomb parameter k.
     * 
     * @return The Golomb parameter k.
     */
    public final int getK() {
        // The threshold grows with the running base and half the count times the scale; k is the
        // smallest shift that lifts count to at least this threshold.
        int threshold = this.base + ((this.count >> 1) * this.scale);
        int currentCount = this.count;
        int k = 0;
        // Example: base 10, count 4, scale 2 gives threshold 14; 4 shifts to 8 and then 16, so k
        // is 2.
        while (currentCount < threshold) {
            currentCount <<= 1;
            Debug.assertTrueWithMessage((k <= 32), "Condition k <= 32 is violated.");
            k++;
        }
        return k;
    }
    
    public final void update(int errVal, int mappedError) {
        if (errVal < 0) {
            this.offset++;
        }
        // The shift is arithmetic, so a negative difference rounds toward negative infinity and
        // base can shrink.
        this.base += ((mappedError + 1) - this.scale) >> 1;
        // Once count reaches limit, base, count and offset are halved together so newer samples
        // weigh more. Count is incremented after halving, so a limit of 64 leaves count at 33.
        if (this.count == this.limit) {
            this.base >>= 1;
            this.count >>= 1;
            this.offset >>= 1;
        }
        this.count++;
    }
    
    /**
     * Converts mapped error back to error value.
     * 
     * @param mappedError The mapped error value.
     * @param k The Golomb parameter.
     * @return The decoded error value.
     */
    public final int decodeMapped(int mappedError, int k) {
        // An odd mapped value gives magnitude (m + 1) / 2 and an even one gives m / 2; for example
        // 5 gives 3 and 4 gives 2.
        int s = mappedError & 1;
        int errValAbs = (mappedError + s) / 2;
        int r = s == 1 ? 1 : 0;
        // The sign is taken as negative when the low bit equals this flag, which depends on k and
        // on the share of negative errors counted in offset.
        int senseFlag = (k == 0) && ((2 * this.offset) < this.count) ? 0 : 1;
        if (senseFlag == r) {
            Debug.assertTrueWithMessage((s == this.computeMap(-errValAbs, k)), "Condition map == ComputeMap(-errValAbs, k) is violated.");
            return -errValAbs;
        }
        else {
            Debug.assertTrueWithMessage((s == this.computeMap(errValAbs, k)), "Condition map == ComputeMap(errValAbs, k) is violated.");
            return errValAbs;
        }
    }
    
    public final int computeMap(int errVal, int k) {
        if (((k == 0) && (errVal > 0)) && ((2 * this.offset) < this.count)) {
            return 1;
        }
        if ((errVal < 0) && ((2 * this.offset) >= this.count)) {
            return 1;
        }
        if ((errVal < 0) && (k != 0)) {
            return 1;
        }
        return 0;
    }
}
