/*
 * Reads and writes the styles part of a chart's data workbook. Reading scans for each styleSheet
 * element, rebuilds the workbook's entry list and series collection from its number formats and
 * cell formats, and stores the nine remaining style parts in the workbook's style set. Writing
 * rebuilds a style sheet from the same fields using the same pairing, so a part renamed or moved
 * in one method must be changed in the other.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.CellFormatCollection;
import com.belvovio.parser.internal.c.a.s.internal.markup.CellStyleList;
import com.belvovio.parser.internal.c.a.s.internal.markup.SpreadsheetStyles;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

class StyleSheetSerializer extends XmlPartSerializer {
    final void readStyleSheet(ChartDataWorkbook workbook) {
        openReader(new String[0]);
        // Every styleSheet element found replaces the entry list and series collection, so only
        // the last one survives.
        while (getReader().read()) {
            // node type 1 is an element
            if ((getReader().getNodeType() == 1) && ("styleSheet".equals(getReader().getLocalName()))) {
                SpreadsheetStyles styles = new SpreadsheetStyles(getReader());
                workbook.entryList = new EntryList(workbook);
                EntryListConverter.appendEntries(workbook.entryList, styles.getNumberFormats());
                workbook.seriesCollection = new ChartDataSeriesCollection(workbook);
                SeriesCollectionConverter.load(workbook.seriesCollection, styles.getCellXfs());
                ThemeStyleSet ts = workbook.getStyleSet();
                ts.setEffectStyle(styles.getBorders());
                ts.setGradientStyle(styles.getCellStyleXfs());
                ts.setSceneStyle(styles.getCellStyles());
                ts.setFontStyle(styles.getColors());
                ts.setShapeStyle(styles.getDxfs());
                ts.setLineStyle(styles.getFills());
                ts.setFillStyle(styles.getFonts());
                ts.setAccentStyle(styles.getTableStyles());
                ts.setColorStyle(styles.getExtensionList());
                // An empty cell-format list gets one default series, plus a one-entry cell style
                // list when none was read, so the workbook always has at least one series
                // afterward.
                if (workbook.seriesCollection.getCount() == 0) {
                    workbook.seriesCollection.addItem(new ChartDataSeries());
                    if (ts.getGradientStyle() == null) {
                        CellStyleList styleList = new CellStyleList();
                        styleList.addCellStyle();
                        styleList.setCount(1L);
                        ts.setGradientStyle(styleList);
                    }
                }
            }
        }
        closeReader();
    }

    /**
     * Relies on entryList and seriesCollection being set, as readStyleSheet does; a workbook that
     * was never read would fail here.
     */
    final void writeStyleSheet(ChartDataWorkbook workbook) {
        openWriter();
        SpreadsheetStyles styles = new SpreadsheetStyles();
        // Number formats are written only when entries exist, so an empty list writes no
        // number-format element.
        if (workbook.entryList.getCount() > 0) {
            EntryListConverter.fillEntries(workbook.entryList, styles.addNumberFormats());
        }
        if (workbook.seriesCollection.getCount() > 0) {
            // Cell formats need a cell style list beside them, so an empty one is created if
            // missing.
            if (workbook.getStyleSet().getGradientStyle() == null) {
                workbook.getStyleSet().setGradientStyle(new CellStyleList());
            }
            CellFormatCollection formats = styles.addCellXfs();
            SeriesCollectionConverter.save(workbook.seriesCollection, formats);
        }
        ThemeStyleSet ts = workbook.getStyleSet();
        styles.setBorders(ts.getEffectStyle());
        styles.setCellStyleXfs(ts.getGradientStyle());
        styles.setCellStyles(ts.getSceneStyle());
        styles.setColors(ts.getFontStyle());
        styles.setDxfs(ts.getShapeStyle());
        styles.setFills(ts.getLineStyle());
        styles.setFonts(ts.getFillStyle());
        styles.setTableStyles(ts.getAccentStyle());
        styles.setExtensionList(ts.getColorStyle());
        // The root name matches the element readStyleSheet searches for.
        styles.writeTo(null, getWriter(), "styleSheet");
        closeWriter();
    }

    public StyleSheetSerializer(RelatedPart relatedPart, WarningSink warningSink) {
        super(relatedPart, warningSink);
    }

    public StyleSheetSerializer(RelatedPart relatedPart, WriteContext writeContext) {
        super(relatedPart, writeContext);
    }
}
