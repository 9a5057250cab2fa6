package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.BooleanHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.FormulaElement4;

/// <summary>
/// Stores a formula in a cell.
/// </summary>
class FormulaCell implements CellValue {
    private Worksheet2 worksheet;

    /// <summary>
    /// Gets a worksheet containing this cell.
    /// </summary>
    @Override
    public final Worksheet2 getWorksheet() {
        return worksheet;
    }

    private void setWorksheet(Worksheet2 value) {
        worksheet = value;
    }

    private int row;

    /// <summary>
    /// Gets the cell's row number.
    /// </summary>
    @Override
    public final int getRow() {
        return row;
    }

    final void setRow(int value) {
        row = value;
    }

    private int column;

    /// <summary>
    /// Gets the cell's column number.
    /// </summary>
    @Override
    public final int getColumn() {
        return column;
    }

    final void setColumn(int value) {
        column = value;
    }

    private boolean evaluating;
    Object value;

    /// <summary>
    /// Gets the cell value.
    /// </summary>
    /// <exception cref="CellCircularReferenceException">Thrown on a circular reference.</exception>
    @Override
    public final Object getValue() {
        // With auto calculation on, a read while this cell is mid-evaluation means the formula
        // reached itself, so it throws instead of recursing; calculate() returns at once when the
        // result is already cached.
        if (getWorksheet().getWorkbook().isAutoCalculation()) {
            if (evaluating) {
                throw new CellCircularReferenceException("", getAddress(0, true));
            }
            calculate();
        }

        // An evaluated or assigned object wins; otherwise the value is rebuilt from the numeric
        // cache, and with neither set, syncValueFromNumeric() ends up calling setValue(null).
        if (value != null) {
            return value;
        }
        if (numericValue != null) {
            syncValueFromNumeric();
            return value;
        }
        if (value == null) {
            syncValueFromNumeric();
        }
        return value;
    }

    public final void setValue(Object value) {
        // Reference comparison, so assigning the same object again does not reset caches or mark
        // the cell changed.
        if (this.value == value) {
            return;
        }

        // Clears the numeric cache first, so a later getNumericValue() derives the number from the
        // new object rather than returning a stale one.
        resetValue();

        this.value = value;
        updateValueType();

        // Notify about the change.
        getWorksheet().getWorkbook().getDependencyTracker().markChanged(getWorksheet().getName(), getReference());
    }

    byte valueType;
    String formulaText;

    /// <summary>
    /// Recalculates the formula value.
    /// </summary>
    /// <param name="dirty">If true, the formula is calculated immediately.</param>
    /// <param name="full">If true, the cached result is discarded first.</param>
    public final void recalculate(boolean dirty, boolean full) {
        // Dropping the cached flag makes the next calculate() evaluate again instead of returning
        // early.
        if (full) {
            calculated = false;
        }

        // Throws when the cell holds a formula object, before any evaluation is attempted.
        throwIfUnsupported();

        if (dirty) {
            calculate();
        }
    }

    /// <summary>
    /// Gets boolean cell value.
    /// </summary>
    /// <exception cref="CellCircularReferenceException">Thrown on a circular reference.</exception>
    @Override
    public final Boolean getBooleanValue() {
        // Evaluating is set only while calculate() runs, so this catches a formula that reads its
        // own cell.
        if (evaluating) {
            throw new CellCircularReferenceException("", getAddress(0, true));
        }

        if (getValue() == null) {
            return new Boolean(false);
        }

        switch (getValueType()) {
            case 1:
                // Any non-zero number reads as true, for example 2.5 gives true and 0.0 gives
                // false.
                return (new Boolean(ObjectCasts.unbox(getValue(), double.class).doubleValue() != 0.0));

            case 0:
                return (Boolean) getValue();

            case 5:
            case 3:
            case 4:
                boolean[] out_result = new boolean[]{false};
                // Text is true or false only when it parses as a boolean; other text yields null
                // rather than false.
                boolean returnValue = BooleanHelper.tryParse((String) getValue(), out_result);
                Boolean result = out_result[0];
                if (returnValue) {
                    return new Boolean(result);
                } else {
                    return null;
                }


            // Type 2 holds error or function-name text and has no boolean reading, so it falls
            // through to null.
            case 2:
                break;
        }

        return null;
    }

