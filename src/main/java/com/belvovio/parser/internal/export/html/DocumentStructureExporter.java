package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.export.html.internal.layout.DocumentModel;
import com.belvovio.parser.internal.export.html.internal.ids.ItemKey;
import com.belvovio.parser.internal.export.html.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.export.html.system.collections.Generic.IGenericList;

/**
 * Handles conversion of document pages to a structured document model.
 */
class DocumentStructureExporter implements Exportable {

    private final Document document;
    private final IGenericEnumerable<Page> pages;
    private final FontStreamReader serializer;

    public DocumentStructureExporter(Document document, IGenericEnumerable<Page> pages, FontStreamReader serializer) {
        this.document = document;
        this.pages = pages;
        this.serializer = serializer;
    }

    /**
     * Builds a complete document model from the collected page data and nodes.
     * Iterates through all pages, reads their nodes, and assembles them into the final document structure.
     */
    public DocumentModel buildDocumentModel() {
        // Each model, and each page read below, gets a freshly created key.
        DocumentModel model = new DocumentModel(ItemKey.create());
        model.setCreationTime(this.document.getCreationTimeInternal());
        model.setGuid(this.document.getGuidInternal());
        
        // Nodes and page objects are appended in step, so the index of a page's node in getNodes
        // matches the index of its value in getValues.
        for (Page page : pages) {
            model.getNodes().addItem(this.serializer.readNode(page.getNodeId()));
            
            Exportable pageExportable = this.serializer.readPage(page, ItemKey.create());
            ((IGenericList) model.getValues()).addItem(pageExportable.toObject());
        }
        
        return model;
    }

    @Override
    public Object toObject() {
        return buildDocumentModel();
    }
}
