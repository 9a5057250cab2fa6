/*
 * Compares two formula operands and gives -1, 0 or 1 wrapped in an EvaluationResult, or throws
 * FormulaException carrying a cell error text. The private dispatcher reads each operand's type
 * code (0 boolean, 1 number, 2 string, 3 cell reference, going by the casts) and calls a typed
 * overload. When the pair is in reverse order, it swaps the operands and negates the result.
 * References are resolved against the scope's current position, and the target cell is read from
 * its worksheet. Typed-versus-cell overloads then switch on the cell's type. Errors travel back
 * through a one-element String array, with Integer.MIN_VALUE as the returned marker.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.NumericWrapper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.CellType;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

/**
 * The resulting order across kinds is number below string below boolean, and each kind is compared
 * within itself.
 */
class CellComparer {
    /**
     * Read on every reference comparison, both for the current position that references resolve
     * against and for the worksheet whose workbook supplies the cells.
     */
    private EvalContext context;

    public CellComparer(EvalContext evalContext) {
        this.context = evalContext;
    }

    public final EvaluationResult compare(EvaluationResult evaluationResult, EvaluationResult evaluationResult2) {
        // One-element array used as an out-parameter so the private overloads can report error
        // text alongside their int result.
        String[] refOutput = new String[] { null };
        int number = compare(evaluationResult.unwrap(), evaluationResult2.unwrap(), refOutput);
        String s = refOutput[0];
        // A null or empty text means success; any other text, such as "#VALUE!" or an error text
        // read from a cell, is thrown instead of returned.
        if (StringHelper.isNullOrEmpty(s)) {
            return new EvaluationResult(number);
        }
        throw new FormulaException(s);
    }