    /// <summary>
    /// Gets numeric cell value.
    /// </summary>
    /// <exception cref="CellCircularReferenceException">Thrown on a circular reference.</exception>
    @Override
    public final Double getNumericValue() {
        if (evaluating) {
            throw new CellCircularReferenceException("", getAddress(0, true));
        }

        // Unlike getValue(), this evaluates regardless of the auto-calculation setting.
        if (!calculated) {
            calculate();
        }

        if (numericValue != null) {
            return numericValue;
        }
        // A value with no numeric cache is converted once and the result kept for later reads.
        if (value != null) {
            syncNumericFromValue();
            return numericValue;
        }

        if (numericValue == null) {
            syncNumericFromValue();
        }
        return numericValue;
    }

    /// <summary>
    /// Gets string cell value. The value is evaluated if the cell contains a formula.
    /// </summary>
    /// <exception cref="CellCircularReferenceException">Thrown on a circular reference.</exception>
    @Override
    public final String getStringValue() {
        if (evaluating) {
            throw new CellCircularReferenceException("", getAddress(0, true));
        }

        if (!calculated) {
            calculate();
        }
        // A missing value reads as an empty string, not null.
        if (getValue() == null) {
            return "";
        }

        switch (getValueType()) {
            case 3:
            case 4:
            case 5:
                return (String) getValue();

            case 0:
                // Booleans come out in upper case, as TRUE or FALSE.
                return StringHelper.toUpper(getValue().toString());

            case 1:
                return DoubleHelper.toString(((Number) getValue()).doubleValue());

            default:
                // Type 2 and unknown types give null rather than text.
                return null;
        }
    }

    /// <summary>
    /// Returns the cell value type.
    /// </summary>
    /// <exception cref="CellCircularReferenceException">Thrown on a circular reference.</exception>
    @Override
    public final byte getValueType() {
        if (evaluating) {
            throw new CellCircularReferenceException("", getAddress(0, true));
        }

        if (!calculated) {
            calculate();
        }
        // Common value types:
        // 3 - String
        // 1 - Numeric
        // 0 - Boolean

        if (value == null && numericValue == null) {
            // With no value at all, a cell holding an unsupported formula object raises an error
            // instead of reporting a type.
            throwIfUnsupported();
        }

        return valueType;
    }

    private Double numericValue;
    private int formulaIndex;

    /// <summary>
    /// Gets the reference style of the stored formula text (0 for A1, otherwise R1C1).
    /// </summary>
    public final int getFormulaIndex() {
        return formulaIndex;
    }

    /// <summary>
    /// Sets the reference style of the stored formula text.
    /// </summary>
    public final void setFormulaIndex(int value) {
        formulaIndex = value;
    }

    /// <summary>
    /// Returns a value indicating whether the cell's value is not set.
    /// </summary>
    public final boolean isEmpty() {
        // A cell counts as empty only when it has no value, no cached number, no formula text, no
        // shared parent and no formula object.
        return (value == null) && (numericValue == null) && StringHelper.isNullOrEmpty(formulaText) && (parent == null) && (formulaObject == null);
    }

    /// <summary>
    /// Returns a value indicating whether the cell has dependents (is the leading cell of a shared formula).
    /// </summary>
    public final boolean hasDependents() {
        return (dependents != null) && (dependents.size() > 0);
    }

    /// <summary>
    /// Returns a value indicating whether the cell shares its formula with any other cell.
    /// </summary>
    public final boolean isShared() {
        // A cell is shared either as a dependent, with a parent, or as the leading cell with
        // dependents.
        return (parent != null) || hasDependents();
    }

    /// <summary>
    /// Sets the cell's formula.
    /// </summary>
    /// <param name="value">Formula text.</param>
    /// <param name="formulaIndex">Reference style of the formula text.</param>
    public final void setFormula(String value, int formulaIndex) {
        // Normalize the string.
        if (value != null) {
            // Normalizing first lets equivalent spellings of the same text compare equal below and
            // skip the reset.
            value = StringHelper.normalize(value);
        }

        if (getFormulaIndex() == formulaIndex && StringHelper.equals(formulaText, value)) {
            return;
        }

        // Detaches this cell from any shared group before the new text is stored.
        clearFormula();

        this.formulaIndex = formulaIndex;
        setFormulaText(value);
    }

