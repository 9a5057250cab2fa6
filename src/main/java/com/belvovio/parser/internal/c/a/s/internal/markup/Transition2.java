/*
 * Represents a transition element with type, filter and property-list attributes, an animation
 * behavior child and an optional progress child. The reader constructor reads the attributes and
 * then the children through one ATTRIBUTE_NAMES table. writeElement writes them back, omitting
 * unset attributes and a missing progress.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Transition2 extends OoxmlHelper {
    private byte transitionType;
    private String filter;
    private String propertyList;
    private AnimationBehavior behavior;
    private ChartValue progress;

    /**
     * Positions 0 to 2 are attributes and 3 and 4 are child elements, matching the two switch
     * statements.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "transition", "filter", "prLst", "cBhvr", "progress");

    public Transition2(XmlReader2 reader) {
        initialize();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // Stored as a byte code from TransitionType; the -1 placed by initialize
                        // marks it unset.
                        transitionType = TransitionType.parse(value);
                        return true;
                    case 1:
                        filter = value;
                        return true;
                    case 2:
                        propertyList = value;
                        return true;

                }
                return false;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Children match by local name, so the prefix does not matter; a repeated child
                // replaces the earlier one.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {


                    case 3:
                        behavior = new AnimationBehavior(reader);
                        return true;
                    case 4:
                        progress = new ChartValue(reader);
                        return true;

                }
                return false;
            }
        });
    }

    public Transition2() {
        initialize();
        // A behavior is created here because writeElement writes cBhvr without a null check.
        behavior = new AnimationBehavior();
    }

    private void initialize() {
        transitionType = -1;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer,
                             String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // -1 is the unset marker, so no transition attribute is written for it.
        if (transitionType != -1) {
            writer.writeMappedAttribute("transition", TransitionType.toName(
                    transitionType));
        }
        if (filter != null) {
            writer.writeMappedAttribute("filter", filter);
        }
        if (propertyList != null) {
            writer.writeMappedAttribute("prLst", propertyList);
        }
        // Unlike the other parts, cBhvr is written on every call, between the attributes and
        // progress.
        behavior.writeElement("p", writer, "cBhvr");
        if (progress != null) {
            progress.writeElement("p", writer, "progress");
        }

        writer.writeEndElement();
    }

    public final byte getTransitionType() {
        return transitionType;
    }

    /**
     * Any byte is accepted, and -1 drops the attribute on the next write.
     */
    public final void setTransitionType(byte value) {
        transitionType = value;
    }

    public final String getFilter() {
        return filter;
    }

    public final void setFilter(String value) {
        filter = value;
    }

    public final String getPropertyList() {
        return propertyList;
    }

    public final void setPropertyList(String value) {
        propertyList = value;
    }

    public final AnimationBehavior getBehavior() {
        return behavior;
    }

    public final ChartValue getProgress() {
        return progress;
    }
}
