/*
 * Models a wrap element with a wrap-text setting, left and right distances and a wrap polygon
 * child. Both constructors start from defaults; the reader constructor parses the three attributes
 * and keeps a wrapPolygon child as a GeometryPath, while the no-argument constructor creates an
 * empty GeometryPath. writeTo always writes wrapText, writes each distance only when it is not the
 * unset marker, then writes the polygon under prefix "wp".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ImageWrap extends ElementBase
{
  private int wrapText;
  /**
   * Distances are held in a long so the full unsigned 32-bit range fits; 4294967295 marks a
   * distance as unset.
   */
  private long distL;
  private long distR;
  private GeometryPath wrapPolygon;
  private static final NameTable ATTRIBUTE_NAMES = new NameTable("wrapText", "distL", "distR", "wrapPolygon");

  public ImageWrap(final XmlReader2 reader)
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
            wrapText = BooleanText.parse(value);
            return true;
          case 1:
            distL = ElementBase.parseUnsignedInt(value);
            return true;
          case 2:
            distR = ElementBase.parseUnsignedInt(value);
            return true;
        }
        return false;
      }
    });
    readChildren(reader, new ElementBase.ElementHandler()
    {
      @Override
      public boolean handle(XmlReader2 child)
      {
        switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
        {
          case 3:
            wrapPolygon = new GeometryPath(reader);
            return true;
        }
        return false;
      }
    });
  }

  public ImageWrap()
  {
    this.resetDefaults();
    wrapPolygon = new GeometryPath();
  }

  private void resetDefaults()
  {
    this.wrapText = 0;
    this.distL = 4294967295L;
    this.distR = 4294967295L;
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String name)
  {
    writer.writeStartElement(prefix, name, (String) null);
    writer.writeMappedAttribute("wrapText", BooleanText.format(this.wrapText));
    // Only the low 32 bits are compared with the marker: a distL of 114300 differs from it and is
    // written, while the default is skipped.
    if ((this.distL & 4294967295L) != 4294967295L)
      writer.writeMappedAttribute("distL", XmlConvert.toString(this.distL));
    if ((this.distR & 4294967295L) != 4294967295L)
      writer.writeMappedAttribute("distR", XmlConvert.toString(this.distR));
    this.wrapPolygon.writeTo("wp", writer, "wrapPolygon");
    writer.writeEndElement();
  }
}
