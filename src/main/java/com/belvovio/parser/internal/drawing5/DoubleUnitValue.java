package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;

/**
 * A numeric value expression.
 */
class DoubleUnitValue implements Expression {

    //region Members
    private final double value;

    //endregion Members
    //region Properties
    /**
     * Gets the value.
     */
    public final double getValue() {
        return this.value;
    }

    //endregion Properties
    //region Constructor
    /**
     * Initializes a new instance of the class.
     *
     * @param value The value.
     */
    public DoubleUnitValue(double value) {
        this.value = value;
    }

    //endregion
    //region Public methods
    /**
     * Converts the value to a calculated value.
     *
     * @param evalContext The evaluation context.
     * @return The calculated value.
     */
    @Override
    public final CalcValue toLength(EvalContext evalContext) {
        // The value is absolute, so the evaluation context is not consulted.
        return new CalcValue(this.getValue());
    }

    /**
     * Gets the text form of the value.
     *
     * @param tagType The tag type.
     * @return The text form.
     */
    @Override
    public final String toText(CellReference2 tagType) {
        // The tag type does not affect the text form.
        return this.toString();
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        // Invariant culture keeps the number format independent of the current locale, so the text
        // parses back the same everywhere.
        return DoubleHelper.toString(this.getValue(), InvariantCulture.getInstance());
    }

    //endregion
}
