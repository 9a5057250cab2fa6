/*
 * Models a chart element with up to four optional children: a gap width, up-bar and down-bar shape
 * settings, and an extension list. The reading constructor fills in whichever children appear.
 * writeTo emits the ones present in a fixed order under the "c" prefix, whatever order they were
 * read in. The add methods create an empty child for building output by hand, and each one refuses
 * a second call so that at most one instance of that element is held.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class BarChartSettings extends ElementBase
{
    private PercentValue4 gapWidth;
    private ShapeProperties5 upBars;
    private ShapeProperties5 downBars;
    private ExtensionList extLst;

    public BarChartSettings()
    {
    }

    public BarChartSettings(XmlReader2 r)
    {
        // Each recognised child replaces any earlier one with the same name, so a repeated element
        // keeps only its last occurrence; unknown names return false.
        readChildren(r, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                switch (ELEMENT_NAMES.indexOf(r.getLocalName()))
                {
                    case 0:
                        gapWidth = new PercentValue4(r);
                        break;
                    case 1:
                        upBars = new ShapeProperties5(r);
                        break;
                    case 2:
                        downBars = new ShapeProperties5(r);
                        break;
                    case 3:
                        extLst = new ExtensionList(r);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter w, String name)
    {
        // Output order is set here and not taken from the input, so a file read with extLst first
        // is written with it last.
        w.writeStartElement(ns, name, null);
        if (gapWidth != null)
        {
            gapWidth.writeTo("c", w, "gapWidth");
        }
        if (upBars != null)
        {
            upBars.writeTo("c", w, "upBars");
        }
        if (downBars != null)
        {
            downBars.writeTo("c", w, "downBars");
        }
        if (extLst != null)
        {
            extLst.writeTo("c", w, "extLst");
        }
        w.writeEndElement();
    }

    /**
     * Throws if a gap width already exists, whether it was read from XML or added earlier;
     * otherwise it returns the new empty element for the caller to fill in.
     */
    public final PercentValue4 addGapWidth()
    {
        if (gapWidth != null)
        {
            throw new Exception("Only one <gapWidth> element can be added.");
        }
        gapWidth = new PercentValue4();
        return gapWidth;
    }

    /**
     * Same rule as addGapWidth: a second call, or a call after upBars was read, throws instead of
     * replacing the element.
     */
    public final ShapeProperties5 addUpBars()
    {
        if (upBars != null)
        {
            throw new Exception("Only one <upBars> element can be added.");
        }
        upBars = new ShapeProperties5();
        return upBars;
    }

    public final ShapeProperties5 addDownBars()
    {
        if (downBars != null)
        {
            throw new Exception("Only one <downBars> element can be added.");
        }
        downBars = new ShapeProperties5();
        return downBars;
    }

    /**
     * Because of the cast, only an ExtensionList or null is accepted; any other ExtensionBase
     * subtype throws ClassCastException here.
     */
    public final void setExtLst(ExtensionBase value)
    {
        extLst = (ExtensionList) value;
    }

    public final PercentValue4 getGapWidth()
    {
        return gapWidth;
    }

    public final ShapeProperties5 getUpBars()
    {
        return upBars;
    }

    public final ShapeProperties5 getDownBars()
    {
        return downBars;
    }

    public final ExtensionBase getExtLst()
    {
        return extLst;
    }

    /**
     * Indices 0 to 3 match the switch cases in the reading constructor, so adding or reordering
     * names means changing those cases too.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable(
        "gapWidth",
        "upBars",
        "downBars",
        "extLst"
    );
}
