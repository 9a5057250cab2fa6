/*
 * Copies chart data cells in both directions between the ChartDataCell model and CellElement
 * markup. readCell copies the reference, data type, style and custom number format, then parses
 * the raw text value according to its data type code. A value that cannot be parsed is stored as
 * null and reported to the WarningSink instead of throwing. readFormula then attaches the formula,
 * and only then is the cell marked loaded. writeCell mirrors this, resolving shared-string indices
 * and table counters, and writeFormula emits plain, shared-master or shared-child formula elements
 * that are linked through the shared-formula registry by shared index.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidDataException;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.Cultures.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.markup.CellElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.FormulaElement4;

/**
 * Stateless helper; every member is static, and all state lives in the cell, the markup element
 * and the sink or context passed in.
 */
class ChartCellWriter {
    /**
     * A null source returns before anything is touched, so the cell keeps its previous data and is
     * not marked loaded.
     */
    public static void readCell(ChartDataCell cell, CellElement sourceCell, WarningSink warningSink) {
        if (sourceCell == null)
            return;

        cell.setCellReference(sourceCell.getReference());
        cell.getImpl().getCellData().dataType = sourceCell.getDataType();
        // The markup style index is narrowed to int before the style lookup.
        cell.setStyle(cell.getWorkbookParts().styles.getStyle((int)sourceCell.getStyleIndex()));
        // The format id is masked to its unsigned 32-bit value. A custom code is looked up only
        // for ids of 164 or more whose format source is nonzero. For example, id 170 with source 1
        // is looked up, while id 14 is skipped. A failed lookup leaves the custom format
        // unchanged.
        if ((cell.getNumberFormatInfo().getFormatId() & 0xffffffffL) >= 164L && cell.getNumberFormatInfo().getFormatSource() != 0) {
            NumberFormatEntry fmt = cell.findNumberFormat();
            if (fmt != null)
                cell.setCustomNumberFormat(fmt.getFormatCode());
        }

        // A missing value still lets the formula be read below, so a formula cell without a cached
        // result loads as null plus its formula.
        if (sourceCell.getCellValue() == null) {
            cell.getImpl().getCellData().value = null;
        } else {
            switch (sourceCell.getDataType()) {
                // For data type 3, the value text is an integer index into the workbook
                // shared-string table. A NotImplementedException from the table becomes a level-1
                // warning and a null value.
                case 3:
                    try {
                        String value = cell.getWorkbookParts().sharedStrings.getString(EnumValueConverter.toInt32(sourceCell.getCellValue()));
                        cell.getImpl().getCellData().value = value;
                    } catch (NotImplementedException ex) {
                        cell.getImpl().getCellData().value = null;
                        warningSink.warn(StringHelper.concat(new String[]{"SharedString ", sourceCell.getCellValue(), " has unknown type and is not loaded"}), 1);
                    }

                    break;
                // For data type 0, only an integer that parses to exactly 1 gives true, so "2"
                // loads as false. Text that is not an integer gives null and a warning.
                case 0:
                    Integer bv = ValueParser.parseInt(sourceCell.getCellValue());
                    if (bv != null) {
                        cell.getImpl().getCellData().value = bv.intValue() == 1;
                    } else {
                        cell.getImpl().getCellData().value = null;
                        warningSink.warn(StringHelper.concat(new String[]{"Boolean value ", sourceCell.getCellValue(), " has unknown format and is not loaded."}), 1);
                    }

                    break;
                case 1:
                    Double dn = ValueParser.parseDouble(sourceCell.getCellValue());
                    if (dn != null) {
                        cell.getImpl().getCellData().value = dn;
                    } else {
                        cell.getImpl().getCellData().value = null;
                        warningSink.warn(StringHelper.concat(new String[]{"Number value ", sourceCell.getCellValue(), " has unknown format and is not loaded."}), 1);
                    }

                    break;
                // A date that parses is stored as a double, and its data type is switched to 1.
                // From then on it behaves as a number, and writeCell writes it back with type 1,
                // not 6.
                case 6:
                    Double dt = ValueParser.parseDate(sourceCell.getCellValue(), 0);
                    if (dt != null) {
                        cell.getImpl().getCellData().value = dt;
                        cell.getImpl().getCellData().dataType = 1;
                    } else {
                        cell.getImpl().getCellData().value = null;
                        warningSink.warn(StringHelper.concat(new String[]{"Date value ", sourceCell.getCellValue(), " has unknown format and is not loaded."}), 1);
                    }

                    break;
                // Any other type code keeps the raw text unchanged.
                default:
                    cell.getImpl().getCellData().value = sourceCell.getCellValue();
                    break;
            }
        }

        // readFormula may throw FormulaException or InvalidDataException. In that case loaded
        // stays unset, even though the value fields have already been filled.
        readFormula(cell, sourceCell, warningSink);
        cell.loaded = true;
    }

