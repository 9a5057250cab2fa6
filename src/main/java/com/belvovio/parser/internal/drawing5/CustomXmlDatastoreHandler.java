/*
 * Reads and writes the datastoreItem element of a custom XML part. readDatastoreItem scans the
 * whole reader between beginRead and endRead and copies each datastoreItem's item id and schema
 * reference URIs onto the part. writeDatastoreItem builds the element from the part's item id and
 * namespace schemas between beginWrite and endWrite. Both methods cast the part to CustomXmlPart,
 * so any other ICustomXmlPart fails with ClassCastException.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataStoreItemElement;
import com.belvovio.parser.internal.drawing5.internal.xmlmodel.SchemaReference;

class CustomXmlDatastoreHandler extends StyleReaderBase
{
    final void readDatastoreItem(ICustomXmlPart part)
    {
        beginRead();
        while (getReader().read())
        {
            // 1 = element node
            if (getReader().getNodeType() == 1 && "datastoreItem".equals(getReader().getLocalName()))
            {
                // If several datastoreItem elements appear, each one overwrites the part's id and
                // schemas, so the last one wins.
                List<String> schemas = new List<String>();
                DataStoreItemElement dataStoreItem = new DataStoreItemElement(getReader());
                // A missing schemaRefs element or reference array leaves the list empty, so the
                // part receives a zero-length array rather than null.
                if (dataStoreItem.getSchemaRefs() != null && dataStoreItem.getSchemaRefs().getReferenceArray() != null)
                {
                    for (SchemaReference schema : dataStoreItem.getSchemaRefs().getReferenceArray())
                        schemas.addItem(schema.getUri());
                }

                ((CustomXmlPart)part).setItemId(dataStoreItem.getItemId().getValue());

                ((CustomXmlPart)part).setSchemaReferences((String[])schemas.toArray(new String[0]));
            }
        }
        endRead();
    }

    final void writeDatastoreItem(ICustomXmlPart part)
    {
        beginWrite();
        DataStoreItemElement dataStoreItem = new DataStoreItemElement();
        dataStoreItem.setItemId(((CustomXmlPart)part).getItemId().getValue());

        // The schema reference holder is created when absent so the loop below has a list to add
        // to.
        if (dataStoreItem.getSchemaRefs() == null)
            dataStoreItem.createSchemaRefs();

        for (String schema : part.getNamespaceSchemas())
        {
            dataStoreItem.getSchemaRefs().getReferenceList().add(schema);
        }
        dataStoreItem.write(null, getWriter(), "datastoreItem");
        endWrite();
    }

    public CustomXmlDatastoreHandler(RelatedPart part, XmlWriterOptions writerOpts)
    {
        super(part, writerOpts);
    }

    public CustomXmlDatastoreHandler(RelatedPart part, WriterContext writerContext)
    {
        super(part, writerContext);
    }
}
