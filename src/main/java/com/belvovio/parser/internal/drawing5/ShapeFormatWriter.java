/*
 * Turns shapes into drawing record properties, mostly in static helpers that take a loader or an
 * animated-shape wrapper. writeTags does most of the work: it fills a build item's property table,
 * and when mapShapeTypeCode gives no predefined code it turns the shape's geometry template into
 * vertex and segment arrays plus size properties. Frame values, an optional property 383 and the
 * black-and-white mode are then added. applyShapeBounds reads property 772 back into the shape, so
 * it pairs with the 772 record that writeTags writes. applyShapeTypeOptions picks the type option
 * code, also through mapShapeTypeCode.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.records2.ElementArrayRecord;
import com.belvovio.parser.internal.records2.EscapePathRecord;
import com.belvovio.parser.internal.records2.FlipFlags;
import com.belvovio.parser.internal.records2.GroupShapeBooleanProperties;
import com.belvovio.parser.internal.records2.PathRecord;
import com.belvovio.parser.internal.records2.RecordPosition;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Holds only static helpers and keeps no fields, so calls share no state beyond the objects passed
 * in.
 */
class ShapeFormatWriter extends ShapeConverter {
    /**
     * Runs the inherited writeShape first and then copies the black-and-white mode from the
     * loader's record table onto the shape. Nothing is copied when there is no table or no
     * ValueRecord at that property.
     */
    static void applyShapeBounds(ShapeLoader shapeLoader) {
        // The handler's shape is read only after writeShape has run. Elsewhere in this class the
        // result of castTo is checked for null when the shape may not be a GeometryShape.
        writeShape(shapeLoader);
        GeometryShape geometryShape = ObjectCasts.castTo(shapeLoader.getHandler().getShape(), GeometryShape.class);
        RecordTable recordTable = shapeLoader.getDataContainer().getRecordTable();
        if (recordTable != null) {
            // property 772 holds the black-and-white mode
            ValueRecord valueRecord = ObjectCasts.castTo(recordTable.getTable().findProperty(772), ValueRecord.class);
            if (valueRecord != null) {
                // The value goes through int and then byte, so only its low 8 bits are kept. For
                // example 255 becomes -1, which writeTags treats as "no mode" and does not write
                // back.
                geometryShape.setBlackWhiteMode((byte) (int) valueRecord.getValue());
            }
        }
    }

    /**
     * Stores each adjust value of the auto shape as a named entry, "adj0", "adj1" and so on, in
     * the geometry's paths array at the same index. The array must have at least as many slots as
     * there are adjust values. Nothing is stored when the auto shape has no adjust values.
     */
    static void writeAdjustValues(ShapeGeometry2 shapeGeometry, AutoShapeImp autoShape, ShapeContainer3 shapeContainer) {
        new GeometryBuilder3(shapeGeometry, autoShape, shapeContainer.getCharProps());
        if (autoShape.getAdjustValues() != null) {
            for (int i = 0; i < autoShape.getAdjustValues().length; i++) {
                // Scales each value by 1000/216 before it is converted to a 64-bit integer. For
                // example 10800 becomes 10800 * 1000 / 216 = 50000, and 5400 becomes 25000.
                shapeGeometry.getPaths()[i] = new AdjustValueEntry(StringHelper.concat(new String[]{"adj", Int32.toString(i)}), ObjectCasts.toInt64(Double.valueOf((autoShape.getAdjustValues()[i] * 1000) / 216.0d), 14));
            }
        }
    }

