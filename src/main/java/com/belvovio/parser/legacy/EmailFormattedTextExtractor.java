/*
 * Extracts email body text through a document formatter by rendering the parsed HTML body with a
 * words-based formatted extractor. Each path writes the HTML body into an in-memory stream,
 * rewinds it, and hands it to a WordsFormattedTextExtractor set up for TEXT/HTML with the current
 * formatter. createBodyReader feeds the base class's line-by-line reading, and extractHighlights
 * passes highlight search on to that extractor. Changing the formatter resets the cached body
 * reader, so the next read renders the body again.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.common.runtime.ms.System.IO.MemoryStream;

import java.io.InputStream;
import java.util.List;

/**
* Formatted text extractor from email
*/
public final class EmailFormattedTextExtractor extends EmailTextExtractorBase implements IHighlightExtractor, ITextExtractorWithFormatter
{
    /**
     * Null until getDocumentFormatter or setDocumentFormatter assigns it; createWordsExtractor
     * reads this field directly, not through the getter.
     */
    private DocumentFormatter documentFormatter;

    /**
     * Creates formatted text extractor.
     *
     * @param fileName File name.
     */
    public EmailFormattedTextExtractor(String fileName)
    {
        this(com.belvovio.parser.internal.common.runtime.ms.System.IO.File.openRead(fileName), null);
    }

    /**
     * Creates formatted text extractor.
     *
     * @param fileName    File name.
     * @param loadOptions Load options.
     */
    public EmailFormattedTextExtractor(String fileName, LoadOptions loadOptions)
    {
        this(com.belvovio.parser.internal.common.runtime.ms.System.IO.File.openRead(fileName), loadOptions);
    }

    EmailFormattedTextExtractor(com.belvovio.parser.internal.common.runtime.ms.System.IO.Stream source)
    {
        this(source, null);
    }

    /**
     * Creates formatted text extractor.
     *
     * @param stream Stream pointing to beginning of file.
     */
    public EmailFormattedTextExtractor(InputStream stream)
    {
        this(com.belvovio.parser.internal.common.runtime.ms.System.IO.Stream.fromJava(stream));
    }

    /**
     * Every public constructor ends here: the file-name ones open the file for reading, and the
     * InputStream ones wrap the stream first.
     */
    EmailFormattedTextExtractor(com.belvovio.parser.internal.common.runtime.ms.System.IO.Stream source, LoadOptions loadOptions)
    {
        super(source, loadOptions);

        // Highlight extraction gets the same quota limit as ExtractAll.
        this.getQuotas().setLimit("ExtractHighlights", this.getQuotas().getLimit("ExtractAll"));
    }

    /**
     * Creates formatted text extractor.
     *
     * @param stream      Stream pointing to beginning of file.
     * @param loadOptions Load options.
     */
    public EmailFormattedTextExtractor(InputStream stream, LoadOptions loadOptions)
    {
        this(com.belvovio.parser.internal.common.runtime.ms.System.IO.Stream.fromJava(stream), loadOptions);
    }

    @Override
    public DocumentFormatter getDocumentFormatter()
    {
        if (this.documentFormatter == null)
            this.documentFormatter = new PlainDocumentFormatter();

        return this.documentFormatter;
    }

    /**
     * Sets document formatter. If {@code null}, then {@link com.belvovio.parser.legacy.PlainDocumentFormatter}
     * will be used.
     *
     * @param value Instance of documentFormatter. Set {@code null} to reset to default formatter.
     */
    @Override
    public void setDocumentFormatter(DocumentFormatter value)
    {
        DocumentFormatter documentFormatter1 = value;

        if (documentFormatter1 == null)
            documentFormatter1 = new PlainDocumentFormatter();

        documentFormatter = documentFormatter1;

        // Resetting drops the cached body reader, so text already read with the old formatter is
        // not reused, and the next read calls createBodyReader again.
        this.reset();
    }

    /**
     * Extracts text for highlighting.
     *
     * @return A list of strings with a text surrounding highlighted parts of the text.
     */
    @Override
    public List<String> extractHighlights(HighlightOptions... highlightOptions)
    {
        // Usage is counted before any parsing, so a call that fails still uses quota.
        this.getQuotas().registerUsage("ExtractHighlights", 1);

        com.belvovio.parser.internal.common.runtime.ms.System.IO.StreamWriter htmlStream = new com.belvovio.parser.internal.common.runtime.ms.System.IO.StreamWriter(new MemoryStream());

        try
        {
            htmlStream.write(this.getEmailParser().getBodyHtml());
            htmlStream.flush();
            // Writing leaves the position at the end, so without this rewind the words extractor
            // would read nothing.
            htmlStream.getBaseStream().setPosition(0L);

            WordsFormattedTextExtractor wordsExtractor = this.createWordsExtractor(htmlStream);
            return wordsExtractor.extractHighlights(highlightOptions);
        }
        finally
        {
            // Disposed in finally, so the writer is released even when extraction throws.
            if (htmlStream != null)
                htmlStream.dispose();
        }
    }

    @Override
    com.belvovio.parser.internal.common.runtime.ms.System.IO.TextReader createBodyReader()
    {
        try
        {
            com.belvovio.parser.internal.common.runtime.ms.System.IO.StreamWriter htmlStream = new com.belvovio.parser.internal.common.runtime.ms.System.IO.StreamWriter(new MemoryStream());

            try
            {
                htmlStream.write(this.getEmailParser().getBodyHtml());
                htmlStream.flush();
                htmlStream.getBaseStream().setPosition(0L);

                WordsFormattedTextExtractor wordsExtractor = this.createWordsExtractor(htmlStream);
                // The whole formatted text is extracted at once and wrapped in a StringReader,
                // which the base class then reads line by line.
                return new com.belvovio.parser.internal.common.runtime.ms.System.IO.StringReader(wordsExtractor.extractAll());
            }
            finally
            {
                if (htmlStream != null)
                    htmlStream.dispose();
            }
        }
        catch (com.belvovio.parser.internal.common.runtime.mail.MailException ex)
        {
            // Mail parsing errors surface as BelvoVioParserException, carrying only the original
            // message.
            throw new BelvoVioParserException(ex.getMessage());
        }
    }

    private WordsFormattedTextExtractor createWordsExtractor(com.belvovio.parser.internal.common.runtime.ms.System.IO.StreamWriter htmlStream)
    {
        // The media type is fixed to TEXT/HTML, and no encoding is given, because the stream holds
        // the HTML body written just before.
        LoadOptions loadOptions = new LoadOptions("TEXT/HTML", com.belvovio.parser.internal.common.runtime.ms.lang.Operators.as(null, com.belvovio.parser.internal.common.runtime.ms.System.Text.Encoding.class));
        WordsFormattedTextExtractor wordsExtractor = new WordsFormattedTextExtractor(htmlStream.getBaseStream(), loadOptions);

        wordsExtractor.setDocumentFormatter(this.documentFormatter);

        return wordsExtractor;
    }
}
