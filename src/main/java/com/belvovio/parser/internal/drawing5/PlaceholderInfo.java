/*
 * Places each child of a subtree at a running position weighted by scale. Sizes come from the
 * subtree's values 61, 15 and 23 and from the options, which are cast to TimingNodeSettings. A
 * first loop requires every child to hold a grandchild labeled with the group id and sums the
 * scales into a total weight. A second loop gives each child the same step and its own position,
 * then sizes up to three labeled grandchildren (group, preset, target) through applyLayout and
 * sets their rotations and shape adjustments. The finished flag is cleared by reset, so that
 * grandchild work and each child's constraint solving run once per reset.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class PlaceholderInfo extends LayoutBase {

    /**
     * Set at the end of the first full pass and cleared only by reset; while it is true,
     * grandchild sizing and constraint solving are skipped.
     */
    private boolean finished;

    public final boolean isFinished() {
        return finished;
    }

    @Override
    protected void reset() {
        finished = false;
    }

    // The first pass positions the children and applies their constraints and returns false; later passes return true
    @Override
    public boolean layoutNode(LayoutNode4 subtree) {
        TimingNodeSettings layoutData = getLayoutData();
        int num1 = 0;
        int srcNodeCount = subtree.getChildren4().size();
        if (srcNodeCount > 0) {
            // Keys 61 and 15 are the same keys applyLayout writes from its first and second
            // arguments; value 23 is read as a fraction and clamped to 0..1 below.
            double num2 = subtree.getCurrentValue(61);
            double num3 = subtree.getCurrentValue(15);
            int num4 = srcNodeCount;
            double num5 = subtree.getCurrentValue(23);
            if (num5 > 1.0)
                num5 = 1.0;
            else if (num5 < 0.0)
                num5 = 0.0;
            // s sums the scales that differ from 1 and num4 counts the children at scale 1, so
            // num4 + s is the total weight; for example, scales 1, 1 and 0.5 give num4 = 2, s =
            // 0.5 and a weight of 2.5.
            double s = 0.0;
            for (int index = 0; index < srcNodeCount; ++index) {
                LayoutNode4 format = subtree.getChildren4().get_Item(index);
                LayoutNode4 childByName4 = findChildByName(layoutData.getGroupId(), format.getChildren4());
                // If any child lacks a group-labeled grandchild, layout fails here before anything
                // is written.
                if (childByName4 == null)
                    throw new NullReferenceException("TreeNode couldn\'t be empty.");
                if (childByName4.getScale().getValue() != 1.0) {
                    s += childByName4.getScale().getValue();
                    --num4;
                }
            }
            // Value 61 is split so that num7 gets the fraction num5 and num6 the rest; for
            // example, 200 with 0.25 gives num7 = 50 and num6 = 150.
            double num6 = num2 - num2 * num5;
            double num7 = num2 - num6;
            // num8 is one weight unit's share of value 15 and num9 is half a unit's share of num6,
            // so num6 = 150 with weight 2.5 gives num9 = 30. If every scale is 0 the divisor is 0,
            // and the double division gives infinity or NaN.
            double num8 = num3 / (num4 + s);
            double num9 = num6 / (2.0 * (num4 + s));
            double num10 = num1;
            double num11 = 0.0;
            double num12 = 0.0;
            // Duration 1 starts at extent num11 = 0 with offset num12 = num6 / 2, and any other
            // duration starts at extent num6 with offset 0; trigger type 0 adds num7 to the offset
            // in both cases.
            if (layoutData.getTriggerType() == 0)
                num12 += num7;
            if (layoutData.getDuration() == 1)
                num12 += num6 / 2.0;
            if (layoutData.getDuration() == 1)
                num11 += 0.0;
            else
                num11 += num6;
            for (int index = 0; index < srcNodeCount; ++index) {
                LayoutNode4 format1 = subtree.getChildren4().get_Item(index);
                // Every child gets the unscaled step num8 for key 15 whatever its scale; only the
                // running position num10 uses the scale.
                format1.updateValue(15, num8);
                LayoutNode4 childByName4_1 = findChildByName(layoutData.getGroupId(), format1.getChildren4());
                LayoutNode4 childByName4_2 = findChildByName(layoutData.getTargetName(), format1.getChildren4());
                if (childByName4_1 == null)
                    throw new NullReferenceException("TreeNode couldn\'t be empty.");
                double num13 = num9 * childByName4_1.getScale().getValue();
                // Each child changes the extent by 2 * num13 and moves the offset by num13 the
                // other way, so num12 + num11 / 2 stays fixed. For example, with duration 0, num6
                // = 150 and scale 1, num11 goes from 150 to 90 and num12 from 0 to 30. With
                // duration 4 the first child keeps the starting values.
                if (index != 0 || layoutData.getDuration() != 4) {
                    num11 += (layoutData.getDuration() == 1 ? 2 : -2) * num13;
                    num12 += (layoutData.getDuration() == 1 ? -1 : 1) * num13;
                }
                double num14 = 0.0;
                LayoutNode4 childByName4_3 = findChildByName(layoutData.getPresetId(), format1.getChildren4());
                // The child itself is offset by num12 only for trigger type 1, or for trigger type
                // 0 when no preset grandchild exists; otherwise it sits at 0 and the offset goes
                // into its grandchildren instead.
                if (layoutData.getTriggerType() == 1 || layoutData.getTriggerType() == 0 && childByName4_3 == null)
                    num14 = num12;
                format1.getState().setPosition(num14, num10);
                // On later passes only the child's step and position above are refreshed, and
                // grandchild sizes, rotations and adjustments keep their earlier values.
                if (!finished) {
                    if (childByName4_1 != null) {
                        if (layoutData.getDuration() == 4)
                            childByName4_1.getState().setRotation(180.0);
                        GeometryShape geometryShape = childByName4_1.getState().getShape();
                        // For a type 8 shape whose first segment is closed, adjustment 0 becomes
                        // 100000 times num13 divided by the larger of num8 and num11.
                        if (geometryShape.getShapeType() == 8) {
                            if (geometryShape.getGeometryData().getSegments()[0].isClosed())
                                geometryShape.getAdjustments().get_Item(0).setRawValue(ObjectCasts.toInt64((100000.0 * num13) / MathHelper.max(num8, num11), 14));
                        }
                        double num15 = num11 / 2.0;
                        if (layoutData.getTriggerType() == 0 && childByName4_3 != null)
                            num15 += num12;
                        applyLayout(childByName4_1, num11, num8, num15);
                    }
                    // Used for the preset and target grandchildren: num7, plus half of what num6
                    // leaves beside the current extent, plus num13.
                    double num15 = num7 + (num6 - num11) / 2.0 + num13;
                    if (childByName4_3 != null) {
                        if (layoutData.getDuration() == 1)
                            childByName4_3.getState().setRotation(180.0);
                        GeometryShape geometryShape = childByName4_3.getState().getShape();
                        if (geometryShape.getShapeType() == 9) {
                            int key1;
                            int key2;
                            // key1 and key2 choose which of adjustments 0 and 1 gets the ratio and
                            // which is zeroed; duration 4 swaps the choice made from the trigger
                            // type.
                            if (layoutData.getDuration() == 4) {
                                key1 = layoutData.getTriggerType() == 0 ? 0 : 1;
                                key2 = layoutData.getTriggerType() == 0 ? 1 : 0;
                            } else {
                                key1 = layoutData.getTriggerType() == 0 ? 1 : 0;
                                key2 = layoutData.getTriggerType() == 0 ? 0 : 1;
                            }
                            geometryShape.getAdjustments().get_Item(key2).setRawValue(ObjectCasts.toInt64((100000.0 * num9) / MathHelper.max(num8, num15), 14));
                            geometryShape.getAdjustments().get_Item(key1).setRawValue(0L);
                        }
                        double num16 = num15 / 2.0;
                        if (layoutData.getTriggerType() == 1)
                            num16 += num11 - num9;
                        applyLayout(childByName4_3, num15, num8, num16);
                    }
                    if (childByName4_2 != null) {
                        GeometryShape geometryShape = childByName4_2.getState().getShape();
                        if (geometryShape.getShapeType() == 9) {
                            geometryShape.getAdjustments().get_Item(0).setRawValue(0L);
                            geometryShape.getAdjustments().get_Item(1).setRawValue(0L);
                        }
                        // Sequence mode 0 sizes the target grandchild to num15 - num13 and any
                        // other mode to num7; mode 1 with trigger type 1 shifts its offset by the
                        // difference between the two.
                        double s1 = layoutData.getSequenceMode() == 0 ? num15 - num13 : num7;
                        double num16 = s1 / 2.0;
                        if (layoutData.getTriggerType() == 1)
                            num16 += num11;
                        if (layoutData.getSequenceMode() == 1 && layoutData.getTriggerType() == 1)
                            num16 += (num15 - num13) - s1;
                        applyLayout(childByName4_2, s1, num8, num16);
                    }
                }
                // Positions accumulate by the scaled step, so num8 = 40 with scales 1 and 0.5
                // places the children at 0, then 40, then 60.
                num10 += num8 * childByName4_1.getScale().getValue();
            }
        }
        if (!finished) {
            // Each child's own solver applies its constraints once per reset, and the iterator is
            // disposed afterwards if it supports that.
            Iterator<LayoutNode4> iterator = subtree.getChildren4().iterator();
            try {
                while (iterator.hasNext()) {
                    LayoutNode4 format = iterator.next();
                    format.getSolver().applyChildConstraints(format);
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            finished = true;
            return false;
        }
        return true;
    }

    /**
     * Writes s1 to key 61, s2 to key 15, s3 to key 8 and half of s2 to key 10; callers pass the
     * extent, the step num8 and the offset in that order.
     */
    private void applyLayout(LayoutNode4 layoutLeaf, double s1, double s2, double s3) {
        layoutLeaf.updateValue(61, s1);
        layoutLeaf.updateValue(15, s2);
        layoutLeaf.updateValue(8, s3);
        layoutLeaf.updateValue(10, s2 / 2.0);
    }

    /**
     * A linear search returns the first node whose context label equals id, or null when none
     * matches; the iterator is disposed on both paths when disposable.
     */
    private LayoutNode4 findChildByName(String id, List<LayoutNode4> nodes) {
        Iterator<LayoutNode4> iterator = nodes.iterator();
        try {
            LayoutNode4 format4;
            do {
                if (!iterator.hasNext())
                    return null;
                format4 = iterator.next();
            }
            while (!StringHelper.equals(format4.getContext().getLabel(), id));

            return format4;
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * The options must be TimingNodeSettings, or this cast throws ClassCastException.
     */
    private TimingNodeSettings getLayoutData() {
        return (TimingNodeSettings) getOptions();
    }
}
