/*
 * Evaluates spreadsheet-style formula functions by name for the formula engine. The public
 * evaluate method looks a name up in a static name table and passes the argument list to a private
 * implementation. Most implementations first check the argument count against an ExcelFunction
 * descriptor. They then convert their CalcValue arguments through the shared EvaluationContext and
 * return a new CalcValue, or raise FormulaErrorException with an error code such as "#VALUE!",
 * "#N/A" or "#REF!". Reference arguments are resolved through the formula cell's worksheet and
 * workbook. LOOKUP, VLOOKUP and MATCH share findApproximate and findExact, and SUMIFS hands off to
 * sumByColumns or sumByRows depending on the shape of its first argument.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.cells.engine.core.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.cells.engine.core.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.cells.engine.core.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.cells.engine.core.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.cells.engine.core.Collections.Generic.List;
import com.belvovio.parser.internal.cells.engine.core.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.cells.engine.core.internal.text.Encoding;
import com.belvovio.parser.internal.cells.engine.core.ms.System.IDisposable;
import com.belvovio.parser.internal.cells.engine.core.ms.System.Nullable2;

import java.util.Iterator;

/**
 * All members are static and only evaluate is public, so evaluate is the single entry point and
 * every other method is reached through it.
 */
class FormulaFunctions {
    /**
     * The position of each name in this table is the case label that evaluate switches on, so
     * positions 0 to 26 must stay in step with the cases there. The last three entries have no
     * case in evaluate. They are matched only by cell, whose switch uses positions 27, 28 and 29
     * as its info-type keys. Reordering or inserting entries changes both switches.
     */
    private static final NameTable functionNames = new NameTable(
        "ABS", 
        "AND", 
        "AVERAGE", 
        "CEILING", 
        "CELL", 
        "CHOOSE", 
        "COUNTA", 
        "DATE", 
        "DAYS", 
        "FIND", 
        "FINDB", 
        "FORMULATEXT", 
        "IF", 
        "INDIRECT", 
        "INDEX", 
        "LEFT", 
        "LEN", 
        "LOOKUP", 
        "MATCH", 
        "RIGHT", 
        "MAX", 
        "SUBSTITUTE", 
        "STDEV", 
        "SUM", 
        "SUMIFS", 
        "VLOOKUP", 
        "OR", 
        "address", 
        "col", 
        "row");

    /**
     * Turns the function name into its table position and dispatches on that number. The argument
     * list is passed on unchanged, and each implementation decides whether to duplicate or convert
     * individual items. Any position without a case ends in the default branch and raises
     * CellUnsupportedDataException naming the function. This includes a name the table does not
     * match and the three lowercase info-type names at positions 27 to 29.
     */
    public static CalcValue evaluate(String functionName, IGenericList<CalcValue> arguments, EvaluationContext context) {
        switch (functionNames.indexOf(functionName)) {
            case 0x00:
                return abs(arguments, context);

            case 0x01:
                return and(arguments, context);

            case 0x02:
                return average(arguments, context);

            case 0x03:
                return ceiling(arguments, context);

            case 0x04:
                return cell(arguments, context);

            case 0x05:
                return choose(arguments, context);

            case 0x06:
                return countA(arguments, context);

            case 0x07:
                return date(arguments, context);

            case 0x08:
                return days(arguments, context);

            case 0x09:
                return find(arguments, context);

            case 0x0a:
                return findB(arguments, context);

            case 0x0b:
                return formulaText(arguments, context);

            case 0x0c:
                return ifFunction(arguments, context);

            case 0x0d:
                return indirect(arguments, context);

            case 0x0e:
                return index(arguments, context);

            case 0x0f:
                return left(arguments, context);

            case 0x10:
                return len(arguments, context);

            case 0x11:
                return lookup(arguments, context);

            case 0x12:
                return match(arguments, context);

            case 0x13:
                return right(arguments, context);

            case 0x14:
                return max(arguments, context);

            case 0x15:
                return substitute(arguments, context);

            case 0x16:
                return stdev(arguments, context);

            case 0x17:
                return sum(arguments, context);

            case 0x18:
                return sumIfs(arguments, context);

            case 0x19:
                return vlookup(arguments, context);

            case 0x1a:
                return or(arguments, context);

            default:
                // The message embeds the requested name exactly as the caller passed it, so the
                // error shows the spelling used in the formula.
                throw new CellUnsupportedDataException(com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.concat(new String[] { "Function ", functionName, " is not supported" }));
        }
    }

    /**
     * Returns silently when the argument count lies in the inclusive range from minArguments to
     * maxArguments. Otherwise the message is chosen from the width of that range. Equal bounds
     * give a single number. Bounds one apart give "2 or 3". Bounds two apart give "1,2 or 3".
     * Wider ranges fall to the last two branches. The exception carries the formula text so the
     * caller can show which formula failed.
     */
    private static void checkArgumentCount(ExcelFunction function, IGenericList<CalcValue> arguments, EvaluationContext context) {
        int count = arguments.size();
        if (function.minArguments <= count && count <= function.maxArguments) {
            return;
        }

        String message;
        if (function.minArguments == function.maxArguments) {
            message = com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.format("The {0} function must have {1} argument(s).", new Object[] { function.name, Integer.valueOf(function.minArguments) });
        } else if (function.minArguments + 1 == function.maxArguments) {
            message = com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.format("The {0} function must have {1}{2}{3} argument(s).", new Object[] { function.name, Integer.valueOf(function.minArguments), " or ", Integer.valueOf(function.maxArguments) });
        } else if (function.minArguments + 2 == function.maxArguments) {
            message = com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.format("The {0} function must have {1} argument(s).", new Object[] { function.name, com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.format("{0},{1} or {2}", new Object[] { Integer.valueOf(function.minArguments), Integer.valueOf(function.minArguments + 1), Integer.valueOf(function.maxArguments) }) });
        } else if (count < function.minArguments) {
            message = com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.format("The {0} function must have at least {1} argument(s).", new Object[] { function.name, Integer.valueOf(function.minArguments) });
        } else {
            message = com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.format("The {0} function must have {1} argument(s).", new Object[] { function.name, Integer.valueOf(function.minArguments) });
        }

        // The formula text is read from the cell that owns the formula being evaluated, not from
        // any cell the arguments refer to.
        String formula = context.getFormulaCell().getFormulaText(0, true);
        throw new CellInvalidFormulaException(message, formula);
    }

    private static CalcValue abs(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Abs, arguments, context);

