/*
 * Models an entry with an sldId, an optional cId, a zmPr child and an optional extLst, read from
 * XML or built in code. CHILD_NAMES serves both passes: positions 0 and 1 are attributes, and
 * positions 2 and 3 are child tags. Both children are written with prefix pslz.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SlideIdEntry extends ElementBase {
    /**
     * Defaults to 0 and is always written, whether or not an sldId attribute was read.
     */
    private long slideId;
    private long controlId;
    private PictureShape2 zoomPr;
    private ExtensionList3 extLst;

    private static final NameTable CHILD_NAMES = new NameTable("sldId", "cId", "zmPr", "extLst");

    public SlideIdEntry(XmlReader2 reader) {
        initDefaults();

        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (CHILD_NAMES.indexOf(name)) {
                    case 0: {
                        // sldId attribute
                        slideId = ElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 1: {
                        // cId attribute
                        controlId = ElementBase.parseUnsignedInt(value);
                        return true;
                    }
                }
                return false;
            }
        });

        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // A repeated zmPr or extLst child replaces the earlier one. The attribute names at
                // positions 0 and 1 return false here.
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 2: {
                        zoomPr = new PictureShape2(reader);
                        break;
                    }
                    case 3: {
                        extLst = new ExtensionList3(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public SlideIdEntry() {
        initDefaults();

        // zmPr is always written, so it is created up front
        zoomPr = new PictureShape2();
    }

    // 0xFFFFFFFF marks an unset cId, which is then not written
    private void initDefaults() {
        controlId = 0xFFFFFFFFL;
    }

    // sldId
    public final long getSlideId() {
        return slideId;
    }

    public final void setSlideId(long value) {
        slideId = value;
    }

    // cId
    public final long getControlId() {
        return controlId;
    }

    public final void setControlId(long value) {
        controlId = value;
    }

    /**
     * The no-argument constructor always creates this child; the reader constructor sets it only
     * when a zmPr child is present, while writeTo writes it without a null check.
     */
    public final PictureShape2 getZoomPr() {
        return zoomPr;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Attributes are written right after the start element and before either child.
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("sldId", XmlConvert.toXmlString(slideId));
        // Only the low 32 bits are compared. The initDefaults value 0xFFFFFFFF skips cId, while 7
        // differs from 0xFFFFFFFF and is written as cId=7.
        if ((controlId & 0xFFFFFFFFL) != 0xFFFFFFFFL)
            writer.writeMappedAttribute("cId", XmlConvert.toXmlString(controlId));

        // zmPr
        zoomPr.writeTo("pslz", writer, "zmPr"); //$NON-NLS-1$

        // extLst
        if (extLst != null)
            extLst.writeTo("pslz", writer, "extLst"); //$NON-NLS-1$
        writer.writeEndElement();
    }
}
