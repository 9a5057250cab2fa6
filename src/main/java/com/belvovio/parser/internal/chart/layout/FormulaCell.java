/*
 * Models the anchor record of a formula that spans an area of cells, treated as an array formula
 * whenever isShared() is false. It holds the formula's token bytes and the covered area, and keeps
 * that area in step with row and column inserts, deletions, copies and relocation. During
 * calculation, evaluate parses the tokens and sizes the result. If the size does not match the
 * area, resizeToResult grows or shrinks the area. applyArrayResult then spreads the values over
 * the covered cells through SharedRangeVisitor, using calculation entries keyed per cell.
 * resolveParseState merges neighbouring anchors that have identical tokens into one area and one
 * shared ParseState.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.common.arrays.ArrayFiller;

class FormulaCell extends CellAreaClearer {
    /**
     * Token bytes of the formula. The getter and setter pass the array by reference. cloneRecord
     * duplicates it with arraycopy, and copyTo passes it through TokenCopier.
     */
    private byte[] formulaTokens;
    // The low two bits hold the formula kind.
    private byte kindBits;

    FormulaCell(int row, int column, CellArea cellArea, byte[] tokens) {
        super(row, column, cellArea);
        // With all bits zero, getKind reports kind 0 until setKind or copyKindFrom changes it.
        this.kindBits = (byte) 0;
        this.formulaTokens = tokens;
    }

    byte[] getFormulaTokens() {
        return this.formulaTokens;
    }

    void setFormulaTokens(byte[] tokens) {
        this.formulaTokens = tokens;
    }

    void copyKindFrom(FormulaCell formulaCell) {
        // Copies the whole byte, so any bits above the low two travel along with the kind.
        this.kindBits = formulaCell.kindBits;
    }

    int getKind() {
        // Only the low two bits count, and the value 3 reads back as 0. For example, bits 0b0111
        // give 3, which is returned as 0.
        int kind = this.kindBits & 255 & 3;
        return kind < 3 ? kind : 0;
    }

    void setKind(int kind) {
        // The low two bits are cleared first so the old kind cannot mix with the new one. Then
        // kind is ORed in without a mask. For example, 0b1110 with kind 1 becomes 0b1100 and then
        // 0b1101.
        this.kindBits = (byte) (this.kindBits & 252);
        this.kindBits = (byte) ((this.kindBits & 255) | kind);
    }

    @Override
    boolean isFormula() {
        return true;
    }

    @Override
    boolean isSharedFormula() {
        return isShared();
    }

    @Override
    boolean isArrayFormula() {
        // The array flag is the exact negation of isShared(), so for any given cell exactly one of
        // isSharedFormula and isArrayFormula is true.
        return !isShared();
    }

    @Override
    boolean needsArrayRecalc(boolean flag) {
        // The flag argument is ignored; the answer depends only on isShared().
        return !isShared();
    }

    @Override
    boolean isTableFormula(boolean flag) {
        return false;
    }

    @Override
    CellRecord copyTo(int row, int column, WorksheetCollection worksheetCollection, WorksheetCollection worksheetCollection2, CopyOptions copyOptions) {
        FormulaCell formulaCell;
        boolean trackingCopy = false;
        // Only array formulas publish themselves as the copy source, and only when copyOptions
        // passes all four checks. The shared FormulaCopyState is marked active just before
        // TokenCopier runs and is reset right after it returns.
        if (isArrayFormula() && copyOptions != null && !copyOptions.c() && copyOptions.a() != null && copyOptions.a().isEnabled()) {
            trackingCopy = true;
            FormulaCopyState copyState = copyOptions.a().getFormulaCopyState();
            copyState.sourceRow = this.row;
            copyState.sourceColumn = this.column;
            copyState.sourceCell = this;
            copyState.active = true;
        }
        // The new area keeps its offset from the anchor. For example, an anchor at (5,2) covering
        // rows 5-7 and columns 2-3, copied to (10,4), gives rows 10-12 and columns 4-5.
        formulaCell = new FormulaCell(row, column, CellArea.createCellArea((row + this.area.StartRow) - this.row, (column + this.area.StartColumn) - this.column, (row + this.area.EndRow) - this.row, (column + this.area.EndColumn) - this.column), TokenCopier.copy(this.formulaTokens, -1, copyOptions));
        if (trackingCopy) {
            copyOptions.a().getFormulaCopyState().active = false;
        }
        formulaCell.copyBaseFrom(this);
        // Evaluation state 0 is set after copyBaseFrom, so the copy never carries over the
        // source's in-progress state from evaluate or calculateArray.
        formulaCell.setEvalState((byte) 0);
        // cellTokens and formulaTokens are copied separately, each through TokenCopier with the
        // same options.
        formulaCell.cellTokens = TokenCopier.copy(this.cellTokens, -1, copyOptions);
        // The kind is copied last, after copyBaseFrom, so the base copy cannot overwrite it.
        formulaCell.kindBits = this.kindBits;
        return formulaCell;
    }

    @Override
    CellRecord cloneRecord() {
        // The clone gets its own token array with the same bytes. Unlike copyTo, the row, column
        // and area are not shifted.
        byte[] tokens = new byte[this.formulaTokens.length];
        System.arraycopy(this.formulaTokens, 0, tokens, 0, this.formulaTokens.length);
        FormulaCell formulaCell = new FormulaCell(this.row, this.column, CellArea.f(this.area), tokens);
        formulaCell.cloneBaseFrom(this);
        formulaCell.kindBits = this.kindBits;
        return formulaCell;
    }

    /**
     * The area is rebuilt at (row, column) using the size of cellArea, not of the current area.
     * For example, cellArea rows 3-5 and columns 1-2, moved to row 10 and column 4, give rows
     * 10-12 and columns 4-5.
     */
    void relocate(Worksheet worksheet, boolean flag, CellArea cellArea, int row, int column) {
        this.area.StartRow = row;
        this.area.StartColumn = column;
        this.area.EndRow = row + cellArea.EndRow - cellArea.StartRow;
        this.area.EndColumn = column + cellArea.EndColumn - cellArea.StartColumn;
        // The row and column deltas, row minus cellArea.StartRow and column minus
        // cellArea.StartColumn, are applied to the references inside formulaTokens so they follow
        // the move.
        BinaryRecordHelper.shiftReferences(worksheet.d, row, row - cellArea.StartRow, cellArea.StartRow, column, column - cellArea.StartColumn, cellArea.StartColumn, this.formulaTokens, -1, -1);
    }

    @Override
    void insertRows(int index, int count, int startColumn, int endColumn) {
        // A negative startColumn means whole rows are inserted. Otherwise the anchor moves only
        // when its column lies inside the startColumn..endColumn band.
        if (this.row >= index && (startColumn < 0 || this.column >= startColumn && this.column <= endColumn)) {
            this.row += count;
        }
        // The area is left alone when the inserted band does not fully contain its columns, or
        // when the area ends above the insertion row.
        if (startColumn > -1 && (this.area.StartColumn < startColumn || this.area.EndColumn > endColumn) || this.area.EndRow < index) {
            return;
        }
        // Only a start at or after the insertion row moves, while the end always moves, so an area
        // that spans the insertion point grows. For example, rows 3-6 with 2 rows inserted at row
        // 5 become rows 3-8.
        if (this.area.StartRow >= index) {
            this.area.StartRow += count;
        }
        this.area.EndRow += count;
        // Clamp to the last worksheet row.
        if (this.area.EndRow > 1048575) {
            this.area.EndRow = 1048575;
        }
    }

    @Override
    void insertColumns(int index, int count, int startRow, int endRow) {
        // Mirrors insertRows for columns. A negative startRow means whole columns; otherwise the
        // anchor moves only inside the startRow..endRow band.
        if (this.column >= index && (startRow < 0 || this.row >= startRow && this.row <= endRow)) {
            this.column += (short) count;
        }
        // The area is left untouched when the band does not fully contain its rows, or when the
        // area ends left of the insertion column.
        if (startRow > -1 && (this.area.StartRow < startRow || this.area.EndRow > endRow) || this.area.EndColumn < index) {
            return;
        }
        // As with rows, only a start at or after the index shifts. For example, columns 2-4 with 3
        // columns inserted at column 3 become columns 2-7.
        if (this.area.StartColumn >= index) {
            this.area.StartColumn += count;
        }
        this.area.EndColumn += count;
        // Clamp to the last worksheet column.
        if (this.area.EndColumn > 16383) {
            this.area.EndColumn = 16383;
        }
    }

    @Override
    boolean deleteRange(CellArea cellArea, boolean byRows) {
        // When the superclass already reports true, the area is not examined or adjusted.
        if (super.deleteRange(cellArea, byRows)) {
            return true;
        }
        if (byRows) {
            // An area that ends above the deleted rows, or whose columns do not overlap the
            // deleted columns, keeps its position and returns false.
            if (this.area.EndRow < cellArea.StartRow || this.area.EndColumn < cellArea.StartColumn || this.area.StartColumn > cellArea.EndColumn) {
                return false;
            }
            int rowCount = cellArea.f();
            // An area wholly below the deleted block shifts up by rowCount while keeping its
            // height.
            if (this.area.StartRow > cellArea.EndRow) {
                this.area.StartRow -= rowCount;
                this.area.EndRow -= rowCount;
            } else if (this.area.StartRow < cellArea.StartRow) {
                return false;
            } else {
                // An area that starts inside the deleted rows and reaches past them snaps its
                // start to the deletion start and shortens its end. An area wholly inside returns
                // true without being changed.
                if (this.area.EndRow > cellArea.EndRow) {
                    this.area.StartRow = cellArea.StartRow;
                    this.area.EndRow -= rowCount;
                } else {
                    return true;
                }
            }
        } else if (this.area.EndColumn < cellArea.StartColumn || this.area.EndRow < cellArea.StartRow || this.area.StartRow > cellArea.EndRow) {
            return false;
        } else {
            int columnCount = cellArea.g();
            if (this.area.StartColumn > cellArea.EndColumn) {
                this.area.StartColumn -= columnCount;
                this.area.EndColumn -= columnCount;
            } else if (this.area.StartColumn < cellArea.StartColumn) {
                return false;
            } else {
                if (this.area.EndColumn > cellArea.EndColumn) {
                    this.area.StartColumn = cellArea.StartColumn;
                    this.area.EndColumn -= columnCount;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    ArrayRange calculateArray(EvalContext evalContext, FormulaToken formulaToken) {
        // Evaluation state 1 marks the cell as mid-computation while computeArray runs. If
        // computeArray returns null, the method returns with the state still at 1.
        setEvalState((byte) 1);
        // arrayEvaluation is raised only around computeArray and is lowered before the null check,
        // so both exit paths leave it false.
        evalContext.arrayEvaluation = true;
        ArrayRange result = evalContext.computeArray(this, formulaToken);
        evalContext.arrayEvaluation = false;
        if (result == null) {
            return null;
        }
        result.setFixed(true);
        setEvalState((byte) 0);
        // The fixed result is returned as it is when resultArea.c() is true, or when it holds no
        // references, names or nested arrays. Otherwise it goes through resolve with this context.
        return evalContext.resultArea.c() ? result : (result.containsReferences() || result.containsNames() || result.containsArrays()) ? result.resolve(evalContext) : result;
    }

    void applyArrayResult(EvalContext evalContext, ArrayRange arrayRange, boolean fillArea) {
        // The pending result is registered under this cell's key before any covered cell is
        // written, so calculation code can find it while the area is being filled.
        long key = Cell.a(evalContext.sheetIndex, this.row, this.column);
        PendingArrayResult pending = new PendingArrayResult(this.area, arrayRange);
        evalContext.calculation.addEntry(Long.valueOf(key), pending);
        if (fillArea) {
            // The calculation depth is temporarily set to baseDepth for the visit and is restored
            // in the finally block, whether the visit succeeds or fails.
            int depth = evalContext.calculation.depth;
            evalContext.calculation.depth = evalContext.calculation.baseDepth;
            int startDepth = evalContext.calculation.startDepth;
            try {
                // Each covered cell is handed to SharedRangeVisitor, which writes that cell's
                // share of the result and counts down pending.remaining.
                evalContext.cells.a(this.area, evalContext.currentRow, evalContext.currentColumn, new SharedRangeVisitor(evalContext, key, pending), false, false);
                // Only after a complete visit is the result marked committed and the entry
                // removed.
                pending.result.setCommitted(true);
                evalContext.calculation.removeEntry(Long.valueOf(key));
            } catch (Exception e) {
                // An exception from the visit is not rethrown. Depth is restored through
                // restoreDepth with the saved startDepth, the entry is not removed, and the
                // anchor's own value is still set below.
                evalContext.calculation.restoreDepth(evalContext.calculation.depth, startDepth);
            } finally {
                pending.release();
                evalContext.calculation.depth = depth;
            }
            // When the evaluation status is 2 the anchor keeps its current value. Otherwise it
            // takes the element at its own offset within the area, which is (0,0) when the anchor
            // is the area's top-left cell.
            if (getEvalStatus() != 2) {
                setValue(ResolverUtils.elementAt(arrayRange, this.row - this.area.StartRow, this.column - this.area.StartColumn), evalContext);
            }
        } else {
            // Without filling, only the anchor's value is set, and the pending entry stays
            // registered under the key.
            setValue(ResolverUtils.elementAt(arrayRange, this.row - this.area.StartRow, this.column - this.area.StartColumn), evalContext);
        }
    }

    ParseState resolveParseState(EvalContext evalContext) {
        // The working area starts as this.area itself. The first neighbour found swaps it for
        // CellArea.f's result before any field is written.
        CellArea createCellAreaObject = this.area;
        LongQueue longQueue2 = null;
        CellValue cellValue = new CellValue();
        // styleIndex carries the column to look up, the same field the visitor reads as a column.
        // findCell therefore searches the area's start column in the row being probed.
        cellValue.styleIndex = (short) createCellAreaObject.StartColumn;
        ParseState existingState = null;
        // Extend upwards over cells that belong to the same array formula.
        while (createCellAreaObject.StartRow > 0) {
            // Each step probes the row just above the merged area. Only a type-5 record is
            // accepted, and its cellTokens must hold exactly one reference, whose owner must be an
            // array formula.
            CellValue found = evalContext.cells.getRows().a.findCell(createCellAreaObject.StartRow - 1, cellValue, 4);
            if (found == null || found.valueType != 5) {
                break;
            }
            CellRecord cellRecord = (CellRecord) found.value;
            CellTable cellTable = evalContext.getTokenReader();
            cellTable.load(cellRecord.cellTokens, 0, -1);
            if (cellTable.getReferenceCount() != 1) {
                break;
            }
            CellReference reference = cellTable.getReference();
            CellRecord owner = cellRecord.resolveOwner(evalContext.cells, reference.getRow(), reference.getColumn());
            if (owner == null || !owner.isArrayFormula()) {
                break;
            }
            FormulaCell formulaCell = (FormulaCell) owner;
            // A neighbour merges only if it has the same column span and byte-identical formula
            // tokens.
            if (formulaCell.area.StartColumn != this.area.StartColumn || formulaCell.area.EndColumn != this.area.EndColumn
                    || !ArrayFiller.areEqual(this.formulaTokens, formulaCell.getFormulaTokens())) {
                break;
            }
            long key = Cell.a(evalContext.sheetIndex, formulaCell.row, formulaCell.column);
            if (longQueue2 == null) {
                longQueue2 = new LongQueue(4);
                createCellAreaObject = CellArea.f(createCellAreaObject);
            }
            longQueue2.add(key);
            AreaEntry entry = evalContext.calculation.getEntry(Long.valueOf(key));
            // If the neighbour already has a calculation entry, its area, which may already be
            // merged, is adopted and its state is remembered for reuse. The loop then continues
            // above that area's start.
            if (entry != null) {
                existingState = (ParseState) entry;
                createCellAreaObject.StartRow = entry.area.StartRow;
                if (entry.area.EndRow > createCellAreaObject.EndRow) {
                    createCellAreaObject.EndRow = entry.area.EndRow;
                }
                continue;
            }
            // Otherwise the merged area grows up to the neighbour's start row, and the next probe
            // is the row above it.
            createCellAreaObject.StartRow = formulaCell.area.StartRow;
        }
        // Extend downwards.
        while (createCellAreaObject.EndRow < evalContext.calculation.getLimit()) {
            CellValue found = evalContext.cells.getRows().a.findCell(createCellAreaObject.EndRow + 1, cellValue, 4);
            if (found == null || found.valueType != 5 || !((CellRecord) found.value).isArrayFormula()) {
                break;
            }
            FormulaCell formulaCell = (FormulaCell) found.value;
            if (formulaCell.area.StartColumn != this.area.StartColumn || formulaCell.area.EndColumn != this.area.EndColumn
                    || !ArrayFiller.areEqual(this.formulaTokens, formulaCell.getFormulaTokens())) {
                break;
            }
            long key = Cell.a(evalContext.sheetIndex, formulaCell.row, formulaCell.column);
            if (longQueue2 == null) {
                longQueue2 = new LongQueue(4);
                createCellAreaObject = CellArea.f(createCellAreaObject);
            }
            longQueue2.add(key);
            AreaEntry entry = evalContext.calculation.getEntry(Long.valueOf(key));
            if (entry != null) {
                existingState = (ParseState) entry;
                // An existing entry may reach higher than the current merge, so the smaller start
                // row is kept. Its end row is taken as it is.
                if (entry.area.StartRow < createCellAreaObject.StartRow) {
                    createCellAreaObject.StartRow = entry.area.StartRow;
                }
                createCellAreaObject.EndRow = entry.area.EndRow;
                continue;
            }
            createCellAreaObject.EndRow = formulaCell.area.EndRow;
        }
        // Horizontal merging is tried only when no vertical neighbour was merged, so an area never
        // grows in both directions.
        if (longQueue2 == null) {
            // No vertical neighbours; try the same row instead.
            RowCellIndex rowCells = evalContext.cells.getRows().a.getRowCells(this.row);
            if (rowCells != null) {
                while (createCellAreaObject.StartColumn > 0) {
                    // Each step uses the cell just left of the merged area in the anchor's row,
                    // with the same one-reference owner check as the upward search.
                    int index = rowCells.indexOf(createCellAreaObject.StartColumn - 1);
                    if (index < 0 || rowCells.getTypeAt(index) != 5) {
                        break;
                    }
                    CellRecord cellRecord = (CellRecord) rowCells.getValueAt(index);
                    CellTable cellTable = evalContext.getTokenReader();
                    cellTable.load(cellRecord.cellTokens, 0, -1);
                    if (cellTable.getReferenceCount() != 1) {
                        break;
                    }
                    CellReference reference = cellTable.getReference();
                    CellRecord owner = cellRecord.resolveOwner(evalContext.cells, reference.getRow(), reference.getColumn());
                    if (owner == null || !owner.isArrayFormula()) {
                        break;
                    }
                    FormulaCell formulaCell = (FormulaCell) owner;
                    // A horizontal neighbour must share both the start and end row and have
                    // identical tokens.
                    if (formulaCell.area.StartRow != this.area.StartRow || formulaCell.area.EndRow != this.area.EndRow
                            || !ArrayFiller.areEqual(this.formulaTokens, formulaCell.getFormulaTokens())) {
                        break;
                    }
                    long key = Cell.a(evalContext.sheetIndex, formulaCell.row, formulaCell.column);
                    if (longQueue2 == null) {
                        longQueue2 = new LongQueue(4);
                        createCellAreaObject = CellArea.f(createCellAreaObject);
                    }
                    longQueue2.add(key);
                    AreaEntry entry = evalContext.calculation.getEntry(Long.valueOf(key));
                    if (entry != null) {
                        existingState = (ParseState) entry;
                        createCellAreaObject.StartColumn = entry.area.StartColumn;
                        if (entry.area.EndColumn > createCellAreaObject.EndColumn) {
                            createCellAreaObject.EndColumn = entry.area.EndColumn;
                        }
                        continue;
                    }
                    createCellAreaObject.StartColumn = formulaCell.area.StartColumn;
                }
                // Growth to the right is also bounded by calculation.getLimit(), and the cell
                // itself must be an array formula.
                while (createCellAreaObject.EndColumn < evalContext.calculation.getLimit()) {
                    int index = rowCells.indexOf(createCellAreaObject.EndColumn + 1);
                    if (index < 0 || rowCells.getTypeAt(index) != 5) {
                        break;
                    }
                    CellRecord cellRecord = (CellRecord) rowCells.getValueAt(index);
                    if (!cellRecord.isArrayFormula()) {
                        break;
                    }
                    FormulaCell formulaCell = (FormulaCell) cellRecord;
                    if (formulaCell.area.StartRow != this.area.StartRow || formulaCell.area.EndRow != this.area.EndRow
                            || !ArrayFiller.areEqual(this.formulaTokens, formulaCell.getFormulaTokens())) {
                        break;
                    }
                    long key = Cell.a(evalContext.sheetIndex, formulaCell.row, formulaCell.column);
                    if (longQueue2 == null) {
                        longQueue2 = new LongQueue(4);
                        createCellAreaObject = CellArea.f(createCellAreaObject);
                    }
                    longQueue2.add(key);
                    AreaEntry entry = evalContext.calculation.getEntry(Long.valueOf(key));
                    if (entry != null) {
                        existingState = (ParseState) entry;
                        // The merged start may move further left if the existing entry's area
                        // begins earlier. The end column is taken from that entry.
                        if (entry.area.StartColumn < createCellAreaObject.StartColumn) {
                            createCellAreaObject.StartColumn = entry.area.StartColumn;
                        }
                        createCellAreaObject.EndColumn = entry.area.EndColumn;
                        continue;
                    }
                    createCellAreaObject.EndColumn = formulaCell.area.EndColumn;
                }
            }
        }
        // The merged area becomes the context's result area before commitArea and before any
        // ParseState is built.
        evalContext.resultArea = createCellAreaObject;
        evalContext.commitArea();
        ParseState parseState;
        // existingState is set only after a key has been queued, so longQueue2 is never null on
        // this path. Every merged cell's entry is replaced with setEntry so all of them share one
        // state built on the existing one.
        if (existingState != null) {
            parseState = new ParseState(evalContext, createCellAreaObject, existingState);
            evalContext.calculation.setEntry(Long.valueOf(Cell.a(evalContext.sheetIndex, this.row, this.column)), parseState);
            for (int i = longQueue2.size() - 1; i > -1; i--) {
                evalContext.calculation.setEntry(Long.valueOf(longQueue2.get(i)), parseState);
            }
        } else {
            // With no existing state, the tokens are parsed once for the whole merged area. A null
            // parse is replaced by ErrorValue.na so the state always holds a token.
            FormulaToken formulaToken = FormulaParser.parseTokens(evalContext, this.formulaTokens, 0, -1, false);
            if (formulaToken == null) {
                formulaToken = ErrorValue.na;
            }
            parseState = new ParseState(evalContext, createCellAreaObject, formulaToken);
            // The origin is taken from the context's current cell, not from this anchor.
            parseState.originRow = evalContext.currentRow;
            parseState.originColumn = evalContext.currentColumn;
            // This path uses addEntry, not setEntry, for this cell and each queued neighbour, all
            // pointing to the same new state.
            evalContext.calculation.addEntry(Long.valueOf(Cell.a(evalContext.sheetIndex, this.row, this.column)), parseState);
            if (longQueue2 != null) {
                for (int i = longQueue2.size() - 1; i > -1; i--) {
                    evalContext.calculation.addEntry(Long.valueOf(longQueue2.get(i)), parseState);
                }
            }
        }
        return parseState;
    }

    Object evaluate(EvalContext evalContext, CellTable cellTable) {
        ArrayRange result;
        int rowCount;
        int columnCount;
        // Evaluation state 2 marks evaluation in progress. The context's current cell is pointed
        // at this anchor before parsing.
        setEvalState((byte) 2);
        evalContext.currentCell = this;
        evalContext.currentRow = this.row;
        evalContext.currentColumn = this.column;
        cellTable.load(this.formulaTokens, 0, -1);
        FormulaToken formulaToken = FormulaParser.parseTable(evalContext, cellTable, false);
        // An empty or null parse yields a 1x1 answer. When area.c() is true, it sets the default
        // boolean value in array mode and returns null. Otherwise it returns a 1x1 #VALUE! range
        // in array mode, or the packed size 1x1.
        if (formulaToken == null || formulaToken == EmptyPath.EmptyResult) {
            if (this.area.c()) {
                if (evalContext.calculation.arrayResults) {
                    this.valueKind = 1;
                    this.cachedValue = BooleanValues.defaultValue;
                }
                return null;
            } else if (evalContext.calculation.arrayResults) {
                return new SubRange(ErrorValue.value, 1, 1);
            } else {
                return ExprBase.pack(1, 1);
            }
        }
        evalContext.arrayEvaluation = true;
        // The result area is reset to CellArea.a before sizing, so the calculation runs without
        // this formula's own area.
        evalContext.resultArea = CellArea.a;
        if (evalContext.calculation.arrayResults) {
            // In array mode the full result is computed. A null result counts as a 1x1 #VALUE!
            // range, so a size always exists for the comparison below.
            result = calculateArray(evalContext, formulaToken);
            if (result == null) {
                rowCount = 1;
                columnCount = 1;
                result = new SubRange(ErrorValue.value, 1, 1);
            } else {
                rowCount = result.getRowCount();
                columnCount = result.getColumnCount();
            }
        } else {
            // Without array results, only the size is measured, packed into a long, and split by
            // rowsOf and columnsOf.
            long size = formulaToken.measure(evalContext, 64);
            rowCount = ExprBase.rowsOf(size);
            columnCount = ExprBase.columnsOf(size);
            result = null;
        }
        evalContext.arrayEvaluation = false;
        // On a size mismatch the cell is left as it is and the result is returned: an ArrayRange
        // in array mode, otherwise a packed size. These are the two forms resizeToResult accepts.
        if (this.area.f() != rowCount || this.area.g() != columnCount) {
            return evalContext.calculation.arrayResults ? result : ExprBase.pack(rowCount, columnCount);
        }
        evalContext.resultArea = this.area;
        if (evalContext.calculation.arrayResults) {
            // A 1x1 result is written straight to the anchor. Larger results are spread over the
            // area by applyArrayResult.
            if (rowCount == 1 && columnCount == 1) {
                setValue(result.getValue(0, 0), evalContext);
                return null;
            }
            applyArrayResult(evalContext, result, true);
            return null;
        }
        return null;
    }

    void resizeToResult(EvalContext evalContext, Object obj) {
        int rowCount;
        int columnCount;
        if (evalContext.calculation.arrayResults) {
            ArrayRange arrayRange = (ArrayRange) obj;
            rowCount = arrayRange.getRowCount();
            columnCount = arrayRange.getColumnCount();
        } else {
            long longValue = ((Long) obj).longValue();
            rowCount = ExprBase.rowsOf(longValue);
            columnCount = ExprBase.columnsOf(longValue);
        }
        // The target area is anchored at this cell and sized by the result. For example, an anchor
        // at (4,2) with a 3x2 result gives rows 4-6 and columns 2-3.
        CellArea makeArea = CellArea.createCellArea(this.row, this.column, (this.row + rowCount) - 1, (this.column + columnCount) - 1);
        boolean dynamic = isDynamic();
        int fits = 1;
        AreaFilter filter = new AreaFilter(false);
        // Fall back to the anchor cell when the new range would run into other content.
        if (this.area.EndRow < makeArea.EndRow) {
            if (evalContext.cells.a(CellArea.createCellArea(this.area.EndRow + 1, this.column, makeArea.EndRow, makeArea.EndColumn), filter, false, true) != null) {
                fits = 0;
                makeArea = CellArea.c(this.row, this.column);
            } else if (this.area.EndColumn < makeArea.EndColumn && evalContext.cells.a(CellArea.createCellArea(this.row, this.area.EndColumn + 1, this.area.EndRow, makeArea.EndColumn), filter, false, true) != null) {
                fits = 0;
                makeArea = CellArea.c(this.row, this.column);
            }
        } else if (this.area.EndColumn < makeArea.EndColumn && evalContext.cells.a(CellArea.createCellArea(this.row, this.area.EndColumn + 1, makeArea.EndRow, makeArea.EndColumn), filter, false, true) != null) {
            fits = 0;
            makeArea = CellArea.c(this.row, this.column);
        }
        // The grow-rows loops cover every new row up to makeArea.EndColumn, including columns
        // added to the right. area.EndRow is not raised here, so the later column loop touches
        // only the old rows and no cell is visited twice.
        if (this.area.EndRow < makeArea.EndRow) {
            RowCollection rows = evalContext.cells.getRows();
            if (makeArea.e()) {
                for (int rowIndex = this.area.EndRow + 1; rowIndex <= makeArea.EndRow; rowIndex++) {
                    // The makeArea.e() branch touches only the anchor column in each new row. Each
                    // such cell is passed this.cellTokens together with the dynamic flag.
                    rows.a(rowIndex, false, true, false).a(this.column, false, true).a(this.cellTokens, true, dynamic, null);
                }
            } else {
                for (int rowIndex = this.area.EndRow + 1; rowIndex <= makeArea.EndRow; rowIndex++) {
                    Row row = rows.a(rowIndex, false, true, false);
                    for (int columnIndex = this.column; columnIndex <= makeArea.EndColumn; columnIndex++) {
                        row.a(columnIndex, false, true).a(this.cellTokens, true, dynamic, null);
                    }
                }
            }
        } else if (this.area.EndRow > makeArea.EndRow) {
            RowCollection rows2 = evalContext.cells.getRows();
            if (this.area.e()) {
                for (int rowIndex = makeArea.EndRow + 1; rowIndex <= this.area.EndRow; rowIndex++) {
                    rows2.a(rowIndex, false, true, false).a(this.column, false, true).a(0, null, true);
                }
            } else {
                for (int rowIndex = makeArea.EndRow + 1; rowIndex <= this.area.EndRow; rowIndex++) {
                    Row row = rows2.a(rowIndex, false, true, false);
                    for (int columnIndex = this.column; columnIndex <= this.area.EndColumn; columnIndex++) {
                        row.a(columnIndex, false, true).a(0, null, true);
                    }
                }
            }
            // EndRow is lowered only on the shrink path, so the column loops below walk only the
            // rows that remain.
            this.area.EndRow = makeArea.EndRow;
        }
        if (this.area.EndColumn < makeArea.EndColumn) {
            RowCollection rows3 = evalContext.cells.getRows();
            // Exactly one new column is handled with a single call per row. Wider growth walks
            // each new column.
            if (this.area.EndColumn + 1 == makeArea.EndColumn) {
                for (int rowIndex = this.row; rowIndex <= this.area.EndRow; rowIndex++) {
                    rows3.a(rowIndex, false, true, false).a(makeArea.EndColumn, false, true).a(this.cellTokens, true, dynamic, null);
                }
            } else {
                for (int rowIndex = this.row; rowIndex <= this.area.EndRow; rowIndex++) {
                    Row row = rows3.a(rowIndex, false, true, false);
                    for (int columnIndex = this.area.EndColumn + 1; columnIndex <= makeArea.EndColumn; columnIndex++) {
                        row.a(columnIndex, false, true).a(this.cellTokens, true, dynamic, null);
                    }
                }
            }
        } else if (this.area.EndColumn > makeArea.EndColumn) {
            RowCollection rows4 = evalContext.cells.getRows();
            // Dropping exactly one column touches only the old end column. Otherwise every column
            // past the target end is walked.
            if (this.area.EndColumn == makeArea.EndColumn + 1) {
                for (int rowIndex = this.row; rowIndex <= this.area.EndRow; rowIndex++) {
                    rows4.a(rowIndex, false, true, false).a(this.area.EndColumn, false, true).a(0, null, true);
                }
            } else {
                for (int rowIndex = this.row; rowIndex <= this.area.EndRow; rowIndex++) {
                    Row row = rows4.a(rowIndex, false, true, false);
                    for (int columnIndex = makeArea.EndColumn + 1; columnIndex <= this.area.EndColumn; columnIndex++) {
                        row.a(columnIndex, false, true).a(0, null, true);
                    }
                }
            }
        }
        // Kind 1 records that the target area fit. Kind 2 records that it was replaced because
        // other content was in the way.
        setKind(fits != 0 ? 1 : 2);
        if (evalContext.calculation.arrayResults) {
            // In array mode the context is re-pointed at this anchor with the new area before the
            // values are written, because applyArrayResult and setValue read it.
            this.area = makeArea;
            evalContext.currentCell = this;
            evalContext.currentRow = this.row;
            evalContext.currentColumn = this.column;
            evalContext.resultArea = makeArea;
            ArrayRange arrayRange = (ArrayRange) obj;
            if (makeArea.c()) {
                setValue(arrayRange.getValue(0, 0), evalContext);
            } else {
                applyArrayResult(evalContext, arrayRange, true);
            }
        } else if (evalContext.calculation.trackResize && getEvalStatus() == 2 && (this.area.EndRow != makeArea.EndRow || this.area.EndColumn != makeArea.EndColumn)) {
            this.area = makeArea;
            setEvalState((byte) 0);
            if (evalContext.notifyListeners && evalContext.cells.b.c != null) {
                evalContext.cells.b.c.a(makeArea);
            }
        } else {
            this.area = makeArea;
        }
    }

    /**
     * Writes each covered cell's share of a pending array result. It counts down the pending total
     * and drops the calculation entry once it reaches zero.
     */
    private class SharedRangeVisitor implements CellVisitor {
        private final EvalContext context;
        private final PendingArrayResult pending;
        private final int rowCount;
        private final int columnCount;
        private final long key;
        private final CellValue cellValue = new CellValue();
        /**
         * Dependencies are registered only when tracking is on and the settings' dependencyMode is
         * non-zero.
         */
        private final boolean trackDependencies;

        SharedRangeVisitor(EvalContext evalContext, long key, PendingArrayResult pending) {
            this.context = evalContext;
            this.key = key;
            this.pending = pending;
            this.rowCount = pending.result.getRowCount();
            this.columnCount = pending.result.getColumnCount();
            this.trackDependencies = evalContext.calculation.trackDependencies && evalContext.calculation.settings.dependencyMode != 0;
        }

        @Override
        public boolean visit(RowCellIndex rowCellIndex, int index) {
            CellValue found = rowCellIndex.getCell(index, this.cellValue, 5);
            // A cell that is not a type-5 record is skipped without writing a value or changing
            // the count.
            if (found.valueType != 5) {
                return false;
            }
            CellRecord cellRecord = (CellRecord) found.value;
            if (this.trackDependencies) {
                this.context.calculation.registerDependency(this.context.sheetIndex, cellRecord);
            }
            // Offsets are measured from the context's current row and column, which evaluate and
            // resizeToResult set to the anchor.
            int rowOffset = rowCellIndex.getRow() - this.context.currentRow;
            FormulaToken formulaToken;
            // Cells outside the result get the n/a error unless the result is a single row or column.
            if (rowOffset >= this.rowCount) {
                if (this.rowCount != 1) {
                    formulaToken = ErrorValue.na;
                } else {
                    int columnOffset = found.styleIndex - this.context.currentColumn;
                    if (columnOffset >= this.columnCount) {
                        if (this.columnCount != 1) {
                            formulaToken = ErrorValue.na;
                        } else {
                            formulaToken = this.pending.result.getValue(0, 0);
                        }
                    } else {
                        formulaToken = this.pending.result.getValue(0, columnOffset);
                    }
                }
            } else {
                int columnOffset = found.styleIndex - this.context.currentColumn;
                if (columnOffset >= this.columnCount) {
                    if (this.columnCount != 1) {
                        formulaToken = ErrorValue.na;
                    } else {
                        formulaToken = this.pending.result.getValue(rowOffset, 0);
                    }
                } else {
                    formulaToken = this.pending.result.getValue(rowOffset, columnOffset);
                }
            }
            cellRecord.setValue(formulaToken, this.context);
            // The entry is removed when remaining reaches exactly zero. applyArrayResult removes
            // it as well after a complete visit.
            this.pending.remaining--;
            if (this.pending.remaining == 0) {
                this.context.calculation.removeEntry(Long.valueOf(this.key));
            }
            return true;
        }
    }
}
