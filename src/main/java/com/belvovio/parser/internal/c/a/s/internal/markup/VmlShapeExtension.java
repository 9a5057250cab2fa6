/*
 * Reads the v:ext and type attributes of a shape element into int codes, skips its children, and
 * writes back only the attributes whose code is not 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.compat.shared.runtime.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class VmlShapeExtension
  extends ElementBase
{
  /**
   * Code from ByteCodec.parse; 0 means unset.
   */
  private int extension;
  /**
   * Fill-type code from FillTypes2; 0 again means unset.
   */
  private int type;
  
  public VmlShapeExtension(XmlReader2 XmlReader2)
  {
    initDefaults();
    readAttributes(XmlReader2, new ElementBase.AttributeHandler()
    {
      @Override
      public boolean handle(String name, String value)
      {
        switch (VmlShapeExtension.attributeNames.indexOf(name))
        {
        case 0: 
          VmlShapeExtension.this.extension = ByteCodec.parse(value);
          return true;
        case 1: 
          VmlShapeExtension.this.type = FillTypes2.parseFillType(value);
          return true;
        }
        return false;
      }
    });
    skipChildren(XmlReader2);
  }
  
  public VmlShapeExtension()
  {
    initDefaults();
  }
  
  /**
   * Both constructors start from 0, so an absent attribute stays out of the output; a value that
   * parses to 0 is left out the same way.
   */
  private void initDefaults()
  {
    this.extension = 0;
    this.type = 0;
  }
  
  @Override
  public void writeXml(String prefix, TransitionalUriWriter TransitionalUriWriter, String localName)
  {
    TransitionalUriWriter.writeStartElement(prefix, localName, null);
    if (this.extension != 0) {
      TransitionalUriWriter.writeMappedAttribute("v:ext", ByteCodec.format(this.extension));
    }
    if (this.type != 0) {
      // The unprefixed type attribute is matched and written without a namespace, unlike v:ext.
      TransitionalUriWriter.writeMappedAttribute("type", FillTypes2.fillTypeName(this.type));
    }
    TransitionalUriWriter.writeEndElement();
  }
  
  private static final NameTable attributeNames = new NameTable(new String[] { "v:ext", "type" });
}