    /**
     * targetCell must be non-null; unlike readCell there is no null guard.
     */
    public static void writeCell(ChartDataCell cell, CellElement targetCell, WriteContext context) {
        targetCell.setReference(cell.getCellReference());
        targetCell.setDataType(cell.getImpl().getCellData().dataType);
        // A non-blank custom format gets an existing or new format entry, and that entry's id is
        // copied into the format info before the style index is written.
        if (!"".equals(StringHelper.trim(cell.getCustomNumberFormat()))) {
            NumberFormatEntry fmt = cell.getOrCreateNumberFormat();
            cell.getNumberFormatInfo().setFormatId(fmt.getId());
        }

        // The style index is masked to its low 32 bits so it is written as an unsigned value.
        targetCell.setStyleIndex(cell.getStyleIndex() & 4294967295L);
        if (cell.getImpl().getCellData().value == null) {
            targetCell.setCellValue(null);
        } else if (cell.getImpl().getCellData().dataType == 3) {
            SharedStringTable sharedStringTable = cell.getWorkbookParts().sharedStrings;
            int ssiIndex = -1;
            for(int i = 0; i < sharedStringTable.getCount(); i++) {
                try {
                    if (StringHelper.areEqual(sharedStringTable.getString(i), (String) cell.getValue())) {
                        ssiIndex = i;
                        break;
                    }
                } catch (RuntimeException ex) {
                    context.warn(StringHelper.concat(new String[]{"SharedString ", targetCell.getCellValue(), " has unknown type and is not read"}), 1);
                }
            }
            // A string not already in the table is appended, and uniqueCount grows by one. count
            // grows on every reference written. Writing two cells with the same new string
            // therefore adds count 2 and uniqueCount 1.
            if (ssiIndex == -1) {
                ssiIndex = sharedStringTable.add((String) cell.getValue());
                sharedStringTable.uniqueCount += 1;
            }
            // The index is written as text using the invariant culture, so the output does not
            // depend on the locale.
            targetCell.setCellValue(EnumValueConverter.formatValue(ssiIndex, InvariantCulture.getInstance()));
            sharedStringTable.count += 1;
        } else if (cell.getImpl().getCellData().dataType == 0) {
            // A null boolean produces a warning, and no value is written to the target element.
            if (cell.getImpl().getBooleanValue() != null) {
                targetCell.setCellValue(EnumValueConverter.formatValue(cell.getImpl().getBooleanValue(), InvariantCulture.getInstance()));
            } else {
                context.warn(StringHelper.concat(new String[]{"Boolean value is lost for cell ", cell.getCellReference(), "."}), 1);
            }
        } else {
            // Numbers, including dates converted on read, are written as invariant-culture text.
            targetCell.setCellValue(EnumValueConverter.convertToString(cell.getImpl().getCellData().value, InvariantCulture.getInstance()));
        }

        writeFormula(cell, targetCell, context);
    }

    /**
     * Types 0 and 1 are handled the same way. Type 3 with a reference is a shared master and is
     * registered under its shared index and range. Type 3 without a reference is a child and is
     * linked to its master's cell data. Any other type, or text the parser rejects, throws
     * FormulaException.
     */
    private static void readFormula(ChartDataCell cell, CellElement cellElement, WarningSink warningSink) {
        if (cellElement == null || cellElement.getFormula() == null)
            return;

        switch (cellElement.getFormula().getType()) {
            case 1:
            case 0:
                if (registerFormula(cell, cellElement.getFormula().getTextContent())) {
                    cell.getImpl().getCellData().formulaText = cellElement.getFormula().getTextContent();
                    cell.getImpl().getCellData().setFormulaState(0);
                } else {
                    throw new FormulaException(StringHelper.format("Formula {0} is not supported.", new Object[]{cellElement.getFormula()}));
                }

                break;
            case 3:
                if (!StringHelper.isNullOrEmpty(cellElement.getFormula().getReference())) {
                    if (registerFormula(cell, cellElement.getFormula().getTextContent())) {
                        cell.getImpl().getCellData().formulaText = cellElement.getFormula().getTextContent();
                        cell.getImpl().getCellData().setFormulaState(0);
                        warningSink.getSharedFormulas().register(cell, cellElement.getFormula().getSharedIndex(), cellElement.getFormula().getReference());
                    } else {
                        throw new FormulaException(StringHelper.format("Formula {0} is not supported.", new Object[]{cellElement.getFormula()}));
                    }
                } else {
                    // The child takes neither text nor formula state; it only points at the master
                    // data and is appended to the master's dependents. A missing master throws
                    // InvalidDataException.
                    ChartDataCell master = warningSink.getSharedFormulas().findMaster(cell, cellElement.getFormula().getSharedIndex());
                    if (master == null) {
                        throw new InvalidDataException(StringHelper.format("A master formula cell is not found for the cell {0}.", new Object[]{cellElement.getReference()}));
                    }

                    cell.getImpl().getCellData().masterFormula = master.getImpl().getCellData();
                    // The dependents list is created lazily, on the first child that attaches to a
                    // master.
                    if (master.getImpl().getCellData().dependentFormulas == null) {
                        master.getImpl().getCellData().dependentFormulas = new List<>();
                    }

                    master.getImpl().getCellData().dependentFormulas.addItem(cell.getImpl().getCellData());
                }

                break;
            default:
                throw new FormulaException(StringHelper.format("Formula {0} is not supported.", new Object[]{cellElement.getFormula()}));
        }

        // Reached only on success. alwaysCalculate is copied for plain formulas, masters and
        // children alike.
        cell.getImpl().getCellData().alwaysCalculate = cellElement.getFormula().getAlwaysCalc();
    }

