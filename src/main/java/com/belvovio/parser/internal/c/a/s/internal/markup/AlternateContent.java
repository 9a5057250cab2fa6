/*
 * Models a markup-compatibility block: namespace declarations, three compatibility attributes, any
 * number of Choice shape trees and at most one Fallback shape tree. The reading constructor takes
 * the three attributes and then the child elements from the reader; namespace declarations are
 * filled only through addNamespace. writeTo emits the start element, the needed xmlns
 * declarations, the mc attributes, each choice and then the fallback, and closes the element.
 * addChoice and addFallback build an empty tree, attach it and return it, so the caller fills it
 * in place.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Represents a markup-compatibility alternate content element.
 */
public class AlternateContent extends ElementBase {
    private Dictionary<String, String> namespaces;
    private String ignorable;
    private String mustUnderstand;
    private String processContent;
    private List<CompatibleShapeTree> choices;
    private ShapeTree fallback;

    /**
     * One table serves both handlers: indexes 0 to 2 are attribute names and 3 and 4 are child
     * element names, so each handler acts only on its own range.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable ATTRIBUTE_NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("Ignorable", "MustUnderstand", "ProcessContent", "Choice", "Fallback");

    public AlternateContent(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader) {
        initLists();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (ATTRIBUTE_NAMES.indexOf(attrName)) {
                    case 0:
                        ignorable = attrValue;
                        return true;
                    case 1:
                        mustUnderstand = attrValue;
                        return true;
                    case 2:
                        processContent = attrValue;
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 xmlReader) {
                // A repeated Fallback child replaces the earlier one here, whereas addFallback
                // throws; Choice children accumulate in the list.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 3:
                        final CompatibleShapeTree choice = new CompatibleShapeTree(reader);
                        choices.addItem(choice);
                        break;
                    case 4:
                        fallback = new ShapeTree(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public AlternateContent() {
        initLists();
    }

    private void initLists() {
        namespaces = new Dictionary<>();
        choices = new List<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Namespace declarations and mc attributes must be written before any child element, which
        // is why the choices and the fallback come last.
        writer.writeStartElement(prefix, localName, null);

        {
            // For example, given the pair mc to some URI, nothing is written if the writer already
            // maps that URI to mc; if it maps the URI to another prefix or to none, xmlns:mc is
            // declared.
            Iterator<KeyValuePair<String, String>> iterator = namespaces.iterator();
            try {
                while (iterator.hasNext()) {
                    final KeyValuePair<String, String> keyValuePair = iterator.next();
                    // declare the namespace unless it is already bound to this prefix
                    if (StringHelper.equals(writer.lookupPrefix(keyValuePair.getValue()), keyValuePair.getKey()) == false) {
                        writer.writeQualifiedAttribute("xmlns", keyValuePair.getKey(), null, keyValuePair.getValue());
                    }
                }
            } finally {
                // The iterator is disposed only when it implements IDisposable, and the finally
                // block does this even if writing throws.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
        }

        if (ignorable != null) {
            writer.writeMappedAttribute("mc:Ignorable", ignorable);
        }
        if (mustUnderstand != null) {
            writer.writeMappedAttribute("mc:MustUnderstand", mustUnderstand);
        }
        if (processContent != null) {
            writer.writeMappedAttribute("mc:ProcessContent", processContent);
        }
        {
            Iterator<CompatibleShapeTree> iterator = choices.iterator();
            try {
                while (iterator.hasNext()) {
                    iterator.next().writeTo("mc", writer, "Choice");
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
        }
        // The fallback is optional; the choices need no null check because initLists creates the
        // list in both constructors.
        if (fallback != null) {
            fallback.writeTo("mc", writer, "Fallback");
        }

        writer.writeEndElement();
    }

    public final void addNamespace(String prefix, String uri) {
        namespaces.addItem(prefix, uri);
    }

    public final CompatibleShapeTree addChoice() {
        final CompatibleShapeTree choice = new CompatibleShapeTree();
        choices.addItem(choice);
        return choice;
    }

    public final ShapeTree addFallback() {
        if (fallback != null) {
            // This also throws when the fallback was already set by the reading constructor.
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <fallback> element can be added.");
        }
        fallback = new ShapeTree();
        return fallback;
    }

    public final CompatibleShapeTree[] getChoices() {
        return choices.toArray(new CompatibleShapeTree[0]);
    }

    public final ShapeTree getFallback() {
        return fallback;
    }
}
