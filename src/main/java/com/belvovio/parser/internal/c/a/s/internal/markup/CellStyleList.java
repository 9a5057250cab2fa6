package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/** 
 Represents a list of cell formats.
*/
public class CellStyleList extends OoxmlHelper
{
    private long count;
    private List<CellFormat2> formats;
    
    /** 
     Initializes a new instance of the <see cref="CellStyleList"/> class.
     
     @param reader Source XML reader.
    */
    public CellStyleList(XmlReader2 reader)
    {
        init();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (NAMES.indexOf(name))
                {
                    case 0: //count - optional unsigned int
                        // The value is kept as a long so the full unsigned 32-bit range fits.
                        count = OoxmlHelper.parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                switch (NAMES.indexOf(reader.getLocalName()))
                {
                    case 1: //xf
                        CellFormat2 cellFormat = new CellFormat2(reader);
                        formats.addItem(cellFormat);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
    
    /** 
     Initializes a new instance of the <see cref="CellStyleList"/> class.
    */
    public CellStyleList()
    {
        init();
    }
    
    private void init()
    {
        // 0xFFFFFFFF marks count as unset; write omits the attribute while this sentinel is held.
        this.count = 0xFFFFFFFFL;
        this.formats = new List<CellFormat2>();
    }
    
    /** 
     Writes element to the OpenDocument.
     
     @param prefix Namespace prefix.
     @param writer Destination XML writer.
     @param localName Local name of element.
    */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // Masking to the low 32 bits means a value such as 0x1FFFFFFFF also counts as unset and is
        // not written.
        if ((this.count & 0xFFFFFFFFL) != 0xFFFFFFFFL)
            writer.writeAttribute("count", XmlConvert.toString(this.count));
        
        Iterator iterator = formats.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((CellFormat2) iterator.next()).write("ssml", writer, "xf");
            }
        }
        finally
        {
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
        
        writer.writeEndElement();
    }
    
    /** 
     Creates the cell style and adds it into the list.
     
     @return Created value.
    */
    public final CellFormat2 addCellStyle()
    {
        // The new format is appended in call order, and that order is the order of xf elements on
        // write; count is not updated.
        CellFormat2 cellFormat = new CellFormat2();
        this.formats.addItem(cellFormat);
        return cellFormat;
    }
    
    /** 
     Sets count of cell formats in the list.
    */
    public final void setCount(long value)
    {
        // Count is not checked against the list size; passing 0xFFFFFFFF suppresses the attribute.
        this.count = value;
    }
    
    private static final NameTable NAMES = new NameTable("count", "xf");
}
