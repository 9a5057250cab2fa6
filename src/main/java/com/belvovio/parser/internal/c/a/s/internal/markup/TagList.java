/*
 * Holds a list of name/value tags. The parsing constructor appends each tag child in order, addTag
 * appends an empty one for the caller to fill, and writeTo writes them all back under the p
 * prefix. getTags returns an array of the current tags in insertion order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class TagList extends ElementBase
{
    private List<NameValueElement> tags;

    public TagList(final XmlReader2 reader)
    {
        this.initialize();
        this.readChildren(reader, new ElementHandler() {
        @Override
        public boolean handle(XmlReader2 current) {
                // Only tag matches; other children return false and are left to readChildren.
                switch (TagList.NAMES.indexOf(reader.getLocalName())) { 
                case 0: {
                    final NameValueElement item = new NameValueElement(reader);
                    TagList.this.tags.addItem(item);
                    return true;
                }
                default: {
                    return false;
                }
                }
            }
        });
    }

    public TagList() {
        this.initialize();
    }

    private void initialize() {
        this.tags = new List<NameValueElement>();
    }

    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        // The prefix argument s is ignored. The element always uses prefix p with the
        // presentationml namespace URI, and only the local name s2 comes from the caller.
        transitionalUriWriter.writeStartElement("p", s2, "http://schemas.openxmlformats.org/presentationml/2006/main");
        Iterator<NameValueElement> iterator = (Iterator<NameValueElement>)this.tags.iterator();
        try {
            while (iterator.hasNext()) {
                final NameValueElement nameValueElement = iterator.next();
                nameValueElement.writeTo("p", transitionalUriWriter, "tag");
            }
        }
        finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }

    /**
     * The returned tag is already in the list, so changes to it appear on the next writeTo.
     */
    public final NameValueElement addTag() {
        final NameValueElement e = new NameValueElement();
        this.tags.addItem(e);
        return e;
    }

    public final NameValueElement[] getTags() {
        return this.tags.<NameValueElement>toArray(new NameValueElement[0]);
    }

    private final static NameTable NAMES = new NameTable("tag");
}
