/*
 * Holds an ordered list of reply elements. The reading constructor appends one CommentElement per
 * "reply" child in document order, addReply appends empty ones when building new content, and
 * write emits them in that same order inside the wrapper element. Both constructors call
 * initialize first, so the list exists before any child is parsed or added.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * Comment replies.
 */
public class CommentReplies extends ElementBase
{
    /**
     * Replies collection.
     */
    private List<CommentElement> replies;

    private static final NameTable elementKeys = new NameTable(
        "reply"
    );

    /**
     * Parses element.
     *
     * @param reader Xml reader.
     */
    public CommentReplies(XmlReader2 reader)
    {
        initialize();
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 current)
            {
                // Only "reply" maps to index 0. Any other child name gives a different index, and
                // the handler returns false without storing anything.
                switch (elementKeys.indexOf(reader.getLocalName()))
                {
                    case 0:
                        CommentElement reply = new CommentElement(reader);
                        replies.addItem(reply);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Creates new element.
     */
    public CommentReplies()
    {
        initialize();
    }

    private void initialize()
    {
        this.replies = new List<CommentElement>();
    }

    /**
     * Writes contents of the element to XML document.
     *
     * @param prefix    XML prefix.
     * @param writer    Writer.
     * @param localName Local name.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // The iterator is disposed in the finally block only when it implements IDisposable at run
        // time. Because this happens in finally, disposal also runs when a reply's write throws.
        Iterator iterator = this.replies.iterator();
        try
        {
            // Each reply is written with the fixed "p188" prefix, while the wrapper element uses
            // the caller's prefix.
            while (iterator.hasNext())
            {
                ((CommentElement) iterator.next()).write("p188", writer, "reply");
            }
        }
        finally
        {
            if (ObjectCasts.isInstance(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * Adds reply.
     */
    public final CommentElement addReply()
    {
        // The new reply goes to the end of the list, so it is written after all parsed and earlier
        // added replies. The caller fills in the returned element.
        CommentElement reply = new CommentElement();
        replies.addItem(reply);
        return reply;
    }

    /**
     * Gets replies array.
     */
    public final CommentElement[] getReplies()
    {
        return replies.toArray(new CommentElement[0]);
    }

}
