/*
 * Extracts text, formatted text or metadata from a file name or an InputStream in a single call,
 * delegating extractor creation to an ExtractorFactory built once in the constructor. Every path
 * works on a copy of the caller's LoadOptions and fills in the media type first: file-name
 * overloads detect it from the name, and prepareLoadOptions detects it from stream content only if
 * it is still null. The core methods then ask the factory for an extractor, run it and return the
 * result. An unsupported format returns null after a warning. Failures are sent to the per-call
 * and instance receivers and rethrown as RuntimeException.
 */
package com.belvovio.parser.legacy;

import java.io.InputStream;

import com.belvovio.parser.internal.c.a.ms.System.V;
import com.belvovio.parser.internal.c.a.ms.System.x;
import com.belvovio.parser.internal.c.a.ms.System.IO.d;
import com.belvovio.parser.internal.c.a.ms.System.IO.m;

public class Extractor
{
	/**
	 * Shared instance from the no-argument constructor: CompositeMediaTypeDetector.DEFAULT, with
	 * no encoding detector, receiver or document formatter.
	 */
	public final static Extractor DEFAULT = new Extractor();

	/**
	 * Built from the same detectors and formatter but without this instance's receiver, so
	 * warnings raised inside the factory reach only the per-call receiver from LoadOptions.
	 */
	private final ExtractorFactory extractorFactory;
	private final MediaTypeDetector mediaTypeDetector;
	private final EncodingDetector encodingDetector;
    /**
     * Receiver that sendNotificationMessage notifies on every message, after the per-call
     * receiver.
     */
    private final INotificationReceiver notificationReceiver;

	public Extractor()
	{
		this(null, null, null);
	}
	
	public Extractor(MediaTypeDetector mediaTypeDetector, EncodingDetector encodingDetector, 
		INotificationReceiver notificationReceiver)
	{
		this(mediaTypeDetector, encodingDetector, notificationReceiver, null);
	}
	
	public Extractor(MediaTypeDetector mediaTypeDetector, EncodingDetector encodingDetector, 
		INotificationReceiver notificationReceiver, DocumentFormatter documentFormatter)
	{
		// A null detector is replaced so that getMediaTypeDetector never returns null and the
		// detect calls below need no check. The encoding detector has no such default and may stay
		// null.
		if (mediaTypeDetector == null)
			mediaTypeDetector = CompositeMediaTypeDetector.DEFAULT;

		this.mediaTypeDetector = mediaTypeDetector;
		this.encodingDetector = encodingDetector;
		this.notificationReceiver = notificationReceiver;
		// The factory gets the substituted detector, so the facade and the factory detect media
		// types the same way.
		this.extractorFactory = new ExtractorFactory(documentFormatter, mediaTypeDetector, encodingDetector);
	}

	public MediaTypeDetector getMediaTypeDetector() { 
		return this.mediaTypeDetector; 
	}

	public EncodingDetector getEncodingDetector() { 
		return this.encodingDetector; 
	}
	
	public MetadataCollection extractMetadata(String fileName)
    {
		return extractMetadata(fileName, (LoadOptions) null);
    }
	
