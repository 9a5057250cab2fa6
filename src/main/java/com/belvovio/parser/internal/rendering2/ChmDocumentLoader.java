/*
 * Loads a CHM source into a given Document by handing the stream and CHM-specific options to a
 * ChmReader. Encryption is always reported as absent, and no stream is exposed.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ResourceStream;

final class ChmDocumentLoader implements FormatLoader
{
	private ResourceStream stream;
	private ChmLoadOptions loadOptions;
	private Document document;

	ChmDocumentLoader(ResourceStream stream, LoadOptions options, Document document)
	{
		this.stream = stream;
		// Options of another type are wrapped in a new ChmLoadOptions, so the reader always gets
		// the CHM type.
		loadOptions = options instanceof ChmLoadOptions ? (ChmLoadOptions)options : new ChmLoadOptions(options);
		this.document = document;
	}

	@Override
	public final boolean isEncrypted()
	{
		return false;
	}

	@Override
	public final ResourceStream getStream()
	{
		return null;
	}

	@Override
	public final void load() throws Exception {
		ChmReader reader;
		(reader = new ChmReader(stream, document, loadOptions)).load();
	}
}
