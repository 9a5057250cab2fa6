/*
 * Holds one flag, read from the showScrollbar attribute, with a default of true. The reading
 * constructor sets the default, reads the attribute, then skips the rest of the element, so any
 * children are dropped. writeTo writes the attribute only when the flag is false. The output
 * therefore has either no attribute or showScrollbar="0", and true round-trips by being omitted.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ScrollbarSetting extends ElementBase {
    private boolean showScrollbar;

    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable attributeNames = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("showScrollbar"); //$NON-NLS-1$

    public ScrollbarSetting(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                case 0:
                    showScrollbar = XmlConvert.toBoolean(value);
                    return true;
                default:
                    return false;
                }
            }
        });
        // Moves the reader past the element's content, since no child is stored.
        skipElement(reader);
    }

    public ScrollbarSetting() {
        initDefaults();
    }

    private void initDefaults() {
        showScrollbar = true;
    }

    @Override
    public void writeTo(String namespacePrefix, TransitionalUriWriter uriWriter, String localName) {
        uriWriter.writeStartElement(namespacePrefix, localName, null);
        // Inside this guard the flag is always false, so the ternary always yields "0".
        if (!showScrollbar) {
            uriWriter.writeMappedAttribute("showScrollbar", showScrollbar ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        uriWriter.writeEndElement();
    }

    public final boolean isShowScrollbar() {
        return showScrollbar;
    }

    public final void setShowScrollbar(boolean value) {
        showScrollbar = value;
    }
}