    /// <summary>
    /// Gets a formula text in the specified reference style.
    /// </summary>
    /// <param name="referenceStyle">Reference style.</param>
    /// <returns>
    /// Formula text in the requested style; null if there is no formula text to convert.
    /// </returns>
    @Override
    public final String getFormattedText(int referenceStyle) {
        // The stored text is returned unparsed when it is already in the requested style.
        if (getFormulaIndex() == referenceStyle) {
            return getFormulaText();
        }

        if (StringHelper.isNullOrEmpty(getFormulaText())) {
            return null;
        }

        IGenericList<CellReference>[] refList = new IGenericList[1];
        Expression formulaObj = parseFormula(getFormulaText(), getFormulaIndex(), refList);

        // A1 output is relative to this cell's position, so the same parsed formula gives
        // different text in different cells.
        return referenceStyle == 0 ? formulaObj.toA1String(getReference()) : formulaObj.toString();
    }

    /// <summary>
    /// Gets a string representation of the address of the cell.
    /// </summary>
    /// <param name="referenceStyle">Reference style.</param>
    /// <param name="external">If true, include the sheet name.</param>
    /// <returns>String representation of the address of the cell.</returns>
    @Override
    public final String getAddress(int referenceStyle, boolean external) {
        String address;
        if (referenceStyle == 0) {
            // Style 0 gives letters and row, for example column 3, row 5 as C5 when the letter
            // mapping is one-based.
            address = StringHelper.concat(ColumnNames.toLetters(getColumn()), Int32.toString(getRow()));
        } else {
            address = StringHelper.format("R{0}C{1}", (getRow()), (getColumn()));
        }

        if (external) {
            // The sheet name is always quoted, for example 'Sheet1'!C5.
            return StringHelper.format("'{0}'!{1}", getWorksheet().getName(), address);
        }

        return address;
    }

    /// <summary>
    /// Gets a cell reference.
    /// </summary>
    @Override
    public final CellReference2 getReference() {
        return new CellReference2(getRow(), getColumn(), getWorksheet().getName());
    }


    @Override
    public final void convertToShared() {
        // Leading cell becomes the former parent.
        formulaIndex = 1;
        setFormulaText(parent.getFormattedText(1));

        // Leading cell obtains ALL dependents.
        this.dependents = new List<CellValue>(parent.getDependents());
        parent = null;
        this.dependents.removeItem(this);

        // Transfer the parent to the dependents.
        {
            for (CellValue dependent : dependents) {
                // Each remaining dependent points at the new leader; setParent also recalculates
                // it.
                dependent.setParent(this);
            }
        }

        if (this.dependents.size() == 0) {
            // An empty list is dropped so hasDependents() and null checks agree.
            this.dependents = null;
        }
    }

    @Override
    public final void removeDependent(CellValue cell) {
        if (dependents == null) {
            return;
        }
        dependents.removeItem(cell);
    }

    List<CellValue> dependents;

    @Override
    public final IGenericEnumerable<CellValue> getDependents() {
        return dependents;
    }

    /// <summary>
    /// Returns a range address covering all shared cells.
    /// </summary>
    /// <returns>String representation of the address, for example, M1:M10.</returns>
    public final String getRangeAddress() {
        // Only a leading cell of a shared formula has a range; any other cell gives null.
        if (!hasDependents()) {
            return null;
        }

        int firstRow = getRow();
        int lastRow = getRow();
        int firstColumn = getColumn();
        int lastColumn = getColumn();

        for (CellValue dependent : dependents) {
            // Starts from this cell's own row and column, so the range always includes the leading
            // cell.
            if (dependent.getRow() < firstRow) {
                firstRow = dependent.getRow();
            } else if (dependent.getRow() > lastRow) {
                lastRow = dependent.getRow();
            }

            if (dependent.getColumn() < firstColumn) {
                firstColumn = dependent.getColumn();
            } else if (dependent.getColumn() > lastColumn) {
                lastColumn = dependent.getColumn();
            }
        }

        String first = StringHelper.concat(
                ColumnNames.toLetters(firstColumn),
                Int32.toString(firstRow));

        String last = StringHelper.concat(
                ColumnNames.toLetters(lastColumn),
                Int32.toString(lastRow));

        String range = StringHelper.concat(first, ":", last);

        return range;
    }

    CellValue parent;

