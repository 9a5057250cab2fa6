/*
 * Transfers normal-view settings between a ParagraphSpacingRecord and an INormalViewProperties
 * definition in both directions. applyViewSettings reads the record into the definition and
 * captureViewSettings writes it back, each using a private helper for the left and top restored
 * sizes. The two mappings mirror each other: the record's horizontal scale pairs with the vertical
 * bar state and vice versa, and keep-next is stored as the inverse of show-outline-icons.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.records2.ParagraphSpacingRecord;
import com.belvovio.parser.internal.records2.RestoredSize;

class NormalViewMapper
{
    /**
     * A null record leaves the definition unchanged.
     */
    static void applyViewSettings(ParagraphSpacingRecord normalView, INormalViewProperties definition)
    {
        if (normalView == null)
            return;

        definition.setShowOutlineIcons(!normalView.isKeepNext());
        definition.setSnapVerticalSplitter(normalView.isWidowControl());
        definition.setVerticalBarState(AdjustConverter.normalViewSetBarCode(normalView.getHorizontalScale()));
        definition.setHorizontalBarState(AdjustConverter.normalViewSetBarCode(normalView.getVerticalScale()));
        definition.setPreferSingleView(normalView.isKeepLines());

        applyRestoredSize(normalView.getPrimaryTime(), definition.getRestoredLeft());
        applyRestoredSize(normalView.getSecondaryTime(), definition.getRestoredTop());
    }

    private static void applyRestoredSize(RestoredSize restoredSize, INormalViewRestoredProperties restoredDefinition)
    {
        // A negative ratio marks an auto-adjusted size
        double restored = restoredSize.getNumerator() * 100.0f / restoredSize.getDenominator();
        restoredDefinition.setAutoAdjust(restored < 0.0);
        restoredDefinition.setDimensionSize((float)(restoredDefinition.getAutoAdjust() ? -restored : restored));
    }

    public static void captureViewSettings(INormalViewProperties normalViewProperties, ParagraphSpacingRecord normalView)
    {
        normalView.setKeepNext(!normalViewProperties.getShowOutlineIcons());
        normalView.setWidowControl(normalViewProperties.getSnapVerticalSplitter());
        normalView.setHorizontalScale(AdjustConverter.splitterStateCode(normalViewProperties.getVerticalBarState()));
        normalView.setVerticalScale(AdjustConverter.splitterStateCode(normalViewProperties.getHorizontalBarState()));
        normalView.setKeepLines(normalViewProperties.getPreferSingleView());

        captureRestoredSize(normalViewProperties.getRestoredLeft(), normalView.getPrimaryTime());
        captureRestoredSize(normalViewProperties.getRestoredTop(), normalView.getSecondaryTime());
    }

    /**
     * Inverse of applyRestoredSize: size 25 becomes numerator 250,000,000 over the fixed
     * denominator 1,000,000,000, which reads back as 25. Auto-adjust negates the numerator.
     */
    private static void captureRestoredSize(INormalViewRestoredProperties restoredProperties, RestoredSize restoredSize)
    {
        restoredSize.setNumerator(ObjectCasts.toInt32(restoredProperties.getDimensionSize() * 10000000.0f, 13));
        if (restoredProperties.getAutoAdjust())
            restoredSize.setNumerator(-restoredSize.getNumerator());

        restoredSize.setDenominator(1000000000);
    }
}
