/*
 * Holds the resolved bullet settings of a text level or paragraph and fills them in layers. A
 * shared DEFAULT instance carries hard-coded values, and other instances seed only their fill from
 * it. After that, copyFrom takes a base instance, mergeFrom overlays each field a BulletFormat
 * sets explicitly, and applyColorSource derives the bullet fill from the parent portion, the
 * picture or the resolved color, which is the order applyFrom keeps. Slide-dependent parts come
 * later: applySlideData resolves color and fill against a slide, and applySlideOnly resolves the
 * font against the slide's theme. The text shown for the bullet is computed lazily and cached
 * until the next merge.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.awt.Color;

final class BulletFormatEffective extends ExtensionHolder<BulletFormat, BulletFormatEffective> implements IBulletFormatEffectiveData, BulletFormatData {
   /**
    * Built during class initialization by the no-argument constructor, which does not call
    * initialize. initialize reads DEFAULT, which is still null at that point, so the two must stay
    * separate.
    */
   private static final BulletFormatEffective DEFAULT = createDefault();
   byte type;
   short character;
   String bulletValue;
   FontData font;
   private FontData resolvedFont;
   /**
    * NaN marks an unset height. Apart from DEFAULT, instances keep NaN until copyFrom or mergeFrom
    * assigns a value.
    */
   float height = Float.NaN;
   short numberedStartWith;
   byte numberedStyle;
   final ColorResolver colorResolver = new ColorResolver();
   PictureEffective picture;
   /**
    * Nesting level of applyColorSource calls on this instance; it returns to 0 after each
    * outermost call completes.
    */
   private int recursionDepth;
   /**
    * Cached bullet text. Null means not yet computed, and mergeFrom resets it to null.
    */
   private String actualBulletValue;
   /**
    * Set only by the constructors that take a ParagraphFormatEffectiveData; without it
    * computeBulletValue yields an empty string.
    */
   private ParagraphFormatEffectiveData paragraphFormat;
   boolean bulletHardColor;
   boolean bulletHardFont;
   private ColorSource fill;

   BulletFormatEffective() {
      super((BulletFormat)null);
      this.colorResolver.copyResolvedTo(Color2.black().getColor());
      this.picture = new PictureEffective();
      this.type = 0;
      this.character = 8226;
      this.bulletValue = StringHelper.repeat('\u2022', 1);
      this.font = FontCache2.defaultFont;
      this.height = 100.0F;
      this.numberedStartWith = 1;
      this.numberedStyle = 3;
      this.bulletHardColor = false;
      this.bulletHardFont = false;
      this.fill = ColorSource.createSolid();
   }

   BulletFormatEffective(BulletFormat format) {
      this(format, false);
   }

   /**
    * With skipDefaults true the fill stays a fresh ColorSource and nothing is taken from DEFAULT.
    */
   BulletFormatEffective(BulletFormat format, boolean skipDefaults) {
      super(format);
      this.recursionDepth = 0;
      this.actualBulletValue = null;
      this.initialize(skipDefaults);
   }

   /**
    * copyFrom runs after initialize so the source's values replace the default fill copied there.
    */
   BulletFormatEffective(BulletFormat format, BulletFormatEffective source) {
      super(format);
      this.recursionDepth = 0;
      this.actualBulletValue = null;
      this.initialize(false);
      this.copyFrom(source);
   }

   BulletFormatEffective(ParagraphFormatEffectiveData paragraphFormat) {
      super(paragraphFormat);
      this.recursionDepth = 0;
      this.actualBulletValue = null;
      this.initialize(false);
      this.paragraphFormat = paragraphFormat;
   }

   BulletFormatEffective(ParagraphFormatEffectiveData paragraphFormat, BulletFormatEffective source) {
      super(paragraphFormat);
      this.recursionDepth = 0;
      this.actualBulletValue = null;
      this.initialize(false);
      this.paragraphFormat = paragraphFormat;
      this.copyFrom(source);
   }

   /**
    * Gives this instance its own picture and fill objects, so copyFrom and mergeFrom copy into
    * them instead of touching DEFAULT's. When DEFAULT's fill is of type 4, its picture fill is
    * copied as well.
    */
   private void initialize(boolean skipDefaults) {
      this.picture = new PictureEffective();
      this.fill = new ColorSource(this);
      if (!skipDefaults) {
         this.fill.copyFromEffective((ColorSource)DEFAULT.getFillFormat());
         if (this.fill.getFillType() == 4) {
            this.fill.getPictureFill().copyFrom((PictureFillEffective)DEFAULT.getFillFormat().getPictureFillFormat());
         }
      }

   }

   @Override
   public final byte getType() {
      return this.type;
   }

   @Override
   public final char getChar() {
      return (char)this.character;
   }

   @Override
   public final String getBulletValue() {
      return this.bulletValue;
   }

   /**
    * For type 3 nothing is computed and the cached value, which is null after any mergeFrom, is
    * returned. For other types the text is computed on the first call and reused; an empty string
    * is cached too, so the lookup is not repeated.
    */
   @Override
   public final String getActualBulletValue() {
      if (this.type != 3 && this.actualBulletValue == null) {
         this.actualBulletValue = this.computeBulletValue();
      }

      return this.actualBulletValue;
   }

   @Override
   public final IFontData getFont() {
      // Null until applySlideOnly has run.
      return this.resolvedFont;
   }

   @Override
   public final float getHeight() {
      return this.height;
   }

   @Override
   public final short getNumberedBulletStartWith() {
      return this.numberedStartWith;
   }

   @Override
   public final byte getNumberedBulletStyle() {
      return this.numberedStyle;
   }

   @Override
   public final Color getColor() {
      return Color2.toAwtColor(this.resolveColor());
   }

   Color2 resolveColor() {
      return this.colorResolver.resolvedColor();
   }

   @Override
   public final IPictureEffectiveData getPicture() {
      return this.picture;
   }

   @Override
   public final IFillFormatEffectiveData getFillFormat() {
      return this.fill;
   }

   @Override
   public final boolean isBulletHardColor() {
      return this.bulletHardColor;
   }

   @Override
   public final boolean isBulletHardFont() {
      return this.bulletHardFont;
   }

   @Override
   public final boolean hasBullet() {
      return this.getType() != 0;
   }

   /**
    * Finds the effective bullet for a format by its parent. No parent gives the shared DEFAULT. A
    * paragraph gives the bullet of its text style's effective level at the paragraph depth, with
    * depth 0 or below mapped to level 0 (depth 2 reads level 2, depth -1 reads level 0). A field
    * gives the effective bullet of its portion's paragraph, and any other parent throws
    * NotImplementedException.
    */
   static BulletFormatEffective resolveFrom(BulletFormat format) {
      IPresentationComponent parent = format.getParent_IPresentationComponent();
      if (parent == null) {
         return DEFAULT;
      } else if (ObjectCasts.isInstanceOf(parent, Paragraph.class)) {
         Paragraph paragraph = (Paragraph)parent;
         return (BulletFormatEffective)((TextStyle)paragraph.getParentCollection().getTextFrame().getTextFrameFormat().getTextStyle()).getEffective().getLevel(paragraph.getParagraphFormat().getDepth() > 0 ? (int)paragraph.getParagraphFormat().getDepth() : 0).getBullet();
      } else if (ObjectCasts.isInstanceOf(parent, Field.class)) {
         Field field = (Field)parent;
         return (BulletFormatEffective)field.getPortion().getParagraph().getFormat().getEffectiveData().getBullet();
      } else {
         throw new NotImplementedException();
      }
   }

   static BulletFormatEffective createDefault() {
      return new BulletFormatEffective();
   }

   /**
    * Copies every field that mergeFrom can set. font is shared by reference, while picture, fill
    * and the color resolver take the source's values into this instance's own objects.
    * resolvedFont, paragraphFormat and the cached bullet text are left as they are.
    */
   final void copyFrom(Copyable source) {
      BulletFormatEffective other = (BulletFormatEffective)source;
      this.type = other.type;
      this.character = other.character;
      this.bulletValue = other.bulletValue;
      this.font = other.font;
      this.height = other.height;
      this.numberedStartWith = other.numberedStartWith;
      this.numberedStyle = other.numberedStyle;
      this.colorResolver.inheritFrom(other.colorResolver);
      this.picture.copyFrom(other.picture);
      this.bulletHardColor = other.bulletHardColor;
      this.bulletHardFont = other.bulletHardFont;
      this.fill.copyFromEffective(other.fill);
   }

   /**
    * Order matters: the base is copied, explicitly set values are overlaid, and only then is the
    * fill derived, because applyColorSource reads the merged type, hard-color flag and picture.
    */
   @Override
   void applyFrom(Copyable source, BulletFormat format) {
      this.copyFrom(source);
      this.mergeFrom(format);
      this.applyColorSource(format);
   }

   /**
    * Each field is overwritten only when the format sets it; -1, NaN, null or an empty string mean
    * unset and keep the inherited value. On a master slide, a format that is not hard-set first
    * resets type to 0, so an inherited bullet is dropped unless the format names a type itself.
    * For example, inherited type 1 with format type -1 becomes 0.
    */
   final void mergeFrom(BulletFormat format) {
      if (ObjectCasts.isInstanceOf(format.getParent_IPresentationComponent(), MasterSlide.class) && !format.isBulletHardSet()) {
         this.type = 0;
      }

      if (format.getType() != -1) {
         this.type = format.getType();
      }

      if (format.getIndentData().getChar() != -1) {
         this.character = format.getIndentData().getChar();
      }

      if (!StringHelper.isNullOrEmpty(format.getIndentData().getValue())) {
         this.bulletValue = format.getIndentData().getValue();
      }

      if (format.getFont() != null) {
         this.font = (FontData)format.getFont();
      }

      if (!FloatHelper.isNaN(format.getHeight())) {
         this.height = format.getHeight();
      }

      if (format.getNumberedBulletStartWith() != -1) {
         this.numberedStartWith = format.getNumberedBulletStartWith();
      }

      if (format.getNumberedBulletStyle() != -1) {
         this.numberedStyle = format.getNumberedBulletStyle();
      }

      if (format.getColor().getColorType() != -1) {
         this.colorResolver.setColorFormat((ColorFormat)format.getColor());
      }

      if (format.getPicture().getImage() != null) {
         this.picture.copyFrom(format.getPictureData());
      }

      if (format.isBulletHardColor() != -1) {
         this.bulletHardColor = format.isBulletHardColor() == 1;
      }

      if (format.isBulletHardFont() != -1) {
         this.bulletHardFont = format.isBulletHardFont() == 1;
      }

      // Bullet text depends on the merged values, so the cache is cleared.
      this.actualBulletValue = null;
   }

   /**
    * Derives the bullet fill and color. Depth starts at 0 and each call raises it before working,
    * so an outer call and one nested call run while any deeper call does nothing. The finally
    * block restores the count even when a step throws.
    */
   final void applyColorSource(BulletFormat format) {
      // Guards against re-entering through the portion's fill format
      if (this.recursionDepth < 2) {
         try {
            ++this.recursionDepth;
            // Non-picture bullets without a hard color follow the parent portion's fill.
            if (this.type != 3 && !this.bulletHardColor && format.getParentPortion() != null) {
               ColorSource portionFill = ((FillFormat)format.getParentPortion().getPortionFormat().getFillFormat()).getEffectiveData();
               this.fill.hasThemeChanged();
               this.fill.copyFromEffective(portionFill);
               // Fill type 1 is solid here. For any other portion fill type the solid fill gets a
               // black color format, and type 0 is turned into solid just below.
               if (portionFill.getFillType() != 1) {
                  this.fill.getSolidFill().setColorFormat(new ColorFormat(format.getParentPortion(), Color2.black().getColor()));
               }

               if (portionFill.getFillType() == 0) {
                  this.fill.fillType = 1;
               }

               // The color resolver takes the portion's solid color, black when the portion fill
               // is type 0, and the empty color for any other type. For example, a portion fill of
               // type 4 leaves the bullet with a black solid fill format but an empty resolved
               // color.
               if (portionFill.getFillType() == 1) {
                  this.colorResolver.inheritFrom(portionFill.getSolidFill());
               } else if (portionFill.getFillType() == 0) {
                  this.colorResolver.setColorFormat(new ColorFormat(format.getParentPortion(), Color2.black().getColor()));
               } else {
                  this.colorResolver.setColorFormat(new ColorFormat(format.getParentPortion(), Color2.empty.getColor()));
               }
            } else if (this.type == 3 && this.picture.getImage() != null) {
               this.fill.hasThemeChanged();
               this.fill.fillType = 4;
               this.fill.getPictureFill().getPictureData().copyFrom(this.picture);
            } else {
               this.fill.hasThemeChanged();
               this.fill.fillType = 1;
               this.fill.getSolidFill().inheritFrom(this.colorResolver);
            }
         } finally {
            --this.recursionDepth;
         }
      }

   }

   /**
    * With a hard color, color and fill are resolved with an empty render context, so the passed
    * context does not affect them; the picture always uses the passed context. A fill that is not
    * solid still resolves its solid fill so that its color is available.
    */
   @Override
   void applySlideData(IBaseSlide slide, SlideRenderContext context) {
      SlideRenderContext colorContext = this.bulletHardColor ? new SlideRenderContext(null, null) : context;
      this.colorResolver.resolve(slide, colorContext);
      this.picture.applySlideData(slide, context);
      this.fill.applySlideData(slide, colorContext);
      if (this.fill.getFillType() != 1) {
         this.fill.getSolidFill().resolve(slide, colorContext);
      }

   }

   /**
    * A missing slide or font falls back to FontData.getDefault().
    */
   @Override
   void applySlideOnly(IBaseSlide slide) {
      if (slide != null && this.font != null) {
         IThemeEffectiveData theme = slide.createThemeEffective();
         this.resolvedFont = this.font.resolve(theme);
      } else {
         this.resolvedFont = FontData.getDefault();
      }

   }

   /**
    * Compares resolvedFont rather than font, so the result depends on applySlideOnly having run on
    * both instances. paragraphFormat and the cached bullet text are not compared, and height goes
    * through MiscUtils.sameFloat.
    */
   @Override
   boolean isEqualTo(BulletFormatEffective other) {
      if (other == null) {
         return false;
      } else if (this.type == other.type && this.character == other.character && StringHelper.sameString(this.bulletValue, other.bulletValue) && (this.resolvedFont != null ? this.resolvedFont.isSameAs(other.resolvedFont, true) : other.resolvedFont == null) && MiscUtils.sameFloat(this.height, other.height) && this.numberedStartWith == other.numberedStartWith && this.numberedStyle == other.numberedStyle && this.colorResolver.matches(other.colorResolver) && this.picture.isEqualTo(other.picture) && this.bulletHardColor == other.bulletHardColor && this.bulletHardFont == other.bulletHardFont && this.fill.equals(other.getFillFormat())) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Without a source only the defaults' fill is applied.
    */
   static BulletFormatEffective createFrom(BulletFormat format, BulletFormatEffective source) {
      return source != null ? new BulletFormatEffective(format, source) : new BulletFormatEffective(format);
   }

   /**
    * Returns the text of the element at the paragraph's index in the array ByteSource.getPortions
    * gives for the enclosing text frame. An empty string results when there is no paragraph
    * format, the source's parent is not a Paragraph, no TextFrame ancestor is found, or the index
    * is -1.
    */
   private String computeBulletValue() {
      String value = "";
      if (this.paragraphFormat == null) {
         return value;
      }
      ParagraphFormat format = (ParagraphFormat)this.paragraphFormat.getSource();
      Paragraph paragraph = ObjectCasts.castTo(format.getParent_IPresentationComponent(), Paragraph.class);
      // Single-element array serving as the out parameter that findAncestor fills.
      TextFrame[] frames = new TextFrame[]{null};
      boolean found = paragraph != null && AncestorFinder.findAncestor(TextFrame.class, format, frames);
      TextFrame frame = frames[0];
      if (found) {
         int index = paragraph.getIndex();
         if (index != -1) {
            value = ByteSource.getPortions(frame, 0)[index].getText();
         }
      }

      return value;
   }
}
