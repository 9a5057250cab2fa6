/*
 * Reads and writes the custom document properties part of the package. readCustomProperties scans
 * the part's reader for a Properties element in the custom-properties namespace, deserializes its
 * entries and copies each name and value onto the DocumentProperties object. writeCustomProperties
 * goes the other way: it builds one serializer entry per custom property and writes them all under
 * a Properties root. Reading is bracketed by initialize and onStart, and writing by saveState and
 * onFinish.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.openxml.CustomPropertiesSerializer;
import com.belvovio.parser.internal.c.a.s.internal.markup.CustomProperty;
import com.belvovio.parser.internal.c.a.s.internal.opc.AbstractVmlPart;
import com.belvovio.parser.internal.drawing5.internal.packaging.PartDescriptor;
import com.belvovio.parser.internal.drawing5.internal.packaging.PartReference;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

class CustomPropertiesPart extends AbstractVmlPart
{
    final void readCustomProperties(IDocumentProperties properties) {
        initialize();
        while (getReader().read()) {
            // Only a Properties element in the custom-properties namespace is deserialized; all
            // other nodes are passed over as the loop advances the reader.
            if (getReader().getNodeType() == 1 && "http://schemas.openxmlformats.org/officeDocument/2006/custom-properties"
                .equals(getReader().getNamespaceURI()) && "Properties".equals(getReader().getLocalName())) {
                CustomProperty[] customProperties = (new CustomPropertiesSerializer(getReader())).readProperties();
                for (int i = 0; i < customProperties.length; i++) {
                    // A value that setCustomPropertyValue rejects with a RuntimeException is
                    // dropped, so one bad entry does not stop the remaining entries from being
                    // read.
                    try {
                        ((DocumentProperties)properties).setCustomPropertyValue(customProperties[i].getName(), customProperties[i].getVariant().getValue());
                    } catch (RuntimeException ex) {
                        MiscUtils.ignoreException(ex);
                    }
                }
            }
        }
        onStart();
    }

    final void writeCustomProperties(IDocumentProperties properties) {
        saveState();
        CustomPropertiesSerializer writer = new CustomPropertiesSerializer();
        for (int i = 0; i < properties.getCountOfCustomProperties(); i++) {
            CustomProperty property = writer.addProperty();
            // Every entry gets the same fixed identifier string, whatever its name or value.
            property.parseLong("{D5CDD505-2E9C-101B-9397-08002B2CF9AE}");
            // Ids are consecutive from 2 in property order: index 0 gets pid 2 and index 1 gets
            // pid 3.
            property.setPid(i + 2);
            property.setName(properties.getCustomPropertyName(i));
            Object obj = ((DocumentProperties)properties).getCustomPropertyValue(property.getName());
            // A property whose value is null is still written, by name only, without initValue.
            if (obj != null) {
                property.initValue(obj);
            }
        }
        writer.write(null, getWriter(), "Properties");
        onFinish();
    }

    final void resetAndWriteCustomProperties(IDocumentProperties properties) {
        // The owner part is reset before the same write path runs; writeCustomProperties on its
        // own does not reset it.
        getOwnerPart().reset();
        writeCustomProperties(properties);
    }

    public CustomPropertiesPart(RelatedPart parentPart, PartDescriptor contentType) {
        super(parentPart, contentType);
    }

    public CustomPropertiesPart(RelatedPart parentPart, PartReference contentType) {
        super(parentPart, contentType);
    }
}
