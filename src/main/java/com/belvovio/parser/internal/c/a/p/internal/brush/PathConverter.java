/*
 * Converts path elements. FillMode is always written, while the render transform, brush, clip, pen
 * and hyperlink are written only when they are set. Reading starts from a default PathElement and
 * applies each property only when the reader reports it present. Absent properties therefore keep
 * the element's defaults, and readFrom does not return null. The clip is a nested object written
 * through writeObjectElement, which opens a new scope in the export context.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.c.a.p.internal.drawing2d.FillMode;
import com.belvovio.parser.internal.c.a.p.internal.drawing4.Brush2;
import com.belvovio.parser.internal.drawing4.Matrix2;
import com.belvovio.parser.internal.drawing4.Pen3;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.JumpTarget;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PathElement;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

public class PathConverter extends Converter {
    @Override
    protected String getElementName() {
        return "Path";
    }

    @Override
    public boolean accepts(Element2 element2) {
        return TypeHelper.isInstance(element2, PathElement.class);
    }

    @Override
    protected void writeTo(Element2 element2, ExportContext exportContext) {
        PathElement pathElement = TypeHelper.cast(element2, PathElement.class);
        // The attributes FillMode and RenderTransform come before Brush, Clip, Pen and Hyperlink,
        // which open child elements; an attribute cannot follow a child.
        exportContext.getWriter().writeIntAttribute("FillMode", pathElement.getFillMode());
        if (pathElement.getRenderTransform() != null) {
            exportContext.getWriter().writeMatrixAttribute("RenderTransform", pathElement.getRenderTransform());
        }
        if (pathElement.getBrush() != null) {
            exportContext.getWriter().writeBrushElement("Brush", pathElement.getBrush());
        }
        if (pathElement.getClip() != null) {
            exportContext.getWriter().writeObjectElement("Clip", pathElement.getClip());
        }
        if (pathElement.getPen() != null) {
            exportContext.getWriter().writePenElement("Pen", pathElement.getPen());
        }
        if (pathElement.getHyperlink() != null) {
            exportContext.getWriter().writeJumpElement("Hyperlink", pathElement.getHyperlink());
        }
    }

    @Override
    protected Element2 readFrom(PropertyReader propertyReader) {
        PathElement pathElement = new PathElement();
        // Each read uses a one-element array as an out parameter. The boolean says whether the
        // property was found, and the array holds its value.
        Matrix2[] matrix2Arr = new Matrix2[1];
        boolean matrix = propertyReader.readMatrix("RenderTransform", matrix2Arr);
        Matrix2 matrix2 = matrix2Arr[0];
        if (matrix) {
            pathElement.setRenderTransform(matrix2);
        }
        PathElement[] clipArr = {null};
        boolean object = propertyReader.readObject("Clip", clipArr);
        PathElement clip = clipArr[0];
        if (object) {
            pathElement.setClip(clip);
        }
        JumpTarget[] jumpTargetArr = {null};
        boolean linkDestination = propertyReader.readLinkDestination("Hyperlink", jumpTargetArr);
        JumpTarget jumpTarget = jumpTargetArr[0];
        if (linkDestination) {
            pathElement.setHyperlink(jumpTarget);
        }
        Pen3[] pen3Arr = {null};
        boolean pen = propertyReader.readPen("Pen", pen3Arr);
        Pen3 pen2 = pen3Arr[0];
        if (pen) {
            pathElement.setPen(pen2);
        }
        Brush2[] brush2Arr = {null};
        boolean brush = propertyReader.readBrush("Brush", brush2Arr);
        Brush2 brush2 = brush2Arr[0];
        if (brush) {
            pathElement.setBrush(brush2);
        }
        int i = 0;
        int[] iArr = new int[1];
        // FillMode is read with readEnum against the FillMode type, while writeTo writes it
        // through writeIntAttribute.
        boolean hasFillMode = propertyReader.readEnum("FillMode", iArr, FillMode.class);
        int i2 = iArr[0];
        if (hasFillMode) {
            pathElement.setFillMode(Integer.valueOf(i2).intValue());
        }
        // A path with none of the properties comes back as a default PathElement rather than null.
        return pathElement;
    }
}
