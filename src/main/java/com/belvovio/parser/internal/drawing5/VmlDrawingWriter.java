/*
 * Turns a legacy diagram group into a VML group element, and registers diagrams read from slide
 * markup. writeDiagram builds the VML document only when none is stored and a relation table
 * exists, then writes the graphic frame and a spid. buildVmlDocument writes group coordinates and
 * a diagram extension from the group's property records and emits the first child as a
 * picture-type shape. It then walks the remaining children and sends connectors and auto shapes,
 * by shape type, to per-kind writers. Shape type definitions are added on demand by add*Type
 * helpers that consult a shared name list, and writeShape passes a running text index from shape
 * to shape.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.slides.Collections.Generic.List;
import com.belvovio.parser.internal.core.office.slides.ms.System.Int32;
import com.belvovio.parser.internal.core.office.slides.ms.System.DoubleHelper;
import com.belvovio.parser.internal.core.office.slides.ms.System.StringHelper;
import com.belvovio.parser.internal.core.office.slides.ms.System.UInt32Helper;
import com.belvovio.parser.internal.core.office.slides.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;
import com.belvovio.parser.internal.core.office.slides.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.core.office.slides.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartElementBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawingShapeId;
import com.belvovio.parser.internal.c.a.s.internal.markup.ElementBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.FormulaList;
import com.belvovio.parser.internal.c.a.s.internal.markup.IdAttribute;
import com.belvovio.parser.internal.c.a.s.internal.markup.ItemListElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlExtension2;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlGroup;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape10;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape11;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape12;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape2;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape5;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape9;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShapeElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlStroke;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlTextBox;
import com.belvovio.parser.internal.records2.ElementArrayRecord;
import com.belvovio.parser.internal.records2.IntArrayRecord;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.TextStyleRecord2;
import com.belvovio.parser.internal.records2.ValueRecord;

/**
 * All members are static and keep no state; what carries between calls is the diagram, the
 * ShapeIdRegistry and the name list taken from it.
 */
class VmlDrawingWriter {
    /**
     * Creates the diagram in the given collection and copies the text frame from the slide markup.
     * When the markup carries a shape id reference, the diagram is registered under that spid so
     * later lookups by spid resolve to it. Without a reference the diagram is still returned, just
     * unregistered.
     */
    public static ILegacyDiagram readDiagram(ShapeCollection shapes, ElementBase slideShape, SlideComponentRegistry slideParts) {
        LegacyDiagram obj = shapes.createLegacyDiagram();
        GraphicalObjectHelper.applyTextFrame(obj, slideShape, slideParts);
        DrawingShapeId idRef = slideShape.getNonVisualProperties().getDrawingProperties().getShapeIdReference();
        if (idRef != null) {
            slideParts.addPlaceholder(idRef.getSpid(), obj);
        }

        return obj;
    }

    /**
     * The VML document is built at most once: a stored document is kept, and without a relation
     * table nothing is built and only the frame and spid are written. The spid comes from the
     * registry's component id, zero-padded to at least four digits, e.g. 12 gives _x0000_s0012 and
     * 12345 gives _x0000_s12345.
     */
    public static void writeDiagram(LegacyDiagram diagram, ElementBase slideShape, ShapeIdRegistry shapeIds) {
        if (diagram.getDiagramData().getVmlDocument() == null && diagram.getDiagramData().getRelationTable() != null) {
            diagram.getDiagramData().setVmlDocument(buildVmlDocument(diagram, shapeIds));
        }

        GraphicalObjectHelper.applyGraphicFrame(diagram, slideShape, shapeIds.getSlide());
        slideShape.getNonVisualProperties().getDrawingProperties().getSpidElement().setValue(StringHelper.format("_x0000_s{0:D4}", new Object[] { shapeIds.registerComponent(diagram) }));
    }

