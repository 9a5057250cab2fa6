package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.ViewportTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ArcEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CircleEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CircleShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.LineEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.LineShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.OwnedObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SplineEntity2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SplineProperties;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.hatch.EdgeData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.hatch.HatchBoundaryPath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.hatch.HatchData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.hatch.HatchPatternLine;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.polyline.PolylineVertex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.groupcodes.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmaps.BitmapMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.DwgEntityWriter;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.lifecycle.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.data.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

// Writes drawing tables and entities as group code / value pairs.
public class DwgObjectWriter implements DwgEntityWriter {
    private final DataStream writer;
    private final Layout context;
    private final BitmapMask codeMapper;
    private static final String NAME_FORMAT = "{0}_{1}";
    private static final String END_MARKER = "END";

    /**
     * Emits one VPORT table record as group code / value pairs in a fixed order. Readers of this
     * format match values by code, so keep each code paired with its value and keep the sequence
     * when adding fields.
     */
    private void writeViewport(OwnedObject viewportObject, DwgOutputStream so) {
        ViewportTableRecord viewport = TypeUtils.asType(viewportObject, ViewportTableRecord.class);
        writeNamedString(so, "0", "VPORT");
        // The header must come right after the "0"/"VPORT" pair and before any coordinate codes,
        // because it opens the record that the following values belong to.
        writeTableRecordHeader(viewportObject, so, viewport.getName().getValue(), "AcDbViewportTableRecord", viewport.getFlags().getValue().shortValue(), false);
        // Each 2D point is split into an X code and a Y code ten apart (10/20, 11/21 and so on).
        // Direction and target also carry a Z code thirty apart (16/26/36, 17/27/37).
        writeNonEmptyString(so, GroupCodeFactory.toCode(10), formatDouble(viewport.getLowerLeft().getX()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(20), formatDouble(viewport.getLowerLeft().getY()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(11), formatDouble(viewport.getUpperRight().getX()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(21), formatDouble(viewport.getUpperRight().getY()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(12), formatDouble(viewport.getViewCenter().getX()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(22), formatDouble(viewport.getViewCenter().getY()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(13), formatDouble(viewport.getSnapBase().getX()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(23), formatDouble(viewport.getSnapBase().getY()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(14), formatDouble(viewport.getSnapSpacing().getX()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(24), formatDouble(viewport.getSnapSpacing().getY()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(15), formatDouble(viewport.getGridSpacing().getX()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(25), formatDouble(viewport.getGridSpacing().getY()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(16), formatDouble(viewport.getViewDirection().getX()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(26), formatDouble(viewport.getViewDirection().getY()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(36), formatDouble(viewport.getViewDirection().getZ()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(17), formatDouble(viewport.getViewTarget().getX()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(27), formatDouble(viewport.getViewTarget().getY()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(37), formatDouble(viewport.getViewTarget().getZ()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(40), formatDouble(viewport.getViewHeight()));
        writeValue(so, viewport.getAspectRatio());
        writeValue(so, viewport.getLensLength());
        writeValue(so, viewport.getFrontClip());
        writeValue(so, viewport.getBackClip());
        // These values go through the owner-aware mapped writer instead of writeValue, with the
        // record's subclass marker passed along.
        writeMappedValue(viewportObject.owner, so, 45, formatHandle(viewport.getAlternateViewHeight()), "AcDbViewportTableRecord");
        writeValue(so, viewport.getSnapRotation());
        writeValue(so, viewport.getViewTwist());
        writeValue(so, viewport.getRenderMode());
        writeValue(so, viewport.getUcsPerViewport());

        // Soft references are all written under code 331 before any hard reference under 441. An
        // empty collection writes nothing for its code.
        Iterator iterator = viewport.getFrozenLayerSoftRefs().iterator();
        try {
            while (iterator.hasNext()) {
                StringValue modelRef = (StringValue) iterator.next();
                writeNonEmptyString(so, GroupCodeFactory.toCode(331), formatStringValue(modelRef));
            }
        } finally {
            // The iterator is disposed in finally, so its resources are released even when a write
            // throws partway through.
            if (TypeUtils.asType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator iterator1 = viewport.getFrozenLayerHardRefs().iterator();
        try {
            while (iterator1.hasNext()) {
                StringValue paperRef = (StringValue) iterator1.next();
                writeNonEmptyString(so, GroupCodeFactory.toCode(441), formatStringValue(paperRef));
            }
        } finally {
            if (TypeUtils.asType(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }

        writeMappedValue(viewportObject.owner, so, 1, formatValue(viewport.getPlotStyleSheet()), "AcDbViewportTableRecord");
        writeValue(so, viewport.getViewMode());
        writeValue(so, viewport.getCircleSides());
        writeValue(so, viewport.getFastZoom());
        writeValue(so, viewport.getUcsIcon());
        writeValue(so, viewport.getSnapOn());
        writeValue(so, viewport.getGridOn());
        writeValue(so, viewport.getSnapStyle());
        writeValue(so, viewport.getSnapIsoPair());
        writeValue(so, viewport.getUcsOrigin().getXValue());
        writeValue(so, viewport.getUcsOrigin().getYValue());
        writeValue(so, viewport.getUcsOrigin().getZValue());
        writeValue(so, viewport.getUcsXAxis().getXValue());
        writeValue(so, viewport.getUcsXAxis().getYValue());
        writeValue(so, viewport.getUcsXAxis().getZValue());
        writeValue(so, viewport.getUcsYAxis().getXValue());
        writeValue(so, viewport.getUcsYAxis().getYValue());
        writeValue(so, viewport.getUcsYAxis().getZValue());
        writeMappedValue(viewportObject.owner, so, 345, formatValue(viewport.getNamedUcs()), "AcDbViewportTableRecord");
        writeMappedValue(viewportObject.owner, so, 346, formatValue(viewport.getBaseUcs()), "AcDbViewportTableRecord");
        writeValue(so, viewport.getOrthographicType());
        writeValue(so, viewport.getElevation());
        writeMappedValue(viewportObject.owner, so, 170, formatShort(viewport.getShadePlotSetting()), "AcDbViewportTableRecord");
        writeMappedValue(viewportObject.owner, so, 332, formatValue(viewport.getBackground()), "AcDbViewportTableRecord");
        writeMappedValue(viewportObject.owner, so, 333, formatValue(viewport.getShadePlot()), "AcDbViewportTableRecord");
        writeValue(so, viewport.getVisualStyle());
        writeValue(so, viewport.getMajorGridLines());
        writeValue(so, viewport.getDefaultLightingOn());
        writeValue(so, viewport.getDefaultLightingType());
        writeValue(so, viewport.getBrightness());
        writeValue(so, viewport.getContrast());
        writeValue(so, viewport.getAmbientColor());
        writeValue(so, viewport.getAmbientTrueColor());
        writeValue(so, viewport.getAmbientColorName());
        writeValue(so, viewport.getGridFlags());
        writeValue(so, viewport.getSunHandle());
        writeValue(so, viewport.getExtendedData());
    }

    /**
     * Wraps every entity in a SECTION/ENTITIES ... ENDSEC block. Layout entities are written
     * first, then the entities of each image reference in list order.
     */
    private void writeEntities(DwgOutputStream so, Layout context) {
        writeNamedString(so, "0", "SECTION");
        writeNamedString(so, "2", "ENTITIES");

        for (CadElement entity : context.getEntities()) {
            // Double dispatch: each entity chooses its own write method on this writer.
            entity.accept(this, so);
        }

        // A null image reference list is skipped, so the section can still close with only the
        // layout entities.
        if (context.imageRefs != null) {
            for (DxfEntity entity : context.imageRefs) {
                Iterator iterator = entity.getEntities().iterator();
                try {
                    while (iterator.hasNext()) {
                        ((CadElement) iterator.next()).accept(this, so);
                    }
                } finally {
                    if (TypeUtils.asType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        writeNamedString(so, "0", "ENDSEC");
    }

    /**
     * Writes each hatch pattern line as angle (53), base point (43/44), offset (45/46), dash count
     * (79), then one 49 per dash.
     */
    public final void writeLineTypes(ObjectList<HatchPatternLine> lineTypes, DwgOutputStream so) {
        Iterator iterator = lineTypes.iterator();
        try {
            while (iterator.hasNext()) {
                HatchPatternLine lineType = (HatchPatternLine) iterator.next();
                // Codes are rendered with the invariant culture, so the text of a group code does
                // not depend on the current locale.
                writeNamedString(so, GroupCodeFactory.toCodeString(53, CultureInfo2.getInvariantCulture()), formatDouble(lineType.getAngle()));
                writeNamedString(so, GroupCodeFactory.toCodeString(43, CultureInfo2.getInvariantCulture()), formatDouble(lineType.getBasePoint().getX()));
                writeNamedString(so, GroupCodeFactory.toCodeString(44, CultureInfo2.getInvariantCulture()), formatDouble(lineType.getBasePoint().getY()));
                writeNamedString(so, GroupCodeFactory.toCodeString(45, CultureInfo2.getInvariantCulture()), formatDouble(lineType.getOffset().getX()));
                writeNamedString(so, GroupCodeFactory.toCodeString(46, CultureInfo2.getInvariantCulture()), formatDouble(lineType.getOffset().getY()));
                writeNamedString(so, GroupCodeFactory.toCodeString(79, CultureInfo2.getInvariantCulture()), formatInt(lineType.getDashCount()));

                // The loop is bounded by the dash count, not by the size of the lengths list. The
                // count must not exceed the stored lengths. For example, a count of 3 writes three
                // 49 values read from indexes 0, 1 and 2.
                for (int i = 0; i < lineType.getDashCount(); i++) {
                    writeNamedString(so, GroupCodeFactory.toCodeString(49, CultureInfo2.getInvariantCulture()), formatDouble(lineType.getDashLengths().valueAt(i)));
                }
            }
        } finally {
            if (TypeUtils.asType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes hatch boundary paths. Each path writes its type flags (92), then either polyline data
     * or edge data depending on bit 2, and finally the source object count (97) followed by one
     * 330 per source handle.
     */
    public final void writeLayers(ObjectList<HatchBoundaryPath> layers, DwgOutputStream so) {
        Iterator iterator = layers.iterator();
        try {
            while (iterator.hasNext()) {
                HatchBoundaryPath layer = (HatchBoundaryPath) iterator.next();
                int flags = layer.getPathType();
                writeNamedString(so, GroupCodeFactory.toCodeString(92, CultureInfo2.getInvariantCulture()), formatInt(layer.getPathType()));
                // Bit 2 selects vertex data; otherwise the path is a list of edges.
                if ((flags & 2) == 2) {
                    Iterator iterator1 = layer.getSegments().iterator();
                    try {
                        while (iterator1.hasNext()) {
                            HatchData hatch = (HatchData) iterator1.next();
                            writeNamedString(so, GroupCodeFactory.toCodeString(72, CultureInfo2.getInvariantCulture()), formatInt(hatch.getHasBulge()));
                            writeNamedString(so, GroupCodeFactory.toCodeString(73, CultureInfo2.getInvariantCulture()), formatInt(hatch.getIsClosed()));
                            // The vertex count under 93 comes from the stored count, not from the
                            // elements written below. Only PolylineVertex items produce output,
                            // and any other element is skipped silently.
                            writeNamedString(so, GroupCodeFactory.toCodeString(93, CultureInfo2.getInvariantCulture()), formatInt(hatch.getVertexCount()));
                            Iterator iterator2 = hatch.getVertices().iterator();
                            try {
                                while (iterator2.hasNext()) {
                                    CadElement edge = (CadElement) iterator2.next();
                                    if (TypeUtils.isType(edge, PolylineVertex.class)) {
                                        PolylineVertex polyEdge = (PolylineVertex) edge;
                                        writeNamedString(so, GroupCodeFactory.toCodeString(10, CultureInfo2.getInvariantCulture()), formatDouble(polyEdge.getLocation().getX()));
                                        writeNamedString(so, GroupCodeFactory.toCodeString(20, CultureInfo2.getInvariantCulture()), formatDouble(polyEdge.getLocation().getY()));
                                        // The bulge is written for every vertex, whatever the
                                        // has-bulge flag (72) says.
                                        writeValue(so, polyEdge.getBulge());
                                    }
                                }
                            } finally {
                                if (TypeUtils.asType(iterator2, Disposable.class)) {
                                    ((Disposable) iterator2).dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeUtils.asType(iterator1, Disposable.class)) {
                            ((Disposable) iterator1).dispose();
                        }
                    }
                } else {
                    Iterator iterator1 = layer.getSegments().iterator();
                    try {
                        while (iterator1.hasNext()) {
                            EdgeData boundaryHatch = (EdgeData) iterator1.next();
                            // The edge count under 93 is written from the stored value, while the
                            // loop below runs over the actual edge list.
                            writeNamedString(so, GroupCodeFactory.toCodeString(93, CultureInfo2.getInvariantCulture()), formatInt(boundaryHatch.getEdgeCount()));
                            for (int j = 0; j < boundaryHatch.getEdges().size(); j++) {
                                // The edge list and the edge type list must have the same length.
                                // The check runs inside the loop, so an empty edge list writes no
                                // edges and is never checked.
                                if (boundaryHatch.getEdges().size() != boundaryHatch.getEdgeTypes().size()) {
                                    throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception("Objects count doesn't equal types count.");
                                }
                                // Each edge is preceded by its type under code 72. An edge that is
                                // none of the four known kinds writes only this type code.
                                writeNamedString(so, GroupCodeFactory.toCodeString(72, CultureInfo2.getInvariantCulture()), formatShortValue((ShortProperty) boundaryHatch.getEdgeTypes().get_Item(j)));
                                // Spline is tested first and arc last. An element that matches
                                // more than one of these types is written only by the first branch
                                // it matches.
                                if (TypeUtils.isType(boundaryHatch.getEdges().get_Item(j), SplineEntity2.class)) {
                                    writeSplineEntity((SplineProperties) ((SplineEntity2) boundaryHatch.getEdges().get_Item(j)), so);
                                } else if (TypeUtils.isType(boundaryHatch.getEdges().get_Item(j), LineEntity.class)) {
                                    writeLine((LineShape) ((LineEntity) boundaryHatch.getEdges().get_Item(j)), so);
                                } else if (TypeUtils.isType(boundaryHatch.getEdges().get_Item(j), CircleEntity.class)) {
                                    writeCircle((CircleShape) ((CircleEntity) boundaryHatch.getEdges().get_Item(j)), so);
                                } else if (TypeUtils.isType(boundaryHatch.getEdges().get_Item(j), ArcEntity.class)) {
                                    writeArc((ArcEntity) boundaryHatch.getEdges().get_Item(j), so);
                                }
                            }
                        }
                    } finally {
                        if (TypeUtils.asType(iterator1, Disposable.class)) {
                            ((Disposable) iterator1).dispose();
                        }
                    }
                }

                // The 97 count is written from the stored value, independent of how many handles
                // follow under 330.
                writeNamedString(so, GroupCodeFactory.toCodeString(97, CultureInfo2.getInvariantCulture()), formatInt(layer.getSourceObjectCount()));
                Iterator iterator1 = layer.getSourceHandles().iterator();
                try {
                    while (iterator1.hasNext()) {
                        String handle = (String) iterator1.next();
                        writeNamedString(so, GroupCodeFactory.toCodeString(330, CultureInfo2.getInvariantCulture()), handle);
                    }
                } finally {
                    if (TypeUtils.asType(iterator1, Disposable.class)) {
                        ((Disposable) iterator1).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtils.asType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes an elliptical arc edge: center (10/20), major axis end point (11/21), axis ratio
     * (40), start and end angles (50/51), then the direction flag (73).
     */
    private void writeArc(ArcEntity arc, DwgOutputStream so) {
        writeNamedString(so, GroupCodeFactory.toCodeString(10, CultureInfo2.getInvariantCulture()), formatDouble(arc.getCenter().getX()));
        writeNamedString(so, GroupCodeFactory.toCodeString(20, CultureInfo2.getInvariantCulture()), formatDouble(arc.getCenter().getY()));
        writeNamedString(so, GroupCodeFactory.toCodeString(11, CultureInfo2.getInvariantCulture()), formatDouble(arc.getAxisEnd().getX()));
        writeNamedString(so, GroupCodeFactory.toCodeString(21, CultureInfo2.getInvariantCulture()), formatDouble(arc.getAxisEnd().getY()));
        writeNamedString(so, GroupCodeFactory.toCodeString(40, CultureInfo2.getInvariantCulture()), formatDouble(arc.getAxisRatio()));

        double startAngle = arc.getStartAngle();
        double endAngle = arc.getEndAngle();
        // When the direction flag is present and equals 1, both angles are mirrored as 360 minus
        // the angle. For example, a start of 30 and an end of 90 are written as 330 and 270. An
        // absent flag or any other value leaves the angles unchanged.
        if (arc.getDirectionFlag().hasValue() && arc.getDirectionFlag().getValue().shortValue() == 1) {
            startAngle = 360d - arc.getStartAngle();
            endAngle = 360d - arc.getEndAngle();
        }

        writeNamedString(so, GroupCodeFactory.toCodeString(50, CultureInfo2.getInvariantCulture()), formatDouble(startAngle));
        writeNamedString(so, GroupCodeFactory.toCodeString(51, CultureInfo2.getInvariantCulture()), formatDouble(endAngle));
        // The flag is written after the angles and unchanged, so the mirrored angles and the flag
        // appear together in the output.
        writeNamedString(so, GroupCodeFactory.toCodeString(73, CultureInfo2.getInvariantCulture()), formatShortValue(arc.getDirectionFlag()));
    }

    /**
     * A circular arc edge writes center, radius and start and end angles as stored. Unlike
     * writeArc, its angles are not mirrored for the direction flag.
     */
    private void writeCircle(CircleShape circle, DwgOutputStream so) {
        writeNamedString(so, GroupCodeFactory.toCodeString(10, CultureInfo2.getInvariantCulture()), formatDouble(circle.getCenter().getX()));
        writeNamedString(so, GroupCodeFactory.toCodeString(20, CultureInfo2.getInvariantCulture()), formatDouble(circle.getCenter().getY()));
        writeNamedString(so, GroupCodeFactory.toCodeString(40, CultureInfo2.getInvariantCulture()), formatDouble(circle.getRadius()));
        writeNamedString(so, GroupCodeFactory.toCodeString(50, CultureInfo2.getInvariantCulture()), formatDouble(circle.getStartAngle()));
        writeNamedString(so, GroupCodeFactory.toCodeString(51, CultureInfo2.getInvariantCulture()), formatDouble(circle.getEndAngle()));
        writeNamedString(so, GroupCodeFactory.toCodeString(73, CultureInfo2.getInvariantCulture()), formatShortValue(circle.getDirectionFlag()));
    }

    /**
     * A line edge is only its two end points, with no Z values and no flag.
     */
    private void writeLine(LineShape line, DwgOutputStream so) {
        writeNamedString(so, GroupCodeFactory.toCodeString(10, CultureInfo2.getInvariantCulture()), formatDouble(line.getStartPoint().getX()));
        writeNamedString(so, GroupCodeFactory.toCodeString(20, CultureInfo2.getInvariantCulture()), formatDouble(line.getStartPoint().getY()));
        writeNamedString(so, GroupCodeFactory.toCodeString(11, CultureInfo2.getInvariantCulture()), formatDouble(line.getEndPoint().getX()));
        writeNamedString(so, GroupCodeFactory.toCodeString(21, CultureInfo2.getInvariantCulture()), formatDouble(line.getEndPoint().getY()));
    }
}
