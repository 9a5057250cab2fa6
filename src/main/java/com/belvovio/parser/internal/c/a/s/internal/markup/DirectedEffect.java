/*
 * Models an empty element that carries a thruBlk flag and an integer dir code. It is read from
 * XmlReader2 attributes or created with defaults, and written back so that only non-default values
 * appear as attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DirectedEffect extends ElementBase {
  private boolean thruBlk;
  
  private int dir;
  
  /**
   * The default direction code is computed once from "l"; writeTo compares dir against it to
   * decide whether to emit the attribute.
   */
  public static final int DEFAULT_DIR = DirectionHelper.parseDirection("l");
  
  private static final NameTable attributeNames = new NameTable("thruBlk", "dir");
  
  public DirectedEffect(XmlReader2 reader) {
    resetDefaults();
    readAttributes(reader, new ElementBase.AttributeHandler() {
          @Override
          public boolean handle(String name, String value) {
            switch (attributeNames.indexOf(name)) {
              case 0:
                DirectedEffect.this.thruBlk = XmlConvert.toBoolean(value);
                return true;
              case 1:
                DirectedEffect.this.dir = DirectionHelper.parseDirection(value);
                return true;
            } 
            return false;
          }
        });
    // Only attributes are read; any child content is skipped.
    skipElement(reader);
  }
  
  public DirectedEffect() {
    resetDefaults();
  }
  
  private void resetDefaults() {
    this.thruBlk = false;
    this.dir = DEFAULT_DIR;
  }
  
  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
    writer.writeStartElement(prefix, localName, null);
    // thruBlk defaults to false, so it is written only when true, as "1".
    if (this.thruBlk)
      writer.writeMappedAttribute("thruBlk", this.thruBlk ? "1" : "0"); 
    // For example, a dir parsed from "l" equals DEFAULT_DIR and is omitted, while any other code
    // is formatted back to text.
    if (this.dir != DEFAULT_DIR)
      writer.writeMappedAttribute("dir", DirectionHelper.formatDirection(this.dir)); 
    writer.writeEndElement();
  }
  
  public final boolean isThruBlk() {
    return this.thruBlk;
  }
  
  public final void setThruBlk(boolean value) {
    this.thruBlk = value;
  }
  
  public final int getDir() {
    return this.dir;
  }
  
  public final void setDir(int value) {
    this.dir = value;
  }
}
