/*
 * Reads an object link element's attributes and at most one embedded document or math child from
 * an XML reader, and writes them back. The ATTRIBUTES table serves both reading callbacks: indices
 * 0 to 4 name the attributes and 5 to 6 the child elements. writeProperties looks the stored child
 * name up in the same table to pick the cast and prefix. Attributes equal to their defaults are
 * left out on write.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.ported.library.shared.ms.System.Xml.XmlReader2;

/**
 * Represents an object link element structure.
 */
public class ObjectLinkElement extends ElementBase {

    /**
     * Kept as raw text. It is null when the attribute is absent, and then it is not written.
     */
    private String notifyOnUpdate;

    // xlink namespace
    private String href;
    /**
     * The enumerated attributes are stored as integers from converter classes, and the same
     * converters turn them back into strings on write.
     */
    private int type;
    private int show;
    private int actuate;

    /**
     * Only one child is held. If the input has several document or math children, each replaces
     * the previous one, so only the last is kept.
     */
    private Rgba child;

    /**
     * The default is computed once from the converter, so resetDefaults and the write check
     * compare against the same value.
     */
    public static final int SIMPLE_TYPE = LinkTypeConverter.parse("simple");

    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable ATTRIBUTES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable(
            "draw:notify-on-update-of-ranges",
            "xlink:href",
            "xlink:type",
            "xlink:show",
            "xlink:actuate",
            "document",
            "math"
    );

    /**
     * Initializes a new instance of the {@link ObjectLinkElement} class
     * from the passed XML reader.
     *
     * @param reader The XML reader positioned on the element.
     */
    public ObjectLinkElement(final com.belvovio.parser.internal.ported.library.shared.ms.System.Xml.XmlReader2 reader) {
        // Defaults are set before reading, so type falls back to the simple value when the
        // attribute is absent.
        this.resetDefaults();

        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Attribute names are looked up as listed in the table, with their prefixes. Names
                // at indices 5 and 6, or not in the table, return false.
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        ObjectLinkElement.this.notifyOnUpdate = value;
                        return true;

                    case 1:
                        ObjectLinkElement.this.href = value;
                        return true;

                    case 2:
                        ObjectLinkElement.this.type = LinkTypeConverter.parse(value);
                        return true;

                    case 3:
                        ObjectLinkElement.this.show = ShowConverter.parse(value);
                        return true;

                    case 4:
                        ObjectLinkElement.this.actuate = ActuateConverter.parse(value);
                        return true;

                    default:
                        return false;
                }
            }
        });

        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Children are matched by local name only, unlike attributes, so any prefix on the
                // document or math element is accepted.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {

                    case 5:
                        // The name string must equal the table entry, because writeProperties
                        // looks it up again to choose the cast.
                        ObjectLinkElement.this.child = new Rgba("document", new DocumentRootElement(reader));
                        break;
                    case 6:
                        ObjectLinkElement.this.child = new Rgba("math", new MathElement2(reader));
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the {@link ObjectLinkElement} class.
     */
    public ObjectLinkElement() {
        this.resetDefaults();
    }

    /**
     * show and actuate default to 0 and are written only when non-zero, while notifyOnUpdate and
     * href stay null.
     */
    private void resetDefaults() {
        this.type = SIMPLE_TYPE;
        this.show = 0;
        this.actuate = 0;
    }

    /**
     * Writes object link properties.
     */
    @Override
    public void writeProperties(String namespacePrefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(namespacePrefix, elementName, null);

        if (this.notifyOnUpdate != null) {
            writer.writeMappedAttribute("draw:notify-on-update-of-ranges", this.notifyOnUpdate);
        }
        if (this.href != null) {
            writer.writeMappedAttribute("xlink:href", this.href);
        }

        // Each enumerated attribute is omitted when it equals its default. An input that gives
        // type explicitly as simple therefore loses that attribute on write.
        if (this.type != SIMPLE_TYPE) {
            writer.writeMappedAttribute("xlink:type", LinkTypeConverter.toString(this.type));
        }

        if (this.show != 0) {
            writer.writeMappedAttribute("xlink:show", ShowConverter.toString(this.show));
        }

        if (this.actuate != 0) {
            writer.writeMappedAttribute("xlink:actuate", ActuateConverter.toString(this.actuate));
        }

        if (this.child != null) {
            switch (ATTRIBUTES.indexOf(this.child.getName())) {
                // The document child is always written with the "office" prefix and the math child
                // with "math", whatever prefix it had on input.
                case 5:
                    ((DocumentRootElement) this.child.getValue()).writeProperties("office", writer, this.child.getName());
                    break;
                case 6:
                    ((MathElement2) this.child.getValue()).writeProperties("math", writer, this.child.getName());
                    break;
                // A child name outside the table writes nothing.
                default:
                    break;
            }
        }

        writer.writeEndElement();
    }

    public final String getHref() {
        return href;
    }

    public final int getShow() {
        return show;
    }
}
