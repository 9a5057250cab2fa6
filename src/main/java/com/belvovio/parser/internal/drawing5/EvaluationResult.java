package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.drawing5.internal.openxml.CellType;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

/**
 * Result type codes: 0 boolean, 1 number, 2 string, 3 cell reference.
 */
class EvaluationResult extends ObservableBase
{
    /**
     * Boxed Boolean, Double, String or CellReference matching type, or null; each conversion
     * method checks for null before looking at the type.
     */
    private Object value;
    private int type;

    public EvaluationResult() {
        this.value = null;
        this.type = 0;
    }

    public final Object getValue() {
        return value;
    }

    public final int getType() {
        return type;
    }

    private EvaluationResult(Object value, int type) {
        this.value = value;
        this.type = type;
    }

    /**
     * A blank is a number-typed result with no value; the null checks make it read as 0.0, false
     * or the empty string.
     */
    public static EvaluationResult createBlank() {
        return new EvaluationResult(null, 1);
    }

    public EvaluationResult(double value) {
        this.value = value;
        this.type = 1;
    }

    public EvaluationResult(boolean value) {
        this.value = value;
        this.type = 0;
    }

    public EvaluationResult(String value) {
        this.value = value;
        this.type = 2;
    }

    public EvaluationResult(CellReference value) {
        this.value = value;
        this.type = 3;
    }

    /**
     * Error cells never produce a result here, because mapCellType throws "#VALUE!" for cell type
     * 2.
     */
    public static EvaluationResult fromCellValue(CellValue cell) {
        return new EvaluationResult(cell.getValue(), mapCellType(cell.getCellType()));
    }

    public final boolean toBoolean(EvalContext context) {
        if (getValue() == null)
            return false;
        switch (getType()) {
            case 0:
                return ObjectCasts.requireNonNull(getValue(), boolean.class).booleanValue();
            case 1:
                // Any non-zero number is true: 0.5 gives true and 0.0 gives false.
                return ObjectCasts.requireNonNull(getValue(), double.class).doubleValue() != 0.0;
            case 2:
                // Text is upper-cased before comparing, so "true" and "True" both give true; any
                // other text, including the empty string, raises "#VALUE!".
                String text = StringHelper.toUpper((String) getValue());
                if ("FALSE".equals(text))
                    return false;
                else if ("TRUE".equals(text))
                    return true;
                throw new FormulaException("#VALUE!");
            case 3:
                CellValue cv = resolveArea(context.getCell(), (CellReference) getValue());
                if (cv == null)
                    throw new FormulaException("#VALUE!");
                // An error cell propagates its own error text as the exception message instead of
                // "#VALUE!".
                if (cv.getCellType() == 2)
                    throw new FormulaException(cv.getValue().toString());
                // A cell without a boolean value fails, so a numeric cell holding 1 is not coerced
                // to true here, unlike a direct number result.
                if (cv.getBooleanValue() == null)
                    throw new FormulaException("#VALUE!");
                return cv.getBooleanValue();
            default:
                throw new CellUnsupportedDataException(StringHelper.format("Unknown result type '{0}' is encountered in calculation.",
                        new Object[] { EnumHelper.getName(NodeType.class, getType()) }));
        }
    }

    public final int toInt(EvalContext context) {
        if (getValue() == null)
            return 0;

        return ObjectCasts.castToInt(Double.valueOf(toDouble(context)), 14);
    }

    public final double toDouble(EvalContext context) {
        if (getValue() == null)
            return 0.0;

        switch (getType()) {
            case 0:
                return ObjectCasts.requireNonNull(getValue(), boolean.class).booleanValue() ? 1.0 : 0.0;
            case 1:
                return ObjectCasts.requireNonNull(getValue(), double.class).doubleValue();
            case 2:
                // Parsing uses the settings of the workbook that owns the context cell; text that
                // does not parse, such as "abc", raises "#VALUE!".
                Double number = NumberParser.parseNumber((String) getValue(),
                        context.getCell().getWorksheet().getWorkbook().getSettings());
                if (number == null)
                    throw new FormulaException("#VALUE!");
                else
                    return number;
            case 3:
                CellValue cv = resolveArea(context.getCell(), (CellReference) getValue());
                if (cv == null)
                    throw new FormulaException("#VALUE!");
                if (cv.getCellType() == 2)
                    throw new FormulaException(cv.getValue().toString());
                // A referenced text cell is not parsed here, unlike a string result, and fails
                // when it has no numeric value.
                if (cv.getNumericValue() == null)
                    throw new FormulaException("#VALUE!");
                return cv.getNumericValue();
            default:
                throw new CellUnsupportedDataException(StringHelper.format("Unknown result type '{0}' is encountered in calculation.",
                        new Object[] { EnumHelper.getName(NodeType.class, getType()) }));
        }
    }

