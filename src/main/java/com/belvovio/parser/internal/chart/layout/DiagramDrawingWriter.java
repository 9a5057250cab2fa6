/*
 * Writes a diagram drawing XML part: a dsp:drawing root with its namespace declarations, a shape
 * tree with a fixed empty group header, then one shape per item through ShapeWriter with the dsp
 * prefix. writeSegments ends the document and closes the writer, so the writer is finished after
 * one call.
 */
package com.belvovio.parser.internal.chart.layout;

class DiagramDrawingWriter extends AbstractPathWriter {
    private DiagramData shapes = null;
    private DrawingPart drawing = null;

    DiagramDrawingWriter(DiagramData shapesCollection, DrawingPart drawingRelations) {
        this.shapes = shapesCollection;
        this.drawing = drawingRelations;
    }

    @Override
    void writeSegments(TextWriter2 writer) throws Exception {
        DrawingPart partRelations = this.shapes.owner.drawingPart;
        writer.writeStartDocument(true);
        writer.writeStartElement("dsp:drawing");
        writer.writeAttributeString("xmlns", "dgm", null, "http://schemas.openxmlformats.org/drawingml/2006/diagram");
        writer.writeAttributeString("xmlns", "dsp", null, "http://schemas.microsoft.com/office/drawing/2008/diagram");
        // The a and r namespaces come from the DrawingPart given to the constructor.
        writer.writeAttributeString("xmlns", "a", null, this.drawing.namespaces.getDrawingMlNamespace());
        writer.writeAttributeString("xmlns", "r", null, this.drawing.namespaces.getRelationshipsNamespace());
        writer.writeStartElement("dsp:spTree");
        writer.writeRaw("<dsp:nvGrpSpPr><dsp:cNvPr id=\"0\" name=\"\"/><dsp:cNvGrpSpPr/></dsp:nvGrpSpPr><dsp:grpSpPr/>");
        writeShapes(writer);
        writer.writeEndElement();
        writer.writeEndElement();
        writer.writeEndDocument();
        writer.close();
    }

    private void writeShapes(TextWriter2 writer) throws Exception {
        // With no items the tree still holds its group header and nothing else.
        if (this.shapes.items == null || this.shapes.items.length == 0) {
            return;
        }

        for (DiagramShape item : this.shapes.items) {
            // Items without an element are skipped.
            if (item.element != null) {
                writeShape(item, writer);
            }
        }
    }

    private void writeShape(DiagramShape item, TextWriter2 writer) throws Exception {
        ShapeWriter writer2 = new ShapeWriter(item);
        writer2.prefix = "dsp";
        writer2.write(writer);
    }
}
