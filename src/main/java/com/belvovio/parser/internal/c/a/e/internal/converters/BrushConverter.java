/*
 * Maps a parsed brush node to a paint object by its runtime type, choosing among five cases:
 * linear gradient, path-based brush, solid colour, hatch and image texture. Each private converter
 * reads fields from its node, turns packed ints into colours and affine records into matrices
 * through GraphicsConverter, and then applies the optional settings only when they are present.
 * Image textures go through ImageConverter, and paths go through PathConverter. Blend and preset
 * stop lists are turned into gradient objects by two shared helpers, so the linear and path cases
 * handle stop data the same way.
 */
package com.belvovio.parser.internal.c.a.e.internal.converters;

import com.belvovio.parser.internal.bitmap.ColorSource;
import com.belvovio.parser.internal.bitmap.ImageBase;
import com.belvovio.parser.internal.bundled.imaging.core.internal.bitmap.PointF;
import com.belvovio.parser.internal.bitmap.TextureBrush;
import com.belvovio.parser.internal.bitmap.TransformablePaint;
import com.belvovio.parser.internal.bundled.imaging.core.internal.drawing.PointF2;
import com.belvovio.parser.internal.document.model.Cell2;
import com.belvovio.parser.internal.document.model.CellRef;
import com.belvovio.parser.internal.document.model.CodeNode;
import com.belvovio.parser.internal.document.model.DrawImageRecord;
import com.belvovio.parser.internal.document.model.FloatList;
import com.belvovio.parser.internal.document.model.ImageAttributes2;
import com.belvovio.parser.internal.document.model.ImageDescriptor;
import com.belvovio.parser.internal.document.model.ImageSize;
import com.belvovio.parser.internal.document.model.IndexList;
import com.belvovio.parser.internal.document.model.MarkerList;
import com.belvovio.parser.internal.document.model.Node2;
import com.belvovio.parser.internal.document.model.NodeRef;
import com.belvovio.parser.internal.document.model.ObjectRecord;
import com.belvovio.parser.internal.document.model.PayloadMarker;
import com.belvovio.parser.internal.document.model.PointRecord;
import com.belvovio.parser.internal.document.model.SampleList;
import com.belvovio.parser.internal.c.a.e.internal.geometry.PointArrayConverter;
import com.belvovio.parser.internal.c.a.e.internal.geometry.PointConverter;
import com.belvovio.parser.internal.bundled.imaging.core.internal.gradient2.Brush2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Gradient;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GradientSpec;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.SymbolPaint;

/**
 * Converts internal brushes to transformable paint brushes.
 */
public class BrushConverter {

    /**
     * Picks a converter by the runtime class of the wrapped node, and the first matching
     * instanceof test wins. Any node of another type raises IllegalArgumentException, so it never
     * returns null from a recognised branch unless a converter does.
     */
    public static TransformablePaint convertBrush(NodeRef source) {
        TransformablePaint target;
        Node2 node = source.getNode();

        if (node instanceof DrawImageRecord)
            target = BrushConverter.convertLinearBrush((DrawImageRecord) node);

        else if (node instanceof ObjectRecord)
            target = BrushConverter.convertTextureBrush((ObjectRecord) node);

        else if (node instanceof CodeNode)
            target = BrushConverter.convertSolidBrush((CodeNode) node);

        else if (node instanceof ImageSize)
            target = BrushConverter.convertHatchBrush((ImageSize) node);

        else if (node instanceof CellRef)
            target = BrushConverter.convertPathBrush((CellRef) node);

        else
            throw new IllegalArgumentException("Unknown type of EMF+ brush");

        return target;
    }

    /**
     * The int code is treated as a packed ARGB value and becomes the single colour of the brush.
     */
    public static ColorSource convertSolidBrush(CodeNode source) {
        return new ColorSource(GraphicsConverter.convertEnum(source.getCode()));
    }

    private static LinearGradientBrush convertLinearBrush(DrawImageRecord source) {
        // The gradient is built from the converted bound points and two ARGB colours taken from
        // the width and Y fields. The last argument is passed as 0.
        LinearGradientBrush brush = LinearGradientBrush.create(
                PointArrayConverter.convert(source.getImageBounds()),
                GraphicsConverter.convertEnum(source.getDestWidth()),
                GraphicsConverter.convertEnum(source.getImageY()),
                0);

        brush.setMode(source.getDestHeight());

        ImageAttributes2 attributes = source.getImageAttributes();

        if (attributes != null) {
            FloatList[] items = attributes.getAttributeItems();

            // Each attribute item is applied in array order. IndexList items set the colour blend
            // and SampleList items set the factors, and items of any other type are skipped. A
            // null or empty array leaves the gradient with its defaults.
            if ((items != null) && (items.length > 0)) {
                for (FloatList item : items) {
                    if (item instanceof IndexList)
                        brush.setColorBlend(BrushConverter.convertLinearStop((IndexList) item));
                    else if (item instanceof SampleList)
                        brush.setFactors(BrushConverter.convertPresetStops((SampleList) item));
                }
            }

            // The relative transform is set only when bounds exist, so a record without them keeps
            // the brush's initial transform.
            if (attributes.getAttributeBounds() != null)
                brush.setRelativeTransform(GraphicsConverter.convertMatrix(attributes.getAttributeBounds()));
        }

        return brush;
    }

