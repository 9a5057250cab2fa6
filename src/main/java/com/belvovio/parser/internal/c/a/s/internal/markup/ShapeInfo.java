/*
 * Models a shape-information element that carries checksum strings, an id, a hybrid-raster flag,
 * rotation, version and a chart-conversion flag, plus at most one child from four alternatives. It
 * reads attributes and then children from an XmlReader2. writeTo writes them back and leaves out
 * attributes that still hold their defaults. Several fields use values set in initDefaults to mean
 * absent, and writeTo tests against those same values, so changing a default requires changing
 * both places.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ShapeInfo extends OoxmlHelper {
    private String shapeCheckSum;
    private String textCheckSum;
    private long shapeId;
    /**
     * -1 means absent; 1 is written as 1 and any other value as 0.
     */
    private byte fHybridRaster;
    private int rotation;
    private long ver;
    private boolean convChart;

    /**
     * Holds the single recognised child, named by its element name; a later recognised child
     * replaces an earlier one.
     */
    private NamedObject effect;

    /**
     * Positions 0 to 6 are attributes and 7 to 10 are child element names; the switches and
     * writeTo depend on these positions.
     */
    private static final NameTable attributeNames = new NameTable(
            "shapeCheckSum", //$NON-NLS-1$
            "textCheckSum",
            "shapeId",
            "fHybridRaster",
            "rot",
            "ver",
            "convChart",
            "bounds",
            "effectOffsets",
            "preciseEffectOffsets",
            "xlAnchor"
    );

    public ShapeInfo(final XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch(attributeNames.indexOf(attrName)) {
                    case 0: { shapeCheckSum = attrValue; return true;}
                    case 1: { textCheckSum = attrValue; return true;}
                    case 2: { shapeId = parseUnsignedInt(attrValue); return true;}
                    case 3: { fHybridRaster = parseBoolean(attrValue); return true;}
                    // rot is signed and parsed with XmlConvert, unlike shapeId and ver, which go
                    // through parseUnsignedInt into longs.
                    case 4: { rotation = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.parseInt(attrValue); return true;}
                    case 5: { ver = parseUnsignedInt(attrValue); return true;}
                    case 6: { convChart = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.parseBoolean(attrValue); return true;}
                    default: return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch(attributeNames.indexOf(reader.getLocalName())) {
                    case 7: effect = new NamedObject("bounds", new PageMargins(reader)); break;
                    case 8: effect = new NamedObject("effectOffsets", new RectangleMargins(reader)); break;
                    case 9: effect = new NamedObject("preciseEffectOffsets", new EdgeInsets(reader)); break;
                    case 10: effect = new NamedObject("xlAnchor", new XlAnchor(reader)); break;
                    default: return false;
                }
                return true;
            }
        });
    }

    public ShapeInfo() {
        initDefaults();
    }

    private void initDefaults() {
        // 4294967295 is 2^32 - 1, the largest unsigned 32-bit value, and it marks shapeId as
        // absent.
        shapeId = 4294967295L;
        fHybridRaster = -1;
        rotation = 0;
        ver = 0;
        convChart = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The prefix argument is not used: the element is always written with prefix a in the
        // drawingml namespace, and the URI is passed explicitly.
        writer.writeStartElement("a", localName, "http://schemas.openxmlformats.org/drawingml/2006/main"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // shapeCheckSum is written without a null check, unlike textCheckSum.
        writer.writeMappedAttribute("shapeCheckSum", shapeCheckSum); //$NON-NLS-1$
        if (textCheckSum != null) {
            writer.writeMappedAttribute("textCheckSum", textCheckSum); //$NON-NLS-1$
        }
        // Only the low 32 bits are compared, so setShapeId(-1L) masks to 4294967295 and is left
        // out just like the default.
        if ((shapeId & 0xffffffffL) != 4294967295L) {
            writer.writeMappedAttribute("shapeId", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toStringUnsigned(shapeId)); //$NON-NLS-1$
        }
        if (fHybridRaster != -1) {
            writer.writeMappedAttribute("fHybridRaster", fHybridRaster == 1 ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        if (rotation != 0) {
            writer.writeMappedAttribute("rot", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toString(rotation)); //$NON-NLS-1$
        }
        // The same masking applies: a ver of 4294967296 has low 32 bits of 0 and is left out.
        if ((ver & 0xffffffffL) != 0) {
            writer.writeMappedAttribute("ver", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toStringUnsigned(ver)); //$NON-NLS-1$
        }
        if (convChart) {
            writer.writeMappedAttribute("convChart", convChart ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        if (effect != null) {
            // The cast follows the stored name, so setEffect must pair bounds with PageMargins,
            // effectOffsets with RectangleMargins, preciseEffectOffsets with EdgeInsets and
            // xlAnchor with XlAnchor.
            switch (attributeNames.indexOf(effect.getName())) {
                case 7: ((PageMargins) effect.getValue()).writeTo("a", writer, effect.getName()); break;
                case 8: ((RectangleMargins) effect.getValue()).writeTo("a", writer, effect.getName()); break;
                case 9: ((EdgeInsets) effect.getValue()).writeTo("a", writer, effect.getName()); break;
                case 10: ((XlAnchor) effect.getValue()).writeTo("a", writer, effect.getName()); break;
            }
        }
        writer.writeEndElement();
    }

    public final String getShapeCheckSum() {
        return shapeCheckSum;
    }

    public final void setShapeCheckSum(String shapeCheckSum) {
        this.shapeCheckSum = shapeCheckSum;
    }

    public final String getTextCheckSum() {
        return textCheckSum;
    }

    public final void setTextCheckSum(String textCheckSum) {
        this.textCheckSum = textCheckSum;
    }

    public final void setShapeId(long shapeId) {
        this.shapeId = shapeId;
    }

    public final void setFHybridRaster(byte fHybridRaster) {
        this.fHybridRaster = fHybridRaster;
    }

    public final void setVer(long ver) {
        this.ver = ver;
    }

    public final void setEffect(NamedObject effect) {
        this.effect = effect;
    }
}
