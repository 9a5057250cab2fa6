/*
 * Serializes a brush as one element whose name and child keys match those BrushParser reads.
 * writeBrush picks a writer from the brush's type code, and each writer opens its element, writes
 * properties through the ExportContext's writer and closes the element. Properties that can be
 * null are skipped when null, and list values are written as a wrapper element with one child
 * element per entry. Texture bytes go into the context's resource store, and only the returned id
 * is written.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.drawing4.Brush2;
import com.belvovio.parser.internal.drawing4.Color2;
import com.belvovio.parser.internal.drawing4.GradientStop;
import com.belvovio.parser.internal.drawing4.HatchBrush2;
import com.belvovio.parser.internal.drawing4.Metafile2;
import com.belvovio.parser.internal.drawing4.Pen2;
import com.belvovio.parser.internal.drawing4.RadialGradientBrush;
import com.belvovio.parser.internal.drawing4.SolidBrush2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;

public class BrushWriter {
    /**
     * Holds the ExportContext: every write goes through its getWriter(), and texture bytes through
     * its getResources().
     */
    private ExportContext writer;

    public BrushWriter(ExportContext writer) {
        this.writer = writer;
    }

    public void writeBrush(Brush2 brush) {
        // Type codes 0, 1, 2, 3 and 5 are handled, and any other code throws
        // ObjectDisposedException2. Each case casts to a fixed class, so a code that disagrees
        // with the brush's class fails with ClassCastException.
        switch (brush.getType()) {
            case 0:
                writeSolidBrush((SolidBrush2) brush);
                return;
            case 1:
                writeHatchBrush((HatchBrush2) brush);
                return;
            case 2:
                writeTextureBrush((Metafile2) brush);
                return;
            case 3:
                writeLinearGradientBrush((Pen2) brush);
                return;
            case 5:
                writePathGradientBrush((RadialGradientBrush) brush);
                return;
            default:
                throw new ObjectDisposedException2("Unsupported brush type.");
        }
    }

    private void writeSolidBrush(SolidBrush2 brush) {
        this.writer.getWriter().startElement("SolidBrush");
        this.writer.getWriter().writeColor("Color", brush.getColor());
        this.writer.getWriter().endElement();
    }

    private void writeTextureBrush(Metafile2 brush) {
        this.writer.getWriter().startElement("TextureBrush");
        // The bytes are added to the context's resource store, and only the returned id is
        // written, as ResourceId.
        int resourceId = this.writer.getResources().addResource(brush.getData());
        this.writer.getWriter().writeInt("ResourceId", resourceId);
        if (brush.getMatrix() != null)
            this.writer.getWriter().writeMatrix("Transform", brush.getMatrix());
        // WrapMode, Opacity and ImageArea are always written; Transform and ColorMap only when
        // non-null.
        this.writer.getWriter().writeInt("WrapMode", brush.getWrapMode());
        this.writer.getWriter().writeFloat("Opacity", brush.getOpacity());
        this.writer.getWriter().writeRectangle("ImageArea", brush.getImageArea().toRectangle());
        if (brush.getColorMap() != null) {
            // Each map entry becomes its own Color element holding a Value color, in array order.
            this.writer.getWriter().startElement("ColorMap");
            for (Color2 color : brush.getColorMap()) {
                this.writer.getWriter().startElement("Color");
                this.writer.getWriter().writeColor("Value", color);
                this.writer.getWriter().endElement();
            }
            this.writer.getWriter().endElement();
        }
        this.writer.getWriter().endElement();
    }

    private void writeHatchBrush(HatchBrush2 brush) {
        this.writer.getWriter().startElement("HatchBrush");
        this.writer.getWriter().writeColor("BackgroundColor", brush.getBackColor());
        this.writer.getWriter().writeColor("ForegroundColor", brush.getForeColor());
        this.writer.getWriter().writeInt("HatchStyle", brush.getStyle());
        this.writer.getWriter().endElement();
    }

    private void writeLinearGradientBrush(Pen2 pen) {
        this.writer.getWriter().startElement("LinearGradientBrush");
        this.writer.getWriter().writeDouble("Angle", pen.getWidth());
        // Blend arrays, colors, Transform and InterpolationColors are written only when non-null;
        // Angle, IsScaled, WrapMode and Rectangle are always written.
        if (pen.getBlendFactors() != null)
            this.writer.getWriter().writeFloatArray("BlendFactors", pen.getBlendFactors());
        if (pen.getBlendPositions() != null)
            this.writer.getWriter().writeFloatArray("BlendPositions", pen.getBlendPositions());
        if (pen.getEndColor() != null)
            this.writer.getWriter().writeColor("EndColor", pen.getEndColor());
        this.writer.getWriter().writeBoolean("IsScaled", pen.isEnabled());
        if (pen.getStartColor() != null)
            this.writer.getWriter().writeColor("StartColor", pen.getStartColor());
        if (pen.getMatrix() != null)
            this.writer.getWriter().writeMatrix("Transform", pen.getMatrix());
        this.writer.getWriter().writeInt("WrapMode", pen.getWrapMode());
        this.writer.getWriter().writeRectangle("Rectangle", pen.getTransform().toRectangle());
        if (pen.getInterpolationColors() != null) {
            // Each gradient stop becomes a Color child holding its color and its float Position,
            // in array order.
            this.writer.getWriter().startElement("InterpolationColors");
            for (GradientStop gradientStop : pen.getInterpolationColors()) {
                this.writer.getWriter().startElement("Color");
                this.writer.getWriter().writeColor("Color", gradientStop.getColor());
                this.writer.getWriter().writeFloat("Position", gradientStop.getPosition());
                this.writer.getWriter().endElement();
            }
            this.writer.getWriter().endElement();
        }
        this.writer.getWriter().endElement();
    }

    private void writePathGradientBrush(RadialGradientBrush brush) {
        this.writer.getWriter().startElement("PathGradientBrush");
        if (brush.getBlendFactors() != null)
            this.writer.getWriter().writeFloatArray("BlendFactors", brush.getBlendFactors());
        if (brush.getBlendPositions() != null)
            this.writer.getWriter().writeFloatArray("BlendPositions", brush.getBlendPositions());
        if (brush.getMatrix() != null)
            this.writer.getWriter().writeMatrix("Transform", brush.getMatrix());
        this.writer.getWriter().writeInt("WrapMode", brush.getWrapMode());
        // CenterPoint and FocusScales are always written, each as a copy.
        this.writer.getWriter().writePoint("CenterPoint", brush.getCenterPoint().copy());
        this.writer.getWriter().writePoint("FocusScales", brush.getFocusScales().copy());
        if (brush.getInterpolationColors() != null) {
            this.writer.getWriter().startElement("InterpolationColors");
            for (GradientStop gradientStop : brush.getInterpolationColors()) {
                this.writer.getWriter().startElement("Color");
                this.writer.getWriter().writeColor("Color", gradientStop.getColor());
                this.writer.getWriter().writeFloat("Position", gradientStop.getPosition());
                this.writer.getWriter().endElement();
            }
            this.writer.getWriter().endElement();
        }
        // Path is written last, only when present, through writeObject.
        if (brush.getPath() != null)
            this.writer.getWriter().writeObject("Path", brush.getPath());
        this.writer.getWriter().endElement();
    }
}
