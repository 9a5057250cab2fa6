/*
 * Models a data point list made of an optional point count, any number of pt entries in document
 * order, and an optional extension list. The reading constructor appends each pt child to points
 * as it meets it. writeTo writes ptCount, then every point, then extLst, all under the "c" prefix,
 * whatever their order in the input was.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public final class DataPoints extends OoxmlHelper
{
    //#region ctor

    public DataPoints(XmlReader2 reader)
    {
        // The empty constructor creates the points list, and the pt case below appends to it.
        this();

        this.readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                switch (childNames.indexOf(reader.getLocalName()))
                {
                    case PtCount:
                        ptCount = new LongValue(reader);
                        return true;
                    case Pt:
                        PointValue point = new PointValue(reader);
                        // Points keep input order, and repeated entries are all kept.
                        points.addItem(point);
                        return true;
                    case ExtLst:
                        extLst = new ExtensionList(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public DataPoints()
    {
        this.points = new List<PointValue>();
    }

    /**
     * Point count.
     */
    private LongValue ptCount;

    /**
     * Data points.
     */
    private List<PointValue> points;

    /**
     * Extension list.
     */
    private ExtensionList extLst;

    //#endregion

    //#region Write

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String qualifiedName)
    {
        writer.writeStartElement(prefix, qualifiedName, null);

        // The count is written exactly as it was read, not derived from the number of points, so
        // it can differ from how many pt elements follow.
        if (this.ptCount != null)
        {
            this.ptCount.writeTo("c", writer, "ptCount");
        }

        Iterator iterator = this.points.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((PointValue)iterator.next()).writeTo("c", writer, "pt");
            }
        }
        finally
        {
            // An iterator that implements IDisposable is disposed even if writing a point throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }

        if (this.extLst != null)
        {
            this.extLst.writeTo("c", writer, "extLst");
        }

        writer.writeEndElement();
    }

    //#endregion Write

    //#region Properties

    public final PointValue[] getPoints() { return this.points.toArray(new PointValue[0]); }

    //#endregion Properties

    //#region Inner Types

    private static final NameTable childNames = new NameTable("ptCount", "pt", "extLst");

    /**
     * These indices follow the order of names in childNames.
     */
    private static final int PtCount = 0;
    private static final int Pt = 1;
    private static final int ExtLst = 2;

    //#endregion
}