    /**
     * A preserved sourceFormula takes priority over rebuilding. A master form is re-registered so
     * that children written later in the same pass can resolve its index.
     */
    private static void writeFormula(ChartDataCell cell, CellElement cellElement, WriteContext context) {
        FormulaElement4 existingValue = cell.getImpl().getCellData().sourceFormula;
        if (existingValue != null) {
            cellElement.setFormula(existingValue);
            if (isSharedReference(existingValue)) {
                context.getSharedFormulas().register(cell, existingValue.getSharedIndex(), existingValue.getReference());
            }
        } else {
            // A master gets a new type-3 element. Its shared index is taken from a per-worksheet
            // counter and masked to unsigned 32 bits, and the element is registered together with
            // its range.
            if (cell.getImpl().isSharedFormulaMaster()) {
                FormulaElement4 formula = new FormulaElement4();
                formula.setTextContent(cell.getFormula());
                formula.setType(3);
                long refIndex = context.getSharedFormulas().nextSharedIndex(cell.getChartDataWorksheet().getIndex());
                formula.setSharedIndex(refIndex & 4294967295L);
                formula.setReference(cell.getImpl().getSharedFormulaRange());
                formula.setAlwaysCalc(cell.getImpl().getCellData().alwaysCalculate);
                cellElement.setFormula(formula);
                context.getSharedFormulas().register(cell, formula.getSharedIndex(), formula.getReference());
            } else if (cell.getImpl().isSharedFormulaChild()) {
                FormulaElement4 formulaElement = new FormulaElement4();
                formulaElement.setType(3);
                formulaElement.setSharedIndex(context.getSharedFormulas().findSharedIndex(cell));
                formulaElement.setAlwaysCalc(cell.getImpl().getCellData().alwaysCalculate);
                cellElement.setFormula(formulaElement);
            } else if (StringHelper.isNullOrEmpty(cell.getFormula())) {
                cellElement.setFormula((FormulaElement4)null);
            } else {
                FormulaElement4 formula = new FormulaElement4();
                formula.setTextContent(cell.getFormula());
                formula.setType(0);
                formula.setAlwaysCalc(cell.getImpl().getCellData().alwaysCalculate);
                cellElement.setFormula(formula);
            }
        }
    }

    /**
     * Combines A1, external-reference and token patterns into one tokenizer. The formula is parsed
     * at the cell's 1-based position, so row 0 and column 0 are passed as 1 and 1. A null parse
     * result means the formula is unsupported.
     */
    private static boolean registerFormula(ChartDataCell cell, String formula) {
        List patterns = new List<>();
        patterns.addRange(FormulaPatterns.getA1Patterns());
        patterns.addRange(FormulaPatterns.getExternalRefPatterns());
        patterns.addRange(FormulaPatterns.getFormulaTokenPatterns());
        Tokenizer2 tokenizer = new Tokenizer2(patterns, formula);
        FormulaParser parser = new FormulaParser(tokenizer, cell.getRow() + 1, cell.getColumn() + 1, 0);
        if (parser.getParsedFormula() == null)
            return false;
        // Any references the parser found are added to the workbook's external references under
        // the source sheet's name. This side effect happens on every successful parse.
        if (parser.getReferences().size() > 0) {
            CellReference2 sourceRef = cell.getImpl().getSourceReference();
            cell.getImpl().getWorksheetData().getWorkbookData().getExternalReferences().addReferences(sourceRef.getSheetName(), sourceRef, parser.getReferences());
        }

        return true;
    }

    /**
     * Matches only the master form: type 3 with a non-empty range. A child has type 3 but no
     * reference.
     */
    private static boolean isSharedReference(FormulaElement4 formula) {
        return formula.getType() == 3 && !StringHelper.isNullOrEmpty(formula.getReference());
    }
}
