/*
 * Holds a strength that is auto (Integer.MIN_VALUE), always (Integer.MAX_VALUE) or a plain
 * integer, together with a code for the level it was taken from. fromSource reads three property
 * values in turn. max then picks the stronger of two anchors, by level code first and by value
 * second.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.internal.properties.PropertySet;
import com.belvovio.parser.internal.c.a.s.internal.properties.PropertyValue;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;

public class LayoutAnchor {
    public static final LayoutAnchor AUTO = new LayoutAnchor(Integer.MIN_VALUE, 9);
    public static final LayoutAnchor ALWAYS = new LayoutAnchor(Integer.MAX_VALUE, 75);
    private int value;
    private int rank;

    private LayoutAnchor(int value, int rank) {
        this.value = value;
        this.rank = rank;
    }

    /**
     * Enum value 7 maps to the always marker; any other non-auto value must carry an Integer.
     */
    private static int parseValue(PropertyValue value) {
        if (value.isAuto()) {
            return Integer.MIN_VALUE;
        } else if (value.getEnumValue() == 7) {
            return Integer.MAX_VALUE;
        } else {
            return ObjectCasts.requireNonNull(value.getValue(), Integer.TYPE).intValue();
        }
    }

    public static LayoutAnchor fromSource(PropertySet diagnosticSettings) {
        // Starts as auto and applies the outer, middle and inner values in that order, so the last
        // non-auto one wins. If all three are auto, the result has the same value and code as
        // AUTO.
        LayoutAnchor result = new LayoutAnchor(Integer.MIN_VALUE, 9);
        result.assign(diagnosticSettings.getOuterValue(), 104);
        result.assign(diagnosticSettings.getMiddleValue(), 28);
        result.assign(diagnosticSettings.getInnerValue(), 75);
        return result;
    }

    private void assign(PropertyValue value, int rank) {
        if (!value.isAuto()) {
            this.value = parseValue(value);
            this.rank = rank;
        }

    }

    public final boolean isAuto() {
        return this.value == Integer.MIN_VALUE;
    }

    public final int getRank() {
        return this.rank;
    }

    /**
     * Every plain integer collapses to 999, so this only separates auto (0), integer and always
     * (1000).
     */
    public final int getNumericValue() {
        if (this.value == Integer.MIN_VALUE) {
            return 0;
        } else {
            return this.value == Integer.MAX_VALUE ? 1000 : 999;
        }
    }

    // a lower result takes precedence in max()
    private static int rankOf(int value) {
        switch(value) {
            case 9:
                return 3;
            case 28:
                return 1;
            case 75:
                return 0;
            case 104:
                return 2;
            // Codes are only ever set to 9, 28, 75 or 104 within this class, so anchors built here
            // do not reach this branch.
            default:
                throw new ArgumentException();
        }
    }

    public final LayoutAnchor max(LayoutAnchor other) {
        // An always anchor wins outright only when the other is not also always. Otherwise the
        // level order decides: value 5 with code 104 (order 2) loses to value 3 with code 28
        // (order 1). On equal order the larger value wins, and a tie keeps this.
        if (this.value == Integer.MAX_VALUE && this.value > other.value) {
            return this;
        } else if (other.value == Integer.MAX_VALUE && other.value > this.value) {
            return other;
        } else {
            int thisRank = rankOf(this.rank);
            int otherRank = rankOf(other.rank);
            if (thisRank == otherRank) {
                return this.value >= other.value ? this : other;
            } else {
                return thisRank < otherRank ? this : other;
            }
        }
    }

    @Override
    public String toString() {
        return this.value == Integer.MIN_VALUE ? "auto" : (this.value == Integer.MAX_VALUE ? "always" : Int32.toString(this.value));
    }
}
