package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Chart data-label settings: reads child elements in any order and writes them back in a fixed
 * order, with idx first.
 */
public class DataLabels2 extends ElementBase
{
    private com.belvovio.parser.internal.c.a.s.internal.markup.LongValue idx;
    private ChartLayout layout;
    private TextElement tx;
    private NumberFormat4 numFormat;
    private ShapeProperties6 spPr;
    private TextBody txPr;
    private IntegerValueElement4 dLblPos;
    private BooleanValue showLegendKey;
    private BooleanValue showVal;
    private BooleanValue showCatName;
    private BooleanValue showSerName;
    private BooleanValue showPercent;
    private BooleanValue showBubbleSize;
    private String separator;
    /**
     * Wraps its value together with the element name; writeTo uses that name both to select the
     * case and as the element name it writes.
     */
    private NamedObject delete;
    private ExtensionList extLst;

    private final static NameTable elementNames = new NameTable(
        "idx",
        "delete",
        "layout",
        "tx",
        "numFmt",
        "spPr",
        "txPr",
        "dLblPos",
        "showLegendKey",
        "showVal",
        "showCatName",
        "showSerName",
        "showPercent",
        "showBubbleSize",
        "separator",
        "extLst");

    public DataLabels2(final XmlReader2 reader)
    {
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 current)
            {
                switch (elementNames.indexOf(reader.getName()))
                {
                    case 0:
                        idx = new LongValue(reader);
                        return true;
                    case 1:
                        // The value is stored under the name "delete" so that writeTo and
                        // initDelete can match it against index 1 of the name table.
                        delete = new NamedObject("delete", new BooleanValue(reader));
                        return true;
                    case 2:
                        layout = new ChartLayout(reader);
                        return true;
                    case 3:
                        tx = new TextElement(reader);
                        return true;
                    case 4:
                        numFormat = new NumberFormat4(reader);
                        return true;
                    case 5:
                        spPr = new ShapeProperties6(reader);
                        return true;
                    case 6:
                        txPr = new TextBody(reader);
                        return true;
                    case 7:
                        dLblPos = new IntegerValueElement4(reader);
                        return true;
                    case 8:
                        showLegendKey = new BooleanValue(reader);
                        return true;
                    case 9:
                        showVal = new BooleanValue(reader);
                        return true;
                    case 10:
                        showCatName = new BooleanValue(reader);
                        return true;
                    case 11:
                        showSerName = new BooleanValue(reader);
                        return true;
                    case 12:
                        showPercent = new BooleanValue(reader);
                        return true;
                    case 13:
                        showBubbleSize = new BooleanValue(reader);
                        return true;
                    case 14:
                        // The separator may be split across several nodes; the loop appends each
                        // further text piece until the end tag (node type 15) is reached.
                        separator = reader.readString();
                        // An empty element has no end tag, so the loop would overrun into the next
                        // sibling.
                        if (reader.isEmptyElement())
                            return true;
                        // 15 = end element
                        while (reader.getNodeType() != 15)
                        {
                            reader.read();
                            separator = StringHelper.concat(separator, reader.readString());
                        }
                        return true;
                    case 15:
                        extLst = new ExtensionList(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public DataLabels2()
    {
        // Only idx is created here; writeTo writes idx without a null check, so a reader-built
        // object whose input had no idx element fails there.
        idx = new LongValue();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        idx.writeTo("c", writer, "idx");

        if (delete != null)
            switch (elementNames.indexOf(delete.getName()))
            {
                case 1:
                    ((BooleanValue)delete.getValue()).writeTo("c", writer,
                        delete.getName());
                    break;
                default:
                    break;
            }

        if (layout != null)
            layout.writeTo("c", writer, "layout");

        if (tx != null)
            tx.writeTo("c", writer, "tx");

        if (numFormat != null)
            numFormat.writeTo("c", writer, "numFmt");

        if (spPr != null)
            spPr.writeTo("c", writer, "spPr");

        if (txPr != null)
            txPr.writeTo("c", writer, "txPr");

        if (dLblPos != null)
            dLblPos.writeTo("c", writer, "dLblPos");

        if (showLegendKey != null)
            showLegendKey.writeTo("c", writer, "showLegendKey");

        if (showVal != null)
            showVal.writeTo("c", writer, "showVal");

        if (showCatName != null)
            showCatName.writeTo("c", writer, "showCatName");

        if (showSerName != null)
            showSerName.writeTo("c", writer, "showSerName");

        if (showPercent != null)
            showPercent.writeTo("c", writer, "showPercent");

        if (showBubbleSize != null)
            showBubbleSize.writeTo("c", writer, "showBubbleSize");

        // Written as a text-valued child rather than as an element object.
        if (separator != null)
            writeTextValue("c", writer, "separator", separator, false);

        if (extLst != null)
            extLst.writeTo("c", writer, "extLst");

        writer.writeEndElement();
    }

    /**
     * Adds the 'layout' child element.
     *
     * @return A newly added optional 'layout' child element.
     */
    public final ChartLayout addLayout()
    {
        if (this.layout != null)
            throw new Exception("Only one <layout> element can be added.");

        this.layout = new ChartLayout();

        return this.layout;
    }

    /**
     * Adds the 'tx' child element.
     *
     * @return A newly added optional 'tx' child element.
     */
    public final TextElement addTx()
    {
        if (this.tx != null)
            throw new Exception("Only one <tx> element can be added.");

        this.tx = new TextElement();

        return this.tx;
    }

    /**
     * Adds the 'numFmt' child element.
     *
     * @return A newly added optional 'numFmt' child element.
     */
    public final NumberFormat4 addNumFormat()
    {
        if (this.numFormat != null)
            throw new Exception("Only one <numFmt> element can be added.");

        this.numFormat = new NumberFormat4();

        return this.numFormat;
    }

    /**
     * Adds the 'spPr' child element.
     *
     * @return A newly added optional 'spPr' child element.
     */
    public final ShapeProperties6 addSpPr()
    {
        if (this.spPr != null)
            throw new Exception("Only one <spPr> element can be added.");

        this.spPr = new ShapeProperties6();

        return this.spPr;
    }

    /**
     * Adds the 'txPr' child element.
     *
     * @return A newly added optional 'txPr' child element.
     */
    public final TextBody addTxPr()
    {
        if (this.txPr != null)
            throw new Exception("Only one <txPr> element can be added.");

        this.txPr = new TextBody();

        return this.txPr;
    }

    /**
     * Adds the 'dLblPos' child element.
     *
     * @return A newly added optional 'dLblPos' child element.
     */
    public final IntegerValueElement4 addDLblPos()
    {
        if (this.dLblPos != null)
            throw new Exception("Only one <dLblPos> element can be added.");

        this.dLblPos = new IntegerValueElement4();

        return this.dLblPos;
    }

    /**
     * Adds the 'showLegendKey' child element.
     *
     * @return A newly added optional 'showLegendKey' child element.
     */
    public final BooleanValue addShowLegendKey()
    {
        if (this.showLegendKey != null)
            throw new Exception("Only one <showLegendKey> element can be added.");

        this.showLegendKey = new BooleanValue();

        return this.showLegendKey;
    }

    /**
     * Sets the 'showLegendKey' child element.
     * @param showLegendKey
     */
    public final void setShowLegendKey(BooleanValue showLegendKey)
    {
        this.showLegendKey = showLegendKey;
    }

    /**
     * Adds the 'showVal' child element.
     *
     * @return A newly added optional 'showVal' child element.
     */
    public final BooleanValue addShowVal()
    {
        if (this.showVal != null)
            throw new Exception("Only one <showVal> element can be added.");

        this.showVal = new BooleanValue();

        return this.showVal;
    }

    /**
     * Sets the 'showVal' child element.
     * @param showVal
     */
    public final void setShowVal(BooleanValue showVal)
    {
        this.showVal = showVal;
    }

    /**
     * Adds the 'showCatName' child element.
     *
     * @return A newly added optional 'showCatName' child element.
     */
    public final BooleanValue addShowCatName()
    {
        if (this.showCatName != null)
            throw new Exception("Only one <showCatName> element can be added.");

        this.showCatName = new BooleanValue();

        return this.showCatName;
    }

    /**
     * Sets the 'showCatName' child element.
     * @param showCatName
     */
    public final void setShowCatName(BooleanValue showCatName)
    {
        this.showCatName = showCatName;
    }

    /**
     * Adds the 'showSerName' child element.
     *
     * @return A newly added optional 'showSerName' child element.
     */
    public final BooleanValue addShowSerName()
    {
        if (this.showSerName != null)
            throw new Exception("Only one <showSerName> element can be added.");

        this.showSerName = new BooleanValue();

        return this.showSerName;
    }

    /**
     * Sets the 'showSerName' child element.
     * @param showSerName
     */
    public final void setShowSerName(BooleanValue showSerName)
    {
        this.showSerName = showSerName;
    }

    /**
     * Adds the 'showPercent' child element.
     *
     * @return A newly added optional 'showPercent' child element.
     */
    public final BooleanValue addShowPercent()
    {
        if (this.showPercent != null)
            throw new Exception("Only one <showPercent> element can be added.");

        this.showPercent = new BooleanValue();

        return this.showPercent;
    }

    /**
     * Sets the 'showPercent' child element.
     * @param showPercent
     */
    public final void setShowPercent(BooleanValue showPercent)
    {
        this.showPercent = showPercent;
    }

    /**
     * Adds the 'showBubbleSize' child element.
     *
     * @return A newly added optional 'showBubbleSize' child element.
     */
    public final BooleanValue addShowBubbleSize()
    {
        if (this.showBubbleSize != null)
            throw new Exception("Only one <showBubbleSize> element can be added.");

        this.showBubbleSize = new BooleanValue();

        return this.showBubbleSize;
    }

    /**
     * Sets the 'showBubbleSize' child element.
     * @param showBubbleSize
     */
    public final void setShowBubbleSize(BooleanValue showBubbleSize)
    {
        this.showBubbleSize = showBubbleSize;
    }

    /**
     * Adds the 'extLst' child element.
     *
     * @return A newly added optional 'extLst' child element.
     */
    public final ExtensionBase addExtLst()
    {
        if (this.extLst != null)
            throw new Exception("Only one <extLst> element can be added.");

        this.extLst = new ExtensionList();

        return this.extLst;
    }

    /**
     * Creates the delete wrapper only for the name "delete"; any other name throws, as does a
     * second call once delete is set, including when it was parsed.
     */
    public final NamedObject initDelete(String s)
    {
        if (delete != null)
            throw new Exception("Delete already is initialized.");

        switch (elementNames.indexOf(s))
        {
            case 1:
                delete = new NamedObject("delete", new BooleanValue());
                break;
            default:
                throw new Exception(StringHelper.concatAll
                    (new String[] { "Wrong element: ", s}));
        }
        return delete;
    }

    /**
     * Gets the 'idx' child element.
     *
     * @return The required 'idx' child element.
     */
    public final LongValue getIdx()
    {
        return this.idx;
    }

    /**
     * Gets the 'layout' child element.
     *
     * @return The optional 'layout' child element.
     */
    public final ChartLayout getLayout()
    {
        return this.layout;
    }

    /**
     * Gets the 'tx' child element.
     *
     * @return The optional 'tx' child element.
     */
    public final TextElement getTx()
    {
        return this.tx;
    }

    /**
     * Gets the 'numFmt' child element.
     *
     * @return The optional 'numFmt' child element.
     */
    public final NumberFormat4 getNumFormat()
    {
        return this.numFormat;
    }

    /**
     * Gets the 'spPr' child element.
     *
     * @return The optional 'spPr' child element.
     */
    public final ShapeProperties6 getSpPr()
    {
        return this.spPr;
    }

    /**
     * Gets the 'txPr' child element.
     *
     * @return The optional 'txPr' child element.
     */
    public final TextBody getTxPr()
    {
        return this.txPr;
    }

    /**
     * Gets the 'dLblPos' child element.
     *
     * @return The optional 'dLblPos' child element.
     */
    public final IntegerValueElement4 getDLblPos()
    {
        return this.dLblPos;
    }

    /**
     * Gets the 'showLegendKey' child element.
     *
     * @return The optional 'showLegendKey' child element.
     */
    public final BooleanValue getShowLegendKey()
    {
        return this.showLegendKey;
    }

    /**
     * Gets the 'showVal' child element.
     *
     * @return The optional 'showVal' child element.
     */
    public final BooleanValue getShowVal()
    {
        return this.showVal;
    }

    /**
     * Gets the 'showCatName' child element.
     *
     * @return The optional 'showCatName' child element.
     */
    public final BooleanValue getShowCatName()
    {
        return this.showCatName;
    }

    /**
     * Gets the 'showSerName' child element.
     *
     * @return The optional 'showSerName' child element.
     */
    public final BooleanValue getShowSerName()
    {
        return this.showSerName;
    }

    /**
     * Gets the 'showPercent' child element.
     *
     * @return The optional 'showPercent' child element.
     */
    public final BooleanValue getShowPercent()
    {
        return this.showPercent;
    }

    /**
     * Gets the 'showBubbleSize' child element.
     *
     * @return The optional 'showBubbleSize' child element.
     */
    public final BooleanValue getShowBubbleSize()
    {
        return this.showBubbleSize;
    }

    /**
     * Gets the 'separator' child element.
     *
     * @return The optional 'separator' child element.
     */
    public final String getSeparator()
    {
        return this.separator;
    }

    /**
     * Sets the 'separator' child element.
     * @param separator
     */
    public final void setSeparator(String separator)
    {
        this.separator = separator;
    }

    public final NamedObject getDelete()
    {
        return this.delete;
    }

    /**
     * Gets the 'extLst' child element.
     *
     * @return The optional 'extLst' child element.
     */
    public final ExtensionBase getExtLst()
    {
        return this.extLst;
    }
}
