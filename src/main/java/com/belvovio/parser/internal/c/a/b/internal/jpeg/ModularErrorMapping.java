package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;

/// <summary>
/// Mapping between error values and their on the bitstream representation
/// </summary>
public class ModularErrorMapping extends AbstractBlockCodec {

    /// <summary>
    /// Creates the mapping with a reset threshold of 64.
    /// </summary>
    public ModularErrorMapping(int maxSampleValue, int loss) {
        // 64 is used as the RESET threshold when none is given.
        this(maxSampleValue, loss, 64);
    }

    public ModularErrorMapping(int maxSampleValue, int loss, int resetThreshold) {
        super();
        // MAXVAL, the maximum sample value.
        this.setRowStride(maxSampleValue);
        // The variable RANGE corresponds to the range of sample values, as defined by formulas and in the JPEG-LS specification.
        this.setColumnStride((maxSampleValue + 2 * loss) / (2 * loss + 1) + 1);
        // The parameter NEAR is defined in C.2.4.1.1.2 and represents the error that each decompressed data sample is allowed to deviate from the corresponding original data sample.
        this.setBlockWidth(loss);
        // QBPP is the number of bits needed to represent RANGE, that is, ceil(log2 RANGE)
        this.setBlockHeight(AbstractBlockCodec.ceilLog2(this.getColumnStride()));
        // BPP is the number of bits needed to represent MAXVAL
        this.setBitDepth(AbstractBlockCodec.ceilLog2(maxSampleValue));
        // LIMIT is equal to 2 * (BPP + MAX(8, BPP))
        this.setComponentCount(2 * (this.getBitDepth() + MathUtil.max(8, this.getBitDepth())));
        // RESET threshold
        this.setLineLength(resetThreshold);
    }


    //region IExpGolomb
    /// <summary>
    /// [0;RANGE] -&gt; [0;LIMIT]
    /// See clause A.5.2 in the recommendation
    /// </summary>
    @Override
    public int symbolAt(int delta) {
        // MapErrVal: Mapping of computed prediction errors to non-negative values
        // Note that a quantized prediction error does not need to be inside the initial range [-RANGE/2 ...RANGE/2-1]
        // and thus cannot be coded directly. The error value is mapped into this range according to the following equations
        // IMPORTANT NOTE: Errval must be in the range [-(rangeValue+1)/2 ...(rangeValue+1)/2-1]
        return this.lengthOf(this.quantize(delta));
    }
    //endregion

    //region AbstractBlockCodec
    /// <summary>
    /// [0;LIMIT] x [0;LIMIT] -&gt; [0;LIMIT]
    /// Used at decoding to recompute the encodable number
    /// Correction clause A.5.3 in the Recommendation
    /// </summary>
    @Override
    public int combine(int base_, int delta) {
        // InverseErrval
        return this.wrapIntoRange(base_ + this.scale(delta));
    }

    /// <summary>
    /// This function is used to establish the degree of "relevance" of the integer numbers.
    /// As soon as the return value is below a user-provided value (TRESHOLD parameter in the algorithm) then the two numbers are equal
    /// Note that for this codec the threshold is the same as the dead zone delimiter
    /// </summary>
    @Override
    public boolean matches(int num1, int num2) {
        // With NEAR 0, only identical values match.
        return MathUtil.abs(num1 - num2) <= this.getBlockWidth();
    }

    /// <summary>
    /// [0;LIMIT-1] ->[1;LIMIT]
    /// See clause A.5.1 and A.5.2 in the LS recommendation
    /// </summary>
    @Override
    public int reverseBits(int value) {
        // This check is for the selection between the initial and mapped negative values. Ver A.5.2 and A.5.1 in the recommendation
        return (value & this.getRowStride()) == value ? value : ~(value >> 31) & this.getRowStride();
    }
    //endregion

    @Override
    public int lengthOf(int errorValue) {
        // See MapErrVal definiton in A.5.2 of the LS recommendation
        Debug.assertTrue(
        	MathUtil.abs(errorValue) <= this.getColumnStride(),
        	"Condition Abs(errorValue) <= RANGE is violated."
        );

        // Truncate remaps the prediction error into a signed value that fits into a range that includes RANGE possible values, as defined in the LS recommendation
        if (errorValue < 0) {
            // With RANGE 256: -3 becomes 253 here and is brought back to -3 below; 200 becomes -56
            // below.
            errorValue = errorValue + this.getColumnStride();
        }

        // (RANGE+1)/2 is the first value that must wrap to the negative side, e.g. 128 for RANGE
        // 256.
        if (errorValue >= (this.getColumnStride() + 1) / 2) {
            errorValue = errorValue - this.getColumnStride();
        }

        // This check corresponds to the pseudo code at A.5.2 in the foot note where the second test case of truncation is added below Errval
        Debug.assertTrue(
        	-this.getColumnStride() / 2 <= errorValue && errorValue <= this.getColumnStride() / 2 - 1,
        	"The error doesn't lie in the range relevant for coding"
        );

        return errorValue;
    }

    private int quantize(int differentialValue) {
        // Rounds to the nearest multiple of 2*NEAR+1 symmetrically about zero. With NEAR 2: 7
        // gives 1, -7 gives -1, and 0 gives 0.
        return differentialValue > 0 ? (differentialValue + this.getBlockWidth()) / (2 * this.getBlockWidth() + 1) : -(this.getBlockWidth() - differentialValue) / (2 * this.getBlockWidth() + 1);
    }

    private int scale(int symbol) {
        // Inverse of quantize: symbol 1 with NEAR 2 gives 5.
        return symbol * (2 * this.getBlockWidth() + 1);
    }

    private int wrapIntoRange(int scaled) {
        if (scaled < -this.getBlockWidth()) {
            // Undoes the modular reduction by a full RANGE*(2*NEAR+1) step before clamping.
            scaled = scaled + this.getColumnStride() * (2 * this.getBlockWidth() + 1);
        } else if (scaled > this.getRowStride() + this.getBlockWidth()) {
            scaled = scaled - this.getColumnStride() * (2 * this.getBlockWidth() + 1);
        }

        return this.reverseBits(scaled);
    }
}
