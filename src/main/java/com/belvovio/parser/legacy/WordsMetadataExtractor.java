/*
 * Collects a document's built-in properties into a metadata collection under fixed lower-case,
 * hyphenated keys. The base class builds the starting collection. A WordsWrapper opened on the
 * same stream and options then supplies each value. Numbers pass through
 * DateConverter.formatNumber, and timestamps pass through toDateTime and then
 * DateConverter.formatDateTime.
 */
package com.belvovio.parser.legacy;

import java.io.InputStream;
import java.util.Date;

public final class WordsMetadataExtractor extends MetadataExtractor
{

    @Override
    MetadataCollection createMetadata(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions loadOptions)
    {
        MetadataCollection metadata = super.createMetadata(stream, loadOptions);
        // The wrapper reads the same stream the base class was given; its document properties are
        // fetched again for every key rather than held in a local.
        WordsWrapper words = new WordsWrapper(stream, loadOptions, this);
        metadata.set_Item("title", words.getDocumentProperties().getTitle());
        metadata.set_Item("subject", words.getDocumentProperties().getSubject());
        metadata.set_Item("keywords", words.getDocumentProperties().getKeywords());
        metadata.set_Item("comments", words.getDocumentProperties().getComments());
        metadata.set_Item("content-status", words.getDocumentProperties().getContentStatus());
        metadata.set_Item("category", words.getDocumentProperties().getCategory());
        metadata.set_Item("company", words.getDocumentProperties().getCompany());
        metadata.set_Item("manager", words.getDocumentProperties().getManager());
        metadata.set_Item("author", words.getDocumentProperties().getAuthor());
        metadata.set_Item("last-author", words.getDocumentProperties().getLastSavedBy());
        metadata.set_Item("hyperlink-base", words.getDocumentProperties().getHyperlinkBase());
        metadata.set_Item("application", words.getDocumentProperties().getNameOfApplication());
        metadata.set_Item("application-version", DateConverter.formatNumber(words.getDocumentProperties().getVersion()));
        metadata.set_Item("template", words.getDocumentProperties().getTemplate());
        // The three timestamps share one path: the property's Date goes through toDateTime, and
        // formatDateTime renders the result.
        metadata.set_Item("created-time", DateConverter.formatDateTime(toDateTime(words.getDocumentProperties().getCreatedTime())));
        metadata.set_Item("last-saved-time", DateConverter.formatDateTime(toDateTime(words.getDocumentProperties().getLastSavedTime())));
        metadata.set_Item("last-printed-time", DateConverter.formatDateTime(toDateTime(words.getDocumentProperties().getLastPrinted())));
        metadata.set_Item("revision-number", DateConverter.formatNumber(words.getDocumentProperties().getRevisionNumber()));
        metadata.set_Item("total-editing-time", DateConverter.formatNumber(words.getDocumentProperties().getTotalEditingTime()));
        return metadata;
    }

    @Override
    protected MetadataCollection extractMetadataFromStream(InputStream stream, LoadOptions loadOptions)
    {
        // The public InputStream entry converts the stream through m.A and reuses createMetadata,
        // so both entries fill the same keys.
        return createMetadata(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), loadOptions);
    }

    /**
     * Used only for the three timestamp keys; the Date's ticks are read through l.f and handed to
     * cB on a new value built from 0 and 2.
     */
    private static com.belvovio.parser.internal.c.a.ms.System.l toDateTime(Date date)
    {
        return new com.belvovio.parser.internal.c.a.ms.System.l(0L, 2L).cB(com.belvovio.parser.internal.c.a.ms.System.l
                .f(date).getTicks());
    }

}
