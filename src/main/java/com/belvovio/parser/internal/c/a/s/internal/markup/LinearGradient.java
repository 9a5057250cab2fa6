/*
 * Models a gradient element with a type, an angle, four edge offsets and an ordered list of stop
 * children parsed as TextFrame. initDefaults sets every attribute to its default and creates the
 * stop list before parsing, so attributes missing from the input keep those defaults. writeTo
 * leaves out any attribute still equal to its default, so a value given explicitly as the default,
 * such as degree="0", is dropped on output. The stops follow in list order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.Operators;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class LinearGradient extends OoxmlHelper {
    private int gradientType;
    private double degree;
    private double left;
    private double right;
    private double top;
    private double bottom;

    private List<TextFrame> stops;

    /**
     * Computed once when the class loads, before any constructor can run initDefaults. It serves
     * both as the default type and as the test for leaving type out on output.
     */
    public static final int linearType = GradientTypeCodes.parseCode("linear");

    /**
     * Positions 0 to 5 are attributes and position 6 is the only child element name; the switches
     * below depend on these positions.
     */
    private static final NameTable attributeNames = new NameTable(
            "type", //$NON-NLS-1$
            "degree",
            "left",
            "right",
            "top",
            "bottom",
            "stop"
    );

    public LinearGradient(final XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch(attributeNames.indexOf(attrName)) {
                    // Type keywords go through GradientTypeCodes, and writeTo converts the code
                    // back with formatCode.
                    case 0: { gradientType = GradientTypeCodes.parseCode(attrValue); return true;}
                    case 1: { degree = parseDouble(attrValue); return true;}
                    case 2: { left = parseDouble(attrValue); return true;}
                    case 3: { right = parseDouble(attrValue); return true;}
                    case 4: { top = parseDouble(attrValue); return true;}
                    case 5: { bottom = parseDouble(attrValue); return true;}
                    default: return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch(attributeNames.indexOf(reader.getLocalName())) {
                    case 6: {
                        TextFrame textFrame = new TextFrame(reader);
                        // Each stop is appended, so several stops are kept in the order they
                        // appear.
                        stops.addItem(textFrame);
                        return true;
                    }
                    default: return false;
                }
            }
        });
    }

    public LinearGradient() {
        initDefaults();
    }

    private void initDefaults() {
        gradientType = linearType;
        degree = 0;
        left = 0;
        right = 0;
        top = 0;
        bottom = 0;
        stops = new List<TextFrame>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // A parsed type of linear equals linearType and is not written; any other code is
        // formatted back to its keyword.
        if (gradientType != linearType) {
            writer.writeMappedAttribute("type", GradientTypeCodes.formatCode(gradientType)); //$NON-NLS-1$
        }
        // Exact comparison with 0: degree 90 is written, while 0 and -0.0 compare equal to 0 and
        // are not.
        if (degree != 0) {
            writer.writeMappedAttribute("degree", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toString(degree)); //$NON-NLS-1$
        }
        if (left != 0) {
            writer.writeMappedAttribute("left", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toString(left)); //$NON-NLS-1$
        }
        if (right != 0) {
            writer.writeMappedAttribute("right", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toString(right)); //$NON-NLS-1$
        }
        if (top != 0) {
            writer.writeMappedAttribute("top", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toString(top)); //$NON-NLS-1$
        }
        if (bottom != 0) {
            writer.writeMappedAttribute("bottom", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toString(bottom)); //$NON-NLS-1$
        }
        // Stops are written with the fixed prefix ssml and the name stop, regardless of the prefix
        // passed for this element.
        Iterator iterator = stops.iterator();
        try {
            while (iterator.hasNext()) {
                ((TextFrame) iterator.next()).writeTo("ssml", writer, "stop"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } finally {
            // release the iterator when it holds resources
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
