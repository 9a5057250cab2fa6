/*
 * Models an element with three optional single-byte attributes, a cTn child that writeTo always
 * writes, and two optional condition-list children. It reads them from XML and writes them back
 * under the "p" prefix. One name table serves both passes: attributes use indexes 0 to 2 and
 * children 3 to 5, so a name in the wrong role is not accepted. The value -1 marks an attribute as
 * unset, and writeTo emits only attributes holding another value.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TimeNodeElement extends ElementBase
{
    
    private byte concurrent;
    private byte prevAc;
    private byte nextAc;
    private TimeNode cTn;
    private ConditionList prevCondLst;
    private ConditionList nextCondLst;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable
    (
        "concurrent", 
        "prevAc", 
        "nextAc", 
        "cTn", 
        "prevCondLst", 
        "nextCondLst"
    );
    
    public TimeNodeElement(final XmlReader2 reader)
    {
        // Defaults are set before attributes are read, so attributes absent from the input remain
        // -1.
        initDefaults();
        readAttributes(reader, new AttributeHandler()
        {
            public boolean handle(String name, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0: 
                        concurrent = ElementBase.parseBoolean(value);
                        return true;
                    case 1: 
                        prevAc = PrevActionConverter.parse(value);
                        return true;
                    case 2: 
                        nextAc = NextActionConverter.parse(value);
                        return true;
                    default: 
                        break;
                }
                return false;
            }
        }
);
        // Children are read after the attributes. A repeated cTn or condition-list child replaces
        // the earlier object.
        readChildren(reader, new ElementHandler()
        {
            public boolean handle(XmlReader2 current)
            {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 3: 
                        cTn = new TimeNode(reader);
                        return true;
                    case 4: 
                        prevCondLst = new ConditionList(reader);
                        return true;
                    case 5: 
                        nextCondLst = new ConditionList(reader);
                        return true;
                    default: 
                        break;
                }
                return false;
            }
        }
);
    }
    
    public TimeNodeElement()
    {
        initDefaults();
        // Creates an empty cTn because writeTo writes it without a null check. The reading
        // constructor sets cTn only when a cTn child is present.
        cTn = new TimeNode();
    }
    
    private void initDefaults()
    {
        concurrent = -1;
        prevAc = -1;
        nextAc = -1;
    }
    
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, (String)null);
        // Example: concurrent 1 writes concurrent="1", 0 or any other value besides -1 writes "0",
        // and -1 writes no attribute.
        if (concurrent != -1)
            writer.writeMappedAttribute("concurrent", concurrent == 1 ? "1" : "0");
        
        if (prevAc != -1)
            writer.writeMappedAttribute("prevAc", PrevActionConverter.format(prevAc));
        
        if (nextAc != -1)
            writer.writeMappedAttribute("nextAc", NextActionConverter.format(nextAc));
        
        // The cTn is written before the condition lists, and the lists go in prev-then-next order,
        // independent of input order.
        cTn.writeTo("p", writer, "cTn");
        if (prevCondLst != null)
            prevCondLst.writeTo("p", writer, "prevCondLst");
        
        if (nextCondLst != null)
            nextCondLst.writeTo("p", writer, "nextCondLst");
        
        writer.writeEndElement();
    }
    
    /**
     * Allows at most one prevCondLst. A second call, or a call after one was read from input,
     * throws instead of replacing it.
     */
    public final ConditionList addPrevCondLst()
    {
        if (prevCondLst != null)
            throw new Exception("Only one <prevCondLst> element can be added.");
        
        prevCondLst = new ConditionList();
        return prevCondLst;
    }
    
    /**
     * Same one-only rule for nextCondLst.
     */
    public final ConditionList addNextCondLst()
    {
        if (nextCondLst != null)
            throw new Exception("Only one <nextCondLst> element can be added.");
        
        nextCondLst = new ConditionList();
        return nextCondLst;
    }
    
    public final byte getConcurrent()
    {
        return concurrent;
    }
    
    public final void setConcurrent(byte value)
    {
        concurrent = value;
    }
    
    public final byte getPrevAc()
    {
        return prevAc;
    }
    
    public final byte getNextAc()
    {
        return nextAc;
    }
    
    public final void setNextAc(byte value)
    {
        nextAc = value;
    }
    
    public final TimeNode getCTn()
    {
        return cTn;
    }
    
    public final ConditionList getPrevCondLst()
    {
        return prevCondLst;
    }
    
    public final ConditionList getNextCondLst()
    {
        return nextCondLst;
    }
}
