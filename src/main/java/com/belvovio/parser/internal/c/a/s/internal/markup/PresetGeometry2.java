/*
 * Reads and writes a geometry element that names a preset shape, held as an int code, with an
 * optional list of adjust values. ShapePresetCodec.parse turns the prst attribute into that code
 * when reading, and format turns it back when writing. The avLst child becomes a GuideList.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PresetGeometry2 extends MarkupElement
{
    private int preset;
    private GuideList adjustValues;
    private static final NameTable childNames = new NameTable("prst", "avLst");
    
    public PresetGeometry2(final XmlReader2 reader) {
        this.readAttributes(reader, (name, value) -> {
            switch (PresetGeometry2.childNames.indexOf(name)) {
                case 0: {
                    this.preset = ShapePresetCodec.parse(value);
                    return true;
                }
                default: {
                    return false;
                }
            }
        });
        this.readChildren(reader, childReader -> {
            switch (PresetGeometry2.childNames.indexOf(reader.getLocalName())) {
                case 1: {
                    this.adjustValues = new GuideList(reader);
                    break;
                }
                default: {
                    return false;
                }
            }
            return true;
        });
    }
    
    public PresetGeometry2() {
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        // When the writer does not map the DrawingML namespace to prefix a, the element is started
        // with that namespace URI. Otherwise null is passed and the existing mapping is used.
        if (!"a".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        else {
            writer.writeStartElement(prefix, localName, null);
        }
        // prst is always written, so an object whose preset was never set or parsed writes
        // whatever format returns for 0.
        writer.writeMappedAttribute("prst", ShapePresetCodec.format(this.preset));
        if (this.adjustValues != null) {
            this.adjustValues.writeTo("a", writer, "avLst");
        }
        writer.writeEndElement();
    }
    
    /**
     * Creates the adjust-value list once, for filling in code. A second call throws rather than
     * discard the existing list.
     */
    public final GuideList createAdjustValues() {
        if (this.adjustValues != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <avLst> element can be added.");
        }
        return this.adjustValues = new GuideList();
    }
    
    public final int getPreset() {
        return this.preset;
    }
    
    public final void setPreset(final int value) {
        this.preset = value;
    }
    
    public final GuideList getAdjustValues() {
        return this.adjustValues;
    }
}
