/*
 * Resolves the blend mode and fill of a fill-overlay effect by merging inherited data with the
 * values set on a FillOverlay block. applyLocal copies the incoming merge data first and then lets
 * the block override it. isEquivalent compares the results by value, and slide changes are passed
 * on to the contained fill source.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

final class FillOverlayData extends EffectCache<FillOverlay, FillOverlayData> implements IFillOverlayEffectiveData {
   /**
    * Built with a null owner, and it uses the shared ColorSource.DEFAULT instead of a fill source
    * of its own.
    */
   static final FillOverlayData DEFAULT = createDefault();
   private ColorSource fillFormat = new ColorSource(this);
   private int blend = 0;

   FillOverlayData(FillOverlay owner) {
      super(owner, FillOverlay.class, FillOverlayData.class);
   }

   @Override
   public final int getBlend() {
      return this.blend;
   }

   @Override
   public final IFillFormatEffectiveData getFillFormat() {
      return this.fillFormat;
   }

   static FillOverlayData createDefault() {
      FillOverlayData data = new FillOverlayData(null);
      data.fillFormat = ColorSource.DEFAULT;
      data.blend = 0;
      return data;
   }

   /**
    * Starts from the merge data and overrides only what the block sets. A block blend of 0 counts
    * as unset, so an inherited blend of 3 stays 3 when the block has 0 and becomes 5 when the
    * block has 5. The block's fill format is then passed to the fill source without any check.
    */
   @Override
   void applyLocal(EffectiveDataBase mergeData, FillOverlay block) {
      FillOverlayData other = (FillOverlayData) mergeData;
      this.blend = other.blend;
      this.fillFormat.copyFrom((EffectiveDataBase) other.fillFormat);
      if (block.getBlend() != 0) {
         this.blend = block.getBlend();
      }

      this.fillFormat.setFillFormat((FillFormat) block.getFillFormat());
   }

   @Override
   public void onSlideChanged(final IBaseSlide baseSlide, final SlideRenderContext context) {
      this.fillFormat.onSlideChanged(baseSlide, context);
   }

   @Override
   boolean isEquivalent(FillOverlayData that) {
      if (that == null) {
         return false;
      } else if (ObjectUtils.isSameReference(this, that)) {
         return true;
      } else {
         return this.getBlend() == that.getBlend() && this.fillFormat.equalsFormat(that.fillFormat);
      }
   }

   @Override
   public ImageData2 adapt(final ImageData2 image) {
      return image;
   }

   @Override
   public String describe() {
      return StringHelper.concat(new Object[]{super.describe(), Character.valueOf(' '), this.fillFormat.toString(), Character.valueOf(' '), EnumHelper.format(FillBlendMode.class, this.blend)});
   }
}
