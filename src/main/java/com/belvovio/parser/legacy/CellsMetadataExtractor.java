/*
 * Builds a metadata collection for spreadsheets by taking the base collection and adding workbook
 * document properties under lowercase hyphenated keys. Text properties are copied as returned, the
 * three dates pass through normalizeDateTime and DateConverter.formatDate, and the revision number
 * and total editing time are turned into strings. extractMetadataFromStream converts the input
 * stream and delegates to createMetadata.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.ms.System.IO.m;
import com.belvovio.parser.internal.c.a.ms.System.l;
import com.belvovio.parser.internal.c.a.ms.lang.c;

import java.io.InputStream;

/// <summary>
/// Extracts DocumentProperties from Cell documents.
/// </summary>
public final class CellsMetadataExtractor extends MetadataExtractor
{
    /**
     * Creates an instance of the MetadataCollection class.
     * @param stream a stream. 
     * @param loadOptions a load options.
     * @return an instance of the MetadataCollection class.
     */
    @Override
    MetadataCollection createMetadata(m stream, LoadOptions loadOptions)
    {
        // The base metadata is built first, and the workbook keys are set on it afterwards.
        MetadataCollection metadata = super.createMetadata(stream, loadOptions);
        // The WorkbookLoader reads the document properties from the same stream and load options.
        WorkbookLoader workbookLoader = new WorkbookLoader(stream, loadOptions, this);
        metadata.set_Item("title", workbookLoader.getDocumentProperties().getTitle());
        metadata.set_Item("subject", workbookLoader.getDocumentProperties().getSubject());
        metadata.set_Item("keywords", workbookLoader.getDocumentProperties().getKeywords());
        metadata.set_Item("comments", workbookLoader.getDocumentProperties().getComments());
        metadata.set_Item("content-status", workbookLoader.getDocumentProperties().getContentStatus());
        metadata.set_Item("category", workbookLoader.getDocumentProperties().getCategory());
        metadata.set_Item("company", workbookLoader.getDocumentProperties().getCompany());
        metadata.set_Item("manager", workbookLoader.getDocumentProperties().getManager());
        metadata.set_Item("author", workbookLoader.getDocumentProperties().getAuthor());
        metadata.set_Item("last-author", workbookLoader.getDocumentProperties().getLastSavedBy());
        metadata.set_Item("hyperlink-base", workbookLoader.getDocumentProperties().getHyperlinkBase());
        metadata.set_Item("application", workbookLoader.getDocumentProperties().getNameOfApplication());
        // The application version is stored through its toString() form.
        metadata.set_Item("application-version", workbookLoader.getDocumentProperties().getVersion().toString());
        metadata.set_Item("template", workbookLoader.getDocumentProperties().getTemplate());
        // The creation, last-saved and last-printed times each follow the same chain: toDate, l.f,
        // normalizeDateTime, then DateConverter.formatDate.
        metadata.set_Item("created-time", DateConverter.formatDate(normalizeDateTime(l.f(workbookLoader.getDocumentProperties().Go().toDate()))));
        metadata.set_Item("last-saved-time", DateConverter.formatDate(normalizeDateTime(l.f(workbookLoader.getDocumentProperties().Gq().toDate()))));
        metadata.set_Item("last-printed-time", DateConverter.formatDate(normalizeDateTime(l.f(workbookLoader.getDocumentProperties().Gp().toDate()))));
        metadata.set_Item("revision-number", String.valueOf(workbookLoader.getDocumentProperties().getRevisionNumber()));
        // The total editing time is converted to int before DateConverter.formatDuration formats
        // it.
        metadata.set_Item("total-editing-time", 
                DateConverter.formatDuration(c.castToInt32(workbookLoader.getDocumentProperties().getTotalEditingTime(),14)));

        return metadata;
    }

    // Implementation of MetadataExtractor

    @Override
    protected MetadataCollection extractMetadataFromStream(InputStream stream, LoadOptions loadOptions)
    {
        return createMetadata(m.A(stream), loadOptions);
    }

    private static l normalizeDateTime(l dateTime)
    {
        // A value for which l.e(dateTime, l.hiR) holds is returned unchanged; any other value is
        // replaced by dateTime.bQl().
        return l.e(dateTime, l.hiR) ? dateTime : dateTime.bQl();
    }
}
