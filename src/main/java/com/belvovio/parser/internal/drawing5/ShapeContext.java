/*
 * Bundles a chart style source with formatting objects created once for it: a Format, a ShapeStyle
 * and a ChartTextFormat, each built against the source's parent, and four empty StyleEntryLists.
 * Fields are final and the getters return the same instances, so callers fill and change these
 * shared objects rather than replacing them.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;

class ShapeContext {
   private final ChartStyleSource source;
   private final ChartTextFormat textFormat;
   private final ShapeStyle shapeStyle;
   private final StyleEntryList firstEntryList;
   private final StyleEntryList secondEntryList;
   private final StyleEntryList thirdEntryList;
   private final StyleEntryList fourthEntryList;
   private final Format format;

   public ShapeContext(ChartStyleSource source) {
      // The source must not be null, since every formatting object below is built from
      // source.getParent().
      Debug.assertTrue(source != null);
      this.source = source;
      this.format = new Format(source.getParent());
      this.shapeStyle = new ShapeStyle(source.getParent());
      this.firstEntryList = new StyleEntryList();
      this.secondEntryList = new StyleEntryList();
      this.thirdEntryList = new StyleEntryList();
      this.fourthEntryList = new StyleEntryList();
      this.textFormat = new ChartTextFormat(source.getParent());
   }

   public final ShapeStyle getShapeStyle() {
      return this.shapeStyle;
   }

   public final Format getFormat() {
      return this.format;
   }

   public final ChartTextFormat getChartTextFormat() {
      return this.textFormat;
   }

   public final StyleEntryList getFirstEntryList() {
      return this.firstEntryList;
   }

   public final StyleEntryList getSecondEntryList() {
      return this.secondEntryList;
   }

   public final StyleEntryList getThirdEntryList() {
      return this.thirdEntryList;
   }

   public final StyleEntryList getFourthEntryList() {
      return this.fourthEntryList;
   }

   public final ChartStyleSource getSource() {
      return this.source;
   }
}
