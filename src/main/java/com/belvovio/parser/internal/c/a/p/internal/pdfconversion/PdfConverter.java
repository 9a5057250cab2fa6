/*
 * Dispatches a conversion request to Excel or HTML conversion by the runtime type of the options
 * object. It then loads each PDF document, saves it in the target format and returns an lk result
 * listing the produced files or streams. Excel conversion handles every input, pairing input k
 * with output k and fixing output file extensions first, while HTML conversion uses only input 0
 * and output 0. Every loaded document is disposed in a finally block, and the stream-mode HTML
 * path hands its output stream to HtmlConvertOptions through a static field before saving.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfconversion;

import com.belvovio.parser.internal.c.a.p.ExcelSaveOptions;
import com.belvovio.parser.internal.c.a.p.FlowConverter;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.internal.l89k.lb;
import com.belvovio.parser.internal.c.a.p.internal.l93t.ld;
import com.belvovio.parser.internal.c.a.p.internal.l93t.lf;
import com.belvovio.parser.internal.c.a.p.internal.l93t.lk;
import com.belvovio.parser.internal.c.a.p.internal.l93t.lt;
import com.belvovio.parser.internal.c.a.p.internal.l93t.lu;
import com.belvovio.parser.internal.c.a.p.internal.l93t.lv;
import com.belvovio.parser.internal.c.a.p.internal.l93v.lI;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l4p;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l4v;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l5f;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l6n;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.lh;

import java.util.List;

public class PdfConverter implements ld, l5f
{
    @Override
    public final lk lI(lu options)
    {
        // Checked before any type test, so a null options object fails with lh, carrying the
        // message and the parameter name.
        if (options == null)
        {
            throw new lh("Must not be null.", "options");
        }

        // check if conversion to excel requested
        if (lb.lI(options, ExcelConvertOptions.class) != null)
        {
            return convertToExcel(lb.lI(options, ExcelConvertOptions.class));
        }

        // check if conversion to html requested
        HtmlConvertOptions htmlConvertOptions = lb.lI(options, HtmlConvertOptions.class);

        if (htmlConvertOptions != null)
        {
            // Mode 2 (STREAM_WITH_EMBEDDED_RESOURCES) goes to convertToStream, and every other
            // mode goes to convertToFile.
            return (htmlConvertOptions.getMode() == HtmlConvertOptions.HtmlFormat.STREAM_WITH_EMBEDDED_RESOURCES) ? convertToStream(htmlConvertOptions) : convertToFile(htmlConvertOptions);
        }

        // Reached for any options object that is neither Excel nor HTML options.
        throw new l6n("Processing PdfConverter assumes an options object of IPluginOptions type.");
    }

    /**
     * Loads input 0, saves it as HTML to the path from output 0 with the configured save options,
     * and returns a result holding that path.
     */
    private lk convertToFile(HtmlConvertOptions cvtOpts)
    {
        lk renderingResult = new lk();
        com.belvovio.parser.internal.c.a.p.Document aspDocument = null;
        String htmlFilePath = l10l.lI;

        aspDocument = loadDocument(cvtOpts.getInputStream(0));
        if (aspDocument == null)
        {
            return renderingResult;
        }

        lt htmlOutputDataItem = (lt) cvtOpts.getOutputs().get_Item(0);

        // 0 is a file path item
        if (htmlOutputDataItem.lI() == 0)
        {
            // If output 0 is not a path item, htmlFilePath keeps its l10l.lI initial value, and
            // that value is both passed to save and reported in the result.
            htmlFilePath = lb.lI(htmlOutputDataItem, lf.class).lf();
        }

        try
        {
            aspDocument.save(htmlFilePath, cvtOpts.getHtmlOptions());
        }
        finally
        {
            // Runs even when save throws, in which case the document is still released and no
            // result entry is added.
            if (aspDocument != null)
            {
                aspDocument.dispose();
            }
        }

        renderingResult.lI().add(new lI(htmlFilePath));

        return renderingResult;
    }

    /**
     * Loads input 0 and saves it with the stream-mode options, whose saving strategy writes each
     * page's markup into HtmlConvertOptions.htmlStream, then returns a result wrapping output
     * stream 0.
     */
    private lk convertToStream(HtmlConvertOptions cvtOpts)
    {
        lk renderingResult = new lk();
        com.belvovio.parser.internal.c.a.p.Document aspDocument = null;
        Stream htmlStream = new l1j();

        aspDocument = loadDocument(cvtOpts.getInputStream(0));
        if (aspDocument == null)
        {
            return renderingResult;
        }

        String dummyFilePath = "fake_path_out.html";

        lt htmlItem = (lt) cvtOpts.getOutputs().get_Item(0);

        // 1 is a stream item; the page markup is written to it by the saving strategy
        if (htmlItem.lI() == 1)
        {
            // This must happen before the save below so the strategy writes into the caller's
            // stream; if output 0 is not a stream item, the field keeps whatever an earlier call
            // or the initializer left there.
            HtmlConvertOptions.htmlStream = lb.lI(htmlItem, lv.class).lj();
        }

        try
        {
            // The path argument is fixed, and the markup reaches the output through the strategy
            // installed by the format constructor.
            aspDocument.save(dummyFilePath, cvtOpts.getHtmlOptions());
        }
        finally
        {
            if (aspDocument != null)
            {
                aspDocument.dispose();
            }
        }

        // For a stream item, getOutputStream(0) returns the same stream that the strategy wrote
        // to, so the result carries the filled stream.
        renderingResult.lI().add(new com.belvovio.parser.internal.c.a.p.internal.l93v.lf(cvtOpts.getOutputStream(0)));

        return renderingResult;
    }

    private com.belvovio.parser.internal.c.a.p.Document loadDocument(Stream input)
    {
        com.belvovio.parser.internal.c.a.p.Document document = new com.belvovio.parser.internal.c.a.p.Document(input);
        // convertToExcel makes the same call, with 3, on each document before converting it.
        InternalHelper.lI(document, 3);
        return document;
    }

    /**
     * Maps an ExcelFormat value to an extension without a dot; for example CSV (2) gives "csv",
     * XML_SPREADSHEET_2003 gives "xls", and any unknown value falls through to "xlsx".
     */
    private String getFileExtension(int format)
    {
        String fileExtension = null;
        switch (format)
        {
            case ExcelConvertOptions.ExcelFormat.XML_SPREADSHEET_2003:
                fileExtension = "xls";
                break;
            case ExcelConvertOptions.ExcelFormat.CSV:
                fileExtension = "csv";
                break;
            case ExcelConvertOptions.ExcelFormat.XLSM:
                fileExtension = "xlsm";
                break;
            case ExcelConvertOptions.ExcelFormat.ODS:
                fileExtension = "ods";
                break;
            case ExcelConvertOptions.ExcelFormat.XLSX:
            default:
                fileExtension = "xlsx";
                break;
        }
        return fileExtension;
    }

    private lk convertToExcel(ExcelConvertOptions cvtOpts)
    {
        lk renderingResult = new lk();
        com.belvovio.parser.internal.c.a.p.Document aspDocument = null;

        ExcelSaveOptions excelSaveOptions = new ExcelSaveOptions();
        excelSaveOptions.setMinimizeTheNumberOfWorksheets(cvtOpts.getMinimizeWorksheets());
        excelSaveOptions.setInsertBlankColumnAtFirst(cvtOpts.getInsertBlankColumn());
        // The integer is looked up by name in the registered ExcelConvertOptions.ExcelFormat table
        // and parsed into ExcelSaveOptions.ExcelFormat, so the two enumerations are matched by
        // name and not by number; XLSX (1) is carried over as the name "XLSX".
        excelSaveOptions.setFormat((int) l4v.parse(lb.lI(ExcelSaveOptions.ExcelFormat.class), l4p.lI(ExcelConvertOptions.ExcelFormat.class, cvtOpts.getFormat())));

        Stream[] docInputStreams = new Stream[cvtOpts.getInputs().size()];
        for (int k = 0; k < cvtOpts.getInputs().size(); k++)
        {
            docInputStreams[k] = cvtOpts.getInputStream(k);
        }

        // get extension necessary by specified ExcelFormat
        String desiredExtension = getFileExtension(cvtOpts.getFormat());

        // append the extension to output paths that do not end with it
        for (int k = 0; k < cvtOpts.getInputs().size(); k++)
        {
            // This loop runs over the input count but reads outputs at the same index, so outputs
            // must have at least as many items as inputs.
            if (((lt) cvtOpts.getOutputs().get_Item(k)).lI() == 0)
            {
                lf f = (lf) cvtOpts.getOutputs().get_Item(k);

                // Compares the last characters of the path with the extension; for example
                // "report" with "xlsx" has the tail "port", which differs, so it becomes
                // "report.xlsx", while "report.xlsx" has the tail "xlsx" and is kept.
                if (!l10l.lb(l10l.lb(f.lf(), f.lf().length() - desiredExtension.length()), desiredExtension))
                {
                    String stringArray2[] = { f.lf(), ".", desiredExtension };
                    String fullPath = l10l.lI(stringArray2);
                    // The item is replaced in the options object's own output list, so the caller
                    // sees the extended path after conversion.
                    cvtOpts.getOutputs().set_Item(k, new lf(fullPath));
                }
            }
        }

        for (int k = 0; k < cvtOpts.getInputs().size(); k++)
        {
            lt iDataItem = (lt) cvtOpts.getInputs().get_Item(k);

            // get Aspose document
            aspDocument = null;
            // A path item (0) is opened by its path and a stream item (1) by its stream; any other
            // type leaves aspDocument null.
            switch (iDataItem.lI())
            {
                case 0:
                    lf f = lb.lI(iDataItem, lf.class);
                    aspDocument = new com.belvovio.parser.internal.c.a.p.Document(f.lf());
                    break;
                case 1:
                    lv streamItem = lb.lI(iDataItem, lv.class);
                    aspDocument = new com.belvovio.parser.internal.c.a.p.Document(streamItem.lj());
                    break;
                default:
                    break;
            }

            if (aspDocument == null)
            {
                // A skipped input adds nothing to the result, so result entries no longer line up
                // with inputs by index.
                continue;
            }

            try
            {
                InternalHelper.lI(aspDocument, 3);
                // Opened only after the document is loaded, so a skipped input never opens its
                // output.
                Stream documentStream = cvtOpts.getOutputStream(k);

                try
                {
                    FlowConverter.convert(aspDocument, documentStream.toOutputStream(), excelSaveOptions);

                    Object itemInstance = null;

                    // Path outputs are reported as a path entry and stream outputs as the stream
                    // itself; any other type adds a null entry.
                    switch (((lt) cvtOpts.getOutputs().get_Item(k)).lI())
                    {
                        case 0:
                            itemInstance = new lI(lb.lI(cvtOpts.getOutputs().get_Item(k), lf.class).lf());
                            break;
                        case 1:
                            itemInstance = new com.belvovio.parser.internal.c.a.p.internal.l93v.lf(documentStream);
                            break;
                        default:
                            break;
                    }

                    ((List) renderingResult.lI()).add(itemInstance);
                }
                finally
                {
                    if (documentStream != null && ((lt) cvtOpts.getOutputs().get_Item(k)).lI() != 1)
                    {
                        // The output stream is disposed after conversion, except a
                        // caller-supplied stream that is returned in the result.
                        documentStream.dispose();
                    }
                }
            }
            finally
            {
                if (aspDocument != null)
                {
                    aspDocument.dispose();
                }
            }
        }

        return renderingResult;
    }

    /**
     * Holds nothing to release, because each conversion method disposes its own documents and
     * output streams.
     */
    @Override
    public final void dispose()
    {
    }
}
