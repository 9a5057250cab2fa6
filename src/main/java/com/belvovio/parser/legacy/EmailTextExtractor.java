package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.common.runtime.ms.System.IO.MemoryStream;

import java.io.InputStream;
import java.util.List;

/**
* Text extractor from email
*/
public final class EmailTextExtractor extends EmailTextExtractorBase implements IHighlightExtractor, IRegexSearchable, ISearchable, IStructuredExtractor
{
    /**
     * Creates text extractor.
     *
     * @param fileName File name.
     */
    public EmailTextExtractor(String fileName)
    {
        this(com.belvovio.parser.internal.common.runtime.ms.System.IO.File.openRead(fileName), null);
    }

    /**
     * Creates text extractor.
     *
     * @param fileName    File name.
     * @param loadOptions Load options.
     */
    public EmailTextExtractor(String fileName, LoadOptions loadOptions)
    {
        this(com.belvovio.parser.internal.common.runtime.ms.System.IO.File.openRead(fileName), loadOptions);
    }

    EmailTextExtractor(com.belvovio.parser.internal.common.runtime.ms.System.IO.Stream source)
    {
        this(source, null);
    }

    /**
     * Creates text extractor.
     *
     * @param stream Stream pointing to beginning of email file.
     */
    public EmailTextExtractor(InputStream stream)
    {
        this(com.belvovio.parser.internal.common.runtime.ms.System.IO.Stream.fromJava(stream));
    }

    EmailTextExtractor(com.belvovio.parser.internal.common.runtime.ms.System.IO.Stream source, LoadOptions loadOptions)
    {
        super(source, loadOptions);

        // Highlights, Search and SearchWithRegex share the ExtractAll limit; ExtractStructured
        // gets -1.
        this.getQuotas().setLimit("ExtractHighlights", this.getQuotas().getLimit("ExtractAll"));
        this.getQuotas().setLimit("Search", this.getQuotas().getLimit("ExtractAll"));
        this.getQuotas().setLimit("SearchWithRegex", this.getQuotas().getLimit("ExtractAll"));
        this.getQuotas().setLimit("ExtractStructured", -1);
    }

    /**
     * Creates text extractor.
     *
     * @param stream      Stream pointing to beginning of email file.
     * @param loadOptions Load options.
     */
    public EmailTextExtractor(InputStream stream, LoadOptions loadOptions)
    {
        this(com.belvovio.parser.internal.common.runtime.ms.System.IO.Stream.fromJava(stream), loadOptions);
    }

    /**
     * Extract document structure into handler.
     *
     * @param handler Handler for extracted document data.
     */
    @Override
    public void extractStructured(StructuredHandler handler)
    {
        // Usage is counted before any parsing, so a failed extraction still counts.
        this.getQuotas().registerUsage("ExtractStructured", 1);

        try
        {
            com.belvovio.parser.internal.common.runtime.ms.System.IO.StreamWriter htmlStream = new com.belvovio.parser.internal.common.runtime.ms.System.IO.StreamWriter(new MemoryStream());

            try
            {
                htmlStream.write(this.getEmailParser().getBodyHtml());
                htmlStream.flush();
                htmlStream.getBaseStream().setPosition(0L);

                // Keeps this extractor's media type, encoding and password for the structured
                // reader of the HTML body.
                LoadOptions loadOptions1 = new LoadOptions(this.getMediaType(), this.getEncodingSetting(), this.getPassword());
                StructuredReader.read(htmlStream.getBaseStream(), handler, loadOptions1);
            }
            finally
            {
                if (htmlStream != null)
                    htmlStream.dispose();
            }
        }
        catch (com.belvovio.parser.internal.common.runtime.mail.MailException ex)
        {
            throw new BelvoVioParserException(ex.getMessage());
        }
    }

    /**
     * Search for keywords.
     *
     * @param options  Search options.
     * @param handler  Handler for search results.
     * @param keywords Keywords.
     */
    @Override
    public void search(SearchOptions options, ISearchHandler handler, List<String> keywords)
	{
		this.search(options, handler, null, keywords);
	}

    /**
     * Search for keywords.
     *
     *@param options Search options.
     *@param handler Handler for search results.
     *@param searchEngine   Customized search engine.
     *@param keywords Keywords.
     */
    @Override
    public void search(SearchOptions options, ISearchHandler handler, ISearchEngine searchEngine, List<String> keywords)
    {
        this.getQuotas().registerUsage("Search", 1);

        // Arguments are checked after usage is counted, so a call with bad arguments is still
        // counted.
        SearchHelper.checkArguments(options, handler, keywords);

        // Reads the whole body, then resets so that line reading starts again from the beginning.
        String text = this.extractText();
        this.reset();
        SearchHelper.search(options, handler, searchEngine, keywords, text);
    }

    /**
     * Search for regular expression pattern.
     *
     * @param expression    Regular expression pattern.
     * @param handler       Handler for search results.
     * @param searchOptions Search options.
     */
    @Override
    public void searchWithRegex(String expression, ISearchHandler handler, RegexSearchOptions searchOptions)
    {
        this.getQuotas().registerUsage("SearchWithRegex", 1);

        RegexSearchExecutor.execute(this, expression, handler, searchOptions);
    }

    @Override
    public List<String> extractHighlights(HighlightOptions... highlightOptions)
    {
        this.getQuotas().registerUsage("ExtractHighlights", 1);

        String text = this.extractText();
        return HighlightExtractor.extractHighlights(text, highlightOptions);
    }

    @Override
    com.belvovio.parser.internal.common.runtime.ms.System.IO.TextReader createBodyReader()
    {
        try
        {
            // Encodes the plain body with the message encoding, so the reader decodes the same
            // text back.
            MemoryStream memoryStream = new MemoryStream(this.getEmailParser().getEncoding().getBytes(this.getEmailParser().getBody()));
            return new com.belvovio.parser.internal.common.runtime.ms.System.IO.StreamReader(memoryStream, this.getEmailParser().getEncoding());
        }
        catch (com.belvovio.parser.internal.common.runtime.mail.MailException ex)
        {
            throw new BelvoVioParserException(ex.getMessage());
        }
    }

    @Override
    protected String extractText()
    {
        // Returns the plain body directly rather than reading lines, so it does not move the
        // cached reader.
        return this.getEmailParser().getBody();
    }
}
