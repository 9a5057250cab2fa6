/*
 * Holds a named set of configuration entries: a config:name attribute and an ordered list of
 * children, each stored as a NamedObject that pairs its element name with the parsed object. The
 * reading constructor fills both through the readAttributes and readChildren callbacks, and
 * parseLong adds empty children from code. writeElement walks the list in order and uses each
 * stored name both to choose the cast and as the output element name, so nested sets recurse
 * through this same class.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ConfigItemSet2 extends ElementBase {
	private String name;
	/**
	 * Children in reading or insertion order. Each entry's name is one of the four child names in
	 * ELEMENT_NAMES, because the reading constructor and parseLong are the only places that add to
	 * this list.
	 */
	private List<NamedObject> items;
	/**
	 * Index 0 is the attribute name matched in the attribute handler, and indexes 1 to 4 are the
	 * child element names. The reading, writing and parseLong switches all depend on these
	 * positions, so reordering the names changes all three.
	 */
	private static final NameTable ELEMENT_NAMES = new NameTable("config:name",
			"config-item", "config-item-set", "config-item-map-named", "config-item-map-indexed");

    public ConfigItemSet2(XmlReader2 reader)
    {
        // The list must exist before readChildren runs, because the child handler appends to it.
        initItems();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value)
            {
                switch (ELEMENT_NAMES.indexOf(localName)) {
                    case 0:
                        name = value;
                        return true;
                }
                return false;
            }
        });
        
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                // Switches on the local name of the element the constructor's reader is on, and
                // any other name returns false for readChildren to deal with.
                // config-item-map-named builds a ConfigItemSet and config-item-map-indexed builds
                // a ConfigItemMap.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
						ConfigItem o = new ConfigItem(reader);
						items.addItem(new NamedObject("config-item", o));
                    }
                        break;
                    case 2: {
						ConfigItemSet2 o = new ConfigItemSet2(reader);
						items.addItem(new NamedObject("config-item-set", o));
                    }
                        break;
                    case 3: {
						ConfigItemSet o = new ConfigItemSet(reader);
						items.addItem(new NamedObject("config-item-map-named", o));
                    }
                        break;
                    case 4: {
						ConfigItemMap o = new ConfigItemMap(reader);
						items.addItem(new NamedObject("config-item-map-indexed", o));
                    }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

    }

    public ConfigItemSet2() {
    	initItems();
    }


	private void initItems() {
		this.items = new List<NamedObject>();
	}

	@Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name)
    {
    	writer.writeStartElement(prefix, name, null);
        //config:name attribute
        writer.writeMappedAttribute("config:name", this.name);
        //child elements
        Iterator<NamedObject> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject o = iterator.next();
                // The stored name picks the cast. For example, config-item-map-named gives index
                // 3, so the value is written as a ConfigItemSet with that element name under the
                // config prefix.
                switch (ELEMENT_NAMES.indexOf(o.getName())) {
                    case 1:
                        ((ConfigItem)o.getValue()).
                        	writeElement("config", writer, o.getName());
                        break;
                    case 2:
                        ((ConfigItemSet2)o.getValue()).
                        	writeElement("config", writer, o.getName());
                        break;
                    case 3:
                        ((ConfigItemSet)o.getValue()).
                        	writeElement("config", writer, o.getName());
                        break;
                    case 4:
                        ((ConfigItemMap)o.getValue()).
                        	writeElement("config", writer, o.getName());
                        break;
                }
            }
        } finally {
            // Disposes the iterator only if it implements IDisposable, and does so even when a
            // child write throws.
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        //end of element
        writer.writeEndElement();
    }

    /**
     * Creates an empty child for the given element name, appends it after the existing children
     * and returns its wrapper so the caller can fill in the value. Passing config:name or any
     * unlisted name throws.
     */
    public final NamedObject parseLong(String elementName) {
    	NamedObject obj;
        switch (ELEMENT_NAMES.indexOf(elementName)) {
            case 1:
                obj = new NamedObject("config-item", new ConfigItem());
                break;
            case 2:
                obj = new NamedObject("config-item-set", new ConfigItemSet2());
                break;
            case 3:
                obj = new NamedObject("config-item-map-named", 
                		new ConfigItemSet());
                break;
            case 4:
                obj = new NamedObject("config-item-map-indexed", 
                		new ConfigItemMap());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ",
                		elementName}));
        }

        items.addItem(obj);
        return obj;
    }

    /// <summary>
    /// Specifies the name of the configuration setting.
    /// </summary>
    public final void setName(String value) {
    	this.name = value;
    }
}
