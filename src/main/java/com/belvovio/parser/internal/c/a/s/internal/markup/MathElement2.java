/*
 * Captures an element's content as an ordered list of pieces so its structure can be written back.
 * Each child element becomes an AltChunkItem tagged _AnyElement, and each text or whitespace run
 * becomes a string tagged _TEXT. Parsing runs its own loop over the reader instead of
 * readChildren, so that text nodes are kept alongside elements. The attribute handler declines
 * every name, so the attributes list stays empty after parsing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class MathElement2 extends OoxmlHelper
{
    private List<NamedObject> attributes;
    private List<NamedObject> children;
    private static final NameTable SPECIAL_NAMES;
    
    public MathElement2(final XmlReader2 reader) {
        this.initLists();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(final String attributeName, final String attributeValue) {
                // The switch has only a default branch, so every attribute is declined.
                switch (MathElement2.SPECIAL_NAMES.indexOf(attributeName)) {
                    default: {
                        return false;
                    }
                }
            }
        });
        // An empty element has no content or end tag to consume, so the constructor stops after
        // the attributes.
        if (reader.isEmpty()) {
            return;
        }
        // The element's own local name is kept so its matching end tag can be recognised.
        final String localName = reader.getLocalName();
        // set once a child element was consumed, as the reader then already stands on the next node
        int alreadyAdvanced = 0;
        // Keep going while the reader is still inside the element. After a child element is read,
        // the reader already stands on the following node.
        while ((alreadyAdvanced != 0 && !reader.atEnd()) || reader.read()) {
            // node types: 15 end element, 1 element, 3 text, 13 whitespace, 14 significant whitespace
            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getLocalName(), localName)) {
                break;
            }
            alreadyAdvanced = 0;
            if (reader.getNodeType() == 1) {
                switch (MathElement2.SPECIAL_NAMES.indexOf(reader.getLocalName())) {
                    default: {
                        // AltChunkItem reads the whole child element and leaves the reader on the
                        // node after it, which is why the flag is set before continuing.
                        final AltChunkItem altChunkItem = new AltChunkItem(reader);
                        this.children.addItem(new NamedObject("_AnyElement", altChunkItem));
                        alreadyAdvanced = 1;
                        continue;
                    }
                }
            }
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                final String text = reader.readString();
                // Each text node becomes its own entry, so text split by a child element keeps its
                // place between the elements.
                this.children.addItem(new NamedObject("_TEXT", text));
            }
        }
    }
    
    public MathElement2() {
        this.initLists();
    }
    
    private void initLists() {
        this.attributes = new List<NamedObject>();
        this.children = new List<NamedObject>();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        final Iterator<NamedObject>  iterator = this.attributes.iterator();
        try {
                while (iterator.hasNext()) {
                final NamedObject namedObject = iterator.next();
                // Attribute values are cast to String, so only string values can be written from
                // this list.
                transitionalUriWriter.writeMappedAttribute(namedObject.getName(), (String)namedObject.getValue());
            }
        }
        finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        final Iterator<NamedObject> iterator2 = this.children.iterator();
        try {
            while (iterator2.hasNext()) {
                final NamedObject namedObject2 = iterator2.next();
                // Entries are dispatched by tag: index 0 writes the stored AltChunkItem and index
                // 1 writes the stored string as text. A name in neither position writes nothing.
                switch (MathElement2.SPECIAL_NAMES.indexOf(namedObject2.getName())) {
                    case 0: {
                        ((AltChunkItem)namedObject2.getValue()).writeTo("", transitionalUriWriter, namedObject2.getName());
                        continue;
                    }
                    case 1: {
                        transitionalUriWriter.writeText((String)namedObject2.getValue());
                        continue;
                    }
                }
            }
        }
        finally {
            if (ObjectCasts.isDisposable(iterator2, IDisposable.class)) {
                ((IDisposable)iterator2).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }
    
    static {
        SPECIAL_NAMES = new NameTable(new String[] { "_AnyElement", "_TEXT" });
    }
}
