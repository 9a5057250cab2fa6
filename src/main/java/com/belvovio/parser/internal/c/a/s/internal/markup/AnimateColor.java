/*
 * Holds one color-animation element. The reader constructor fills it from XML attributes and
 * children. The no-argument constructor builds an empty one for code to fill through the create
 * methods and setters. writeTo serializes either back to XML. In both cases -1 in colorSpace or
 * direction means the attribute is absent, and null in by, from or to means the child is absent.
 * Attribute names and child names are both looked up in one shared name table.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Color animation element with a behavior and optional
 * <code>&lt;by&gt;</code>, <code>&lt;from&gt;</code> and <code>&lt;to&gt;</code> values.
 */
public class AnimateColor extends ElementBase {
    /**
     * Parsed clrSpc value; -1 means absent and keeps writeTo from emitting the attribute.
     */
    private byte colorSpace;
    /**
     * Parsed dir value; -1 means absent, as with colorSpace.
     */
    private byte direction;
    /**
     * writeTo calls this without a null check, so it must be set before writing. The no-argument
     * constructor creates one; the reader constructor sets it only when a cBhvr child is read.
     */
    private Behavior behavior; // required
    private ByElement by; // optional
    private PointElement from; // optional
    private PointElement to; // optional

    /**
     * Indices 0 and 1 are used only by the attribute switch, and 2 to 5 only by the child switch.
     * A name from the other group falls to the default case and is reported as unsupported.
     */
    private final static NameTable attributeNames = new NameTable(
            "clrSpc", // 0
            "dir", // 1
            "cBhvr", // 2
            "by", // 3
            "from", // 4
            "to" // 5
    );

    public AnimateColor(final XmlReader2 reader) {
        // Defaults are set before reading so that attributes missing from the input stay at -1.
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (attributeNames.indexOf(localName)) {
                    case 0: // clrSpc
                        colorSpace = ColorSpaceEnum.parse(value);
                        return true;
                    case 1: // dir
                        direction = DirectionEnum.parse(value);
                        return true;
                    default: // unsupported attribute
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // A repeated child with the same name replaces the earlier value here, whereas the
                // create methods throw instead.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 2: // cBhvr
                        behavior = new Behavior(reader);
                        break;
                    case 3: // by
                        by = new ByElement(reader);
                        break;
                    case 4: // from
                        from = new PointElement(reader);
                        break;
                    case 5: // to
                        to = new PointElement(reader);
                        break;
                    default: // unsupported content
                        return false;
                }

                return true;
            }
        });
    }

    public AnimateColor() {
        this.initDefaults();
        behavior = new Behavior();
    }

    private void initDefaults() {
        colorSpace = -1;
        direction = -1;
    }

    @Override
    public void writeTo(String s, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(s, name, null);

        // Attributes are written right after the start tag, before any child element.
        if (colorSpace != -1) {
            writer.writeMappedAttribute("clrSpc", ColorSpaceEnum.toName(colorSpace));
        }

        if (direction != -1) {
            writer.writeMappedAttribute("dir", DirectionEnum.toName(direction));
        }

        // Children are written in the fixed order cBhvr, by, from, to, all with the p prefix.
        behavior.writeTo("p", writer, "cBhvr");

        if (by != null) {
            by.writeTo("p", writer, "by");
        }

        if (from != null) {
            from.writeTo("p", writer, "from");
        }

        if (to != null) {
            to.writeTo("p", writer, "to");
        }

        writer.writeEndElement();
    }

    public final ByElement createBy() {
        // Allows at most one by child: a second call throws rather than replacing the first.
        // createFrom and createTo follow the same rule.
        if (by != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <by> element can be added.");

        by = new ByElement();
        return by;
    }

    public final PointElement createFrom() {
        if (from != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <from> element can be added.");

        from = new PointElement();
        return from;
    }

    public final PointElement createTo() {
        if (to != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <to> element can be added.");

        to = new PointElement();
        return to;
    }

    /**
     * Gets the clrSpc attribute.
     */
    public final byte getColorSpace() {
        return colorSpace;
    }

    /**
     * Sets the clrSpc attribute.
     */
    public final void setColorSpace(byte value) {
        colorSpace = value;
    }

    /**
     * Gets the dir attribute.
     */
    public final byte getDirection() {
        return direction;
    }

    /**
     * Sets the dir attribute.
     */
    public final void setDirection(byte value) {
        direction = value;
    }

    public final Behavior getBehavior() {
        return this.behavior;
    }

    /**
     * Gets the &lt;by&gt; tag.
     */
    public final ByElement getBy() {
        return this.by;
    }

    /**
     * Gets the &lt;from&gt; tag.
     */
    public final PointElement getFrom() {
        return this.from;
    }

    /**
     * Gets the &lt;to&gt; tag.
     */
    public final PointElement getTo() {
        return this.to;
    }
}
