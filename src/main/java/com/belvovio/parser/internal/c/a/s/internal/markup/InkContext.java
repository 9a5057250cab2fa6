/*
 * Models an ink context element with two optional string attributes and three repeatable kinds of
 * child, each kind kept in its own list. The reader constructor fills the attributes first and
 * then appends each recognised child to the matching list. The empty constructor and the add
 * methods build the same state by hand. writeElement replays it under the inkml prefix, grouped by
 * kind, so the output does not keep the children's input order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class InkContext extends ElementBase {
    private String xmlId;
    private String brushRef;
    private List<NamedValue> brushProperties;
    private List<EncodedTextElement> annotations;
    private List<AltChunk> annotationXmls;
    /**
     * One table serves both passes: indexes 0 and 1 are matched against attribute names, and
     * indexes 2 to 4 against child element names.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("xml:id", "brushRef", "brushProperty", "annotation", "annotationXML");

    public InkContext(final XmlReader2 reader) {
        // The lists must exist before reading starts, because the child handler appends to them.
        this.initLists();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String n, String v) {
                switch (ATTRIBUTE_NAMES.indexOf(n)) {
                    case 0:
                        InkContext.this.xmlId = v;
                        return true;
                    case 1:
                        InkContext.this.brushRef = v;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // For the input brushProperty, annotation, brushProperty, both NamedValue items go into
        // brushProperties and are later written before the annotation. Unknown children return
        // false and are left to the base reader.
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 2:
                        NamedValue brushProperty = new NamedValue(reader);
                        InkContext.this.brushProperties.addItem(brushProperty);
                        return true;
                    case 3:
                        EncodedTextElement annotation = new EncodedTextElement(reader);
                        InkContext.this.annotations.addItem(annotation);
                        return true;
                    case 4:
                        AltChunk annotationXml = new AltChunk(reader);
                        InkContext.this.annotationXmls.addItem(annotationXml);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public InkContext() {
        this.initLists();
    }

    private void initLists() {
        this.brushProperties = new List<>();
        this.annotations = new List<>();
        this.annotationXmls = new List<>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Each attribute is written only when it is set; a null value leaves it out.
        if(this.xmlId != null) {
            writer.writeMappedAttribute("xml:id", this.xmlId);
        }

        if(this.brushRef != null) {
            writer.writeMappedAttribute("brushRef", this.brushRef);
        }

        // Each of the three loops disposes its iterator in finally when the iterator is
        // disposable, so cleanup runs even if writing an item throws. The output order is brush
        // properties, then annotations, then annotation XML.
        Iterator iterator = this.brushProperties.iterator();

        try {
            while(iterator.hasNext()) {
                NamedValue item = (NamedValue)iterator.next();
                item.writeElement("inkml", writer, "brushProperty");
            }
        } finally {
            if(ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        iterator = this.annotations.iterator();

        try {
            while(iterator.hasNext()) {
                EncodedTextElement item1 = (EncodedTextElement)iterator.next();
                item1.writeElement("inkml", writer, "annotation");
            }
        } finally {
            if(ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        iterator = this.annotationXmls.iterator();

        try {
            while(iterator.hasNext()) {
                AltChunk item2 = (AltChunk)iterator.next();
                item2.writeElement("inkml", writer, "annotationXML");
            }
        } finally {
            if(ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        writer.writeEndElement();
    }

    /**
     * Appends without checking for null or duplicates; the item is written on the next
     * writeElement call.
     */
    public final void addBrushProperty(NamedValue value) {
        this.brushProperties.addItem(value);
    }

    public final void addAnnotation(EncodedTextElement value) {
        this.annotations.addItem(value);
    }

    public final void addAnnotationXml(AltChunk value) {
        this.annotationXmls.addItem(value);
    }

    public final String getXmlId() {
        return this.xmlId;
    }

    public final void setXmlId(String value) {
        this.xmlId = value;
    }

    public final String getBrushRef() {
        return this.brushRef;
    }

    public final void setBrushRef(String value) {
        this.brushRef = value;
    }

    /**
     * Returns the current items as an array; an empty list gives a zero-length array.
     */
    public final NamedValue[] getBrushProperties() {
        return this.brushProperties.toArray(new NamedValue[0]);
    }

    public final EncodedTextElement[] getAnnotations() {
        return this.annotations.toArray(new EncodedTextElement[0]);
    }

    public final AltChunk[] getAnnotationXmls() {
        return this.annotationXmls.toArray(new AltChunk[0]);
    }
}
