/*
 * Moves timing conditions between record arrays and markup condition lists. applyToAll adds one
 * list condition per TimeCondition and fills it through TimingNodeWriter.applyTiming. applyToEach
 * turns each condition in a list into an animation node in the effect group.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConditionElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConditionList;
import com.belvovio.parser.internal.records2.TimeAnimationContainer;
import com.belvovio.parser.internal.records2.TimeCondition;

class GuideListApplier {

    public static void applyToAll(DelegateCallback<ConditionList> parentList, final TimeCondition[] targets, final SlideLoader loader) {
        if (targets == null)
            return;

        if (targets.length == 0)
            return;

        // The list callback is invoked only when there is at least one target, so null or empty
        // input never creates a list.
        ConditionList list = parentList.invoke();

        for (TimeCondition target : targets)
            TimingNodeWriter.applyTiming(list.addCondition(), target, loader);
    }

    public static void applyToEach(final ConditionList targetList, final TimeAnimationContainer effectGroup, final int extra, final ShapeIdMap idDictionary) {
        if (targetList == null)
            return;

        if (targetList.getConditions().length == 0)
            return;

        for (ConditionElement target : targetList.getConditions()) {
            TimingNodeWriter.addAnimationNode(target, effectGroup, extra, idDictionary);
        }
    }

}
