/*
 * Applies one MAPI property id to a container. Each named entry is written into a new object
 * property, an extractor may then load an embedded document, and the finished property and its
 * document name are stored on the container.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class MapiPropertyWriter extends PropertyApplierBase
{
    private final long propertyId;

    public MapiPropertyWriter(long propertyId)
    {
        this.propertyId = propertyId;
    }

    @Override
    public long getPropertyId()
    {
        return this.propertyId;
    }

    @Override
    protected void applyNamedProperties(
            MapiPropertyContainer container,
            PropertyEntry propertyEntry,
            PropertyEntries propertyEntries,
            PropertyStreamMap propertyStreamMap)
    {
        // With no entries, nothing is added to the container at all, not even an empty property.
        if (propertyEntries == null || propertyEntries.size() <= 0)
            return;
        MapiObjectProperty prop = new MapiObjectProperty(this.propertyId);
        for (PropertyEntry pid : propertyEntries)
        {
            PropertyWriter writer = prop.getWriter(pid.getName());
            if (tryApply(writer, prop.joinMultiValues(), pid, propertyStreamMap))
                continue;
            // When tryApply does not handle an entry, named-property writers on an attachment
            // write straight into the container, and every other writer writes into the property's
            // joined values.
            if (TypeHelper.isInstanceOf(writer, NamedPropertyApplier.class) &&
                    TypeHelper.isInstanceOf(container, MapiAttachment.class))
                writer.writeProperties(container, pid, propertyStreamMap);
            else
                writer.writeProperties(prop.joinMultiValues(), pid, propertyStreamMap);
        }

        OleStreamReader reader = ExtractorFactory.getInstance()
                .createExtractor(container, propertyEntry, propertyEntries, propertyStreamMap);
        // Without an extractor, the property keeps only the values written above.
        if (reader != null)
        {
            OleDocumentName oleNamed = TypeHelper.as(
                    reader,
                    OleDocumentName.class);
            // The inherited documentName is handed over only when the extractor supports it.
            if (oleNamed != null)
                oleNamed.setDocumentName(this.documentName);
            prop.loadDocument(reader.readBytes(propertyEntry, propertyEntries, propertyStreamMap));

            prop.setOleDocumentFormat(reader.getFormat());
            prop.sanitizeName(reader.getName());
        }

        container.setProperty(prop);
        if (!StringHelper.isNullOrEmpty(prop.getDocumentName()))
        {
            // The name is stored under one of two ids: default-encoded bytes when the container
            // accepts Unicode, and its own encoding's bytes otherwise.
            if (container.isStoreUnicodeOk())
                container.setPropertyBytes(
                        923205663L,
                        TextEncoding.getDefault().getBytes(
                                prop.getDocumentName()));
            else
                container.setPropertyBytes(
                        923205662L,
                        container.getEncoding().getBytes(prop
                                .getDocumentName()));
        }
    }
}
