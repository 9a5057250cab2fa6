/*
 * Turns the structured-document callbacks of StructuredHandler into XML written to an in-memory
 * buffer. Each start event opens an element whose name is chosen from the element type, text is
 * written as values (wrapped in em when emphasized), and each end event closes the innermost open
 * element. openXmlStream flushes the writer and returns a stream over the buffer from its start.
 * dispose and close release the writer and buffer, and a null writer marks the handler as
 * disposed. Every callback calls super first, so the base class state is updated before anything
 * is written.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.b;
import com.belvovio.parser.internal.c.a.ms.System.IO.j;
import com.belvovio.parser.internal.c.a.ms.System.IO.m;
import com.belvovio.parser.internal.c.a.ms.System.V;
import com.belvovio.parser.internal.c.a.ms.System.Xml.cx;
import com.belvovio.parser.internal.c.a.ms.System.y;

import java.io.InputStream;

import static com.belvovio.parser.internal.c.a.ms.lang.c.as;
import static com.belvovio.parser.internal.c.a.ms.lang.c.boxing;

public class XmlStructuredHandler extends StructuredHandler implements AutoCloseable
{
    private m buffer = new j();
    /**
     * The writer is bound to buffer when the object is created; dispose sets both to null.
     */
    private cx writer = cx.G(this.buffer);

    public boolean isDisposed()
    {
        return writer == null;
    }

    public void dispose()
    {
        dispose(true);
        // close does the same release but skips this call.
        y.suppressFinalize(this);
    }

    @Override
    public void close()
    {
        dispose(true);
    }

    public InputStream openXmlStream()
    {
        if (writer == null)
        {
            throw new BelvoVioParserException("Object is disposed");
        }

        // Flushes first so all pending output reaches the buffer, then rewinds so the returned
        // stream starts at the first byte.
        writer.flush();
        buffer.setPosition(0);
        return m.C(buffer);
    }

    protected void dispose(boolean disposing)
    {
        // The null checks make a second dispose do nothing.
        if (writer != null)
        {
            writer.close();
            writer = null;
        }
        if (buffer != null)
        {
            buffer.dispose();
            buffer = null;
        }
    }

    @Override
    protected void onStartElement(StructuredElementProperties element)
    {
        super.onStartElement(element);

        // A skipped element writes no start tag.
        if (element.getSkipElement())
        {
            return;
        }

        writer.writeStartElement(getElementName(element));

        HyperlinkProperties hyperlink = as(element, HyperlinkProperties.class);
        if (hyperlink != null)
        {
            // Only elements that are HyperlinkProperties get an href attribute.
            writer.writeAttributeString("href", hyperlink.getLink());
        }
    }

    @Override
    protected void onEndElement()
    {
        super.onEndElement();
        writer.writeEndElement();
    }

    @Override
    protected void onText(TextProperties text, String value)
    {
        super.onText(text, value);

        if (text.isEmphasized())
        {
            writer.writeStartElement("em");
        }
        writer.writeValue(value);
        if (text.isEmphasized())
        {
            writer.writeEndElement();
        }
    }

    private static String getElementName(StructuredElementProperties element)
    {
        // Tries the basic, heading, list and table name lookups in that order, and the first
        // non-null name wins. A type none of them knows throws InvalidOperationException, so any
        // new element type needs a name in one of these lookups.
        String elementName = getBasicElementName(element);

        if (elementName == null)
        {
            elementName = getHeadingElementName(element);
        }

        if (elementName == null)
        {
            elementName = getListElementName(element);
        }

        if (elementName == null)
        {
            elementName = getTableElementName(element);
        }

        if (elementName == null)
        {
            throw new InvalidOperationException("Element isn't supported");
        }
        return elementName;
    }

    private static String getBasicElementName(StructuredElementProperties element)
    {
        switch (element.getElementType())
        {
            case 0:
                return "document";

            case 1:
                return "page";

            case 4:
                return "a";

            default:
                return null;
        }
    }

    private static String getHeadingElementName(StructuredElementProperties element)
    {
        // element type 3 is a paragraph
        if (element.getElementType() != 3)
        {
            return null;
        }

        ParagraphProperties paragraph = as(element, ParagraphProperties.class);
        // Styles 2 to 7 map to h1 to h6, because style - 2 + 1 gives 2 → h1 and 7 → h6. Any other
        // style, such as 1 or 8, gives p.
        int minHeadingLevel = 2;
        int maxHeadingLevel = 7;
        int style = paragraph.getStyle();
        return minHeadingLevel <= style && style <= maxHeadingLevel
                ? V.a(b.bRa(), "h{0}", boxing(style - minHeadingLevel + 1))
                : "p";
    }

    private static String getListElementName(StructuredElementProperties element)
    {
        switch (element.getElementType())
        {
            case 5:
                // list type 1 is an ordered list
                return as(element, ListProperties.class).getListType() == 1
                        ? "ol"
                        : "ul";

            case 6:
                return "li";

            default:
                return null;
        }
    }

    private static String getTableElementName(StructuredElementProperties element)
    {
        switch (element.getElementType())
        {
            case 7:
                // Together with tr and td below, this covers the three table element types; any
                // other type falls through to the error in getElementName.
                return "table";

            case 8:
                return "tr";

            case 9:
                return "td";

            default:
                return null;
        }
    }
}
