/*
 * Keeps a run's formatting children as an ordered list of name/value pairs, so the order and
 * repetition found in the input are kept on output. The reader constructor maps each child's local
 * name through childNames to a value type, builds it from the reader and adds it to items. write
 * walks items in the same order and uses the stored name to pick the cast for each value. It
 * writes each value under the "ssml" prefix, with that name as the element name. Both switches use
 * childNames indexes, so their case lists must stay aligned.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class RunProperties5 extends ElementBase {

    /**
     * Each entry pairs the element's local name with the object parsed for it. On write, the name
     * is used both to choose the cast and as the element name.
     */
    private List<NamedObject> items;

    /**
     * Constructs object from the XML reader.
     */
    public RunProperties5(XmlReader2 reader) {
        super();

        initFields();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Assigned in every case that breaks, while the default returns before it is used,
                // so the add below always gets a value.
                NamedObject namedObject;
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        namedObject = new NamedObject("rFont", new ValueElement13(reader));
                        break;
                    }
                    case 1: {
                        // charset and family share FontValue, and the seven flags from b to extend
                        // share BooleanValueElement; only the stored name tells them apart.
                        namedObject = new NamedObject("charset", new FontValue(reader));
                        break;
                    }
                    case 2: {
                        namedObject = new NamedObject("family", new FontValue(reader));
                        break;
                    }
                    case 3: {
                        namedObject = new NamedObject("b", new BooleanValueElement(reader));
                        break;
                    }
                    case 4: {
                        namedObject = new NamedObject("i", new BooleanValueElement(reader));
                        break;
                    }
                    case 5: {
                        namedObject = new NamedObject("strike", new BooleanValueElement(reader));
                        break;
                    }
                    case 6: {
                        namedObject = new NamedObject("outline", new BooleanValueElement(reader));
                        break;
                    }
                    case 7: {
                        namedObject = new NamedObject("shadow", new BooleanValueElement(reader));
                        break;
                    }
                    case 8: {
                        namedObject = new NamedObject("condense", new BooleanValueElement(reader));
                        break;
                    }
                    case 9: {
                        namedObject = new NamedObject("extend", new BooleanValueElement(reader));
                        break;
                    }
                    case 10: {
                        namedObject = new NamedObject("color", new ColorSpec(reader));
                        break;
                    }
                    case 11: {
                        namedObject = new NamedObject("sz", new DoubleValueElement(reader));
                        break;
                    }
                    case 12: {
                        namedObject = new NamedObject("u", new SingleElement(reader));
                        break;
                    }
                    case 13: {
                        namedObject = new NamedObject("vertAlign", new IntValue3(reader));
                        break;
                    }
                    case 14: {
                        namedObject = new NamedObject("scheme", new ValueElement12(reader));
                        break;
                    }
                    // Unknown children are not added to items, so write does not reproduce them.
                    default:
                        return false;
                }
                // No check is made here for an existing entry with the same name, so a repeated
                // child such as two b elements yields two entries.
                items.addItem(namedObject);
                return true;
            }
        }
        );
    }

    /**
     * Initializes new instance.
     */
    public RunProperties5() {
        super();

        initFields();
    }

    private void initFields() {
        // Starts empty in both constructors, so an element with no recognized children writes as
        // an empty start/end pair.
        items = new List<NamedObject>();
    }

    private static final NameTable childNames = new NameTable(
            "rFont",
            "charset",
            "family",
            "b",
            "i",
            "strike",
            "outline",
            "shadow",
            "condense",
            "extend",
            "color",
            "sz",
            "u",
            "vertAlign",
            "scheme"
    );

    /**
     * Writes element to XML writer as raw XML data.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        Iterator<NamedObject> enumerator = items.iterator();
        try {
            while (enumerator.hasNext()) {
                NamedObject item = enumerator.next();
                // The cast in each case must match the type the constructor stored under that
                // name, or a ClassCastException is thrown.
                switch (childNames.indexOf(item.getName())) {
                    case 0: {
                        ((ValueElement13)item.getValue()).write("ssml", writer, item.getName());
                        break;
                    }
                    case 1: {
                        ((FontValue)item.getValue()).write("ssml", writer, item.getName());
                        break;
                    }
                    case 2: {
                        ((FontValue)item.getValue()).write("ssml", writer, item.getName());
                        break;
                    }
                    case 3: {
                        ((BooleanValueElement)item.getValue()).write("ssml", writer, item.getName());
                        break;
                    }
                    case 4: {
                        ((BooleanValueElement)item.getValue()).write("ssml", writer, item.getName());
                        break;
                    }
                    case 5: {
                        ((BooleanValueElement)item.getValue()).write("ssml", writer, item.getName());
                        break;
                    }
                    case 6: {
                        ((BooleanValueElement)item.getValue()).write("ssml", writer, item.getName());
                        break;
                    }
                    case 7: {
                        ((BooleanValueElement)item.getValue()).write("ssml", writer, item.getName());
                        break;
                    }
                    case 8: {
                        ((BooleanValueElement)item.getValue()).write("ssml", writer, item.getName());
                        break;
                    }
                    case 9: {
                        ((BooleanValueElement)item.getValue()).write("ssml", writer, item.getName());
                        break;
                    }
                    case 10: {
                        ((ColorSpec)item.getValue()).write("ssml", writer, item.getName());
                        break;
                    }
                    case 11: {
                        ((DoubleValueElement)item.getValue()).write("ssml", writer, item.getName());
                        break;
                    }
                    case 12: {
                        ((SingleElement)item.getValue()).write("ssml", writer, item.getName());
                        break;
                    }
                    case 13: {
                        ((IntValue3)item.getValue()).write("ssml", writer, item.getName());
                        break;
                    }
                    case 14: {
                        ((ValueElement12)item.getValue()).write("ssml", writer, item.getName());
                        break;
                    }
                }
            }
        }
        finally {
            // The finally block runs even if a child write throws, and it disposes the iterator
            // only when it implements IDisposable.
            if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
            ((IDisposable) enumerator).dispose();
            }
        }
        // The end tag is written after the loop, so the children appear inside the outer element
        // in list order.
        writer.writeEndElement();
    }

}