    /**
     * Children are appended in call order, and each add*Type call comes before the shape that
     * references its type, so a definition written in this group precedes its first use. If the
     * group has no property record or no property table, the result holds only the group
     * attributes, style and the diagram extension, with no child shapes at all.
     */
    private static VmlGroup buildVmlDocument(LegacyDiagram diagram, ShapeIdRegistry shapeIds) {
        VmlGroup vmlDocument = new VmlGroup();
        GroupShape groupShape = diagram.getGroupShape();
        PointD2 groupOrigin = groupShape.getOrigin().copy();
        PointD2 groupSize = groupShape.getGroupOffset().copy();
        // Id and spid share the group's shape id, e.g. shape id 7 gives id _s7 and spid
        // _x0000_s0007.
        vmlDocument.setId(StringHelper.concat(new String[] {"_s" , UInt32Helper.toString(groupShape.getGroupProperties().getShapeId())}));
        vmlDocument.setSpid(StringHelper.format("_x0000_s{0:D4}", new Object[] { groupShape.getGroupProperties().getShapeId() }));
        // points are written as EMUs (12700 per point)
        vmlDocument.setCoordOrigin(StringHelper.concat(new String[] {Int32.toString(ObjectCasts.toInt32(Double.valueOf(groupOrigin.X * 12700.0), 14)) , ",", Int32.toString(ObjectCasts.toInt32(Double.valueOf(groupOrigin.Y * 12700.0), 14))}));
        // The coordinate size uses the group offset with the same scaling, e.g. a 100 by 50 point
        // offset gives 1270000,635000, so child positions written later in the same units fall
        // inside this space.
        vmlDocument.setCoordSize(StringHelper.concat(new String[] {Int32.toString(ObjectCasts.toInt32(Double.valueOf(groupSize.X * 12700.0), 14)) , ",", Int32.toString(ObjectCasts.toInt32(Double.valueOf(groupSize.Y * 12700.0), 14))}));
        ShapeFrameUtil.writeStyle(vmlDocument, diagram.getFrame());
        // The diagram extension is the group's first child and is created even when no properties
        // exist; its extension value is fixed at 2.
        VmlExtension2 diagramExtension = (VmlExtension2)vmlDocument.addChild("diagram").getElement();
        diagramExtension.setExtension(2);
        IntArrayRecord shapeProperties = diagram.getGroupShape().getShapeRecord().getPropertyRecord();
        if (shapeProperties != null && shapeProperties.getProperties() != null) {
            ValueRecord vmlType = ObjectCasts.castTo(shapeProperties.getProperties().getProperty(1280), ValueRecord.class);
            // When property 1280 is absent or not a ValueRecord, setEditAs is never called and the
            // group keeps whatever edit mode it was created with.
            if (vmlType != null) {
                // the diagram type decides the group's edit mode
                switch ((int)vmlType.getValue()) {
                    // Each stored value v from 0 to 6 maps to edit mode v + 1, e.g. 2 becomes 3,
                    // which later makes straight connectors be written as line elements.
                    case 0:
                        vmlDocument.setEditAs(1);
                        break;

                    case 1:
                        vmlDocument.setEditAs(2);
                        break;

                    case 2:
                        vmlDocument.setEditAs(3);
                        break;

                    case 3:
                        vmlDocument.setEditAs(4);
                        break;

                    case 4:
                        vmlDocument.setEditAs(5);
                        break;

                    case 5:
                        vmlDocument.setEditAs(6);
                        break;

                    case 6:
                        vmlDocument.setEditAs(7);
                        break;

                    // Any value outside 0 to 6, including negatives after the int cast, gives edit
                    // mode 0.
                    default:
                        vmlDocument.setEditAs(0);
                        break;
                }
            }

            // The same variable is reused for properties 1281, 1285, 1286 and 1287; each is
            // optional and its attribute is left unset when the lookup yields null.
            vmlType = ObjectCasts.castTo(shapeProperties.getProperties().getProperty(1281), ValueRecord.class);
            if (vmlType != null) {
                diagramExtension.setDiagramStyle((int)vmlType.getValue());
            }

            vmlType = ObjectCasts.castTo(shapeProperties.getProperties().getProperty(1285), ValueRecord.class);
            if (vmlType != null) {
                diagramExtension.setScaleX((int)vmlType.getValue());
            }

            vmlType = ObjectCasts.castTo(shapeProperties.getProperties().getProperty(1286), ValueRecord.class);
            if (vmlType != null) {
                diagramExtension.setScaleY((int)vmlType.getValue());
            }

            vmlType = ObjectCasts.castTo(shapeProperties.getProperties().getProperty(1287), ValueRecord.class);
            if (vmlType != null) {
                diagramExtension.setFontSize((int)vmlType.getValue());
            }

            // Set without a null check here; writeDiagram only reaches this builder when the
            // relation table is non-null.
            diagramExtension.setRelationTable(diagram.getDiagramData().getRelationTable());

            // Constraint bounds are copied only when property 1288 holds exactly four elements,
            // with the count masked to its low 16 bits before comparing. Any other count, or a
            // missing record, writes the default 0,0,0,0.
            ElementArrayRecord av = ObjectCasts.castTo(shapeProperties.getProperties().getProperty(1288), ElementArrayRecord.class);
            if (av != null && ((int)av.getElementCount() & 0x0000FFFF) == 4) {
                String avBuilder = StringHelper.Empty;
                for (int i = 0; i < ((int)av.getElementCount() & 0x0000FFFF); i++) {
                    // A comma goes before every element except the first, which is detected by the
                    // builder still being empty; four elements 10, 20, 30, 40 give 10,20,30,40.
                    if (!StringHelper.areEqual(avBuilder, StringHelper.Empty)) {
                        avBuilder = StringHelper.concat(avBuilder, ",");
                    }

                    // Each element's value is read by LittleEndianConverter from offset 0 of that
                    // element's bytes.
                    avBuilder = StringHelper.concatValue(avBuilder, LittleEndianConverter.readValue(av.getElementBytes(i), 0));
                }

                diagramExtension.setConstrainBounds(avBuilder);
            }
            else {
                diagramExtension.setConstrainBounds("0,0,0,0");
            }

            // These flags make each add*Type helper run at most once per kind within this call;
            // the helpers additionally skip any name already in the list.
            boolean hasLineConnector = false;
            boolean hasElbowConnector = false;
            boolean hasBentConnector = false;
            boolean hasArrow = false;
            boolean hasDonut = false;
            boolean hasCallout = false;
            // The add*Type helpers read and append to this list, so a name already listed
            // suppresses its definition in this group.
            List<String> addedTypeNames = shapeIds.getNames();

            // Added before the root shape because that shape references #_x0000_t75.
            addPictureShapeType(vmlDocument, addedTypeNames);
            // The first child is always written as a picture-type shape whatever its own kind, and
            // the code assumes the group has at least one shape.
            Shape rootShape = (Shape)groupShape.getShapes().get_Item(0);
            VmlShape rootVmlShape = (VmlShape)vmlDocument.addChild("shape").getElement();
            rootVmlShape.setId(StringHelper.concat(new String[] { "_s" , UInt32Helper.toString(rootShape.getShapeInfo().getShapeId()) }));
            rootVmlShape.setSpid(StringHelper.format("_x0000_s{0:D4}", new Object[] { rootShape.getShapeInfo().getShapeId() }));
            rootVmlShape.setType(StringHelper.concat(new String[] { "#" , "_x0000_t75" }));
            writeShapeStyle(rootVmlShape, rootShape);
            // The root and auto shapes pass the diagram data to FillLineWriter, while connectors
            // use the overload without it.
            FillLineWriter.write(rootVmlShape, rootShape.getFillFormat(), rootShape.getLineFormat(), diagram.getDiagramData(), shapeIds);

            // Starts at 1; writeShape returns it increased once per shape with a text record, so
            // textdata rIds run rId1, rId2, and so on in child order.
            int textIndex = 1;
            // Starts at 1 because index 0 was written above as the root shape.
            for (int i = 1; i < groupShape.getShapes().size(); i++) {
                Shape object = (Shape)groupShape.getShapes().get_Item(i);
                // Read for every child but used only by the connector writers; writeShape fetches
                // its own adjust table.
                RecordTable adjustTable = object.getShapeRecord().getAdjustTable();
                // Connectors are tested first. A child that is neither a Connector nor an
                // AutoShape, or whose shape type has no case, produces no element.
                if (ObjectCasts.isInstanceOf(object, Connector.class)) {
                    Connector connector = (Connector)object;
                    switch (connector.getShapeType()) {
                        // Type 1 becomes a line element with explicit endpoints when the edit mode
                        // is 3 (stored diagram type 2); otherwise it becomes a generic shape
                        // referencing _x0000_t32.
                        case 1:
                            if (vmlDocument.getEditAs() == 3) {
                                writeConnectorWithOffset((VmlShape12)vmlDocument.addChild("line").getElement(), connector, adjustTable, shapeIds);
                            }
                            else {
                                if (!hasLineConnector) {
                                    addStraightConnectorType(vmlDocument, addedTypeNames);
                                    hasLineConnector = true;
                                }

                                VmlShape lineShape = (VmlShape)vmlDocument.addChild("shape").getElement();
                                lineShape.setType(StringHelper.concat(new String[] { "#" , "_x0000_t32" }));
                                writeLineConnector(lineShape, connector, adjustTable, shapeIds);
                            }
                            break;

                        // Type 97 is written as a shape referencing the _x0000_t33 definition,
                        // added on first use.
                        case 97:
                            if (!hasElbowConnector) {
                                addElbowConnectorType(vmlDocument, addedTypeNames);
                                hasElbowConnector = true;
                            }

                            VmlShape elbowShape = (VmlShape)vmlDocument.addChild("shape").getElement();
                            elbowShape.setType(StringHelper.concat(new String[] { "#" , "_x0000_t33" }));
                            writeLineConnector(elbowShape, connector, adjustTable, shapeIds);
                            break;

                        // Type 98 is written as a shape referencing the _x0000_t34 definition,
                        // added on first use.
                        case 98:
                            if (!hasBentConnector) {
                                addBentConnectorType(vmlDocument, addedTypeNames);
                                hasBentConnector = true;
                            }

                            VmlShape bentShape = (VmlShape)vmlDocument.addChild("shape").getElement();
                            bentShape.setType(StringHelper.concat(new String[] { "#" , "_x0000_t34" }));
                            writeLineConnector(bentShape, connector, adjustTable, shapeIds);
                            break;
                    }
                }
                else if (ObjectCasts.isInstanceOf(object, AutoShape.class)) {
                    AutoShape autoShape = (AutoShape)object;

                    switch (autoShape.getShapeType()) {
                        // Type 0 yields output only when a shape kind record exists and reports
                        // kind 8; otherwise the child is dropped and textIndex is unchanged.
                        case 0:
                            if (object.getShapeRecord().getShapeKindRecord() != null && object.getShapeRecord().getShapeKindRecord().getKind() == 8) {
                                if (!hasArrow) {
                                    addArrowShapeType(vmlDocument, addedTypeNames);
                                    hasArrow = true;
                                }

                                VmlShape arrowShape = (VmlShape)vmlDocument.addChild("shape").getElement();
                                arrowShape.setType(StringHelper.concat(new String[] { "#" , "_x0000_t8" }));
                                textIndex = writeShape(arrowShape, autoShape, diagram, shapeIds, textIndex);
                            }
                            break;

                        // Rect, roundrect and oval are predefined VML elements, so these three
                        // kinds need no shapetype definition.
                        case 5:
                            VmlShape11 rectangleShape = (VmlShape11)vmlDocument.addChild("rect").getElement();
                            textIndex = writeShape(rectangleShape, autoShape, diagram, shapeIds, textIndex);
                            break;

                        case 26:
                            VmlShape5 roundRectShape = (VmlShape5)vmlDocument.addChild("roundrect").getElement();
                            textIndex = writeShape(roundRectShape, autoShape, diagram, shapeIds, textIndex);
                            break;

                        case 35:
                            VmlShape2 ovalShape = (VmlShape2)vmlDocument.addChild("oval").getElement();
                            textIndex = writeShape(ovalShape, autoShape, diagram, shapeIds, textIndex);
                            break;

                        // Type 42 references the _x0000_t23 definition, added on first use.
                        case 42:
                            if (!hasDonut) {
                                addDonutShapeType(vmlDocument, addedTypeNames);
                                hasDonut = true;
                            }

                            VmlShape donutShape = (VmlShape)vmlDocument.addChild("shape").getElement();
                            donutShape.setType(StringHelper.concat(new String[] { "#" , "_x0000_t23" }));
                            textIndex = writeShape(donutShape, autoShape, diagram, shapeIds, textIndex);
                            break;

                        // Type 106 references the _x0000_t42 definition, added on first use.
                        case 106:
                            if (!hasCallout) {
                                addCalloutShapeType(vmlDocument, addedTypeNames);
                                hasCallout = true;
                            }

                            VmlShape calloutShape = (VmlShape)vmlDocument.addChild("shape").getElement();
                            calloutShape.setType(StringHelper.concat(new String[] { "#" , "_x0000_t42" }));
                            textIndex = writeShape(calloutShape, autoShape, diagram, shapeIds, textIndex);
                            break;
                    }
                }
            }
        }

        return vmlDocument;
    }

