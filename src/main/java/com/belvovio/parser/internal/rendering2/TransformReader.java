/*
 * Reads a transform element (xfrm or txXfrm) into a bounds object. The two static factories check
 * the current element name, create a reader bound to the XML reader and the compatibility tracker,
 * and fill a new result. Flip and rotation come from the element's own attributes, then child
 * elements supply the offset and extent. createTransform also reads chExt and chOff into the
 * scaled fields, while createTextTransform skips them.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;

final class TransformReader extends ElementReader {

    private XmlAttributeReader reader;

    private CompatibilityTracker context;

    /**
     * The position of each name drives the switches below: 0 ext, 1 off, 2 chExt, 3 chOff.
     */
    private static final NameIndex tagNames = new NameIndex("ext", "off", "chExt", "chOff");

    private TransformReader(XmlAttributeReader reader, CompatibilityTracker context) {
        this.reader = reader;
        this.context = context;
    }

    static ScaledBounds createTransform(XmlAttributeReader xmlReader, CompatibilityTracker context) {
        // Returns null for any element other than xfrm, without reading anything.
        if (!"xfrm".equals(xmlReader.getLocalName())) {
            return null;
        } else {
            TransformReader reader = new TransformReader(xmlReader, context);
            ScaledBounds result = new ScaledBounds();
            reader.readTransform(result);
            return result;
        }
    }

    static ShapeBounds2 createTextTransform(XmlAttributeReader xmlReader, CompatibilityTracker context) {
        if (!"xfrm".equals(xmlReader.getLocalName()) && !"txXfrm".equals(xmlReader.getLocalName())) {
            return null;
        } else {
            TransformReader reader = new TransformReader(xmlReader, context);
            ShapeBounds2 result = new ShapeBounds2();
            reader.readTextTransform(result);
            return result;
        }
    }

    /**
     * ScaledBounds is passed to the ShapeBounds2 helpers, so it is a ShapeBounds2 and shares their
     * flip, rotation, offset and extent setters.
     */
    private void readTransform(ScaledBounds result) {
        // Attributes are read before the child loop, while the reader is still on the xfrm element
        // itself.
        this.readFlipAndRotation(result);

        while (this.reader.hasChild("xfrm")) {
            switch (tagNames.indexOf(this.reader.getLocalName())) {
                case 0:
                    this.readExtent(result);
                    break;
                case 1:
                    this.readOffset(result);
                    break;
                case 2:
                    // chExt is read with readDouble, without the compatibility tracker that the
                    // other three children pass.
                    result.setScaledWidth(this.reader.readDouble("cx", 0.0D));
                    result.setScaledHeight(this.reader.readDouble("cy", 0.0D));
                    break;
                case 3:
                    result.setOffsetX(this.reader.readDoubleAttr("x", 0.0D, this.context));
                    result.setOffsetY(this.reader.readDoubleAttr("y", 0.0D, this.context));
                    break;
                default:
                    // Unknown children are skipped so the loop can move on to the next sibling.
                    skipElement(this.reader);
            }
        }

    }

    private void readTextTransform(ShapeBounds2 result) {
        // The tag name is captured first because it can be either xfrm or txXfrm, and the child
        // loop needs it to know where the element ends.
        String tagName = this.reader.getLocalName();
        this.readFlipAndRotation(result);

        while (this.reader.hasChild(tagName)) {
            switch (tagNames.indexOf(this.reader.getLocalName())) {
                case 0:
                    this.readExtent(result);
                    break;
                case 1:
                    this.readOffset(result);
                    break;
                // chExt and chOff also land here, since text bounds have no scaled fields.
                default:
                    skipElement(this.reader);
            }
        }

    }

    /**
     * Later checks overwrite earlier ones: flipH alone gives 1 and flipV alone gives 2, while both
     * set 1, then 2, then 3. With neither, setFlipOrientation is not called.
     */
    private void readFlipAndRotation(ShapeBounds2 result) {
        boolean flipH = this.reader.readBool("flipH", false);
        boolean flipV = this.reader.readBool("flipV", false);
        if (flipH) {
            result.setFlipOrientation(1);
        }

        if (flipV) {
            result.setFlipOrientation(2);
        }

        if (flipH && flipV) {
            result.setFlipOrientation(3);
        }

        // A missing rot attribute gives 0, which is still passed through Angle.fromRaw.
        double rawAngle = this.reader.readDouble("rot", 0.0D);
        result.setRotation(Angle.fromRaw(rawAngle));
    }

    private void readOffset(ShapeBounds2 result) {
        result.setX(this.reader.readDoubleAttr("x", 0.0D, this.context));
        result.setY(this.reader.readDoubleAttr("y", 0.0D, this.context));
    }

    /**
     * Missing cx or cy attributes default to 0.0.
     */
    private void readExtent(ShapeBounds2 result) {
        result.setWidth(this.reader.readDoubleAttr("cx", 0.0D, this.context));
        result.setHeight(this.reader.readDoubleAttr("cy", 0.0D, this.context));
    }
}
