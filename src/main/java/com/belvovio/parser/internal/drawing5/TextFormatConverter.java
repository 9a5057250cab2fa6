/*
 * Converts text formatting between the record form (TextParagraphFormat, CharacterProps,
 * OptionalPropertySet and TextMasterStyleAtom) and the object model (ParagraphFormat and
 * PortionFormat), in both directions. The import methods copy only the record fields that hold a
 * value, or that differ from the 65535 "no font" marker, into the format objects. The export
 * methods write every field, using an empty Nullable or -1 where the format value is NaN or unset.
 * Fonts go through the presentation's FontCache: import resolves stored indexes to fonts, and
 * export adds fonts and writes back their slots. Small static helpers convert spacing, margins,
 * tabs, alignment codes and language ids, and buildListStyle and refreshListStyle apply the export
 * pair to each level of a text style.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.vendor.office.slides.Collections.Generic.SortedList;
import com.belvovio.parser.internal.vendor.office.slides.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.office.slides.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.records2.CharacterProps;
import com.belvovio.parser.internal.records2.OptionalPropertyRecord;
import com.belvovio.parser.internal.records2.OptionalPropertySet;
import com.belvovio.parser.internal.vendor.office.slides.internal.records.ParagraphAlignment;
import com.belvovio.parser.internal.vendor.office.slides.internal.records.TabStop;
import com.belvovio.parser.internal.records2.TabStopCollection;
import com.belvovio.parser.internal.records2.TextMasterStyleAtom;
import com.belvovio.parser.internal.records2.TextMasterStyleLevel;
import com.belvovio.parser.internal.records2.TextParagraphFormat;
import com.belvovio.parser.internal.vendor.office.slides.ms.System.DoubleHelper;
import com.belvovio.parser.internal.vendor.office.slides.ms.System.EnumHelper;
import com.belvovio.parser.internal.vendor.office.slides.ms.System.FloatHelper;
import com.belvovio.parser.internal.vendor.office.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.vendor.office.slides.ms.System.MathHelper;
import com.belvovio.parser.internal.vendor.office.slides.ms.System.Nullable;
import com.belvovio.parser.internal.vendor.office.slides.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Stateless converter: every method is static, and the only shared state is the read-only fallback
 * language table filled once in the static initializer.
 */
class TextFormatConverter {
    /**
     * Fallback map from LCID to language tag, consulted only when InvariantCulture rejects a
     * value; it is searched by key on import and by value on export.
     */
    private static final SortedList<Integer, String> languageTagsByLcid = new SortedList<Integer, String>();

    static {
        // Single fallback entry, so only LCID 30724 maps to "zh" here; any other id the culture
        // lookup rejects falls back to "en-US" on import, or to an empty Nullable on export.
        languageTagsByLcid.addItem(30724, "zh");
    }

