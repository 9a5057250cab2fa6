/*
 * Extracts text from an EPUB container through a replaceable document formatter, plus highlights
 * around given positions. Full-text and line-by-line extraction take lines from the base class's
 * prepareLine. Each item is rendered by a WordsFormattedTextExtractor that shares this formatter
 * and starts from the running extractedLength. Without a license a formatted trailer is appended
 * once and highlight options are capped, and changing the formatter resets the extraction state so
 * output from two formatters is not mixed.
 */
package com.belvovio.parser.legacy;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class EpubFormattedTextExtractor extends EpubTextExtractorBase implements IHighlightExtractor, ITextExtractorWithFormatter
{
    /**
     * Created lazily by getDocumentFormatter, so it is never null when read through the getter.
     */
    private DocumentFormatter documentFormatter;

    /**
     * Keeps line-by-line extraction from returning the unlicensed trailer more than once.
     */
    private boolean trailerAppended;

    /**
     * Running text length of the items extracted so far, passed as the starting offset to the next
     * item's extractor; reset clears it.
     */
    private int extractedLength;

    public EpubFormattedTextExtractor(String filename)
    {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.d.nL(filename));
    }
    
    EpubFormattedTextExtractor(com.belvovio.parser.internal.c.a.ms.System.IO.m stream)
    {
        super(stream);
        
        // Highlight extraction gets the same limit as ExtractAll.
        getPerformanceMonitor().setLimit("ExtractHighlights", getPerformanceMonitor().getLimit("ExtractAll"));
        
        this.trailerAppended = false;
    }

    public EpubFormattedTextExtractor(InputStream stream)
    {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream));
    }

    @Override
    public DocumentFormatter getDocumentFormatter()
    {
        if (this.documentFormatter == null)
            this.documentFormatter = new PlainDocumentFormatter();

        return this.documentFormatter;
    }

    @Override
    public void setDocumentFormatter(DocumentFormatter value)
    {
        // A null value restores the plain formatter, and the reset makes the next extraction start
        // over with the new one.
        this.documentFormatter = value != null ? value : new PlainDocumentFormatter();
        reset();
    }

    private TextFormatter createTextFormatter()
    {
        return getDocumentFormatter().createTextFormatter();
    }

    /**
     * Each option yields at most one entry and empty highlights are dropped, so the list can be
     * shorter than options; the license state is read once for the whole call.
     */
    @Override
    public List<String> extractHighlights(HighlightOptions ... options)
    {
        this.getPerformanceMonitor().registerCall("ExtractHighlights", 1);
        boolean isLicensed = LicenseHelper.isLicensed();
        final List<String> result = new ArrayList<String>();
        for (final HighlightOptions option : options)
        {
            final String highlight = extractHighlight(option, isLicensed);
            if (!com.belvovio.parser.internal.c.a.ms.System.V.isNullOrEmpty(highlight))
                result.add(highlight);
        }

        return result;
    }

    @Override
    public void reset()
    {
        super.reset();
        this.trailerAppended = false;
        this.extractedLength = 0;
    }

    @Override
    protected String extractText()
    {
        this.checkDisposed();
        final com.belvovio.parser.internal.c.a.ms.System.Text.w sb = new com.belvovio.parser.internal.c.a.ms.System.Text.w();
        String line = prepareLine();
        for (; line != null; line = prepareLine())
        {
            // bSU is called only between lines, never before the first.
            if (sb.getLength() > 0)
                sb.bSU();

            sb.og(line);
        }

        // The trailer goes through the current formatter and is trimmed before it is appended.
        if (!LicenseHelper.isLicensed())
            sb.oh(com.belvovio.parser.internal.c.a.ms.System.V.trim(createTextFormatter().getText(new String[] { LicenseHelper.trailer })));

        return sb.toString();
    }

    @Override
    protected String extractTextLine()
    {
        String line = prepareLine();
        if (line == null && !LicenseHelper.isLicensed())
        {
            // After the last line an unlicensed extractor returns the trailer once; the flag then
            // makes every later call return null.
            line = this.trailerAppended ? null : com.belvovio.parser.internal.c.a.ms.System.V.trim(createTextFormatter().getText(new String[] { LicenseHelper.trailer }));
            this.trailerAppended = true;
        }

        return line;
    }

    @Override
    protected String extractItem(String path)
    {
        final com.belvovio.parser.internal.c.a.ms.System.IO.m stream = com.belvovio.parser.internal.c.a.ms.System.IO.m.A(openContainerItem(path));
        try
        {
            final WordsFormattedTextExtractor extractor = new WordsFormattedTextExtractor(stream, null, this.extractedLength);
            extractor.setDocumentFormatter(getDocumentFormatter());
            final String itemText = extractor.extractAll();
            // Advancing by the item's total length keeps offsets continuous from one item to the
            // next.
            this.extractedLength += extractor.getTotalLength();
            return itemText;
        }
        finally
        {
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * Walks every document item of every container item in order, carrying textPosition across
     * items so positions count over the whole book, and joins the non-empty partial highlights.
     * Example: unlicensed, position 2000 and length 100 become fixed-length options with position
     * 1600 and length 100; options within both caps pass through unchanged.
     */
    private String extractHighlight(HighlightOptions option, boolean isLicensed)
    {
        // Without a license, position and length are capped at 1600
        final HighlightOptions licensedOptions = !isLicensed && (option.getLength() > 1600 || option.getPosition() > 1600) ?
            HighlightOptions.createFixedLengthOptions(option.getDirection(), com.belvovio.parser.internal.c.a.ms.System.ah.min(option.getPosition(), 1600), com.belvovio.parser.internal.c.a.ms.System.ah.min(option.getLength(), 1600)) : option;

        final com.belvovio.parser.internal.c.a.ms.System.Text.w textBuilder = new com.belvovio.parser.internal.c.a.ms.System.Text.w();
        int textPosition = 0;
        for (int containerItemIndex = 0; containerItemIndex < getCount(); ++containerItemIndex)
        {
            for (int documentItemIndex = 0; documentItemIndex < get_Item(containerItemIndex).getCount(); ++documentItemIndex)
            {
                final com.belvovio.parser.internal.c.a.ms.System.IO.m stream = com.belvovio.parser.internal.c.a.ms.System.IO.m.A(openContainerItem(get_Item(containerItemIndex).get_Item(documentItemIndex)));
                try
                {
                    final StreamStructuredExtractor extractor = new StreamStructuredExtractor(stream);
                    // textPosition goes in and comes back through a one-element array that the
                    // helper updates.
                    final int[] position = new int[] { textPosition };
                    Iterable<String> partialHighlights = HighlightExtractionHelper.extractHighlights(extractor, getDocumentFormatter(), position, licensedOptions);
                    textPosition = position[0];
                    for (final String partialHighlight : partialHighlights)
                    {
                        if (!com.belvovio.parser.internal.c.a.ms.System.V.isNullOrEmpty(partialHighlight))
                            textBuilder.og(partialHighlight);
                    }
                }
                finally
                {
                    if (stream != null)
                        stream.dispose();
                }
            }
        }

        return textBuilder.toString();
    }

    /**
     * Adapts an open stream to IStructuredExtractor with default load options; it never disposes
     * the stream, which the caller's finally block owns.
     */
    private static final class StreamStructuredExtractor implements IStructuredExtractor
    {
        private final com.belvovio.parser.internal.c.a.ms.System.IO.m stream;

        public StreamStructuredExtractor(com.belvovio.parser.internal.c.a.ms.System.IO.m stream)
        {
            this.stream = stream;
        }

        @Override
        public void extractStructured(StructuredHandler handler)
        {
            StructuredReader.read(this.stream, handler, new LoadOptions());
        }
    }
}
