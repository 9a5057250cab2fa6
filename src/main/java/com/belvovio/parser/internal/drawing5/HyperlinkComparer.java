/*
 * Equality comparer for hyperlinks: two hyperlinks match when action type, external target, target
 * frame, tooltip and the three click flags agree and they point at the same slide object.
 * computeHash mixes the same fields, so equal hyperlinks hash alike.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.BooleanHelper;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class HyperlinkComparer extends ComparerBase<IHyperlink, HyperlinkComparer> {

    public static final HyperlinkComparer INSTANCE = new HyperlinkComparer();

    @Override
    protected boolean areEqual(IHyperlink left, IHyperlink right) {
        // Both arguments are cast to Hyperlink to read the external target, so any other
        // IHyperlink implementation throws ClassCastException here. Target slides compare by
        // reference, not by content.
        return left.getActionType() == right.getActionType()
                && StringHelper.areEqual(((Hyperlink) left).getExternalTarget(), ((Hyperlink) right).getExternalTarget())
                && ObjectUtils.isSameReference(left.getTargetSlide(), right.getTargetSlide())
                && StringHelper.areEqual(left.getTargetFrame(), right.getTargetFrame())
                && StringHelper.areEqual(left.getTooltip(), right.getTooltip())
                && left.getHistory() == right.getHistory()
                && left.getHighlightClick() == right.getHighlightClick()
                && left.getStopSoundOnClick() == right.getStopSoundOnClick();
    }

    @Override
    protected int computeHash(IHyperlink obj) {
        // Rolling hash: start from a fixed seed, then for each field multiply the running value by
        // 486187739 and add that field's hash, in the same field order as areEqual; int overflow
        // simply wraps.
        return (((((((-324743029 + EnumHelper.hashInt(obj.getActionType()))
                * 486187739 + hashOf(((Hyperlink) obj).getExternalTarget())) * 486187739 + hashOf(obj.getTargetSlide()))
                * 486187739 + hashOf(obj.getTargetFrame())) * 486187739 + hashOf(obj.getTooltip())) * 486187739
                + BooleanHelper.getHash(obj.getHistory())) * 486187739
                + BooleanHelper.getHash(obj.getHighlightClick())) * 486187739
                + BooleanHelper.getHash(obj.getStopSoundOnClick());
    }
}
