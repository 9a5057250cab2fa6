/*
 * Builds the metadata collection for a slide document. createMetadata takes the base class's
 * collection, loads the document's properties through a SlideCollection, and stores each property
 * under a fixed lowercase key. Times go through DateConverter.formatDateTime and counts through
 * formatInteger, so the values are strings. extractMetadataFromStream only wraps the caller's
 * InputStream and hands it to createMetadata.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.s.ev;

import java.io.InputStream;

/**
* Extracts meta data from slides.
* This class cannot be inherited.
*/
public final class SlidesMetadataExtractor extends MetadataExtractor
{
	@Override
	MetadataCollection createMetadata(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions loadOptions)
	{
		// Starting from the base collection keeps whatever entries the base class adds; the
		// properties below are added to that same collection.
		MetadataCollection metadata = super.createMetadata(stream, loadOptions);

		ev coreData = new SlideCollection(stream, loadOptions, this).getDocumentProperties();

		// add map properties
		metadata.set_Item("title", coreData.getTitle());
		metadata.set_Item("subject", coreData.getSubject());
		metadata.set_Item("keywords", coreData.getKeywords());
		metadata.set_Item("comments", coreData.getComments());
		metadata.set_Item("content-status", coreData.getContentStatus());
		metadata.set_Item("category", coreData.getCategory());
		metadata.set_Item("company", coreData.getCompany());
		metadata.set_Item("manager", coreData.getManager());
		metadata.set_Item("author", coreData.getAuthor());
		metadata.set_Item("last-author", coreData.getLastSavedBy());
		metadata.set_Item("hyperlink-base", coreData.getHyperlinkBase());
		metadata.set_Item("application", coreData.getNameOfApplication());
		metadata.set_Item("application-version", coreData.getAppVersion().toString());
		metadata.set_Item("created-time", DateConverter.formatDateTime(com.belvovio.parser.internal.c.a.ms.System.l.f(coreData.getCreatedTime())));
		metadata.set_Item("last-saved-time", DateConverter.formatDateTime(com.belvovio.parser.internal.c.a.ms.System.l.f(coreData.getLastSavedTime())));
		metadata.set_Item("last-printed-time", DateConverter.formatDateTime(com.belvovio.parser.internal.c.a.ms.System.l.f(coreData.getLastPrinted())));
		metadata.set_Item("revision-number", DateConverter.formatInteger(coreData.getRevisionNumber()));

		// minutes
		double totalEditingTime = coreData.getTotalEditingTime();
		// The division by 60000 reads the stored time as milliseconds, and the ceiling counts any
		// partial minute as a whole one: 90000 gives 1.5, which becomes 2, while 0 stays 0.
		int totalEditingTimeInMinutes = com.belvovio.parser.internal.c.a.ms.lang.c.castToInt32(com.belvovio.parser.internal.c.a.ms.System.ah.ceiling(totalEditingTime / 60000.0), 14);
		metadata.set_Item("total-editing-time", DateConverter.formatInteger(totalEditingTimeInMinutes));

		return metadata;
	}

	/**
	* Extracts metadata from the stream of a document.
	* @param stream Document stream.
	* @param loadOptions Load options.
	* @return Collection of document metadata.
	*/
	@Override
	protected MetadataCollection extractMetadataFromStream(InputStream stream, LoadOptions loadOptions)
	{
		// Converts the Java InputStream into the internal stream type that createMetadata and
		// SlideCollection accept.
		return createMetadata((com.belvovio.parser.internal.c.a.ms.System.IO.m)com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), loadOptions);
	}
}
