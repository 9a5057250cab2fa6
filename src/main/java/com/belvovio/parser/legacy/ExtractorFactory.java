/*
 * Creates text, formatted-text and metadata extractors and containers for a document, and reports
 * which of these a document supports. Each create method has file-name and stream overloads that
 * feed a package-private Core method. The Core method copies LoadOptions, fills a missing media
 * type from stream content, merges the caller's and the factory's notification receivers, checks
 * support through the protected is*Supported hooks, and asks ExtractorRegistry for the object.
 * Unsupported formats produce a warning and a null result. Exceptions are reported to both
 * receivers and rethrown wrapped in RuntimeException, except in getDocumentInfoCore, which maps
 * any failure to all-false flags.
 */
package com.belvovio.parser.legacy;

import java.io.FileNotFoundException;
import java.io.InputStream;

import com.belvovio.parser.internal.c.a.ms.System.V;
import com.belvovio.parser.internal.c.a.ms.System.x;
import com.belvovio.parser.internal.c.a.ms.System.IO.d;
import com.belvovio.parser.internal.c.a.ms.System.IO.m;
import com.belvovio.parser.internal.c.a.ms.lang.c;

public class ExtractorFactory implements IContainerFactory
{	
	private final DocumentFormatter documentFormatter;
	private final MediaTypeDetector mediaTypeDetector;
	private final EncodingDetector encodingDetector;
	/**
	 * Every constructor except the four-argument one leaves this null. When it is set, it is
	 * merged into each call's options and also gets every message from sendNotificationMessage.
	 */
	private final INotificationReceiver notificationReceiver;

	public ExtractorFactory()
	{
		this(null, null, null);
	}

	public ExtractorFactory(DocumentFormatter documentFormatter)
	{
		this(documentFormatter, null, null, null);
	}

	public ExtractorFactory(DocumentFormatter documentFormatter, MediaTypeDetector mediaTypeDetector)
	{		
		this(documentFormatter, mediaTypeDetector, null, null);
	}
	
	public ExtractorFactory(DocumentFormatter documentFormatter, MediaTypeDetector mediaTypeDetector, EncodingDetector encodingDetector)
	{
		this(documentFormatter, mediaTypeDetector, encodingDetector, null);
	}

	public ExtractorFactory(DocumentFormatter documentFormatter, MediaTypeDetector mediaTypeDetector, 
			EncodingDetector encodingDetector, INotificationReceiver notificationReceiver)
	{
		this.documentFormatter		= documentFormatter;
		// The same default as Extractor uses, so getMediaTypeDetector never returns null.
		if (mediaTypeDetector == null) {
			mediaTypeDetector = CompositeMediaTypeDetector.DEFAULT;
		}
		this.mediaTypeDetector		= mediaTypeDetector;
		this.encodingDetector		= encodingDetector;
		this.notificationReceiver	= notificationReceiver;
	}

	public DocumentFormatter getDocumentFormatter() { 
		return this.documentFormatter; 
	}

	public MediaTypeDetector getMediaTypeDetector() { 
		return this.mediaTypeDetector; 
	}

	public EncodingDetector getEncodingDetector() { 
		return this.encodingDetector; 
	}

	// createTextExtractor
	public TextExtractor createTextExtractor(String fileName) throws FileNotFoundException
	{
		return createTextExtractor(fileName, null);
	}

