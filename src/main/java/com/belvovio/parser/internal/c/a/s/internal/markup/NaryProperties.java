/*
 * Holds up to six optional child values of a math properties element, each stored as its own value
 * object. The reader constructor dispatches each child element by local name through
 * ATTRIBUTE_NAMES. writeElement writes whichever children are set under the m prefix in a fixed
 * order, inside a single start and end element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class NaryProperties extends OoxmlHelper {
    private MathCharValue character;
    private MathValue4 limitLocation;
    private MathValue5 grow;
    private MathValue5 subHide;
    private MathValue5 supHide;
    private RunPropertiesHolder controlProperties;

    /**
     * Despite the name, these are child element names; a name's position here is its case number
     * in the reader handler.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("chr",
            "limLoc", "grow", "subHide", "supHide", "ctrlPr");

    public NaryProperties(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Matches on the local name, so a child is recognized whatever namespace prefix it
                // carries; a repeated child replaces the earlier value.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {


                    case 0:
                        character = new MathCharValue(reader);
                        return true;
                    case 1:
                        limitLocation = new MathValue4(reader);
                        return true;
                    case 2:
                        grow = new MathValue5(reader);
                        return true;
                    case 3:
                        subHide = new MathValue5(reader);
                        return true;
                    case 4:
                        supHide = new MathValue5(reader);
                        return true;
                    case 5:
                        controlProperties = new RunPropertiesHolder(reader);
                        return true;

                }
                return false;
            }
        });
    }

    /**
     * Leaves every child null, so writeElement produces an empty element until setters or
     * addControlProperties fill it.
     */
    public NaryProperties() {
    }


    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer,
                             String elementName) {
        // Output order is fixed regardless of the order in which children were read or set, and
        // each child is written with the m prefix.
        writer.writeStartElement(prefix, elementName, null);
        if (character != null) {
            character.writeElement("m", writer, "chr");
        }
        if (limitLocation != null) {
            limitLocation.writeElement("m", writer, "limLoc");
        }
        if (grow != null) {
            grow.writeElement("m", writer, "grow");
        }
        if (subHide != null) {
            subHide.writeElement("m", writer, "subHide");
        }
        if (supHide != null) {
            supHide.writeElement("m", writer, "supHide");
        }
        if (controlProperties != null) {
            controlProperties.writeElement("m", writer, "ctrlPr");
        }

        writer.writeEndElement();
    }

    public final void setCharacter(MathCharValue value) {
        character = value;
    }

    public final void setLimitLocation(MathValue4 value) {
        limitLocation = value;
    }

    public final void setGrow(MathValue5 value) {
        grow = value;
    }

    public final void setSubHide(MathValue5 value) {
        subHide = value;
    }

    public final void setSupHide(MathValue5 value) {
        supHide = value;
    }

    /**
     * Creates ctrlPr only if none exists and throws otherwise; unlike the other children, it has
     * no setter.
     */
    public final RunPropertiesHolder addControlProperties() {
        if (controlProperties != null) {
            throw new Exception("Only one <ctrlPr> element can be added.");
        }

        controlProperties = new RunPropertiesHolder();
        return controlProperties;
    }

    public final MathCharValue getCharacter() {
        return character;
    }

    public final MathValue4 getLimitLocation() {
        return limitLocation;
    }

    public final MathValue5 getGrow() {
        return grow;
    }

    public final MathValue5 getSubHide() {
        return subHide;
    }

    public final MathValue5 getSupHide() {
        return supHide;
    }

    public final RunPropertiesHolder getControlProperties() {
        return controlProperties;
    }
}
