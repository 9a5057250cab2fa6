/*
 * Adds PDF document properties to the collection built by the base extractor. A facade is created
 * from the stream and load options, and its title, subject, keywords, author and creator are
 * stored under fixed keys. Its creation and modification dates are parsed and then reformatted.
 * The facade is closed in the finally block even when a read fails, and the m exception becomes a
 * BelvoVioParserException.
 */
package com.belvovio.parser.legacy;

import java.io.InputStream;

public final class PdfMetadataExtractor extends MetadataExtractor {
    @Override
    MetadataCollection createMetadata(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions loadOptions) {
        MetadataCollection metadata = super.createMetadata(stream, loadOptions);
        try {
            com.belvovio.parser.internal.c.a.pd.facades.e facade = PdfFacadeFactory.create(stream, loadOptions, this);
            try {
                metadata.set_Item("title", facade.getTitle());
                metadata.set_Item("subject", facade.getSubject());
                metadata.set_Item("keywords", facade.getKeywords());
                metadata.set_Item("author", facade.getAuthor());
                metadata.set_Item("application", facade.getCreator());
                // Parsing and then formatting stores both dates in the DateConverter output form,
                // not as the facade's raw strings.
                metadata.set_Item("created-time", DateConverter.format(DateConverter.parse(facade.getCreationDate())));
                metadata.set_Item("last-saved-time", DateConverter.format(DateConverter.parse(facade.getModDate())));
            } finally {
                if (facade != null) {
                    facade.close();
                }
            }
        } catch (com.belvovio.parser.internal.c.a.pd.exceptions.m ex) {
            throw new BelvoVioParserException(ex.getMessage());
        }

        return metadata;
    }

    @Override
    protected MetadataCollection extractMetadataFromStream(InputStream stream, LoadOptions loadOptions) {
        return createMetadata(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), loadOptions);
    }
}
