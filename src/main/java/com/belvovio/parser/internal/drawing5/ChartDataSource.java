/*
 * Declares what a chart data source must support: clearing itself, exposing its workbook, series
 * and category counts, value and category ranges held as memory streams, and the series name and
 * index. It also adds cells and loads from a table stream, given a list of names, a blob manager
 * and an interruption token.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.blob.temp.BlobManager;

interface ChartDataSource {
    void clear();

    IChartDataWorkbook getWorkbook();

    int getSeriesCount();

    int getCategoryCount();

    void setSeriesCount(int count);

    MemoryStream2 getValueRange();

    void setValueRange(MemoryStream2 range);

    String getSeriesName();

    void setSeriesName(String name, boolean refresh);

    int getSeriesIndex();

    void addCell(IChartDataCell cell);

    MemoryStream2 getCategoryRange();

    void setCategoryRange(MemoryStream2 range);

    boolean loadFromTable(SeekableStream stream, List<String> names, BlobManager blobs, InterruptionToken token);
}
