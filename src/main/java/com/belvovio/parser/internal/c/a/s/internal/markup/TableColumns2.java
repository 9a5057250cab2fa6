/*
 * Models a table's column collection: an optional count attribute and an ordered list of column
 * children. The reader constructor applies defaults, reads count, then appends each tableColumn
 * child in document order, while addColumn and setCount build the same state in code. writeTo
 * writes count only when it is set and then every column under the "ssml" prefix. count is stored
 * separately and is not derived from the size of the list.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class TableColumns2 extends ElementBase {
   private long count;
   private List<TableColumn2> columns;
   private static final NameTable NAMES = new NameTable(new String[]{"count", "tableColumn"});

   public TableColumns2(final XmlReader2 reader) {
      // Runs first so the column list exists before readChildren appends to it.
      this.setDefaults();
      this.readAttributes(reader, new ElementBase.AttributeHandler() {
         @Override
         public boolean handle(String name, String value) {
            switch(TableColumns2.NAMES.indexOf(name)) {
            case 0:
               // Any attribute other than count returns false.
               TableColumns2.this.count = parseUnsignedInt(value);
               return true;
            default:
               return false;
            }
         }
      });
      this.readChildren(reader, new ElementBase.ElementHandler() {
         @Override
         public boolean handle(XmlReader2 child) {
            switch(TableColumns2.NAMES.indexOf(reader.getLocalName())) {
            case 1:
               TableColumn2 column = new TableColumn2(reader);
               TableColumns2.this.columns.addItem(column);
               return true;
            default:
               return false;
            }
         }
      });
   }

   public TableColumns2() {
      this.setDefaults();
   }

   private void setDefaults() {
      // 4294967295 (max unsigned int) marks the count as not set
      this.count = 4294967295L;
      this.columns = new List();
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.writeStartElement(prefix, localName, (String)null);
      // Only the low 32 bits are compared with the sentinel: the default 4294967295 is omitted,
      // while setCount(3) writes count="3".
      if ((this.count & 4294967295L) != 4294967295L) {
         writer.writeMappedAttribute("count", XmlConvert.toString(this.count));
      }

      Iterator iterator = this.columns.iterator();

      try {
         while(iterator.hasNext()) {
            TableColumn2 column = (TableColumn2)iterator.next();
            // Columns are written in list order, each as a tableColumn element.
            column.writeTo("ssml", writer, "tableColumn");
         }
      } finally {
         if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
            ((IDisposable)iterator).dispose();
         }

      }

      writer.writeEndElement();
   }

   public final TableColumn2 addColumn() {
      // Returns the new, empty column after appending it so the caller fills it in place; count is
      // not updated.
      TableColumn2 column = new TableColumn2();
      this.columns.addItem(column);
      return column;
   }

   public final void setCount(long value) {
      this.count = value;
   }
}