    /**
     * Writes id, spid, adjustments, style, fill and line, the two diagram attributes and optional
     * text for one auto shape, and returns the text index to use for the next shape.
     */
    private static int writeShape(ChartElementBase vmlShape, Shape shape, LegacyDiagram diagram, ShapeIdRegistry shapeIds, int textIndex) {
        vmlShape.setId(StringHelper.concat(new String[] { "_s" , UInt32Helper.toString(shape.getShapeInfo().getShapeId()) }));
        vmlShape.setSpid(StringHelper.format("_x0000_s{0:D4}", new Object[] { shape.getShapeInfo().getShapeId() }));

        RecordTable adjustTable = shape.getShapeRecord().getAdjustTable();
        // Properties 327 to 334 are read in order and each present value is appended with a
        // trailing comma. Missing ones are skipped rather than left as gaps, so later values shift
        // left, e.g. only 327=5400 and 329=100 give 5400,100.
        if (adjustTable != null) {
            String path = StringHelper.Empty;
            ValueRecord adjustValue = ObjectCasts.castTo(adjustTable.getTable().getProperty(327), ValueRecord.class);
            if (adjustValue != null) {
                path = StringHelper.concat(path, StringHelper.concat(new String[] {Int32.toString((int)adjustValue.getValue()) , ","}));
            }

            adjustValue = ObjectCasts.castTo(adjustTable.getTable().getProperty(328), ValueRecord.class);
            if (adjustValue != null) {
                path = StringHelper.concat(path, StringHelper.concat(new String[] {Int32.toString((int)adjustValue.getValue()) , ","}));
            }

            adjustValue = ObjectCasts.castTo(adjustTable.getTable().getProperty(329), ValueRecord.class);
            if (adjustValue != null) {
                path = StringHelper.concat(path, StringHelper.concat(new String[] {Int32.toString((int)adjustValue.getValue()) , ","}));
            }

            adjustValue = ObjectCasts.castTo(adjustTable.getTable().getProperty(330), ValueRecord.class);
            if (adjustValue != null) {
                path = StringHelper.concat(path, StringHelper.concat(new String[] {Int32.toString((int)adjustValue.getValue()) , ","}));
            }

            adjustValue = ObjectCasts.castTo(adjustTable.getTable().getProperty(331), ValueRecord.class);
            if (adjustValue != null) {
                path = StringHelper.concat(path, StringHelper.concat(new String[] {Int32.toString((int)adjustValue.getValue()) , ","}));
            }

            adjustValue = ObjectCasts.castTo(adjustTable.getTable().getProperty(332), ValueRecord.class);
            if (adjustValue != null) {
                path = StringHelper.concat(path, StringHelper.concat(new String[] {Int32.toString((int)adjustValue.getValue()) , ","}));
            }

            adjustValue = ObjectCasts.castTo(adjustTable.getTable().getProperty(333), ValueRecord.class);
            if (adjustValue != null) {
                path = StringHelper.concat(path, StringHelper.concat(new String[] {Int32.toString((int)adjustValue.getValue()) , ","}));
            }

            adjustValue = ObjectCasts.castTo(adjustTable.getTable().getProperty(334), ValueRecord.class);
            if (adjustValue != null) {
                path = StringHelper.concat(path, StringHelper.concat(new String[] {Int32.toString((int)adjustValue.getValue()) , ","}));
            }

            if (!StringHelper.areEqual(path, StringHelper.Empty)) {
                // drop the trailing comma
                vmlShape.setAdjustments(StringHelper.substring(path, 0, path.length() - 1));
            }
        }

        // Style and fill come after the adjustments and before the diagram attributes, keeping the
        // element's attribute and child order fixed.
        writeShapeStyle(vmlShape, shape);
        FillLineWriter.write(vmlShape, shape.getFillFormat(), shape.getLineFormat(), diagram.getDiagramData(), shapeIds);
        IntArrayRecord shapeProperties = shape.getShapeRecord().getPropertyRecord();
        if (shapeProperties != null) {
            // Properties 777 and 778 are each optional and set their attribute only when present.
            ValueRecord objectType = ObjectCasts.castTo(shapeProperties.getProperties().getProperty(777), ValueRecord.class);
            if (objectType != null) {
                vmlShape.setDiagramLayout((int)objectType.getValue());
            }

            objectType = ObjectCasts.castTo(shapeProperties.getProperties().getProperty(778), ValueRecord.class);
            if (objectType != null) {
                vmlShape.setDiagramNodeKind((int)objectType.getValue());
            }
        }

        // Only shapes with a text record get textbox and textdata children; the textdata rId uses
        // the current index.
        if (shape.getShapeRecord().getTextRecord() != null) {
            ((VmlTextBox) vmlShape.addChild("textbox").getElement()).setInnerXml("<v:textbox inset=\"0,0,0,0\"/>");
            IdAttribute textdata = (IdAttribute)vmlShape.addChild("textdata").getElement();
            textdata.setRelationshipId(StringHelper.concat(new String[] { "rId" , Int32.toString(textIndex) }));
            TextStyleRecord2 textStyle = shape.getShapeRecord().getTextRecord();
            // The header type is overwritten with 4130 before serializing, so the written bytes
            // carry that type.
            textStyle.getHeader().setRecordType(4130);

            // The buffer is sized to exactly header plus data length, so the serialized record is
            // expected to fill it.
            byte[] data = new byte[textStyle.getHeaderLength() + textStyle.getDataLength()];
            MemoryStream2 ms;
            // The stream wraps data, and data is what gets stored after the stream is disposed in
            // the finally block, even when writeTo throws.
            MemoryStream2 createdStream = ms = new MemoryStream2(data);
            try {
                textStyle.writeTo(new StreamWriter2(ms));
            }
            finally {
                if (createdStream != null) {
                    ms.dispose();
                }
            }

            // The serialized bytes are stored keyed by the textdata element that holds the
            // matching rId.
            diagram.getDiagramData().getTextDataParts().addItem(textdata, data);
            // Advanced only here, so shapes without text do not consume an rId number.
            textIndex++;
        }

        return textIndex;
    }

