package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.OleCompoundFile;
import com.belvovio.parser.internal.chart.render.internal.OpcPart;
import com.belvovio.parser.internal.chart.render.internal.PackageStream;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.UniqueId;

/*package*/
final class OleObjectImporter {
    private static final NameIndex knownAttributes =
            new NameIndex("id", "shapeid", "name", "persistPropertyBag",
                    "persistStorage", "persistStream", "persistStreamInit",
                    "data", "classid", "class",
                    "w", "h", "align",
                    "iPersistPropertyBag",
                    "Type", "ProgID", "ShapeID", "DrawAspect", "ObjectID", "Moniker",
                    "UpdateMode", "LinkType", "LockedField",
                    "WordFieldCodes", "FieldCodes");

    /**
     * Reads a control element and its ActiveX part into an OLE shape.
     */
    static Shape readOleShape(ReaderContext ctx) throws Exception {
        String shapeId = "";
        String dataHandle = "";
        String type = "";

        XmlAttributeReader reader = ctx.getReader();
        while (reader.hasNext()) {
            String value = reader.getValue();
            switch (knownAttributes.indexOf(reader.getLocalName())) {
                case 0:
                    dataHandle = value;
                    break;
                case 1:
                    shapeId = value;
                    break;
                case 2:
                    type = value;
                    break;
                default:
                    throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: "
                            + reader.getLocalName());
            }
        }

        Shape shape = (Shape) ctx.findShape(shapeId);
        if (shape == null) {
            shape = new Shape(ctx.getDocument());
            shape.setWrapType(0);
        }
        shape.setShapeType(201);

        PackageReaderContext packageCtx = (PackageReaderContext) ctx;
        OpcPart part = packageCtx.getPart(ctx.resolveId(dataHandle));

        XmlAttributeReader reader1 = new XmlAttributeReader(part.getPartName());
        String persistence = reader1.getAttributeOr("persistence", null);
        String classId = reader1.getAttributeOr("classid", null);
        switch (knownAttributes.indexOf(persistence)) {
            case 3:
                shape.getOleFormat().setOleData(new OpcContentPart(part.getPartName(), "application/vnd.ms-office.activeX+xml", type, new UniqueId(classId)));
                break;
            case 4:
            case 5:
                OpcPart dataPart = packageCtx.getPart(part.resolveRelationship("rId1"));

                PackageStream stream;
                if ("persistStorage".equals(persistence)) {
                    stream = new PackageStream(dataPart.getStream());
                } else {
                    stream = new PackageStream(new UniqueId(classId));
                    stream.getStorage().openStream("\u0003" + "OCXDATA", dataPart.getStream());
                }

                RelationMap rels = new RelationMap(type);
                rels.addPart(stream.getStorage());

                ContentTypesBuilder contentTypes = ContentTypesBuilder.create();
                contentTypes.addPart(stream.getStorage());

                shape.getOleFormat().setOleData(new OleObjectData(shape.getId(), stream.getStorage()));
                break;
            case 6:
                reader.reportWarning(1, 4,
                        MessageFormatter.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", reader.getLocalName()));
                break;
            default:
                throw new IllegalStateException("Invalid persistence value.");
        }

        return shape;
    }

