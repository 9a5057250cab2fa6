/*
 * Holds histogram bin settings: how intervals close, underflow and overflow text, and a single
 * binning choice that is either a bin size or a bin count. The reader constructor scans the
 * attributes first, then returns to the element with moveToContent and reads a binSize or binCount
 * child into one NamedObject. writeTo emits only the attributes that are set, then the binning
 * child under the "cx" prefix, choosing the element by the name stored in the NamedObject.
 * parseLong lets code start an empty binning choice, but only once.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public final class HistogramBinOptions extends ElementBase {
   private int intervalClosed = 0;
   private String underflow;
   private String overflow;
   private NamedObject binning;
   /**
    * Indices 0 to 2 are attribute names and 3 to 4 are child element names; writeTo and parseLong
    * reuse indices 3 and 4 on the stored binning name, so this order must stay in step with those
    * switches.
    */
   private static final NameTable NAMES = new NameTable(new String[]{"intervalClosed", "underflow", "overflow", "binSize", "binCount"});

   public HistogramBinOptions(final XmlReader2 reader) {
      // Runs the no-argument constructor first so intervalClosed starts at 0 before any attribute
      // is read.
      this();

      while(reader.moveToNextAttribute()) {
         String attributeName = reader.getAttributeName();
         // Namespace declarations named xmlns are skipped; other attributes are matched by their
         // resolved qualified name, and names outside indices 0 to 2 fall through without effect.
         if (!"xmlns".equals(attributeName)) {
            String qualifiedName = this.resolveQualifiedName(reader);
            switch(NAMES.indexOf(qualifiedName)) {
            case 0:
               this.intervalClosed = IntervalClosed.parse(reader.getAttributeValue());
               break;
            case 1:
               this.underflow = reader.getAttributeValue();
               break;
            case 2:
               this.overflow = reader.getAttributeValue();
            }
         }
      }

      // Moves the reader from the last attribute back to the element so its children can be read.
      reader.moveToContent();
      this.readChildren(reader, new ElementBase.ElementHandler() {
         @Override
         public boolean handle(XmlReader2 child) {
            switch(HistogramBinOptions.NAMES.indexOf(reader.getLocalName())) {
            case 3:
               String sizeText = reader.getAttribute("val");
               // binSize and binCount both assign the same field, so if both children appear the
               // later one wins.
               HistogramBinOptions.this.binning = new NamedObject("binSize", Double.valueOf(parseDouble(sizeText)));
               break;
            case 4:
               String countText = reader.getAttribute("val");
               // The mask keeps only the low 32 bits as a non-negative long, so a 32-bit result
               // with every bit set reads as 4294967295 rather than -1.
               HistogramBinOptions.this.binning = new NamedObject("binCount", Long.valueOf(XmlConvert.parseUInt32(countText) & 4294967295L));
               break;
            default:
               return false;
            }

            return true;
         }
      });
   }

   public HistogramBinOptions() {
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.writeStartElement(prefix, localName, (String)null);
      // 0 is the starting value and is left out of the output.
      if (this.intervalClosed != 0) {
         writer.writeMappedAttribute("intervalClosed", IntervalClosed.format(this.intervalClosed));
      }

      if (this.underflow != null) {
         writer.writeMappedAttribute("underflow", this.underflow);
      }

      if (this.overflow != null) {
         writer.writeMappedAttribute("overflow", this.overflow);
      }

      if (this.binning != null) {
         switch(NAMES.indexOf(this.binning.getName())) {
         case 3:
            writer.writeStartElement("cx", "binSize", (String)null);
            // The stored value is read back as the box type each name was created with: Double for
            // binSize, Long for binCount.
            writer.writeMappedAttribute("val", XmlConvert.toString(ObjectCasts.requireNonNull(this.binning.getValue(), double.class).doubleValue()));
            writer.writeEndElement();
            break;
         case 4:
            writer.writeStartElement("cx", "binCount", (String)null);
            writer.writeMappedAttribute("val", XmlConvert.toString(ObjectCasts.requireNonNull(this.binning.getValue(), long.class).longValue()));
            writer.writeEndElement();
         }
      }

      writer.writeEndElement();
   }

   /**
    * Starts a new binning choice named by elementName, with its value taken from
    * createInstanceOrNull, and returns it so the caller can fill it; it throws if a choice already
    * exists or if the name is neither binSize nor binCount.
    */
   public final NamedObject parseLong(String elementName) {
      if (this.binning != null) {
         throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Value already is initialized.");
      } else {
         switch(NAMES.indexOf(elementName)) {
         case 3:
            this.binning = new NamedObject("binSize", (Double)ObjectCasts.createInstanceOrNull(double.class));
            break;
         case 4:
            this.binning = new NamedObject("binCount", (Long)ObjectCasts.createInstanceOrNull(long.class));
            break;
         default:
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
         }

         return this.binning;
      }
   }

   public final void setIntervalClosed(int value) {
      this.intervalClosed = value;
   }

   public final String getUnderflow() {
      return this.underflow;
   }

   public final void setUnderflow(String value) {
      this.underflow = value;
   }

   public final String getOverflow() {
      return this.overflow;
   }

   public final void setOverflow(String value) {
      this.overflow = value;
   }

   public final NamedObject getBinning() {
      return this.binning;
   }
}
