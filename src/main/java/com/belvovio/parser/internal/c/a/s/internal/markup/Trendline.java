/*
 * Models a chart trendline: an optional name, shape properties, a trendline type, and optional
 * settings such as order, period, forward and backward extension, intercept, display flags, a
 * label and an extension list. The reading constructor walks the child elements, matches each by
 * qualified name and builds the corresponding object, collecting the name as text. write emits
 * every child in one fixed order under the c prefix and skips those that are null, except the
 * type, which is always written. For building by hand, each add method creates one child and
 * refuses a second.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class Trendline extends OoxmlHelper
{
    private String name;
    private ShapeProperties6 shapeProperties;
    /**
     * Always written, so the parameterless constructor creates one; the reading constructor leaves
     * it null unless a trendlineType child appears.
     */
    private TrendlineType2 trendlineType;
    private ByteValue order;
    private ByteValueElement2 period;
    private NumericValue2 forward;
    private NumericValue2 backward;
    private NumericValue2 intercept;
    private BooleanValue dispRSqr;
    private BooleanValue dispEq;
    private ChartElement trendlineLabel;
    private ExtensionList extLst;
    /**
     * The switch below uses the position of each name here, so the order of this list must match
     * the case numbers.
     */
    private final static NameTable ATTRIBUTE_NAMES = new NameTable("name",
        "spPr",
        "trendlineType",
        "order", "period", "forward", "backward", "intercept", "dispRSqr", "dispEq", "trendlineLbl", "extLst");
    
    public Trendline(final XmlReader2 reader)
    {
        this.readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 element)
            {
                // Matching uses reader.getName() rather than the local name used by several
                // sibling classes, so the table entries are compared with the name as the reader
                // reports it.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName()))
                {
                    case 0:
                        // The name text is collected from the start node and then from each
                        // following node, up to and including the first end element, and joined in
                        // reading order.
                        name = reader.getText();
                        
                        // An empty element has no closing node to read, so only the start node's
                        // text is kept.
                        if (!reader.isEmptyElement())
                        {
                            // 15 is the end element node type
                            while (reader.getNodeType() != 15)
                            {
                                reader.readNext();
                                name = StringHelper.concat(name, reader.getText());
                            }
                        }
                        
                        break;
                        
                    case 1:
                        shapeProperties = new ShapeProperties6(reader);
                        break;
                        
                    case 2:
                        trendlineType = new TrendlineType2(reader);
                        break;
                        
                    case 3:
                        order = new ByteValue(reader);
                        break;
                        
                    case 4:
                        period = new ByteValueElement2(reader);
                        break;
                        
                    case 5:
                        forward = new NumericValue2(reader);
                        break;
                        
                    case 6:
                        backward = new NumericValue2(reader);
                        break;
                        
                    case 7:
                        intercept = new NumericValue2(reader);
                        break;
                        
                    case 8:
                        dispRSqr = new BooleanValue(reader);
                        break;
                        
                    case 9:
                        dispEq = new BooleanValue(reader);
                        break;
                        
                    case 10:
                        trendlineLabel = new ChartElement(reader);
                        break;
                        
                    case 11:
                        extLst = new ExtensionList(reader);
                        break;
                    // Unknown children return false and are left to readChildren; a repeated child
                    // replaces the earlier one.
                    default:
                        return false;
                }
                
                return true;
            }
        });
    }
    
    /**
     * Only the trendline type is created here; every other child stays null until it is set or
     * added.
     */
    public Trendline()
    {
        this.trendlineType = new TrendlineType2();
    }
    
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        {
            
            // The name is written as a text element through writeTextValue rather than as an
            // attribute.
            if (this.name != null)
            {
                this.writeTextValue("c", writer, "name", name, false);
            }
            
            if (this.shapeProperties != null)
            {
                this.shapeProperties.write("c", writer, "spPr");
            }
            
            // Written without a null check, relying on the type having been created or read.
            this.trendlineType.write("c", writer, "trendlineType");
            
            // The remaining children follow in this order: order, period, forward, backward,
            // intercept, dispRSqr, dispEq, trendlineLbl, extLst, and each is skipped when null.
            if (this.order != null)
            {
                this.order.write("c", writer, "order");
            }
            
            if (this.period != null)
            {
                this.period.write("c", writer, "period");
            }
            
            if (this.forward != null)
            {
                this.forward.write("c", writer, "forward");
            }
            
            if (this.backward != null)
            {
                this.backward.write("c", writer, "backward");
            }
            
            if (this.intercept != null)
            {
                this.intercept.write("c", writer, "intercept");
            }
            
            if (this.dispRSqr != null)
            {
                this.dispRSqr.write("c", writer, "dispRSqr");
            }
            
            if (this.dispEq != null)
            {
                this.dispEq.write("c", writer, "dispEq");
            }
            
            if (this.trendlineLabel != null)
            {
                this.trendlineLabel.write("c", writer, "trendlineLbl");
            }
            
            if (this.extLst != null)
            {
                this.extLst.write("c", writer, "extLst");
            }
        }
        writer.writeEndElement();
    }
    
    /**
     * Each add method creates its child only when none is present and returns it for the caller to
     * fill in; a second call throws the library's Exception rather than replacing the existing
     * child. Example: addOrder on a fresh instance returns a new ByteValue, and calling it again
     * throws with a message naming <order>.
     */
    public final ShapeProperties6 addShapeProperties()
    {
        if (shapeProperties != null)
        {
            throw new Exception("Only one <spPr> element can be added.");
        }
        
        shapeProperties = new ShapeProperties6();
        return shapeProperties;
    }
    
    public final ByteValue addOrder()
    {
        if (order != null)
        {
            throw new Exception("Only one <order> element can be added.");
        }
        
        order = new ByteValue();
        return order;
    }
    
    public final ByteValueElement2 addPeriod()
    {
        
        if (period != null)
        {
            throw new Exception("Only one <period> element can be added.");
        }
        
        period = new ByteValueElement2();
        return period;
    }
    
    public final NumericValue2 addForward()
    {
        
        if (forward != null)
        {
            throw new Exception("Only one <forward> element can be added.");
        }
        
        forward = new NumericValue2();
        return forward;
    }
    
    public final NumericValue2 addBackward()
    {
        
        if (backward != null)
        {
            throw new Exception("Only one <backward> element can be added.");
        }
        
        backward = new NumericValue2();
        return backward;
    }
    
    public final NumericValue2 addIntercept()
    {
        
        if (intercept != null)
        {
            throw new Exception("Only one <intercept> element can be added.");
        }
        
        intercept = new NumericValue2();
        return intercept;
    }
    
    public final BooleanValue addDispRSqr()
    {
        
        if (dispRSqr != null)
        {
            throw new Exception("Only one <dispRSqr> element can be added.");
        }
        
        dispRSqr = new BooleanValue();
        return dispRSqr;
    }
    
    public final BooleanValue addDispEq()
    {
        
        if (dispEq != null)
        {
            throw new Exception("Only one <dispEq> element can be added.");
        }
        
        dispEq = new BooleanValue();
        return dispEq;
    }
    
    public final ChartElement addTrendlineLabel()
    {
        
        if (trendlineLabel != null)
        {
            throw new Exception("Only one <trendlineLbl> element can be added.");
        }
        
        trendlineLabel = new ChartElement();
        return trendlineLabel;
    }
    
    /**
     * The value is cast to ExtensionList, so any other ExtensionBase subtype throws
     * ClassCastException; null is accepted and clears the list, which write then omits.
     */
    public final void setExtLst(ExtensionBase value)
    {
        this.extLst = (ExtensionList)value;
    }
    
    public final String getName()
    {
        return name;
    }
    
    /**
     * Sets the text written as the name element; null leaves the name out.
     */
    public final void setName(String value)
    {
        this.name = value;
    }
    
    /**
     * The getters return the stored objects themselves, so changes made through them show up in
     * the next write.
     */
    public final ShapeProperties6 getShapeProperties()
    {
        return shapeProperties;
    }
    
    public final TrendlineType2 getTrendlineType()
    {
        return trendlineType;
    }
    
    public final ByteValue getOrder()
    {
        return order;
    }
    
    public final ByteValueElement2 getPeriod()
    {
        return period;
    }
    
    public final NumericValue2 getForward()
    {
        return forward;
    }
    
    public final NumericValue2 getBackward()
    {
        return backward;
    }
    
    public final NumericValue2 getIntercept()
    {
        return intercept;
    }
    
    public final BooleanValue getDispRSqr()
    {
        return dispRSqr;
    }
    
    public final BooleanValue getDispEq()
    {
        return dispEq;
    }
    
    public final ChartElement getTrendlineLabel()
    {
        return trendlineLabel;
    }
    
    /**
     * Returns the stored list typed as its ExtensionBase supertype, matching setExtLst.
     */
    public final ExtensionBase getExtLst()
    {
        return extLst;
    }
}
