/*
 * Represents a timing command element with an optional type code, an optional cmd string and a
 * cBhvr behavior child. The reading constructor resets the type, parses the two attributes and
 * then takes cBhvr from the children. The no-argument constructor instead creates an empty
 * AnimationBehavior. writeElement leaves out unset attributes and always writes the behavior under
 * the p prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TimingCommand extends OoxmlHelper {
    private byte type;
    private String command;
    private AnimationBehavior behavior;
    /**
     * cBhvr sits in this table but is matched only by the child handler, at position 2.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("type", "cmd", "cBhvr");

    public TimingCommand(final XmlReader2 reader) {
        this.resetType();
        
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        TimingCommand.this.type = AnimationTypeConverter.parse(value);
                        return true;
                    }
                    case 1: {
                        TimingCommand.this.command = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 2: {
                        TimingCommand.this.behavior = new AnimationBehavior(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public TimingCommand() {
        this.resetType();
        // Gives a fresh instance a behavior, so writeElement has one to emit and getBehavior
        // returns an object that callers can fill in.
        this.behavior = new AnimationBehavior();
    }

    private void resetType() {
        // -1 means no type: writeElement leaves out the type attribute while it holds -1, so
        // setType(-1) also clears it.
        this.type = -1;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, (String) null);
        if (type != -1) {
            writer.writeMappedAttribute("type", AnimationTypeConverter.format(type));
        }
        if (command != null) {
            writer.writeMappedAttribute("cmd", command);
        }
        // There is no null check here, so a behavior must be present. The no-argument constructor
        // supplies one, while the reading constructor sets it only from a cBhvr child.
        behavior.writeElement("p", writer, "cBhvr");
        
        writer.writeEndElement();
    }

    public final byte getType() {
        return type;
    }
    public final void setType(byte value) {
         type = value;
    }

    public final String getCommand() {
        return command;
    }
    public final void setCommand(String value) {
        command = value;
    }

    public final AnimationBehavior getBehavior() {
        return behavior;
    }
}
