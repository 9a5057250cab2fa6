/*
 * Models one conditional formatting rule: thirteen attributes plus child elements, read from XML
 * and written back. The reading constructor resets defaults, then an attribute handler and a child
 * handler, both keyed by one shared name table, fill the fields. Repeated formula children pile up
 * in a list in document order, while a repeated colorScale, dataBar, iconSet or extLst child
 * replaces the earlier one. writeElement reverses this: it writes attributes only when they differ
 * from their defaults, except priority, which is always written, then the formulas, then the
 * optional children in a fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

// 
// CT_CfRule — Reflects Conditional Formatting Rule Descriptor.
// 
public class ConditionalFormattingRule extends OoxmlHelper
{
    // 
    // Initializes a new instance of the class. no validation performed. Reads all attributes of element and
    // all nested elements.
    // 
    // <param name="reader">the reader to use.
    public ConditionalFormattingRule(final XmlReader2 reader)
    {
        // Defaults come first because only attributes that are present overwrite them; this call
        // also creates the empty formulas list that the child handler appends to.
        resetDefaults();
        
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Positions 0 to 12 of attributeNames are attribute names; any other result falls
                // through to return false, so the attribute counts as unhandled.
                switch (attributeNames.indexOf(name))
                {
                    case 0:

                        {
                            type = ConditionalFormatTypes.parseType(value);
                            return true;
                        }


                    case 1:

                        {
                            // dxfId and rank are held in a long so that the full unsigned 32-bit
                            // range fits; 4294967295, the largest unsigned 32-bit value, is their
                            // default and marks them as absent.
                            dxfId = parseUnsignedInt(value);
                            return true;
                        }


                    case 2:

                        {
                            // priority is a signed 32-bit value with no absent marker;
                            // resetDefaults does not assign it, so it stays at 0 unless the
                            // attribute is present.
                            priority = XmlConvert.toInt32(value);
                            return true;
                        }


                    case 3:

                        {
                            stopIfTrue = XmlConvert.toBoolean(value);
                            return true;
                        }


                    case 4:

                        {
                            aboveAverage = XmlConvert.toBoolean(value);
                            return true;
                        }


                    case 5:

                        {
                            percent = XmlConvert.toBoolean(value);
                            return true;
                        }


                    case 6:

                        {
                            bottom = XmlConvert.toBoolean(value);
                            return true;
                        }


                    case 7:

                        {
                            operator = ConditionOperators.parseOperator(value);
                            return true;
                        }


                    case 8:

                        {
                            text = value;
                            return true;
                        }


                    case 9:

                        {
                            timePeriod = DateFilter.parseDateFilter(value);
                            return true;
                        }


                    case 10:

                        {
                            rank = parseUnsignedInt(value);
                            return true;
                        }


                    case 11:

                        {
                            stdDev = XmlConvert.toInt32(value);
                            return true;
                        }


                    case 12:

                        {
                            equalAverage = XmlConvert.toBoolean(value);
                            return true;
                        }

                }
                
                return false;
            }
        });

        
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // Children use positions 13 to 17 of the same table; after each known child the
                // switch breaks and the handler returns true, while the default branch returns
                // false.
                switch (attributeNames.indexOf(reader.getLocalName()))
                {
                    case 13:

                        {
                            // <formula>
                            // Many <formula> elements can exist.
                            // Check wether it's an empty element.
                            String f = reader.readString();
                            // Text split over several nodes is joined: the loop moves one node at
                            // a time and appends its text until the reader stands on node type 15,
                            // the end element, so pieces "A" and "1" yield "A1".
                            if (!reader.isEmptyElement())
                            {
                                // 15: end element node
                                while (reader.getNodeType() != 15)
                                {
                                    // Child node
                                    reader.read();
                                    f = StringHelper.concat(f, reader.readString());
                                }
                            }
                            
                            // Each formula child adds one entry, so document order is kept and
                            // duplicate formulas are kept too.
                            formulas.addItem(f);
                            break;
                        }


                    case 14:

                        {
                            // <colorScale>
                            colorScale = new ColorScaleRule(reader);
                            break;
                        }


                    case 15:

                        {
                            // <dataBar>
                            dataBar = new DataBar(reader);
                            break;
                        }


                    case 16:

                        {
                            // <iconSet>
                            iconSet = new IconSetElement2(reader);
                            break;
                        }


                    case 17:

                        {
                            // <extLst>
                            extLst = new ExtListElement(reader);
                            break;
                        }


                    default:

                        return false;

                }
                
                return true;
            }
        });
    }
    
    /**
     * Both handlers switch on the position in this table, so inserting or reordering a name shifts
     * every case number after it.
     */
    private static final NameTable attributeNames = new NameTable("type", "dxfId", "priority", "stopIfTrue", "aboveAverage", "percent", "bottom", "operator", "text", "timePeriod", "rank", "stdDev", "equalAverage", "formula", "colorScale", "dataBar", "iconSet", "extLst");
    
    // 
    // Conditional Formatting Type.
    // 
    private int type;
    
    // 
    // Differential Formatting Record ID
    // 
    // This field specifies the index of the appropriate <dxf> element to be applied to this conditional formatting rule.
    // 
    // 
    // Defaults to 4294967295
    // 
    private long dxfId;
    
    // 
    // Conditional Formatting Rule Priority
    // 
    private int priority;
    
    // 
    // Stop If True.
    // 
    // 
    // Defaults to false
    // 
    private boolean stopIfTrue;
    
    // 
    // Above Average.
    // 
    // 
    // Defaults to true
    // 
    private boolean aboveAverage;
    
    // 
    // Percent value.
    // 
    // 
    // Defaults to false
    // 
    private boolean percent;
    
    // 
    // Bottom.
    // 
    // 
    // Defaults to false
    // 
    private boolean bottom;
    
    // 
    // Condition Operator
    // 
    private int operator;
    
    // 
    // Text Value
    // 
    private String text;
    
    // 
    // Time Period.
    // 
    private int timePeriod;
    
    // 
    // Rank.
    // 
    // 
    // Defaults to 4294967295
    // 
    private long rank;
    
    // 
    // Std Deviation.
    // 
    private int stdDev;
    
    // 
    // Equal Average.
    // 
    // 
    // Defaults to false
    // 
    private boolean equalAverage;
    
    // 
    // Formulas of the rule.
    // 
    private List<String> formulas;
    
    // 
    // Conditional Formatting Color Scale.
    // 
    private ColorScaleRule colorScale;
    
    // 
    // Conditional Formatting Data Bar.
    // 
    private DataBar dataBar;
    
    // 
    // Conditional Formatting Icon Set.
    // 
    private IconSetElement2 iconSet;
    
    // 
    // Extension List with Conditional Formatting Rule Contents
    // 
    private ExtListElement extLst;
    
    public ConditionalFormattingRule()
    {
        resetDefaults();
    }
    
    private void resetDefaults()
    {
        type = 0;
        // While dxfId holds this value, writeElement skips the attribute; rank below uses the same
        // marker.
        dxfId = 4294967295L;
        stopIfTrue = false;
        // aboveAverage is the only flag that defaults to true, so writeElement writes it only when
        // it is false.
        aboveAverage = true;
        percent = false;
        bottom = false;
        operator = 0;
        timePeriod = 0;
        rank = 4294967295L;
        stdDev = 0;
        equalAverage = false;
        // A fresh list is made for each instance, and no other code shown here assigns formulas,
        // so it is never null when read or written.
        formulas = new List<String>();
    }
    
    // 
    // Writes a complete element. no validation performed.
    // 
    // <param name="prefix">element namespace prefix.
    // <param name="writer">the writer to use.
    // <param name="localName">element name.
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        
        // type.
        if (type != 0)
        {
            // Type code 0 is the default and is omitted; any other code is turned back into its
            // name by formatType.
            writer.writeMappedAttribute("type", ConditionalFormatTypes.formatType(type));
        }
        
        // dxfId.
        if ((dxfId & 0xFFFFFFFFL) != 4294967295L)
        {
            // The mask limits the comparison to the low 32 bits; for dxfId 5, 5 & 0xFFFFFFFF is 5,
            // which differs from 4294967295, so dxfId="5" is written.
            writer.writeMappedAttribute("dxfId", XmlConvert.toString(dxfId));
        }
        
        // priority.
        writer.writeMappedAttribute("priority", XmlConvert.toString(priority));
        
        // stopIfTrue.
        if (stopIfTrue)
        {
            // Written only when true, so the value emitted is "1"; percent, bottom and
            // equalAverage below follow the same rule.
            writer.writeMappedAttribute("stopIfTrue", stopIfTrue ? "1" : "0");
        }
        
        // aboveAverage.
        if (!aboveAverage)
        {
            // Written only when false, the reverse of the other flags, so the value emitted is
            // "0".
            writer.writeMappedAttribute("aboveAverage", aboveAverage ? "1" : "0");
        }
        
        // percent.
        if (percent)
        {
            writer.writeMappedAttribute("percent", percent ? "1" : "0");
        }
        
        // bottom.
        if (bottom)
        {
            writer.writeMappedAttribute("bottom", bottom ? "1" : "0");
        }
        
        // operator.
        if (operator != 0)
        {
            // Operator code 0 is the default and is skipped; any other code is written as the name
            // from formatOperator.
            writer.writeMappedAttribute("operator", ConditionOperators.formatOperator(operator));
        }
        
        // text.
        if (text != null)
        {
            // Written only when set; null means the attribute was never read or assigned.
            writer.writeMappedAttribute("text", text);
        }
        
        // timePeriod.
        if (timePeriod != 0)
        {
            // timePeriod 0 is the default and is skipped; other codes are written as their name
            // from dateFilterName.
            writer.writeMappedAttribute("timePeriod", DateFilter.dateFilterName(timePeriod));
        }
        
        // rank.
        if ((rank & 0xFFFFFFFFL) != 4294967295L)
        {
            // Uses the same low-32-bit check as dxfId, so a rank of 10 is written while 4294967295
            // is left out.
            writer.writeMappedAttribute("rank", XmlConvert.toString(rank));
        }
        
        // stdDev.
        if (stdDev != 0)
        {
            // stdDev 0 is treated as absent and is not written.
            writer.writeMappedAttribute("stdDev", XmlConvert.toString(stdDev));
        }
        
        // equalAverage.
        if (equalAverage)
        {
            writer.writeMappedAttribute("equalAverage", equalAverage ? "1" : "0");
        }
        
        // <formula>.
        // Many <formula> elements can exist.
        Iterator iterator = formulas.iterator();
        // The finally block disposes the iterator even if a write throws, but only when the
        // iterator also implements IDisposable; an empty list writes no formula children.
        try
        {
            while (iterator.hasNext())
            {
                // Each formula becomes its own formula child with the "ssml" prefix, in list
                // order.
                writeTextValue("ssml", writer, "formula", (String) iterator.next(), true);
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
        
        // <colorScale>.
        if (colorScale != null)
        {
            // The optional children follow the formulas in a fixed order (colorScale, dataBar,
            // iconSet, extLst), and each is skipped when null.
            colorScale.writeElement("ssml", writer, "colorScale");
        }
        
        // <dataBar>.
        if (dataBar != null)
        {
            dataBar.writeElement("ssml", writer, "dataBar");
        }
        
        // <iconSet>.
        if (iconSet != null)
        {
            iconSet.writeElement("ssml", writer, "iconSet");
        }
        
        // <extLst>.
        if (extLst != null)
        {
            extLst.writeElement("ssml", writer, "extLst");
        }
        
        // Closes the rule element after every attribute and child has been written.
        writer.writeEndElement();
    }
}
