/*
 * Holds a track-changes flag and a list of changed-region children. Reading parses the flag, then
 * appends each changed region in document order. writeTo writes the flag only when it is false,
 * then writes each region under the text prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class TrackChangesElement extends ElementBase {

    private boolean trackChanges;
    private List<TrackedChange2> changedRegions;

    /**
     * Index 0 is matched as an attribute name, and index 1 as a child element name.
     */
    private static final NameTable attributeNames = new NameTable("text:track-changes", "changed-region");

    public TrackChangesElement(XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        trackChanges = XmlConvert.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        TrackedChange2 trackedChange = new TrackedChange2(reader);
                        // Regions are appended, so their order on output matches the input.
                        changedRegions.addItem(trackedChange);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public TrackChangesElement() {
        resetDefaults();
    }

    private void resetDefaults() {
        // Tracking defaults to on, so an element without the attribute reads as true.
        trackChanges = true;
        changedRegions = new List<TrackedChange2>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Because the attribute is written only when trackChanges is false, the ternary always
        // yields false here; a true value is conveyed by leaving the attribute out.
        if (!trackChanges)
            writer.writeMappedAttribute("text:track-changes", trackChanges ? "true" : "false");
        Iterator<TrackedChange2> enu = changedRegions.iterator();
        try {
            while (enu.hasNext()) {
                TrackedChange2 item = enu.next();
                item.writeTo("text", writer, "changed-region");
            }
        } finally {
            // Disposal runs in finally, so the iterator is released even when writing a region
            // throws.
            if (ObjectCasts.isInstanceOf(enu, IDisposable.class)) {
                ((IDisposable) enu).dispose();
            }
        }
        writer.writeEndElement();
    }
}
