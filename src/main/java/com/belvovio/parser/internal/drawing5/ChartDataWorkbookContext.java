/*
 * Carries the state shared while a chart's data workbook is processed: the owning PackageContext,
 * the workbook, one MasterFormulaRegistry created with the context, and two counters that hand out
 * row and column numbers. Not-implemented warnings reach the workbook only through its cell value
 * cache's sink.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.NotImplementedWarning;
import com.belvovio.parser.internal.c.a.s.internal.opc.OpcPackage;
import com.belvovio.parser.internal.drawing5.internal.opc.PackageContext;
import com.belvovio.parser.internal.drawing5.internal.opc.PackageScope;

class ChartDataWorkbookContext extends PackageScope {
    private final ChartDataWorkbook workbook;

    private final MasterFormulaRegistry dataCache;

    /**
     * Starts at 0 and is only raised by nextRow, so the first row number handed out is 1.
     * columnCounter works the same way through nextColumn, independently of rows.
     */
    private int rowCounter;

    private int columnCounter;

    public ChartDataWorkbookContext(PackageContext context, ChartDataWorkbook workbook) {
        super(context);
        this.workbook = workbook;
        dataCache = new MasterFormulaRegistry();
    }

    public PackageContext getContext() {
        return (PackageContext) super.getPackage();
    }

    // Sends a warning only when the workbook has a warning sink attached.
    void addWarning(String source, int category) {
        // Checking the cache before its sink means a workbook without a cell value cache drops the
        // warning instead of failing.
        if (workbook.getCellValueCache() != null && workbook.getCellValueCache().getSink() != null) {
            new NotImplementedWarning(source, category).sendWarning(workbook.getCellValueCache().getSink());
        }
    }

    public int nextRow() {
        return ++rowCounter;
    }

    public int nextColumn() {
        return ++columnCounter;
    }

    final MasterFormulaRegistry getDataCache() {
        return dataCache;
    }

    /**
     * Returns the same object as getContext, so callers that see this only as a PackageScope still
     * reach the PackageContext.
     */
    @Override
    public OpcPackage getPackage() {
        return getContext();
    }
}
