/*
 * Models the optional children of a chart data element: a layout, a text element, shape properties
 * and a text body. These are read from XML, created in code at most once each, and written back.
 * The reading constructor sends each child to the matching field by its local name through
 * readChildren. The add methods refuse to fill a slot twice. writeTo emits whichever children are
 * present, in a fixed order, under the "c" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ChartDataElement extends ElementBase
{
    /**
     * Positions 0 to 3 in this table are the case labels in the constructor's handler, so
     * reordering the names changes which field each child lands in. The table matches child
     * element names, not attributes.
     */
    private static final NameTable attributeNames = new NameTable("layout", "tx", "spPr", "txPr");

    public ChartDataElement(XmlReader2 reader)
    {
        this.readChildren(reader, new ElementBase.ElementHandler()
        {
            public boolean handle(XmlReader2 element)
            {
                // indexOf gives the child's position in the table. Any index outside 0 to 3 falls
                // through to the final return false, so the child is not stored.
                switch (attributeNames.indexOf(reader.getLocalName()))
                {
                    case 0:
                        // Each case hands the reader to the child's own constructor, which parses
                        // that child's content.
                        layout = new ChartLayout(reader);
                        return true;
                    case 1:
                        tx = new TextElement(reader);
                        return true;
                    case 2:
                        spPr = new ShapeProperties6(reader);
                        return true;
                    case 3:
                        txPr = new TextBody(reader);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Starts with all four children null; fill them with the add methods.
     */
    public ChartDataElement()
    {
    }

    private ChartLayout layout;

    private TextElement tx;

    private ShapeProperties6 spPr;

    private TextBody txPr;

    @Override
    public void writeTo(String ns,
                 TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(ns, name, null);

        // Each child is written only when present. The order layout, tx, spPr, txPr is fixed
        // whatever order the input had, and children always get the "c" prefix whatever ns this
        // element itself is written with.
        if (this.layout !=  null)
            this.layout.writeTo("c", writer, "layout");

        if (this.tx !=  null)
            this.tx.writeTo("c", writer, "tx");

        if (this.spPr !=  null)
            this.spPr.writeTo("c", writer, "spPr");

        if (this.txPr !=  null)
            this.txPr.writeTo("c", writer, "txPr");

        writer.writeEndElement();
    }

    public final ChartLayout addLayout()
    {
        // Each add method guards a single slot. A second call throws, and so does a call after the
        // reading constructor has already filled the slot.
        if (this.layout !=  null)
            throw new Exception("Only one <layout> element can be added.");

        // The new empty child is returned so the caller can fill it in place; it is the same
        // object writeTo later writes.
        this.layout = new ChartLayout();
        return this.layout;
    }

    public final TextElement addTx()
    {
        if (this.tx !=  null)
            throw new Exception("Only one <tx> element can be added.");

        this.tx = new TextElement();
        return this.tx;
    }

    public final ShapeProperties6 addSpPr()
    {
        if (this.spPr !=  null)
            throw new Exception("Only one <spPr> element can be added.");

        this.spPr = new ShapeProperties6();
        return this.spPr;
    }

    public final TextBody addTxPr()
    {
        if (this.txPr !=  null)
            throw new Exception("Only one <txPr> element can be added.");

        this.txPr = new TextBody();
        return this.txPr;
    }

    public final ChartLayout getLayout()
    {
        return this.layout;
    }

    public final TextElement getTx()
    {
        return this.tx;
    }

    public final ShapeProperties6 getSpPr()
    {
        return this.spPr;
    }

    public final TextBody getTxPr()
    {
        return this.txPr;
    }
}
