/*
 * Holds shared state for a chart data workbook: the workbook, blob manager, interruption token, a
 * MasterFormulaRegistry and several lookup tables keyed by related part, string or long id. The
 * constructor creates every table and the registry up front, and the fields are final, so
 * getWorksheets and getRegistry never return null. addWarning sends messages to the sink
 * configured in the workbook's options.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.blob.temp.BlobManager;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.NotImplementedWarning;
import com.belvovio.parser.internal.c.a.s.internal.opc.OpcPackageBase;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

class WorksheetRegistry extends OpcPackageBase
{
    private ChartDataWorkbook workbook;
    private int counter = 0;
    private final Dictionary<RelatedPart, IPPImage> images;
    private final Dictionary<RelatedPart, IAudio> audios;
    private final Dictionary<RelatedPart, IVideo> videos;
    private final Dictionary<RelatedPart, ITheme> themes;
    private final Dictionary<String, List<IHyperlink>> hyperlinks;

    private final Dictionary<Long, ICommentAuthor> commentAuthors;

    private final Dictionary<String, IChartDataWorksheet> worksheets;

    private final List<IShape> shapes = new List<IShape>();

    /**
     * Two levels of SortedList: each String key maps to an inner SortedList from String to
     * RelatedPart, and both levels are ordered by their keys.
     */
    private final SortedList<String, SortedList<String, RelatedPart>> relatedParts;
    private final BlobManager blobManager;
    private final MasterFormulaRegistry registry;
    private final InterruptionToken interruptionToken;

    /**
     * wb is cast to ChartDataWorkbook without a check, so any other implementation throws
     * ClassCastException here.
     */
    public WorksheetRegistry(IChartDataWorkbook wb, BlobManager manager, InterruptionToken interruptionToken)
    {
        blobManager = manager;
        this.interruptionToken = interruptionToken;
        workbook = (ChartDataWorkbook) wb;

        images = new Dictionary<RelatedPart, IPPImage>();
        audios = new Dictionary<RelatedPart, IAudio>();
        videos = new Dictionary<RelatedPart, IVideo>();
        themes = new Dictionary<RelatedPart, ITheme>();
        hyperlinks = new Dictionary<String, List<IHyperlink>>();
        commentAuthors = new Dictionary<Long, ICommentAuthor>();

        worksheets = new Dictionary<String, IChartDataWorksheet>();
        relatedParts = new SortedList<String, SortedList<String, RelatedPart>>();

        registry = new MasterFormulaRegistry();
    }

    final Dictionary<String, IChartDataWorksheet> getWorksheets()
    {
        return worksheets;
    }

    final ChartDataWorkbook getWorkbook()
    {
        return workbook;
    }

    final BlobManager getBlobManager()
    {
        return blobManager;
    }

    final MasterFormulaRegistry getRegistry()
    {
        return registry;
    }

    final InterruptionToken getInterruptionToken()
    {
        return interruptionToken;
    }

    /**
     * The message is sent only when both the options and their warning sink are non-null;
     * otherwise it is dropped without an exception. The recoverability value is passed through
     * unchanged.
     */
    final void addWarning(String message, int recoverability)
    {
        if ((getWorkbook().getOptions() != null) && (getWorkbook().getOptions().getWarningSink() != null))
        {
            new NotImplementedWarning(message, recoverability).sendWarning(getWorkbook().getOptions().getWarningSink());
        }
    }
}