    /**
     * Reads a paragraph record, plus an optional numbering or picture record, into format; returns
     * at once when textParagraph or format is null. Unlike the export method, fields with no value
     * leave the format as it was, except alignment (reset to -1) and tabs (always cleared).
     * container must be non-null because the font cache and the picture bullet images come from
     * it.
     */
    static void importParagraphProperties(TextParagraphFormat textParagraph, OptionalPropertyRecord optionalRecord,
            ParagraphFormat format, CellContainer container) {
        if (textParagraph == null || format == null) {
            return;
        }

        // Bullet font indexes in the record are resolved against this cache, so the cache must
        // already be loaded before import.
        FontCache fontCache = container.getPresentation().getFontsContext().getFontCache();

        BulletFormat bulletFormat = format.getBulletFormat();
        // Three-state flag: -1 keeps "not set", 1 becomes type 1, and every other value becomes
        // type 0.
        byte bulletType = textParagraph.getHasBullet();
        if (bulletType == -1) {
            bulletFormat.setType((byte) -1);
        } else {
            bulletFormat.setType(bulletType == 1 ? (byte) 1 : (byte) 0);
        }
        bulletFormat.setBulletHardColor(textParagraph.getHasBulletColor());
        bulletFormat.setBulletHardFont(textParagraph.getHasBulletFont());

        if (textParagraph.getBulletChar().getHasValue()) {
            // A stored bullet character of 0 is replaced by 32, the space character, so a zero
            // never reaches the bullet.
            if ((short) textParagraph.getBulletChar().getValue() == 0) {
                bulletFormat.getIndentData().setValue((short) 32);
            } else {
                bulletFormat.getIndentData().setValue((short) textParagraph.getBulletChar().getValue());
            }
        }

        // Only the low 16 bits form the font index; 65535 marks "no bullet font" and is skipped,
        // so findEntry is never called with it.
        if (textParagraph.getBulletFont().getHasValue() && (((Integer) textParagraph.getBulletFont().getValue()) & 0xFFFF) != 65535) {
            bulletFormat.setFont((FontData) fontCache.findEntry(((Integer) textParagraph.getBulletFont().getValue()) & 0xFFFF).getFont());
        }

        if (textParagraph.getBulletSize().getHasValue()) {
            // Heights outside 25..400 are ignored and leave the previous bullet height; for
            // example 20 and 401 are dropped and 100 is kept.
            if ((short) textParagraph.getBulletSize().getValue() > 24 &&
                    (short) textParagraph.getBulletSize().getValue() < 401) {
                bulletFormat.setHeight((short) textParagraph.getBulletSize().getValue());
            }
        }

        if (textParagraph.getBulletColor() != null) {
            ColorConverter.applyColor(bulletFormat.getColor(), textParagraph.getBulletColor());
        }

        // The optional record can switch the bullet to numbered (type 2) or picture (type 3); the
        // checks run in order, so a later match overwrites the type set by an earlier one.
        if (optionalRecord != null) {
            // Byte value 1 alone gives the default numbering: style 3 starting at 1.
            if (optionalRecord.getByteValue() == 1) {
                format.getBulletFormat().setType((byte) 2);
                format.getBulletFormat().setNumberedBulletStyle((byte) 3);
                format.getBulletFormat().setNumberedBulletStartWith((short) 1);
            }

            // An explicit numbering object overrides the default style and start set just above.
            if (optionalRecord.getObjectValue() != null) {
                format.getBulletFormat().setNumberedBulletStyle((byte) optionalRecord.getObjectValue().getStyle());
                format.getBulletFormat().setNumberedBulletStartWith(optionalRecord.getObjectValue().getStartWith());
                format.getBulletFormat().setType((byte) 2);
            }

            // Byte value 0 with a 16-bit picture index other than 65535 makes a picture bullet;
            // the index selects an entry in the container's image list.
            if (optionalRecord.getByteValue() == 0 && optionalRecord.getShortValue().getHasValue() &&
                    (((Short) optionalRecord.getShortValue().getValue()) & 0xFFFF) != 65535) {
                format.getBulletFormat().setType((byte) 3);
                format.getBulletFormat().getPicture().setImage(((ImageEntry) container.getImages().get_Item(((Short) optionalRecord.getShortValue().getValue()).intValue())).getImage());
            }
        }

        // A missing alignment is written as -1 rather than left unchanged; present values go
        // through mapParagraphAlignmentIn, which throws on codes outside -1..6.
        if (textParagraph.getAlign().getHasValue()) {
            format.setAlignment(mapParagraphAlignmentIn((int) textParagraph.getAlign().getValue()));
        } else {
            format.setAlignment(-1);
        }
        if (textParagraph.getLineSpacing().getHasValue()) {
            // Each spacing value is decoded with decodeSpacing, so a stored -96 becomes -12 and a
            // stored 120 stays 120.
            format.setSpaceWithin(decodeSpacing((short) textParagraph.getLineSpacing().getValue()));
        }
        if (textParagraph.getSpaceBefore().getHasValue()) {
            format.setSpaceBefore(decodeSpacing((short) textParagraph.getSpaceBefore().getValue()));
        }
        if (textParagraph.getSpaceAfter().getHasValue()) {
            format.setSpaceAfter(decodeSpacing((short) textParagraph.getSpaceAfter().getValue()));
        }

        // Margin and indent are converted together because the stored indent counts from the page
        // edge while the format's indent counts from the margin; see computeMarginAndIndent.
        if (textParagraph.getIndent().getHasValue() || textParagraph.getLeftMargin().getHasValue()) {
            MarginAndIndent marginAndIndent = new MarginAndIndent();
            textParagraph.getLeftMargin().copyTo(marginAndIndent.marginTwips);
            textParagraph.getIndent().copyTo(marginAndIndent.indentTwips);
            computeMarginAndIndent(marginAndIndent);

            format.setMarginLeft(marginAndIndent.marginLeft);
            format.setIndent(marginAndIndent.indent);
        }

        if (textParagraph.getDefaultTabSize().getHasValue()) {
            format.setDefaultTabSize(twipsToPoints((short) textParagraph.getDefaultTabSize().getValue()));
        }
        // Tabs are cleared before refilling, so a paragraph with no tab stops in the record ends
        // up with none.
        format.getTabs().clear();
        if (textParagraph.getTabStops() != null) {
            Iterator<TabStop> iterator = textParagraph.getTabStops().iterator();
            try {
                while (iterator.hasNext()) {
                    TabStop tab = iterator.next();

                    // Positions are stored in eighths, so 800 becomes 100.0.
                    double position = (double) tab.getPosition() / 8.0;
                    // Throws for any alignment above 3, including negative values read as
                    // unsigned.
                    int tabAlignment = validateTabAlignment(tab.getAlignment());
                    format.getTabs().add(position, tabAlignment);
                }
            } finally {
                // The iterator is disposed in finally when it implements IDisposable, so a
                // throwing tab alignment still releases it.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        if (textParagraph.getFontAlign().getHasValue()) {
            // Maps stored font-alignment 0 to 4 and keeps 1..3; any other value becomes 0.
            format.setFontAlignment(mapFontAlignmentOut((int) textParagraph.getFontAlign().getValue()));
        }
        if (textParagraph.getTextDirection().getHasValue()) {
            // Direction 1 means right to left; every other stored value becomes 0.
            format.setRightToLeft((int) textParagraph.getTextDirection().getValue() == 1 ? (byte) 1 : (byte) 0);
        }
        format.setEastAsianLineBreak(textParagraph.getCharWrap());
        format.setHangingPunctuation(textParagraph.getOverflow());

        // Word wrap -1 marks "not set"; 1 is true and any other value false, with the set flag
        // recording the difference.
        format.getWrapSettings().setWrapSettingSet(textParagraph.getWordWrap() != -1);
        format.getWrapSettings().setWrapValue(textParagraph.getWordWrap() == 1);
    }

    /**
     * Writes format into textParagraph for saving and returns at once when format is null. Unlike
     * import, it writes nearly every field, using -1 or an empty Nullable for unset values, so the
     * record holds no leftovers from earlier contents; writer supplies the font cache and font
     * data.
     */
    static void exportParagraphProperties(IParagraphFormat format, TextParagraphFormat textParagraph,
            RecordWriter writer) {
        if (format == null) {
            return;
        }

        IBulletFormat bullet = format.getBullet();

        // Type -1 stays -1, and any other non-zero type, including numbered and picture, is
        // written as 1.
        if (bullet.getType() != -1) {
            textParagraph.setHasBullet(bullet.getType() != 0 ? (byte) 1 : (byte) 0);
        } else {
            textParagraph.setHasBullet((byte) -1);
        }

        textParagraph.setHasBulletFont(format.getBullet().isBulletHardFont());
        textParagraph.setHasBulletColor(format.getBullet().isBulletHardColor());

        // A NaN height means "no size": the flag becomes -1 and the value empty; otherwise the
        // height is narrowed to short.
        if (!FloatHelper.isNaN(format.getBullet().getHeight())) {
            textParagraph.setHasBulletSize((byte) 1);
            textParagraph.setBulletSize(
                    new Nullable<Short>((short) ((short) format.getBullet().getHeight())));
        } else {
            textParagraph.setHasBulletSize((byte) -1);
            textParagraph.setBulletSize(new Nullable<Short>());
        }

        // The character is cast to short before comparing, so only a value whose low 16 bits are
        // all ones counts as "no character".
        if ((short) format.getBullet().getChar() != -1) {
            textParagraph.setBulletChar(
                    new Nullable<Short>((short) ((short) format.getBullet().getChar())));
        } else {
            textParagraph.setBulletChar(new Nullable<Short>());
        }

        FontCache fontCache = writer.getPresentation().getFontsContext().getFontCache();

        // A present font is added to the cache and its slot is written; with no font and the
        // hard-font flag at 0, the 65535 marker is written; in the remaining case the field is
        // left as it was.
        if (format.getBullet().getFont() != null) {
            int bulletFont = fontCache.addFont(0, writer.getFontData(format.getBullet().getFont(), null));
            textParagraph.setBulletFont(new Nullable<Integer>(
                    (int) fontCache.getSlot(bulletFont)));
        } else if (format.getBullet().isBulletHardFont() == 0) {
            textParagraph.setBulletFont(new Nullable<Integer>(65535));
        }

        // Bullet colour is written only when the hard-colour flag is 1.
        if (format.getBullet().isBulletHardColor() == 1) {
            textParagraph.setBulletColor(ColorConverter.toColorValue(format.getBullet().getColor()));
        }

        // The inverse of mapParagraphAlignmentIn: object code 4 becomes stored 6, and 5 becomes 4.
        if (format.getAlignment() != -1) {
            textParagraph.setAlign(
                    new Nullable<Integer>((int) mapParagraphAlignmentOut(format.getAlignment())));
        } else {
            textParagraph.setAlign(new Nullable<Integer>());
        }

        // encodeSpacing multiplies negative values by 8, so -12 becomes -96 and 120 stays 120.
        if (!FloatHelper.isNaN(format.getSpaceWithin())) {
            textParagraph.setLineSpacing(new Nullable<Short>(encodeSpacing(format.getSpaceWithin())));
        } else {
            textParagraph.setLineSpacing(new Nullable<Short>());
        }

        if (!FloatHelper.isNaN(format.getSpaceBefore())) {
            textParagraph.setSpaceBefore(new Nullable<Short>(encodeSpacing(format.getSpaceBefore())));
        } else {
            textParagraph.setSpaceBefore(new Nullable<Short>());
        }

        if (!FloatHelper.isNaN(format.getSpaceAfter())) {
            textParagraph.setSpaceAfter(new Nullable<Short>(encodeSpacing(format.getSpaceAfter())));
        } else {
            textParagraph.setSpaceAfter(new Nullable<Short>());
        }

        // The format's margin and indent are turned back into stored values by
        // storeMarginAndIndent, which adds the margin back onto the indent.
        MarginAndIndent marginAndIndent = new MarginAndIndent();
        marginAndIndent.marginLeft = format.getMarginLeft();
        marginAndIndent.indent = format.getIndent();
        storeMarginAndIndent(marginAndIndent);

        textParagraph.setLeftMargin(marginAndIndent.marginTwips.copy());
        textParagraph.setIndent(marginAndIndent.indentTwips.copy());

        // Default tab size uses the same factor of 8 as tab positions, so 12.5 becomes 100.
        if (!DoubleHelper.isNaN(format.getDefaultTabSize())) {
            textParagraph.setDefaultTabSize(
                    new Nullable<Short>(pointsToTwips(format.getDefaultTabSize())));
        } else {
            textParagraph.setDefaultTabSize(new Nullable<Short>());
        }

        // With no tabs the collection is set to null rather than to an empty one; the cast
        // requires a ParagraphFormat implementation.
        if (((ParagraphFormat) format).getTabCount() > 0) {
            textParagraph.setTabStops(new TabStopCollection());

            Iterator<ITab> iterator = format.getTabs().iterator();
            try {
                while (iterator.hasNext()) {
                    ITab tab = iterator.next();

                    // Multiplying by 8 reverses the division on import, so 100.0 becomes 800
                    // before narrowing to short.
                    short position = ObjectCasts.toShort(tab.getPosition() * 8.0, 14);
                    int alignment = validateTextAlignment(tab.getAlignment());
                    textParagraph.getTabStops().addTab(new TabStop(position, alignment));
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        } else {
            textParagraph.setTabStops((TabStopCollection) null);
        }

        // Object font alignment -1 becomes empty; 0..3 map to themselves and 4 maps to 0, while
        // other values throw ArgumentOutOfRangeException.
        if (format.getFontAlignment() != -1) {
            textParagraph.setFontAlign(
                    new Nullable<Integer>((int) mapFontAlignmentIn(format.getFontAlignment())));
        } else {
            textParagraph.setFontAlign(new Nullable<Integer>());
        }

        // Only 1 is written as right to left; any other set value is written as 0.
        if (format.getRightToLeft() != -1) {
            textParagraph.setTextDirection(new Nullable<Integer>(
                    (int) (format.getRightToLeft() == 1 ? 1 : 0)));
        } else {
            textParagraph.setTextDirection(new Nullable<Integer>());
        }

        textParagraph.setCharWrap(format.getEastAsianLineBreak());
        textParagraph.setOverflow(format.getHangingPunctuation());

        // Word wrap is written only when the setting is marked as set; otherwise the record keeps
        // its previous wrap byte.
        if (((ParagraphFormat) format).getWrapSettings().isWrapSettingSet()) {
            textParagraph.setWordWrap(((ParagraphFormat) format).getWrapSettings().isWrapValue() ? (byte) 1 : (byte) 0);
        }
    }

    /**
     * Reads one character record into format; characterProps and format must be non-null, since
     * neither is checked. fontCache resolves font indexes, and textContext (which may be null)
     * only affects the shadow colour.
     */
    static void importPortionProperties(CharacterProps characterProps, PortionFormat format,
            FontCache fontCache, TextLayoutContext textContext) {
        format.setFontBold(characterProps.getBold());
        format.setFontItalic(characterProps.getItalic());

        // Record underline 1 becomes format value 2, any other set value 0, and -1 stays "not
        // set".
        if (characterProps.getUnderline() != -1) {
            format.setFontUnderline(characterProps.getUnderline() == 1 ? (byte) 2 : (byte) 0);
        } else {
            format.setFontUnderline((byte) -1);
        }

        format.setKumimoji(characterProps.getKumimoji());

        // The Latin font is resolved only when the index is not 65535 and lies below the cache's
        // marked count, so an index of 5 with 5 marked entries is skipped; the other font kinds
        // check only the 65535 marker.
        if (characterProps.getLatinFont().getHasValue()
            && Nullable.areNotEqual(characterProps.getLatinFont(), new Nullable<Integer>(65535))
            && fontCache.countMarked() > (((Integer) characterProps.getLatinFont().getValue())
                & 0xFFFF)) {
            format.setLatinFont(fontCache.findEntry(((Integer) characterProps.getLatinFont().getValue())
                & 0xFFFF).getFont());
        }
        // The colour index is copied into the solid fill's colour value as given, without
        // resolving it.
        if (characterProps.getFontColorIndex().getHasValue()) {
            format.getFontFillFormat().getSolidFill().getColorFormat().setColorValue(characterProps.getFontColorIndex().copy());
        }

        if (characterProps.getEastAsianFont().getHasValue()
            && Nullable.areNotEqual(characterProps.getEastAsianFont(), new Nullable<Integer>(65535))) {
            format.setEastAsianFont(fontCache.findEntry(((Integer) characterProps.getEastAsianFont().getValue())
                & 0xFFFF).getFont());
        }
        if (characterProps.getComplexFont().getHasValue()
            && Nullable.areNotEqual(characterProps.getComplexFont(), new Nullable<Integer>(65535))) {
            format.getComplexScriptFontHolder().setFont(fontCache.findEntry(((Integer) characterProps.getComplexFont().getValue())
                & 0xFFFF).getFont());
        }

        if (characterProps.getSymbolFont().getHasValue()
            && Nullable.areNotEqual(characterProps.getSymbolFont(), new Nullable<Integer>(65535))) {
            format.setSymbolFont(fontCache.findEntry(((Integer) characterProps.getSymbolFont().getValue())
                & 0xFFFF).getFont());
        }

        // A height of 0 is treated as "no height" and leaves the format unchanged.
        if (characterProps.getFontHeight().getHasValue() &&
                (short) characterProps.getFontHeight().getValue() != 0) {
            format.setFontHeight((short) characterProps.getFontHeight().getValue());
        }

        // A fill colour whose RGB value equals 255 is skipped; any other colour turns on a solid
        // fill (type 1) with that colour.
        if (characterProps.getFillColor() != null && characterProps.getFillColor().getRgb() != 255) {
            format.getFillFormat().setFillType((byte) 1);
            ColorConverter.applyColor(format.getFillFormat().getSolidFillColor(), characterProps.getFillColor());
        }

        if (characterProps.getEscapement().getHasValue()) {
            format.setEscapement((short) characterProps.getEscapement().getValue());
        }

        // A shadow state of 1 or an effect state of 1 both produce the same fixed outer shadow; an
        // effect state of 0 with no shadow clears all effects.
        boolean hasShadow = characterProps.getShadowState() == 1;
        if (characterProps.getEffectState() == 1 || hasShadow) {
            if (hasShadow) {
                // With the shadow flag, the text fill also gets scheme colour 0, and the
                // luminance-based colour below is skipped.
                format.getTextFillFormat().getSolidFillColor()
                        .setSchemeColor(AdjustConverter.getSchemeColor(0));
            }
            // Fixed shadow geometry: distance 3, blur 3, direction 45, alignment 0, coloured with
            // scheme colour 2 unless replaced below.
            OuterShadow shadow = new OuterShadow(null);
            shadow.setDistance(3);
            shadow.setBlurRadius(3);
            shadow.setDirection(45);
            shadow.setRectangleAlign((byte) 0);
            ((ColorFormat) shadow.getShadowColor()).setSchemeColor(AdjustConverter.getSchemeColor(2));
            // on a solid text fill the shadow colour depends on the fill's luminance
            if (!hasShadow
                && format.getFillFormat().getFillType() == 1
                && (textContext == null || textContext.getContext() == null
                    || textContext.getContext().getPlaceholderType() != 5)) {
                ((ColorFormat) shadow.getShadowColor()).setColor((
                            MathHelper.roundTo(
                                    ((ColorFormat) format.getFillFormat().getSolidFillColor())
                                            .getColorObject().getLuminance(), 2) >= 0.5
                            ? Color.getBlack()
                            : Color.fromArgb(110, 0, 0, 0)
                    ).toColorValue());
            }
            // Setting this replaces any outer shadow the format already held.
            format.getEffectFormat().setOuterShadowEffect(shadow);
        } else if (characterProps.getEffectState() == 0) {
            ((EffectFormat) format.getEffectFormat()).clearEffects();
        }
    }

    /**
     * Post-import adjustment for a portion's layout context; textContext must be non-null. In
     * right-to-left text an East Asian font moves to the complex-script slot and the East Asian
     * slot is cleared.
     */
    public static void adjustEastAsianFont(PortionFormat format, TextLayoutContext textContext) {
        if (textContext.isRtl() && format.getEastAsianFont() != null) {
            format.setComplexScriptFont(format.getEastAsianFont());
            format.setEastAsianFont(null);
        }

        // For an indexed context with an outer shadow on a solid fill whose luminance rounds to
        // 0.5 or below, the shadow turns white; for example a luminance of 0.3 gives a white
        // shadow, while 0.62 leaves it as it was.
        if (textContext.getContext() != null
            && textContext.getContext().getIndex() >= 0
            && format.getEffectFormat() != null
            && format.getEffectFormat().getOuterShadowEffect() != null
            && format.getFillFormat().getFillType() == 1
            && MathHelper.roundTo(
                ((ColorFormat) format.getFillFormat().getSolidFillColor()).getColorObject().getLuminance(), 2) <= 0.5) {
            ((ColorFormat) format.getEffectFormat().getOuterShadowEffect().getShadowColor()).setColor(
                Color.getWhite().toColorValue());
        }
    }

    /**
     * Writes format into characterProps; returns at once when format is null. The casts to
     * EffectFormat and PortionFormat require those implementations, and fonts are added to
     * writer's font cache as they are met.
     */
    static void exportPortionProperties(IPortionFormat format, CharacterProps characterProps,
            RecordWriter writer) {
        if (format == null) {
            return;
        }

        characterProps.setBold(format.getFontBold());
        characterProps.setItalic(format.getFontItalic());

        if (format.getFontUnderline() != -1) {
            characterProps.setUnderline(format.getFontUnderline() != 0 ? (byte) 1 : (byte) 0);
        } else {
            characterProps.setUnderline((byte) -1);
        }

        // Effect state 0 when effects are present but explicitly empty; otherwise 1 if any inner,
        // outer or preset shadow exists, else -1.
        if (((EffectFormat) format.getEffectFormat()).isEffective() && format.getEffectFormat().isNoEffects()) {
            characterProps.setEffectState((byte) 0);
        } else {
            characterProps.setEffectState(
                (format.getEffectFormat().getInnerShadowEffect() == null
                && format.getEffectFormat().getOuterShadowEffect() == null
                && format.getEffectFormat().getPresetShadowEffect() == null)
                ? (byte) -1
                : (byte) 1);

            // An outer shadow whose colour type is -1 still writes state 0, overriding the 1 set
            // just above.
            if (format.getEffectFormat().getOuterShadowEffect() != null
                && format.getEffectFormat().getOuterShadowEffect().getShadowColor().getColorType() == -1) {
                characterProps.setEffectState((byte) 0);
            }
        }

        characterProps.setKumimoji(format.getKumimoji());

        FontCache fontCache = writer.getPresentation().getFontsContext().getFontCache();

        // Each font is added to the cache and the returned slot, not the add result itself, is
        // stored in the record.
        if (format.getLatinFont() != null) {
            int latinFont = fontCache.addFont(0, writer.getFontData(format.getLatinFont(), null));
            characterProps.setLatinFont(new Nullable<Integer>(
                (int) fontCache.getSlot(latinFont)));
        }
        if (format.getEastAsianFont() != null) {
            // Only the East Asian font passes the portion's language id to getFontData and uses a
            // different first argument to addFont.
            int eastAsianFont = fontCache.addFont(1, writer.getFontData(format.getEastAsianFont(), format.getLanguageId()));
            characterProps.setEastAsianFont(new Nullable<Integer>(
                (int) fontCache.getSlot(eastAsianFont)));
        }
        if (format.getSymbolFont() != null) {
            int symbolFont = fontCache.addFont(0, writer.getFontData(format.getSymbolFont(), null));
            characterProps.setSymbolFont(new Nullable<Integer>(
                (int) fontCache.getSlot(symbolFont)));
        }
        // With no complex-script font, the Latin font, when present, is also written as the
        // complex font.
        if (((PortionFormat) format).getComplexScriptFontHolder().getFont() != null) {
            int complexFont = fontCache.addFont(0, writer.getFontData(((PortionFormat) format).getComplexScriptFontHolder().getFont(), null));
            characterProps.setComplexFont(new Nullable<Integer>(
                (int) fontCache.getSlot(complexFont)));
        } else if (format.getLatinFont() != null) {
            int complexFont = fontCache.addFont(0, writer.getFontData(format.getLatinFont(), null));
            characterProps.setComplexFont(new Nullable<Integer>(
                (int) fontCache.getSlot(complexFont)));
        }

        // A NaN height writes an empty value; otherwise the height is narrowed to short, dropping
        // any fraction.
        if (!FloatHelper.isNaN(format.getFontHeight())) {
            characterProps.setFontHeight(
                new Nullable<Short>(((short) format.getFontHeight())));
        } else {
            characterProps.setFontHeight(new Nullable<Short>());
        }

        // Fill colour is written only for fill type 1; other fill types leave the record's colour
        // as it was.
        if (format.getFillFormat().getFillType() == 1) {
            characterProps.setFillColor(ColorConverter.toColorValue(format.getFillFormat().getSolidFillColor()));
        }

        // Escapement is written only when set; NaN leaves the record unchanged, unlike font
        // height.
        if (!FloatHelper.isNaN(format.getEscapement())) {
            characterProps.setEscapement(new Nullable<Short>(((short) format.getEscapement())));
        }
    }

    /**
     * Writes the complex-script font into the East Asian slot, using addFont with first argument 2
     * and the portion's language id, when such a font exists and the Nullable comparison of the
     * current East Asian slot with null succeeds.
     */
    public static void exportComplexScriptFont(IPortionFormat format, CharacterProps characterProps, RecordWriter writer) {
        FontCache fontCache = writer.getPresentation().getFontsContext().getFontCache();

        if (format.getComplexScriptFont() != null && Nullable.areEqual(characterProps.getEastAsianFont(), null)) {
            int eastAsianFont = fontCache.addFont(2, writer.getFontData(format.getComplexScriptFont(), format.getLanguageId()));
            characterProps.setEastAsianFont(new Nullable<Integer>(
                (int) fontCache.getSlot(eastAsianFont)));
        }
    }

    /**
     * Copies the two language fields into the portion's language and alternative language; the
     * paragraph format is not read, and nothing happens when format is null.
     */
    static void importLanguageIds(OptionalPropertySet languageIds, ParagraphFormat paragraphFormat, PortionFormat format) {
        if (format != null) {
            if (languageIds.getFirstValue().getHasValue()) {
                format.setLanguageId(languageTagFromLcid(languageIds.getFirstValue().getValue()));
            }
            if (languageIds.getIntValue().getHasValue()) {
                format.setAlternativeLanguageId(languageTagFromLcid(languageIds.getIntValue().getValue()));
            }
        }
    }

    /**
     * Writes the language tag into the int value and the alternative tag into the second int
     * value; format must be non-null, and empty tags are skipped.
     */
    static void exportLanguageIds(OptionalPropertySet languageIds, IParagraphFormat paragraphFormat, IPortionFormat format) {
        if (!"".equals(format.getLanguageId())) {
            languageIds.setIntValue(lcidFromLanguageTag(format.getLanguageId()).copy());
        }
        if (!"".equals(format.getAlternativeLanguageId())) {
            languageIds.setSecondIntValue(lcidFromLanguageTag(format.getAlternativeLanguageId()).copy());
        }
    }

    /**
     * Turns an LCID into a language tag, using only its low 16 bits for the culture lookup.
     */
    static String languageTagFromLcid(int value) {
        // A zero low half returns "en-US" without any lookup.
        if ((value & 0xFFFF) != 0) {
            try {
                // When the runtime rejects the id, the catch block searches the local table using
                // the full int value.
                return new InvariantCulture(value & 0xFFFF).getName();
            } catch (RuntimeException e) {
                // cultures unknown to the runtime fall back to the local table
                if (languageTagsByLcid.containsKey(value)) {
                    return languageTagsByLcid.get_Item(value);
                }

                // Ids unknown to both the runtime and the table become "en-US".
                return "en-US";
            }
        }

        return "en-US";
    }

    /**
     * Returns an empty Nullable for a null tag, for a tag neither the runtime nor the table knows,
     * and for a culture whose LCID is below 1024.
     */
    static Nullable<Integer> lcidFromLanguageTag(String languageTag) {
        if (languageTag == null) {
            return new Nullable<Integer>();
        }

        InvariantCulture culture;
        try {
            culture = new InvariantCulture(languageTag);

        } catch (RuntimeException e) {
            // The reverse lookup finds the tag's position among the values and returns the key at
            // the same position, so "zh" gives 30724.
            if (languageTagsByLcid.containsValue(languageTag)) {
                return new Nullable<Integer>(languageTagsByLcid.getKeys().get_Item(languageTagsByLcid.indexOfValue(languageTag)));
            }
            return new Nullable<Integer>();
        }

        // For example an LCID of 127 gives an empty Nullable, while 1033 is returned as is.
        if (culture.getLcid() < 1024) {
            return new Nullable<Integer>();
        }

        return new Nullable<Integer>((int) culture.getLcid());
    }

    /**
     * Builds a fresh master style atom from a text style, or returns null when style is null or
     * its first level is null. Each level's paragraph format and default portion are written
     * through the two export methods.
     */
    static TextMasterStyleAtom buildListStyle(ITextStyle style, RecordWriter writer) {
        if (style == null) {
            return null;
        }

        TextMasterStyleAtom listStyle = new TextMasterStyleAtom();
        // The language LCID is narrowed to short before storing, so only its low 16 bits are kept.
        if (((TextStyle) style).getLanguageLcid().getHasValue()) {
            listStyle.getLanguageInfo().setLcid((short) (int) ((TextStyle) style).getLanguageLcid().getValue());
        }

        // At most five levels are written, and the loop stops at the first null level, so later
        // levels are never reached.
        for (int i = 0; i < 5; i++) {
            IParagraphFormat level = style.getLevel(i);
            if (level == null) {
                break;
            }

            // The level number is masked to 16 bits, which leaves 0..4 unchanged.
            TextMasterStyleLevel levelStyle = new TextMasterStyleLevel(i & 0xFFFF);
            listStyle.getLevels().addItem(levelStyle);

            exportParagraphProperties(level, levelStyle.getParagraphProps(), writer);
            exportPortionProperties(level.getDefaultPortionFormat(), levelStyle.getCharacterProps(), writer);
        }

        // An empty atom is not returned; callers get null instead.
        if (listStyle.getLevels().size() < 1) {
            return null;
        }

        return listStyle;
    }

    static void resetListStyle(TextMasterStyleAtom listStyle) {
        if (listStyle == null) {
            return;
        }
    }

    /**
     * Rebuilds the levels of an already loaded atom from style; atoms that are null or not loaded
     * are left untouched.
     */
    static void refreshListStyle(TextMasterStyleAtom listStyle, ITextStyle style, RecordWriter writer) {
        if (listStyle == null) {
            return;
        }

        if (!listStyle.isLoaded()) {
            return;
        }

        // The rebuilt levels replace the existing ones and the loaded flag is cleared; if style
        // yields nothing, the old levels stay and the flag stays set.
        TextMasterStyleAtom built = buildListStyle(style, writer);
        if (built != null) {
            listStyle.getLevels().clear();
            listStyle.getLevels().addRange(built.getLevels());
            listStyle.setLoaded(false);
        }

        // With at least one level and a max level below 5, the first level's bold flag is set on
        // its character properties.
        if (listStyle.getLevels().size() > 0 && listStyle.getMaxLevel() < 5) {
            ((TextMasterStyleLevel) listStyle.getLevels().get_Item(0))
                    .getCharacterProps().setBoldFlag(true);
        }
    }

    /**
     * Builds a paragraph format for style and fills it from the records. The paragraph import runs
     * first, then the default portion is filled with a null layout context, so the placeholder
     * check in the shadow code always passes.
     */
    static ParagraphFormat createParagraphFormat(TextStyle style,
            TextParagraphFormat textParagraph, OptionalPropertyRecord optionalRecord,
            CharacterProps characterProps, CellContainer container) {
        ParagraphFormat format = new ParagraphFormat(style);
        PortionFormat defaultPortionFormat = (PortionFormat) format.getDefaultPortionFormat();
        importParagraphProperties(textParagraph, optionalRecord, format, container);
        importPortionProperties(characterProps, defaultPortionFormat,
                container.getPresentation().getFontsContext().getFontCache(), null);
        return format;
    }

    /**
     * Removes the outer shadow from the format's default portion when the level's effect state is
     * 0; returns without change when either argument or the default portion is null.
     */
    static void clearLevelShadow(TextMasterStyleLevel levelStyle, ParagraphFormat format) {
        if (levelStyle == null) {
            return;
        }
        if (format == null) {
            return;
        }

        levelStyle.getParagraphProps();
        PortionFormat portionFormat = format.getDefaultPortion();
        if (portionFormat == null) {
            return;
        }

        if (levelStyle.getCharacterProps().getEffectState() == 0) {
            portionFormat.getEffectFormat().disableOuterShadowEffect();
        }
    }

    /**
     * Maps a stored font alignment to the object model: 0 becomes 4, 1..3 are kept, and any other
     * value becomes 0.
     */
    static int mapFontAlignmentOut(int alignment) {
        final int FontAlignment_Automatic = 0;
        final int FontAlignment_Top = 1;
        final int FontAlignment_Baseline = 2;
        final int FontAlignment_Center = 3;

        switch (alignment) {
            case FontAlignment_Automatic:
                return 4;
            case FontAlignment_Top:
                return FontAlignment_Top;
            case FontAlignment_Baseline:
                return FontAlignment_Baseline;
            case FontAlignment_Center:
                return FontAlignment_Center;
        }

        return 0;
    }

    /**
     * Inverse of mapFontAlignmentOut: -1, 0 and 4 all become 0, 1..3 are kept.
     */
    static int mapFontAlignmentIn(int alignment) {
        switch (alignment) {
            case -1:
            case 0:
            case 4:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
        }

        // Values outside -1..4 throw instead of being clamped.
        throw new ArgumentOutOfRangeException();
    }

    /**
     * Compares the value as unsigned, so -1 is read as 4294967295 and throws, while 0..3 are
     * returned unchanged.
     */
    static int validateTabAlignment(int value) {
        if ((value & 0xFFFFFFFFL) > 3) {
            throw new ArgumentOutOfRangeException();
        }
        return value;
    }

    /**
     * Same unsigned 0..3 check as validateTabAlignment, used on the export path.
     */
    static int validateTextAlignment(int value) {
        if ((value & 0xFFFFFFFFL) > 3) {
            throw new ArgumentOutOfRangeException();
        }
        return value;
    }

    // negative values are stored in eighths, positive ones as they are
    static float decodeSpacing(short value) {
        // For example -96 becomes -12.0, while 120 stays 120.0.
        return value < 0 ? ((float) value) / 8 : (float) value;
    }

    /**
     * Inverse of decodeSpacing: -12.0 becomes -96 and 120.0 stays 120 before narrowing to short.
     */
    static short encodeSpacing(float value) {
        return ObjectCasts.toShort(value < 0 ? value * 8 : value, 13);
    }

    /**
     * Divides by 8, so 576 becomes 72.0.
     */
    static float twipsToPoints(short twips) {
        return ((float) twips) / 8;
    }

    /**
     * Multiplies by 8 before narrowing, so 72.0 becomes 576.
     */
    static short pointsToTwips(float value) {
        return ObjectCasts.toShort(value * 8, 13);
    }

    /**
     * Fills marginLeft and indent from the stored pair; the stored indent counts from the edge, so
     * the margin is subtracted to make it relative.
     */
    static void computeMarginAndIndent(MarginAndIndent marginAndIndent) {
        boolean hasMargin = marginAndIndent.marginTwips.getHasValue();
        boolean hasIndent = marginAndIndent.indentTwips.getHasValue();

        if (hasMargin) {
            if (hasIndent) {
                // With margin 576 and indent 288 stored, marginLeft is 72 and indent is 36 - 72 =
                // -36.
                marginAndIndent.marginLeft = twipsToPoints(marginAndIndent.marginTwips.getValue());
                marginAndIndent.indent = twipsToPoints(marginAndIndent.indentTwips.getValue()) - marginAndIndent.marginLeft;
            } else {
                marginAndIndent.marginLeft = twipsToPoints(marginAndIndent.marginTwips.getValue());
                // With only margin 576 stored, the indent becomes -72, bringing the first line
                // back to the edge.
                marginAndIndent.indent = -marginAndIndent.marginLeft;
            }
        } else if (hasIndent) {
            // With only indent 288 stored, the margin is 0 and the indent is 36.
            marginAndIndent.marginLeft = 0;
            marginAndIndent.indent = twipsToPoints(marginAndIndent.indentTwips.getValue());
        } else {
            // NaN in both fields marks "nothing stored", which storeMarginAndIndent turns back
            // into empty values.
            marginAndIndent.marginLeft = Float.NaN;
            marginAndIndent.indent = Float.NaN;
        }
    }

    /**
     * Inverse of computeMarginAndIndent: NaN fields are treated as absent, and the results go into
     * marginTwips and indentTwips.
     */
    static void storeMarginAndIndent(MarginAndIndent marginAndIndent) {
        boolean hasMargin = !FloatHelper.isNaN(marginAndIndent.marginLeft);
        boolean hasIndent = !FloatHelper.isNaN(marginAndIndent.indent);

        if (hasMargin) {
            if (hasIndent) {
                // marginLeft 72 and indent -36 give margin 576 and indent 576 + (-288) = 288,
                // matching the import example.
                marginAndIndent.marginTwips = new Nullable<Short>(pointsToTwips(marginAndIndent.marginLeft));
                marginAndIndent.indentTwips = new Nullable<Short>((short) (marginAndIndent.marginTwips.getValue() + pointsToTwips(marginAndIndent.indent)));
            } else {
                marginAndIndent.marginTwips = new Nullable<Short>(pointsToTwips(marginAndIndent.marginLeft));
                // With no indent, the margin value is copied into indentTwips, so both stored
                // fields hold the same number.
                marginAndIndent.marginTwips.copyTo(marginAndIndent.indentTwips);
            }
        } else if (hasIndent) {
            if (marginAndIndent.indent < 0) {
                marginAndIndent.indentTwips = new Nullable<Short>(pointsToTwips(-marginAndIndent.indent));
            }
            marginAndIndent.indentTwips = new Nullable<Short>(pointsToTwips(marginAndIndent.indent));
            // With only an indent, the stored margin is written as 0.
            marginAndIndent.marginTwips = new Nullable<Short>((short) 0);
        } else {
            // Both absent gives two empty Nullables, which the export writes as empty margin and
            // indent.
            marginAndIndent.marginTwips = new Nullable<Short>();
            marginAndIndent.indentTwips = new Nullable<Short>();
        }
    }

    /**
     * Maps stored paragraph alignment codes -1..6 to the object model; 4 becomes 5, 5 becomes 3
     * and 6 becomes 4, and any other code throws with its enum name in the message.
     */
    private static int mapParagraphAlignmentIn(int alignment) {
        switch (alignment) {
            case -1:
                return -1;
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            // Stored codes 3 and 5 both map to 3, so exporting stored 5 writes 3.
            case 4:
                return 5;
            case 5:
                return 3;
            case 6:
                return 4;
            default:
                throw new ArgumentOutOfRangeException(StringHelper.format("alignment: {0}",
                        EnumHelper.format(ParagraphAlignment.class, alignment)));
        }
    }

    /**
     * Maps object-model alignment codes -1..5 back to stored codes; 4 becomes 6 and 5 becomes 4,
     * and any other code throws.
     */
    private static int mapParagraphAlignmentOut(int alignment) {
        switch (alignment) {
            case -1:
                return -1;
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 6;
            case 5:
                return 4;
            default:
                throw new ArgumentOutOfRangeException(StringHelper.format("alignment: {0}",
                        EnumHelper.format(TextAlignment.class, alignment)));
        }
    }

    /**
     * Holder passed between the conversion helpers, pairing the stored values with the point
     * values in both directions.
     */
    static class MarginAndIndent {
        /**
         * Stored values in eighths; empty means the record field is absent.
         */
        Nullable<Short> marginTwips = new Nullable<Short>();
        Nullable<Short> indentTwips = new Nullable<Short>();
        /**
         * Point values; NaN means "not set".
         */
        float marginLeft;
        float indent;
    }
}