    /**
     * Writes a connector as a line element with from and to endpoints instead of left, top, width
     * and height. The style carries only rotation and flip, and adjustTable is not read.
     */
    private static void writeConnectorWithOffset(ChartElementBase vmlShape, Connector connector, RecordTable adjustTable, ShapeIdRegistry shapeIds) {
        vmlShape.setId(StringHelper.concat(new String[] { "_s" , UInt32Helper.toString(connector.getConnectorInfo().getShapeId()) }));
        vmlShape.setSpid(StringHelper.format("_x0000_s{0:D4}", new Object[] { connector.getConnectorInfo().getShapeId() }));

        ElementPlacement lineFrame = connector.getPlacement();
        TextBuilder2 styleBuilder = new TextBuilder2("position:absolute");
        // Rotation is written only when it is a number and non-zero.
        if (!DoubleHelper.isNaN(lineFrame.getRotation()) && lineFrame.getRotation() != 0f) {
            styleBuilder.appendFormat(";rotation:{0}", new Object[] { XmlConvert.toString(lineFrame.getRotation()) });
        }

        // An align value of 1 on either axis adds a flip entry, x before y, e.g. both give
        // ;flip:xy.
        if (lineFrame.getHorizontalAlign() == 1 || lineFrame.getVerticalAlign() == 1) {
            styleBuilder.append(";flip:");
            if (lineFrame.getHorizontalAlign() == 1) {
                styleBuilder.append("x");
            }

            if (lineFrame.getVerticalAlign() == 1) {
                styleBuilder.append("y");
            }
        }

        vmlShape.setStyle(styleBuilder.toString());
        vmlShape.setFrom(StringHelper.concat(new String[] { XmlConvert.toString(ObjectCasts.toInt32(Double.valueOf(lineFrame.getLocation().X * 12700.0), 14)) , ",", XmlConvert.toString(ObjectCasts.toInt32(Double.valueOf(lineFrame.getLocation().Y * 12700.0), 14)) }));
        // The endpoint adds the extent to the location before scaling, e.g. location (10, 20) and
        // extent (30, 0) give from 127000,254000 and to 508000,254000.
        PointD2 position = PointD2.multiply(PointD2.add(lineFrame.getLocation(), connector.getExtent()), 12700).copy();
        vmlShape.setTo(StringHelper.concat(new String[] { XmlConvert.toString(ObjectCasts.toInt32(Double.valueOf(position.X), 14)) , ",", XmlConvert.toString(ObjectCasts.toInt32(Double.valueOf(position.Y), 14)) }));
        FillLineWriter.write(vmlShape, connector.getFillFormat(), connector.getLineFormat(), shapeIds);
    }

