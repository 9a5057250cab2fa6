/*
 * Models the data-label settings of a chart series. It holds per-label dLbl entries, a delete
 * flag, number format, shape and text properties, label position, the show switches, a separator
 * string, leader-line settings and extensions. The parsing constructor uses readChildren with a
 * handler that maps each child name to a field through CHILD_NAMES. writeTo emits the fields in a
 * fixed sequence under prefix "c" and skips any that are null. Single-valued children have create
 * methods that fail once the field is set, while the show switches and the separator also have
 * setters that replace a value without that check. The delete flag is wrapped in a NamedObject and
 * is written only when its name is "delete".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class DataLabels3 extends OoxmlHelper
{
    /**
     * Repeatable dLbl entries, written first and in the order added.
     */
    private List<DataLabels2> dataLabelList;
    private NumberFormat4 numberFormat;
    private ShapeProperties6 shapeProperties;
    private TextBody textProperties;
    private IntegerValueElement4 position;
    private BooleanValue showLegendKey;
    private BooleanValue showVal;
    private BooleanValue showCatName;
    private BooleanValue showSerName;
    private BooleanValue showPercent;
    private BooleanValue showBubbleSize;
    /**
     * The separator is stored as plain text rather than as a child object. Null means no separator
     * element is written.
     */
    private String separator;
    private BooleanValue showLeaderLines;
    private ChartShapeProperties leaderLines;
    /**
     * Either null or a NamedObject named "delete" wrapping a BooleanValue.
     */
    private NamedObject deleteElement;
    private ExtensionList extensionList;
    
    /**
     * Index positions are the case numbers in the constructor switch and the delete lookups, so
     * this order must stay aligned with them.
     */
    private static final NameTable CHILD_NAMES = new NameTable(
            "dLbl", "delete", "numFmt", "spPr", "txPr", "dLblPos",
            "showLegendKey", "showVal", "showCatName", "showSerName",
            "showPercent", "showBubbleSize", "separator", "showLeaderLines",
            "leaderLines", "extLst");
    
    public DataLabels3(XmlReader2 reader)
    {
        // The list has to exist before reading starts, because the handler adds dLbl entries to
        // it.
        initLists();
        
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // A repeated single-valued child overwrites the earlier one. Unknown names return
                // false so that readChildren handles them.
                switch (CHILD_NAMES.indexOf(reader.getName()))
                {
                    case 0:
                    {
                        DataLabels2 item = new
                                DataLabels2(reader);
                        
                        dataLabelList.addItem(item);
                        break;
                    }
                    case 1:
                        deleteElement = new NamedObject("delete",
                                new BooleanValue(reader));
                        break;
                    case 2:
                        numberFormat = new NumberFormat4(reader);
                        break;
                    case 3:
                        shapeProperties = new ShapeProperties6(reader);
                        break;
                    case 4:
                        textProperties = new TextBody(reader);
                        break;
                    case 5:
                        position = new IntegerValueElement4(reader);
                        break;
                    case 6:
                        showLegendKey = new BooleanValue(reader);
                        break;
                    case 7:
                        showVal = new BooleanValue(reader);
                        break;
                    case 8:
                        showCatName = new BooleanValue(reader);
                        break;
                    case 9:
                        showSerName = new BooleanValue(reader);
                        break;
                    case 10:
                        showPercent = new BooleanValue(reader);
                        break;
                    case 11:
                        showBubbleSize = new BooleanValue(reader);
                        break;
                    case 12:
                        // Starts from the value of the current node. For a non-empty element, the
                        // loop then appends the value of every node it reads up to and including
                        // the first end element.
                        separator = reader.getValue();
                        // An empty element has no text and no end tag. Running the loop there
                        // would read past the element while looking for a closing tag.
                        if (reader.isEmptyElement())
                            break;
                        
                        // collect the text up to the end element (node type 15)
                        while (reader.getNodeType() != 15)
                        {
                            // After the loop the reader sits on the separator's closing tag, which
                            // is where the other cases leave it after their own constructors.
                            reader.read();
                            separator = StringHelper.concat(
                                    separator, reader.getValue());
                        }
                        break;
                    case 13:
                        showLeaderLines = new BooleanValue(reader);
                        break;
                    case 14:
                        leaderLines = new ChartShapeProperties(reader);
                        break;
                    case 15:
                        extensionList = new ExtensionList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public DataLabels3()
    {
        initLists();
    }

    private void initLists()
    {
        this.dataLabelList = new List<DataLabels2>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer,
            String localName)
    {
        // Child order on output is every dLbl, delete, numFmt, spPr, txPr, dLblPos, showLegendKey,
        // showVal, showCatName, showSerName, showPercent, showBubbleSize, separator,
        // showLeaderLines, leaderLines, then extLst.
        writer.writeStartElement(prefix, localName, null);
        Iterator<DataLabels2> iterator = this.dataLabelList.iterator();
        try
        {
            while (iterator.hasNext())
                iterator.next().writeTo("c", writer, "dLbl");
        }
        finally
        {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
        
        if (deleteElement != null)
        {
            // Only the name "delete" produces output. A NamedObject carrying any other name adds
            // nothing between the tags.
            switch (CHILD_NAMES.indexOf(deleteElement.getName()))
            {
                case 1:
                    ((BooleanValue)deleteElement.getValue())
                            .writeTo("c", writer, deleteElement.getName());
                    break;
            }
        }
        
        if (numberFormat != null)
            numberFormat.writeTo("c", writer, "numFmt");
        if (shapeProperties != null)
            shapeProperties.writeTo("c", writer, "spPr");
        if (textProperties != null)
            textProperties.writeTo("c", writer, "txPr");
        if (position != null)
            position.writeTo("c", writer, "dLblPos");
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
        // The separator is written as a text element from the stored string, so an empty string
        // still produces an element while null produces none.
        if (separator != null)
            writeTextValue("c", writer, "separator", separator,false);
        if (showLeaderLines != null)
            showLeaderLines.writeTo("c", writer, "showLeaderLines");
        if (leaderLines != null)
            leaderLines.writeTo("c", writer, "leaderLines");
        if (extensionList != null)
            extensionList.writeTo("c", writer, "extLst");
        
        writer.writeEndElement();
    }

    /**
     * Has no limit. Each call appends a new empty dLbl, which is written in the order added.
     */
    public final DataLabels2 addDataLabel()
    {
        DataLabels2 item = new DataLabels2();
        this.dataLabelList.addItem(item);
        return item;
    }
    
    public final NumberFormat4 createNumberFormat()
    {
        if (numberFormat != null)
            throw new Exception("Only one <numFmt> element can be added.");
        
        numberFormat = new NumberFormat4();
        return numberFormat;
    }
    
    public final ShapeProperties6 createShapeProperties()
    {
        if (shapeProperties != null)
            throw new Exception("Only one <spPr> element can be added.");
        
        shapeProperties = new ShapeProperties6();
        return shapeProperties;
    }
    
    public final TextBody createTextProperties()
    {
        if (textProperties != null)
            throw new Exception("Only one <txPr> element can be added.");
        
        textProperties = new TextBody();
        return textProperties;
    }
    
    public final IntegerValueElement4 createPosition()
    {
        if (position != null)
            throw new Exception("Only one <dLblPos> element can be added.");
        
        position = new IntegerValueElement4();
        return position;
    }
    
    public final BooleanValue createShowLegendKey()
    {
        if (showLegendKey != null)
            throw new Exception("Only one <showLegendKey> element can be added.");
        
        showLegendKey = new BooleanValue();
        return showLegendKey;
    }
    
    /**
     * Unlike createShowLegendKey, this setter replaces any existing value without checking.
     * Passing null removes the element from the output. The other show setters behave the same
     * way.
     */
    public final void setShowLegendKey(BooleanValue value)
    {
        showLegendKey = value;
    }
    
    public final BooleanValue createShowVal()
    {
        if (showVal != null)
            throw new Exception("Only one <showVal> element can be added.");
        
        showVal = new BooleanValue();
        return showVal;
    }
    
    public final void setShowVal(BooleanValue value)
    {
        showVal = value;
    }
    
    public final BooleanValue createShowCatName()
    {
        if (showCatName != null)
            throw new Exception("Only one <showCatName> element can be added.");
        
        showCatName = new BooleanValue();
        return showCatName;
    }
    
    public final void setShowCatName(BooleanValue value)
    {
        showCatName = value;
    }
    
    public final BooleanValue createShowSerName()
    {
        if (showSerName != null)
            throw new Exception("Only one <showSerName> element can be added.");
        
        showSerName = new BooleanValue();
        return showSerName;
    }
    
    public final void setShowSerName(BooleanValue value)
    {
        showSerName = value;
    }
    
    public final BooleanValue createShowPercent()
    {
        if (showPercent != null)
            throw new Exception("Only one <showPercent> element can be added.");
        
        showPercent = new BooleanValue();
        return showPercent;
    }
    
    public final void setShowPercent(BooleanValue value)
    {
        showPercent = value;
    }
    
    public final BooleanValue createShowBubbleSize()
    {
        if (showBubbleSize != null)
            throw new Exception("Only one <showBubbleSize> element can be added.");
        
        showBubbleSize = new BooleanValue();
        return showBubbleSize;
    }
    
    public final void setShowBubbleSize(BooleanValue value)
    {
        showBubbleSize = value;
    }
    
    public final BooleanValue createShowLeaderLines()
    {
        if (showLeaderLines != null)
            throw new Exception("Only one <showLeaderLines> element can be added.");
        showLeaderLines = new BooleanValue();
        
        return showLeaderLines;
    }
    
    public final void setShowLeaderLines(BooleanValue value)
    {
        showLeaderLines = value;
    }
    
    public final ChartShapeProperties createLeaderLines()
    {
        if (leaderLines != null)
            throw new Exception("Only one <leaderLines> element can be added.");
        
        leaderLines = new ChartShapeProperties();
        return leaderLines;
    }
    
    public final ExtensionBase createExtensionList()
    {
        if (extensionList != null)
            throw new Exception("Only one <extLst> element can be added.");
        
        extensionList = new ExtensionList();
        return extensionList;
    }
    
    /**
     * Only "delete" is accepted. createDeleteElement("dLbl") finds index 0 and throws "Wrong
     * element: dLbl", and a second call with a valid name throws "Delete already is initialized."
     */
    public final NamedObject createDeleteElement(String name)
    {
        if (deleteElement != null)
            throw new Exception("Delete already is initialized.");
        
        switch (CHILD_NAMES.indexOf(name))
        {
            case 1:
                deleteElement = new NamedObject("delete", new BooleanValue());
                break;
            default:
                throw new Exception(StringHelper.concat(
                        new String[]{"Wrong element: ", name}));
        }
        return deleteElement;
    }

    public final DataLabels2[] getDataLabels()
    {
        // Returns the dLbl entries as an array in list order; the array is empty when none exist.
        return dataLabelList.toArray(new DataLabels2[0]);
    }
    
    public final NumberFormat4 getNumberFormat()
    {
        return numberFormat;
    }

    public final ShapeProperties6 getShapeProperties() { return shapeProperties; }

    public final TextBody getTextProperties() { return textProperties; }

    public final IntegerValueElement4 getPosition() { return position; }

    public final BooleanValue getShowLegendKey() { return showLegendKey; }

    public final BooleanValue getShowVal() { return showVal; }

    public final BooleanValue getShowCatName() { return showCatName; }

    public final BooleanValue getShowSerName() { return showSerName; }

    public final BooleanValue getShowPercent() { return showPercent; }

    public final BooleanValue getShowBubbleSize() { return showBubbleSize; }

    public final String getSeparator() { return separator; }

    /**
     * Null removes the separator from the output.
     */
    public final void setSeparator(String value) { separator = value; }

    public final BooleanValue getShowLeaderLines() { return showLeaderLines; }

    public final ChartShapeProperties getLeaderLines() { return leaderLines; }

    public final NamedObject getDeleteElement() { return deleteElement; }

    public final ExtensionBase getExtensionList()
    {
        return this.extensionList;
    }
}
