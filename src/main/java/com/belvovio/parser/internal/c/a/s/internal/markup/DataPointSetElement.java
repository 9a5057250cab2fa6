package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * ptCount is written as-is and is not checked against, or derived from, the number of points.
 */
public class DataPointSetElement extends OoxmlHelper
{
    /**
     * Specifies the count data points in the parent data set.
     */
    private long ptCount;

    /** Custom name for this set of data points. */
    private String name;

    /** Locations of all user-defined data points in the parent data set. */
    private List<IndexElement2> points;

    /** name matcher for attributes and child tags */
    private final static NameTable attributeNameMatcher = new NameTable("ptCount", "name", "pt");

    /** constructs default element */
    public DataPointSetElement()
    {
        this.initPoints();
    }

    private void initPoints()
    {
        this.points = new List<IndexElement2>();
    }

    /** constructs element from XML */
    public DataPointSetElement(XmlReader2 reader)
    {
        this.initPoints();

        final XmlReader2 reader2 = reader;

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            @SuppressWarnings("synthetic-access")
            public boolean handle(String name, String val)
            {
                // "pt" at index 2 is matched only as a child; if it appears as an attribute it is
                // not handled.
                switch (attributeNameMatcher.indexOf(name))
                {
                    case 0: // ptCount
                        ptCount = parseUnsignedInt(val);
                        return true;
                    case 1: // name
                        // The qualified name is needed because the handler's own parameter is also
                        // called name.
                        DataPointSetElement.this.name = val;
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler()
        {
            @Override
            @SuppressWarnings("synthetic-access")
            public boolean handle(XmlReader2 reader)
            {
                switch (attributeNameMatcher.indexOf(reader2.it()))
                {
                    case 2: // pt
                        IndexElement2 pt = new IndexElement2(reader2);
                        points.addItem(pt);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /** serializes element to XML writer */
    @Override
    public void write(String nsUri, TransitionalUriWriter writer, String elemName)
    {
        writer.startElement(nsUri, elemName, null);

        // ptCount is always written, as 0 when it was never given.
        writer.writeMappedAttribute("ptCount", XmlConvert.formatUInt32(ptCount));

        // The name attribute is left out when it is null, which is the case when it was absent or
        // never set.
        if (name != null)
        {
            writer.writeMappedAttribute("name", name);
        }

        Iterator iterator = this.points.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((IndexElement2) iterator.next()).write("cx", writer, "pt");
            }
        }
        finally
        {
            // release the enumerator if it is disposable
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.endElement();
    }

    /**
     * adds item to points using new default value
     */
    public final IndexElement2 addPoint()
    {
        IndexElement2 point = new IndexElement2();
        points.addItem(point);
        return point;
    }

    // <editor-fold defaultstate="collapsed" desc="Property accessors">

    /**
     * Specifies the count data points in the parent data set.
     */
    public final long getPtCount()
    {
        return ptCount;
    }

    public final void setPtCount(long value)
    {
        ptCount = value;
    }

    /** Locations of all user-defined data points in the parent data set. */
    public final IndexElement2[] getPoints()
    {
        return (IndexElement2[]) points.toArray(new IndexElement2[0]);
    }

    // </editor-fold>
}
