package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Holds the optional tx, spPr, txPr and extLst children; each one is written only when present.
 */
public class ChartElementGroup extends OoxmlHelper {
    private ChartContent tx;
    private ShapeProperties6 spPr;
    private TextBody txPr;
    private ExtensionListElement extLst;
    private static final NameTable attrNames = new NameTable(new String[] { "tx", "spPr", "txPr", "extLst" });

    /**
     Initializes a new instance of the <see, cref="T:ChartElementGroup" />, class.
    
     @param reader The reader.
    */
    public ChartElementGroup(final XmlReader2 reader) {
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // A repeated child replaces the earlier one, while the create methods refuse a
                // second one.
                switch (attrNames.indexOf(reader.getLocalName())) {
                    case 0:
                    {
                        ChartElementGroup.this.tx = new ChartContent(reader);
                    }
                    break;
                    case 1:
                    {
                        ChartElementGroup.this.spPr = new ShapeProperties6(reader);
                    }
                    break;
                    case 2:
                    {
                        ChartElementGroup.this.txPr = new TextBody(reader);
                    }
                    break;
                    case 3:
                    {
                        ChartElementGroup.this.extLst = new ExtensionListElement(reader);
                    }
                    break;
                    default:
                    {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     Initializes a new instance of the <see, cref="T:ChartElementGroup" />, class.
    */
    public ChartElementGroup() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        // Children are written in the fixed order tx, spPr, txPr, extLst, whatever order they were
        // read in.
        writer.writeStartElement(prefix, localName, null);
        if (this.tx != null) {
            this.tx.writeElement("cx", writer, "tx");
        }
        if (this.spPr != null) {
            this.spPr.writeElement("cx", writer, "spPr");
        }
        if (this.txPr != null) {
            this.txPr.writeElement("cx", writer, "txPr");
        }
        if (this.extLst != null) {
            this.extLst.writeElement("cx", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     Creates the data source of the data series.
    */
    public final ChartContent createTx() {
        // Throws when a tx element already exists, whether it came from reading or an earlier
        // call.
        if (this.tx != null) {
            throw new Exception("Only one <tx> element can be added.");
        }
        this.tx = new ChartContent();
        return this.tx;
    }

    /**
     Creates the list of visual properties of the data series.
    */
    public final ShapeProperties6 createSpPr() {
        if (this.spPr != null) {
            throw new Exception("Only one <spPr> element can be added.");
        }
        this.spPr = new ShapeProperties6();
        return this.spPr;
    }

    /**
     Creates the text options of data labels in the data series.
    */
    public final TextBody createTxPr() {
        if (this.txPr != null) {
            throw new Exception("Only one <txPr> element can be added.");
        }
        this.txPr = new TextBody();
        return this.txPr;
    }

    /**
     Sets a list of extensions for the parent element.
    */
    public final void setExtLst(ExtensionListElement extLst) {
        // Unlike the create methods, this replaces any existing list and accepts null to remove
        // it.
        this.extLst = extLst;
    }

    /**
     Gets the data source of the data series.
    
     @return The data source of the data series.
    */
    public final ChartContent getTx() {
        return this.tx;
    }

    /**
     Gets the list of visual properties of the data series.
    
     @return The list of visual properties of the data series.
    */
    public final ShapeProperties6 getSpPr() {
        return this.spPr;
    }

    /**
     Gets the text options of data labels in the data series.
    
     @return The text options of data labels in the data series.
    */
    public final TextBody getTxPr() {
        return this.txPr;
    }

    /**
     Gets a list of extensions for the parent element.
    
     @return A list of extensions for the parent element.
    */
    public final ExtensionListElement getExtLst() {
        return this.extLst;
    }

}
