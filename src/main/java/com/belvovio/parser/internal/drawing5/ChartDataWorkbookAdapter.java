/*
 * Exposes a chart data workbook through the ChartDataProvider interface. Reads such as calculation
 * state, sheet name and worksheet lookup go straight to the wrapped workbook, while the source and
 * sink objects are built once in the constructor.
 */
package com.belvovio.parser.internal.drawing5;

class ChartDataWorkbookAdapter implements ChartDataProvider {
    private ChartDataWorkbook editable;
    private final ChartDataSource dataSource;
    private final ChartDataSink dataSink;
    @Override
    public final boolean isCalculating() {
        return this.editable.getCalculating();
    }
    public final String getSheetName() {
        return this.editable.getDataSourceName();
    }
    @Override
    public final ChartDataSource getDataSource() {
        return this.dataSource;
    }
    @Override
    public final ChartDataSink getDataSink() {
        return this.dataSink;
    }
    public ChartDataWorkbookAdapter(ChartDataWorkbook workbook) {
        this.editable = workbook;
        this.dataSource = new WorkbookDataSource(workbook);
        // The change registry is handed this adapter, not the workbook.
        this.dataSink = new ChangeRegistry(this);
    }
    @Override
    public final Worksheet2 getWorksheet(String sheetName) {
        Worksheet2 worksheet = ((ChartDataWorksheetCollection)this.editable.getWorksheets()).findWorksheet(sheetName).getInternalWorksheet();
        return worksheet;
    }

}