    // Returns -1, 0 or 1; on failure stores the error text in strArr[0] and returns Integer.MIN_VALUE.
    private int compare(EvaluationResult evaluationResult, EvaluationResult evaluationResult2, String[] strArr) {
        strArr[0] = null;
        // The outer branch picks the left operand's kind and the inner branch the right one's,
        // giving sixteen pairs plus an exception for any other code on either side.
        if (evaluationResult.getType() == 0) {
            if (evaluationResult2.getType() == 0) {
                return compare(ObjectCasts.requireNonNull(evaluationResult.getValue(), boolean.class).booleanValue(),
                        ObjectCasts.requireNonNull(evaluationResult2.getValue(), boolean.class).booleanValue());
            } else if (evaluationResult2.getType() == 1) {
                return compare(ObjectCasts.requireNonNull(evaluationResult.getValue(), boolean.class).booleanValue(),
                        toNumber(evaluationResult2.getValue()).copy());
            } else if (evaluationResult2.getType() == 2) {
                return compare(ObjectCasts.requireNonNull(evaluationResult.getValue(), boolean.class).booleanValue(),
                        (String) evaluationResult2.getValue());
            } else if (evaluationResult2.getType() == 3) {
                return compare(ObjectCasts.requireNonNull(evaluationResult.getValue(), boolean.class).booleanValue(),
                        (CellReference) evaluationResult2.getValue(), strArr);
            } else {
                throw new CellUnsupportedDataException(StringHelper.format("Unknown node result type '{0}' is encountered.",
                        new Object[] { EnumHelper.getName(NodeType.class, evaluationResult2.getType()) }));
            }
        } else if (evaluationResult.getType() == 1) {
            if (evaluationResult2.getType() == 0) {
                // Pairs whose kinds appear in reverse reuse the overload for the other order and
                // negate it. For example, number versus boolean gives -compare(boolean, number) =
                // -1. Negating Integer.MIN_VALUE yields Integer.MIN_VALUE again in Java, so the
                // error marker survives the sign flip.
                return -compare(ObjectCasts.requireNonNull(evaluationResult2.getValue(), boolean.class).booleanValue(),
                        toNumber(evaluationResult.getValue()).copy());
            } else if (evaluationResult2.getType() == 1) {
                return compare(toNumber(evaluationResult.getValue()).copy(),
                        toNumber(evaluationResult2.getValue()).copy());
            } else if (evaluationResult2.getType() == 2) {
                return compare(toNumber(evaluationResult.getValue()).copy(),
                        (String) evaluationResult2.getValue());
            } else if (evaluationResult2.getType() == 3) {
                return compare(toNumber(evaluationResult.getValue()).copy(),
                        (CellReference) evaluationResult2.getValue(), strArr);
            } else {
                throw new CellUnsupportedDataException(StringHelper.format("Unknown node result type '{0}' is encountered.",
                        new Object[] { EnumHelper.getName(NodeType.class, evaluationResult2.getType()) }));
            }
        } else if (evaluationResult.getType() == 2) {
            if (evaluationResult2.getType() == 0) {
                return -compare(ObjectCasts.requireNonNull(evaluationResult2.getValue(), boolean.class).booleanValue(),
                        (String) evaluationResult.getValue());
            } else if (evaluationResult2.getType() == 1) {
                return -compare(toNumber(evaluationResult2.getValue()).copy(),
                        (String) evaluationResult.getValue());
            } else if (evaluationResult2.getType() == 2) {
                return compare((String) evaluationResult.getValue(),
                        (String) evaluationResult2.getValue());
            } else if (evaluationResult2.getType() == 3) {
                return compare((String) evaluationResult.getValue(),
                        (CellReference) evaluationResult2.getValue(), strArr);
            } else {
                throw new CellUnsupportedDataException(StringHelper.format("Unknown node result type '{0}' is encountered.",
                        new Object[] { EnumHelper.getName(NodeType.class, evaluationResult2.getType()) }));
            }
        } else if (evaluationResult.getType() == 3) {
            if (evaluationResult2.getType() == 0) {
                // The same negation trick applies to references; if resolution fails, strArr[0] is
                // already set and the negated marker is unchanged.
                return -compare(ObjectCasts.requireNonNull(evaluationResult2.getValue(), boolean.class).booleanValue(),
                        (CellReference) evaluationResult.getValue(), strArr);
            } else if (evaluationResult2.getType() == 1) {
                return -compare(toNumber(evaluationResult2.getValue()).copy(),
                        (CellReference) evaluationResult.getValue(), strArr);
            } else if (evaluationResult2.getType() == 2) {
                return -compare((String) evaluationResult2.getValue(),
                        (CellReference) evaluationResult.getValue(), strArr);
            } else if (evaluationResult2.getType() == 3) {
                return compare((CellReference) evaluationResult.getValue(),
                        (CellReference) evaluationResult2.getValue(), strArr);
            } else {
                throw new CellUnsupportedDataException(StringHelper.format("Unknown node result type '{0}' is encountered.",
                        new Object[] { EnumHelper.getName(NodeType.class, evaluationResult2.getType()) }));
            }
        } else {
            throw new CellUnsupportedDataException(StringHelper.format("Unknown node result type '{0}' is encountered.",
                    new Object[] { EnumHelper.getName(NodeType.class, evaluationResult.getType()) }));
        }
    }

    // Converts a Double or numeric wrapper to a nullable double; anything else gives an empty value.
    private Nullable2<Double> toNumber(Object obj) {
        if (ObjectCasts.isInstanceOf(obj, Double.class)) {
            return new Nullable2<>((Double) obj);
        } else if (ObjectCasts.isInstanceOf(obj, NumericWrapper.class)) {
            return new Nullable2<>(Double
                    .valueOf(NumericWrapper.toDouble(ObjectCasts.requireNonNull(obj, NumericWrapper.class).getValue())));
        }
        return new Nullable2<>();
    }

    /**
     * Only true against false differs: (true, false) gives 1 and (false, true) gives -1.
     */
    private int compare(boolean z, boolean z2) {
        return z ? (z2 ? 0 : 1) : (z2 ? -1 : 0);
    }

    /**
     * A boolean is greater than any present number, whatever its value. Against an empty number it
     * compares like false = 0, so true gives 1 and false gives 0.
     */
    private int compare(boolean z, Nullable2<Double> nullable2) {
        if (nullable2.getHasValue()) {
            return 1;
        }
        return z ? 1 : 0;
    }

    private int compare(boolean z, String str) {
        // A boolean always ranks above a string, including the empty string.
        return 1;
    }