    /**
     * Fills the build item's property table for a geometry shape and does nothing for other
     * shapes. Explicit geometry is written only when the shape type has no predefined code. Frame
     * values, the cleanup of property 383 and the black-and-white mode are handled for every
     * geometry shape.
     */
    static void writeTags(AnimatedShapeBase animatedShapeBase) {
        GeometryShape geometryShape = ObjectCasts.castTo(animatedShapeBase.getShape(), GeometryShape.class);
        if (geometryShape != null) {
            RecordTable buildItem = animatedShapeBase.getBuildItem();
            // Property 383 is looked up first and created and inserted if it is absent, so it
            // exists while the geometry is written. It is removed again near the end if none of
            // its flag bits are set.
            GroupShapeBooleanProperties groupShapeBooleanProperties = (GroupShapeBooleanProperties) buildItem.getTable().findProperty(383);
            if (groupShapeBooleanProperties == null) {
                groupShapeBooleanProperties = new GroupShapeBooleanProperties();
                buildItem.getTable().insertChild(groupShapeBooleanProperties);
            }
            // shapes without a predefined shape code get their geometry written as vertices and segments
            if (mapShapeTypeCode(geometryShape.getShapeType()) == 0) {
                // Writes a fixed set of starting properties: 320 and 321 as 0, 322 and 323 as
                // 21600, and 324 as 4. Properties 322 and 323 may be added again further down with
                // values computed from the paths.
                buildItem.getTable().addChild(new ValueRecord(320, 0L));
                buildItem.getTable().addChild(new ValueRecord(321, 0L));
                buildItem.getTable().addChild(new ValueRecord(322, 21600L));
                buildItem.getTable().addChild(new ValueRecord(323, 21600L));
                buildItem.getTable().addChild(new ValueRecord(324, 4L));
                byte[] formulaFlags = null;
                double[] formulaValues = null;
                // Java has no out parameters, so single-slot arrays let prepareValues hand back
                // the formula flags and values, which are read from slot 0 just after the call.
                byte[][] formulaFlagsHolder = {formulaFlags};
                double[][] formulaValuesHolder = {formulaValues};
                // The frame width and height are scaled by 21600 before the formulas are
                // evaluated. A frame 0.5 wide gives 10800.
                geometryShape.getGeometryData().prepareValues(geometryShape.getFrame().getWidth() * 21600.0f, geometryShape.getFrame().getHeight() * 21600.0f, formulaFlagsHolder, formulaValuesHolder);
                byte[] flags = formulaFlagsHolder[0];
                double[] values = formulaValuesHolder[0];
                FormatTable template = geometryShape.getGeometryData().getTemplate();
                // A template with a nonzero guide index is replaced by its parent, so the paths
                // and coordinate values come from the parent.
                if (template.getGuideIndex() != 0) {
                    template = template.getParent();
                }
                GeometryPathSegments[] paths = template.getPaths();
                // maxX and maxY take the largest of the path sizes and of the written end points.
                // maxPathWidth and maxPathHeight take only the path sizes. Which pair is used
                // depends on the guide-index test after the loop.
                int maxX = 0;
                int maxY = 0;
                int maxPathWidth = 0;
                int maxPathHeight = 0;
                List vertices = new List();
                List segments = new List();
                if (paths != null) {
                    // lastPoint is created once, before any path, and is not reset between paths.
                    // An arc at the start of a path is therefore placed from the end point of the
                    // previous path, or from (0, 0) for the first path.
                    RecordPosition lastPoint = new RecordPosition(0, 0);
                    for (int pathIndex = 0; pathIndex < paths.length; pathIndex++) {
                        GeometryPathSegments path = paths[pathIndex];
                        if (path.getWidth() > maxX) {
                            maxX = (int) path.getWidth();
                        }
                        if (path.getHeight() > maxY) {
                            maxY = (int) path.getHeight();
                        }
                        long[] coordinates = path.getCoordinates();
                        // These markers make sure each escape record is added at most once per
                        // path. They start at 0 again for every path.
                        int fillEscapeAdded = 0;
                        int strokeEscapeAdded = 0;
                        int coordinateIndex = 0;
                        // The path's coordinates are used in order through coordinateIndex. Each
                        // command advances the index by its own count: 0 for command 0, 2 for
                        // commands 1 and 2, 4 for commands 3 and 4, and 6 for command 5.
                        for (int commandIndex = 0; commandIndex < path.getCommandTypes().length; commandIndex++) {
                            byte command = path.getCommandTypes()[commandIndex];
                            // Before the first command of the path that is neither 0 nor 1, a path
                            // with fill equal to 0 gets one escape record with code 10. A path
                            // that has only commands 0 and 1 gets none.
                            if (fillEscapeAdded == 0 && path.getFill() == 0 && command != 1 && command != 0) {
                                segments.addItem(new EscapePathRecord(5, 10, (byte) 0));
                                fillEscapeAdded = 1;
                            }
                            // Uses the same trigger as the fill marker, but the escape record with
                            // code 11 is added when the path's stroke is off.
                            if (strokeEscapeAdded == 0 && !path.getStroke() && command != 1 && command != 0) {
                                segments.addItem(new EscapePathRecord(5, 11, (byte) 0));
                                strokeEscapeAdded = 1;
                            }
                            switch (command) {
                                // Command 0 uses no coordinates and adds only a segment record,
                                // without a vertex.
                                case (byte) 0:
                                    segments.addItem(new PathRecord(3, (byte) 1));
                                    break;
                                case (byte) 1: {
                                    // Each coordinate entry is resolved through the template
                                    // against the prepared values and flags, then converted to an
                                    // int. The resulting point becomes lastPoint and also raises
                                    // maxX and maxY when it lies beyond them.
                                    int x = ObjectCasts.toInt32(Float.valueOf(template.getValue(values, flags, coordinates[coordinateIndex])), 13);
                                    int y = ObjectCasts.toInt32(Float.valueOf(template.getValue(values, flags, coordinates[coordinateIndex + 1])), 13);
                                    coordinateIndex += 2;
                                    segments.addItem(new PathRecord(2, (byte) 0));
                                    lastPoint = new RecordPosition(x, y);
                                    vertices.addItem(lastPoint);
                                    if (lastPoint.getLowWord() > maxX) {
                                        maxX = lastPoint.getLowWord();
                                    }
                                    if (lastPoint.getHighWord() > maxY) {
                                        maxY = lastPoint.getHighWord();
                                    }
                                    break;
                                }
                                // Reads one point exactly like command 1 but writes a different
                                // segment record, PathRecord(0, 1) instead of PathRecord(2, 0).
                                case (byte) 2: {
                                    int x = ObjectCasts.toInt32(Float.valueOf(template.getValue(values, flags, coordinates[coordinateIndex])), 13);
                                    int y = ObjectCasts.toInt32(Float.valueOf(template.getValue(values, flags, coordinates[coordinateIndex + 1])), 13);
                                    coordinateIndex += 2;
                                    segments.addItem(new PathRecord(0, (byte) 1));
                                    lastPoint = new RecordPosition(x, y);
                                    vertices.addItem(lastPoint);
                                    if (lastPoint.getLowWord() > maxX) {
                                        maxX = lastPoint.getLowWord();
                                    }
                                    if (lastPoint.getHighWord() > maxY) {
                                        maxY = lastPoint.getHighWord();
                                    }
                                    break;
                                }
                                case (byte) 3: {
                                    // An arc reads four entries: two radii, a start angle and a
                                    // sweep angle. Unlike the point commands, these values are
                                    // kept as floats.
                                    float radiusX = template.getValue(values, flags, coordinates[coordinateIndex]);
                                    float radiusY = template.getValue(values, flags, coordinates[coordinateIndex + 1]);
                                    // Angles are stored in units of 1/60000 degree. A start of
                                    // 5400000 becomes 90 degrees, and with a sweep of 2700000 (45
                                    // degrees) endAngle is 135.
                                    float startAngle = template.getValue(values, flags, coordinates[coordinateIndex + 2]) / 60000.0f;
                                    float sweepAngle = template.getValue(values, flags, coordinates[coordinateIndex + 3]) / 60000.0f;
                                    float endAngle = startAngle + sweepAngle;
                                    coordinateIndex += 4;
                                    // A zero radius is replaced by a tiny value so that the
                                    // divisions in the radius formula below never divide by zero.
                                    if (radiusX == 0.0f) {
                                        radiusX = 1.0E-5f;
                                    }
                                    if (radiusY == 0.0f) {
                                        radiusY = 1.0E-5f;
                                    }
                                    double cos = MathHelper.cos(startAngle * 3.141592653589793d / 180.0d);
                                    double sin = MathHelper.sin(startAngle * 3.141592653589793d / 180.0d);
                                    // Finds the ellipse's distance from its centre at the start
                                    // angle, 1 / sqrt(cos²/rx² + sin²/ry²). For a circle with rx =
                                    // ry = 100 this is 100 at any angle.
                                    double radius = MathHelper.sqrt(1.0d / (cos * cos / radiusX / radiusX + sin * sin / radiusY / radiusY));
                                    // Places the bounding box so that the point of the ellipse at
                                    // the start angle falls on lastPoint. With rx = ry = 100, a
                                    // start of 0 degrees and lastPoint (500, 300), left is 500 -
                                    // 100 - 100 = 300 and top is 300 - 0 - 100 = 200. The centre
                                    // is then (400, 300), and the point at 0 degrees is (500,
                                    // 300).
                                    float left = (float) (lastPoint.getLowWord() - cos * radius - radiusX);
                                    float top = (float) (lastPoint.getHighWord() - sin * radius - radiusY);
                                    // A zero sweep adds no segments and leaves lastPoint as it is,
                                    // but its four coordinate entries have still been used.
                                    if (sweepAngle != 0.0f) {
                                        // the arc is written as a sequence of curve segments, three points each
                                        GraphicsPath2 graphicsPath = new GraphicsPath2();
                                        graphicsPath.addArc(left, top, radiusX * 2.0f, radiusY * 2.0f, startAngle, sweepAngle);
                                        PointF2[] points = graphicsPath.getPoints();
                                        // The first point of the flattened arc is its start, which
                                        // is already lastPoint, and each curve adds three more
                                        // points. Seven points give (7 - 1) / 3 = 2 curves, each
                                        // written as one PathRecord(1, 1) and three vertices.
                                        int curveCount = (points.length - 1) / 3;
                                        for (int pointIndex = 0; pointIndex < curveCount * 3; pointIndex += 3) {
                                            segments.addItem(new PathRecord(1, (byte) 1));
                                            vertices.addItem(new RecordPosition(ObjectCasts.toInt32(Double.valueOf(MathHelper.toDouble(points[pointIndex + 1].getX())), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.toDouble(points[pointIndex + 1].getY())), 14)));
                                            vertices.addItem(new RecordPosition(ObjectCasts.toInt32(Double.valueOf(MathHelper.toDouble(points[pointIndex + 2].getX())), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.toDouble(points[pointIndex + 2].getY())), 14)));
                                            lastPoint = new RecordPosition(ObjectCasts.toInt32(Double.valueOf(MathHelper.toDouble(points[pointIndex + 3].getX())), 14), ObjectCasts.toInt32(Double.valueOf(MathHelper.toDouble(points[pointIndex + 3].getY())), 14));
                                            vertices.addItem(lastPoint);
                                        }
                                        // Only the final end point of the arc is compared with
                                        // maxX and maxY. The control points and the middle end
                                        // points are not.
                                        if (lastPoint.getLowWord() > maxX) {
                                            maxX = lastPoint.getLowWord();
                                        }
                                        if (lastPoint.getHighWord() > maxY) {
                                            maxY = lastPoint.getHighWord();
                                        }
                                    }
                                    break;
                                }
                                case (byte) 4: {
                                    // Reads two points. The first is written behind an escape
                                    // record with code 9, and the second is written with
                                    // PathRecord(0, 1) and becomes lastPoint.
                                    int x1 = ObjectCasts.toInt32(Float.valueOf(template.getValue(values, flags, coordinates[coordinateIndex])), 13);
                                    int y1 = ObjectCasts.toInt32(Float.valueOf(template.getValue(values, flags, coordinates[coordinateIndex + 1])), 13);
                                    int x2 = ObjectCasts.toInt32(Float.valueOf(template.getValue(values, flags, coordinates[coordinateIndex + 2])), 13);
                                    int y2 = ObjectCasts.toInt32(Float.valueOf(template.getValue(values, flags, coordinates[coordinateIndex + 3])), 13);
                                    coordinateIndex += 4;
                                    segments.addItem(new EscapePathRecord(5, 9, (byte) 1));
                                    vertices.addItem(new RecordPosition(x1, y1));
                                    segments.addItem(new PathRecord(0, (byte) 1));
                                    lastPoint = new RecordPosition(x2, y2);
                                    vertices.addItem(lastPoint);
                                    if (lastPoint.getLowWord() > maxX) {
                                        maxX = lastPoint.getLowWord();
                                    }
                                    if (lastPoint.getHighWord() > maxY) {
                                        maxY = lastPoint.getHighWord();
                                    }
                                    break;
                                }
                                case (byte) 5: {
                                    // Reads three points, which are written as three vertices
                                    // under a single PathRecord(1, 1). Only the third becomes
                                    // lastPoint and is compared with maxX and maxY.
                                    int x1 = ObjectCasts.toInt32(Float.valueOf(template.getValue(values, flags, coordinates[coordinateIndex])), 13);
                                    int y1 = ObjectCasts.toInt32(Float.valueOf(template.getValue(values, flags, coordinates[coordinateIndex + 1])), 13);
                                    int x2 = ObjectCasts.toInt32(Float.valueOf(template.getValue(values, flags, coordinates[coordinateIndex + 2])), 13);
                                    int y2 = ObjectCasts.toInt32(Float.valueOf(template.getValue(values, flags, coordinates[coordinateIndex + 3])), 13);
                                    int x3 = ObjectCasts.toInt32(Float.valueOf(template.getValue(values, flags, coordinates[coordinateIndex + 4])), 13);
                                    int y3 = ObjectCasts.toInt32(Float.valueOf(template.getValue(values, flags, coordinates[coordinateIndex + 5])), 13);
                                    coordinateIndex += 6;
                                    segments.addItem(new PathRecord(1, (byte) 1));
                                    vertices.addItem(new RecordPosition(x1, y1));
                                    vertices.addItem(new RecordPosition(x2, y2));
                                    lastPoint = new RecordPosition(x3, y3);
                                    vertices.addItem(lastPoint);
                                    if (lastPoint.getLowWord() > maxX) {
                                        maxX = lastPoint.getLowWord();
                                    }
                                    if (lastPoint.getHighWord() > maxY) {
                                        maxY = lastPoint.getHighWord();
                                    }
                                    break;
                                }
                                // Any other command code adds no records and does not advance
                                // coordinateIndex.
                                default:
                                    break;
                            }
                        }
                        // Every path, including one with no commands, ends with a PathRecord(4, 0)
                        // in the segment list.
                        segments.addItem(new PathRecord(4, (byte) 0));
                        if (path.getWidth() > maxPathWidth) {
                            maxPathWidth = (int) path.getWidth();
                        }
                        if (path.getHeight() > maxPathHeight) {
                            maxPathHeight = (int) path.getHeight();
                        }
                    }
                }
                // The guide index is read again from the shape's own template, not from the parent
                // that may have replaced it above. So this test matches the test that chose the
                // parent.
                if (geometryShape.getGeometryData().getTemplate().getGuideIndex() != 0) {
                    if (maxPathWidth > 0) {
                        buildItem.getTable().addChild(new ValueRecord(322, false, maxPathWidth & 0xffffffffL));
                    } else {
                        // When no path has a positive width, the shape's width times 21600 is
                        // written as an unsigned 32-bit value. The height below is handled the
                        // same way.
                        buildItem.getTable().addChild(new ValueRecord(322, false, ObjectCasts.toUInt32(Float.valueOf(geometryShape.getWidth() * 21600.0f), 13)));
                    }
                    if (maxPathHeight > 0) {
                        buildItem.getTable().addChild(new ValueRecord(323, false, maxPathHeight & 0xffffffffL));
                    } else {
                        buildItem.getTable().addChild(new ValueRecord(323, false, ObjectCasts.toUInt32(Float.valueOf(geometryShape.getHeight() * 21600.0f), 13)));
                    }
                } else {
                    // Without a guide index, properties 322 and 323 are added only for nonzero
                    // maxima, so a zero leaves just the 21600 written earlier.
                    if (maxX != 0) {
                        buildItem.getTable().addChild(new ValueRecord(322, false, maxX & 0xffffffffL));
                    }
                    if (maxY != 0) {
                        // For shape type 89 the height is doubled before it is written. A maxY of
                        // 10800 is written as 21600.
                        if (geometryShape.getShapeType() == 89) {
                            maxY *= 2;
                        }
                        buildItem.getTable().addChild(new ValueRecord(323, false, maxY & 0xffffffffL));
                    }
                }
                if (vertices.size() > 0) {
                    // The vertex array is written as property 325. The count is masked to 16 bits
                    // and each vertex is stored as its long form. The array is added to the table
                    // first and then filled in list order.
                    ElementArrayRecord elementArrayRecord = new ElementArrayRecord(325, vertices.size() & 65535, 8);
                    buildItem.getTable().addChild(elementArrayRecord);
                    for (int i = 0; i < vertices.size(); i++) {
                        elementArrayRecord.setElement(i, ((RecordPosition) vertices.get_Item(i)).toLong());
                    }
                }
                if (segments.size() > 0) {
                    // The segment list is made to end with a type-4 record before it is written as
                    // property 326. Every item, escape records included, is read as a PathRecord
                    // and stored by its code.
                    if (((PathRecord) segments.get_Item(segments.size() - 1)).getType() != 4) {
                        segments.addItem(new PathRecord(4, (byte) 0));
                    }
                    ElementArrayRecord elementArrayRecord = new ElementArrayRecord(326, segments.size() & 65535, 2);
                    buildItem.getTable().addChild(elementArrayRecord);
                    for (int i = 0; i < segments.size(); i++) {
                        elementArrayRecord.setElement(i, ObjectCasts.toUInt64(((PathRecord) segments.get_Item(i)).getCode(), 8));
                    }
                }
            }
            // Runs for every geometry shape, whether or not explicit geometry was written. The
            // frame values come from the geometry paths, the geometry kind and a copy of the frame
            // point.
            PointD2 point = geometryShape.getFrameData().copy();
            int[] frameValues = ShapeFrameCalculator.computeFrameValues(geometryShape.getGeometryData().getPaths(), geometryShape.getGeometryData().getKind(), (float) point.X, (float) point.Y);
            for (int i = 0; i < frameValues.length; i++) {
                // Frame values go into consecutive properties from 327 upward, so four values
                // become 327, 328, 329 and 330. The mask stores each int as an unsigned 32-bit
                // value, so -1 becomes 4294967295.
                buildItem.getTable().addChild(new ValueRecord(327 + i, frameValues[i] & 0xffffffffL));
            }
            // Property 383 is dropped when none of its flag bits are set, so an empty property is
            // not left in the table.
            if ((groupShapeBooleanProperties.getFlags() & 0xffffffffL) == 0L) {
                buildItem.getTable().removeProperty(383);
            }
            byte blackWhiteMode = geometryShape.getBlackWhiteMode();
            // -1 means no mode, and then nothing is written. Any other byte is sign-extended and
            // then masked, so -2 is stored as 4294967294.
            if (blackWhiteMode != -1) {
                buildItem.getTable().addChild(new ValueRecord(772, blackWhiteMode & 0xffffffffL));
            }
        }
    }

    /**
     * Sets the animation options' value and enabled flag from the kind of shape. Shapes that are
     * none of the listed kinds and not geometry shapes leave the options unchanged.
     */
    static void applyShapeTypeOptions(AnimatedShapeBase animatedShapeBase) {
        Shape shape = animatedShapeBase.getShape();
        FlipFlags animationOptions = animatedShapeBase.getAnimationOptions();
        // Picture frames, OLE object frames, SmartArt and ink all get the fixed code 75 with the
        // option enabled. The bitwise OR of 0/1 values does not short-circuit, so all four casts
        // are always tried.
        if (((((ObjectCasts.castTo(shape, PictureFrame.class) != null ? 1 : 0) | (ObjectCasts.castTo(shape, OleObjectFrame.class) != null ? 1 : 0)) | (ObjectCasts.castTo(shape, SmartArt.class) != null ? 1 : 0)) | (ObjectCasts.castTo(shape, Ink.class) != null ? 1 : 0)) != 0) {
            animationOptions.setValue(75);
            animationOptions.setEnabled(true);
            return;
        }
        GeometryShape geometryShape = ObjectCasts.castTo(shape, GeometryShape.class);
        if (geometryShape != null) {
            // A type of -1 that has a stored type option takes both the code and the enabled state
            // from that option.
            if (geometryShape.getShapeType() == -1 && shape.getShapeData().getTypeOption() != null) {
                animationOptions.setValue(shape.getShapeData().getTypeOption().getCode());
                animationOptions.setEnabled(shape.getShapeData().getTypeOption().isEnabled());
                return;
            }
            int code = mapShapeTypeCode(geometryShape.getShapeType());
            if (code != 0) {
                animationOptions.setValue(code);
                // A type of -1 without a stored option still maps to code 1, but the option is
                // left disabled. Any other mapped type enables it.
                animationOptions.setEnabled(geometryShape.getShapeType() != -1);
                return;
            }
            // For a type with no predefined code, only the enabled flag is cleared, and whatever
            // value the options already held is kept.
            animationOptions.setEnabled(false);
        }
    }

    // Maps a shape type to its record shape code; 0 when there is none.
    private static int mapShapeTypeCode(int shapeType) {
        // code stays 0 and is returned only by the default branch, so every type not listed yields
        // 0. Types -1 and 5 both map to 1, and for example 16 maps to 187.
        int code = 0;
        switch (shapeType) {
            case -1:
                return 1;
            case 1:
                return 20;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 1;
            case 6:
                return 4;
            case 7:
                return 7;
            case 10:
                return 56;
            case 11:
                return 9;
            case 13:
                return 10;
            case 16:
                return 187;
            case 17:
                return 12;
            case 20:
                return 58;
            case 23:
                return 59;
            case 24:
                return 92;
            case 25:
                return 60;
            case 26:
                return 2;
            case 34:
                return 21;
            case 35:
                return 3;
            case 37:
                return 15;
            case 38:
                return 55;
            case 44:
                return 13;
            case 45:
                return 66;
            case 46:
                return 68;
            case 47:
                return 67;
            case 49:
                return 94;
            case 51:
                return 69;
            case 52:
                return 70;
            case 56:
                return 77;
            case 57:
                return 78;
            case 58:
                return 79;
            case 59:
                return 80;
            case 60:
                return 81;
            case 61:
                return 82;
            case 68:
                return 102;
            case 69:
                return 103;
            case 70:
                return 104;
            case 71:
                return 105;
            case 73:
                return 16;
            case 74:
                return 22;
            case 75:
                return 73;
            case 77:
                return 183;
            case 78:
                return 184;
            case 79:
                return 96;
            case 80:
                return 71;
            case 81:
                return 72;
            case 82:
                return 65;
            case 83:
                return 84;
            case 90:
                return 85;
            case 91:
                return 86;
            case 92:
                return 87;
            case 93:
                return 88;
            case 94:
                return 185;
            case 95:
                return 186;
            case 96:
                return 32;
            case 97:
                return 33;
            case 98:
                return 34;
            case 99:
                return 35;
            case 100:
                return 36;
            case 101:
                return 37;
            case 102:
                return 38;
            case 103:
                return 39;
            case 104:
                return 40;
            case 105:
                return 41;
            case 106:
                return 42;
            case 107:
                return 43;
            case 108:
                return 44;
            case 109:
                return 45;
            case 110:
                return 46;
            case 111:
                return 47;
            case 112:
                return 48;
            case 113:
                return 49;
            case 114:
                return 50;
            case 115:
                return 51;
            case 116:
                return 52;
            case 117:
                return 61;
            case 118:
                return 62;
            case 119:
                return 63;
            case 120:
                return 106;
            case 122:
                return 53;
            case 123:
                return 54;
            case 124:
                return 107;
            case 125:
                return 108;
            case 127:
                return 97;
            case 128:
                return 98;
            case 129:
                return 64;
            case 130:
                return 188;
            case 131:
                return 11;
            case 132:
                return 109;
            case 133:
                return 110;
            case 134:
                return 111;
            case 135:
                return 112;
            case 136:
                return 113;
            case 137:
                return 114;
            case 138:
                return 115;
            case 139:
                return 116;
            case 140:
                return 117;
            case 141:
                return 118;
            case 142:
                return 119;
            case 144:
                return 121;
            case 145:
                return 122;
            case 146:
                return 123;
            case 147:
                return 124;
            case 149:
                return 126;
            case 150:
                return 127;
            case 151:
                return 128;
            case 152:
                return 129;
            case 153:
                return 130;
            case 154:
                return 131;
            case 155:
                return 132;
            case 156:
                return 133;
            case 157:
                return 134;
            case 158:
                return 135;
            case 159:
                return 176;
            case 160:
                return 177;
            case 161:
                return 189;
            case 162:
                return 190;
            case 163:
                return 191;
            case 164:
                return 192;
            case 165:
                return 193;
            case 166:
                return 194;
            case 167:
                return 195;
            case 168:
                return 196;
            case 169:
                return 197;
            case 170:
                return 198;
            case 171:
                return 199;
            case 172:
                return 200;
            default:
                return code;
        }
    }
}
