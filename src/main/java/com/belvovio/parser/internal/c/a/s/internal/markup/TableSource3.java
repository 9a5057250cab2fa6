/*
 * Reads the table:name attribute of an element into tableName, skips its children, and writes the
 * element back with that one attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.compat.shared.runtime.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableSource3
  extends ElementBase
{
  private String tableName;
  
  public TableSource3(XmlReader2 XmlReader2)
  {
    readAttributes(XmlReader2, new ElementBase.AttributeHandler()
    {
      @Override
      public boolean handle(String name, String value)
      {
        switch (TableSource3.attributeNames.indexOf(name))
        {
        case 0: 
          // The name is stored as given, with no check made on it.
          TableSource3.this.tableName = value;
          return true;
        }
        return false;
      }
    });
    skipChildren(XmlReader2);
  }
  
  public TableSource3() {}
  
  @Override
  public void writeXml(String prefix, TransitionalUriWriter TransitionalUriWriter, String localName)
  {
    TransitionalUriWriter.writeStartElement(prefix, localName, null);
    // Written with no null check, so an instance from the no-argument constructor, or a read
    // element lacking table:name, passes null here.
    TransitionalUriWriter.writeMappedAttribute("table:name", this.tableName);
    TransitionalUriWriter.writeEndElement();
  }
  
  private static final NameTable attributeNames = new NameTable(new String[] { "table:name" });
}
