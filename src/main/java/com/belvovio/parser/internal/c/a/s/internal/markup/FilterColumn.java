/*
 * Holds the criteria of one filter column: a blank flag, a calendar type, and two lists of child
 * elements for filter values and date group items. The reading constructor fills the scalars from
 * attributes and appends each child to its list in the order met. writeTo emits only non-default
 * attributes and then the two lists. Both constructors go through initDefaults, so the lists are
 * never null. One name table holds the attribute names at indexes 0 and 1 and the child names at 2
 * and 3.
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

// Filter criteria: blank flag, calendar type, filter values and date group items.
public class FilterColumn extends ElementBase {
    private boolean blank;
    private int calendarType;
    private List<StringValueElement2> filters;
    private List<DateTimeField> dateGroupItems;

    /**
     * Computed once by parsing "none"; it serves both as the default calendar type and as the
     * value that keeps calendarType out of the output.
     */
    public static final int NONE = CalendarType.parse("none");
    private final static NameTable ATTRIBUTES = new NameTable(
            "blank",
            "calendarType",
            "filter",
            "dateGroupItem");

    public FilterColumn(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (ATTRIBUTES.indexOf(attrName)) {
                    case 0://blank
                        blank = XmlConvert.parseBoolean(attrValue);
                        return true;
                    case 1://calendarType
                        calendarType = CalendarType.parse(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // A child named like an attribute (index 0 or 1) falls to the default case and is
                // not consumed.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 2://filter
                        StringValueElement2 filter = new StringValueElement2(reader);
                        // Repeated filter children are all kept, in document order.
                        filters.addItem(filter);
                        break;
                    case 3://dateGroupItem
                        DateTimeField dateGroupItem = new DateTimeField(reader);
                        dateGroupItems.addItem(dateGroupItem);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FilterColumn() {
        initDefaults();
    }

    private void initDefaults() {
        blank = false;
        calendarType = NONE;
        filters = new List<StringValueElement2>();
        dateGroupItems = new List<DateTimeField>();
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(tag, elementName, null);
        // Only a true flag is written, so the attribute always comes out as "1" here; a false flag
        // is omitted.
        if (blank != false)// 0
            writer.writeMappedAttribute("blank", blank ? "1" : "0");
        if (calendarType != NONE)// 1
            writer.writeMappedAttribute("calendarType", CalendarType.format(calendarType));
        {
            // All filters are written before any dateGroupItems, so if the input interleaved them,
            // the written order differs from the read order.
            Iterator iterator = filters.iterator();
            try {
                while (iterator.hasNext()) {
                    StringValueElement2 filter = (StringValueElement2) iterator.next();// 2
                    filter.writeTo("ssml", writer, "filter");
                }
            } finally {
                // Disposal runs in finally and only when the iterator implements IDisposable; the
                // same guard repeats for the second list.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
        }
        {
            Iterator iterator = dateGroupItems.iterator();
            try {
                while (iterator.hasNext()) {
                    DateTimeField dateGroupItem = (DateTimeField) iterator.next();// 3
                    dateGroupItem.writeTo("ssml", writer, "dateGroupItem");
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