    /// <summary>
    /// Sets the parent for this cell.
    /// </summary>
    @Override
    public final void setParent(CellValue parent) {
        // Setting a parent triggers an immediate recalculation and a change mark.
        this.parent = parent;
        notifyChanged();
    }

    FormulaElement4 formulaObject;

    boolean marked;

    /// <summary>
    /// Returns the formula text in the style given by the formula index.
    /// </summary>
    final String getFormulaText() {
        if (formulaObject != null) {
            return formulaObject.getTextContent();
        }

        // A dependent keeps no text of its own; it is derived lazily from the parent the first
        // time it is needed.
        if (StringHelper.isNullOrEmpty(formulaText) && parent != null) {
            loadSharedFormula();
        }

        return formulaText;
    }

    private void setFormulaText(String value) {
        // Unchanged text skips the recalculation and change notification.
        if (StringHelper.equals(formulaText, value)) {
            return;
        }

        formulaText = value;
        notifyChanged();
    }

    /// <summary>
    /// Creates a new instance of the FormulaCell.
    /// </summary>
    /// <param name="parent">Parent worksheet.</param>
    FormulaCell(Worksheet2 parent) {
        setWorksheet(parent);
        // New and reset cells default to numeric type 1.
        valueType = 1;
    }

    private void resetValue() {
        value = null;
        numericValue = null;
        valueType = 1;
    }

    private void clearFormula() {
        // Read before detaching, because a dependent's text comes from its parent.
        boolean dirty = !StringHelper.isNullOrEmpty(getFormulaText());

        if (parent != null) {
            parent.removeDependent(this);
            this.parent = null;
        } else if (hasDependents()) {
            // Removing a leader promotes the first dependent so the others keep their formula.
            dependents.get_Item(0).convertToShared();
            this.dependents = null;
        }

        formulaText = null;
        formulaObject = null;

        if (dirty) {
            // Only a cell that really had a formula is dropped from the tracker.
            getWorksheet().getWorkbook().getDependencyTracker().removeCell(getWorksheet().getName(), getReference());
        }
    }

    private void throwIfUnsupported() {
        if (formulaObject == null) {
            return;
        }

        String address = getAddress(getFormulaIndex(), true);
        throw new CellUnsupportedDataException(StringHelper.format("The cell {0} contains an unsupported formula.", address));
    }

    private void updateValueType() {
        if (value == null) {
            valueType = 1;
        } else if (value instanceof String) {
            // Text matching a known function name gets type 2, the same type used for evaluation
            // errors.
            if (FunctionNames.getNames().containsItem((String) value)) {
                valueType = 2;
            } else {
                valueType = 3;
            }
        } else if (value instanceof Boolean) {
            valueType = 0;
        } else {
            valueType = 1;
        }
    }

    private void syncValueFromNumeric() {
        if (numericValue == null) {
            setValue(null);
            return;
        }

        // Try to guess the type from the value type.
        if (valueType == 0) {
            // A boolean-typed cell turns its number back into true for any non-zero value.
            value = (numericValue != 0);
        } else {
            value = numericValue;
        }
    }

    private void syncNumericFromValue() {
        if (value == null) {
            // A missing value reads as 0, not null.
            numericValue = new Double(0);
            return;
        }
        // Cleared first so text that fails to parse leaves the cache null.
        numericValue = null;


        switch (getValueType()) {
            case 1:
                numericValue = new Double(EnumValueConverter.toDouble(value));
                break;

            case 4:
            case 3:
            case 5:
                numericValue = NumberParser.parseNumber((String) value, getWorksheet().getWorkbook());
                break;

            case 0:
                numericValue = new Double(((boolean) value) ? 1 : 0);
                break;
        }
    }

    private void loadSharedFormula() {
        // The parent's text is in R1C1 style and is stored as is when this cell uses that style;
        // otherwise it is converted to A1 relative to this cell.
        String baseFormulaText = parent.getFormattedText(1);

        if (getFormulaIndex() == 1) {
            setFormulaText(baseFormulaText);
            return;
        }

        IGenericList<CellReference>[] refList = new IGenericList[1];
        Expression formulaObj = this.parseFormula(baseFormulaText, 1, refList);

        setFormulaText(formulaObj.toA1String(getReference()));
    }

    private boolean calculated;

