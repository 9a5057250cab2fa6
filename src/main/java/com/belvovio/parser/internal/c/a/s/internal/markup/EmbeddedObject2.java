/*
 * Models an embedded-object element with a class id, an xlink link made of href, type, show and
 * actuate, and optional inline binary data held as text. The reading constructor fills the fields
 * from attributes and from an office:binary-data child, both looked up by position in one
 * NameTable. writeElement emits them back as qualified attributes followed by the binary-data
 * child. The enumerated link attributes are ints produced by converter classes and are written
 * only when they differ from their defaults, so reading and then writing drops any attribute that
 * carried the default value.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class EmbeddedObject2 extends OoxmlHelper
{
    private String classId;
    private String href;
    private int type;
    private int show;
    private int actuate;
    private String binaryData;
    /**
     * Parsed code of the text "simple"; it is set in the static block before attributeNames and
     * serves both as the default type and as the value writeElement leaves unwritten.
     */
    public static final int SIMPLE_TYPE;
    
    public EmbeddedObject2()
    {
        this.resetDefaults();
    }
    
    /**
     * Sets the defaults that writeElement's omission tests compare against: type SIMPLE_TYPE, show
     * and actuate 0. The reading constructor calls it first so that absent attributes keep these
     * values.
     */
    private void resetDefaults()
    {
        this.type = EmbeddedObject2.SIMPLE_TYPE;
        this.show = 0;
        this.actuate = 0;
    }
    
    public EmbeddedObject2(final XmlReader2 reader)
    {
        this.resetDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(final String s, final String value) {
                switch (EmbeddedObject2.attributeNames.indexOf(s)) {
                    case 0: {
                        EmbeddedObject2.this.classId = value;
                        return true;
                    }
                    case 1: {
                        EmbeddedObject2.this.href = value;
                        return true;
                    }
                    case 2: {
                        EmbeddedObject2.this.type = LinkTypeConverter.parse(value);
                        return true;
                    }
                    case 3: {
                        EmbeddedObject2.this.show = ShowConverter.parse(value);
                        return true;
                    }
                    case 4: {
                        EmbeddedObject2.this.actuate = ActuateConverter.parse(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 xmlReader2) {
                // Child names are compared by the reader's full name, so only index 5,
                // office:binary-data, is taken; a child whose name matches one of the attribute
                // entries still falls to default.
                switch (EmbeddedObject2.attributeNames.indexOf(reader.getName())) {
                    case 5: {
                        // The first readString result starts the value. When the element has
                        // content, each further read and readString result is appended with
                        // StringHelper.concat until node type 15 is reached, so text spread over
                        // several nodes ends up as one string.
                        EmbeddedObject2.this.binaryData = reader.readString();
                        if (!reader.isEmptyElement()) {
                            // collect the text content up to the end element
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                EmbeddedObject2.this.binaryData = StringHelper.concat(EmbeddedObject2.this.binaryData, reader.readString());
                            }
                        }
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    @Override
    public void writeElement(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        if (this.classId != null) {
            transitionalUriWriter.writeMappedAttribute("draw:class-id", this.classId);
        }
        if (this.href != null) {
            transitionalUriWriter.writeMappedAttribute("xlink:href", this.href);
        }
        // A type equal to SIMPLE_TYPE, as after construction, is not written; show and actuate are
        // likewise skipped at 0, so setting any of these back to its default removes the attribute
        // from the output.
        if (this.type != EmbeddedObject2.SIMPLE_TYPE) {
            transitionalUriWriter.writeMappedAttribute("xlink:type", LinkTypeConverter.format(this.type));
        }
        if (this.show != 0) {
            transitionalUriWriter.writeMappedAttribute("xlink:show", ShowConverter.format(this.show));
        }
        if (this.actuate != 0) {
            transitionalUriWriter.writeMappedAttribute("xlink:actuate", ActuateConverter.format(this.actuate));
        }
        // Binary data is written as an office:binary-data child after every attribute, because
        // attributes must all come before any content of the start tag.
        if (this.binaryData != null) {
            this.writeTextValue("office", transitionalUriWriter, "binary-data", this.binaryData, false);
        }
        transitionalUriWriter.writeEndElement();
    }
    
    private static final NameTable attributeNames;
    
    public final String getClassId() {
        return this.classId;
    }
    
    public final void setClassId(final String classId) {
        this.classId = classId;
    }
    
    public final String getHref() {
        return this.href;
    }
    
    public final void setHref(final String href) {
        this.href = href;
    }
    
    public final void setType(final int type) {
        this.type = type;
    }
    
    public final void setShow(final int show) {
        this.show = show;
    }
    
    public final int getActuate() {
        return this.actuate;
    }
    
    public final void setActuate(final int actuate) {
        this.actuate = actuate;
    }
    
    public final String getBinaryData() {
        return this.binaryData;
    }
    
    public final void setBinaryData(final String binaryData) {
        this.binaryData = binaryData;
    }
    
    static {
        SIMPLE_TYPE = LinkTypeConverter.parse("simple");
        attributeNames = new NameTable(new String[] { "draw:class-id", "xlink:href", "xlink:type", "xlink:show", "xlink:actuate", "office:binary-data" });
    }
}
