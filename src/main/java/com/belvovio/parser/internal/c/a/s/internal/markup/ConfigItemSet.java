/*
 * Holds a named set of config entries read from XML and writes it back out. The reading
 * constructor first takes the config:name attribute. It then builds a ConfigItems for each
 * config-item-map-entry child, in document order. writeTo emits the start element, the name, each
 * collected entry under the config prefix, and the end element, in that order. The no-argument
 * constructor gives an empty set whose name stays null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ConfigItemSet extends OoxmlHelper {
    private String name;
    private List<ConfigItems> items;

    /**
     * One table serves both lookups. Index 0 is the attribute handled in readAttributes and index
     * 1 is the child element name handled in readChildren, so the two handlers switch on different
     * indices of the same table.
     */
    private static final NameTable attributeNames = new NameTable
            (
                    "config:name",
                    "config-item-map-entry"
            );

    public ConfigItemSet(XmlReader2 reader) {
        // The list must exist before readChildren runs, because the child handler appends to it.
        this.initItems();
        this.readAttributes(reader, new AttributeHandler() {
            public boolean handle(String s, String s2) {
                switch (attributeNames.indexOf(s)) {
                    case 0: {
                        ConfigItemSet.this.name = s2;
                        return true;
                    }
                }
                return false;
            }
        });
        this.readChildren(reader, new ElementHandler() {
            public boolean handle(XmlReader2 childReader) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1: {
                        ConfigItems configItems = new ConfigItems(reader);
                        // Entries are appended, so duplicates are kept and are written back in the
                        // order they were read.
                        ConfigItemSet.this.items.addItem(configItems);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public ConfigItemSet() {
        this.initItems();
    }

    private void initItems() {
        this.items = new List<>();
    }

    @Override
    public void writeTo(String alias, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(alias, name, null);
        // The name attribute is written on every call, with no null check, unlike the optional
        // pieces of the other elements here.
        writer.writeMappedAttribute("config:name", this.name);
        Iterator<ConfigItems> iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                ConfigItems configItems = iterator.next();
                configItems.writeTo("config", writer, "config-item-map-entry");
            }
        } finally {
            // The iterator is disposed only if it implements IDisposable, and this finally block
            // runs even when writing an entry throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();

    }
}
