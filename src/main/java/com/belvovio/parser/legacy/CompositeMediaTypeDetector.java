/*
 * Chains media type detectors and returns the first non-null answer, trying them in the order
 * given. Content detection, extension detection and support checks each walk the same list. detect
 * first wraps the input and, if LicenseHelper.checkStream rejects it, throws before any member
 * detector runs.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.ArgumentNullException;
import com.belvovio.parser.internal.common.ported.ms.System.Collections.Generic.GenericList;

public final class CompositeMediaTypeDetector extends MediaTypeDetector
{
	/**
	 * The order here decides the result when two detectors would both match: the earlier entry
	 * wins.
	 */
	public static final MediaTypeDetector DEFAULT = new CompositeMediaTypeDetector(
			new EmailMediaTypeDetector(),
			new FictionBookMediaTypeDetector(),
			new CsvMediaTypeDetector(),
			new SlidesMediaTypeDetector(),
			new CellsMediaTypeDetector(),
			new WordsMediaTypeDetector(),
			new PdfMediaTypeDetector(),
			new PersonalStorageMediaTypeDetector(),
			new EpubMediaTypeDetector(),
			new ZipMediaTypeDetector(),
			new ChmMediaTypeDetector(),
			new NoteMediaTypeDetector());

	private final GenericList<MediaTypeDetector> detectors = new GenericList<MediaTypeDetector>();

	/**
	 * A null array and null entries are skipped. An empty composite therefore returns null from
	 * detection and false from checkMediaType.
	 */
	public CompositeMediaTypeDetector(MediaTypeDetector... detectors)
	{
		if (detectors != null)
		{
			for (MediaTypeDetector i : detectors)
			{
				if (i != null)
					this.detectors.addItem(i);
			}
		}
	}

	@Override
	public String detect(java.io.InputStream stream)
	{
		if (stream == null)
			throw new ArgumentNullException("stream");

		com.belvovio.parser.internal.common.ported.ms.System.IO.Stream memoryStream = com.belvovio.parser.internal.common.ported.ms.System.IO.Stream.fromInputStream(stream);
		if (!LicenseHelper.checkStream(memoryStream, false))
			throw new BelvoVioParserException(LicenseHelper.invalidStreamMessage);

		return detectContentFromStream(memoryStream);
	}

    @Override
    String detectContentWithOptions(com.belvovio.parser.internal.common.ported.ms.System.IO.Stream stream, LoadOptions loadOptions)
	{
		// Stops at the first non-null media type, so later detectors are not called.
		for (MediaTypeDetector detector : this.detectors)
		{
			String mediaType = detector.detectFromStreamWithOptions(stream, loadOptions);
			if (mediaType != null)
				return mediaType;
        }

		return null;
    }

    @Override
    protected String detectByContent(java.io.InputStream input, LoadOptions loadOptions)
    {
        return this.detectContentWithOptions(com.belvovio.parser.internal.common.ported.ms.System.IO.Stream.fromInputStream(input), loadOptions);
    }

    @Override
    protected String detectByExt(String container)
    {
		// Extension lookup follows the same first-match rule, through each member's
		// detect(container).
		for (MediaTypeDetector detector : this.detectors)
		{
			String mediaType = detector.detect(container);
			if (mediaType != null)
				return mediaType;
		}

		return null;
    }

	@Override
	protected boolean checkMediaType(String mediaType)
	{
		// Returns true as soon as any member supports the type.
		for (MediaTypeDetector detector : this.detectors)
		{
			if (detector.supports(mediaType))
				return true;
		}

		return false;
    }
}
