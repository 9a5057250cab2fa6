/*
 * Holds a script event binding: the event name, the script language, an optional macro name and an
 * xlink reference with type and actuate codes. The reading constructor applies the defaults, maps
 * the six attributes through the name table and then skips the content. writeTo always writes the
 * event name and language, and writes the rest only when they are set or differ from their
 * defaults. Type and actuate are stored as int codes and converted by LinkTypeConverter and
 * ActuateConverter2.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Script event listener: event name, script language, macro name and link attributes.
/// </summary>
public class ScriptEventLink extends ElementBase {
    private String eventName;
    private String language;
    private String macroName;
    private String href;
    private int type;
    private int actuate;

    public ScriptEventLink(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (names.indexOf(name)) {
	                case 0:
	                    ScriptEventLink.this.eventName = value;
	                    return true;
	                case 1:
	                    ScriptEventLink.this.language = value;
	                    return true;
	                case 2:
	                    ScriptEventLink.this.macroName = value;
	                    return true;
	                case 3:
	                    ScriptEventLink.this.href = value;
	                    return true;
	                case 4:
	                    // The attribute text is converted to a code, and an attribute that is
	                    // absent keeps the default from initDefaults.
	                    ScriptEventLink.this.type = LinkTypeConverter.parse(value);
	                    return true;
	                case 5:
	                    ScriptEventLink.this.actuate = ActuateConverter2.parse(value);
	                    return true;
	            }
	            return false;
			}
		});
        skipElement(reader);
    }

    public ScriptEventLink() {
        initDefaults();
    }

    private void initDefaults() {
        // type defaults to the code for "simple" and actuate to 0. writeTo treats exactly these
        // values as unset.
        this.type = TYPE_SIMPLE;
        this.actuate = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // The event name and language are written with no null check, even for an instance built
        // with the no-argument constructor.
        writer.writeMappedAttribute("script:event-name", this.eventName);
        writer.writeMappedAttribute("script:language", this.language);
        if (this.macroName != null)
            writer.writeMappedAttribute("script:macro-name", this.macroName);
        if (this.href != null)
            writer.writeMappedAttribute("xlink:href", this.href);
        // Example: a link read with xlink:type="simple" is stored as TYPE_SIMPLE, so it is not
        // written back.
        if (this.type != TYPE_SIMPLE)
            writer.writeMappedAttribute("xlink:type", LinkTypeConverter.format(this.type));
        if (this.actuate != 0)
            writer.writeMappedAttribute("xlink:actuate", ActuateConverter2.format(this.actuate));
        writer.writeEndElement();
    }

    /**
     * Parsed once, when the class is initialized. initDefaults and writeTo both refer to this
     * constant, so the default and the omission check stay in step.
     */
    public static final int TYPE_SIMPLE = LinkTypeConverter.parse("simple");
    
    private static final NameTable names = new NameTable("script:event-name", "script:language",
        "script:macro-name", "xlink:href", "xlink:type", "xlink:actuate");
}