    /**
     * Sets connector type 3 on every shape written here. Adjustments come only from properties 327
     * to 329, joined and trimmed as in writeShape.
     */
    private static void writeLineConnector(ChartElementBase vmlShape, Connector connector, RecordTable adjustTable, ShapeIdRegistry shapeIds) {
        vmlShape.setId(StringHelper.concat(new String[] { "_s" , UInt32Helper.toString(connector.getConnectorInfo().getShapeId()) }));
        vmlShape.setSpid(StringHelper.format("_x0000_s{0:D4}", new Object[] { connector.getConnectorInfo().getShapeId() }));
        vmlShape.setConnectorType(3);

        if (adjustTable != null) {
            String path = StringHelper.Empty;
            ValueRecord adjustValue = ObjectCasts.castTo(adjustTable.getTable().getProperty(327), ValueRecord.class);
            if (adjustValue != null) {
                path = StringHelper.concat(path, StringHelper.concat(new String[] {Int32.toString((int)adjustValue.getValue()) , ","}));
            }

            adjustValue = ObjectCasts.castTo(adjustTable.getTable().getProperty(328), ValueRecord.class);
            if (adjustValue != null) {
                path = StringHelper.concat(path, StringHelper.concat(new String[] {Int32.toString((int)adjustValue.getValue()) , ","}));
            }

            adjustValue = ObjectCasts.castTo(adjustTable.getTable().getProperty(329), ValueRecord.class);
            if (adjustValue != null) {
                path = StringHelper.concat(path, StringHelper.concat(new String[] {Int32.toString((int)adjustValue.getValue()) , ","}));
            }

            if (!StringHelper.areEqual(path, StringHelper.Empty)) {
                vmlShape.setAdjustments(StringHelper.substring(path, 0, path.length() - 1));
            }
        }

        writeShapeStyle(vmlShape, connector);
        FillLineWriter.write(vmlShape, connector.getFillFormat(), connector.getLineFormat(), shapeIds);
    }

