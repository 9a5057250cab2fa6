/*
 * Keeps an ordered list of Transform children, each one parsed into an AlgorithmElement2. Entries
 * are appended in document order by the reader constructor, or in call order by addTransform.
 * writeElement writes them back in that order as Transform elements with an empty prefix. Both
 * constructors create the list, so it is never null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class TransformCollection extends OoxmlHelper {
    private List<AlgorithmElement2> transforms;
    private static final NameTable attrNames = new NameTable(new String[] { "Transform" });

    /**
     Initializes a new instance of the <see, cref="T:TransformCollection" />, class.
    
     @param reader The reader.
    */
    public TransformCollection(final XmlReader2 reader) {
        this.initTransforms();
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                switch (attrNames.indexOf(reader.getLocalName())) {
                    case 0:
                    {
                        // Each Transform child becomes a new entry, and other children are
                        // reported as not handled.
                        AlgorithmElement2 transform = new AlgorithmElement2(reader);
                        TransformCollection.this.transforms.addItem(transform);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     Initializes a new instance of the <see, cref="T:TransformCollection" />, class.
    */
    public TransformCollection() {
        this.initTransforms();
    }

    private void initTransforms() {
        this.transforms = new List<AlgorithmElement2>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The iterator is disposed in finally when it implements IDisposable, so it is released
        // even if writing a transform throws.
        Iterator<AlgorithmElement2> tempVarTransforms = this.transforms.iterator();
        try {
            while (tempVarTransforms.hasNext()) {
                AlgorithmElement2 transform = tempVarTransforms.next();
                transform.writeElement("", writer, "Transform");
            }
        }
        finally {
            if (ObjectCasts.isInstanceOf(tempVarTransforms, IDisposable.class)) {
                ((IDisposable) tempVarTransforms).dispose();
            }
        }
        // An empty list still produces an empty container element.
        writer.writeEndElement();
    }

    /**
     Adds a new transform to the collection.
    
     @return The added transform.
    */
    public final AlgorithmElement2 addTransform() {
        // The new transform starts empty and is returned so the caller can fill it in; it is
        // written in the position where it was added.
        AlgorithmElement2 transform = new AlgorithmElement2();
        this.transforms.addItem(transform);
        return transform;
    }

    /**
     Gets the transforms of the collection.
    
     @return An array of the transforms.
    */
    public final AlgorithmElement2[] getTransforms() {
        return this.transforms.toArray(new AlgorithmElement2[0]);
    }

}