    private int compare(boolean z, CellReference cellReference, String[] strArr) {
        // A reference that cannot be resolved from the current position yields the "#VALUE!" error
        // instead of a cell read.
        CellReference2 position = cellReference.resolve(this.context.getScope().getCurrentPosition());
        if (position == null) {
            strArr[0] = "#VALUE!";
            return Integer.MIN_VALUE;
        } else {
            // The cell is read from the worksheet named in the resolved position.
            return compare(z, cellAt(position), strArr);
        }
    }

    private int compare(Nullable2<Double> nullable2, Nullable2<Double> nullable22) {
        // An absent number counts as 0.0, so an empty value equals a stored 0.
        double number = nullable2.getHasValue() ? nullable2.getValue().doubleValue() : 0.0d;
        double number2 = nullable22.getHasValue() ? nullable22.getValue().doubleValue() : 0.0d;
        // Differences below 1e-15 count as equal. For example, 0.1 + 0.2 versus 0.3 differs by
        // about 5.6e-17 and returns 0.
        if (MathHelper.abs(number - number2) < 1.0E-15d) {
            return 0;
        }
        return number < number2 ? -1 : 1;
    }

    private int compare(Nullable2<Double> nullable2, String str) {
        // A number ranks below every string. The single tie is an empty number against "", which
        // returns 0; for example, 5 versus "a" gives -1, and empty versus "a" also gives -1.
        return nullable2.getHasValue() ? -1 : "".equals(str) ? 0 : -1;
    }

    private int compare(Nullable2<Double> nullable2, CellReference cellReference, String[] strArr) {
        CellReference2 position = cellReference.resolve(this.context.getScope().getCurrentPosition());
        if (position == null) {
            strArr[0] = "#VALUE!";
            return Integer.MIN_VALUE;
        }
        // The cell is read from the worksheet named in the resolved position.
        CellValue cellValue = cellAt(position);
        return compare(nullable2.copy(), cellValue, strArr);
    }

    private int compare(String str, String str2) {
        // Both texts pass through normalize before comparing, so any difference that normalization
        // removes does not affect the order.
        return StringHelper.compare(StringHelper.normalize(str), StringHelper.normalize(str2));
    }

    private int compare(String str, CellReference cellReference, String[] strArr) {
        CellReference2 position = cellReference.resolve(this.context.getScope().getCurrentPosition());
        if (position != null) {
            return compare(str, cellAt(position), strArr);
        }
        strArr[0] = "#VALUE!";
        return Integer.MIN_VALUE;
    }

    private int compare(CellReference cellReference, CellReference cellReference2, String[] strArr) {
        CellReference2 position = cellReference.resolve(this.context.getScope().getCurrentPosition());
        if (position == null) {
            strArr[0] = "#VALUE!";
            return Integer.MIN_VALUE;
        }
        // The second reference is resolved only after the first succeeds, so a failing first
        // reference stops before touching the second.
        CellReference2 position2 = cellReference2.resolve(this.context.getScope().getCurrentPosition());
        if (position2 == null) {
            strArr[0] = "#VALUE!";
            return Integer.MIN_VALUE;
        }
        // Each cell is read from the worksheet named in its resolved position.
        return compare(cellAt(position), cellAt(position2), strArr);
    }

    // Reads the cell at a resolved position from the worksheet that the position names.
    private CellValue cellAt(CellReference2 position) {
        // The position's sheet name selects the worksheet within the scope worksheet's workbook;
        // the row index is passed before the column index.
        return this.context.getScope().getWorksheet().getWorkbook().getWorksheet(position.getSheetName())
                .getCell(position.getRow().getIndex(), position.getColumn().getIndex());
    }

    private int compare(boolean z, CellValue cellValue, String[] strArr) {
        // Each typed-versus-cell overload clears the error slot first, so only an error found in
        // this call is reported.
        strArr[0] = null;
        // A cell with no value is treated like an empty number here, so true gives 1 and false
        // gives 0.
        if (cellValue.getValue() == null) {
            return z ? 1 : 0;
        }
        switch (cellValue.getCellType()) {
            case 0:
                return compare(z, ObjectCasts.requireNonNull(cellValue.getValue(), boolean.class).booleanValue());
            case 1:
                return compare(z, toNumber(cellValue.getValue()).copy());
            case 2:
                // the cell holds an error; its text becomes the result error
                strArr[0] = (String) cellValue.getValue();
                return Integer.MIN_VALUE;
            // Cell types 3, 4 and 5 are all compared as text, by casting the cell value to String.
            case 3:
            case 4:
            case 5:
                return compare(z, (String) cellValue.getValue());
            default:
                throw new ArgumentException(
                        StringHelper.concat(new String[] { "Unexpected cell type ",
                                EnumHelper.getName(CellType.class, cellValue.getCellType()), " is encountered." }));
        }
    }

