/*
 * Holds a line's top, bottom and advance with a chosen baseline type, and computes that baseline's
 * position once in the constructor. Ascent and descent are stored as top and bottom measured from
 * that position. getOffset reports another baseline type's position relative to the chosen one: it
 * returns the stored ascent or descent for some types and recomputes the position with
 * computeBaseline for the others. withBaseline copies the geometry under a new type.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout3;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.units.WritingMode;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

/**
 * Computes the offsets of the supported baseline types of a line relative to
 * the baseline chosen for the line.
 */
class BaselineCalculator {
    /**
     * Multiplied by top for types 56 and 82. With top 100 they give 80 and 50.
     */
    private static final float EM_TOP_RATIO = 0.8F;
    private static final float EM_MID_RATIO = 0.5F;

    private int top;
    private int bottom;
    private int advance;
    private int baselineType;
    private WritingMode writingMode;
    private int baselineOffset;
    private int ascent;
    private int descent;

    /**
     * Creates new instance of baseline calculator.
     *
     * @param top
     *            Top edge of the line.
     * @param bottom
     *            Bottom edge of the line.
     * @param advance
     *            The width of the line.
     * @param baselineType
     *            Baseline type.
     * @param writingMode
     *            Writing mode.
     */
    public BaselineCalculator(int top, int bottom, int advance, int baselineType, WritingMode writingMode) {
        this.top = top;
        this.bottom = bottom;
        this.advance = advance;
        this.baselineType = baselineType;
        this.writingMode = writingMode;

        // computeBaseline throws ArgumentException for types it has no case for, so the
        // constructor rejects those types. Example: top 100, bottom -20, type 24 give baseline 40,
        // ascent 60 and descent -60.
        baselineOffset = computeBaseline(this.baselineType);
        ascent = top - baselineOffset;
        descent = bottom - baselineOffset;
    }

    public int getBaselineType() {
        return baselineType;
    }

    public WritingMode getWritingMode() {
        return writingMode;
    }

    /**
     * In non-horizontal writing modes, types 20, 143, 144 and 145 are rejected before the main
     * switch. Types 14 and 145 return the stored ascent and 4 and 20 the stored descent. The
     * listed computed types return their position minus the chosen baseline. Any other type
     * throws.
     */
    public int getOffset(int baselineType) {
        int result = 0;

        if (!isHorizontal()) {
            switch (baselineType) {
                case 20:
                case 143:
                case 144:
                case 145:
                    throw new ArgumentException(StringHelper.concat(new String[] {"Baseline ", IntParser.format(baselineType),
                            " only supported for horizontal writing modes"}));
                default:
                    break; // supported
            }
        }

        switch (baselineType) {
            case 14:
            case 145:
                result = ascent;
                break;

            case 4:
            case 20:
                result = descent;
                break;

            case 6:
            case 56:
            case 59:
            case 84:
            case 24:
            case 82:
            case 143:
            case 144:
            case 142:
            case 141:
                // Example: the chosen type 6 sits at 0; with bottom -20, asking for type 59 gives
                // -20 - 0 = -20.
                result = computeBaseline(baselineType) - baselineOffset;
                break;

            default:
                throw new ArgumentException(IntParser.format(baselineType));
        }

        return result;
    }

    private boolean isHorizontal() {
        return writingMode.isHorizontal();
    }

    private int computeBaseline(int alignment) {
        final int result;
        switch (alignment) {
            case 6:
                result = 0;
                break;

            case 24:
                // Midpoint between the edges, with integer division truncating: top 100 and bottom
                // -20 give 40, while top 5 and bottom 0 give 2.
                result = bottom + ((top - bottom) / 2);
                break;

            case 59:
            case 141:
                result = bottom;
                break;

            case 142:
                result = top;
                break;

            case 56:
                // The float product is rounded before conversion to int. Top 100 gives 80.
                result = TypeHelper.castToInt(MathHelper.round(EM_TOP_RATIO * top), 14);
                break;

            case 82:
                result = TypeHelper.castToInt(MathHelper.round(EM_MID_RATIO * top), 14);
                break;

            case 84:
                // Half the advance, truncated: advance 301 gives 150.
                result = advance / 2;
                break;

            default:
                throw new ArgumentException(IntParser.format(alignment));
        }
        return result;
    }

    /**
     * Replaces the values that getOffset returns for types 14, 145, 4 and 20. Computed types still
     * use the constructor's baselineOffset.
     */
    public void setAscentDescent(int ascent, int descent) {
        this.ascent = ascent;
        this.descent = descent;
    }

    /**
     * Builds a new instance, so ascent and descent are recomputed from top and bottom and values
     * from setAscentDescent are not carried over.
     */
    public BaselineCalculator withBaseline(int baselineType) {
        return new BaselineCalculator(top, bottom, advance, baselineType, writingMode);
    }
}
