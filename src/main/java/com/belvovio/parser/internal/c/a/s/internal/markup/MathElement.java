/*
 * Models an element with optional type and ctrlPr children. The children are read from the reader
 * by local name and written back under the "m" prefix in a fixed order: type first, then the
 * control properties.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Math element holding a &lt;m:type&gt; child and control properties.
 */
public class MathElement extends ElementBase {
    private MathIntegerValue type;
    private RunPropertiesHolder ctrlProperties;

    /**
     * Children other than type and ctrlPr are not claimed, and a field stays null when its child
     * is absent.
     */
    public MathElement(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        type = new MathIntegerValue(reader);
                        break;
                    case 1:
                        ctrlProperties = new RunPropertiesHolder(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     *  Initializes empty element.
     */
    public MathElement()
    {
    }

    @Override
    public void write(String scope, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(scope, elementName, null);
        // Absent children are omitted, and the written order does not follow the input order.
        if (type != null)
            type.write("m", writer, "type");
        if (ctrlProperties != null)
            ctrlProperties.write("m", writer, "ctrlPr");
        writer.writeEndElement();
    }

    public final void setType(MathIntegerValue value) {
        type = value;
    }

    /**
     *  Adds control properties; only one may be added.
     *
     * @return Control properties
     */
    public final RunPropertiesHolder addCtrlProperties() {
        // Only one control-properties child is allowed; a second call throws instead of replacing
        // the existing one.
        if (ctrlProperties != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <ctrlPr> element can be added.");

        // Created empty and returned, so the caller fills it in place.
        ctrlProperties = new RunPropertiesHolder();
        return ctrlProperties;
    }

    public final MathIntegerValue getType() {
        return type;
    }

    public final RunPropertiesHolder getCtrlProperties()
    {
        return ctrlProperties;
    }

    /**
     * Child element local names: index 0 is type and index 1 is ctrlPr, matching the reader
     * switch.
     */
    private static final NameTable attributeNames = new NameTable(
    "type",
    "ctrlPr");
}
