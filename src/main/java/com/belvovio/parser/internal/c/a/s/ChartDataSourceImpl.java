package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidDataException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.blob.temp.BlobManager;
import com.belvovio.parser.internal.blob.temp.StreamUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.imaging.io.CffValueFactory;
import com.belvovio.parser.internal.imaging.io.FileInfoSource;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class ChartDataSourceImpl implements ChartDataSource {
    private final Chart chart;
    /**
     * Parsed workbook, assigned by clear(), loadFromTable and setValueRange; getValueRange writes
     * it out once state is 2.
     */
    private ChartDataWorkbook workbook;
    /**
     * Raw workbook bytes waiting to be applied; clear() consumes them and then sets this field
     * back to null.
     */
    private MemoryStream2 workbookStream;
    // 0 = not loaded, 1 = loading, 2 = loaded
    private int state;
    /**
     * Stored by setSeriesCount and returned by getCategoryCount whenever state is not 2.
     */
    private int pendingValue;
    /**
     * Copied onto every ChartDataWorkbook this class creates.
     */
    private String externalWorkbookPath;

    ChartDataSourceImpl(Chart chart) {
        this.chart = chart;
        // Starts unloaded, so the first clear() either applies stored bytes or builds a workbook.
        setState(0);
    }

    @Override
    public final String getSeriesName() {
        if (this.chart == null)
            return null;
        if (this.chart.getDataSourceInfo() == null)
            return null;
        // Only a chart whose source type is 1 reports its workbook path; embedded charts give
        // null.
        return getSeriesIndex() == 1 ? this.chart.getDataSourceInfo().getWorkbookPath() : null;
    }

    public final String getExternalWorkbookPath() {
        return this.externalWorkbookPath;
    }

    public final void setExternalWorkbookPath(String value) {
        this.externalWorkbookPath = value;
    }

    @Override
    public final IChartDataWorkbook getWorkbook() {
        // Calls clear() first, so the first access does the load and can throw if an external
        // workbook cannot be fetched.
        clear();
        return workbook;
    }

    // 1 when the chart uses an external workbook
    @Override
    public final int getSeriesIndex() {
        // A missing chart or missing source info counts as embedded (0).
        if (this.chart == null)
            return 0;
        if (this.chart.getDataSourceInfo() == null)
            return 0;
        return this.chart.getDataSourceInfo().getSourceType() == 1 ? 1 : 0;
    }

    @Override
    public final int getSeriesCount() {
        // Returns the load state (0, 1 or 2); callers compare it with 2 to learn whether the
        // workbook is parsed.
        return state;
    }

    private void setState(int state) {
        this.state = state;
    }

    @Override
    public final MemoryStream2 getCategoryRange() {
        return workbookStream;
    }

    @Override
    public final void setCategoryRange(MemoryStream2 value) {
        workbookStream = value;
    }

    @Override
    public final MemoryStream2 getValueRange() {
        MemoryStream2 range = new MemoryStream2();
        // Prefers the parsed workbook once loaded; otherwise an external chart fetches its file
        // again, and an embedded chart copies its pending raw bytes.
        if (getSeriesCount() == 2) {
            workbook.writeTo(range);
        } else if (getSeriesIndex() == 1) {
            MemoryStream2 externalWorkbook = loadExternalWorkbook(getSeriesName());
            if (externalWorkbook == null)
                throw new NotImplementedException("External workbook is not available or can't be loaded.");
            copyStream(externalWorkbook, range);
        } else {
            copyStream(workbookStream, range);
        }
        // copyStream already rewinds its output, but workbook.writeTo does not, so the stream is
        // rewound here for every branch.
        range.setPosition(0L);
        return range;
    }

    @Override
    public final int getCategoryCount() {
        // Before loading, the value stored by setSeriesCount is returned instead of the workbook's
        // count.
        return getSeriesCount() == 2 ? ((ChartDataWorkbook) getWorkbook()).getCategoryCount() : pendingValue;
    }

    @Override
    public final void setValueRange(MemoryStream2 value) {
        // A null stream is ignored and leaves all state unchanged.
        if (value == null)
            return;
        // When already loaded, the workbook is rebuilt from the new bytes at once; otherwise the
        // bytes are copied into a fresh stream and clear() is run.
        if (getSeriesCount() == 2) {
            // Each attempt runs under its own token, so WorkbookLoadTracker pairs begin with
            // either complete or abort; on failure abort runs and the same exception is rethrown.
            Guid tempToken = Guid.newGuid().copy();
            try {
                WorkbookLoadTracker.begin(tempToken.copy());
                workbook = new ChartDataWorkbook(chart.getChartData(), value,
                        BlobManager.DEFAULT, InterruptionToken.getNone());
                workbook.setExternalWorkbookPath(getExternalWorkbookPath());
                WorkbookLoadTracker.complete(tempToken.copy(), value);
            } catch (RuntimeException rt) {
                WorkbookLoadTracker.abort(tempToken.copy());
                throw rt;
            }
        } else {
            this.workbookStream = new MemoryStream2();
            // copyStream rewinds value first, so the whole stream is copied whatever its current
            // position.
            copyStream(value, this.workbookStream);
            clear();
        }
    }

    @Override
    public final void setSeriesCount(int value) {
        // Only meaningful before loading, because getCategoryCount ignores pendingValue in state
        // 2.
        Debug.assertTrue(getSeriesCount() != 2);
        pendingValue = value;
    }

    @Override
    public final void setSeriesName(String value, boolean useValuesFromCache) {
        // Switches the chart to an external workbook: the path is stored, state is reset so the
        // next clear() fetches it, and source type 1 makes getSeriesIndex return 1.
        chart.getDataSourceInfo().setWorkbookPath(value);
        setState(0);
        chart.getDataSourceInfo().setSourceType((byte) 1);
        // With cached values, the bytes are fetched and applied now and state goes straight to 2,
        // so a later clear() does not fetch them again.
        if (useValuesFromCache) {
            workbookStream = loadExternalWorkbook(getSeriesName());
            ChartWorkbookLoader.applyChartDataSource(chart, getCategoryRange());
            setState(2);
            ChartDataUpdater.update(chart.getChartData());
        }
    }

    @Override
    public final boolean loadFromTable(SeekableStream stream, List<String> sharedStrings, BlobManager blobManager, InterruptionToken interruptionToken) {
        try {
            // Returns true only when a stream is given, parses, and contains every shared string;
            // e.g. with strings A and B and only A present, the loop stops at B and an empty
            // workbook replaces the parsed one.
            boolean loaded = false;
            if (stream != null) {
                workbook = new ChartDataWorkbook(chart.getChartData(), stream, blobManager, interruptionToken);
                workbook.setExternalWorkbookPath(getExternalWorkbookPath());
                loaded = true;
                {
                    Iterator<String> iterator = sharedStrings.iterator();
                    try {
                        while (iterator.hasNext()) {
                            String sst = iterator.next();
                            if (!workbook.contains(sst)) {
                                loaded = false;
                                break;
                            }
                        }
                    } finally {
                        // The iterator is disposed only if it implements IDisposable, and this
                        // runs even when contains throws.
                        if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                }
            }
            if (!loaded || stream == null) {
                workbook = new ChartDataWorkbook(chart.getChartData());
                workbook.setExternalWorkbookPath(getExternalWorkbookPath());
                loaded = false;
            }
            return loaded;
        } catch (RuntimeException e) {
            // Any runtime failure, including iterating a null sharedStrings, is swallowed, and the
            // chart still gets an empty workbook.
            MiscUtils.ignoreException(e);
            workbook = new ChartDataWorkbook(chart.getChartData());
            workbook.setExternalWorkbookPath(getExternalWorkbookPath());
            return false;
        }
    }

    @Override
    public final void addCell(IChartDataCell cell) {
        // Only embedded charts check who owns the cell; external charts accept any cell without a
        // check.
        if (getSeriesIndex() != 0)
            return;
        ChartDataCell dataCell = ObjectCasts.castTo(cell, ChartDataCell.class);
        if (cell == null)
            return;
        // getWorkbook may trigger loading, and the cell must belong to that exact workbook
        // instance, compared by reference.
        if (dataCell.getOwnerWorkbook() != getWorkbook())
            throw new InvalidOperationException("Wrong workbook has been used. Chart uses another workbook as a data source.");
    }

    @Override
    public final void clear() {
        // Does the on-demand load: an embedded chart loads when state is 0 and bytes are waiting,
        // or builds a workbook if it has none; an external chart loads only in state 0.
        switch (getSeriesIndex()) {
            case 0:
                // Embedded bytes are applied to the chart data and then dropped, with state held
                // at 1 while this runs.
                if (getSeriesCount() == 0 && getCategoryRange() != null) {
                    setState(1);
                    ChartWorkbookLoader.applyChartDataSource(chart, getCategoryRange());
                    workbookStream = null;
                    ChartDataUpdater.update(chart.getChartData());
                    setState(2);
                    Debug.writeLine("CHART: Embedded workbook has been loaded");
                } else if (workbook == null) {
                    setState(1);
                    workbook = new ChartDataWorkbook(chart.getChartData());
                    workbook.setExternalWorkbookPath(getExternalWorkbookPath());
                    setState(2);
                    Debug.writeLine("CHART: Workbook has been created");
                }
                break;
            case 1:
                if (getSeriesCount() == 0) {
                    Presentation pres = (Presentation) chart.getPresentation();
                    setState(1);
                    try {
                        workbookStream = loadExternalWorkbook(getSeriesName());
                    } catch (RuntimeException e) {
                        // Restoring state 0 after a failed fetch lets a later call try again.
                        setState(0);
                        throw e;
                    }
                    if (workbookStream == null) {
                        // If the workbook is missing and the recover-from-cache load option is
                        // set, a workbook is rebuilt from the chart's cached series values and the
                        // chart becomes embedded (source type 0); otherwise state returns to 0 and
                        // the call fails.
                        if (pres.getLoadOptions().getSpreadsheetOptions().getRecoverWorkbookFromChartCache()) {
                            workbook = new ChartDataWorkbook(chart.getChartData());
                            workbook.setExternalWorkbookPath(getExternalWorkbookPath());
                            ChartWorkbookLoader.fillSeriesCells(workbook, chart.getChartData());
                            ChartDataUpdater.update(chart.getChartData());
                            chart.getDataSourceInfo().setSourceType((byte) 0);
                            setState(2);
                            Debug.writeLine("CHART: External workbook has been recovered and loaded");
                        } else {
                            setState(0);
                            throw new InvalidOperationException("Chart uses external workbook. External workbook is not available or can't be loaded.");
                        }
                    }
                    // The fetched bytes are applied to the chart, its data is refreshed, and the
                    // stream is released.
                    ChartWorkbookLoader.applyChartDataSource(chart, getCategoryRange());
                    ChartDataUpdater.update(chart.getChartData());
                    workbookStream = null;
                    setState(2);
                    Debug.writeLine("CHART: External workbook has been loaded");
                }
                break;
        }
    }

    private void copyStream(SeekableStream input, SeekableStream output) {
        // Copies from the start of input in 4096-byte chunks until read returns 0 or less; 10000
        // bytes go as 4096, 4096 and 1808.
        input.setPosition(0L);
        byte[] buffer = new byte[4096];
        int read = 0;
        while ((read = input.read(buffer, 0, buffer.length)) > 0)
            output.write(buffer, 0, read);
        output.setPosition(0L);
    }

    private MemoryStream2 loadExternalWorkbook(String path) {
        // Returns the workbook bytes, or null when there are none. The callback's result picks the
        // source: 2 uses bytes the callback supplied, 0 (also used without a callback) reads the
        // path itself, 1 gives null, and any other result throws.
        path = UriHelper.normalizeUrl(path);
        if (StringHelper.isNullOrEmpty(path))
            throw new InvalidDataException("External workbook path is empty");
        ResourceLoadingArgs2 args = new ResourceLoadingArgs2(path);
        LoadOptions options = ObjectCasts.castTo(chart.getPresentation(), Presentation.class).getLoadOptions();
        int result = (options != null && options.getResourceLoadingCallback() != null) ? options.getResourceLoadingCallback().resourceLoading(args) : 0;
        switch (result) {
            case 2:
                try {
                    // Missing or empty supplied data counts as not found; the stored path is
                    // replaced by the normalised one only when they differ.
                    if (args.getData() == null || args.getData().length <= 0)
                        return null;
                    if (!StringHelper.areEqual(chart.getDataSourceInfo().getWorkbookPath(), path))
                        chart.getDataSourceInfo().setWorkbookPath(path);
                    return new MemoryStream2(args.getData());
                } catch (RuntimeException ex) {
                    throw new InvalidOperationException("Chart uses external workbook. External workbook is not available or can't be loaded.");
                }
            case 0:
                if (StringHelper.startsWith(path, "file:///")) {
                    FileInfoSource filePath = new FileInfoSource(path.length() > 9 && path.charAt(9) == ':' ? path.substring(8) : path.substring(7));
                    if (!filePath.exists())
                        return null;
                    // Only .xlsx and .xls are accepted, compared in lower case; an existing file
                    // of any other type throws.
                    if (!StringHelper.endsWith(StringHelper.toLower(path), ".xlsx") && !StringHelper.endsWith(StringHelper.toLower(path), ".xls")) {
                        throw new NotImplementedException("Workbook format is not supported");
                    }
                    byte[] data = CffValueFactory.readAllBytes(filePath.getFullName());
                    if (!StringHelper.areEqual(chart.getDataSourceInfo().getWorkbookPath(), path))
                        chart.getDataSourceInfo().setWorkbookPath(path);
                    return new MemoryStream2(data);
                } else if (StringHelper.indexOf(path, ':') > 1) {
                    try {
                        com.belvovio.parser.internal.c.a.s.internal.packaging.PackageSource ppc = com.belvovio.parser.internal.c.a.s.internal.packaging.PackageSource.open(path);
                        {
                            com.belvovio.parser.internal.c.a.s.internal.packaging.PackageEntry pkg = ppc.getEntry();
                            try {
                                SeekableStream stream = pkg.openStream();
                                try {
                                    byte[] content = StreamUtils.readAllBytes(stream);
                                    return new MemoryStream2(content);
                                } finally {
                                    if (stream != null)
                                        stream.dispose();
                                }
                            } finally {
                                if (pkg != null)
                                    pkg.dispose();
                            }
                        }
                    } catch (RuntimeException e) {
                        // Package failures are rethrown as InvalidOperationException with the
                        // original exception's text appended.
                        throw new InvalidOperationException("Error occurred during loading workbook: " + e);
                    }
                } else {
                    return null;
                }
            // Every branch of case 0 returns or throws, so this is reached only for result 1,
            // which gives null just as a missing file does.
            case 1:
                return null;
            default:
                throw new NotImplementedException("External workbook is not available or can't be loaded.");
        }
    }
}