    /**
     * Builds the style string starting with position:absolute; each of left, top, width and height
     * is added only when not NaN, scaled by 12700 and converted to an int. For example location
     * (2, 3.5) and size (100, 50) give left:25400;top:44450;width:1270000;height:635000.
     */
    private static void writeShapeStyle(ChartElementBase vmlShape, Shape slideShape) {
        ElementPlacement frame = slideShape.getPlacement();
        PointD2 size = slideShape.getExtent().copy();
        TextBuilder2 styleBuilder = new TextBuilder2("position:absolute");
        if (!DoubleHelper.isNaN(frame.getLocation().X)) {
            styleBuilder.appendFormat(";left:{0}", new Object[] { XmlConvert.toString(ObjectCasts.toInt32(Double.valueOf(frame.getLocation().X * 12700.0), 14)) });
        }

        if (!DoubleHelper.isNaN(frame.getLocation().Y)) {
            styleBuilder.appendFormat(";top:{0}", new Object[] { XmlConvert.toString(ObjectCasts.toInt32(Double.valueOf(frame.getLocation().Y * 12700.0), 14)) });
        }

        if (!DoubleHelper.isNaN(size.X)) {
            styleBuilder.appendFormat(";width:{0}", new Object[] { XmlConvert.toString(ObjectCasts.toInt32(Double.valueOf(size.X * 12700.0), 14)) });
        }

        if (!DoubleHelper.isNaN(size.Y)) {
            styleBuilder.appendFormat(";height:{0}", new Object[] { XmlConvert.toString(ObjectCasts.toInt32(Double.valueOf(size.Y * 12700.0), 14)) });
        }

        // Rotation and flip follow the same rules as in writeConnectorWithOffset.
        if (!DoubleHelper.isNaN(frame.getRotation()) && frame.getRotation() != 0f) {
            styleBuilder.appendFormat(";rotation:{0}", new Object[] { XmlConvert.toString(frame.getRotation()) });
        }

        if (frame.getHorizontalAlign() == 1 || frame.getVerticalAlign() == 1) {
            styleBuilder.append(";flip:");
            if (frame.getHorizontalAlign() == 1) {
                styleBuilder.append("x");
            }

            if (frame.getVerticalAlign() == 1) {
                styleBuilder.append("y");
            }
        }

        // Text options apply only to an AutoShape that has a text frame; connectors and other
        // shapes get none.
        if (ObjectCasts.isInstanceOf(slideShape, AutoShape.class) && ((AutoShape)slideShape).getTextFrame() != null) {
            ITextFrameFormat textFrame = ((AutoShape)slideShape).getTextFrame().getTextFrameFormat();
            // A wrap value of 0 turns wrapping off in the output.
            if (textFrame.getWrapText() == 0) {
                styleBuilder.append(";mso-wrap-style:none");
            }

            // Anchoring 1 gives middle and 2 gives bottom; any other value adds nothing, leaving
            // the VML default.
            switch (textFrame.getAnchoringType()) {
                case 1:
                    styleBuilder.append(";v-text-anchor:middle");
                    break;

                case 2:
                    styleBuilder.append(";v-text-anchor:bottom");
                    break;
            }
        }

        vmlShape.setStyle(styleBuilder.toString());
    }

    // each shape type is declared only once per document
    private static void addPictureShapeType(VmlGroup vmlDocument, List<String> addedTypeNames) {
        // The name list decides, not the document: a name already listed means no definition is
        // written into this group.
        if (addedTypeNames.containsItem("_x0000_t75")) {
            return;
        }

        VmlShape10 shapeType = (VmlShape10)vmlDocument.addChild("shapetype").getElement();
        shapeType.setCoordSize("21600,21600");
        shapeType.setId("_x0000_t75");
        shapeType.setSpt(75f);
        shapeType.setPreferRelative(2);
        shapeType.setPath("m@4@5l@4@11@9@11@9@5xe");
        shapeType.setFilled(2);
        shapeType.setStroked(2);

        ((VmlStroke)shapeType.addChild("stroke").getElement()).setJoinstyle((byte)2);
        // Formulas are referenced by position as @0, @1 and so on, and each addFormula call
        // appends one, so the path's @4, @5, @9 and @11 depend on this exact order.
        FormulaList formulaList = (FormulaList)shapeType.addChild("formulas").getElement();
        formulaList.addFormula().setEquation("if lineDrawn pixelLineWidth 0");
        formulaList.addFormula().setEquation("sum @0 1 0");
        formulaList.addFormula().setEquation("sum 0 0 @1");
        formulaList.addFormula().setEquation("prod @2 1 2");
        formulaList.addFormula().setEquation("prod @3 21600 pixelWidth");
        formulaList.addFormula().setEquation("prod @3 21600 pixelHeight");
        formulaList.addFormula().setEquation("sum @0 0 1");
        formulaList.addFormula().setEquation("prod @6 1 2");
        formulaList.addFormula().setEquation("prod @7 21600 pixelWidth");
        formulaList.addFormula().setEquation("sum @8 21600 0");
        formulaList.addFormula().setEquation("prod @7 21600 pixelHeight");
        formulaList.addFormula().setEquation("sum @10 21600 0");

        VmlShape9 pathNode = (VmlShape9)shapeType.addChild("path").getElement();
        pathNode.setExtrusionOk(2);
        pathNode.setGradientShapeOk(1);
        pathNode.setConnectType(2);

        VmlShapeElement lockNode = (VmlShapeElement)shapeType.addChild("lock").getElement();
        lockNode.setVExt(2);
        lockNode.setAspectRatio(1);

        // The name is recorded only after the whole definition is built.
        addedTypeNames.addItem("_x0000_t75");
    }

