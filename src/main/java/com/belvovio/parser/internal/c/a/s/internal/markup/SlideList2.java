/*
 * Holds a list of slide entries, each read from an "sld" child and written back with the prefix
 * "p". The item list is created by initialize before any reading. Entries come from the reader or
 * from addSlide, are kept in insertion order, and write emits them in that order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Represents a collection of slides.
 * 
*/
public class SlideList2 extends ElementBase {
    /**
     * Created in initialize, so every constructor path has a list before entries are added.
     */
    private List<RelationshipCollapsible> slides;
    private static final NameTable SLIDE_NAMES = new NameTable("sld");

    /**
     * Initializes a new instance of the {@link SlideList2} class.
     * 
     * @param reader The {@link XmlReader2} to read from.
    */
    public SlideList2(XmlReader2 reader) {
        // Must run before readChildren, because the handler appends to slides.
        this.initialize();

        final XmlReader2 reader1 = reader;

        super.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Only "sld" children are taken, and each one is added, so repeats give several
                // entries. Any other name returns false.
                switch (SLIDE_NAMES.indexOf(reader1.getLocalName())) {
                    case 0:
                        RelationshipCollapsible slide = new RelationshipCollapsible(reader1);
                        slides.addItem(slide);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Initializes a new instance of the {@link SlideList2} class.
    */
    public SlideList2() {
        this.initialize();
    }

    private void initialize() {
        slides = new List<RelationshipCollapsible>();
    }

    @Override
    public void write(String element, TransitionalUriWriter output, String ns) {
        final String element4 = element;
        final TransitionalUriWriter output4 = output;
        final String ns4 = ns;

        output4.writeStartElement(element4, ns4, null);

        // An empty list writes only the start and end tags.
        Iterator<RelationshipCollapsible> iterator = slides.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().write("p", output4, "sld");
            }
        } finally {
            // The finally block disposes the iterator if it is disposable, even when writing a
            // slide throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }

        output4.writeEndElement();

    }

    /**
     * Adds a slide to the list.
     * 
     * @return The added slide.
    */
    public final RelationshipCollapsible addSlide() {
        // Appends a new empty entry and returns it, so the caller fills the same object that write
        // will emit.
        RelationshipCollapsible slide = new RelationshipCollapsible();

        this.slides.addItem(slide);

        return slide;
    }

    /**
     * Gets the slides in the list.
    */
    public final RelationshipCollapsible[] getSlides() {
        // Returns the slides in list order as an array built by toArray.
        return this.slides.toArray(new RelationshipCollapsible[0]);
    }

}