	/**
	 * The media type comes from detect(fileName) unless it is already set. The stream is not
	 * disposed here; it is passed on to ExtractorRegistry.createTextExtractor with the options.
	 */
	public TextExtractor createTextExtractor(String fileName, LoadOptions loadOptions) throws FileNotFoundException
	{
		try
		{		
			LoadOptions options = (loadOptions == null) ? new LoadOptions() : loadOptions.deepClone();
			if (options.getMediaType() == null)
				options.setMediaType(this.getMediaTypeDetector().detect(fileName));

			return createTextExtractorCore(d.nL(fileName), options);
		}
		catch (Exception e)
		{
			this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(), 
				NotificationMessage.createErrorMessage(e.getMessage(), new x(e)));
			throw new RuntimeException(e);
		}
	}

	TextExtractor createTextExtractorFromStream(m stream)
	{
		return createTextExtractorCore(stream, null);
	}

	public TextExtractor createTextExtractor(InputStream stream)
	{
		return createTextExtractorFromStream(m.A(stream));
	}

	TextExtractor createTextExtractorCore(m stream, LoadOptions loadOptions)
	{
		TextExtractor textExtractor;

		LoadOptions options = (loadOptions == null) ? new LoadOptions() : loadOptions.deepClone();
		try  {
			// Detection runs before the receivers are merged, so detectFromStreamWithOptions sees
			// the cloned receiver, not the composite.
			resolveMediaType(stream, options);
			applyNotificationReceiver(loadOptions, options);

			String mediaType;
			// Unsupported either when the media type fails the isNullOrEmpty check or when
			// isTextSupported returns false. For example, a detected type unknown to the registry
			// ends up here.
			boolean isSupported = !V.isNullOrEmpty(mediaType = options.getMediaType()) ? this.isTextSupported(mediaType) : false;

			// The warning goes to the caller's original receiver and to the factory receiver
			// directly, not through the composite stored in options.
			if (!isSupported)
				this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(), 
					NotificationMessage.createWarningMessage("Unknown document format"));

			// An unsupported type returns null rather than throwing.
			textExtractor = isSupported ? ExtractorRegistry.createTextExtractor(mediaType, stream, options) : null;
		} 
		catch (Exception e) {
			this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(), 
				NotificationMessage.createErrorMessage(e.getMessage(), new x(e)));
			throw new RuntimeException(e); 
		}

		return textExtractor;
	}	

	public TextExtractor createTextExtractor(InputStream stream, LoadOptions loadOptions)
	{
		return createTextExtractorCore(m.A(stream), loadOptions);
	}

	// End createTextExtractor	

	// createFormattedTextExtractor	
	public TextExtractor createFormattedTextExtractor(String fileName) throws FileNotFoundException
	{
		return createFormattedTextExtractor(fileName, null);
	}
	
	public TextExtractor createFormattedTextExtractor(String fileName, LoadOptions loadOptions) throws FileNotFoundException
	{
		try {
			LoadOptions options = (loadOptions == null) ? new LoadOptions() : loadOptions.deepClone();
			if (options.getMediaType() == null)
				options.setMediaType(getMediaTypeDetector().detect(fileName));

			return createFormattedTextExtractorCore(d.nL(fileName), options);
		}
		catch (Exception e) { 
			this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(),
				NotificationMessage.createErrorMessage(e.getMessage(), new x(e)));
			throw new RuntimeException(e); 
		}
	}

	TextExtractor createFormattedTextExtractorFromStream(m stream)
	{
		return createFormattedTextExtractorCore(stream, null);
	}

	public TextExtractor createFormattedTextExtractor(InputStream stream)
	{
		return createFormattedTextExtractorFromStream(m.A(stream));
	}

	TextExtractor createFormattedTextExtractorCore(m stream, LoadOptions loadOptions)
	{
		TextExtractor textExtractor;

		try {
			// Unlike createTextExtractorCore, the copy is made inside try, so a failing deepClone
			// is reported and wrapped too.
			LoadOptions options = (loadOptions == null) ? new LoadOptions() : loadOptions.deepClone();
			resolveMediaType(stream, options);
			applyNotificationReceiver(loadOptions, options);

			boolean isSupported = !V.isNullOrEmpty(options.getMediaType()) ? this.isFormattedTextSupported(options.getMediaType()) : false;

			if (!isSupported)
				this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(), 
					NotificationMessage.createWarningMessage("Unknown document format"));

			textExtractor = isSupported ? ExtractorRegistry.createFormattedTextExtractor(options.getMediaType(), stream, options) : null;

			// When c.as yields a non-null value, the factory's documentFormatter is installed on
			// it, even if that formatter is null.
			ITextExtractorWithFormatter textExtractorWithFormatter = c.as(textExtractor, ITextExtractorWithFormatter.class);
			if (textExtractorWithFormatter != null)
				textExtractorWithFormatter.setDocumentFormatter(this.getDocumentFormatter());
		}
		catch (Exception e) { 
			this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(),
				NotificationMessage.createErrorMessage(e.getMessage(), new x(e)));
			throw new RuntimeException(e); 
		}

		return textExtractor;
	}

	public TextExtractor createFormattedTextExtractor(InputStream stream, LoadOptions loadOptions)
	{
		return createFormattedTextExtractorCore(m.A(stream), loadOptions);
	}

	// End createFormattedTextExtractor

	// createMetadataExtractor
	public MetadataExtractor createMetadataExtractor(String fileName) throws FileNotFoundException
	{
		return createMetadataExtractor(fileName, null);
	}

	public MetadataExtractor createMetadataExtractor(String fileName, LoadOptions loadOptions) throws FileNotFoundException
	{
		try {
			LoadOptions options = (loadOptions == null) ? new LoadOptions() : loadOptions.deepClone();
			if (options.getMediaType() == null)
				options.setMediaType(getMediaTypeDetector().detect(fileName));

			// This file-name path disposes its stream in finally after building the extractor. The
			// registry call in createMetadataExtractorCore receives only the media type, so here
			// the stream serves media type detection alone.
			m stream = d.nL(fileName);
			try {
				return createMetadataExtractorCore(stream, options);
			}
			finally {
				if (stream != null) stream.dispose();
			}
		}
		catch (Exception e) {
			this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(), 
				NotificationMessage.createErrorMessage(e.getMessage(), new x(e)));
			throw new RuntimeException(e); 
		}
	}

	MetadataExtractor createMetadataExtractorFromStream(m stream)
	{
		return createMetadataExtractorCore(stream, null);
	}

	public MetadataExtractor createMetadataExtractor(InputStream stream)
	{
		return createMetadataExtractorFromStream(m.A(stream));
	}

	MetadataExtractor createMetadataExtractorCore(m stream, LoadOptions loadOptions)
	{
		MetadataExtractor metadataExtractor;

		try {
			LoadOptions options = (loadOptions == null) ? new LoadOptions() : loadOptions.deepClone();
			// No receivers are merged on this path, because
			// ExtractorRegistry.createMetadataExtractor receives neither the stream nor the
			// options.
			resolveMediaType(stream, options);

			String mediaType;
			boolean isSupported = !V.isNullOrEmpty(mediaType = options.getMediaType()) ? this.isMetadataSupported(mediaType) : false;

			if(!isSupported)
				this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(), 
					NotificationMessage.createWarningMessage("Unknown document format"));

			metadataExtractor = isSupported ? ExtractorRegistry.createMetadataExtractor(mediaType) : null;
		} 
		catch (Exception e) {
			this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(), 
				NotificationMessage.createErrorMessage(e.getMessage(), new x(e)));
			throw new RuntimeException(e); 
		}

		return metadataExtractor;
	}

	public MetadataExtractor createMetadataExtractor(InputStream stream, LoadOptions loadOptions)
	{
		return createMetadataExtractorCore(m.A(stream), loadOptions);
	}
	// End createMetadataExtractor

	// createContainer
	@Override
	public Container createContainer(String fileName) throws FileNotFoundException
	{
		return createContainer(fileName, null);
	}

	@Override
	public Container createContainer(String fileName, LoadOptions loadOptions) throws FileNotFoundException
	{
		try {
			LoadOptions options = (loadOptions == null) ? new LoadOptions() : loadOptions.deepClone();
			if (options.getMediaType() == null)
				options.setMediaType(getMediaTypeDetector().detect(fileName));

			return createContainerCore(d.nL(fileName), options);
		}
		catch (Exception e)	{
			this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(), 
				NotificationMessage.createErrorMessage(e.getMessage(), new x(e)));
			throw new RuntimeException(e); 
		}
	}

	Container createContainerFromStream(m stream)
	{
		return createContainerCore(stream, null);
	}

	@Override
	public Container createContainer(InputStream stream)
	{
		return createContainerFromStream(m.A(stream));
	}

	Container createContainerCore(m stream, LoadOptions loadOptions)
	{
		Container container;

		try
		{
			LoadOptions options = (loadOptions == null) ? new LoadOptions() : loadOptions.deepClone();
			resolveMediaType(stream, options);

			// Applies the same rule as applyNotificationReceiver, written inline. The two
			// conditions exclude each other, so at most one assignment runs, and with no factory
			// receiver the cloned receiver is kept.
			if(this.notificationReceiver != null && loadOptions != null && loadOptions.getNotificationReceiver() != null)
				options.setNotificationReceiver(new CompositeNotificationReceiver(loadOptions.getNotificationReceiver(), this.notificationReceiver));
			if(this.notificationReceiver != null && (loadOptions == null || loadOptions.getNotificationReceiver() == null))
				options.setNotificationReceiver(this.notificationReceiver);
			
			String mediaType;
			boolean isSupported = !V.isNullOrEmpty(mediaType = options.getMediaType()) ? this.isContainerSupported(mediaType) : false;

			if (isSupported) {
				container = ExtractorRegistry.createContainer(mediaType, stream, options);
				// The container receives the resolved media type and the options' encoding holder
				// after creation, so these reflect the options this call prepared.
				container.setMediaType(options.getMediaType());
				container.setEncodingHolder(options.getEncodingHolder());
			}
			else {
				this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(), 
					NotificationMessage.createWarningMessage("Unknown document format"));
				container = null;
			}
		} 
		catch (Exception e) {
			this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(), 
				NotificationMessage.createErrorMessage(e.getMessage(), new x(e)));
			throw new RuntimeException(e); 
		}

		return container;
	}

	@Override
	public Container createContainer(InputStream stream, LoadOptions loadOptions)
	{
		return createContainerCore(m.A(stream), loadOptions);
	}
	// End createContainer
	
	// getDocumentInfo 
    public DocumentInfo getDocumentInfo(String fileName)
    {
		// A null name is rejected before d.nL is called, so there is nothing to dispose.
		if (fileName == null) 
			throw new ArgumentNullException("fileName");

		m stream = d.nL(fileName);
		try
		{
			return getDocumentInfoCore(stream);
		}
		finally
		{
			if (stream != null) stream.dispose();
		}
    }
    
    /**
     * Uses detectFromStream without options and returns four flags in the order text, formatted
     * text, metadata and container. A null media type gives all false, while an empty string is
     * not special-cased and goes straight to the four checks.
     */
    DocumentInfo getDocumentInfoCore(m stream)
    {
		String mediaType;
		if (stream == null) throw new ArgumentNullException("stream");

		try
		{
			mediaType = this.getMediaTypeDetector().detectFromStream(stream);
			return new DocumentInfo(mediaType == null ? false : this.isTextSupported(mediaType), 
									mediaType == null ? false : this.isFormattedTextSupported(mediaType), 
									mediaType == null ? false : this.isMetadataSupported(mediaType),
									mediaType == null ? false : this.isContainerSupported(mediaType));
		}
		catch (Exception e) { 
			// Any failure, including one from detection, becomes all-false flags, with no
			// notification and no rethrow, unlike the create methods.
			return new DocumentInfo(false, false, false, false); 
		}
    }
    
    public DocumentInfo getDocumentInfo(InputStream stream)
    {
		return getDocumentInfoCore(m.A(stream));
    }
	// End getDocumentInfo

	protected boolean isTextSupported(String mediaType)
	{
		return ExtractorRegistry.isTextSupported(mediaType);
	}

	protected boolean isFormattedTextSupported(String mediaType)
	{
		return ExtractorRegistry.isFormattedTextSupported(mediaType);
	}

	protected boolean isMetadataSupported(String mediaType)
	{
		return ExtractorRegistry.isMetadataSupported(mediaType);
	}

	protected boolean isContainerSupported(String mediaType)
	{
		return ExtractorRegistry.isContainerSupported(mediaType);
	}
	
    /**
     * Delivers to the per-call receiver, then to the factory receiver, and drops a null message.
     */
    protected void sendNotificationMessage(INotificationReceiver notificationReceiver, NotificationMessage message)
	{
		if(notificationReceiver != null && message != null)
			notificationReceiver.processMessage(message);

		if(this.notificationReceiver != null && message != null)
			this.notificationReceiver.processMessage(message);
	}

	/**
	 * Only the copy is written; the caller's loadOptions is only read. When the factory has no
	 * receiver, the copy keeps whatever receiver it was cloned with.
	 */
	private void applyNotificationReceiver(LoadOptions loadOptions, LoadOptions options)
	{
		if(this.notificationReceiver != null)
		{
			// With both receivers present, they are combined in a CompositeNotificationReceiver
			// with the caller's first. The factory receiver is used alone when the caller has
			// none.
			if (loadOptions != null && loadOptions.getNotificationReceiver() != null) {
				options.setNotificationReceiver(new CompositeNotificationReceiver(loadOptions.getNotificationReceiver(), this.notificationReceiver));
			}
			if (loadOptions == null || loadOptions.getNotificationReceiver() == null) {
				options.setNotificationReceiver(this.notificationReceiver);
			}
		}
	}

	/**
	 * Fills only a null media type; a preset value, even an empty string, is kept. After a
	 * file-name overload this detects from content only if detect(fileName) returned null.
	 */
	private void resolveMediaType(m stream, LoadOptions options)
	{
		if (options.getMediaType() == null)
		{
			options.setMediaType(this.getMediaTypeDetector().detectFromStreamWithOptions(stream, options));
		}
	}
}
