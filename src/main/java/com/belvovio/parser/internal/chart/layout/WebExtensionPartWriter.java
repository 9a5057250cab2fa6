/*
 * Writes the XML for a web extension part. The root is a we:webextension element carrying the
 * extension id in braces and the namespace declarations. writeSegments then adds, in fixed order,
 * the main reference, alternate references, properties, bindings and the snapshot, and closes the
 * document. The alternate-references, properties, bindings and snapshot elements are always
 * written, empty when their list or relationship id is null, so the children keep the same order.
 * Each helper adds elements to the writer that writeSegments has open.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.Iterator;

class WebExtensionPartWriter extends AbstractPathWriter {
    private PackagePart part;
    private WebExtension webExtension;
    private String snapshotRelId;

    WebExtensionPartWriter(PackagePart part, WebExtension webExtension, String snapshotRelId) {
        this.part = part;
        this.webExtension = webExtension;
        this.snapshotRelId = snapshotRelId;
    }

    @Override
    void writeSegments(TextWriter2 writer) throws Exception {
        writer.writeStartDocument();
        writer.writeStartElement("we:webextension");
        writer.writeAttributeString("xmlns:we", "http://schemas.microsoft.com/office/webextensions/webextension/2010/11");
        writer.writeAttributeString("id", "{" + this.webExtension.getId() + "}");
        // The relationships prefix comes from the part's namespaces, so the r:id written by
        // writeSnapshot resolves against it.
        writer.writeAttributeString("xmlns:r", this.part.namespaces.getRelationshipsNamespace());
        this.writeReference(writer, this.webExtension.getReference());
        this.writeAlternateReferences(writer);
        this.writeProperties(writer);
        this.writeBindings(writer);
        this.writeSnapshot(writer);
        writer.writeEndElement();
        writer.writeEndDocument();
    }

    /**
     * Used for the main reference and for each alternate reference, so both produce identical
     * we:reference elements.
     */
    private void writeReference(TextWriter2 writer, WebExtensionReference reference) throws Exception {
        writer.writeStartElement("we:reference");
        writer.writeAttributeString("id", reference.getId());
        writer.writeAttributeString("version", reference.getVersion());
        writer.writeAttributeString("store", reference.getStoreName());
        writer.writeAttributeString("storeType", mapStoreType(reference.getStoreType()));
        writer.writeEndElement();
    }

    /**
     * Codes 0 to 6 map to store type names; any other code falls back to "SPCatalog", the same as
     * 1.
     */
    private static String mapStoreType(int storeType) {
        switch (storeType) {
            case 0:
                return "OMEX";
            case 1:
                return "SPCatalog";
            case 2:
                return "SPApp";
            case 3:
                return "Exchange";
            case 4:
                return "Filesystem";
            case 5:
                return "Registry";
            case 6:
                return "ExCatalog";
            default:
                return "SPCatalog";
        }
    }

    private void writeAlternateReferences(TextWriter2 writer) throws Exception {
        writer.writeStartElement("we:alternateReferences");
        if (this.webExtension.alternateReferences != null) {
            WebExtensionReference reference;
            // The loop body is empty; each reference is fetched in the condition step and written
            // in the update clause, giving one we:reference per item.
            for(Iterator iterator = this.webExtension.alternateReferences.iterator(); iterator.hasNext(); this.writeReference(writer, reference)) {
                reference = (WebExtensionReference)iterator.next();
            }
        }

        writer.writeEndElement();
    }

    private void writeProperties(TextWriter2 writer) throws Exception {
        writer.writeStartElement("we:properties");
        if (this.webExtension.properties != null) {
            Iterator iterator = this.webExtension.properties.iterator();

            while(iterator.hasNext()) {
                WebExtensionProperty property = (WebExtensionProperty)iterator.next();
                // Each property becomes a we:property element with its name and value as
                // attributes.
                writer.writeStartElement("we:property");
                writer.writeAttributeString("name", property.getName());
                writer.writeAttributeString("value", property.getValue());
                writer.writeEndElement();
            }
        }

        writer.writeEndElement();
    }

    private void writeBindings(TextWriter2 writer) throws Exception {
        writer.writeStartElement("we:bindings");
        if (this.webExtension.bindings != null) {
            Iterator iterator = this.webExtension.bindings.iterator();

            while(iterator.hasNext()) {
                WebExtensionBinding binding = (WebExtensionBinding)iterator.next();
                writer.writeStartElement("we:binding");
                writer.writeAttributeString("id", binding.getId());
                writer.writeAttributeString("type", binding.getType());
                // The appref value is read from the binding's field directly, not through a
                // getter.
                writer.writeAttributeString("appref", binding.appReference);
                writer.writeEndElement();
            }
        }

        writer.writeEndElement();
    }

    private void writeSnapshot(TextWriter2 writer) throws Exception {
        writer.writeStartElement("we:snapshot");
        // The r:id attribute is added only when a relationship id was supplied; the element itself
        // is always written.
        if (this.snapshotRelId != null) {
            writer.writeAttributeString("r:id", this.snapshotRelId);
        }

        writer.writeEndElement();
    }
}
