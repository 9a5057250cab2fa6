/*
 * Renders a workbook's worksheets to image streams supplied through the caller's preview options.
 * The constructor fixes one set of image options for every page: format, resolution, optional
 * size, and whether each sheet renders as a single area. Without a page-render callback, each
 * sheet is laid out into its own print pages, numbered across the whole workbook. With a callback,
 * each sheet is split into chunks by fitting row heights and column widths into the paper size
 * less margins; the callback learns the chunk grid, and each chunk is set as the print area and
 * rendered as one page. Streams come from the options' create callback and are handed to the
 * release callback if one exists, otherwise closed.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.chart.layout.CellsHelper;
import com.belvovio.parser.internal.chart.layout.ImageOrPrintOptions;
import com.belvovio.parser.internal.chart.layout.SheetRender;
import com.belvovio.parser.internal.chart.layout.Workbook;
import com.belvovio.parser.internal.chart.layout.Worksheet;
import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.options.PageRenderInfo;
import com.belvovio.parser.options.PreviewFormats;
import com.belvovio.parser.options.PreviewOptions;

import java.io.OutputStream;

class SpreadsheetPreviewer extends PagePreviewer
{
    /**
     * Maps each supported preview format to the image-type code the renderer takes, and is filled
     * once in the static block.
     */
    private static Dictionary<PreviewFormats, Integer> formatImageTypes = new Dictionary<>();

    static
    {
        formatImageTypes.set_Item(PreviewFormats.Bmp, 7);
        formatImageTypes.set_Item(PreviewFormats.Png, 6);
        formatImageTypes.set_Item(PreviewFormats.Jpeg, 5);
    }

    private final Workbook workbook;
    /**
     * Shared by every SheetRender the previewer creates, so the settings made in the constructor
     * hold for all pages.
     */
    private final ImageOrPrintOptions imageOptions;

    public SpreadsheetPreviewer(PreviewOptions options, Workbook workbook)
    {
        super(options);
        this.workbook = workbook;

        this.imageOptions = new ImageOrPrintOptions();
        imageOptions.setImageType(getImageType());
        imageOptions.setHorizontalResolution(getOptions().getDpi());
        imageOptions.setVerticalResolution(getOptions().getDpi());

        // With a page-render callback each sheet renders as a single page covering only the set
        // area, which renderAreaPage relies on when it draws page 0.
        if (getOptions().getPreviewPageRender() != null)
        {
            imageOptions.setOnlyArea(true);
            imageOptions.setOnePagePerSheet(true);
        }
        else
        {
            imageOptions.setOnlyArea(false);
            imageOptions.setOnePagePerSheet(false);
        }

        // The desired size is applied only when the options pass isValidSize.
        if (this.isValidSize(options))
            imageOptions.setDesiredSize(options.getWidth(), options.getHeight());

        imageOptions.setImageType(formatImageTypes.get_Item(options.getPreviewFormat()));
    }

    @Override
    protected int getPageCount()
    {
        // Counts worksheets, and renderSheetsByPage iterates sheets by this count.
        return workbook.getWorksheets().getCount();
    }

    @Override
    public void generatePages()
    {
        // Whether the callback is present picks the mode, matching the area settings chosen in the
        // constructor.
        if (getOptions().getPreviewPageRender() == null)
            renderSheetsByPage();
        else
            renderByPrintArea();
    }

    @Override
    protected void writePage(int pageNum, OutputStream stream)
    {
    }

    private static double[] getColumnWidths(Worksheet sheet)
    {
        // One entry per column from 0 to the highest used column index, with widths in inches.
        double[] result = new double[sheet.getCells().getMaxColumn() + 1];

        for (int i = 0; i < result.length; i++)
            result[i] = sheet.getCells().getColumnWidthInch(i);

        return result;
    }

    private static double[] getRowHeights(Worksheet sheet)
    {
        // One entry per row from 0 to the highest used row index, with heights in inches.
        double[] result = new double[sheet.getCells().getMaxRow() + 1];

        for (int i = 0; i < result.length; i++)
            result[i] = sheet.getCells().getRowHeightInch(i);

        return result;
    }

    // Returns the start indices of the chunks that each fit into the given page size
    private static IGenericList<Integer> computeBreaks(double pageHeight, double[] rowHeights)
    {
        // The first chunk always starts at index 0.
        IGenericList<Integer> result = new List<>();
        result.addItem(0);

        double currentHeight = 0;

        for (int i = 0; i < rowHeights.length; i++)
        {
            double rowHeight = rowHeights[i];

            // A new chunk starts at the item that would overflow, and that item opens the new
            // chunk's running total; with page height 10 and heights 4, 4, 4, 4 the result is 0,
            // 2.
            if (currentHeight + rowHeight > pageHeight)
            {
                result.addItem(i);
                currentHeight = 0;
            }

            currentHeight += rowHeight;
        }

        return result;
    }

    private void renderSheetsByPage()
    {
        final int sheetCount = getPageCount();
        int page = 0;

        // Sheet numbers are 1-based, and page numbering carries over from sheet to sheet through
        // the returned value.
        for (int i = 1; i <= sheetCount; i++)
        {
            page = renderSheet(page, i);
        }
    }

    private int renderSheet(int currentPage, int sheetNumber)
    {
        int page = currentPage;

        try
        {
            OutputStream stream = null;

            SheetRender sheetRender = new SheetRender(workbook.getWorksheets().get(sheetNumber - 1), imageOptions);

            for (int i = 0; i < sheetRender.getPageCount(); i++)
            {
                try
                {
                    // The page number is incremented before the filter check, so skipped pages
                    // still use up their number and numbers stay the same whatever subset is
                    // requested.
                    page++;
                    if (getOptions().getPageNumbers() != null && Array.indexOf(Array.boxing(getOptions().getPageNumbers()), page) == -1)
                        continue;

                    // The stream comes from the caller and is keyed by the 1-based page number.
                    stream = getOptions().getCreatePageStream().createPageStream(page);
                    sheetRender.toImage(i, stream);

                    if (getOptions().getReleasePageStream() != null)
                        getOptions().getReleasePageStream().releasePageStream(page, stream);
                }
                finally
                {
                    // Without a release callback the previewer owns the stream and closes it, even
                    // when rendering throws.
                    if (getOptions().getReleasePageStream() == null && stream != null)
                        stream.close();
                }
            }

            return page;
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    private void renderByPrintArea()
    {
        int page = 0;

        for (Worksheet sheet : (Iterable<Worksheet>) workbook.getWorksheets())
        {
            // Here the page-number filter is matched against 1-based sheet numbers, not rendered
            // pages.
            if (getOptions().getPageNumbers() != null && Array.indexOf(Array.boxing(getOptions().getPageNumbers()), sheet.getIndex() + 1) < 0)
                continue;

            // The usable area is paper size minus margins, in inches, to match the inch widths and
            // heights it is compared with.
            double pageHeightInch = sheet.getPageSetup().getPaperHeight() - sheet.getPageSetup().getTopMarginInch() - sheet.getPageSetup().getBottomMarginInch();
            double pageWidthInch = sheet.getPageSetup().getPaperWidth() - sheet.getPageSetup().getLeftMarginInch() - sheet.getPageSetup().getRightMarginInch();

            double[] columnWidths = getColumnWidths(sheet);
            IGenericList<Integer> rowBreaks = computeBreaks(pageHeightInch, getRowHeights(sheet));
            IGenericList<Integer> colBreaks = computeBreaks(pageWidthInch, columnWidths);

            if (getOptions().getPreviewPageRender() != null)
            {
                // The callback receives the sheet number and the counts of row and column chunks
                // before any chunk renders.
                PageRenderInfo pageInfo = new PageRenderInfo(sheet.getIndex() + 1, rowBreaks.size(), colBreaks.size());
                getOptions().getPreviewPageRender().previewPageRender(pageInfo);
            }

            page = renderArea(sheet, rowBreaks, colBreaks, page);
        }
    }

    private int renderArea(Worksheet sheet, IGenericList<Integer> rowBreaks, IGenericList<Integer> colBreaks, int currentPage)
    {
        // Chunk page numbers are 1-based and continue from one sheet to the next, as in
        // renderSheetsByPage.
        int page = currentPage;

        for (int rowIndex = 0; rowIndex < rowBreaks.size(); rowIndex++)
        {
            int firstRow = rowBreaks.get_Item(rowIndex);
            // A chunk ends one row before the next break, and the last chunk runs to the last row
            // holding data.
            int lastRow = rowIndex + 1 < rowBreaks.size() ? rowBreaks.get_Item(rowIndex + 1) - 1 : sheet.getCells().getMaxDataRow();

            for (int colIndex = 0; colIndex < colBreaks.size(); colIndex++)
            {
                int firstCol = colBreaks.get_Item(colIndex);
                // Columns follow the same rule, with the last chunk ending at the last column
                // holding data.
                int lastCol = colIndex + 1 < colBreaks.size() ? colBreaks.get_Item(colIndex + 1) - 1 : sheet.getCells().getMaxDataColumn();

                String firstCellName = CellsHelper.cellIndexToName(firstRow, firstCol);
                String lastCellName = CellsHelper.cellIndexToName(lastRow, lastCol);

                // Pages go row chunk by row chunk, each across all column chunks; with row breaks
                // 0, 2 and column break 0 there are two pages, rows 0 to 1 and then rows 2 to the
                // last data row. The sheet keeps the last range set here as its print area.
                sheet.getPageSetup().setPrintArea(StringExtensions.format("{0}:{1}", firstCellName, lastCellName));

                page++;
                renderAreaPage(sheet, page);
            }
        }

        return page;
    }

    private void renderAreaPage(Worksheet sheet, int page)
    {
        try
        {
            // A fresh renderer for each chunk picks up the print area just set on the sheet.
            SheetRender sheetRender = new SheetRender(sheet, imageOptions);

            OutputStream stream = getOptions().getCreatePageStream().createPageStream(page);

            try
            {
                // Only page 0 is drawn, because one-page-per-sheet mode is on whenever this path
                // runs.
                sheetRender.toImage(0, stream);
            }
            finally
            {
                // The stream is either closed here or handed to the release callback, never both.
                if (getOptions().getReleasePageStream() == null)
                    stream.close();
                else
                    getOptions().getReleasePageStream().releasePageStream(page, stream);
            }
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    private int getImageType()
    {
        // Formats other than Bmp and Jpeg fall back to the code the table gives Png.
        if (getOptions().getPreviewFormat() == PreviewFormats.Bmp)
        {
            return 7;
        }
        else if (getOptions().getPreviewFormat() == PreviewFormats.Jpeg)
        {
            return 5;
        }
        else
        {
            return 6;
        }
    }
}
