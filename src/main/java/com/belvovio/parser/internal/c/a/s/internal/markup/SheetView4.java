/*
 * Models one sheet view: display flags, the view type, the top-left cell, a color index, zoom
 * scales, the workbook view id, an optional pane, lists of selection and pivot selection children,
 * and an extension list. Both constructors start from setDefaults, and the reader constructor then
 * reads attributes and child elements, each matched by its index in NAMES. Numeric attributes are
 * unsigned 32-bit values kept in longs. writeTo writes attributes in a fixed order, skipping those
 * equal to their defaults except workbookViewId, then the pane, every selection, every pivot
 * selection and the extension list.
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

public class SheetView4 extends ElementBase {
   private boolean windowProtection;
   private boolean showFormulas;
   private boolean showGridLines;
   private boolean showRowColHeaders;
   private boolean showZeros;
   private boolean rightToLeft;
   private boolean tabSelected;
   private boolean showRuler;
   private boolean showOutlineSymbols;
   private boolean defaultGridColor;
   private boolean showWhiteSpace;
   /**
    * Holds a ViewType code that writeTo compares against defaultView.
    */
   private int view;
   private String topLeftCell;
   /**
    * colorId, the zoom scales and workbookViewId are filled by parseUnsignedInt and compared by
    * their low 32 bits when written.
    */
   private long colorId;
   private long zoomScale;
   private long zoomScaleNormal;
   private long zoomScaleSheetLayoutView;
   private long zoomScalePageLayoutView;
   private long workbookViewId;
   private Pane pane;
   private List<SheetView2> selections;
   private List<PivotViewSelection> pivotSelections;
   private ExtListElement extensionList;
   /**
    * Computed once when the class loads; setDefaults and writeTo both use it, so a view equal to
    * the "normal" code is never written out.
    */
   public static final int defaultView = ViewType.parse("normal");
   /**
    * Indices 0 to 18 are attribute names and 19 to 22 are child element names; the two handlers
    * depend on this order.
    */
   private static final NameTable NAMES = new NameTable(new String[]{"windowProtection", "showFormulas", "showGridLines", "showRowColHeaders", "showZeros", "rightToLeft", "tabSelected", "showRuler", "showOutlineSymbols", "defaultGridColor", "showWhiteSpace", "view", "topLeftCell", "colorId", "zoomScale", "zoomScaleNormal", "zoomScaleSheetLayoutView", "zoomScalePageLayoutView", "workbookViewId", "pane", "selection", "pivotSelection", "extLst"});

   public SheetView4(final XmlReader2 reader) {
      // setDefaults must run before readChildren because the selection handlers append to the
      // lists it creates; without it addItem would be called on a null list.
      this.setDefaults();
      this.readAttributes(reader, new ElementBase.AttributeHandler() {
         @Override
         public boolean handle(String name, String value) {
            // Any name outside 0 to 18 returns false, including the child element names.
            switch(SheetView4.NAMES.indexOf(name)) {
            case 0:
               SheetView4.this.windowProtection = XmlConvert.toBoolean(value);
               return true;
            case 1:
               SheetView4.this.showFormulas = XmlConvert.toBoolean(value);
               return true;
            case 2:
               SheetView4.this.showGridLines = XmlConvert.toBoolean(value);
               return true;
            case 3:
               SheetView4.this.showRowColHeaders = XmlConvert.toBoolean(value);
               return true;
            case 4:
               SheetView4.this.showZeros = XmlConvert.toBoolean(value);
               return true;
            case 5:
               SheetView4.this.rightToLeft = XmlConvert.toBoolean(value);
               return true;
            case 6:
               SheetView4.this.tabSelected = XmlConvert.toBoolean(value);
               return true;
            case 7:
               SheetView4.this.showRuler = XmlConvert.toBoolean(value);
               return true;
            case 8:
               SheetView4.this.showOutlineSymbols = XmlConvert.toBoolean(value);
               return true;
            case 9:
               SheetView4.this.defaultGridColor = XmlConvert.toBoolean(value);
               return true;
            case 10:
               SheetView4.this.showWhiteSpace = XmlConvert.toBoolean(value);
               return true;
            case 11:
               SheetView4.this.view = ViewType.parse(value);
               return true;
            case 12:
               SheetView4.this.topLeftCell = value;
               return true;
            case 13:
               // The parsed number is stored as is; the 32-bit mask is applied only at write time.
               SheetView4.this.colorId = parseUnsignedInt(value);
               return true;
            case 14:
               SheetView4.this.zoomScale = parseUnsignedInt(value);
               return true;
            case 15:
               SheetView4.this.zoomScaleNormal = parseUnsignedInt(value);
               return true;
            case 16:
               SheetView4.this.zoomScaleSheetLayoutView = parseUnsignedInt(value);
               return true;
            case 17:
               SheetView4.this.zoomScalePageLayoutView = parseUnsignedInt(value);
               return true;
            case 18:
               SheetView4.this.workbookViewId = parseUnsignedInt(value);
               return true;
            default:
               return false;
            }
         }
      });
      this.readChildren(reader, new ElementBase.ElementHandler() {
         @Override
         public boolean handle(XmlReader2 child) {
            switch(SheetView4.NAMES.indexOf(reader.getLocalName())) {
            case 19:
               // pane and extLst replace any earlier element of the same name, while every
               // selection and pivotSelection is appended, keeping document order.
               SheetView4.this.pane = new Pane(reader);
               break;
            case 20:
               SheetView2 selection = new SheetView2(reader);
               SheetView4.this.selections.addItem(selection);
               break;
            case 21:
               PivotViewSelection pivotSelection = new PivotViewSelection(reader);
               SheetView4.this.pivotSelections.addItem(pivotSelection);
               break;
            case 22:
               SheetView4.this.extensionList = new ExtListElement(reader);
               break;
            default:
               return false;
            }

            return true;
         }
      });
   }

   public SheetView4() {
      this.setDefaults();
   }

   /**
    * workbookViewId, topLeftCell, pane and the extension list are not set here, so an element read
    * without a workbookViewId attribute, or built with the no-argument constructor, writes
    * workbookViewId="0".
    */
   private void setDefaults() {
      this.windowProtection = false;
      this.showFormulas = false;
      this.showGridLines = true;
      this.showRowColHeaders = true;
      this.showZeros = true;
      this.rightToLeft = false;
      this.tabSelected = false;
      this.showRuler = true;
      this.showOutlineSymbols = true;
      this.defaultGridColor = true;
      this.showWhiteSpace = true;
      this.view = defaultView;
      this.colorId = 64L;
      this.zoomScale = 100L;
      this.zoomScaleNormal = 0L;
      this.zoomScaleSheetLayoutView = 0L;
      this.zoomScalePageLayoutView = 0L;
      this.selections = new List();
      this.pivotSelections = new List();
   }

   // attributes other than workbookViewId are written only when they differ from their defaults
   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.writeStartElement(prefix, localName, (String)null);
      if (this.windowProtection) {
         // Flags that default to false are tested directly and so always write "1"; flags that
         // default to true are tested negated and always write "0", as when showGridLines turned
         // off gives showGridLines="0".
         writer.writeMappedAttribute("windowProtection", this.windowProtection ? "1" : "0");
      }

      if (this.showFormulas) {
         writer.writeMappedAttribute("showFormulas", this.showFormulas ? "1" : "0");
      }

      if (!this.showGridLines) {
         writer.writeMappedAttribute("showGridLines", this.showGridLines ? "1" : "0");
      }

      if (!this.showRowColHeaders) {
         writer.writeMappedAttribute("showRowColHeaders", this.showRowColHeaders ? "1" : "0");
      }

      if (!this.showZeros) {
         writer.writeMappedAttribute("showZeros", this.showZeros ? "1" : "0");
      }

      if (this.rightToLeft) {
         writer.writeMappedAttribute("rightToLeft", this.rightToLeft ? "1" : "0");
      }

      if (this.tabSelected) {
         writer.writeMappedAttribute("tabSelected", this.tabSelected ? "1" : "0");
      }

      if (!this.showRuler) {
         writer.writeMappedAttribute("showRuler", this.showRuler ? "1" : "0");
      }

      if (!this.showOutlineSymbols) {
         writer.writeMappedAttribute("showOutlineSymbols", this.showOutlineSymbols ? "1" : "0");
      }

      if (!this.defaultGridColor) {
         writer.writeMappedAttribute("defaultGridColor", this.defaultGridColor ? "1" : "0");
      }

      if (!this.showWhiteSpace) {
         writer.writeMappedAttribute("showWhiteSpace", this.showWhiteSpace ? "1" : "0");
      }

      if (this.view != defaultView) {
         writer.writeMappedAttribute("view", ViewType.format(this.view));
      }

      if (this.topLeftCell != null) {
         writer.writeMappedAttribute("topLeftCell", this.topLeftCell);
      }

      // Only the low 32 bits are compared with the default: colorId 64 is skipped, while a read
      // value of 10 is written as colorId="10".
      if ((this.colorId & 4294967295L) != 64L) {
         writer.writeMappedAttribute("colorId", XmlConvert.toString(this.colorId));
      }

      if ((this.zoomScale & 4294967295L) != 100L) {
         writer.writeMappedAttribute("zoomScale", XmlConvert.toString(this.zoomScale));
      }

      // The zoom scales other than zoomScale default to 0, so they appear only once a nonzero
      // value has been read.
      if ((this.zoomScaleNormal & 4294967295L) != 0L) {
         writer.writeMappedAttribute("zoomScaleNormal", XmlConvert.toString(this.zoomScaleNormal));
      }

      if ((this.zoomScaleSheetLayoutView & 4294967295L) != 0L) {
         writer.writeMappedAttribute("zoomScaleSheetLayoutView", XmlConvert.toString(this.zoomScaleSheetLayoutView));
      }

      if ((this.zoomScalePageLayoutView & 4294967295L) != 0L) {
         writer.writeMappedAttribute("zoomScalePageLayoutView", XmlConvert.toString(this.zoomScalePageLayoutView));
      }

      // Written unconditionally, even when the value is 0.
      writer.writeMappedAttribute("workbookViewId", XmlConvert.toString(this.workbookViewId));
      if (this.pane != null) {
         this.pane.writeTo("ssml", writer, "pane");
      }

      // Selections are written after the pane, in the order they were appended.
      Iterator iterator = this.selections.iterator();

      try {
         while(iterator.hasNext()) {
            SheetView2 selection = (SheetView2)iterator.next();
            selection.writeTo("ssml", writer, "selection");
         }
      } finally {
         // dispose runs in finally so it happens even when a child's writeTo throws; isDisposable
         // guards the cast for iterators that do not implement IDisposable.
         if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
            ((IDisposable)iterator).dispose();
         }

      }

      // The same iterator variable is reused for the pivot selections, with the same
      // dispose-in-finally pattern.
      iterator = this.pivotSelections.iterator();

      try {
         while(iterator.hasNext()) {
            PivotViewSelection pivotSelection = (PivotViewSelection)iterator.next();
            pivotSelection.writeTo("ssml", writer, "pivotSelection");
         }
      } finally {
         if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
            ((IDisposable)iterator).dispose();
         }

      }

      // The extension list goes last, after all selections.
      if (this.extensionList != null) {
         this.extensionList.writeTo("ssml", writer, "extLst");
      }

      writer.writeEndElement();
   }
}