    private int compare(Nullable2<Double> nullable2, CellValue cellValue, String[] strArr) {
        int i;
        // Unlike the boolean and string overloads, there is no null-value check before the switch;
        // an empty cell is handled by whichever case its type selects.
        strArr[0] = null;
        switch (cellValue.getCellType()) {
            case 0:
                // A boolean cell against a number reuses boolean-versus-number and negates it, so
                // the cell ranks above the number and the result is -1.
                i = -compare(ObjectCasts.requireNonNull(cellValue.getValue(), boolean.class).booleanValue(), nullable2.copy());
                break;
            case 1:
                // A numeric cell goes through toNumber, so a value that is neither Double nor a
                // numeric wrapper compares as 0.0.
                i = compare(nullable2.copy(), toNumber(cellValue.getValue()).copy());
                break;
            case 2:
                strArr[0] = (String) cellValue.getValue();
                i = Integer.MIN_VALUE;
                break;
            case 3:
            case 4:
            case 5:
                i = compare(nullable2.copy(), (String) cellValue.getValue());
                break;
            default:
                throw new ArgumentException(
                        StringHelper.concat(new String[] { "Unexpected cell type ",
                                EnumHelper.getName(CellType.class, cellValue.getCellType()), " is encountered." }));
        }
        return i;
    }

    private int compare(String str, CellValue cellValue, String[] strArr) {
        strArr[0] = null;
        // Blank text, null or "", against a cell with no value counts as equal before any type
        // dispatch.
        if (StringHelper.isNullOrEmpty(str) && cellValue.getValue() == null) {
            return 0;
        }
        int result;
        switch (cellValue.getCellType()) {
            case 0:
                // A boolean cell always ranks above the text, so this gives -1.
                result = -compare(ObjectCasts.requireNonNull(cellValue.getValue(), boolean.class).booleanValue(), str);
                break;
            case 1:
                // A numeric cell against text gives -(-1) = 1 (text greater), except "" against an
                // empty number, which gives 0.
                result = -compare(toNumber(cellValue.getValue()).copy(), str);
                break;
            case 2:
                strArr[0] = (String) cellValue.getValue();
                result = Integer.MIN_VALUE;
                break;
            case 3:
            case 4:
            case 5:
                result = compare(str, (String) cellValue.getValue());
                break;
            default:
                throw new ArgumentException(
                        StringHelper.concat(new String[] { "Unexpected cell type ",
                                EnumHelper.getName(CellType.class, cellValue.getCellType()), " is encountered." }));
        }
        return result;
    }

    /**
     * The first cell's type chooses the typed overload, which then takes the second cell as its
     * cell-side operand. This keeps the error text and the marker flowing through the same strArr.
     */
    private int compare(CellValue cellValue, CellValue cellValue2, String[] strArr) {
        strArr[0] = null;
        int result;
        switch (cellValue.getCellType()) {
            case 0:
                result = compare(ObjectCasts.requireNonNull(cellValue.getValue(), boolean.class).booleanValue(),
                        cellValue2, strArr);
                break;
            case 1:
                result = compare(toNumber(cellValue.getValue()).copy(), cellValue2,
                        strArr);
                break;
            case 2:
                strArr[0] = (String) cellValue.getValue();
                result = Integer.MIN_VALUE;
                break;
            case 3:
            case 4:
            case 5:
                result = compare((String) cellValue.getValue(), cellValue2, strArr);
                break;
            default:
                throw new ArgumentException(
                        StringHelper.concat(new String[] { "Unexpected cell type ",
                                EnumHelper.getName(CellType.class, cellValue.getCellType()), " is encountered." }));
        }
        return result;
    }
}