    /**
     * Builds the brush from a path payload when the record type is a PayloadMarker. Otherwise the
     * record type must be a MarkerList, or the cast throws ClassCastException.
     */
    private static Brush2 convertTextureBrush(ObjectRecord source) {
        Brush2 brush;
        if (source.getRecordType() instanceof PayloadMarker) {
            PayloadMarker marker = (PayloadMarker) source.getRecordType();
            brush = new Brush2(PathConverter.convertPath(marker.getPayload()));
        } else {
            PointF2[] items = ((MarkerList) source.getRecordType()).getItems();
            // Converts the whole item array, from index 0 through length, with both flags off.
            brush = new Brush2(PointConverter.toPointsFromRange(items, 0, items.length, false, false));
        }

        brush.setObjectType(source.getObjectType());
        brush.setObjectSize(GraphicsConverter.convertEnum(source.getObjectSize()));
        brush.setPoints(PointConverter.convert(source.getObjectData()));
        // Each data word becomes one ARGB colour, so the colour count equals the word count.
        brush.setColors(GraphicsConverter.convertEnums(source.getDataWords()));

        // Update image attributes if present.
        if (source.getImageAttributes() != null) {
            ImageDescriptor attributes = source.getImageAttributes();

            // Each of the three descriptor parts is optional and is checked separately, so any
            // subset of matrix, stops and origin may be applied.
            if (attributes.getDescriptorBounds() != null)
                brush.setMatrix(GraphicsConverter.convertMatrix(attributes.getDescriptorBounds()));

            if (attributes.getDescriptorData() != null) {
                // Only the IndexList and SampleList forms are used. A descriptor of another type
                // is ignored, the same as in convertLinearBrush.
                if (attributes.getDescriptorData() instanceof IndexList)
                    brush.setColorBlend(BrushConverter.convertLinearStop((IndexList) attributes.getDescriptorData()));

                else if (attributes.getDescriptorData() instanceof SampleList)
                    brush.setFactors(BrushConverter.convertPresetStops((SampleList) attributes.getDescriptorData()));
            }

            if (attributes.getDescriptorFormat() != null) {
                PointRecord location = attributes.getDescriptorFormat();
                brush.setOrigin(new PointF(location.getX(), location.getY()));
            }
        }

        return brush;
    }

    /**
     * Depth is passed straight through, while height and width are each read as a packed ARGB
     * colour.
     */
    private static SymbolPaint convertHatchBrush(ImageSize source) {
        return new SymbolPaint(source.getDepth(),
                GraphicsConverter.convertEnum(source.getHeight()),
                GraphicsConverter.convertEnum(source.getWidth()));
    }

    private static TextureBrush convertPathBrush(CellRef source) {
        Cell2 cell = source.getCell();
        // The image comes from ImageConverter, which throws for formats it does not know, so a bad
        // cell format aborts this brush.
        ImageBase image = ImageConverter.convertImage(cell.getFormat());
        TextureBrush brush = new TextureBrush(image, source.getColumnIndex());

        // A transform is applied only when the cell carries one, and the brush keeps its own
        // default otherwise.
        if (cell.getText() != null)
            brush.setTransform10(GraphicsConverter.convertMatrix(cell.getText()));

        return brush;
    }

    /**
     * The count sizes the spec. The colours are converted one per index entry, and the positions
     * are passed as read.
     */
    public static GradientSpec convertLinearStop(IndexList source) {
        GradientSpec gradient = new GradientSpec(source.getCount());
        gradient.setColors(GraphicsConverter.convertEnums(source.getIndices()));
        gradient.setPositions(source.getPositions());
        return gradient;
    }

    private static Gradient convertPresetStops(SampleList source) {
        Gradient gradient = new Gradient(source.getCount());
        gradient.setSamples(source.getSamples());
        // The snap writes into the array returned by getPositions, which must not be empty, or the
        // index length-1 fails. For example, 0.999995 differs from 1 by 0.000005, which is under
        // 0.00001, so it becomes 1. A value of 0.9999 differs by 0.0001 and is kept.
        float[] positions = source.getPositions();
        // Snap a last position that is almost 1 to exactly 1.
        if (Math.abs(positions[positions.length - 1] - 1f) < 0.00001)
            positions[positions.length - 1] = 1f;
        gradient.setPositions(positions);
        return gradient;
    }

}
