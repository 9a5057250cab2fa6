/*
 * Reads four outline flags from an element's attributes, moves past its content, and writes back
 * only the flags that differ from their defaults. applyStyles is written as "1" only when true,
 * and each of the other three is written as "0" only when false. Both constructors set the
 * defaults first, so an attribute that was not read keeps its default and is omitted on output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class OutlineProperties extends OoxmlHelper {
    private boolean applyStyles;
    private boolean summaryBelow;
    private boolean summaryRight;
    private boolean showOutlineSymbols;
    private static final NameTable attributeNames = new NameTable("applyStyles", "summaryBelow", "summaryRight", "showOutlineSymbols");

    public OutlineProperties(XmlReader2 xmlReader) {
        initDefaults();
        readAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handle(String str, String str2) {
                switch (attributeNames.indexOf(str)) {
                    case 0:
                        // Each parsed value replaces a default from initDefaults, which is why
                        // initDefaults has to run before readAttributes.
                        applyStyles = XmlConvert.toBoolean(str2);
                        return true;
                    case 1:
                        summaryBelow = XmlConvert.toBoolean(str2);
                        return true;
                    case 2:
                        summaryRight = XmlConvert.toBoolean(str2);
                        return true;
                    case 3:
                        showOutlineSymbols = XmlConvert.toBoolean(str2);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // This runs after the attributes are read, so the reader leaves the element and any child
        // content is not stored.
        skipElement(xmlReader);
    }

    public OutlineProperties() {
        initDefaults();
    }

    private void initDefaults() {
        this.applyStyles = false;
        // Three flags default to true and one to false, and writeTo tests each against its own
        // default, so this block and those checks must change together.
        this.summaryBelow = true;
        this.summaryRight = true;
        this.showOutlineSymbols = true;
    }

    @Override
    public void writeTo(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
        transitionalUriWriter.writeStartElement(str, str2, null);
        // For example, with applyStyles true and summaryBelow false, the output carries
        // applyStyles="1" and summaryBelow="0" and no other attribute.
        if (this.applyStyles) {
            transitionalUriWriter.writeMappedAttribute("applyStyles", this.applyStyles ? "1" : "0");
        }
        if (!this.summaryBelow) {
            transitionalUriWriter.writeMappedAttribute("summaryBelow", this.summaryBelow ? "1" : "0");
        }
        if (!this.summaryRight) {
            transitionalUriWriter.writeMappedAttribute("summaryRight", this.summaryRight ? "1" : "0");
        }
        if (!this.showOutlineSymbols) {
            transitionalUriWriter.writeMappedAttribute("showOutlineSymbols", this.showOutlineSymbols ? "1" : "0");
        }
        transitionalUriWriter.writeEndElement();
    }
}
