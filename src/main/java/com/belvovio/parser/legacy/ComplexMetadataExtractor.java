package com.belvovio.parser.legacy;

import java.io.InputStream;

/// Base class for extractors of complex metadata.
public abstract class ComplexMetadataExtractor extends MetadataExtractor
{
	/**
	 * Extracts complex metadata.
	 *
	 * @param stream
	 * 		the stream of file to be read.
	 *
	 * @return the enumeration of metadata collections.
	 */
	public java.util.Enumeration<MetadataCollection> extractComplexMetadata(java.io.InputStream stream)
	{
		return this.extractComplexMetadata(stream, null);
	}

	/**
	 * Extracts complex metadata.
	 *
	 * @param stream
	 * 		the stream of file to be read.
	 * @param loadOptions
	 * 		the load options of file to be read.
	 *
	 * @return the enumeration of metadata collections.
	 */
	public java.util.Enumeration<MetadataCollection> extractComplexMetadata(java.io.InputStream stream, LoadOptions loadOptions)
	{
		if (stream == null)
			throw new ArgumentNullException("stream");

		// Usage is counted before extraction, so a call that fails still counts.
		this.getUsage().consume("ExtractComplexMetadata", 1);
		try
		{
			return this.extractComplexMetadataFromStream(stream, loadOptions);
		}
		catch (RuntimeException ex)
		{
			// Failures are reported to the notification receiver when one is set, then rethrown
			// unchanged.
			if (loadOptions != null && loadOptions.getNotificationReceiver() != null)
				loadOptions.getNotificationReceiver().processMessage(NotificationMessage.createErrorMessage(ex.getMessage(), new com.belvovio.parser.internal.common.ported.ms.System.ExceptionWrapper(ex)));

			throw ex;
		}
	}

	/**
	 * Extracts complex metadata.
	 *
	 * @param fileName
	 * 		the path of file to be read.
	 *
	 * @return the enumeration of metadata collections.
	 */
	public java.util.Enumeration<MetadataCollection> extractComplexMetadata(String fileName)
	{
		return extractComplexMetadata(fileName, null);
	}

	/**
	 * Extracts complex metadata.
	 *
	 * @param fileName
	 * 		the path of file to be read.
	 * @param loadOptions
	 * 		the load options of file to be read.
	 *
	 * @return the enumeration of metadata collections.
	 */
	public java.util.Enumeration<MetadataCollection> extractComplexMetadata(String fileName, LoadOptions loadOptions)
	{
		if (fileName == null)
			throw new ArgumentNullException("fileName");

		try
		{
			InputStream stream;
			// The file is closed when the call returns. The enumeration returned can outlive the
			// stream, so it must not read from it lazily.
			stream = new java.io.FileInputStream(fileName);
			try
			{
				return extractComplexMetadata(stream, loadOptions);
			}
			finally
			{
				if (stream != null)
					stream.close();
			}
		}
		catch (Exception e)
		{
			// IOException and unchecked exceptions alike are wrapped, including those already
			// reported in the stream overload.
			throw new RuntimeException(e);
		}
	}

	protected abstract java.util.Enumeration<MetadataCollection> extractComplexMetadataFromStream(java.io.InputStream stream, LoadOptions loadOptions);
}