    public MetadataCollection extractMetadata(String fileName, LoadOptions loadOptions)
    {
		try {
			// Works on a copy so that setMediaType never changes the caller's object. A media type
			// the caller has already set wins, and detect(fileName) is then skipped.
			LoadOptions options = (loadOptions == null) ? new LoadOptions() : loadOptions.deepClone();
			if (options.getMediaType() == null)
				options.setMediaType(getMediaTypeDetector().detect(fileName));

			// Once name detection has set the media type, prepareLoadOptions in the core sees it
			// as non-null and skips stream detection. Only a null result from detect(fileName)
			// falls back to content detection.
			return extractMetadataCore(d.nL(fileName), options);
		}
		catch (Exception e) 
		{ 
			// The receiver is read from the caller's original options, not the copy. A
			// RuntimeException thrown by the core is caught here and wrapped again.
			this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(), 
				NotificationMessage.createErrorMessage(e.getMessage(), new x(e)));
			throw new RuntimeException(e); 
		}
    }

	MetadataCollection extractMetadataFromStream(m stream)
	{
		return extractMetadataCore(stream, (LoadOptions) null);
	}

	public MetadataCollection extractMetadata(InputStream stream)
    {
		return extractMetadataFromStream(m.A(stream));
    }

	/**
	 * Prepares the options, asks the factory for a MetadataExtractor, then runs it on the same
	 * stream with the same prepared options.
	 */
	MetadataCollection extractMetadataCore(m stream, LoadOptions loadOptions)
	{
		LoadOptions options;

		try {
			options = prepareLoadOptions(stream, loadOptions);
		}
		catch (Exception e)	{
			this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(),
				NotificationMessage.createErrorMessage(e.getMessage(), new x(e)));
			throw new RuntimeException(e);
		}

		// The factory is consulted only when the media type passes the isNullOrEmpty check.
		// Otherwise the extractor stays null and the warning branch runs.
		MetadataExtractor metadataExtractor = !V.isNullOrEmpty(options.getMediaType()) ? extractorFactory.createMetadataExtractorCore(stream, options) : null;
		if (metadataExtractor == null) {
			this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(), 
				NotificationMessage.createWarningMessage("Unknown document format"));
			// An unknown format yields null rather than an exception, so callers must check the
			// result.
			return null;
		}

		// This call is not wrapped in try. From the stream overloads, its exceptions propagate
		// unchanged and no notification is sent.
		return metadataExtractor.extractMetadataInternal(stream, options);
	}

	public MetadataCollection extractMetadata(InputStream stream, LoadOptions loadOptions)
	{
		return extractMetadataCore(m.A(stream), loadOptions);
	}

	public String extractText(String fileName)
    {
		return extractText(fileName, (LoadOptions) null);
    }

    public String extractText(String fileName, LoadOptions loadOptions)
    {
		try {
			LoadOptions options = (loadOptions == null) ? new LoadOptions() : loadOptions.deepClone();
			if (options.getMediaType() == null)
				options.setMediaType(getMediaTypeDetector().detect(fileName));

			return extractTextCore(d.nL(fileName), options);
		}
		catch (Exception e) 
		{ 
			this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(),
				NotificationMessage.createErrorMessage(e.getMessage(), new x(e))); 
			throw new RuntimeException(e); 
		}
    }

	String extractTextFromStream(m stream)
	{		
		return extractTextCore(stream, (LoadOptions) null);
	}

	public String extractText(InputStream stream)
	{		
		return extractTextFromStream(m.A(stream));
	}

	/**
	 * The TextExtractor is created, drained with extractAll and disposed in finally. No extractor
	 * outlives the call, even when extractAll throws.
	 */
	String extractTextCore(m stream, LoadOptions loadOptions)
	{
		LoadOptions options;

		try {
			options = prepareLoadOptions(stream, loadOptions);
		}
		catch (Exception e) { 
			this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(), 
				NotificationMessage.createErrorMessage(e.getMessage(), new x(e))); 
			throw new RuntimeException(e); 
		}

		TextExtractor textExtractor = extractorFactory.createTextExtractorCore(stream, options);
		try 
		{
			// A null extractor means the format is unsupported, and the factory has already warned
			// the per-call receiver. The finally block still runs but skips dispose.
			if (textExtractor == null)
				return null;

			return textExtractor.extractAll();
		}
		catch (Exception e) 
		{ 
			this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(), 
				NotificationMessage.createErrorMessage(e.getMessage(), new x(e))); 
			throw new RuntimeException(e); 
		}
		finally	{
			if (textExtractor != null) textExtractor.dispose();
		}
	}

	public String extractText(InputStream stream, LoadOptions loadOptions)
	{
		return extractTextCore(m.A(stream), loadOptions);
	}

	public String extractFormattedText(String fileName)
    {
		return extractFormattedText(fileName, (LoadOptions) null);
    }

    public String extractFormattedText(String fileName, LoadOptions loadOptions)
    {
		try {
			LoadOptions options = (loadOptions == null) ? new LoadOptions() : loadOptions.deepClone();
			if (options.getMediaType() == null)
				options.setMediaType(getMediaTypeDetector().detect(fileName));

			return extractFormattedTextCore(d.nL(fileName), options);
		}
		catch (Exception e) 
		{ 
			this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(),
				NotificationMessage.createErrorMessage(e.getMessage(), new x(e)));
			throw new RuntimeException(e);
		}
    }

	String extractFormattedTextFromStream(m stream)
	{		
		return extractFormattedTextCore(stream, (LoadOptions) null);
	}

	public String extractFormattedText(InputStream stream)
	{		
		return extractFormattedTextFromStream(m.A(stream));
	}

	/**
	 * Mirrors extractTextCore, except that the factory attaches the DocumentFormatter given to
	 * this class's constructor to the extractor it creates.
	 */
	String extractFormattedTextCore(m stream, LoadOptions loadOptions)
	{
		LoadOptions options;

		try {
			options = prepareLoadOptions(stream, loadOptions);
		}
		catch (Exception e)	{
			this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(), 
				NotificationMessage.createErrorMessage(e.getMessage(), new x(e))); 
			throw new RuntimeException(e);
		}

		TextExtractor textExtractor = extractorFactory.createFormattedTextExtractorCore(stream, options);
		try {
			if (textExtractor == null)
				return null;

			return textExtractor.extractAll();
		}
		catch (Exception e) { 
			this.sendNotificationMessage(loadOptions == null ? null : loadOptions.getNotificationReceiver(),
				NotificationMessage.createErrorMessage(e.getMessage(), new x(e))); 
			throw new RuntimeException(e); 
		}
		finally	{
			if (textExtractor != null) textExtractor.dispose();
		}
	}

	public String extractFormattedText(InputStream stream, LoadOptions loadOptions)
	{
		return extractFormattedTextCore(m.A(stream), loadOptions);
	}
	
	/**
	 * Delivers to the per-call receiver first, then to the instance receiver, and drops a null
	 * message. If both refer to the same receiver, it processes the message twice.
	 */
	protected void sendNotificationMessage(INotificationReceiver notificationReceiver, NotificationMessage message)
	{
		if(notificationReceiver != null && message != null)
			notificationReceiver.processMessage(message);

		if(this.notificationReceiver != null && message != null)
			this.notificationReceiver.processMessage(message);
	}
	
	/**
	 * Always returns a fresh copy, never the argument. Content detection runs only when the media
	 * type is null, so an empty string stays empty and later counts as an unknown format.
	 */
	private LoadOptions prepareLoadOptions(m stream, LoadOptions loadOptions)
	{
		LoadOptions options = (loadOptions == null) ? new LoadOptions() : loadOptions.deepClone();
		if (options.getMediaType() == null)
			options.setMediaType(getMediaTypeDetector().detectFromStreamWithOptions(stream, options));

		return options;
	}
}
