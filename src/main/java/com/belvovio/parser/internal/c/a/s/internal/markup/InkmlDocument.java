/*
 * Holds an InkML document: an optional documentID attribute plus an ordered, mixed list of child
 * elements of seven kinds. Reading stores each child as a NamedObject that pairs its element name
 * with the parsed object. Writing walks that list in order, using the stored name both to choose
 * the cast and as the element's local name. Both constructors call initialize first, so the list
 * exists before readChildren or addChild touch it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class InkmlDocument extends OoxmlHelper {
    private String documentId;
    /**
     * One list of name and value pairs, rather than a field per kind, keeps the interleaving of
     * children. For example, trace, context, trace is read and written back in that same order.
     */
    private List<NamedObject> children;
    /**
     * One table serves both attributes and elements: index 0 is matched only as an attribute, and
     * indices 1 to 7 only as child elements.
     */
    private static final NameTable CHILD_NAMES = new NameTable("documentID",
            "definitions", "context", "trace", "traceGroup", "traceView", "annotation", "annotationXML");

    public InkmlDocument(final XmlReader2 reader) {
        this.initialize();
        
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (CHILD_NAMES.indexOf(name)) {
                    case 0: {
                        InkmlDocument.this.documentId = value;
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
                // Unlike the other classes here, children are looked up with getName rather than
                // getLocalName.
                switch (CHILD_NAMES.indexOf(reader.getName())) {
                    case 1: {
                        InkTraceContainerElement definitions = new InkTraceContainerElement(reader);
                        // The stored name is the literal element name, which writeElement later
                        // looks up in CHILD_NAMES and writes out. It must therefore stay equal to
                        // a table entry for the child to be written back.
                        InkmlDocument.this.children.addItem(new NamedObject("definitions", definitions));
                        break;
                    }
                    case 2: {
                        InkContext3 context = new InkContext3(reader);
                        InkmlDocument.this.children.addItem(new NamedObject("context", context));
                        break;
                    }
                    case 3: {
                        InkTrace trace = new InkTrace(reader);
                        InkmlDocument.this.children.addItem(new NamedObject("trace", trace));
                        break;
                    }
                    case 4: {
                        TraceGroup traceGroup = new TraceGroup(reader);
                        InkmlDocument.this.children.addItem(new NamedObject("traceGroup", traceGroup));
                        break;
                    }
                    case 5: {
                        TraceElement traceView = new TraceElement(reader);
                        InkmlDocument.this.children.addItem(new NamedObject("traceView", traceView));
                        break;
                    }
                    case 6: {
                        EncodedTextElement annotation = new EncodedTextElement(reader);
                        InkmlDocument.this.children.addItem(new NamedObject("annotation", annotation));
                        break;
                    }
                    case 7: {
                        AltChunk annotationXml = new AltChunk(reader);
                        InkmlDocument.this.children.addItem(new NamedObject("annotationXML", annotationXml));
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

    public InkmlDocument() {
        this.initialize();
    }

    private void initialize() {
        this.children = new List<NamedObject>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        // The prefix argument is not used: the element always gets the inkml prefix and the InkML
        // namespace, and only localName comes from the caller.
        writer.writeStartElement("inkml", localName, "http://www.w3.org/2003/InkML");
        if (documentId != null) {
            writer.writeMappedAttribute("documentID", documentId);
        }
        
        // Output order is exactly list order, including items appended through addChild or through
        // the list returned by getChildren.
        Iterator iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = (NamedObject) iterator.next();
                // An item whose name is not one of entries 1 to 7 falls through the switch and is
                // left out of the output. A name that matches but has a value of another type
                // throws ClassCastException.
                switch (CHILD_NAMES.indexOf(item.getName())) {
                    case 1: {
                        InkTraceContainerElement definitions = (InkTraceContainerElement) item.getValue();
                        definitions.writeElement("inkml", writer, item.getName());
                        break;
                    }
                    case 2: {
                        InkContext3 context = (InkContext3) item.getValue();
                        context.writeElement("inkml", writer, item.getName());
                        break;
                    }
                    case 3: {
                        InkTrace trace = (InkTrace) item.getValue();
                        trace.writeElement("inkml", writer, item.getName());
                        break;
                    }
                    case 4: {
                        TraceGroup traceGroup = (TraceGroup) item.getValue();
                        traceGroup.writeElement("inkml", writer, item.getName());
                        break;
                    }
                    case 5: {
                        TraceElement traceView = (TraceElement) item.getValue();
                        traceView.writeElement("inkml", writer, item.getName());
                        break;
                    }
                    case 6: {
                        EncodedTextElement annotation = (EncodedTextElement) item.getValue();
                        annotation.writeElement("inkml", writer, item.getName());
                        break;
                    }
                    case 7: {
                        AltChunk annotationXml = (AltChunk) item.getValue();
                        annotationXml.writeElement("inkml", writer, item.getName());
                        break;
                    }
                }
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable, and this happens even
            // if a cast or a child write throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        
        writer.writeEndElement();
    }

    /**
     * Appends without checking the name, so the caller must use one of the names in entries 1 to 7
     * with a matching value type for the item to be written.
     */
    public final void addChild(NamedObject value) {
        this.children.addItem(value);
    }
    
    /**
     * Returns the live list, so changes made through it appear in the next write.
     */
    public final List<NamedObject> getChildren() {
        return this.children;
    }
}