    public final String toText(EvalContext context) {
        if (getValue() == null)
            return StringHelper.EMPTY;

        switch (getType()) {
            case 0:
                // A boolean is written in upper case: true becomes "TRUE".
                return StringHelper.toUpper(getValue().toString());
            case 1:
                // Formats with the invariant culture, so the separator does not follow the
                // machine's locale: 1.5 becomes "1.5".
                return DoubleHelper.toString(ObjectCasts.requireNonNull(getValue(), double.class).doubleValue(), InvariantCulture.getInstance());
            case 2:
                return (String) getValue();
            case 3:
                CellValue cv = resolveArea(context.getCell(), (CellReference) getValue());
                if (cv == null)
                    throw new FormulaException("#VALUE!");
                if (cv.getCellType() == 2)
                    throw new FormulaException(cv.getValue().toString());
                return cv.getStringValue();
            default:
                throw new CellUnsupportedDataException(StringHelper.format("Unknown result type '{0}' is encountered in calculation.",
                        new Object[] { EnumHelper.getName(NodeType.class, getType()) }));
        }
    }

    /**
     * Returns this same instance when it is not a reference. Otherwise it reads the target cell,
     * turns a null value in a number cell into 0.0 so a blank cell reads as zero, and rejects an
     * error cell through mapCellType.
     */
    public final EvaluationResult resolveReference(CellValue cell) {
        if (getType() != 3)
            return this;

        CellValue cv = resolveArea(cell, (CellReference) getValue());
        if (cv == null)
            throw new FormulaException("#VALUE!");

        Object dv = cv.getValue();
        if (dv == null && cv.getCellType() == 1)
            dv = (Double)0D;

        return new EvaluationResult(dv, mapCellType(cv.getCellType()));
    }

    public final Operand toExpression(EvalContext context) {
        if (getType() != 3) {
            // Wraps a copy, so a later copyTo into this instance does not change the operand.
            return new ValueOperand(duplicate(), context);
        }
        else {
            // The reference's expression is parsed against the worksheet of the context cell.
            ParseContext cpc = new ParseContext(context.getCell().getWorksheet());

            Expression expression = ((CellReference) getValue()).createExpression(cpc);
            return new ExpressionOperand(expression, context);
        }
    }

    // Maps a cell type code to a result type code; error cells are rejected.
    public static int mapCellType(byte cellType) {

        // Codes 0 and 1 map to themselves, and 3, 4 and 5 all become string results: cell type 4
        // gives 2. Codes outside 0 to 5 raise CellUnsupportedDataException.
        switch (cellType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                throw new FormulaException("#VALUE!");
            case 3:
            case 4:
            case 5:
                return 2;
            default:
                throw new CellUnsupportedDataException(StringHelper.format("Unknown cell type '{0}' is encountered in calculation.",
                        new Object[] { EnumHelper.getName(CellType.class, cellType) }));
        }
    }


    private CellValue resolveArea(CellValue cv, CellReference cr) {
        // The reference is resolved relative to the given cell's position. A null result means it
        // did not resolve, and each caller turns that into "#VALUE!".
        ResolvedCellReference resolved = cr.resolve(cv.getPosition());
        if (resolved == null)
            return null;

        // The sheet is looked up in the same workbook as the given cell.
        return cv
        .getWorksheet()
        .getWorkbook()
        .getWorksheet(resolved.getSheet())
        .getCell(resolved.getRow().getIndex(), resolved.getColumn().getIndex());
    }


    /**
     * The value reference is shared with the target, not copied.
     */
    public void copyTo(EvaluationResult target) {
        target.value = value;
        target.type = type;
    }

    public EvaluationResult duplicate() {
        EvaluationResult dup = new EvaluationResult();
        this.copyTo(dup);
        return dup;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean valuesEqual(EvaluationResult other) {
        // Both the value and the type code must match, so equal values stored under different type
        // codes are not equal.
        return ObjectUtils.referenceOrEquals(other.value, this.value) &&
                other.type == this.type;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields that valuesEqual compares.
        return HashUtils.combine(value, type);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) { return false; }
        if (ObjectUtils.isSameReference(this, obj)) { return true; }
        if (!(obj instanceof EvaluationResult)) { return false; }

        return valuesEqual(((EvaluationResult) (obj)));
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo(((EvaluationResult) (target)));
    }

}
