/*
 * Wraps a Cell (passed to the DomObject base) together with a fill-format container, a theme-font
 * reference and six CellProperty values, all fixed at construction and exposed through getters.
 * The two references can be read only inside the package, while the six values are public.
 */
package com.belvovio.parser.internal.drawing5;

class CellWrapper extends DomObject<Cell>
{
    private final FillFormatContainer contextRef;
    private final ThemeFontRef settingsRef;
    private final CellProperty firstValue;
    private final CellProperty secondValue;
    private final CellProperty thirdValue;
    private final CellProperty fourthValue;
    private final CellProperty fifthValue;
    private final CellProperty sixthValue;

    /**
     * Stores each argument as given, with no null checks or copies, so callers share the same
     * CellProperty instances. The argument order maps one-to-one onto first through sixth.
     */
    CellWrapper(Cell annotation, FillFormatContainer contextRef, ThemeFontRef settingsRef, CellProperty
                        firstValue, CellProperty secondValue, CellProperty thirdValue, CellProperty fourthValue, CellProperty fifthValue, CellProperty
                        sixthValue)
    {
        super(annotation);
        this.contextRef = contextRef;
        this.settingsRef = settingsRef;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.fifthValue = fifthValue;
        this.sixthValue = sixthValue;
    }

    final FillFormatContainer getContextRef()
    {
        return contextRef;
    }

    final ThemeFontRef getSettingsRef()
    {
        return settingsRef;
    }

    public final CellProperty getFirstValue()
    {
        return firstValue;
    }

    public final CellProperty getSecondValue()
    {
        return secondValue;
    }

    public final CellProperty getThirdValue()
    {
        return thirdValue;
    }

    public final CellProperty getFourthValue()
    {
        return fourthValue;
    }

    public final CellProperty getFifthValue()
    {
        return fifthValue;
    }

    public final CellProperty getSixthValue()
    {
        return sixthValue;
    }
}
