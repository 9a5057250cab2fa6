/*
 * Streams a document's text line by line, extracting one page at a time with the parser's
 * extractor. Each call to loadNextChunk first drains the current page's reader and only moves to
 * the next page once that reader returns no line. Pages that yield no bytes are skipped. Lines
 * reach the base class through loadText with trailing whitespace removed.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.StreamReader;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.p.facades.PdfExtractor;

final class PageRangeTextReader extends TextEnumeratorBase
{
    private final IndexRange pageRange;
    private final Encoding encoding;
    private PdfExtractor pdfExtractor;
    private TextReader reader;
    
    public PageRangeTextReader(PdfExtractor pdfExtractor, Encoding encoding, Nullable<Integer> startPageIndex)
    {
        super();

        this.encoding = encoding;
        this.pdfExtractor = pdfExtractor;
        this.reader = null;
        // Page numbers are one-based for the extractor. With no start index the range runs from 1
        // to the page count. A start index of 4 gives 5 as both bounds, so only that one page is
        // read.
        this.pageRange = new IndexRange
        (
            !startPageIndex.hasValue() ? 1 : startPageIndex.getValue() + 1,
            !startPageIndex.hasValue() ? pdfExtractor.getDocument().getPages().size() : startPageIndex.getValue() + 1
        );
    }

    @Override
    protected void dispose(boolean disposing)
    {
        if (disposing)
        {
            if (this.reader != null)
            {
                this.reader.dispose();
                this.reader = null;
            }

            // The extractor is only dropped here, not closed; the parser that handed it over
            // closes it in its own dispose.
            this.pdfExtractor = null;
        }

        super.dispose(disposing);
    }

    @Override
    protected boolean loadNextChunk()
    {
        if (readLineFromBuffer())
            return true;

        if (!pageRange.moveNext())
            return false;

        // Start and end page are set to the same number so each extraction holds just the current
        // page. The text is written into a fresh memory stream that is rewound before it is read.
        MemoryStream ms = new MemoryStream();
        pdfExtractor.setStartPage(pageRange.getCurrent().getValue());
        pdfExtractor.setEndPage(pageRange.getCurrent().getValue());
        pdfExtractor.setExtractTextMode(0);
        pdfExtractor.extractText(Encoding.toJava(encoding));
        pdfExtractor.getText(ms.toOutputStream());
        ms.setPosition(0);

        // Skip pages without text
        if (ms.getLength() == 0)
            return this.loadNextChunk();

        if (this.reader != null)
        {
            this.reader.dispose();
            this.reader = null;
        }

        // The extracted bytes are read back in the encoding used for extraction.
        this.reader = new StreamReader(ms, this.encoding);
        return readLineFromBuffer();
    }

    private boolean readLineFromBuffer()
    {
        String line = null;

        if (reader != null)
            line = reader.readLine();

        if (line == null)
            return false;

        loadText(StringExtensions.trimEnd(line));
        return true;
    }
}