    /**
     * Defines a one-dimensional type whose path runs from corner 0,0 to corner 21600,21600; the
     * same name-list check applies.
     */
    private static void addStraightConnectorType(VmlGroup vmlDocument, List<String> addedTypeNames) {
        if (addedTypeNames.containsItem("_x0000_t32")) {
            return;
        }

        VmlShape10 shapeType = (VmlShape10)vmlDocument.addChild("shapetype").getElement();
        shapeType.setCoordSize("21600,21600");
        shapeType.setId("_x0000_t32");
        shapeType.setSpt(32f);
        shapeType.setOneDimensional(1);
        shapeType.setPath("m,l21600,21600e");
        shapeType.setFilled(2);

        VmlShape9 pathNode = (VmlShape9)shapeType.addChild("path").getElement();
        pathNode.setArrowOk(1);
        pathNode.setFillOk(2);
        pathNode.setConnectType(1);

        VmlShapeElement lockNode = (VmlShapeElement)shapeType.addChild("lock").getElement();
        lockNode.setVExt(2);
        lockNode.setShapeType(1);

        addedTypeNames.addItem("_x0000_t32");
    }

    /**
     * Same layout as the straight connector, but the path turns at a corner and a join style is
     * added.
     */
    private static void addElbowConnectorType(VmlGroup vmlDocument, List<String> addedTypeNames) {
        if (addedTypeNames.containsItem("_x0000_t33")) {
            return;
        }

        VmlShape10 shapeType = (VmlShape10)vmlDocument.addChild("shapetype").getElement();
        shapeType.setCoordSize("21600,21600");
        shapeType.setId("_x0000_t33");
        shapeType.setSpt(33f);
        shapeType.setOneDimensional(1);
        shapeType.setPath("m,l21600,r,21600e");
        shapeType.setFilled(2);

        ((VmlStroke)shapeType.addChild("stroke").getElement()).setJoinstyle((byte)2);

        VmlShape9 pathNode = (VmlShape9)shapeType.addChild("path").getElement();
        pathNode.setArrowOk(1);
        pathNode.setFillOk(2);
        pathNode.setConnectType(1);

        VmlShapeElement lockNode = (VmlShapeElement)shapeType.addChild("lock").getElement();
        lockNode.setVExt(2);
        lockNode.setShapeType(1);

        addedTypeNames.addItem("_x0000_t33");
    }

    private static void addBentConnectorType(VmlGroup vmlDocument, List<String> addedTypeNames) {
        if (addedTypeNames.containsItem("_x0000_t34")) {
            return;
        }

        VmlShape10 shapeType = (VmlShape10)vmlDocument.addChild("shapetype").getElement();
        shapeType.setCoordSize("21600,21600");
        shapeType.setId("_x0000_t34");
        shapeType.setSpt(34f);
        shapeType.setOneDimensional(1);
        shapeType.setAdjustments("10800");
        shapeType.setPath("m,l@0,0@0,21600,21600,21600e");
        shapeType.setFilled(2);

        ((VmlStroke)shapeType.addChild("stroke").getElement()).setJoinstyle((byte)2);
        ((FormulaList)shapeType.addChild("formulas").getElement()).addFormula().setEquation("val #0");

        VmlShape9 pathNode = (VmlShape9)shapeType.addChild("path").getElement();
        pathNode.setArrowOk(1);
        pathNode.setFillOk(2);
        pathNode.setConnectType(1);

        ((ItemListElement)shapeType.addChild("handles").getElement()).addNewItem().setPosition("#0,center");

        VmlShapeElement lockNode = (VmlShapeElement)shapeType.addChild("lock").getElement();
        lockNode.setVExt(2);
        lockNode.setShapeType(1);

        addedTypeNames.addItem("_x0000_t34");
    }

