/*
 * Models a recolor-info element: a recolor state code, a colour count, and an ordered list of
 * colour-transition entries. Values come either from XML attributes and children or from the
 * setters and addRecolorInfoEntry. initDefaults runs before reading, so a missing recolorstate
 * attribute keeps the default code. writeTo omits recolorstate when it equals that default but
 * always writes numcolors. One ELEMENTS table serves both the attribute handler (indices 0 and 1)
 * and the child handler (index 2).
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.Operators;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

import java.util.Iterator;

public class RecolorInfo extends OoxmlHelper
{
    /**
     * Stored as the integer code produced by EnumParser, and formatted back to text by the same
     * parser when written.
     */
    private int recolorState;
    /**
     * Kept as a long because the attribute is parsed as an unsigned int; it stays 0 when the
     * attribute is absent and no setter is called.
     */
    private long numColors;
    private List<ColorTransition> recolorInfoEntries;
    /**
     * Computed once in the static initialiser from EnumParser, and used both as the starting value
     * and as the value that suppresses the attribute on output.
     */
    public static final int DEFAULT_RECOLOR_STATE;
    private static final NameTable ELEMENTS;
    
    public RecolorInfo(final XmlReader reader) {
        this.initDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                // Attribute names are looked up in the same table as child names; only indices 0
                // and 1 are accepted here.
                switch (RecolorInfo.ELEMENTS.indexOf(name)) {
                    case 0: {
                        RecolorInfo.this.recolorState = EnumParser.parse(value);
                        return true;
                    }
                    case 1: {
                        RecolorInfo.this.numColors = OoxmlHelper.parseUnsignedInt(value);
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
            public boolean handle(final XmlReader current) {
                // Only index 2 is accepted as a child; a child element named recolorstate or
                // numcolors falls to default and is reported as unhandled.
                switch (RecolorInfo.ELEMENTS.indexOf(reader.getLocalName())) {
                    case 2: {
                        final ColorTransition colorTransition = new ColorTransition(reader);
                        RecolorInfo.this.recolorInfoEntries.addItem(colorTransition);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    public RecolorInfo() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        this.recolorState = RecolorInfo.DEFAULT_RECOLOR_STATE;
        this.recolorInfoEntries = new List<ColorTransition>();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Leaving out the default keeps the output minimal, and re-reading restores the same value
        // through initDefaults, so a round trip keeps the state.
        if (this.recolorState != RecolorInfo.DEFAULT_RECOLOR_STATE) {
            writer.writeMappedAttribute("recolorstate", EnumParser.format(this.recolorState));
        }
        // numcolors has no default check, so it is always written, as 0 if it was never set.
        writer.writeMappedAttribute("numcolors", XmlConvert.toString(this.numColors));
        // Entries are written in list order under the fixed "ppt" prefix, and the iterator is
        // disposed afterwards when it implements IDisposable.
        Iterator iterator = this.recolorInfoEntries.iterator();
        try {
            while (iterator.hasNext()) {
                ((ColorTransition) iterator.next()).writeTo("ppt", writer, "recolorinfoentry");
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
    
    /**
     * Each call appends a new empty entry and returns it for the caller to fill; the number of
     * entries has no limit.
     */
    public final ColorTransition addRecolorInfoEntry() {
        final ColorTransition element = new ColorTransition();
        this.recolorInfoEntries.addItem(element);
        return element;
    }
    
    public final int getRecolorState() {
        return this.recolorState;
    }
    
    public final void setRecolorState(final int value) {
        this.recolorState = value;
    }
    
    public final void setNumColors(final long value) {
        this.numColors = value;
    }
    
    public final ColorTransition[] getRecolorInfoEntries() {
        return this.recolorInfoEntries.toArray(new ColorTransition[0]);
    }
    
    static {
        DEFAULT_RECOLOR_STATE = EnumParser.parse("f");
        // The first two names are attribute names and the third is a child element name, matching
        // the case numbers in both handlers.
        ELEMENTS = new NameTable("recolorstate", "numcolors", "recolorinfoentry");
    }
}
