package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.NotSupportedException;
import com.belvovio.parser.internal.compat.dotnet.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.compat.dotnet.ms.System.IO.Stream;

import java.io.InputStream;

/**
 * Provides functionality of document parsing.
 * 
 */
public final class DocumentParser
{
	
/**
     * Gets an instance of the DocumentParser object to process the document without additional options.
     */
    public static final DocumentParser DEFAULT = new DocumentParser();
	
	/**
	 * DEFAULT is one shared instance, so all its callers use this same factory.
	 */
	private final ExtractorFactory extractorFactory = new ExtractorFactory();
	
	/**
 * Parses the specified file according to the specified DocumentTemplate.
 * @param fileName The name of the file to be parsed.
 * @param documentTemplate The document template to follow while parsing.
 */
	public DocumentData parseByTemplate(String fileName, DocumentTemplate documentTemplate)
	{
		if (fileName == null)
			throw new ArgumentNullException("fileName");
		
		// The file stream opened here is disposed by parseStream when it finishes or fails.
		return parseStream(FileHelper.openRead(fileName), documentTemplate, null);
	}
	
	/**
 * Parses the specified file according to the specified DocumentTemplate.
 * @param fileName The name of the file to be parsed.
 * @param documentTemplate The document template to follow while parsing.
 * @param loadOptions An instance of LoadOptions to specify the password that opens the file.
 */
	public DocumentData parseByTemplate(String fileName, DocumentTemplate documentTemplate, LoadOptions loadOptions)
	{
		if (fileName == null)
			throw new ArgumentNullException("fileName");
		
		return parseStream(FileHelper.openRead(fileName), documentTemplate, loadOptions);
	}
	
	/**
 * Parses the specified stream according to the specified DocumentTemplate.
 * @param stream The stream that contains the document to be parsed.
 * @param documentTemplate The document template to follow while parsing.
 */
	DocumentData parseStream(Stream stream, DocumentTemplate documentTemplate)
	{
		return parseStream(stream, documentTemplate, (LoadOptions)null);
	}
	
	/**
 * Parses the specified stream according to the specified DocumentTemplate.
 * @param stream The stream that contains the document to be parsed.
 * @param documentTemplate The document template to follow while parsing.
 */
	    public DocumentData parseByTemplate(InputStream stream , DocumentTemplate documentTemplate)
	{ 
        // The wrapper is disposed in parseStream's finally block once parsing ends.
        return parseStream( Stream.fromJava(stream), documentTemplate );
	}
	
	/**
 * Parses the specified stream according to the specified DocumentTemplate.
 * @param stream The stream that contains the document to be parsed.
 * @param documentTemplate The document template to follow while parsing.
 * @param loadOptions An instance of LoadOptions to specify the password that opens the stream.
 */
	DocumentData parseStream(Stream stream, DocumentTemplate documentTemplate, LoadOptions loadOptions)
	{
		// Checked before the try block, since there is nothing to dispose when the stream is null.
		if (stream == null)
			throw new ArgumentNullException("stream");
		
		try
		{
			// Checked inside the try block so the stream is still disposed when the template is
			// missing.
			if (documentTemplate == null)
				throw new ArgumentNullException("documentTemplate");
			
			// The as cast yields null when the extractor is not an IDocumentContentExtractor, and
			// the next check turns that null into NotSupportedException.
			IDocumentContentExtractor extractor = com.belvovio.parser.internal.compat.dotnet.ms.lang.Operators.as(extractorFactory.createTextExtractorCore(stream, loadOptions), IDocumentContentExtractor.class);
			if (extractor == null)
				throw new NotSupportedException("This file doesn't support data extraction.");
			
			DocumentContent documentContent = extractor.getDocumentContent();
			// Parsing completes before the finally block disposes the stream, so all content must
			// be read by then.
			return new DocumentTemplateParser(documentTemplate, documentContent).parse();
		}
		finally
		{
			if (stream != null)
				stream.dispose();
		}
	}

    public DocumentData parseByTemplate(InputStream stream, DocumentTemplate documentTemplate, LoadOptions loadOptions) {
        return parseStream( Stream.fromJava(stream), documentTemplate, loadOptions );
    }
}
