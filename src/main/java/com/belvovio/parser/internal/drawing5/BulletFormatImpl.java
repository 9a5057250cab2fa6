/*
 * Holds one paragraph's bullet settings: kind, character code and string, font index, size,
 * colour, picture, numbering start and style, and two "hard" flags. For each setting, -1 means not
 * set; height uses NaN instead, and the font an empty index. copyFrom overwrites everything,
 * mergeFrom and applyTo transfer only set values, and fillMissingFrom fills only unset ones, so
 * formats can be layered over each other. Every change bumps a counter, and getVersion adds to it
 * the versions of the colour, the picture, and the first portion's and paragraph's formats, so an
 * edit anywhere in that chain changes the result. applyDefaultParagraphIndentsShifts turns the
 * bullet kind, numbering style and first-portion font height into a hanging indent for the owning
 * paragraph.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

final class BulletFormatImpl implements IBulletFormat, BulletFormatData, Versioned
{
    
    /**
     * Final; the copy methods change its contents through copyFrom or assignColor rather than
     * replacing it.
     */
    private final ColorFormat color;
    /**
     * Source of the key that equals compares against the other format's key.
     */
    private final ParagraphBulletData mpCollection;
    private final BulletStyle charHolder;
    /**
     * Font table that fontIndex points into, resolved once in the constructor from the owning
     * presentation component.
     */
    private FontCache2 fontList;
    private Picture picture;

    private ParentContainer parentFormat;
    private IPresentationComponent parentComponent;
    private ParagraphFormat paragraphFormat;

    /**
     * -1 means not set; isBulleted and getIndentForParagraph also treat 0 as not bulleted.
     */
    private byte bulletType;
    /**
     * -1 means not set; copyFromFormat always stores 1 or 0.
     */
    private byte hardFont;
    private byte hardColor;
    /**
     * NaN means not set; applyTo and fillMissingFrom test it with FloatHelper.isNaN.
     */
    private float height;

    /**
     * Empty when no font is set, in which case getFont returns null.
     */
    private Nullable2<Integer> fontIndex = new Nullable2<Integer>();
    private short numberedStartWith;
    private byte numberedStyle;

    /**
     * Set once getPortion has searched; together with portion and paragraph it caches the result
     * of that search.
     */
    private boolean portionResolved;
    private Portion portion;
    private Paragraph paragraph;

    /**
     * Counts only this object's own changes; getVersion combines it with the versions of related
     * objects.
     */
    private long version;

    
    /**
     * All numeric settings start at their not-set markers. parentFormat must be assigned before
     * fontList is resolved, because getParent_IPresentationComponent searches upward from it.
     */
    BulletFormatImpl(ParentContainer parent, ColorFormat colorFormat, Picture image, ParagraphBulletData mpCollection, BulletStyle charHolder) {
        parentFormat = parent;
        color = colorFormat;
        paragraphFormat = ObjectCasts.castTo(parent, ParagraphFormat.class);
        picture = image;
        this.mpCollection = mpCollection;
        this.charHolder = charHolder;
        hardFont = -1;
        hardColor = -1;
        height = Float.NaN;
        bulletType = -1;
        numberedStartWith = -1;
        numberedStyle = -1;
        fontList = FontCacheResolver.resolve(getParent_IPresentationComponent());
    }

    
    @Override
    public final byte getType() {
        return bulletType;
    }

    @Override
    public final void setType(byte value) {
        // Assigning the current value leaves the version unchanged, so only real changes are
        // counted.
        if (bulletType != value)
        {
            bulletType = value;
            incrementVersion();
        }
    }
    
    @Override
    public final char getChar() {
        return (char)getCharHolder().getBulletType();
    }

    @Override
    public final void setChar(char value) {
        if (getCharHolder().getBulletType() != (short)value)
        {
            getCharHolder().setBulletType(((short)value));
            incrementVersion();
        }
    }
    
    @Override
    public final String getFontName() {
        return getCharHolder().getBulletChar();
    }

    
    public final void setFontName(String value) {
        if (!StringHelper.areEqual(getCharHolder().getBulletChar(), value))
        {
            getCharHolder().setBulletChar(value);
            incrementVersion();
        }
    }
    
    @Override
    public final IFontData getFont() {
        // Only the low 16 bits of the stored index are used for the lookup; an index of 0x10005
        // would read entry 5.
        if (!fontIndex.hasValue()) return null;

        return fontList.getEntry(fontIndex.getValue() & 0xFFFF).getFontData();
    }

    @Override
    public final void setFont(IFontData value) {
        if (value != null)
        {
            // addFont returns the table position of the font, classified by the script type of its
            // name, and that position becomes the index.
            fontIndex = new Nullable2<Integer>(Integer.valueOf(fontList.addFont(FontCache2.getScriptType(value.getFontName()), value)));
        }
        else
        {
            fontIndex = new Nullable2<Integer>();
        }

        // The counter moves on every call, even when the same font is set again or null replaces
        // null.
        incrementVersion();
    }
    
    @Override
    public final float getHeight() {
        return height;
    }

    @Override
    public final void setHeight(float value) {
        // height != value is true whenever either side is NaN, so setting NaN counts as a change
        // every time.
        if (height != value)
        {
            height = value;
            incrementVersion();
        }
    }
    
    @Override
    public final IColorFormat getColor() {
        return color;
    }
    
    @Override
    public final short getNumberedBulletStartWith() {
        return numberedStartWith;
    }

    @Override
    public final void setNumberedBulletStartWith(short value) {
        if (numberedStartWith != value)
        {
            numberedStartWith = value;
            incrementVersion();
        }
    }
    
    @Override
    public final byte getNumberedBulletStyle() {
        return numberedStyle;
    }

    @Override
    public final void setNumberedBulletStyle(byte value) {
        if (numberedStyle != value)
        {
            numberedStyle = value;
            incrementVersion();
        }
    }
    
    @Override
    public final byte isBulletHardColor() {
        return hardColor;
    }

    @Override
    public final void setBulletHardColor(byte value) {
        if (hardColor != value)
        {
            hardColor = value;
            incrementVersion();
        }
    }
    
    @Override
    public final byte isBulletHardFont() {
        return hardFont;
    }

    @Override
    public final void setBulletHardFont(byte value) {
        if (hardFont != value)
        {
            hardFont = value;
            incrementVersion();
        }
    }
    
    @Override
    public final ISlidesPicture getPicture() {
        return picture;
    }
    
    @Override
    public final void applyDefaultParagraphIndentsShifts() {
        // The master level format is read from the paragraph's collection, so the format must
        // belong to a paragraph already in a collection; otherwise an InvalidOperationException is
        // thrown.
        Paragraph paragraph = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(paragraphFormat.getParent_Immediate(), Paragraph.class);
        if (paragraph == null) {
            throw new InvalidOperationException("Parent formatted object is not a paragraph.");
        }
        if (paragraph.getParentCollection() == null) {
            throw new InvalidOperationException("Paragraph wasn't added to any ITextFrame.Paragraphs collection (add it first).");
        }

        // Zero for unbulleted paragraphs and for bullet kinds other than 1, 2 and 3.
        float indentValue = getIndentForParagraph(paragraph);
        // With no computed shift, both values go back to NaN so the paragraph inherits its indent
        // and margin.
        if (indentValue == 0) {
            paragraphFormat.setIndent(Float.NaN);
            paragraphFormat.setMarginLeft(Float.NaN);
        }
        else {
            // The master level is the paragraph's depth, with depths of zero or below mapped to
            // level 0.
            IParagraphFormat masterFormat = paragraph.getParentCollection().getListStyle().getLevels()[paragraph.getParagraphFormat().getDepth() > 0 ? paragraph.getParagraphFormat().getDepth() : (short)0];
            if (masterFormat.getBullet().getType() == -1) //no bullet type defined - we can move all
            {
                // Example: a master margin of 10 and a shift of 18 give indent -18 and margin 28.
                paragraphFormat.setIndent(-indentValue);
                paragraphFormat.setMarginLeft(masterFormat.getMarginLeft() + indentValue);
            }
            else if (areHardFlagsCompatible(masterFormat.getBullet().getType(), paragraphFormat.getBullet().getType())) //we probably can use inherited values
            {
                // Reached when both bullet kinds are 2, or both are 1 or 3; clearing to NaN keeps
                // the inherited indent and margin.
                paragraphFormat.setIndent(Float.NaN);
                paragraphFormat.setMarginLeft(Float.NaN);
            }
            else
            {
                //bullet types are different
                if (masterFormat.getIndent() <= 0)
                {
                    //master already 0 or hanging
                     paragraphFormat.setIndent(-indentValue);
                     // The master's own negative indent is folded in: margin 20, indent -10 and a
                     // shift of 18 give margin 28 and indent -18.
                     paragraphFormat.setMarginLeft(masterFormat.getMarginLeft() + masterFormat.getIndent() + indentValue);
                }
                else
                {
                    //master with positive indent, shift it
                     paragraphFormat.setIndent(-indentValue);
                     // A positive master indent is not folded in: margin 20, indent 5 and a shift
                     // of 18 give margin 38 and indent -18.
                     paragraphFormat.setMarginLeft(masterFormat.getMarginLeft() + indentValue);

                }
            }

        }

    }
    
    @Override
    public final IBulletFormatEffectiveData getEffective() {
        // Always throws; effective values are not computed for this type.
        throw new InvalidOperationException("Impl classes don't need GetEffective() method.");
    }

    final ParagraphBulletData getMpCollection() {
        return mpCollection;
    }
    
    final BulletStyle getCharHolder() {
        return charHolder;
    }
    
    @Override
    public final boolean isBulleted() {
        // Any kind other than 0 or -1 counts as bulleted.
        return getType() != 0 && getType() != -1;
    }
    
    final boolean hasCharacter() {
        // The character code -1 is the not-set marker, as in applyTo and fillMissingFrom.
        return getCharHolder().getBulletType() != -1;
    }

    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        // The search runs only while the cached value is null, so a missing ancestor is searched
        // for again on the next call.
        if (parentComponent == null) {
            IPresentationComponent[] components={parentComponent};
            AncestorFinder.findAncestor(IPresentationComponent.class, parentFormat, components);
            parentComponent = components[0];
        }
        return parentComponent;
    }
    
    final void copyFrom(IBulletFormat src) {
        // Overwrites every field, including not-set markers. src must be a BulletFormat and its
        // font a FontData, or the casts throw ClassCastException.
        hardColor = src.isBulletHardColor();
        hardFont = src.isBulletHardFont();
        getCharHolder().setBulletType(((BulletFormat)src).getIndentData().getBulletType());
        getCharHolder().setBulletChar(((BulletFormat)src).getIndentData().getBulletChar());
        color.copyFrom(src.getColor());
        setFont((FontData)src.getFont());
        height = src.getHeight();
        picture.copyFrom((Picture)((BulletFormat)src).getPicture());
        bulletType = src.getType();
        numberedStartWith = src.getNumberedBulletStartWith();
        numberedStyle = src.getNumberedBulletStyle();
        // Fields are assigned directly rather than through setters, so apart from setFont the
        // counter moves only once, here.
        incrementVersion();
    }
    
    final void mergeFrom(IBulletFormat src) {
        // Copies only the values that are set in src and leaves the others as they are.
        if (src.getType() != -1) bulletType = src.getType();
        if (src.getFont() != null) setFont(src.getFont());
        // The colour is copied only when src's colour is not empty.
        if (!((ColorFormat)src.getColor()).isEmpty()) color.copyFrom(src.getColor());
        if (!MiscUtils.sameFloat(src.getHeight(), Float.NaN)) height = src.getHeight();
        if (!MiscUtils.sameFloat(src.isBulletHardColor(), -1)) hardColor = src.isBulletHardColor();
        if (!MiscUtils.sameFloat(src.isBulletHardFont(), -1)) hardFont = src.isBulletHardFont();
        if (!MiscUtils.sameFloat(src.getNumberedBulletStartWith(), -1)) numberedStartWith = src.getNumberedBulletStartWith();
        if (!MiscUtils.sameFloat(src.getNumberedBulletStyle(), -1)) numberedStyle = src.getNumberedBulletStyle();

        // The picture is copied unconditionally, unlike the guarded fields around it.
        picture.copyFrom((Picture)((BulletFormat)src).getPicture());
        if (!MiscUtils.sameFloat(((BulletFormat)src).getIndentData().getBulletType(), -1)) getCharHolder().setBulletType(((BulletFormat)src).getIndentData().getBulletType());
        // A null or empty bullet char in src is treated as not set and is not copied.
        if (!StringHelper.isNullOrEmpty(((BulletFormat)src).getIndentData().getBulletChar())) getCharHolder().setBulletChar(((BulletFormat)src).getIndentData().getBulletChar());

        incrementVersion();
    }

    final void copyFromFormat(BulletFormatEffective src) {
        // Fill type 1 copies the solid colour and fill type 4 copies the picture; any other fill
        // type leaves both unchanged.
        if (src.getFillFormat().getFillType() == 1){
            color.assignColor(((ColorSource)src.getFillFormat()).getSolidColor().getColor());
        }
        if(src.getFillFormat().getFillType() == 4) {
            picture.copyFrom(src.getFillFormat().getPictureFillFormat().getPicture());
        }

        // The boolean flags become 1 or 0, so after this call neither hard flag is -1.
        hardColor = src.isBulletHardColor()?(byte)1:(byte)0;
        hardFont = src.isBulletHardFont()?(byte)1:(byte)0;
        getCharHolder().setBulletType(((short)src.getChar()));
        getCharHolder().setBulletChar(src.getBulletChar());
        setFont((FontData)src.getFont());
        height = src.height;
        bulletType = src.type;
        numberedStartWith = src.getNumberedBulletStartWith();
        numberedStyle = src.getNumberedBulletStyle();
        incrementVersion();
    }

    final boolean isEqualTo(IBulletFormat src) {
        // Compares field by field against src as a BulletFormat. Unlike equals it ignores the
        // collection key, and neither method compares the picture.
        return bulletType == src.getType()
                && hardFont == src.isBulletHardFont()
                && hardColor == src.isBulletHardColor()
                && (getCharHolder().getBulletType() == ((BulletFormat)src).getIndentData().getBulletType())
                && (StringHelper.areEqual(getCharHolder().getBulletChar(), ((BulletFormat)src).getIndentData().getBulletChar()))
                && ((getFont() != null && getFont().equals(src.getFont())) || (getFont() == null && src.getFont() == null))
                && (MiscUtils.sameFloat(height, src.getHeight()))
                && ((color != null && color.equals(src.getColor())) || (color == null && src.getColor() == null))
                && numberedStartWith == src.getNumberedBulletStartWith()
                && numberedStyle == src.getNumberedBulletStyle();
    }

    final void applyTo(IBulletFormat target) {
        // Pushes only set values onto target, through its setters where they exist; this is the
        // reverse of fillMissingFrom.
        if (bulletType != -1) target.setType(bulletType);
        if (hardFont != -1) target.setBulletHardFont(hardFont);
        if (hardColor != -1) target.setBulletHardColor(hardColor);
        if (getCharHolder().getBulletType() != -1) ((BulletFormat)target).getIndentData().setBulletType(getCharHolder().getBulletType());
        // The bullet char is copied only when it is neither null nor empty, like the other guards
        // in this method.
        if (!StringHelper.isNullOrEmpty(getCharHolder().getBulletChar())) ((BulletFormat)target).getIndentData().setBulletChar(getCharHolder().getBulletChar());
        if ((getFont() != null)) target.setFont(getFont());
        if (!FloatHelper.isNaN(height)) target.setHeight(height);
        // A colour type of -1 marks an unset colour.
        if (color.getColorType() != -1) ((ColorFormat)target.getColor()).copyFrom((IColorFormat)color);
        if (numberedStartWith != -1) target.setNumberedBulletStartWith(numberedStartWith);
        if (numberedStyle != -1) target.setNumberedBulletStyle(numberedStyle);
        // The picture counts as set when it has an image.
        if (picture.getImage() != null) ((BulletFormat)target).getPictureData().copyFrom(picture);
    }

    final void fillMissingFrom(IBulletFormat source) {

        // Fills each unset value from source and leaves set ones alone; only setFont moves the
        // version counter here.
        if (bulletType == -1) bulletType = source.getType();
        if (hardFont == -1) hardFont = source.isBulletHardFont();
        if (hardColor == -1) hardColor = source.isBulletHardColor();
        // Read before the character code may be replaced, so the test below sees the string as it
        // was on entry.
        String currentCharacter = getCharHolder().getBulletChar();
        if (getCharHolder().getBulletType() == -1) getCharHolder().setBulletType(((BulletFormat)source).getIndentData().getBulletType());
        if (StringHelper.isNullOrEmpty(currentCharacter)) getCharHolder().setBulletChar(((BulletFormat)source).getIndentData().getBulletChar());
        if (getFont() == null) setFont((FontData)source.getFont());
        if (FloatHelper.isNaN(height)) height = source.getHeight();
        if (color.getColorType() == -1) color.copyFrom(source.getColor());
        if (numberedStartWith == -1) numberedStartWith = source.getNumberedBulletStartWith();
        if (numberedStyle == -1) numberedStyle = source.getNumberedBulletStyle();
        if (picture.getImage() == null) picture.copyFrom((Picture)((BulletFormat)source).getPicture());
    }

    final Portion getPortion() {
        // Searches again on first use, or when the cached portion has left the cached paragraph;
        // once a search finds no portion, the null result stays cached.
        if (!portionResolved || (portion != null && (portion.getParagraph() == null
            || !portion.getParagraph().equals(paragraph))))
        {
            boolean found;
            Paragraph[] paragraphs={paragraph};
            found = AncestorFinder.findAncestor(Paragraph.class, parentFormat, paragraphs);
            paragraph = paragraphs[0];
            // A paragraph with no portions yields no portion.
            found = found && paragraph.getPortions().getCount() > 0;
            if (found)
            {
                portion = (Portion)paragraph.getPortions().get_Item(0);
            }

            portionResolved = true;
        }
        return portion;
    }
    
    @Override
    public final long getVersion() {
        // Each operand is masked to 32 bits and each sum is masked again, so the result wraps
        // modulo 2^32; an own count of 0xFFFFFFFF plus a colour version of 1 gives 0. The portion
        // term adds the first portion's format version and its paragraph's text format version, or
        // 0 when there is no portion.
        return //our version
        (((version&0xFFFFFFFFL) + (color.getVersion()&0xFFFFFFFFL)&0xFFFFFFFFL) + (picture.getVersion()&0xFFFFFFFFL)&0xFFFFFFFFL) + //+ our paragraphs' font formatting
        ((getPortion() != null ? (getPortion().getFormatData().getVersion()&0xFFFFFFFFL)
            + ((getPortion() != null && getPortion().getParagraph() != null ? (getPortion().getParagraph().getTextData().getFormat().getVersion()&0xFFFFFFFFL) : 0)&0xFFFFFFFFL)&0xFFFFFFFFL : 0)&0xFFFFFFFFL)&0xFFFFFFFFL;
    }
    
    private void incrementVersion() {
        ++version;
    }
    /**
     * True when both values are 2, or both are 1 or 3; so 1 and 3 match, but 2 and 3 do not.
     */
    private boolean areHardFlagsCompatible(byte hard1, byte hard2) {

        if (hard1 == 2 && hard2 == 2)
        {
            return true;
        }
        else if ((hard1 == 1 || hard1 == 3)
                && (hard2 == 1 || hard2 == 3))
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * Returns the shift in points. Kind 2 uses the numbered-style widths, kinds 1 and 3 use fixed
     * widths, and any other bulleted kind gets factor 0.
     */
    private float getIndentForParagraph(Paragraph p) {
        if (getType() != 0 && getType() != -1) {
            // The height is the first portion's effective font height, or the paragraph's default
            // portion height when it has no portions.
            double paragraphHeightPts = 0;
            if (p.getPortions().getCount() > 0) {
                // Use height of first portion
                paragraphHeightPts = ((Portion)p.getPortions().get_Item(0)).getFormatData().getEffectiveData().getFontHeight();
            }
            else {
                //use default portion format
                paragraphHeightPts = ((PortionFormatEffective)p.getParagraphFormat().getEffective().getDefaultPortionFormat()).getFontHeight();
            }
            // The factor is in centimetres, and 360000 per cm over 12700 per point converts it to
            // points; for example, 1.27 becomes 457200 / 12700 = 36 points.
            double factor = 0.0;

            if (getType() == 2) {
                factor = getBulletWidthFactor(paragraphHeightPts);
            }
            else if (getType() == 1 || getType() == 3) {
                factor = getBulletWidthFactorHard(paragraphHeightPts);
            }

            // centimetres to points
            return (float) (factor * 360000.0 / 12700);
        }
        else {
            return 0;
        }
    }

    private double getBulletWidthFactor(double paragraphHeightPts) {

        double factor = 0.0;
        // An unset numbered style gives factor 0, and so no shift.
        if (getNumberedBulletStyle() == -1) {
            return factor;
        }

        // Styles 0, 1, 2, 3 and 9 use this width table; a 20 pt height falls in the band above 18
        // up to 25 and gives 1.27 cm.
        if (getNumberedBulletStyle() == 3
                || getNumberedBulletStyle() == 2
                || getNumberedBulletStyle() == 1
                || getNumberedBulletStyle() == 9
                || getNumberedBulletStyle() == 0) {
            if (paragraphHeightPts <= 12d)
                factor = 0.64d;
            else if (paragraphHeightPts > 12d && paragraphHeightPts <= 18d)
                factor = 0.95d;
            else if (paragraphHeightPts > 18d && paragraphHeightPts <= 25d)
                factor = 1.27d;
            else if (paragraphHeightPts > 25d && paragraphHeightPts <= 35d)
                factor = 1.43d;
            else if (paragraphHeightPts > 35d && paragraphHeightPts <= 44d)
                factor = 2.06d;
            else if (paragraphHeightPts > 44d && paragraphHeightPts <= 56d)
                factor = 2.54d;
            else if (paragraphHeightPts > 56d && paragraphHeightPts <= 72d)
                factor = 3.18d;
            else if (paragraphHeightPts > 72d)
                factor = 3.81d;
        }
        else if (getNumberedBulletStyle() == 7
                || getNumberedBulletStyle() == 6) {
            // Styles 6 and 7 use the wider table; a 10 pt height gives 0.79 cm.
            if (paragraphHeightPts <= 12d)
                factor = 0.79d;
            else if (paragraphHeightPts > 12d && paragraphHeightPts <= 18d)
                factor = 1.11d;
            else if (paragraphHeightPts > 18d && paragraphHeightPts <= 25d)
                factor = 1.43d;
            else if (paragraphHeightPts > 25d && paragraphHeightPts <= 35d)
                factor = 1.59d;
            else if (paragraphHeightPts > 35d && paragraphHeightPts <= 44d)
                factor = 2.38d;
            else if (paragraphHeightPts > 44d && paragraphHeightPts <= 56d)
                factor = 2.86d;
            else if (paragraphHeightPts > 56d && paragraphHeightPts <= 72d)
                factor = 3.18d;
            else if (paragraphHeightPts > 72d)
                factor = 3.81d;
        }
        else if (getNumberedBulletStyle() == 12
                || getNumberedBulletStyle() == 13
                || getNumberedBulletStyle() == 8
                || getNumberedBulletStyle() == 10
                || getNumberedBulletStyle() == 11) {
            // Styles 8, 10, 11, 12 and 13 share the values of the first table.
            if (paragraphHeightPts <= 12d)
                factor = 0.64d;
            else if (paragraphHeightPts > 12d && paragraphHeightPts <= 18d)
                factor = 0.95d;
            else if (paragraphHeightPts > 18d && paragraphHeightPts <= 25d)
                factor = 1.27d;
            else if (paragraphHeightPts > 25d && paragraphHeightPts <= 35d)
                factor = 1.43d;
            else if (paragraphHeightPts > 35d && paragraphHeightPts <= 44d)
                factor = 2.06d;
            else if (paragraphHeightPts > 44d && paragraphHeightPts <= 56d)
                factor = 2.54d;
            else if (paragraphHeightPts > 56d && paragraphHeightPts <= 72d)
                factor = 3.18d;
            else if (paragraphHeightPts > 72d)
                factor = 3.81d;
        }

        else {

            // Every other numbered style uses the same values as the table for styles 6 and 7.
            if (paragraphHeightPts <= 12d)
                factor = 0.79d;
            else if (paragraphHeightPts > 12d && paragraphHeightPts <= 18d)
                factor = 1.11d;
            else if (paragraphHeightPts > 18d && paragraphHeightPts <= 25d)
                factor = 1.43d;
            else if (paragraphHeightPts > 25d && paragraphHeightPts <= 35d)
                factor = 1.59d;
            else if (paragraphHeightPts > 35d && paragraphHeightPts <= 44d)
                factor = 2.38d;
            else if (paragraphHeightPts > 44d && paragraphHeightPts <= 56d)
                factor = 2.86d;
            else if (paragraphHeightPts > 56d && paragraphHeightPts <= 72d)
                factor = 3.18d;
            else if (paragraphHeightPts > 72d)
                factor = 3.81d;
        }
        return factor;
    }

    private double getBulletWidthFactorHard(double paragraphHeightPts) {
        // Valid only for kinds 1 and 3, which getIndentForParagraph checks before calling it.
        Debug.assertTrue(getType() == 1 || getType() == 3);

        // The bands match the numbered tables but the widths are narrower; a 30 pt height gives
        // 1.27 cm, which is 36 points.
        double factor = 0;
        if (paragraphHeightPts <= 12d)
            factor = 0.48d;
        else if (paragraphHeightPts > 12d && paragraphHeightPts <= 18d)
            factor = 0.79d;
        else if (paragraphHeightPts > 18d && paragraphHeightPts <= 25d)
            factor = 0.95d;
        else if (paragraphHeightPts > 25d && paragraphHeightPts <= 35d)
            factor = 1.27d;
        else if (paragraphHeightPts > 35d && paragraphHeightPts <= 44d)
            factor = 1.59d;
        else if (paragraphHeightPts > 44d && paragraphHeightPts <= 56d)
            factor = 1.91d;
        else if (paragraphHeightPts > 56d && paragraphHeightPts <= 72d)
            factor = 2.38d;
        else if (paragraphHeightPts > 72d)
            factor = 3.18d;

        return factor;
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return parentFormat;
    }

    @Override
    public String toString() {
        // Shows the name of the bullet kind as formatted by EnumHelper.
        return StringHelper.concat(new String[]{"BulletFormat: ", EnumHelper.format(BulletType.class, bulletType)});
    }

    @Override
    public boolean equals(Object obj) {
        IBulletFormat bf = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(obj, IBulletFormat.class);
        if (bf == null) return false;

        // Consider "internal" subtypes - comparing special charHolder/MP values first
        if (ObjectCasts.isInstanceOf(bf, BulletFormatImpl.class)) {
            // For another impl or a BulletFormat, the collection key and character code must match
            // first, then the key and character string; any other IBulletFormat skips both checks.
            if (Nullable2.isNotEqual(getMpCollection().getKey(), ((BulletFormatImpl)bf).getMpCollection().getKey())
                    || getCharHolder().getBulletType() != ((BulletFormatImpl)bf).getCharHolder().getBulletType())
                return false;
        }
        else if (ObjectCasts.isInstanceOf(bf, BulletFormat.class)) {
            if (Nullable2.isNotEqual(getMpCollection().getKey(), ((BulletFormat)bf).getParagraphData().getKey())
                    || getCharHolder().getBulletType() != ((BulletFormat)bf).getIndentData().getBulletType())
                return false;
        }

        // Now compare using string
        if (ObjectCasts.isInstanceOf(bf, BulletFormatImpl.class)) {
            if (Nullable2.isNotEqual(getMpCollection().getKey(), ((BulletFormatImpl)bf).getMpCollection().getKey())
                    || !StringHelper.areEqual(getCharHolder().getBulletChar(), ((BulletFormatImpl)bf).getCharHolder().getBulletChar()))
                return false;
        }
        else if (ObjectCasts.isInstanceOf(bf, BulletFormat.class)) {
            if (Nullable2.isNotEqual(getMpCollection().getKey(), ((BulletFormat)bf).getParagraphData().getKey())
                    || !StringHelper.areEqual(getCharHolder().getBulletChar(), ((BulletFormat)bf).getIndentData().getBulletChar()))
                return false;
        }

        // The remaining values are compared with sameFloat, with the bytes and shorts widened, and
        // the font and colour are compared with sameObject.
        if (MiscUtils.sameFloat(getType(), bf.getType()) && MiscUtils.sameFloat(isBulletHardColor(), bf.isBulletHardColor())
            && MiscUtils.sameFloat(isBulletHardFont(), bf.isBulletHardFont())
            && MiscUtils.sameFloat(getHeight(), bf.getHeight())
            && MiscUtils.sameFloat(getNumberedBulletStartWith(), bf.getNumberedBulletStartWith())
            && MiscUtils.sameFloat(getNumberedBulletStyle(), bf.getNumberedBulletStyle())
            && MiscUtils.sameObject(getFont(), bf.getFont())
            && MiscUtils.sameObject(getColor(), bf.getColor())) return true;
        return false;
    }

    @Override
    public int hashCode() {
        // Uses Object's identity hash.
        return super.hashCode();
    }
}
