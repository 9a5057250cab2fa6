/*
 * Caches XML-mapping data per store item id: parsed XML documents, the text read from custom XML
 * parts, and linked node lists keyed by paths that begin with a store item id, together with a
 * list of structured document tags. Documents are stored by callers through putDocument, texts are
 * read lazily by getDigest, and remove clears all three maps for one id.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.XmlDataReader;

import java.util.ArrayList;
import java.util.HashMap;

final class XmlMappingState {

    private HashMap<String, org.w3c.dom.Document> documents;
    private HashMap<String, String> digests;
    private HashMap<String, ArrayList<org.w3c.dom.Node>> linkedNodes;
    private ArrayList<StructuredDocumentTag> structuredTags;

    XmlMappingState() {
        this.documents = new HashMap<String, org.w3c.dom.Document>();
        this.digests = new HashMap<String, String>();
        this.linkedNodes = new HashMap<String, ArrayList<org.w3c.dom.Node>>();
        this.structuredTags = new ArrayList<StructuredDocumentTag>();
    }

    final org.w3c.dom.Document getDocument(String storeItemId) {
        if (this.documents.containsKey(storeItemId)) {
            return this.documents.get(storeItemId);
        } else {
            return null;
        }
    }

    /**
     * Returns null when the mapping has no custom XML part. The part's data is read only on the
     * first request for its store item id, and later requests return the cached string until
     * remove is called for that id.
     */
    final String getDigest(XmlMapping mapping) {
        if (mapping.getCustomXmlPart() == null) {
            return null;
        }

        String storeItemId = mapping.getStoreItemId();
        if (!this.digests.containsKey(storeItemId)) {
            String d = XmlDataReader.readString(mapping.getCustomXmlPart().getData());
            this.digests.put(storeItemId, d);
        }

        return this.digests.get(storeItemId);
    }

    final boolean containsDocument(String storeItemId) {
        return this.documents.containsKey(storeItemId);
    }

    final org.w3c.dom.Document putDocument(String storeItemId, org.w3c.dom.Document doc) {
        NodeUtils.putValue(this.documents, storeItemId, doc);
        return doc;
    }

    /**
     * Every linked-node path that begins with the id under ordinal comparison is removed. The keys
     * are collected first and removed afterwards, so the key set is not modified while it is being
     * iterated.
     */
    final void remove(String storeItemId) {
        if (this.documents.containsKey(storeItemId)) {
            NodeUtils.removeEntry(this.documents, storeItemId);
        }

        if (this.digests.containsKey(storeItemId)) {
            NodeUtils.removeEntry(this.digests, storeItemId);
        }

        if (this.linkedNodes.keySet().size() > 0) {
            ArrayList<String> toRemove = new ArrayList<String>();
            for (String path : this.linkedNodes.keySet()) {
                if (MessageFormatter.startsWith(path, storeItemId, StringComparison.ORDINAL)) {
                    ListHelper.addItem(toRemove, path);
                }
            }

            for (String path : toRemove) {
                NodeUtils.removeEntry(this.linkedNodes, path);
            }
        }
    }

    /**
     * The returned list is the one held by this state, so tags that callers add to it are kept
     * here.
     */
    final ArrayList<StructuredDocumentTag> getStructuredTags() {
        return structuredTags;
    }
}
