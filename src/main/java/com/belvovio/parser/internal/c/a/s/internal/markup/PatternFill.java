/*
 * Holds a fill pattern and its direction as integer codes, converting them to and from attribute
 * text with DirectionConverter and PatternConverter. Both constructors start from the codes for
 * "l" and "diamond". The reading constructor then overwrites whichever of "dir" and "pattern" are
 * present and skips the element's content. writeTo leaves out any value that still equals its
 * default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Pattern fill element with a direction and a pattern.
/// </summary>
public class PatternFill extends ElementBase {
    private int direction;
    private int pattern;

    public PatternFill(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (names.indexOf(name)) {
	                case 0:
	                    // Attribute text is turned into a code, and an attribute that is absent
	                    // keeps its default from initDefaults.
	                    PatternFill.this.direction = DirectionConverter.parse(value);
	                    return true;
	                case 1:
	                    PatternFill.this.pattern = PatternConverter.parse(value);
	                    return true;
	            }
	            return false;
			}
		});
        skipElement(reader);
    }

    public PatternFill() {
        initDefaults();
    }

    private void initDefaults() {
        this.direction = DIRECTION_DEFAULT;
        this.pattern = PATTERN_DEFAULT;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // Example: an element read with dir="l" gets DIRECTION_DEFAULT, so writeTo writes no dir
        // attribute, and reading that output back yields the same code.
        if (this.direction != DIRECTION_DEFAULT)
            writer.writeMappedAttribute("dir", DirectionConverter.format(this.direction));
        if (this.pattern != PATTERN_DEFAULT)
            writer.writeMappedAttribute("pattern", PatternConverter.format(this.pattern));
        writer.writeEndElement();
    }

    /// <summary>
    /// Returns or sets the Direction attribute.
    /// </summary>
    public final int getDirection() {
        return this.direction;
    }

    public final void setDirection(int value) {
        this.direction = (value);
    }

    /// <summary>
    /// Returns or sets the Pattern attribute.
    /// </summary>
    public final int getPattern() {
        return this.pattern;
    }

    public final void setPattern(int value) {
        this.pattern = (value);
    }

    /**
     * Computed once, when the class is initialized, by parsing the text form. initDefaults and
     * writeTo both use this one value, which keeps the omission check consistent.
     */
    public static final int DIRECTION_DEFAULT = DirectionConverter.parse("l");

    public static final int PATTERN_DEFAULT = PatternConverter.parse("diamond");
    
    private static final NameTable names = new NameTable("dir", "pattern");
}
