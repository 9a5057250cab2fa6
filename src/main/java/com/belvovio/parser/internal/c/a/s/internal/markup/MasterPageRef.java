/*
 * Reads the master page name attribute from an element, skipping its content, and writes it back
 * as the element's only attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class MasterPageRef extends ElementBase
{
  /**
   * Stays null when the no-argument constructor is used or when the attribute is absent; writeTo
   * passes it to the writer regardless.
   */
  private String masterPageName;
  private static final NameTable ATTRIBUTE_NAMES = new NameTable("text:master-page-name");

  public MasterPageRef(XmlReader2 reader)
  {
    readAttributes(reader, new ElementBase.AttributeHandler()
    {
      @Override
      public boolean handle(String name, String value)
      {
        switch (ATTRIBUTE_NAMES.indexOf(name))
        {
          case 0:
            masterPageName = value;
            return true;
        }
        return false;
      }
    });
    skipElement(reader);
  }

  public MasterPageRef()
  {
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name)
  {
    writer.writeStartElement(prefix, name, (String) null);
    writer.writeMappedAttribute("text:master-page-name", this.masterPageName);
    writer.writeEndElement();
  }
}
