/*
 * Holds an optional unsigned count attribute and a list of ImageData2 entries, one per mergeCell
 * child, either read from XmlReader2 or built empty. writeTo emits count only when it differs from
 * the unset marker, then writes each entry in list order as an ssml:mergeCell child.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class MergeCells extends ElementBase {
  /**
   * Stored in a long so the full unsigned 32-bit range fits.
   */
  private long count;
  
  private List<ImageData2> mergeCells;
  
  /**
   * Index 0 is looked up for attributes and index 1 for child local names; other matches are
   * ignored.
   */
  private static final NameTable attributeNames = new NameTable("count", "mergeCell");
  
  public MergeCells(XmlReader2 reader) {
    // Initialisation must come before reading, because the child handler appends to the list it
    // creates.
    initCounts();
    readAttributes(reader, new ElementBase.AttributeHandler() {
          @Override
          public boolean handle(String name, String value) {
            switch (attributeNames.indexOf(name)) {
              case 0:
                MergeCells.this.count = ElementBase.parseUnsignedInt(value);
                return true;
            } 
            return false;
          }
        });
    readChildren(reader, new ElementBase.ElementHandler() {
          @Override
          public boolean handle(XmlReader2 current) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
              case 1:
                ImageData2 mergeCell = new ImageData2(reader);
                MergeCells.this.mergeCells.addItem(mergeCell);
                return true;
            } 
            return false;
          }
        });
  }
  
  public MergeCells() {
    initCounts();
  }
  
  private void initCounts() {
    // 0xFFFFFFFF marks the count as unset
    this.count = 4294967295L;
    this.mergeCells = new List<ImageData2>();
  }
  
  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
    writer.writeStartElement(prefix, localName, null);
    // Only the low 32 bits are compared, so a parsed count of 5 is written as "5" while the marker
    // value is omitted.
    if ((this.count & 0xFFFFFFFFL) != 4294967295L)
      writer.writeMappedAttribute("count", XmlConvert.toString(this.count)); 
    Iterator<ImageData2> iterator = this.mergeCells.iterator();
    try {
      while (iterator.hasNext()) {
        ImageData2 mergeCell = iterator.next();
        mergeCell.writeTo("ssml", writer, "mergeCell");
      } 
    } finally {
      // The iterator is disposed in finally when it implements IDisposable, even if a child write
      // throws.
      if (ObjectCasts.isDisposable(iterator, IDisposable.class))
        ((IDisposable)iterator).dispose(); 
    } 
    writer.writeEndElement();
  }
  
  /**
   * Returns the entries as an array in list order.
   */
  public final ImageData2[] getMergeCells() {
    return this.mergeCells.toArray(new ImageData2[0]);
  }
}
