/*
 * Models a table change-tracking container: one boolean table:track-changes attribute and an
 * ordered list of change records of four kinds. Reading stores each child as a NamedObject that
 * pairs its element name with the parsed object. Writing walks the list in order, using the name
 * to choose the cast, and writes each record under the table prefix. initialize runs first in both
 * constructors, so the list exists before any record is added.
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

public class TrackChanges extends OoxmlHelper {
    private boolean trackChanges;
    /**
     * A single list of name and value pairs keeps records of different kinds in document order.
     * For example, an insertion followed by a deletion is written back in that order.
     */
    private List<NamedObject> changes;
    /**
     * Position 0 is the attribute name, used only by the attribute handler. Positions 1 to 4 are
     * child local names, used by the child handler and again by writeElement.
     */
    private static final NameTable CHILD_NAMES = new NameTable("table:track-changes",
            "cell-content-change", "insertion", "deletion", "movement");

    public TrackChanges(final XmlReader2 reader) {
        this.initialize();
        
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (CHILD_NAMES.indexOf(name)) {
                    case 0: {
                        TrackChanges.this.trackChanges = XmlConvert.toBoolean(value);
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
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        TableChange tableChange = new TableChange(reader);
                        // The name stored with each record is the one writeElement looks up and
                        // writes out, so it must equal a table entry for the record to be written
                        // back.
                        TrackChanges.this.changes.addItem(new NamedObject("cell-content-change", tableChange));
                        break;
                    }
                    case 2: {
                        TableChangeTracking tableChangeTracking = new TableChangeTracking(reader);
                        TrackChanges.this.changes.addItem(new NamedObject("insertion", tableChangeTracking));
                        break;
                    }
                    case 3: {
                        TrackedTableChange trackedTableChange = new TrackedTableChange(reader);
                        TrackChanges.this.changes.addItem(new NamedObject("deletion", trackedTableChange));
                        break;
                    }
                    case 4: {
                        TrackedChange trackedChange = new TrackedChange(reader);
                        TrackChanges.this.changes.addItem(new NamedObject("movement", trackedChange));
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                
                return true;
            }
        });
    }

    public TrackChanges() {
        this.initialize();
    }

    private void initialize() {
        this.trackChanges = false;
        this.changes = new List<NamedObject>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, (String) null);
        // Only true is written. False is the default, so reading "false" produces no attribute on
        // output.
        if (trackChanges) {
            writer.writeMappedAttribute("table:track-changes", trackChanges ? "true" : "false");
        }
        
        // Output order is exactly list order.
        Iterator iterator = changes.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = (NamedObject) iterator.next();
                // A record whose name is not one of entries 1 to 4 is skipped without output. A
                // value of the wrong type for its name throws ClassCastException.
                switch (CHILD_NAMES.indexOf(item.getName())) {
                    case 1: {
                        TableChange tableChange = (TableChange) item.getValue();
                        tableChange.writeElement("table", writer, item.getName());
                        break;
                    }
                    case 2: {
                        TableChangeTracking tableChangeTracking = (TableChangeTracking) item.getValue();
                        tableChangeTracking.writeElement("table", writer, item.getName());
                        break;
                    }
                    case 3: {
                        TrackedTableChange trackedTableChange = (TrackedTableChange) item.getValue();
                        trackedTableChange.writeElement("table", writer, item.getName());
                        break;
                    }
                    case 4: {
                        TrackedChange trackedChange = (TrackedChange) item.getValue();
                        trackedChange.writeElement("table", writer, item.getName());
                        break;
                    }
                }
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable, and this happens even
            // if a write or cast throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        
        writer.writeEndElement();
    }
}
