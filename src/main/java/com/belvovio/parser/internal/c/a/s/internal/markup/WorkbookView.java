/*
 * Reads and writes an element with four optional attributes and a list of data validation
 * settings. The reading constructor parses the attributes and appends one DataValidationSetting
 * per "dataValidation" child, and write emits them back, skipping attributes that still hold their
 * defaults. initialize sets those defaults for both constructors, and write compares against the
 * same values.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * Container of data validation settings.
 */
public class WorkbookView extends ElementBase
{
    /**
     * Whether prompts are disabled.
     */
    private boolean disablePrompts;
    /**
     * X-coordinate of the window.
     */
    private long xWindow;
    /**
     * Y-coordinate of the window.
     */
    private long yWindow;
    /**
     * Count attribute value.
     */
    private long count;
    /**
     * Data validation settings.
     */
    private List<DataValidationSetting> dataValidations;

    /**
     * Indices 0–3 are attribute names and index 4 is the only accepted child name; both handlers
     * share this table.
     */
    private static final NameTable elementKeys = new NameTable(
        "disablePrompts",
        "xWindow",
        "yWindow",
        "count",
        "dataValidation"
    );

    /**
     * Parses element.
     *
     * @param reader Xml reader.
     */
    public WorkbookView(XmlReader2 reader)
    {
        initialize();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String key, String value)
            {
                switch (elementKeys.indexOf(key))
                {
                    case 0:
                        disablePrompts = XmlConvert.toBoolean(value);
                        return true;
                    case 1:
                        xWindow = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 2:
                        yWindow = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 3:
                        count = ElementBase.parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 current)
            {
                // Each "dataValidation" child is appended, so repeats are kept in document order.
                // Other names return false and are not stored.
                switch (elementKeys.indexOf(reader.getLocalName()))
                {
                    case 4:
                        DataValidationSetting dataValidationSetting = new DataValidationSetting(reader);
                        dataValidations.addItem(dataValidationSetting);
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
    public WorkbookView()
    {
        initialize();
    }

    private void initialize()
    {
        // Prompts default to enabled. write emits disablePrompts only when this flag is true.
        disablePrompts = false;
        // 4294967295 marks an unset value
        xWindow = 4294967295L;
        yWindow = 4294967295L;
        count = 4294967295L;
        dataValidations = new List<DataValidationSetting>();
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
        // Only a true value is written, as "1". False is the default and produces no attribute.
        if (this.disablePrompts)
        {
            writer.writeAttributeString("disablePrompts", this.disablePrompts ? "1" : "0");
        }

        // The mask keeps only the low 32 bits before comparing, so the default 4294967295
        // (0xFFFFFFFF) produces no attribute. A parsed xWindow of 120, for instance, passes the
        // test and is written as "120".
        if ((this.xWindow & 0xFFFFFFFFL) != 4294967295L)
        {
            writer.writeAttributeString("xWindow", XmlConvert.toString(this.xWindow));
        }

        if ((this.yWindow & 0xFFFFFFFFL) != 4294967295L)
        {
            writer.writeAttributeString("yWindow", XmlConvert.toString(this.yWindow));
        }

        // count is emitted from the parsed attribute value. It is not derived from the number of
        // stored settings.
        if ((this.count & 0xFFFFFFFFL) != 4294967295L)
        {
            writer.writeAttributeString("count", XmlConvert.toString(this.count));
        }

        //
        // Data validations.
        //
        Iterator iterator = this.dataValidations.iterator();
        // Settings are written in stored order with the fixed "ssml" prefix, while the outer
        // element uses the caller's prefix. The iterator is disposed in the finally block when it
        // implements IDisposable.
        try
        {
            while (iterator.hasNext())
            {
                ((DataValidationSetting) iterator.next()).write("ssml", writer, "dataValidation");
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
}
