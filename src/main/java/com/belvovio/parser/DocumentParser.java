/*
 * Parses a file path or input stream against a DocumentTemplate and returns the extracted
 * DocumentData. Every public parseByTemplate overload wraps its input in the internal stream type
 * and funnels into parse(stream, template, options). That method asks the ExtractorFactory for an
 * extractor and requires it to be an IDocumentContentExtractor. It then takes the document content
 * from the extractor and returns the result of P's ee call. The stream is disposed in a finally
 * block whether the parse succeeds or throws. DEFAULT is one shared instance.
 */
package com.belvovio.parser;

public final class DocumentParser
{
	public static final DocumentParser DEFAULT = new DocumentParser();
	
	private final ExtractorFactory extractorFactory;
	
    public DocumentParser()
    {
    	extractorFactory = new ExtractorFactory();
    }
	
	/**
	  Parses the file by specified template.
	 */
	public DocumentData parseByTemplate(String fileName, DocumentTemplate documentTemplate)
	{
		if (fileName == null)
        {
			throw new ArgumentNullException("fileName");
        }
		 
		return this.parse(com.belvovio.parser.internal.c.a.ms.System.IO.d.nE(fileName), documentTemplate, null);
	}
	
	/**
	  Parses the file by specified template.
	 */
	public DocumentData parseByTemplate(String fileName, DocumentTemplate documentTemplate, LoadOptions loadOptions)
	{
		if (fileName == null)
        {
			throw new ArgumentNullException("fileName");
        }
		 
		return this.parse(com.belvovio.parser.internal.c.a.ms.System.IO.d.nE(fileName), documentTemplate, loadOptions);
	} 
	
	DocumentData parse(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, DocumentTemplate template)
	{
		return this.parse(stream, template, null);
	}
	
	/**
	  Parses the stream by specified template.
	 */
	public DocumentData parseByTemplate(java.io.InputStream stream, DocumentTemplate documentTemplate)
	{		
		return this.parse(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), documentTemplate);
	}
	
	DocumentData parse(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, DocumentTemplate template, LoadOptions options)
	{
		// Checked outside the try, so a null stream is rejected with nothing to dispose.
		if (stream == null)
        {
			throw new ArgumentNullException("stream");
        }
		
        try
        {
            // Checked inside the try, so a stream already opened from a file name is still
            // disposed when the template is missing.
            if (template == null)
            {
            	throw new ArgumentNullException("documentTemplate");
            }
            
            IDocumentContentExtractor extractor = com.belvovio.parser.internal.c.a.ms.lang.b.as(this.extractorFactory.h(stream, options), IDocumentContentExtractor.class);
            // A null result is reported as a file that doesn't support data extraction.
            if (extractor == null)
            {
            	throw new com.belvovio.parser.exceptions.System.n("This file doesn't support data extraction.");
            }

            DocumentContent documentContent = extractor.getDocumentContent();
            P dataExtractor = new P(template, documentContent);
            
            return dataExtractor.ee();
        }
        finally
        {
        	if(stream != null)
        	{
        		stream.dispose();
        	}
        }
	}
	
	/**
	  Parses the stream by specified template.
	 */
	public DocumentData parseByTemplate(java.io.InputStream stream, DocumentTemplate documentTemplate, LoadOptions loadOptions)
	{
		return this.parse(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), documentTemplate, loadOptions);
	}
}
