/*
 * Holds an optional ctrlPr child of run properties, filled either from XML or through
 * addControlProperties, and writes it back under prefix m inside the caller's element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Element with an optional ctrlPr child.
 */
public class ControlPropertiesElement extends ElementBase {
    /**
     * Null until a ctrlPr child is read or addControlProperties runs; writeTo omits the child
     * while it is null.
     */
    private RunPropertiesHolder controlProperties;

    private static final NameTable CHILD_NAMES = new NameTable("ctrlPr"); //$NON-NLS-1$

    public ControlPropertiesElement(XmlReader2 reader) {
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Each ctrlPr child read replaces the previous one. Any other tag returns false
                // and is not stored.
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        controlProperties = new RunPropertiesHolder(reader);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    public ControlPropertiesElement() {
    }

    /**
     * Creates and returns the single ctrlPr holder for the caller to fill. Throws if one was
     * already read or added.
     */
    public final RunPropertiesHolder addControlProperties() {
        if (controlProperties != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <ctrlPr> element can be added.");
        controlProperties = new RunPropertiesHolder();
        return controlProperties;
    }

    // ctrlPr
    public final RunPropertiesHolder getControlProperties() {
        return controlProperties;
    }

    /**
     * Writes a ControlPropertiesElement instance to the specified XML writer.
     * 
     * @param prefix
     *            Current prefix
     * @param writer
     *            Interface for writing xml data.
     * @param localName
     *            Element name
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Passes a null namespace, so the namespace URI is not given explicitly here; the caller's
        // prefix is used as given.
        writer.writeStartElement(prefix, localName, null);

        // ctrlPr
        if (controlProperties != null)
            controlProperties.writeTo("m", writer, "ctrlPr"); //$NON-NLS-1$

        writer.writeEndElement();
    }
}
