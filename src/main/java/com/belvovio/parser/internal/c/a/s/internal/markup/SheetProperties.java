/*
 * Models sheet-level properties: sync and transition flags, publishing and code name, filter mode,
 * conditional format calculation, and optional tab color, outline and page setup children. The
 * reader constructor applies defaults, then reads attributes, then child elements, each matched by
 * its index in one NAMES table. writeTo reverses this, writing each attribute only when it differs
 * from the value setDefaults gives it, then the children under the "ssml" prefix. The values in
 * setDefaults and the tests in writeTo must stay in step.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SheetProperties extends ElementBase {
   private boolean syncHorizontal;
   private boolean syncVertical;
   private String syncRef;
   private boolean transitionEvaluation;
   private boolean transitionEntry;
   private boolean published;
   private String codeName;
   private boolean filterMode;
   private boolean enableFormatConditionsCalculation;
   private ColorSpec tabColor;
   private OutlineProperties outlineProperties;
   private PageSetupProperties pageSetupProperties;
   /**
    * Indices 0 to 8 are attribute names and 9 to 11 are child element names, matching the cases in
    * the two handlers.
    */
   private static final NameTable NAMES = new NameTable(new String[]{"syncHorizontal", "syncVertical", "syncRef", "transitionEvaluation", "transitionEntry", "published", "codeName", "filterMode", "enableFormatConditionsCalculation", "tabColor", "outlinePr", "pageSetUpPr"});

   public SheetProperties(final XmlReader2 reader) {
      // Defaults are applied before reading so any attribute absent from the input keeps its
      // default value.
      this.setDefaults();
      this.readAttributes(reader, new ElementBase.AttributeHandler() {
         @Override
         public boolean handle(String name, String value) {
            // Boolean attributes go through XmlConvert.toBoolean, while syncRef and codeName keep
            // the raw text; names at indices 9 to 11 and any unknown name return false.
            switch(SheetProperties.NAMES.indexOf(name)) {
            case 0:
               SheetProperties.this.syncHorizontal = XmlConvert.toBoolean(value);
               return true;
            case 1:
               SheetProperties.this.syncVertical = XmlConvert.toBoolean(value);
               return true;
            case 2:
               SheetProperties.this.syncRef = value;
               return true;
            case 3:
               SheetProperties.this.transitionEvaluation = XmlConvert.toBoolean(value);
               return true;
            case 4:
               SheetProperties.this.transitionEntry = XmlConvert.toBoolean(value);
               return true;
            case 5:
               SheetProperties.this.published = XmlConvert.toBoolean(value);
               return true;
            case 6:
               SheetProperties.this.codeName = value;
               return true;
            case 7:
               SheetProperties.this.filterMode = XmlConvert.toBoolean(value);
               return true;
            case 8:
               SheetProperties.this.enableFormatConditionsCalculation = XmlConvert.toBoolean(value);
               return true;
            default:
               return false;
            }
         }
      });
      this.readChildren(reader, new ElementBase.ElementHandler() {
         @Override
         public boolean handle(XmlReader2 child) {
            // Each child replaces any earlier one of the same name, so only the last tabColor,
            // outlinePr or pageSetUpPr is kept.
            switch(SheetProperties.NAMES.indexOf(reader.getLocalName())) {
            case 9:
               SheetProperties.this.tabColor = new ColorSpec(reader);
               break;
            case 10:
               SheetProperties.this.outlineProperties = new OutlineProperties(reader);
               break;
            case 11:
               SheetProperties.this.pageSetupProperties = new PageSetupProperties(reader);
               break;
            default:
               return false;
            }

            return true;
         }
      });
   }

   public SheetProperties() {
      this.setDefaults();
   }

   /**
    * published and enableFormatConditionsCalculation default to true and the other flags to false;
    * syncRef, codeName and the three children stay null unless read.
    */
   private void setDefaults() {
      this.syncHorizontal = false;
      this.syncVertical = false;
      this.transitionEvaluation = false;
      this.transitionEntry = false;
      this.published = true;
      this.filterMode = false;
      this.enableFormatConditionsCalculation = true;
   }

   // attributes are written only when they differ from their defaults
   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.writeStartElement(prefix, localName, (String)null);
      if (this.syncHorizontal) {
         // Inside this branch the flag is true, so the value is always "1"; published and
         // enableFormatConditionsCalculation are tested negated, so for example published set to
         // false writes published="0".
         writer.writeMappedAttribute("syncHorizontal", this.syncHorizontal ? "1" : "0");
      }

      if (this.syncVertical) {
         writer.writeMappedAttribute("syncVertical", this.syncVertical ? "1" : "0");
      }

      // String attributes are omitted when null rather than written empty.
      if (this.syncRef != null) {
         writer.writeMappedAttribute("syncRef", this.syncRef);
      }

      if (this.transitionEvaluation) {
         writer.writeMappedAttribute("transitionEvaluation", this.transitionEvaluation ? "1" : "0");
      }

      if (this.transitionEntry) {
         writer.writeMappedAttribute("transitionEntry", this.transitionEntry ? "1" : "0");
      }

      if (!this.published) {
         writer.writeMappedAttribute("published", this.published ? "1" : "0");
      }

      if (this.codeName != null) {
         writer.writeMappedAttribute("codeName", this.codeName);
      }

      if (this.filterMode) {
         writer.writeMappedAttribute("filterMode", this.filterMode ? "1" : "0");
      }

      if (!this.enableFormatConditionsCalculation) {
         writer.writeMappedAttribute("enableFormatConditionsCalculation", this.enableFormatConditionsCalculation ? "1" : "0");
      }

      // Children are written after all attributes in the order tabColor, outlinePr, pageSetUpPr,
      // whatever order they were read in.
      if (this.tabColor != null) {
         this.tabColor.writeTo("ssml", writer, "tabColor");
      }

      if (this.outlineProperties != null) {
         this.outlineProperties.writeTo("ssml", writer, "outlinePr");
      }

      if (this.pageSetupProperties != null) {
         this.pageSetupProperties.writeTo("ssml", writer, "pageSetUpPr");
      }

      writer.writeEndElement();
   }
}
