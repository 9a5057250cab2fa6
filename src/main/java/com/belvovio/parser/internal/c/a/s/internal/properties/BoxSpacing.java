/*
 * Holds padding and margin for the four sides of one element node. load reads them from the node's
 * local property values, scaled down by 1000, in four pairs: padding top/left, padding
 * bottom/right, margin top/left and margin bottom/right. Within each pair, fillMissing copies a
 * set value into a partner that is unset. hasValues reports whether any of the eight results is
 * non-zero, so a caller can tell an all-zero spacing apart from one that has values.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;

public class BoxSpacing {
    public float paddingTop = 0.0F;
    public float paddingLeft = 0.0F;
    public float paddingBottom = 0.0F;
    public float paddingRight = 0.0F;
    public float marginTop = 0.0F;
    public float marginLeft = 0.0F;
    public float marginBottom = 0.0F;
    public float marginRight = 0.0F;

    public final boolean hasValues() {
        return this.paddingTop != 0.0F || this.paddingLeft != 0.0F || this.paddingBottom != 0.0F || this.paddingRight != 0.0F || this.marginTop != 0.0F || this.marginLeft != 0.0F || this.marginBottom != 0.0F || this.marginRight != 0.0F;
    }

    /**
     * Returns the stored number divided by 1000, so a stored 2500 becomes 2.5. Returns 0 when
     * findLocalValue gives null for the id, and that 0 then counts as unset in fillMissing.
     */
    private static float readValue(ElementNode node, int propertyId) {
        PropertyValue value = node.findLocalValue(propertyId);
        return value != null ? (float) value.asValue().getNumber() / 1000.0F : 0.0F;
    }

    // When only one of the two values is set, copies it to the other one
    private static void fillMissing(float[] first, float[] second) {
        // Zero means unset. The whole condition is true only when exactly one of the two is zero.
        // For example, first 0 and second 4 leave both at 4, while 0/0 and 3/4 stay as they are.
        if (!(first[0] == 0.0F && second[0] == 0.0F) && (first[0] == 0.0F || second[0] == 0.0F)) {
            if (first[0] == 0.0F) {
                first[0] = second[0];
            } else if (second[0] == 0.0F) {
                second[0] = first[0];
            }

        }
    }

    public final void load(ElementNode node) {
        this.paddingTop = readValue(node, 289);
        this.paddingLeft = readValue(node, 290);
        // fillMissing works on one-element arrays so that it can write into either side. The
        // arrays are copied back into the fields right after the call.
        float[] paddingTopRef = new float[]{this.paddingTop};
        float[] paddingLeftRef = new float[]{this.paddingLeft};
        fillMissing(paddingTopRef, paddingLeftRef);
        this.paddingTop = paddingTopRef[0];
        this.paddingLeft = paddingLeftRef[0];
        // The bottom/right pair is filled separately from the top/left pair, so a top value never
        // reaches bottom or right.
        this.paddingBottom = readValue(node, 291);
        this.paddingRight = readValue(node, 292);
        float[] paddingBottomRef = new float[]{this.paddingBottom};
        float[] paddingRightRef = new float[]{this.paddingRight};
        fillMissing(paddingBottomRef, paddingRightRef);
        this.paddingBottom = paddingBottomRef[0];
        this.paddingRight = paddingRightRef[0];
        this.marginTop = readValue(node, 293);
        this.marginLeft = readValue(node, 294);
        float[] marginTopRef = new float[]{this.marginTop};
        float[] marginLeftRef = new float[]{this.marginLeft};
        fillMissing(marginTopRef, marginLeftRef);
        this.marginTop = marginTopRef[0];
        this.marginLeft = marginLeftRef[0];
        this.marginBottom = readValue(node, 295);
        this.marginRight = readValue(node, 296);
        float[] marginBottomRef = new float[]{this.marginBottom};
        float[] marginRightRef = new float[]{this.marginRight};
        fillMissing(marginBottomRef, marginRightRef);
        this.marginBottom = marginBottomRef[0];
        this.marginRight = marginRightRef[0];
    }
}
