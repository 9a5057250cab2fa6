/*
 * Copies a property animation's settings between an IPropertyEffect and an AnimateBehavior markup
 * node, in both directions. applyAnimation reads from, to, by, value type and calc mode from
 * markup into the effect, then passes the time-value list to AnimationPointsMapper.
 * createAnimation builds a new "anim" node through the NodeFactory, writes the same values back,
 * and hands the node's common behavior to the caller through the one-slot result array.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.AnimateBehavior;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior;
import com.belvovio.parser.internal.c.a.s.internal.markup.TabList;
import com.belvovio.parser.internal.c.a.s.internal.markup.NodeFactory;

class AnimationEffectMapper {
    public static void applyAnimation(IPropertyEffect effect, AnimateBehavior animate) {
        effect.setFrom(animate.getFrom());
        effect.setTo(animate.getTo());
        effect.setBy(animate.getBy());
        effect.setValueType(animate.getValueType());
        effect.setCalcMode(animate.getCalcMode());

        AnimationPointsMapper.readPoints(effect.getPoints(), animate.getTavLst());
    }

    public static void createAnimation(IPropertyEffect effect, NodeFactory nodeFactory, AnimationBehavior[] result) {
        AnimateBehavior animate = (AnimateBehavior) nodeFactory.create("anim").getElement();
        result[0] = animate.getCBhvr();

        animate.setFrom(effect.getFrom());
        animate.setTo(effect.getTo());
        animate.setBy(effect.getBy());
        animate.setValueType((byte) effect.getValueType());
        animate.setCalcMode((byte) effect.getCalcMode());

        // The time-value list is added only when the effect has at least one point, so an effect
        // with no points produces no tavLst child.
        if (effect.getPoints().getCount() != 0) {
            TabList tabList = animate.addTavLst();
            AnimationPointsMapper.writePoints(effect.getPoints(), tabList);
        }
    }
}
