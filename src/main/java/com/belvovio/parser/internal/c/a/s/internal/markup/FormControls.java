/*
 * Reads and writes a form controls container: two boolean attributes plus an ordered list of
 * "form" and "model" children. Each child is kept as a NamedObject tagged with its element name.
 * The reading constructor walks the children by hand until the container's own end tag. A flag
 * avoids an extra read after calls that have already moved the reader forward, and any other child
 * is skipped. writeTo writes only the attributes that differ from their defaults, then each item
 * in stored order with its own prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.helpers.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class FormControls extends ElementBase
{
    /**
     * Indexes 0 and 1 are the attributes; 2 and 3 are the child element names matched in the loop
     * and in writeTo.
     */
    private static final NameTable attributeNames =
            new NameTable("form:automatic-focus", "form:apply-design-mode", "form", "model");

    public FormControls()
    {
        resetDefaults();
    }

    public FormControls(XmlReader2 reader)
    {
        // The defaults are: automatic focus false, apply design mode true, no items. writeTo
        // leaves an attribute out when it equals its default.
        resetDefaults();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String localName, String value)
            {
                switch (attributeNames.indexOf(localName))
                {
                    case 0:
                        automaticFocus = XmlConvert.toBoolean(value);
                        return true;
                    case 1:
                        applyDesignMode = XmlConvert.toBoolean(value);
                        return true;
                }
                return false;
            }
        });

        // An empty element has no children and no end tag to wait for.
        if (reader.isEmptyElement())
            return;

        // Holds the container's local name, so the loop stops at the end tag that closes it and
        // not at a child's.
        String controlsNS = reader.getLocalName();

        // set when the reader already stands on the next node, so no read is needed
        boolean readerAdvanced = false;

        // When readerAdvanced is set, the current node is used as it is, as long as the reader is
        // not at end of file. Otherwise read() moves on, and a false result ends the loop.
        while ((readerAdvanced && !reader.isEOF()) || reader.read())
        {
            // The flag is cleared at once, so the next pass reads again unless a branch sets it.
            readerAdvanced = false;

            // 15: end element
            if (reader.getNodeType() == 15 &&
                    StringExtensions.areEqual(reader.getLocalName(), controlsNS))
                break;

            // 1: start element
            if (reader.getNodeType() == 1)
            {
                // After a "form" child the flag stays false, so read() runs next. After a "model"
                // child or a skipped child the code treats the reader as already past the element
                // and sets the flag.
                switch (attributeNames.indexOf(reader.getLocalName()))
                {
                    case 2:
                        FormElement2 form = new FormElement2(reader);
                        // Items keep document order, and writeTo writes them back in that order.
                        this.items.addItem(new NamedObject("form", form));
                        break;
                    case 3:
                        XFormsModel model = new XFormsModel(reader);
                        this.items.addItem(new NamedObject("model", model));
                        readerAdvanced = true;
                        break;
                    default:
                        reader.skip();
                        readerAdvanced = true;
                        break;
                }
            }
        }
    }

    private void resetDefaults()
    {
        this.automaticFocus = false;
        this.applyDesignMode = true;
        this.items = new List<NamedObject>();
    }

    private boolean automaticFocus;

    private boolean applyDesignMode;

    private List<NamedObject> items;

    @Override
    public void writeTo(String ns,
                 TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(ns, name, null);

        // Because each attribute is written only when it differs from its default, the ternaries
        // here always give "true" for automatic focus and "false" for apply design mode.
        if (this.automaticFocus)
            writer.writeAttributeString("form:automatic-focus", this.automaticFocus ? "true" : "false");

        if (!this.applyDesignMode)
            writer.writeAttributeString("form:apply-design-mode", this.applyDesignMode ? "true" : "false");

        Iterator<NamedObject> enumerator = this.items.iterator();
        try {
            while (enumerator.hasNext()) {
                NamedObject item = enumerator.next();
                // Forms get the "form" prefix and models get "xforms". The item's tag becomes the
                // element name.
                switch (attributeNames.indexOf(item.getName())) {
                    case 2:
                        ((FormElement2) item.getValue()).writeTo("form", writer,
                                item.getName());
                        break;
                    case 3:
                        ((XFormsModel) item.getValue()).writeTo("xforms",
                                writer, item.getName());
                        break;
                }
            }
        } finally {
            // The iterator is disposed only if it implements IDisposable. The finally runs even
            // when a child's writeTo throws.
            if (ObjectExtensions.isOfType(enumerator, IDisposable.class))
                ((IDisposable) enumerator).dispose();
        }
        writer.writeEndElement();
    }
}