    /**
     * Reads an object element with embedded or referenced OLE data into an OLE shape.
     */
    static Shape readOleObjectData(ReaderContext ctx) throws Exception {
        String shapeId = "";
        String dataHandle = "";
        String type = "";
        String classId = "";
        String width = "";
        String height = "";

        XmlAttributeReader reader = ctx.getReader();
        while (reader.hasNext()) {
            String value = reader.getValue();
            switch (knownAttributes.indexOf(reader.getLocalName())) {
                case 0:
                case 9:
                    break;
                case 1:
                    shapeId = value;
                    break;
                case 2:
                    type = value;
                    break;
                case 7:
                    dataHandle = value;
                    break;
                case 8:
                    classId = value;
                    break;
                case 10:
                    width = value;
                    break;
                case 11:
                    height = value;
                    break;
                case 12:
                    reader.addWarning(65536, 4,
                            MessageFormatter.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", reader.getLocalName()));
                    break;
                case 13:
                    reader.addWarning(65536, 4,
                            MessageFormatter.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", reader.getLocalName()));
                    break;
                default:
                    reader.addWarning(65536, 4,
                            MessageFormatter.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", reader.getLocalName()));
                    break;
            }
        }

        Shape shape = (Shape) ctx.findShape(shapeId);
        if (shape == null) {
            shape = new Shape(ctx.getDocument());
            shape.setWrapType(0);
        }
        shape.setShapeType(201);

        if (!StringHelper.isNullOrEmpty(width))
            shape.setWidthCore(ConvertUtil.pixelToPoint(NumberFormatter.parseNumber(width)));
        if (!StringHelper.isNullOrEmpty(height))
            shape.setHeightCore(ConvertUtil.pixelToPoint(NumberFormatter.parseNumber(height)));

        PackageStream embeddedStream = null;
        if (MessageFormatter.startsWith(dataHandle, "DATA:application/x-oleobject;BASE64,", StringComparison.ORDINAL)) {
            String base64 = dataHandle.substring(36);
            byte[] data = NodeUtils.decodeBase64(base64);

            if (MessageFormatter.startsWith(classId, "CLSID:", StringComparison.ORDINAL))
                classId = classId.substring(6);

            UniqueId oleClassId = !StringHelper.isNullOrEmpty(classId) ? new UniqueId(classId) : UniqueId.EMPTY;
            embeddedStream = new PackageStream(new OleCompoundFile(oleClassId));
            embeddedStream.getStorage().openStream("\u0003" + "OCXDATA", new ByteArrayStream(data));
        } else {
            byte[] payload = ctx.readBinary(dataHandle);
            if (payload != null) {
                embeddedStream = new PackageStream(new ByteArrayStream(payload));
            }
        }

        if (embeddedStream != null) {
            RelationMap rels = new RelationMap(type);
            rels.addPart(embeddedStream.getStorage());

            ContentTypesBuilder contentTypes = ContentTypesBuilder.create();
            contentTypes.addPart(embeddedStream.getStorage());

            shape.getOleFormat().setOleData(new OleObjectData(shape.getId(), embeddedStream.getStorage()));
        }

        return shape;
    }

    /**
     * Reads an OLEObject element into the OLE format of the shape it refers to.
     */
    static void readOleObjectProperties(ReaderContext ctx) throws Exception {
        boolean isLocked = false;
        String progId = null;
        String shapeId = null;
        String objectId = null;
        String link = "";
        boolean autoUpdate = false;
        boolean isIcon = false;
        String dataHandle = null;

        XmlAttributeReader reader = ctx.getReader();
        while (reader.hasNext()) {
            switch (knownAttributes.indexOf(reader.getLocalName())) {
                case 0:
                    dataHandle = reader.getValue();
                    break;
                case 14:
                    isLocked = StringHelper.isEqual(reader.getValue(), "Link");
                    break;
                case 15:
                    progId = reader.getValue();
                    break;
                case 16:
                    shapeId = reader.getValue();
                    break;
                case 17:
                    isIcon = StringHelper.isEqual(reader.getValue(), "Icon");
                    break;
                case 18:
                    objectId = reader.getValue();
                    break;
                case 19:
                    link = reader.getValue();
                    break;
                case 20:
                    autoUpdate = StringHelper.isEqual(reader.getValue(), "Always");
                    break;
                default:
                    reader.addWarning(65536, 4,
                            MessageFormatter.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", reader.getLocalName()));
                    break;
            }
        }

        Shape shape = (Shape) ctx.findShape(shapeId);
        if (shape == null)
            return;

        shape.setShapeType(-2);

        OleFormat oleFormat = shape.getOleFormat();
        oleFormat.setAutoUpdate(autoUpdate);
        oleFormat.setIcon(isIcon);

        if (progId != null)
            oleFormat.setProgId(progId);

        if (isLocked) {
            // OLE Link.

            if (!StringHelper.isNullOrEmpty(dataHandle))
                link = ctx.resolveId(dataHandle);

            if (!StringHelper.isNullOrEmpty(link)) {
                String[] oleFileAndItem = MessageFormatter.split(link, new char[]{'!'}, 2);
                oleFormat.setSourceFullName(oleFileAndItem[0]);
                if (oleFileAndItem.length > 1)
                    oleFormat.setSourceItem(oleFileAndItem[1]);
            }
        } else {
            // Embedded OLE.
            ElementContext imeCtx = NodeUtils.getAncestor(ctx, ElementContext.class);
            String cacheKey = !StringHelper.isNullOrEmpty(dataHandle) ? dataHandle : objectId;

            if (imeCtx == null || !imeCtx.getOptions().getIgnoreOleData()) {
                OleData oleData = ctx.findOleData(cacheKey);
                if (oleData != null) {
                    int id = NumberHelper.parseId(objectId);
                    if (id != Integer.MIN_VALUE)
                        oleData.setId(id);

                    oleFormat.setOleData(oleData);
                }
            }
        }

        while (reader.hasNextElement("OLEObject")) {
            switch (knownAttributes.indexOf(reader.getLocalName())) {
                case 21:
                    oleFormat.setDrawAspect(EnumConverter.parseDrawAspect(reader.readText()));
                    break;
                case 22:
                    oleFormat.isLocked(reader.readToggle(true));
                    break;
                case 23:
                case 24:
                    String updateMode = reader.readText();
                    if (updateMode.length() <= 0) {
                        oleFormat.setUpdateMode(0);
                    } else {
                        char ch = updateMode.charAt(updateMode.length() - 1);
                        if (ch >= '0' && ch <= '5')
                            oleFormat.setUpdateMode(ch - '0');
                    }
                    break;
                default:
                    reader.reportWarning(65536, 4,
                            MessageFormatter.format("Import of element '{0}' is not supported upon reading OLE specific elements by Aspose.Words.", reader.getLocalName()));
                    break;
            }
        }
    }
}
