/*
 * Reads an element that has an optional config:name attribute and a mixed sequence of config-item,
 * config-item-set, config-item-map-named and config-item-map-indexed children, then writes it back
 * in the same order. Each child is stored as a NamedObject that pairs its element name with the
 * parsed object, so one list keeps four kinds interleaved in document order. The shared name table
 * is used for both reading and writing: writeTo looks up the stored name again to choose the cast.
 * The stored names must therefore match the table entries exactly.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ConfigItems extends ElementBase {
    // --< Fields >-----------------------------------------------------------

    private String configName;

    /**
     * Holds every child in document order. Each entry's name decides both its element name on
     * output and the type its value is cast to in writeTo.
     */
    private List<NamedObject> configItemList;

    private static final NameTable configNameAttributes;

    static {
        // Index 0 is the only attribute name, and indices 1 to 4 are child element names. The
        // switch cases in the constructor and in writeTo depend on this order.
        configNameAttributes = new NameTable(
            "config:name",
            "config-item",
            "config-item-set",
            "config-item-map-named",
            "config-item-map-indexed"
        );
    }

    // --< Constructors >-----------------------------------------------------

    public ConfigItems(XmlReader2 reader) {
        // The list must exist before readChildren runs, because the child handler appends to it.
        initConfigItemList();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (configNameAttributes.indexOf(localName)) {
                    case 0:
                        configName = value;
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // A child whose name is not one of the four child entries, including an element
                // named config:name at index 0, falls to default and is reported as not handled.
                switch (configNameAttributes.indexOf(reader.getLocalName())) {
                    case 1:
                        ConfigItem item = new ConfigItem(reader);
                        configItemList.addItem(new NamedObject("config-item", item));
                        break;

                    case 2:
                        ConfigItemSet2 itemSet2 = new ConfigItemSet2(reader);
                        configItemList.addItem(new NamedObject("config-item-set", itemSet2));
                        break;

                    case 3:
                        ConfigItemSet itemSet = new ConfigItemSet(reader);
                        configItemList.addItem(new NamedObject("config-item-map-named", itemSet));
                        break;

                    case 4:
                        ConfigItemMap itemMap = new ConfigItemMap(reader);
                        configItemList.addItem(new NamedObject("config-item-map-indexed", itemMap));
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ConfigItems() {
        initConfigItemList();
    }

    // --< Methods >----------------------------------------------------------

    private void initConfigItemList() {
        configItemList = new List<NamedObject>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (configName != null) {
            writer.writeMappedAttribute("config:name", configName);
        }

        Iterator<NamedObject> iterator = configItemList.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = iterator.next();
                // The name was copied from the table when the child was read, so an entry built by
                // the constructor maps back to the case it was parsed under. A name that matches
                // none of the cases is skipped and produces no output.
                switch (configNameAttributes.indexOf(item.getName())) {
                    case 1:
                        ((ConfigItem) item.getValue()).writeTo("config", writer, item.getName());
                        break;

                    case 2:
                        ((ConfigItemSet2) item.getValue()).writeTo("config", writer, item.getName());
                        break;

                    case 3:
                        ((ConfigItemSet) item.getValue()).writeTo("config", writer, item.getName());
                        break;

                    case 4:
                        ((ConfigItemMap) item.getValue()).writeTo("config", writer, item.getName());
                        break;

                    default:
                        break;
                }
            }
        } finally {
            // This runs even if writing a child throws. The iterator is disposed only when it
            // implements IDisposable.
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    // ========================================================================
}