        double number = arguments.get_Item(0).toDouble(context);
        return new CalcValue(com.belvovio.parser.internal.cells.engine.core.ms.System.MathHelper.abs(number));
    }

    /**
     * Each argument is expanded through toNumbers, so a range contributes every number it yields
     * and a scalar contributes its own value. All of them share one running sum and count. For
     * example, the argument 2 plus a range yielding 4 and 6 gives (2 + 4 + 6) / 3 = 4.
     */
    private static CalcValue average(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Average, arguments, context);

        double result = 0;
        int count = 0;

        Iterator iterator = arguments.iterator();
        try {
            while (iterator.hasNext()) {
                NumberIterator enumerator = ((CalcValue) iterator.next()).toNumbers(context);

                while (enumerator.hasNext()) {
                    double value = enumerator.next().doubleValue();
                    result += value;
                    count++;
                }
            }
        } finally {
            // The argument iterator is disposed in a finally block whenever it implements
            // IDisposable. This also happens when toNumbers throws part-way through. The same
            // pattern guards every iterator in this class.
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // A zero count means no argument yielded any number, for example when only empty or
        // non-numeric ranges were given. Without this check the division would produce NaN instead
        // of the spreadsheet error.
        if (count == 0) {
            throw new FormulaErrorException("#DIV/0!");
        }

        return new CalcValue(result / count);
    }

    /**
     * Rounds the first argument up to a multiple of the second as ceiling(number / significance) *
     * significance. For example, 7 with significance 3 gives ceiling(2.33) * 3 = 9. For -7 with
     * significance 3 the result is ceiling(-2.33) * 3 = -6, which moves toward zero.
     */
    private static CalcValue ceiling(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Ceiling, arguments, context);

        double number = arguments.get_Item(0).toDouble(context);
        double significance = arguments.get_Item(1).toDouble(context);

        // A positive number with a negative significance is rejected with #NUM!. A negative number
        // with a negative significance passes through to the division.
        if (number > 0 && significance < 0) {
            throw new FormulaErrorException("#NUM!");
        }

        // A zero significance returns 0 before the division, which also keeps the division below
        // from dividing by zero.
        if (significance == 0) {
            return new CalcValue(0.0);
        } else {
            double result = com.belvovio.parser.internal.cells.engine.core.ms.System.MathHelper.ceiling(number / significance) * significance;
            return new CalcValue(result);
        }
    }

    /**
     * The second argument must be a reference whose value is a CellReference2, and the first
     * argument's text selects what to report. The info type is looked up in the same name table as
     * the function names, so only the entries at positions 27, 28 and 29 are accepted. Any other
     * text, including a function name, ends in #VALUE!.
     */
    private static CalcValue cell(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Cell, arguments, context);

        // value type 3 is a cell reference
        if (arguments.get_Item(1).getType() != 3) {
            // The check is on the CalcValue type only. A reference-typed value that is not a
            // CellReference2 fails later at the cast with a ClassCastException instead of #VALUE!.
            throw new FormulaErrorException("#VALUE!");
        }

        String infoType = arguments.get_Item(0).getValue().toString();
        CellReference2 reference = (CellReference2) arguments.get_Item(1).getValue();

        switch (functionNames.indexOf(infoType)) {
            case 27: {
                // Builds an absolute address from the column name that ReferenceParser produces
                // and the row index. For example, row index 5 gives "$" + name + "$5".
                String columnName = ReferenceParser.getColumnName(reference.getColumn().getIndex());
                String address = com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.format("${0}${1}", new Object[] { columnName, Integer.valueOf(reference.getRow().getIndex()) });

                // The sheet prefix is added only when the referenced sheet's name differs from the
                // formula cell's sheet. A reference to the formula's own sheet stays a bare
                // "$col$row".
                if (!com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.areEqual(context.getFormulaCell().getWorksheet().getName(), reference.getSheetName())) {
                    // The workbook is cast to LoadedWorkbook to read its file name. When the name
                    // is non-empty, the result has the form '[file]Sheet'!$col$row, otherwise
                    // 'Sheet'!$col$row.
                    String workbookName = ((LoadedWorkbook) context.getFormulaCell().getWorksheet().getWorkbook()).getFileName();
                    if (!com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.isNullOrEmpty(workbookName)) {
                        address = com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.format("'[{0}]{1}'!{2}", new Object[] { workbookName, reference.getSheetName(), address });
                    } else {
                        address = com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.format("'{0}'!{1}", new Object[] { reference.getSheetName(), address });
                    }
                }

                return new CalcValue(address);
            }

            case 28:
                // The column index is returned as text through Int32.toString rather than as a
                // number. Position 29 below does the same with the row index.
                return new CalcValue(com.belvovio.parser.internal.cells.engine.core.ms.System.Int32.toString(reference.getColumn().getIndex()));

            case 29:
                return new CalcValue(com.belvovio.parser.internal.cells.engine.core.ms.System.Int32.toString(reference.getRow().getIndex()));

            default:
                throw new FormulaErrorException("#VALUE!");
        }
    }

    /**
     * The first argument is a one-based selector over the remaining arguments. With four
     * arguments, valid indexes are 1 to 3, and CHOOSE(2, a, b, c) returns argument 2, which is b.
     * The chosen CalcValue is returned as it is, without being duplicated.
     */
    private static CalcValue choose(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Choose, arguments, context);

        int index = arguments.get_Item(0).toInt(context);
        // An index of 0 or one past the last option, for example 4 with three options, raises
        // #VALUE! before get_Item is reached.
        if (index < 1 || index > arguments.size() - 1) {
            throw new FormulaErrorException("#VALUE!");
        }

        return arguments.get_Item(index);
    }

    /**
     * Counts non-empty cells over reference arguments only. A cell counts when its data has a
     * non-null value or a non-null formula. Any argument that is not a reference, or whose
     * reference is of another kind, raises #VALUE! and stops the count. Counts from all arguments
     * add up, so a cell reached by two arguments is counted twice.
     */
    private static CalcValue countA(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.CountA, arguments, context);

        int count = 0;
        // cells holds the cell set selected by the current argument. It is set to null after each
        // argument, so each pass counts only the cells its own reference selected.
        IGenericEnumerable<CellValue> cells = new List<CellValue>();

        Iterator iterator = arguments.iterator();
        try {
            while (iterator.hasNext()) {
                CalcValue value = (CalcValue) iterator.next();
                if (value.getType() != 3) {
                    throw new FormulaErrorException("#VALUE!");
                }

                if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(value.getValue(), ColumnReference.class)) {
                    ColumnReference reference = (ColumnReference) value.getValue();
                    // A whole-column reference is bounded to rows 1 to 1000 of that column on the
                    // referenced sheet. A whole-row reference below uses columns 1 to 1000 in the
                    // same way.
                    cells = context.getFormulaCell().getWorksheet().getWorkbook().getWorksheet(reference.getSheetName()).getCells(1, reference.getColumnIndex(), 1000, reference.getColumnIndex());
                } else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(value.getValue(), CellRowReference.class)) {
                    CellRowReference reference = (CellRowReference) value.getValue();
                    cells = context.getFormulaCell().getWorksheet().getWorkbook().getWorksheet(reference.getSheetName()).getCells(reference.getRowIndex(), 1, reference.getRowIndex(), 1000);
                } else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(value.getValue(), AreaReference.class)) {
                    AreaReference reference = (AreaReference) value.getValue();
                    // An area reference takes its bounds from the start and end corners, which are
                    // cast to CellReference2 to read row and column indexes.
                    cells = context.getFormulaCell().getWorksheet().getWorkbook().getWorksheet(reference.getSheetName()).getCells(((CellReference2) reference.getStart()).getRow().getIndex(), ((CellReference2) reference.getStart()).getColumn().getIndex(), ((CellReference2) reference.getEnd()).getRow().getIndex(), ((CellReference2) reference.getEnd()).getColumn().getIndex());
                } else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(value.getValue(), CellReference2.class)) {
                    // A single cell is looked up directly and counted here. cells is then set to
                    // null so the shared range loop below is skipped for this argument.
                    WorksheetCell cell = (WorksheetCell) context.getFormulaCell().getWorksheet().getWorkbook().getWorksheet(((CellReference2) value.getValue()).getSheetName()).getCell(((CellReference2) value.getValue()).getRow().getIndex(), ((CellReference2) value.getValue()).getColumn().getIndex());
                    if (cell.getData().getValue() != null || cell.getData().getFormula() != null) {
                        count++;
                    }
                    cells = null;
                } else {
                    throw new FormulaErrorException("#VALUE!");
                }

                // Only the cells that getCells enumerates are tested, so the count covers what the
                // worksheet returns for the requested rectangle.
                if (cells != null) {
                    Iterator cellIterator = cells.iterator();
                    try {
                        while (cellIterator.hasNext()) {
                            WorksheetCell cell = (WorksheetCell) cellIterator.next();
                            if (cell.getData().getValue() != null || cell.getData().getFormula() != null) {
                                count++;
                            }
                        }
                    } finally {
                        if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(cellIterator, IDisposable.class)) {
                            ((IDisposable) cellIterator).dispose();
                        }
                    }
                }
                cells = null;
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return new CalcValue(count);
    }

    /**
     * Builds a serial date from year, month and day integers. The checks run in this order: a
     * negative year, a non-positive month and a negative day each raise #NUM!.
     */
    private static CalcValue date(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Date, arguments, context);

        int year = arguments.get_Item(0).toInt(context);
        int month = arguments.get_Item(1).toInt(context);
        int day = arguments.get_Item(2).toInt(context);

        if (year < 0) {
            throw new FormulaErrorException("#NUM!");
        }

        // Years 0 to 1899 are treated as offsets from 1900, so 108 becomes 2008 and 0 becomes
        // 1900. Years from 1900 upward are used as they are.
        if (year < 1900) {
            year += 1900;
        }

        if (month <= 0) {
            throw new FormulaErrorException("#NUM!");
        }

        if (day < 0) {
            throw new FormulaErrorException("#NUM!");
        }

        // Months past 12 roll into later years. For month 14, add = 13 / 12 = 1, so the month
        // becomes 2 and the year increases by one. Month 12 gives add = 0, and month 25 gives add
        // = 2 with month 1.
        int add = (month - 1) / 12;
        month -= add * 12;
        year += add;

        // The workbook's date system is passed to DateConverter, so the same year, month and day
        // can map to different serial numbers in workbooks with different settings.
        int base = context.getFormulaCell().getWorksheet().getWorkbook().getSettings().getDateSystem();
        // Only the first day of the month is converted. The day is applied afterwards as an offset
        // so that days outside the month still produce a serial.
        Nullable2<Double> dateResult = new Nullable2<>(DateConverter.toSerialDate(year, month, 1, base));

        if (!dateResult.hasValue()) {
            throw new FormulaErrorException("#VALUE!");
        }

        // The day is added as day - 1 days after the first of the month. Day 1 gives the first
        // itself, day 0 gives the previous day, and day 32 lands 31 days after the first, in the
        // following month.
        double result = dateResult.getValue() + day - 1.0;
        return new CalcValue(result);
    }

    /**
     * Returns the first argument minus the second after both are converted with toInt. For
     * example, 45000 and 44990 give 10, and the result is negative when the end precedes the
     * start.
     */
    private static CalcValue days(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Days, arguments, context);

        int endDate = arguments.get_Item(0).toInt(context);
        int startDate = arguments.get_Item(1).toInt(context);

        return new CalcValue((double) endDate - startDate);
    }

    /**
     * Finds findText in withinText and returns its one-based position. The optional third argument
     * gives the one-based start and defaults to 1. Matching is done by StringHelper.indexOf.
     */
    private static CalcValue find(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Find, arguments, context);

        String findText = arguments.get_Item(0).toText(context);
        String withinText = arguments.get_Item(1).toText(context);
        // A default CalcValue of 1.0 stands in for an omitted start. Either way, the value is
        // duplicated before toInt is called.
        int startNum = (arguments.size() < 3 ? new CalcValue(1.0) : arguments.get_Item(2)).duplicate().toInt(context);

        int minIndex = 1;
        int maxIndex = 1;

        // The allowed start range is 1 to the length of withinText, and one more when findText is
        // empty. For example, FIND("", "abc", 4) is allowed and returns 4. When withinText is
        // empty, maxIndex stays 1.
        if (!com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.areEqual(withinText, com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.Empty)) {
            maxIndex = withinText.length();
            if (com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.areEqual(findText, com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.Empty)) {
                maxIndex++;
            }
        }

        if (startNum < minIndex || startNum > maxIndex) {
            throw new FormulaErrorException("#VALUE!");
        }

        // An empty findText returns the start position as soon as the range check has passed,
        // without searching.
        if (com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.areEqual(findText, com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.Empty)) {
            return new CalcValue(startNum);
        }

        // This is reached only with a non-empty findText. Searching an empty withinText therefore
        // always gives #VALUE!.
        if (com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.areEqual(withinText, com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.Empty)) {
            throw new FormulaErrorException("#VALUE!");
        }

        // The one-based start becomes a zero-based search offset, and the found index is turned
        // back into a one-based position. For example, FIND("c", "abcabc", 4) searches from offset
        // 3, finds index 5 and returns 6.
        int index = com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.indexOf(withinText, findText, startNum - 1);
        if (index == -1) {
            throw new FormulaErrorException("#VALUE!");
        }

        return new CalcValue(index + 1.0);
    }

    /**
     * Works like find, but positions count bytes in the encoding of the workbook region's ANSI
     * code page. The start argument is a byte position, and the result is the byte position of the
     * match.
     */
    private static CalcValue findB(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.FindB, arguments, context);

        String findText = arguments.get_Item(0).toText(context);
        String withinText = arguments.get_Item(1).toText(context);
        int startNum = (arguments.size() < 3 ? new CalcValue(1.0) : arguments.get_Item(2)).duplicate().toInt(context);

        Encoding currentEncoding = Encoding.getEncoding(context.getFormulaCell().getWorksheet().getWorkbook().getSettings().getRegion().getTextInfo().getAnsiCodePage());
        char[] withinBytes = com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.toCharArray(withinText);

        int minIndex = 1;
        int maxIndex = 1;

        if (!com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.areEqual(withinText, com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.Empty)) {
            // maxIndex becomes 1 plus the byte count of every character except the last. For three
            // single-byte characters this gives 1 + 2 = 3, the same limit find uses. An empty
            // findText then raises the limit by one more.
            maxIndex += currentEncoding.getByteCount(withinBytes, 0, withinBytes.length - 1);

            if (com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.areEqual(findText, com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.Empty)) {
                maxIndex++;
            }
        }

        if (startNum < minIndex || startNum > maxIndex) {
            throw new FormulaErrorException("#VALUE!");
        }

        // The empty findText and empty withinText rules are the same as in find and are applied in
        // the same order.
        if (com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.areEqual(findText, com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.Empty)) {
            return new CalcValue(startNum);
        }

        if (com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.areEqual(withinText, com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.Empty)) {
            throw new FormulaErrorException("#VALUE!");
        }

        // convert the byte position to a character index
        int current = 1;
        int index = 0;
        // Walks characters from the start, adding each one's byte count, until the byte position
        // reaches startNum. index ends as the number of characters consumed. For byte counts 2, 1,
        // 1 and startNum 3, current goes from 1 to 3 after one character, so the search starts at
        // character 1. A startNum inside a double-byte character, such as 2 here, also starts at
        // character 1.
        while (current < startNum) {
            current += currentEncoding.getByteCount(withinBytes, index++, 1);
        }
        index = com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.indexOf(withinText, findText, index);

        if (index == -1) {
            throw new FormulaErrorException("#VALUE!");
        }

        // Converts the character index of the match back to a one-based byte position by encoding
        // the prefix before it. For a match at character 2 after characters of 2 and 1 bytes, the
        // result is 3 + 1 = 4.
        index = currentEncoding.getByteCount(com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.substring(withinText, 0, index)) + 1;

        return new CalcValue(index);
    }

    /**
     * Accepts only a single-cell reference, meaning a reference-typed value holding a
     * CellReference2. Areas and non-references raise #VALUE!. The cell is looked up on the sheet
     * named in the reference, not on the formula cell's sheet.
     */
    private static CalcValue formulaText(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.FormulaText, arguments, context);

        CalcValue reference = arguments.get_Item(0).duplicate();
        if (reference.getType() != 3 || !com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(reference.getValue(), CellReference2.class)) {
            throw new FormulaErrorException("#VALUE!");
        }

        WorksheetCell cell = (WorksheetCell) context.getFormulaCell().getWorksheet().getWorkbook().getWorksheet(((CellReference2) reference.getValue()).getSheetName()).getCell(((CellReference2) reference.getValue()).getRow().getIndex(), ((CellReference2) reference.getValue()).getColumn().getIndex());
        return new CalcValue(cell.getFormulaText(0));
    }

    /**
     * Turns a column, row or area reference into the cells on the referenced sheet. It uses the
     * same 1-to-1000 bounds for whole columns and rows as countA. Any other value, including a
     * single-cell reference, raises #VALUE!, so callers handle single cells before calling it.
     */
    private static IGenericEnumerable<CellValue> getReferencedCells(CalcValue value, EvaluationContext context) {
        IGenericEnumerable<CellValue> result;

        if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(value.getValue(), ColumnReference.class)) {
            ColumnReference reference = (ColumnReference) value.getValue();
            result = context.getFormulaCell().getWorksheet().getWorkbook().getWorksheet(reference.getSheetName()).getCells(1, reference.getColumnIndex(), 1000, reference.getColumnIndex());
        } else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(value.getValue(), CellRowReference.class)) {
            CellRowReference reference = (CellRowReference) value.getValue();
            result = context.getFormulaCell().getWorksheet().getWorkbook().getWorksheet(reference.getSheetName()).getCells(reference.getRowIndex(), 1, reference.getRowIndex(), 1000);
        } else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(value.getValue(), AreaReference.class)) {
            AreaReference reference = (AreaReference) value.getValue();
            result = context.getFormulaCell().getWorksheet().getWorkbook().getWorksheet(reference.getSheetName()).getCells(((CellReference2) reference.getStart()).getRow().getIndex(), ((CellReference2) reference.getStart()).getColumn().getIndex(), ((CellReference2) reference.getEnd()).getRow().getIndex(), ((CellReference2) reference.getEnd()).getColumn().getIndex());
        } else {
            throw new FormulaErrorException("#VALUE!");
        }

        return result;
    }

    /**
     * The condition is converted with toBoolean. A branch argument whose value is null, such as an
     * empty argument, is replaced by the number 0. For example, IF(TRUE,) gives 0 and IF(FALSE, 1)
     * with no third argument gives the logical FALSE. The true branch is duplicated, but the false
     * branch is returned as the list holds it.
     */
    private static CalcValue ifFunction(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.If, arguments, context);

        boolean condition = arguments.get_Item(0).toBoolean(context);
        // The true branch is prepared before the condition is tested, so its null check runs even
        // when the condition is false.
        CalcValue trueValue = (arguments.get_Item(1).getValue() == null ? new CalcValue(0.0) : arguments.get_Item(1)).duplicate();

        if (condition) {
            return trueValue;
        }

        if (arguments.size() < 3) {
            return new CalcValue(false);
        }

        return (arguments.get_Item(2).getValue() == null ? new CalcValue(0.0) : arguments.get_Item(2));
    }

    /**
     * Turns address text into a reference. The optional second argument is read as text and parsed
     * with BooleanHelper.tryParse. Text that does not parse raises #VALUE!. A parsed false selects
     * the R1C1 parser with the formula sheet as the default sheet. A parsed true, or an omitted
     * argument, falls through to the A1 parsers below.
     */
    private static CalcValue indirect(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Indirect, arguments, context);

        String address = valueToString(arguments.get_Item(0).duplicate(), context);

        if (arguments.size() > 1) {
            boolean a1Style;
            // The one-element array lets tryParse hand the parsed value back to the caller, and
            // a1Style is read from it after the call.
            boolean[] a1StyleHolder = { false };
            boolean a1StyleParseError = !com.belvovio.parser.internal.cells.engine.core.ms.System.BooleanHelper.tryParse(valueToString(arguments.get_Item(1).duplicate(), context), a1StyleHolder);
            a1Style = a1StyleHolder[0];

            if (a1StyleParseError) {
                throw new FormulaErrorException("#VALUE!");
            }

            if (!a1Style) {
                return new CalcValue(R1C1ReferenceParser.parse(address, context.getFormulaCell().getWorksheet().getName()));
            }
        }

        // The test order matters. Any text containing ":" goes to parseRange, even when it is also
        // sheet-qualified such as "Sheet1!A1:B2". Only single references reach the "!" test.
        if (com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.contains(address, ":")) {
            CellReference reference = ReferenceParser.parseRange(address, context.getFormulaCell());
            return new CalcValue(reference);
        }

        if (com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.contains(address, "!")) {
            return new CalcValue(ReferenceParser.parseReference(address, context.getFormulaCell().getColumnIndex(), context.getFormulaCell().getRowIndex()));
        }

        // Unqualified references are parsed relative to the formula cell's column and row and
        // placed on the formula cell's sheet.
        return new CalcValue(ReferenceParser.parseLocalReference(address, context.getFormulaCell().getColumnIndex(), context.getFormulaCell().getRowIndex(), context.getFormulaCell().getWorksheet().getName()));
    }

    /**
     * Implements INDEX on a reference only. The row is required, while the column and area are
     * optional. Bounds are checked against the range that the reference resolves to on the formula
     * cell's worksheet. A zero row or zero column selects a whole column or row, and positive
     * values select a single cell. The result is a new reference, not a cell value.
     */
    private static CalcValue index(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Index, arguments, context);

        CalcValue reference = arguments.get_Item(0).duplicate();
        int row = arguments.get_Item(1).toInt(context);

        // An empty Nullable2 marks an omitted column, so hasValue separates "no column argument"
        // from an explicit column of 0.
        Nullable2<CalcValue> column = new Nullable2<>();
        if (arguments.size() > 2) {
            column = new Nullable2<>(arguments.get_Item(2).duplicate());
        }

        Nullable2<CalcValue> area = new Nullable2<>();
        if (arguments.size() > 3) {
            area = new Nullable2<>(arguments.get_Item(3).duplicate());
        }

        // The type check comes after the optional arguments have been duplicated, so a
        // non-reference first argument raises CellUnsupportedDataException.
        if (reference.getType() != 3) {
            throw new CellUnsupportedDataException("The INDEX function supports the reference form only.");
        }

        CellReference cellReference = (CellReference) reference.getValue();
        CellRange cellRange = context.getFormulaCell().getWorksheet().getRange(cellReference);
        if (cellRange == null) {
            throw new FormulaErrorException("#VALUE!");
        }

        if (row < 0) {
            throw new FormulaErrorException("#VALUE!");
        }

        // For a one-row range with no column argument, the row argument counts along the row and
        // is checked against the column count. For example, INDEX(A1:E1, 3) is allowed and later
        // returns getCellRange(1, 3). In every other case the row is checked against the row
        // count.
        if (cellRange.isRow() && !column.hasValue()) {
            if (row > cellRange.getColumnCount()) {
                throw new FormulaErrorException("#REF!");
            }
        } else if (row > cellRange.getRowCount()) {
            throw new FormulaErrorException("#REF!");
        }

        int realColumn = -1;
        if (column.hasValue()) {
            realColumn = column.getValue().toInt(context);
            if (realColumn < 0) {
                throw new FormulaErrorException("#VALUE!");
            }

            if (realColumn > cellRange.getColumnCount()) {
                throw new FormulaErrorException("#REF!");
            }
        }

        int realArea = -1;
        // A negative area gives #VALUE!. Any other given area, even 1, raises
        // CellUnsupportedDataException, so only the single-area form gets past this point.
        if (area.hasValue()) {
            realArea = area.getValue().toInt(context);
            if (realArea < 0) {
                throw new FormulaErrorException("#VALUE!");
            }

            throw new CellUnsupportedDataException("The INDEX function does not support reference areas.");
        }

        // With row 0 and no column, a one-row or one-column range returns the original reference
        // and a two-dimensional range gives #REF!. With a column, 0 again returns the whole
        // reference and a positive value returns that column of the range.
        if (row == 0) {
            if (!column.hasValue()) {
                if (cellRange.isRow() || cellRange.isColumn()) {
                    return reference;
                }

                throw new FormulaErrorException("#REF!");
            }

            if (realColumn == 0) {
                return reference;
            }

            return new CalcValue(cellRange.getColumnRange(realColumn).toReference());
        }

        // With no column argument, the row number picks a cell along a single row or single
        // column. For example, a column range with row 4 returns getCellRange(4, 1). A
        // two-dimensional range gives #REF! here.
        if (!column.hasValue()) {
            if (cellRange.isRow()) {
                return new CalcValue(cellRange.getCellRange(1, row).toReference());
            }

            if (cellRange.isColumn()) {
                return new CalcValue(cellRange.getCellRange(row, 1).toReference());
            }

            throw new FormulaErrorException("#REF!");
        }

        // A zero column with a positive row returns the whole row of the range. Otherwise the cell
        // at the given row and column is returned, with both positions relative to the range.
        if (realColumn == 0) {
            return new CalcValue(cellRange.getRowRange(row).toReference());
        }

        return new CalcValue(cellRange.getCellRange(row, realColumn).toReference());
    }

    /**
     * Takes leading characters of the first argument's text form. With one argument, it returns
     * the first character, or the empty text unchanged. The count argument is converted to text
     * and parsed with Int32.tryParse, so text that does not parse as an integer gives #VALUE!, as
     * does a negative count. A count of at least the length returns the whole text, and
     * LEFT("abc", 0) returns "".
     */
    private static CalcValue left(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Left, arguments, context);

        String text = valueToString(arguments.get_Item(0).duplicate(), context);
        if (arguments.size() == 1) {
            return new CalcValue(text.isEmpty() ? text : com.belvovio.parser.internal.cells.engine.core.ms.System.CharHelper.toString(text.charAt(0)));
        } else {
            int num;
            boolean ok;
            int[] numHolder = { 0 };
            ok = com.belvovio.parser.internal.cells.engine.core.ms.System.Int32.tryParse(valueToString(arguments.get_Item(1).duplicate(), context), numHolder);
            num = numHolder[0];

            if (ok) {
                if (num < 0) {
                    throw new FormulaErrorException("#VALUE!");
                } else {
                    if (text.length() <= num) {
                        return new CalcValue(text);
                    } else {
                        return new CalcValue(com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.substring(text, 0, num));
                    }
                }
            } else {
                throw new FormulaErrorException("#VALUE!");
            }
        }
    }

    /**
     * Returns the length of the argument's text form as Java counts it, in UTF-16 characters. The
     * argument count is checked against the ExcelFunction.Abs descriptor.
     */
    private static CalcValue len(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Abs, arguments, context);

        return new CalcValue(valueToString(arguments.get_Item(0).duplicate(), context).length());
    }

    /**
     * Implements the vector form of LOOKUP. The lookup value is resolved against the formula cell,
     * so a cell reference becomes that cell's value before the comparisons. The result vector
     * defaults to the lookup vector. The match is an ascending approximate search, and its
     * zero-based offset is applied to the result vector.
     */
    private static CalcValue lookup(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Lookup, arguments, context);

        CalcValue lookupValue = arguments.get_Item(0).resolveReference(context.getFormulaCell()).duplicate();
        CalcValue lookupVector = arguments.get_Item(1).duplicate();
        CalcValue resultVector = (arguments.size() < 3 ? lookupVector : arguments.get_Item(2)).duplicate();

        if (lookupVector.getType() != 3) {
            throw new CellUnsupportedDataException("The LOOKUP function supports the vector form only.");
        }

        CellReference lookupVectorReference = (CellReference) lookupVector.getValue();
        CellRange lookupVectorRange = context.getFormulaCell().getWorksheet().getRange(lookupVectorReference);
        if (lookupVectorRange == null) {
            throw new FormulaErrorException("#VALUE!");
        }

        if (!lookupVectorRange.isRow() && !lookupVectorRange.isColumn()) {
            throw new CellUnsupportedDataException("The LOOKUP function does not support two-dimensional cell ranges.");
        }

        // findApproximate returns -1 when no comparable cell was kept, for example when the first
        // comparable cell is already greater than the lookup value. LOOKUP reports this as #N/A.
        int result = findApproximate(lookupValue.duplicate(), lookupVectorRange, true, context);
        if (result == -1) {
            throw new FormulaErrorException("#N/A");
        }

        CellReference resultValueReference = null;
        // The result vector's type is checked only after the search, so a non-reference third
        // argument is reported after a successful match.
        if (resultVector.getType() != 3) {
            throw new CellUnsupportedDataException("The LOOKUP function supports the vector form only.");
        }

        resultValueReference = (CellReference) resultVector.getValue();
        CellRange resultVectorRange = context.getFormulaCell().getWorksheet().getRange(resultValueReference);
        if (resultVectorRange == null) {
            throw new FormulaErrorException("#VALUE!");
        }

        if (!resultVectorRange.isRow() && !resultVectorRange.isColumn()) {
            throw new FormulaErrorException("#N/A");
        }

        // The offset moves along the result vector's own direction, even when the lookup vector
        // runs the other way. For example, a match at offset 2 against a column result vector that
        // starts at row 1 reads row 3 of its first column.
        int row = resultVectorRange.getFirstRow();
        int col = resultVectorRange.getFirstColumn();
        if (resultVectorRange.isRow()) {
            col += result;
        } else {
            row += result;
        }

        CellValue cell = resultVectorRange.getCells().get(row, col);
        // When getCells finds no cell at the computed position, for example past the end of a
        // shorter result vector, the result is #N/A.
        if (cell == null) {
            throw new FormulaErrorException("#N/A");
        }

        return CalcValue.fromCell(cell);
    }

    /**
     * Searches the first column of the table range and returns the cell in the chosen column of
     * the matching row. The column index is one-based. The range-lookup flag defaults to true,
     * which selects the ascending approximate search, while false selects the first exact match.
     */
    private static CalcValue vlookup(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.VLookup, arguments, context);

        CalcValue lookupValue = arguments.get_Item(0).resolveReference(context.getFormulaCell()).duplicate();
        CalcValue tableArray = arguments.get_Item(1).duplicate();
        int columnIndex = arguments.get_Item(2).toInt(context);
        boolean rangeLookup = (arguments.size() < 4 ? new CalcValue(true) : arguments.get_Item(3)).duplicate().toBoolean(context);

        if (tableArray.getType() != 3) {
            throw new CellUnsupportedDataException("The VLOOKUP function requires a cell range reference as the second argument.");
        }

        CellReference arrayReference = (CellReference) tableArray.getValue();
        CellRange cellRange = context.getFormulaCell().getWorksheet().getRange(arrayReference);
        if (cellRange == null) {
            throw new FormulaErrorException("#VALUE!");
        }

        // Column 0 or below gives #VALUE!, and a column past the table width gives #REF!. Both are
        // checked before the search runs.
        if (columnIndex < 1) {
            throw new FormulaErrorException("#VALUE!");
        }

        if (columnIndex > cellRange.getColumnCount()) {
            throw new FormulaErrorException("#REF!");
        }

        int rowIndex = -1;
        if (rangeLookup) {
            rowIndex = findApproximate(lookupValue.duplicate(), cellRange.getColumnRange(1), true, context);
        } else {
            rowIndex = findExact(lookupValue.duplicate(), cellRange.getColumnRange(1), context);
        }

        if (rowIndex == -1) {
            throw new FormulaErrorException("#N/A");
        }

        // The zero-based row offset and the one-based column index are both turned into sheet
        // positions. For a table starting at row 2 and column 2, column index 3 with offset 4
        // reads row 6, column 4.
        int row = cellRange.getFirstRow() + rowIndex;
        int column = cellRange.getFirstColumn() + columnIndex - 1;
        return CalcValue.fromCell(cellRange.getCells().get(row, column));
    }

    /**
     * Returns the one-based position of the lookup value in a one-row or one-column range. The
     * match type defaults to 1 and only its sign matters. Any positive value, such as 0.5, selects
     * the ascending approximate search. Any negative value selects the descending search, and
     * exactly 0 selects the first exact match.
     */
    private static CalcValue match(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Match, arguments, context);

        CalcValue lookupValue = arguments.get_Item(0).resolveReference(context.getFormulaCell()).duplicate();
        CalcValue lookupArray = arguments.get_Item(1).duplicate();
        double matchType = (arguments.size() < 3 ? new CalcValue(1.0) : arguments.get_Item(2)).duplicate().toDouble(context);

        if (lookupArray.getType() != 3) {
            throw new CellUnsupportedDataException("The MATCH function supports the vector form only.");
        }

        CellReference arrayReference = (CellReference) lookupArray.getValue();
        CellRange cellRange = context.getFormulaCell().getWorksheet().getRange(arrayReference);
        if (cellRange == null) {
            throw new FormulaErrorException("#VALUE!");
        }

        // A two-dimensional range gives #N/A here, whereas LOOKUP raises
        // CellUnsupportedDataException for the same shape.
        if (!cellRange.isRow() && !cellRange.isColumn()) {
            throw new FormulaErrorException("#N/A");
        }

        int rowIndex = -1;
        if (matchType < 0.0) {
            rowIndex = findApproximate(lookupValue.duplicate(), cellRange, false, context);
        } else if (matchType > 0.0) {
            rowIndex = findApproximate(lookupValue.duplicate(), cellRange, true, context);
        } else {
            rowIndex = findExact(lookupValue.duplicate(), cellRange, context);
        }

        if (rowIndex == -1) {
            throw new FormulaErrorException("#N/A");
        }

        // The zero-based offset is turned into a one-based position, so a match in the third cell
        // returns 3.
        return new CalcValue(rowIndex + 1.0);
    }

    /**
     * Mirrors left from the end of the text. A single argument returns the last character, or the
     * empty text unchanged. For example, RIGHT("abcde", 2) takes the substring from index 5 - 2 =
     * 3, which is "de". The count follows the same parsing and error rules as in left.
     */
    private static CalcValue right(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Right, arguments, context);

        String text = valueToString(arguments.get_Item(0).duplicate(), context);
        if (arguments.size() == 1) {
            return new CalcValue(text.isEmpty() ? text : com.belvovio.parser.internal.cells.engine.core.ms.System.CharHelper.toString(text.charAt(text.length() - 1)));
        } else {
            int num;
            boolean ok;
            int[] numHolder = { 0 };
            ok = com.belvovio.parser.internal.cells.engine.core.ms.System.Int32.tryParse(valueToString(arguments.get_Item(1).duplicate(), context), numHolder);
            num = numHolder[0];

            if (ok) {
                if (num < 0) {
                    throw new FormulaErrorException("#VALUE!");
                } else {
                    if (text.length() <= num) {
                        return new CalcValue(text);
                    } else {
                        return new CalcValue(com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.substringFrom(text, text.length() - num));
                    }
                }
            } else {
                throw new FormulaErrorException("#VALUE!");
            }
        }
    }

    /**
     * Flattens every argument through toNumbers and keeps the largest number seen. The running
     * value starts at -Double.MAX_VALUE so that any yielded number can replace it.
     */
    private static CalcValue max(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Max, arguments, context);

        double result = -Double.MAX_VALUE;

        Iterator iterator = arguments.iterator();
        try {
            while (iterator.hasNext()) {
                NumberIterator enumerator = ((CalcValue) iterator.next()).toNumbers(context);
                while (enumerator.hasNext()) {
                    double value = enumerator.next().doubleValue();
                    if (value > result) {
                        result = value;
                    }
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // When no argument yields a number, the starting value is still in place and the result is
        // reported as 0 rather than the sentinel.
        if (result == -Double.MAX_VALUE) {
            result = 0.0;
        }

        return new CalcValue(result);
    }

    /**
     * Replaces occurrences of oldText in the text form of the first argument. With three
     * arguments, every occurrence is replaced through StringHelper.replace. A fourth argument must
     * be a number value rather than a reference or text, and then only that occurrence is
     * replaced.
     */
    private static CalcValue substitute(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Substitute, arguments, context);

        String text = valueToString(arguments.get_Item(0).duplicate(), context);
        String oldText = valueToString(arguments.get_Item(1).duplicate(), context);
        String newText = valueToString(arguments.get_Item(2).duplicate(), context);

        if (arguments.size() <= 3) {
            String text1 = com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.replace(text, oldText, newText);
            return new CalcValue(text1);
        }

        // value type 1 is a number
        if (arguments.get_Item(3).getType() != 1) {
            throw new FormulaErrorException("#VALUE!");
        }
        double instanceNum = arguments.get_Item(3).toDouble(context);

        int instance = 0;
        // Matches are counted at every start index, one step at a time, so overlapping occurrences
        // each count. For example, SUBSTITUTE("aaa", "aa", "b", 2) finds matches at 0 and 1 and
        // replaces the second, giving "ab".
        for (int i = 0; i <= text.length() - oldText.length(); i++) {
            if (com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.areEqual(com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.substring(text, i, oldText.length()), oldText)) {
                instance++;
                // The occurrence number is compared with == against the counter, which starts at
                // 1. An instance of 0, a fractional instance or one past the last match therefore
                // leaves the text unchanged.
                if (instance == instanceNum) {
                    String text2 = com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.concat(new String[] {
                        com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.substring(text, 0, i),
                        newText,
                        com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.substringFrom(text, i + oldText.length())});
                    return new CalcValue(text2);
                }
            }
        }

        return new CalcValue(text);
    }

    /**
     * Computes the sample standard deviation, with n - 1 in the denominator, of the numbers
     * gathered from the arguments. Each cell reached through a reference must hold a number, or
     * the result is #VALUE!. Number arguments are added directly, and arguments of any other type,
     * such as logical or text values, are skipped silently.
     */
    private static CalcValue stdev(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Stdev, arguments, context);

        List<Double> values = new List<Double>();
        Iterator iterator = arguments.iterator();
        try {
            while (iterator.hasNext()) {
                CalcValue argument = (CalcValue) iterator.next();
                // A single-cell reference is looked up directly because getReferencedCells rejects
                // single cells. Column, row and area references go through getReferencedCells.
                if (argument.getType() == 3) {
                    if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(argument.getValue(), CellReference2.class)) {
                        CellReference2 reference = (CellReference2) argument.getValue();
                        WorksheetCell cell = (WorksheetCell) context.getFormulaCell().getWorksheet().getWorkbook().getWorksheet(reference.getSheetName()).getCell(reference.getRow().getIndex(), reference.getColumn().getIndex());
                        // value type 1 is a number
                        if (cell.getData().getValueType() != 1) {
                            throw new FormulaErrorException("#VALUE!");
                        }
                        values.addItem(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.unbox(cell.getData().getValue(), double.class));
                    } else {
                        Iterator cellIterator = getReferencedCells(argument.duplicate(), context).iterator();
                        try {
                            while (cellIterator.hasNext()) {
                                WorksheetCell cell = (WorksheetCell) cellIterator.next();
                                if (cell.getData().getValueType() != 1) {
                                    throw new FormulaErrorException("#VALUE!");
                                }
                                values.addItem(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.unbox(cell.getData().getValue(), double.class));
                            }
                        } finally {
                            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(cellIterator, IDisposable.class)) {
                                ((IDisposable) cellIterator).dispose();
                            }
                        }
                    }
                } else if (argument.getType() == 1) {
                    values.addItem(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.unbox(argument.getValue(), double.class));
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // The mean is computed in a first pass and the squared deviations in a second. For 2, 4,
        // 4, 4, 5, 5, 7 and 9, the mean is 5 and the squared deviations sum to 32. Dividing by 7
        // gives 4.571, whose square root is about 2.138.
        double sum = 0.0;
        Iterator sumIterator = values.iterator();
        try {
            while (sumIterator.hasNext()) {
                sum += com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.unbox(sumIterator.next(), double.class).doubleValue();
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(sumIterator, IDisposable.class)) {
                ((IDisposable) sumIterator).dispose();
            }
        }

        double avg = sum / values.size();

        double dispersion = 0.0;
        Iterator dispersionIterator = values.iterator();
        try {
            while (dispersionIterator.hasNext()) {
                double value = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.unbox(dispersionIterator.next(), double.class).doubleValue();
                dispersion += (value - avg) * (value - avg);
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(dispersionIterator, IDisposable.class)) {
                ((IDisposable) dispersionIterator).dispose();
            }
        }

        dispersion /= (values.size() - 1);
        return new CalcValue(Math.sqrt(dispersion));
    }

    /**
     * Adds every number that toNumbers yields across all arguments. When none are yielded, the
     * result is 0.
     */
    private static CalcValue sum(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.Sum, arguments, context);

        double result = 0;
        Iterator iterator = arguments.iterator();
        try {
            while (iterator.hasNext()) {
                NumberIterator enumerator = ((CalcValue) iterator.next()).toNumbers(context);
                while (enumerator.hasNext()) {
                    double value = enumerator.next().doubleValue();
                    result += value;
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return new CalcValue(result);
    }

    /**
     * The first argument decides the orientation. A whole column, or an area whose start and end
     * share a column, selects column mode. A whole row, or an area whose start and end share a
     * row, selects row mode. Because && binds tighter than ||, each test reads as "reference or
     * (area and single line)". A one-cell area passes the column test first. A two-dimensional
     * area gives #VALUE!.
     */
    private static CalcValue sumIfs(IGenericList<CalcValue> arguments, EvaluationContext context) {
        checkArgumentCount(ExcelFunction.SumIfs, arguments, context);

        CalcValue area = arguments.get_Item(0).duplicate();
        if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(area.getValue(), ColumnReference.class) ||
             com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(area.getValue(), AreaReference.class) &&
                ((CellReference2) ((AreaReference) area.getValue()).getStart()).getColumn().getIndex() == ((CellReference2) ((AreaReference) area.getValue()).getEnd()).getColumn().getIndex()) {
            return new CalcValue(sumByColumns(arguments, context));
        } else if (
            com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(area.getValue(), CellRowReference.class) ||
            com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(area.getValue(), AreaReference.class) &&
                ((CellReference2) ((AreaReference) area.getValue()).getStart()).getRow().getIndex() == ((CellReference2) ((AreaReference) area.getValue()).getEnd()).getRow().getIndex()) {
            return new CalcValue(sumByRows(arguments, context));
        } else {
            throw new FormulaErrorException("#VALUE!");
        }
    }

    /**
     * Sums the numeric cells of one column, keeping only rows whose cells in every criteria range
     * equal the criteria text. The arguments after the first are read as pairs of a criteria range
     * and a condition. The sum column is rows 1 to 1000 of a whole column, or the area's row span.
     */
    private static double sumByColumns(IGenericList<CalcValue> arguments, EvaluationContext context) {
        int minRow = 1;
        int maxRow = 1000;
        ColumnReference c_sumReference;

        if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(arguments.get_Item(0).getValue(), ColumnReference.class)) {
            c_sumReference = (ColumnReference) arguments.get_Item(0).getValue();
        } else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(arguments.get_Item(0).getValue(), AreaReference.class)) {
            // An area is reduced to its start column, with the row bounds taken from the start and
            // end corners. The sheet name is read from the start reference's column.
            c_sumReference = new ColumnReference(((CellReference2) ((AreaReference) arguments.get_Item(0).getValue()).getStart()).getColumn().getIndex(), true, ((CellReference2) ((AreaReference) arguments.get_Item(0).getValue()).getStart()).getColumn().getSheetName());
            minRow = ((CellReference2) ((AreaReference) arguments.get_Item(0).getValue()).getStart()).getRow().getIndex();
            maxRow = ((CellReference2) ((AreaReference) arguments.get_Item(0).getValue()).getEnd()).getRow().getIndex();
        } else {
            throw new FormulaErrorException("#VALUE!");
        }

        IGenericEnumerable<CellValue> columnCells = context.getFormulaCell().getWorksheet().getWorkbook().getWorksheet(c_sumReference.getSheetName()).getCells(minRow, c_sumReference.getColumnIndex(), maxRow, c_sumReference.getColumnIndex());
        // Keyed by row number, so criteria cells can remove the candidate in the same row by key.
        Dictionary<Integer, Double> cellsToSum = new Dictionary<Integer, Double>();
        Iterator iterator = columnCells.iterator();
        try {
            while (iterator.hasNext()) {
                WorksheetCell columnCell = (WorksheetCell) iterator.next();
                double cellValue = 0;

                double[] cellValueHolder = { 0.0 };
                // Commas are replaced by dots before an invariant-culture parse, so "3,5" is read
                // as 3.5. Cells whose text does not parse are never added and so never contribute.
                boolean couldParse = com.belvovio.parser.internal.cells.engine.core.ms.System.DoubleHelper.tryParse(columnCell.getStringValue().replace(",", "."), 0x000000ef, com.belvovio.parser.internal.c.a.s.internal.Cultures.InvariantCulture.getInstance(), cellValueHolder);
                cellValue = cellValueHolder[0];

                if (couldParse) {
                    cellsToSum.addItem(columnCell.getRow(), cellValue);
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Pairs are read at positions (1, 2), (3, 4) and so on while a condition follows the
        // range. With four arguments, only the pair at 1 and 2 is used and the fourth argument is
        // ignored. With five arguments, both pairs are used.
        for (int iregion = 1; iregion < arguments.size() - 1; iregion += 2) {

            int minRegionRow = 1;
            int maxRegionRow = 1000;
            ColumnReference regionReference = c_sumReference;

            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(arguments.get_Item(iregion).getValue(), ColumnReference.class)) {
                regionReference = (ColumnReference) arguments.get_Item(iregion).getValue();
            } else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(arguments.get_Item(iregion).getValue(), AreaReference.class)) {
                regionReference = new ColumnReference(((CellReference2) ((AreaReference) arguments.get_Item(iregion).getValue()).getStart()).getColumn().getIndex(), true, ((CellReference2) ((AreaReference) arguments.get_Item(iregion).getValue()).getStart()).getColumn().getSheetName());
                minRegionRow = ((CellReference2) ((AreaReference) arguments.get_Item(iregion).getValue()).getStart()).getRow().getIndex();
                maxRegionRow = ((CellReference2) ((AreaReference) arguments.get_Item(iregion).getValue()).getEnd()).getRow().getIndex();
            } else {
                throw new FormulaErrorException("#VALUE!");
            }

            // Criteria cells are read from the sum range's sheet, using the criteria reference's
            // column and row bounds.
            IGenericEnumerable<CellValue> checkColumnCells = context.getFormulaCell().getWorksheet().getWorkbook().getWorksheet(c_sumReference.getSheetName()).getCells(minRegionRow, regionReference.getColumnIndex(), maxRegionRow, regionReference.getColumnIndex());

            String condition = valueToString(arguments.get_Item(iregion + 1).duplicate(), context);
            Iterator checkIterator = checkColumnCells.iterator();
            try {
                while (checkIterator.hasNext()) {
                    WorksheetCell columnCell = (WorksheetCell) checkIterator.next();
                    // Comparison is plain text equality between the cell's string value and the
                    // condition's text form. A row whose criteria cell is not enumerated is never
                    // removed, so it stays in the sum.
                    if (!com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.areEqual(columnCell.getStringValue(), condition)) {
                        cellsToSum.removeItemByKey(columnCell.getRow());
                    }
                }
            } finally {
                if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(checkIterator, IDisposable.class)) {
                    ((IDisposable) checkIterator).dispose();
                }
            }
        }

        double result = 0;
        Iterator pairIterator = cellsToSum.iterator();
        try {
            while (pairIterator.hasNext()) {
                KeyValuePair<Integer, Double> pair = (KeyValuePair<Integer, Double>) pairIterator.next();
                result += pair.getValue().doubleValue();
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(pairIterator, IDisposable.class)) {
                ((IDisposable) pairIterator).dispose();
            }
        }

        // The surviving values are added and the total passes through MathHelper.round before
        // being returned.
        return com.belvovio.parser.internal.cells.engine.core.ms.System.MathHelper.round(result);
    }

    /**
     * Mirrors sumByColumns along a row, with the dictionary keyed by column number. The sum row
     * spans columns 1 to 1000 for a whole-row reference, or the area's column span.
     */
    private static double sumByRows(IGenericList<CalcValue> arguments, EvaluationContext context) {
        int minColumn = 1;
        int maxColumn = 1000;
        CellRowReference c_sumReference;

        if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(arguments.get_Item(0).getValue(), CellRowReference.class)) {
            c_sumReference = (CellRowReference) arguments.get_Item(0).getValue();
        } else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(arguments.get_Item(0).getValue(), AreaReference.class)) {
            c_sumReference = new CellRowReference(((CellReference2) ((AreaReference) arguments.get_Item(0).getValue()).getStart()).getRow().getIndex(), true, ((CellReference2) ((AreaReference) arguments.get_Item(0).getValue()).getStart()).getRow().getSheetName());
            minColumn = ((CellReference2) ((AreaReference) arguments.get_Item(0).getValue()).getStart()).getColumn().getIndex();
            maxColumn = ((CellReference2) ((AreaReference) arguments.get_Item(0).getValue()).getEnd()).getColumn().getIndex();
        } else {
            throw new FormulaErrorException("#VALUE!");
        }

        IGenericEnumerable<CellValue> rowCells = context.getFormulaCell().getWorksheet().getWorkbook().getWorksheet(c_sumReference.getSheetName()).getCells(c_sumReference.getRowIndex(), minColumn, c_sumReference.getRowIndex(), maxColumn);
        Dictionary<Integer, Double> cellsToSum = new Dictionary<Integer, Double>();
        Iterator iterator = rowCells.iterator();
        try {
            while (iterator.hasNext()) {
                WorksheetCell rowCell = (WorksheetCell) iterator.next();
                double cellValue = 0;

                double[] cellValueHolder = { 0.0 };
                // Unlike column mode, the text is parsed with the two-argument tryParse and no
                // comma replacement, so decimal separators may be read differently between the two
                // orientations.
                boolean couldParse = com.belvovio.parser.internal.cells.engine.core.ms.System.DoubleHelper.tryParse(rowCell.getStringValue(), cellValueHolder);
                cellValue = cellValueHolder[0];

                if (couldParse) {
                    cellsToSum.addItem(rowCell.getColumn(), cellValue);
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        for (int iregion = 1; iregion < arguments.size() - 1; iregion += 2) {

            int minRegionColumn = 1;
            int maxRegionColumn = 1000;
            CellRowReference regionReference = c_sumReference;

            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(arguments.get_Item(iregion).getValue(), CellRowReference.class)) {
                regionReference = (CellRowReference) arguments.get_Item(iregion).getValue();
            } else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(arguments.get_Item(iregion).getValue(), AreaReference.class)) {
                regionReference = new CellRowReference(((CellReference2) ((AreaReference) arguments.get_Item(iregion).getValue()).getStart()).getRow().getIndex(), true, ((CellReference2) ((AreaReference) arguments.get_Item(iregion).getValue()).getStart()).getRow().getSheetName());
                minRegionColumn = ((CellReference2) ((AreaReference) arguments.get_Item(iregion).getValue()).getStart()).getColumn().getIndex();
                maxRegionColumn = ((CellReference2) ((AreaReference) arguments.get_Item(iregion).getValue()).getEnd()).getColumn().getIndex();
            } else {
                throw new FormulaErrorException("#VALUE!");
            }

            // As in column mode, criteria cells come from the sum row's sheet, at the criteria
            // reference's row and column bounds.
            IGenericEnumerable<CellValue> checkRowCells = context.getFormulaCell().getWorksheet().getWorkbook().getWorksheet(c_sumReference.getSheetName()).getCells(regionReference.getRowIndex(), minRegionColumn, regionReference.getRowIndex(), maxRegionColumn);

            String condition = valueToString(arguments.get_Item(iregion + 1).duplicate(), context);
            Iterator checkIterator = checkRowCells.iterator();
            try {
                while (checkIterator.hasNext()) {
                    WorksheetCell c = (WorksheetCell) checkIterator.next();
                    if (!com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.areEqual(c.getStringValue(), condition)) {
                        cellsToSum.removeItemByKey(c.getColumn());
                    }
                }
            } finally {
                if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(checkIterator, IDisposable.class)) {
                    ((IDisposable) checkIterator).dispose();
                }
            }
        }

        double result = 0;
        Iterator pairIterator = cellsToSum.iterator();
        try {
            while (pairIterator.hasNext()) {
                KeyValuePair<Integer, Double> pair = (KeyValuePair<Integer, Double>) pairIterator.next();
                result += pair.getValue().doubleValue();
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(pairIterator, IDisposable.class)) {
                ((IDisposable) pairIterator).dispose();
            }
        }

        return com.belvovio.parser.internal.cells.engine.core.ms.System.MathHelper.round(result);
    }

    /**
     * Scans a one-row or one-column range in order and returns the zero-based offset of the last
     * cell kept before the scan stops, or -1. Cells that cannot be converted, or whose type
     * differs from the operand's, are skipped. In ascending mode the scan stops at the first cell
     * greater than the operand. For 10, 20 and 30 with operand 25, the scan stops at 30 and
     * returns offset 1, the cell holding 20.
     */
    private static int findApproximate(CalcValue operand, CellRange cellRange, boolean isAscending, EvaluationContext context) {
        Debug.assertTrue(cellRange.isRow() || cellRange.isColumn());
        Debug.assertTrue(context != null);

        int result = -1;
        CellValue valueToTest = null;
        // Starting at Integer.MIN_VALUE, which is never 0, keeps the exact-match stop from firing
        // before any cell has been kept.
        int lastComparisonResult = Integer.MIN_VALUE;

        Subtractor subtractor = new Subtractor(context);
        Iterator iterator = cellRange.iterator();
        try {
            while (iterator.hasNext()) {
                CellValue it = (CellValue) iterator.next();
                CalcValue calcValue = new CalcValue();
                try {
                    CalcValue.fromCell(it).copyTo(calcValue);
                } catch (FormulaErrorException ex) {
                    continue;
                }

                if (calcValue.getType() != operand.getType()) {
                    continue;
                }

                // The Subtractor result for the pair (cell, operand) is read only by its sign, and
                // a positive sign is treated as the cell sorting after the operand. A result that
                // is not a number raises InvalidOperationException instead of being skipped.
                CalcValue comparisonResult = subtractor.evaluate(calcValue.duplicate(), operand.duplicate()).duplicate();
                if (comparisonResult.getType() != 1) {
                    throw new InvalidOperationException(
                        com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.format(
                            "An unknown type of comparison operation result for operands: '{0}', '{1}'.",
                            new Object[] { calcValue.getValue().toString(), operand.getValue().toString() }));
                }

                int comparison = (int) Math.signum(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.unbox(comparisonResult.getValue(), double.class).doubleValue());
                // a descending search also stops after an exact match
                if (isAscending ? comparison > 0 : comparison < 0 || valueToTest != null && lastComparisonResult == 0) {
                    break;
                }

                valueToTest = it;
                lastComparisonResult = comparison;
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        if (valueToTest == null) {
            return -1;
        } else {
            // A row range measures the offset in columns and any other range measures it in rows.
            // For a one-cell range, isRow decides which is used.
            return cellRange.isRow() ? valueToTest.getColumn() - cellRange.getFirstColumn() : valueToTest.getRow() - cellRange.getFirstRow();
        }
    }

    /**
     * Returns the zero-based offset of the first cell whose comparison with the operand is exactly
     * 0, or -1 when none is found. Conversion failures and type mismatches are skipped in the same
     * way as in findApproximate.
     */
    private static int findExact(CalcValue operand, CellRange cellRange, EvaluationContext context) {
        Debug.assertTrue(cellRange.isRow() || cellRange.isColumn());
        Debug.assertTrue(context != null);

        int result = -1;
        CellValue valueToTest = null;

        Subtractor subtractor = new Subtractor(context);
        Iterator iterator = cellRange.iterator();
        try {
            while (iterator.hasNext()) {
                CellValue it = (CellValue) iterator.next();
                CalcValue calcValue = new CalcValue();
                try {
                    CalcValue.fromCell(it).copyTo(calcValue);
                } catch (FormulaErrorException ex) {
                    continue;
                }

                if (calcValue.getType() != operand.getType()) {
                    continue;
                }

                CalcValue comparisonResult = subtractor.evaluate(calcValue.duplicate(), operand.duplicate()).duplicate();
                if (comparisonResult.getType() != 1) {
                    throw new InvalidOperationException(
                        com.belvovio.parser.internal.cells.engine.core.ms.System.StringHelper.format(
                            "An unknown type of comparison operation result for operands: '{0}', '{1}'.",
                            new Object[] { calcValue.getValue().toString(), operand.getValue().toString() }));
                }

                int comparison = (int) Math.signum(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.unbox(comparisonResult.getValue(), double.class).doubleValue());
                if (comparison == 0) {
                    valueToTest = it;
                    break;
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        if (valueToTest == null) {
            return -1;
        } else {
            return cellRange.isRow() ? valueToTest.getColumn() - cellRange.getFirstColumn() : valueToTest.getRow() - cellRange.getFirstRow();
        }
    }

    /**
     * No argument count check is made. A null or empty list gives false. Arguments are converted
     * left to right, and the first true returns at once, so later arguments are never converted
     * and their errors never surface.
     */
    private static CalcValue or(IGenericList<CalcValue> arguments, EvaluationContext context) {
        if (arguments != null && arguments.size() != 0) {
            for (int i = 0; i < arguments.size(); i++) {
                if (arguments.get_Item(i).toBoolean(context)) {
                    return new CalcValue(true);
                }
            }

            return new CalcValue(false);
        }

        return new CalcValue(false);
    }

    /**
     * A null or empty list gives false. Otherwise the first argument that converts to false
     * returns false at once, and true is returned only when every argument converts to true.
     */
    private static CalcValue and(IGenericList<CalcValue> arguments, EvaluationContext context) {
        if (arguments != null && arguments.size() != 0) {
            for (int i = 0; i < arguments.size(); i++) {
                if (!arguments.get_Item(i).toBoolean(context)) {
                    return new CalcValue(false);
                }
            }

            return new CalcValue(true);
        }

        return new CalcValue(false);
    }

    /**
     * Gives the text form that the text functions work on. Logical and number values are formatted
     * through BooleanHelper and DoubleHelper. A reference is resolved against the formula cell and
     * its value's toString is used. Any other type uses its raw value's toString.
     */
    private static String valueToString(CalcValue value, EvaluationContext context) {
        // value types: 0 logical, 1 number, 3 cell reference
        switch (value.getType()) {
            case 0:
                return com.belvovio.parser.internal.cells.engine.core.ms.System.BooleanHelper.toString(value.toBoolean(context));
            case 1:
                return com.belvovio.parser.internal.cells.engine.core.ms.System.DoubleHelper.toString(value.toDouble(context));
            case 3:
                return value.resolveReference(context.getFormulaCell()).getValue().toString();
            default:
                return value.getValue().toString();
        }
    }
}