    private static void addArrowShapeType(VmlGroup vmlDocument, List<String> addedTypeNames) {
        if (addedTypeNames.containsItem("_x0000_t8")) {
            return;
        }

        VmlShape10 shapeType = (VmlShape10)vmlDocument.addChild("shapetype").getElement();
        shapeType.setCoordSize("21600,21600");
        shapeType.setId("_x0000_t8");
        shapeType.setSpt(8f);
        shapeType.setAdjustments("5400");
        shapeType.setPath("m0,0l@0,21600@1,21600,21600,0xe");

        ((VmlStroke)shapeType.addChild("stroke").getElement()).setJoinstyle((byte)2);

        FormulaList formulaList = (FormulaList)shapeType.addChild("formulas").getElement();
        formulaList.addFormula().setEquation("val #0");
        formulaList.addFormula().setEquation("sum width 0 #0");
        formulaList.addFormula().setEquation("prod #0 1 2");
        formulaList.addFormula().setEquation("sum width 0 @2");
        formulaList.addFormula().setEquation("mid #0 width");
        formulaList.addFormula().setEquation("mid @1 0");
        formulaList.addFormula().setEquation("prod height width #0");
        formulaList.addFormula().setEquation("prod @6 1 2");
        formulaList.addFormula().setEquation("sum height 0 @7");
        formulaList.addFormula().setEquation("prod width 1 2");
        formulaList.addFormula().setEquation("sum #0 0 @9");
        formulaList.addFormula().setEquation("if @10 @8 0");
        formulaList.addFormula().setEquation("if @10 @7 height");

        VmlShape9 pathNode = (VmlShape9)shapeType.addChild("path").getElement();
        pathNode.setGradientShapeOk(1);
        pathNode.setConnectType(4);
        pathNode.setConnectLocs("@3,10800;10800,21600;@2,10800;10800,0");
        // Three text box rectangles are given, separated by semicolons.
        pathNode.setTextBoxRect("1800,1800,19800,19800;4500,4500,17100,17100;7200,7200,14400,14400");

        ItemListElement handles = (ItemListElement)shapeType.addChild("handles").getElement();
        handles.addNewItem().setPosition("#0,bottomRight");
        // The handle range limits adjustment #0 to 0 through 10800.
        handles.addNewItem().setRange("0,10800");

        addedTypeNames.addItem("_x0000_t8");
    }

    private static void addDonutShapeType(VmlGroup vmlDocument, List<String> addedTypeNames) {
        if (addedTypeNames.containsItem("_x0000_t23")) {
            return;
        }

        VmlShape10 shapeType = (VmlShape10)vmlDocument.addChild("shapetype").getElement();
        shapeType.setCoordSize("21600,21600");
        shapeType.setId("_x0000_t23");
        shapeType.setSpt(23f);
        shapeType.setAdjustments("5400");
        shapeType.setPath("m0,10800qy10800,,21600,10800,10800,21600,,10800xm@0,10800qy10800@2@1,10800,10800@0@0,10800xe");

        FormulaList formulaList = (FormulaList)shapeType.addChild("formulas").getElement();
        formulaList.addFormula().setEquation("val #0");
        formulaList.addFormula().setEquation("sum width 0 #0");
        formulaList.addFormula().setEquation("sum height 0 #0");
        formulaList.addFormula().setEquation("prod @0 2929 10000");
        formulaList.addFormula().setEquation("sum width 0 @3");
        formulaList.addFormula().setEquation("sum height 0 @3");

        VmlShape9 pathNode = (VmlShape9)shapeType.addChild("path").getElement();
        pathNode.setConnectType(4);
        // Eight connection points are listed in the 21600 coordinate space, followed by a single
        // text box rectangle.
        pathNode.setConnectLocs("10800,0;3163,3163;0,10800;3163,18437;10800,21600;18437,18437;21600,10800;18437,3163");
        pathNode.setTextBoxRect("3163,3163,18437,18437");

        ItemListElement handles = (ItemListElement)shapeType.addChild("handles").getElement();
        handles.addNewItem().setPosition("#0,center");
        handles.addNewItem().setRange("0,10800");

        addedTypeNames.addItem("_x0000_t23");
    }

    private static void addCalloutShapeType(VmlGroup vmlDocument, List<String> addedTypeNames) {
        if (addedTypeNames.containsItem("_x0000_t42")) {
            return;
        }

        VmlShape10 shapeType = (VmlShape10)vmlDocument.addChild("shapetype").getElement();
        shapeType.setCoordSize("21600,21600");
        shapeType.setId("_x0000_t42");
        shapeType.setSpt(42f);
        shapeType.setAdjustments("-10080,24300,-3600,4050,-1800,4050");
        shapeType.setPath("m@0@1l@2@3@4@5nfem0,0l21600,,21600,21600,,21600nsxe");

        ((VmlStroke)shapeType.addChild("stroke").getElement()).setJoinstyle((byte)2);

        FormulaList formulaList = (FormulaList)shapeType.addChild("formulas").getElement();
        formulaList.addFormula().setEquation("val #0");
        formulaList.addFormula().setEquation("val #1");
        formulaList.addFormula().setEquation("val #2");
        formulaList.addFormula().setEquation("val #3");
        formulaList.addFormula().setEquation("val #4");
        formulaList.addFormula().setEquation("val #5");

        VmlShape9 pathNode = (VmlShape9)shapeType.addChild("path").getElement();
        pathNode.setArrowOk(1);
        pathNode.setGradientShapeOk(1);
        pathNode.setExtrusionOk(2);
        pathNode.setConnectType(4);
        pathNode.setConnectLocs("@0,@1;10800,0;10800,21600;0,10800;21600,10800");

        ItemListElement handles = (ItemListElement)shapeType.addChild("handles").getElement();
        handles.addNewItem().setPosition("#0,#1");
        handles.addNewItem().setPosition("#2,#3");
        handles.addNewItem().setPosition("#4,#5");

        addedTypeNames.addItem("_x0000_t42");
    }
}