    private void calculate() {
        if (calculated) {
            return;
        }

        // Calculating a missing formula?
        if (StringHelper.isNullOrEmpty(getFormulaText())) {
            return;
        }

        // A cell has its value reset first.
        resetValue();

        // Get or parse the expression.
        evaluating = true;
        try {
        IGenericList<CellReference>[] refList = new IGenericList[1];
        Expression formulaObj = this.parseFormula(getFormulaText(),
                getFormulaIndex(),
                refList);

        // Register external references if any exist.
        if (refList[0] != null && refList[0].size() > 0) {
            // References are registered with the tracker so changes in referenced cells can reach
            // this one.
            getWorksheet().getWorkbook().getDependencyTracker().addReferences(getWorksheet().getName(),
                    getReference(), refList[0]);
            // Refresh the cell's dependencies.
            getWorksheet().getWorkbook().getDependencyTracker().refresh(getWorksheet().getName(),
                    getReference());
        }

        // Evaluation result.
        EvaluationResult result = new EvaluationResult(0.0);


        // Evaluate. However, the evaluator may throw an exception on error.
        boolean errorFound = false;
        try {
            formulaObj.createEvaluator(new EvaluationContext(this)).evaluate(result);
        } catch (FormulaException ex) {
            // Evaluation errors are kept as the cell's text value with type 2; calculated stays
            // false, so the next read evaluates again.
            value = ex.getMessage();
            valueType = 2;
            // Handle the error later.
            errorFound = true;
        }

        if (!errorFound) {
            // A range reference has no value of its own.
            if (result.getType() != 3) {
                value = result.getValue();
                calculated = true;
            }

            switch (result.getType()) {
                case 2:
                    valueType = 4;
                    break;

                case 1:
                    valueType = 1;
                    break;

                case 0:
                    valueType = 0;
                    break;

                case 3:
                    // Read type and value from the target cell.

                    CellReference2 cellRef = ((CellReference) result.getValue()).resolve(getReference());
                    if (cellRef == null) {
                        // A reference that cannot be resolved from this cell gives the #VALUE!
                        // error.
                        value = "#VALUE!";
                        valueType = 2;
                    } else {
                        CellValue cell = getWorksheet().getWorkbook().getWorksheet(cellRef.getSheetName()).getCell(cellRef.getRow().getIndex(), cellRef.getColumn().getIndex());
                        // An empty target cell reads as 0.
                        value = (cell.getValue() == null) ? 0 : (Object) cell.getValue();
                        valueType = cell.getValueType();
                    }
                    break;
            }
        }
        } finally {
            // Cleared however evaluation ends, including when an exception is thrown.
            evaluating = false;
        }
    }

    /// <summary>
    /// Recalculates the cell and notifies about the change.
    /// </summary>
    public final void notifyChanged() {
        // Any change to text or parent discards the cached result and evaluates at once.
        recalculate(true, true);
        getWorksheet().getWorkbook().getDependencyTracker().markChanged(getWorksheet().getName(), getReference());
    }

    public final void invalidate() {
        calculated = false;
    }


    /// <summary>
    /// Parses a formula.
    /// </summary>
    /// <param name="formulaText">Formula to parse.</param>
    /// <param name="formulaIndex">Reference style of the formula text.</param>
    /// <param name="out_refList">Resulting reference list, if any.</param>
    private Expression parseFormula(String formulaText,
                                    int formulaIndex,
                                    IGenericList<CellReference>[] out_refList) {
        // Tokenize formula data.
        List patterns = new List<>();

        if (formulaIndex == 0) {
            patterns.addRange(FormulaPatterns.getA1Patterns());
        } else {
            patterns.addRange(FormulaPatterns.getR1C1Patterns());
        }

        patterns.addRange(FormulaPatterns.getExternalRefPatterns());
        patterns.addRange(FormulaPatterns.getFormulaTokenPatterns());

        Tokenizer2 tokenizer = new Tokenizer2(patterns, formulaText);
        // The parser is given this cell's row and column so relative references are resolved from
        // this position.
        FormulaParser parser = new FormulaParser(tokenizer, getRow(), getColumn(), formulaIndex, getWorksheet().getName());

        Expression result = parser.parse();

        if (result == null) {
            // A failed parse throws with the parser's error and this cell's A1 address.
            throw new CellInvalidFormulaException(parser.getError(), getAddress(0, true));
        }

        // Filled only on a successful parse; it is left unset when the exception is thrown.
        out_refList[0] = parser.getReferences();

        return result;
    }
}
