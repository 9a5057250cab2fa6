/*
 * Describes a tiled picture fill: scale, translation, flip mode and an alignment code that places
 * the tile inside a shape. render configures a bitmap in a fixed order: flip mode, then scale
 * combined with a 72-per-DPI factor, then the alignment offset, then the translation, each step
 * acting on the bitmap's transform. writeXml emits the same settings as an a:tile element. equals
 * and hashCode both cover all six fields, so a copy compares equal to its source.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Bitmap3;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.HashUtils;
import com.belvovio.parser.internal.chart.render.internal.ImageInfo;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;

class TileFill implements FillFormat
{
    private double translateX;
    private double translateY;
    /**
     * The constructor sets the scale factors to 1.0, and the translation starts at zero.
     */
    private double scaleX;
    private double scaleY;
    /**
     * Render accepts only 0 to 3 and throws on any other value.
     */
    private int flip;
    /**
     * Render accepts codes 0 to 8 and throws on any other value.
     */
    private int alignment;
    
    TileFill() {
        this.scaleX = 1.0;
        this.scaleY = 1.0;
    }
    
    @Override
    public final FillFormat copy() {
        // Builds an independent instance; all six fields are primitives, so the copy shares
        // nothing with the source.
        final TileFill tileFill = new TileFill();
        tileFill.alignment = this.alignment;
        tileFill.translateX = this.translateX;
        tileFill.scaleX = this.scaleX;
        tileFill.translateY = this.translateY;
        tileFill.scaleY = this.scaleY;
        tileFill.flip = this.flip;
        return tileFill;
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of a different runtime type never compare equal.
        if (!NodeUtils.haveSameType(this, obj)) {
            return false;
        }
        final TileFill other = (TileFill)obj;
        return other.alignment == this.alignment && other.flip == this.flip && FloatUtil.areEqual(other.translateX, this.translateX) && FloatUtil.areEqual(other.scaleX, this.scaleX) && FloatUtil.areEqual(other.translateY, this.translateY) && FloatUtil.areEqual(other.scaleY, this.scaleY);
    }
    
    @Override
    public int hashCode() {
        // XOR of the same six fields that equals compares.
        int hash = 0;
        hash ^= this.alignment;
        hash ^= HashUtils.hashDouble(this.translateX);
        hash ^= HashUtils.hashDouble(this.scaleX);
        hash ^= HashUtils.hashDouble(this.translateY);
        hash ^= HashUtils.hashDouble(this.scaleY);
        hash ^= this.flip;
        return hash;
    }
    
    @Override
    public final void render(final Bitmap3 bitmapPart, final ShapeLocation shapeLocation, final ImageInfo imageInfo) {
        // Each step changes the bitmap's shared transform, so reordering these calls changes the
        // resulting matrix.
        this.writeFlip(bitmapPart);
        this.applyResolution(bitmapPart, imageInfo);
        this.renderFill(bitmapPart, shapeLocation, imageInfo);
        this.writeTranslation(bitmapPart);
    }
    
    private void renderFill(final Bitmap3 bitmap3, final ShapeLocation shapeLocation, final ImageInfo imageInfo) {
        // The scaled rectangle uses only the tile scale, not the resolution factor.
        final RectF rectF = new RectF(0.0f, 0.0f, imageInfo.getWidth(), imageInfo.getHeight());
        final Matrix2 matrix2 = new Matrix2();
        matrix2.scale((float)this.scaleX, (float)this.scaleY, 1);
        final RectF scaledRect = matrix2.transformBounds(rectF);
        // Packed size: the low 32 bits hold the width as float bits
        final long scaledSize = NodeUtils.packSize(scaledRect);
        final RectF shapeBounds = shapeLocation.getBounds();
        final RectF shapeRect = new RectF(0.0f, 0.0f, shapeBounds.getWidth(), shapeBounds.getHeight());
        final long shapeSize = NodeUtils.packSize(shapeRect);
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        // The code selects the edge or centre: 0 adds no offset, 1 centres horizontally, 2 aligns
        // right, 3 centres vertically, 4 centres both ways, 5 aligns right with vertical centring,
        // 6 aligns bottom, 7 aligns bottom with horizontal centring, and 8 aligns bottom-right.
        // Example: a shape 200 wide with a scaled tile 50 wide gives offsetX 150 for code 2 and 75
        // for code 1.
        switch (this.alignment) {
            default: {
                throw new IllegalArgumentException();
            }
            case 2: {
                offsetX = shapeRect.getRight() - scaledRect.getRight();
                break;
            }
            case 8: {
                offsetX = shapeRect.getRight() - scaledRect.getRight();
                offsetY = shapeRect.getBottom() - scaledRect.getBottom();
                break;
            }
            case 6: {
                offsetY = shapeRect.getBottom() - scaledRect.getBottom();
                break;
            }
            case 1: {
                offsetX = (Float.intBitsToFloat((int)shapeSize) - Float.intBitsToFloat((int)scaledSize)) / 2.0f;
                break;
            }
            case 5: {
                // Height comes from the packed size, and width comes from the low 32 bits as a
                // float.
                offsetY = (FixedPoint.unpackHeight(shapeSize) - FixedPoint.unpackHeight(scaledSize)) / 2.0f;
                offsetX = shapeRect.getRight() - scaledRect.getRight();
                break;
            }
            case 3: {
                offsetY = (FixedPoint.unpackHeight(shapeSize) - FixedPoint.unpackHeight(scaledSize)) / 2.0f;
                break;
            }
            case 4: {
                offsetX = (Float.intBitsToFloat((int)shapeSize) - Float.intBitsToFloat((int)scaledSize)) / 2.0f;
                offsetY = (FixedPoint.unpackHeight(shapeSize) - FixedPoint.unpackHeight(scaledSize)) / 2.0f;
                break;
            }
            case 7: {
                offsetY = shapeRect.getBottom() - scaledRect.getBottom();
                offsetX = (Float.intBitsToFloat((int)shapeSize) - Float.intBitsToFloat((int)scaledSize)) / 2.0f;
                break;
            }
            case 0: {
                break;
            }
        }
        bitmap3.getTransform().translate(offsetX, offsetY, 1);
    }
    
    private void applyResolution(final Bitmap3 bitmap3, final ImageInfo imageInfo) {
        final Matrix2 matrix2 = new Matrix2();
        matrix2.scale((float)this.scaleX, (float)this.scaleY, 1);
        // Scale first, then convert pixels to points. Example: 96 DPI gives 0.75, so 200 pixels
        // become 150 points.
        matrix2.scale((float)(1.0 / imageInfo.getHorizontalResolution() * 72.0), (float)(1.0 / imageInfo.getVerticalResolution() * 72.0), 1);
        bitmap3.getTransform().multiply(matrix2, 1);
    }
    
    private void writeFlip(final Bitmap3 bitmap3) {
        // Flip codes pass straight through to the bitmap, and any other value throws.
        switch (this.flip) {
            default: {
                throw new IllegalArgumentException();
            }
            case 0: {
                bitmap3.setFlipMode(0);
                break;
            }
            case 1: {
                bitmap3.setFlipMode(1);
                break;
            }
            case 2: {
                bitmap3.setFlipMode(2);
                break;
            }
            case 3: {
                bitmap3.setFlipMode(3);
                break;
            }
        }
    }
    
    private void writeTranslation(final Bitmap3 bitmap3) {
        final Matrix2 matrix2 = new Matrix2();
        // The translation is multiplied in after the alignment offset.
        matrix2.translate((float)this.translateX, (float)this.translateY, 1);
        bitmap3.getTransform().multiply(matrix2, 1);
    }
    
    @Override
    public final void writeXml(final StyleWriter styleWriter) {
        // Mode 2 selects strict formatting for the scale attributes only.
        final boolean strict = styleWriter.getMode() == 2;
        styleWriter.writeStartElement("a:tile");
        styleWriter.writeDoubleAttribute("tx", this.translateX);
        styleWriter.writeDoubleAttribute("ty", this.translateY);
        styleWriter.writeAttribute("sx", FixedValue.formatScale(this.scaleX, strict));
        styleWriter.writeAttribute("sy", FixedValue.formatScale(this.scaleY, strict));
        styleWriter.writeAttribute("flip", ShapeTypeMapper.flipToString(this.flip));
        styleWriter.writeAttribute("algn", ShapeTypeMapper.alignmentToString(this.alignment));
        styleWriter.writeEndElement("a:tile");
    }
    
    @Override
    public final int getFillType() {
        // Fill type code for tile fills.
        return 2;
    }
    
    final int getAlignment() {
        return this.alignment;
    }
    
    /**
     * No validation here; an out-of-range code only fails when render runs.
     */
    final void setAlignment(final int value) {
        this.alignment = value;
    }
    
    final void setFlip(final int flip) {
        // Values outside 0 to 3 fail later in writeFlip.
        this.flip = flip;
    }
    
    final void setScaleX(final double scaleX) {
        this.scaleX = scaleX;
    }
    
    final void setScaleY(final double scaleY) {
        this.scaleY = scaleY;
    }
    
    final void setTranslateX(final double translateX) {
        this.translateX = translateX;
    }
    
    final void setTranslateY(final double translateY) {
        this.translateY = translateY;
    }
}
