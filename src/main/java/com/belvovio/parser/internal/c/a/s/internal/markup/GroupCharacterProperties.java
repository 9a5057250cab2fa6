/*
 * Holds optional group-character properties and a base element e. Both are read from child
 * elements and written in that order under prefix m. The e child is always written, while
 * groupChrPr is written only when set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class GroupCharacterProperties extends ElementBase {
    /**
     * Optional. It is set by the reading constructor or setGroupChrProps, and skipped on write
     * when null.
     */
    private MathDelimiter groupChrProps;
    private OMathContainer elementProps;
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("groupChrPr",
            "e");

    public GroupCharacterProperties(XmlReader2 reader) {
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                // Index 0 fills groupChrProps and index 1 fills elementProps; other names return
                // false, and a repeated child replaces the earlier one.
                switch (GroupCharacterProperties.NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        groupChrProps = new MathDelimiter(reader);
                        break;
                    case 1:
                        elementProps = new OMathContainer(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public GroupCharacterProperties() {
        // Only the e child is created here, because writeTo writes it without a null check while
        // groupChrPr stays optional.
        elementProps = new OMathContainer();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        if (this.groupChrProps != null) {
            this.groupChrProps.writeTo("m", writer, "groupChrPr");
        }
        elementProps.writeTo("m", writer, "e");
        writer.writeEndElement();
    }

    /**
     * Passing null removes the groupChrPr child from the next writeTo output.
     */
    public final void setGroupChrProps(MathDelimiter value) {
        this.groupChrProps = value;
    }

    public final MathDelimiter getGroupChrProps() {
        return groupChrProps;
    }

    public final OMathContainer getElementProps() {
        return elementProps;
    }
}
