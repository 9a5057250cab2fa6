/*
 * Holds a single integer parsed from the m:val attribute through OmmlValueFormat and written back
 * through OmmlValueFormat.format. 0 is the default: it is what an absent attribute leaves, and it
 * is left out when writing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class OmmlValue extends ElementBase
{
  private int value;
  private static final NameTable ATTRIBUTE_NAMES = new NameTable("m:val");

  public OmmlValue(final XmlReader2 reader)
  {
    this.resetDefaults();
    readAttributes(reader, new ElementBase.AttributeHandler()
    {
      @Override
      public boolean handle(String name, String value)
      {
        switch (ATTRIBUTE_NAMES.indexOf(name))
        {
          case 0:
            // Qualified with OmmlValue.this because the handler's value parameter shadows the
            // field.
            OmmlValue.this.value = OmmlValueFormat.parse(value);
            return true;
        }
        return false;
      }
    });
    skipElement(reader);
  }

  public OmmlValue()
  {
    this.resetDefaults();
  }

  private void resetDefaults()
  {
    this.value = 0;
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name)
  {
    writer.writeStartElement(prefix, name, (String) null);
    // A value of 0 writes an empty element, so a parsed 0 and a missing attribute write out the
    // same way.
    if (this.value != 0)
      writer.writeMappedAttribute("m:val", OmmlValueFormat.format(this.value));
    writer.writeEndElement();
  }

  public final int getValue()
  {
    return this.value;
  }

  public final void setValue(int value)
  {
    this.value = value;
  }
}
