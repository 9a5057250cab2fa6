/*
 * Turns a property set's position, size, flip and rotation records into a group shape's transform.
 * extractTransform reads bounds from the list rectangle, or else from the style rectangle scaled
 * by 3175 and halved. It then applies rotation and flips, divides all lengths by 12700 and returns
 * its three results through single-element arrays. applyTransform calls it, adds the text bounds
 * record (also divided by 12700, or zeros when absent) and passes everything to the group shape's
 * w9 overloads.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.PropertySetBase;
import com.belvovio.parser.internal.records2.RectRecord;
import com.belvovio.parser.internal.drawing5.internal.records.TextBoundsRecord;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class GroupTransformHelper {
    GroupTransformHelper() {
    }

    static void applyTransform(GroupShape groupShape, PropertySetBase propertySetBase) {
        PointD2 offset = new PointD2();
        PointD2 extent = new PointD2();
        AnimationOptions animationOptions = new  AnimationOptions();
        PointD2 origin = new PointD2();
        // The one-element arrays act as out-parameters for extractTransform; the copyTo calls then
        // move the objects it stored back into the locals.
        PointD2[] offsetArr = {offset};
        PointD2[] extentArr = {extent};
        AnimationOptions[] transformArr = {animationOptions};
        GroupTransformHelper.extractTransform(propertySetBase, offsetArr, extentArr, transformArr);
        offsetArr[0].copyTo(offset);
        extentArr[0].copyTo(extent);
        transformArr[0].copyTo(animationOptions);

        TextBoundsRecord textProps = propertySetBase.getTextProps();
        if (textProps != null) {
            // The text bounds' left and top go to the single-point w9 call, while width and height
            // become the origin passed with the transform below.
            double top = (textProps.getTop() / 12700.0);
            double width = (textProps.getWidth() / 12700.0);
            double height = (textProps.getHeight() / 12700.0);
            groupShape.w9(new PointD2((textProps.getLeft() / 12700.0), top));
            origin = new PointD2(width, height);
        }
        else {
            // Without text bounds, both the point and the origin are zero.
            groupShape.w9(PointD2.ZERO.copy());
            PointD2.ZERO.copyTo(origin);
        }
        groupShape.w9(offset.copy(), extent.copy(), animationOptions.copy(),  origin.copy());
    }

    static void extractTransform(PropertySetBase propertySet, PointD2[] offset, PointD2[] extent, AnimationOptions[] transform) {
        // flipH and flipV stay -1 when there are no paragraph properties. That counts as not
        // flipped below and, since the two are equal, never negates the angle.
        float angle = 0.0f;
        int flipH = -1;
        int flipV = -1;
        RectRecord listProps = propertySet.getListProps();
        int left;
        int top;
        int width;
        int height;
        if (listProps != null) {
            left = listProps.temp_left();
            top = listProps.temp_top();
            width = listProps.temp_width();
            height = listProps.temp_height();
        } else {
            RectRecord styleProps = propertySet.getStyleProps();
            // Style coordinates are multiplied by 3175 and then halved with rounding. For left 1
            // and width 1, both scaled values are 3175. Left rounds up to 1588, and width, because
            // left is odd, rounds down to 1587, so the two still add up to 3175.
            int scaledLeft = styleProps.temp_left() * 3175;
            int scaledTop = styleProps.temp_top() * 3175;
            int scaledWidth = styleProps.temp_width() * 3175;
            int scaledHeight = styleProps.temp_height() * 3175;
            width = scaledWidth + ((scaledLeft ^ 1) & scaledWidth & 1) >> 1;
            height = scaledHeight + ((scaledTop ^ 1) & scaledHeight & 1) >> 1;
            left = scaledLeft + (scaledLeft & 1) >> 1;
            top = scaledTop + (scaledTop & 1) >> 1;
        }
        if (propertySet.getParaProps() != null) {
            flipH = propertySet.getParaProps().isFlippedHorizontally() ? 1 : 0;
            flipV = propertySet.getParaProps().isFlippedVertically() ? 1 : 0;
        }
        if (propertySet.getCharProps() != null) {
            // Rotation comes from the value record with id 4 in the character properties; without
            // such a record the angle stays 0.
            ValueRecord valueRecord = ObjectCasts.<ValueRecord>castTo(propertySet.getCharProps().getProperties().getById(4), ValueRecord.class);
            if (valueRecord != null) {
                // The rotation is held in the high 16 bits of the value, 0x8000 marking a negative angle.
                long rotation = (valueRecord.getValue() & 0xffffffffL) >> 16 & 0xffffffffL;
                // A set 0x8000 bit is read as a 16-bit negative, so raw 65446 gives 360 - (65536 -
                // 65446) = 270.
                if ((rotation & 0xffffffffL & 0x8000L & 0xffffffffL) != 0L)
                    rotation = 360L - ((65535L - (rotation & 0xffffffffL) & 0xffffffffL) + 1L & 0xffffffffL) & 0xffffffffL;
                angle = (int) rotation % 360.0F;
                if (angle < 0.0F)
                    angle += 360.0F;
                // Near-vertical rotations swap width and height around the center.
                if (angle >= 45.0F && angle < 135.0F || angle >= 225.0F && angle < 315.0F) {
                    // For 90 degrees with width 100 and height 40, the halves are 50 and 20. Left
                    // moves by +30, top by -30 and the sizes swap to 40 by 100, which keeps the
                    // same center.
                    int halfWidth = width + (width & 1) >> 1;
                    int halfHeight = height + (height & 1) >> 1;
                    left += halfWidth - halfHeight;
                    top += halfHeight - halfWidth;
                    // XOR swap of width and height without a temporary.
                    int swap = width ^ height;
                    height ^= swap;
                    width = swap ^ height;
                }
                // A single flip mirrors the rotation, so 90 becomes -90 and is wrapped to 270; two
                // flips or none leave it unchanged.
                if (flipH != flipV)
                    angle = -angle;
                if (angle < 0.0F)
                    angle += 360.0F;
            }
        }
        transform[0] = new  AnimationOptions();
        // The angle is stored in opacity, the horizontal flip in reversed and the vertical flip in
        // enabled.
        transform[0].opacity = angle;
        transform[0].reversed = flipH == 1;
        transform[0].enabled = flipV == 1;
        offset[0] = new PointD2(left / 12700.0, top / 12700.0);
        extent[0] = new  PointD2(width / 12700.0, height / 12700.0);
    }
}
