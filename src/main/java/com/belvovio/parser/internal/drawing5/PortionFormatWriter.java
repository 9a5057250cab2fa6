/*
 * Moves character formatting in both directions between a portion format and a table of records.
 * applyPortionProperties reads the records keyed 195, 196, 255 and 197 from the shape's character
 * properties and sets font height, spacing, style flags and Latin font on the portion.
 * writePortionProperties turns a portion back into FontHeight, LineSpacing, LatinFont and BitFlags
 * records added to the build item's table. Both paths first hand line, fill and effect formatting
 * to their own helpers. Spacing uses inverse formulas in the two directions, so at a fixed font
 * height the two conversions undo each other.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;
import com.belvovio.parser.internal.records2.BitFlagsRecord;
import com.belvovio.parser.internal.drawing5.internal.records2.FontHeightRecord;
import com.belvovio.parser.internal.drawing5.internal.records2.LatinFontRecord;
import com.belvovio.parser.internal.drawing5.internal.records2.LineSpacingRecord;
import com.belvovio.parser.internal.records2.ObjectTable;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ShapeContainer3;

class PortionFormatWriter
{
    static void applyPortionProperties(final IPortionFormat portionFormat, final SlideShapeWrapper slideShapeWrapper) {
        final ShapeContainer3 slideData = slideShapeWrapper.getSlideData();
        final TextFrame textFrame = slideShapeWrapper.getTextMetrics().getTextFrame();
        // Line formatting is skipped only when the frame has a 3D format that reports itself as
        // default.
        if (textFrame.getFrameFormat().getThreeDFormat() == null || !((ThreeDFormat)textFrame.getFrameFormat().getThreeDFormat()).isDefault(true)) {
            LineFormatWriter2.applyLineFormat(portionFormat.getLineFormat(), (byte)(-1), false, slideShapeWrapper);
        }
        FillFormatApplier.applyFill((FillFormat)portionFormat.getFillFormat(), slideShapeWrapper);
        EffectFormatApplier.applyEffectFormat(portionFormat.getEffectFormat(), slideShapeWrapper);
        final ObjectTable table = slideData.getCharProps().getTable();
        final FontHeightRecord fontHeightRecord = ObjectCasts.castTo(table.get(195), FontHeightRecord.class);
        if (fontHeightRecord != null) {
            portionFormat.setFontHeight(fontHeightRecord.getValue().getFloatValue());
        }
        else {
            // Without a font height record the portion gets 36, and the spacing below is then
            // scaled from that height.
            portionFormat.setFontHeight(36.0f);
        }
        final LineSpacingRecord lineSpacingRecord = ObjectCasts.castTo(table.get(196), LineSpacingRecord.class);
        if (lineSpacingRecord != null) {
            // A ratio r above 1 gives a spacing of fontHeight × (r − 1), e.g. 24 × 0.5 = 12 for r
            // = 1.5. A ratio below 1 gives −(fontHeight / 2 × (1 − r)), e.g. −(12 × 0.5) = −6 for
            // r = 0.5. A ratio of exactly 1 leaves the spacing unchanged.
            if (lineSpacingRecord.getValue().getFloatValue() > 1.0f) {
                portionFormat.setSpacing(portionFormat.getFontHeight() * (lineSpacingRecord.getValue().getFloatValue() - 1.0f));
            }
            else if (lineSpacingRecord.getValue().getFloatValue() < 1.0f) {
                portionFormat.setSpacing(-(portionFormat.getFontHeight() / 2.0f * (1.0f - lineSpacingRecord.getValue().getFloatValue())));
            }
        }
        final BitFlagsRecord bitFlagsRecord = ObjectCasts.castTo(table.get(255), BitFlagsRecord.class);
        // Each style is encoded as a pair of flags, and both flags of a pair must be set for it to
        // apply. Values already on the portion are never cleared here.
        if (bitFlagsRecord != null) {
            if (bitFlagsRecord.isProtected() && bitFlagsRecord.isArchived()) {
                // Only the presence of kerning is encoded, so any kerning read back becomes 0.1.
                portionFormat.setKerningMinimalSize(0.1f);
            }
            if (bitFlagsRecord.isReadonly() && bitFlagsRecord.isModified()) {
                portionFormat.setFontBold((byte)1);
            }
            if (bitFlagsRecord.isCompressed() && bitFlagsRecord.isSelected()) {
                portionFormat.setFontItalic((byte)1);
            }
            if (bitFlagsRecord.isEncrypted() && bitFlagsRecord.isVisible()) {
                portionFormat.setFontUnderline((byte)2);
            }
            // The strikethrough pair (bits 16 and 0) has no getters, so the raw value is tested.
            if ((bitFlagsRecord.getValue() & 0x10001L) == 0x10001L) {
                portionFormat.setStrikethroughType((byte)1);
            }
            // No-wrap needs the hidden/deleted pair, a PortionFormat instance and paragraph style
            // props equal to 144, all at once.
            if (bitFlagsRecord.isHidden() && bitFlagsRecord.isDeleted() && ObjectCasts.isInstanceOf(portionFormat, PortionFormat.class) && slideData.getParaProps().getStyleProps() == 144) {
                ((PortionFormat)portionFormat).setNoWrap(true);
            }
        }
        final LatinFontRecord latinFontRecord = ObjectCasts.castTo(table.get(197), LatinFontRecord.class);
        if (latinFontRecord != null) {
            // The font name is taken from zero-terminated bytes in the record's data.
            final String fontName = ShapeConverter.fromNullTerminatedBytes(latinFontRecord.getData());
            portionFormat.setLatinFont(new FontData(fontName));
        }
    }
    
    static void writePortionProperties(final IPortionFormat portionFormat, final ITextFrameFormat textFrameFormat, final AnimatedShapeBase animatedShapeBase) {
        if (textFrameFormat.getThreeDFormat() == null || !((ThreeDFormat)textFrameFormat.getThreeDFormat()).isDefault(true)) {
            LineFormatWriter2.serializeLineFormat(portionFormat.getLineFormat(), animatedShapeBase.getSequence(), (byte)(-1), animatedShapeBase.getLineContext().getContext());
        }
        FillFormatApplier.applySerializedFill(portionFormat.getFillFormat(), animatedShapeBase);
        EffectFormatApplier.applyDirectEffects(animatedShapeBase);
        final RecordTable buildItem = animatedShapeBase.getBuildItem();
        // A NaN font height means the height is unset, and then no height record is written.
        if (!FloatHelper.isNaN(portionFormat.getFontHeight())) {
            final FontHeightRecord fontHeightRecord = new FontHeightRecord(LittleEndianConverter.doubleToFixed(portionFormat.getFontHeight()));
            buildItem.getTable().add(fontHeightRecord);
        }
        if (!FloatHelper.isNaN(portionFormat.getSpacing())) {
            // Spacing is stored as a line spacing ratio relative to the font height.
            float lineSpacing = 1.0f;
            // These formulas invert the reading ones: spacing 12 at height 24 gives 12 / 24 + 1 =
            // 1.5, and spacing −6 gives 1 − 6 / 12 = 0.5. Zero spacing keeps the ratio at 1, and
            // no record is written for exactly 1.
            if (portionFormat.getSpacing() > 0.0f) {
                lineSpacing = portionFormat.getSpacing() / portionFormat.getFontHeight() + 1.0f;
            }
            else if (portionFormat.getSpacing() < 0.0f) {
                lineSpacing = 1.0f - -portionFormat.getSpacing() / (portionFormat.getFontHeight() / 2.0f);
            }
            if (lineSpacing != 1.0f) {
                final LineSpacingRecord lineSpacingRecord = new LineSpacingRecord(LittleEndianConverter.doubleToFixed(lineSpacing));
                buildItem.getTable().add(lineSpacingRecord);
            }
        }
        if (portionFormat.getLatinFont() != null) {
            final LatinFontRecord latinFontRecord = new LatinFontRecord(197, portionFormat.getLatinFont().getFontName());
            buildItem.getTable().add(latinFontRecord);
        }
        // A new flag record is added on every call, with enabled and printable always set, even
        // when no style flag applies.
        final BitFlagsRecord bitFlagsRecord = new BitFlagsRecord();
        bitFlagsRecord.setEnabled(true);
        bitFlagsRecord.setPrintable(true);
        if (portionFormat.getFontBold() == 1) {
            bitFlagsRecord.setReadonly(true);
            bitFlagsRecord.setModified(true);
        }
        if (portionFormat.getFontItalic() == 1) {
            bitFlagsRecord.setCompressed(true);
            bitFlagsRecord.setSelected(true);
        }
        // Any non-NaN kerning sets the pair, so the kerning value itself is not stored.
        if (!FloatHelper.isNaN(portionFormat.getKerningMinimalSize())) {
            bitFlagsRecord.setProtected(true);
            bitFlagsRecord.setArchived(true);
        }
        // Only underline value 2 is encoded; any other underline value writes no flags.
        if (portionFormat.getFontUnderline() == 2) {
            bitFlagsRecord.setEncrypted(true);
            bitFlagsRecord.setVisible(true);
        }
        if (portionFormat.getStrikethroughType() == 1) {
            bitFlagsRecord.setSigned(true);
            bitFlagsRecord.setMarked(true);
        }
        // No-wrap is written when the portion asks for it or when the frame does not wrap text
        // (getWrapText() returns 0).
        if (((PortionFormat)portionFormat).isNoWrap() || textFrameFormat.getWrapText() == 0) {
            bitFlagsRecord.setHidden(true);
            bitFlagsRecord.setDeleted(true);
        }
        buildItem.getTable().add(bitFlagsRecord);
    }
}
