/*
 * Reads and writes the dataModel element of a related part through the reader and writer supplied
 * by StyleReaderBase, and keeps the parsed model on a GroupShapeProperties object. Reading stores
 * the model together with the connector's relationships. Writing takes the model back from that
 * same object, so the model must already be set.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.DiagramData2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionHelper;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;

class DataPartWriter extends StyleReaderBase {
    final void writeDataModel(GroupShapeProperties data) {
        openReader();
        while (getReader().read()) {
            // Each element named dataModel replaces the stored model, so the last one in the part
            // wins.
            if (getReader().getNodeType() == 1 && "dataModel".equals(getReader().getLocalName())) {
                data.setLineFormat(new DiagramData2(getReader()));
                data.setRelationships(getConnector().getRelationships());
            }
        }

        closeReader();
    }

    final void writeDataModelWithCache(GroupShapeProperties data, Relationship drawingData) {
        openWriter();
        DiagramData2 dataModel = data.getLineFormat();
        // The extension list is cleared first and rebuilt only when a drawing relationship is
        // given, so no earlier extension is carried into the output.
        dataModel.setExtensionList(null);
        if (drawingData != null) {
            ExtensionHelper.addDataModelExt(dataModel.createExtensionList(), drawingData.getPackage());
        }

        dataModel.writeXml(null, getWriter(), "dataModel");
        closeWriter();
    }

    public DataPartWriter(RelatedPart part, MathContext document) {
        super(part, document);
    }

    public DataPartWriter(RelatedPart part, DocumentContext document) {
        super(part, document);
    }
}
