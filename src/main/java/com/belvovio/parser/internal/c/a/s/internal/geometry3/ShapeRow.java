/*
 * Lays text runs out left to right in one row, with an optional leading content item such as a
 * numbering label. A cursor tracks the next x position, starting at spacing plus leftMargin. After
 * each run is added, top becomes the tallest run frame height, and every child and the content are
 * moved to that y. setContent re-lays existing runs and places the new content before them.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class ShapeRow extends ShapeContainer {
   private ShapeContent content;
   private final double leftMargin;
   private final double spacing;
   private final double width;
   private double maxHeight;
   /**
    * The x position where the next run is placed; it already includes spacing and leftMargin.
    */
   private double cursor;
   private double top;

   public ShapeRow(double leftMargin, double spacing, double width) {
      this.leftMargin = leftMargin;
      this.spacing = spacing;
      this.width = width;
      this.top = 0.0D;
      this.maxHeight = 0.0D;
      this.cursor = this.spacing + this.leftMargin;
   }

   public final ShapeContent getContent() {
      return this.content;
   }

   public final void setContent(ShapeContent content) {
      this.layoutRow();
      this.placeContent(content);
   }

   @Override
   public PointD3 getFrame() {
      // With spacing 2, leftMargin 10, width 5 and one run 30 wide, cursor is 42 and the frame
      // width is 2 + 10 + 42 + 5 = 59; the height is top.
      return new PointD3(this.spacing + this.leftMargin + this.cursor + this.width, this.top);
   }

   public final void addItem(TextRunLayout run) {
      // The run aligns its own glyphs before its width is read to advance the cursor.
      run.alignItems();
      this.addChild(run);
      run.setOrigin(new Point2D2(this.cursor, run.getOrigin().getY()));
      this.cursor += run.getFrame().getX();
      this.updateBounds();
      this.alignItems();
   }

   private void alignItems() {
      double scaledHeight = this.maxHeight * this.getDefaultValue();

      for(ShapeBase2 child : this.getChildren()) {
         child.setOrigin(new Point2D2(child.getOrigin().getX(), this.top));
      }

      if (null != this.content) {
         this.content.setOrigin(new Point2D2(this.content.getOrigin().getX(), this.top));
      }

   }

   private void updateBounds() {
      // Both values restart at zero, so an empty row has a top of 0 and later runs cannot leave
      // stale maxima.
      this.top = 0.0D;
      this.maxHeight = 0.0D;
      ShapeBase2[] children = this.getChildren();
      int childCount = children.length;

      for(int index = 0; index < childCount; ++index) {
         TextRunLayout run = (TextRunLayout)children[index];
         if (run.getFrame().getY() > this.top) {
            this.top = run.getFrame().getY();
         }

         if (run.getOwner().getHeight() > this.maxHeight) {
            this.maxHeight = run.getOwner().getHeight();
         }
      }

   }

   private void layoutRow() {
      ShapeBase2[] children = this.getChildren();
      // Runs are re-laid from the margin only when content was already set, removing the old
      // content's width from their positions.
      if (null != this.content) {
         this.cursor = this.spacing + this.leftMargin;

         for(ShapeBase2 child : children) {
            child.setOrigin(new Point2D2(this.cursor, child.getOrigin().getY()));
            PointD3 frame = child.getFrame();
            this.cursor += frame.getX();
         }
      }

   }

   private void placeContent(ShapeContent content) {
      ShapeBase2[] children = this.getChildren();
      this.content = content;
      if (null != this.content) {
         this.cursor = this.spacing + this.leftMargin;
         this.content.setOrigin(new Point2D2(this.cursor, this.content.getOrigin().getY()));
         // After a numbering label the cursor drops back to spacing, so runs start there instead
         // of after the label's width.
         if (ObjectCasts.isInstanceOf(this.content, NumberingLabel.class)) {
            this.cursor = this.spacing;
         } else {
            this.cursor += this.content.getFrame().getX();
         }

         for(ShapeBase2 child : children) {
            child.setOrigin(new Point2D2(this.cursor, child.getOrigin().getY()));
            this.cursor += child.getFrame().getX();
         }

         this.alignItems();
      }
   }
}
