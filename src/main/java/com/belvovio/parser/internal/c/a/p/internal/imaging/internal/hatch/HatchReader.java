/*
 * Parses the tags of a hatch entity from a DxfTagReader into boundary data, flags, a path count
 * and a list of reference strings. readHatchEntity is the entry point. It takes the flags tag and
 * resets the boundary list. Depending on bit value 2 of the flags, it then hands the cursor to
 * readPatternData or readBoundaryPaths, and each of these appends one data object to that list.
 * Every reader consumes a tag only when it recognises its code and returns the first tag it did
 * not consume, so the caller carries on from that tag. After the boundary data, an optional 97 tag
 * and any run of 330 tags are read into pathCount and references.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.hatch;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTagReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SplineEntity2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Point3D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ArcEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.EllipseEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.LineEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.polyline.PolylineEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.DwgHandleRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.ShortProperty;

/// <summary>
/// Hatch.
/// </summary>
public class HatchReader implements RawBytesItem
{
    /**
     * Holds the data objects read by readHatchEntity, one per call, and is exposed through
     * getBoundaryPaths and setBoundaryPaths. It stays null until readHatchEntity or
     * setBoundaryPaths assigns it, because the constructor never creates it.
     */
    private com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList<AsciiString> hatchDataList;
    private IntProperty flags;
    private IntProperty pathCount;
    /**
     * Strings from consecutive 330 tags, appended in read order; nothing here clears it, so
     * repeated readHatchEntity calls on one instance keep adding entries.
     */
    private com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList<java.lang.String> references;

    public HatchReader()
    {
        // The casts here and below assume TagFactory.create yields an IntProperty for codes 92, 93
        // and 97; any other type would fail with a ClassCastException during construction.
        flags = (IntProperty)TagFactory.create(92);
        boundaryPaths = new com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList<DwgHandleRef>();
        loopCount = (IntProperty)TagFactory.create(93);
        pathCount = (IntProperty)TagFactory.create(97);
        references = new com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList<java.lang.String>();
    }

    /**
     * Handle references exposed by getHatchDataList and setHatchDataList; the reading methods of
     * this class never write to it, so it stays the empty list created in the constructor unless
     * replaced.
     */
    private com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList<DwgHandleRef> boundaryPaths;

    /// <summary>
    /// Gets a list with reference data sets.
    /// </summary>
    /// <value>
    /// The list with reference data sets.
    /// </value>
    public final com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList<DwgHandleRef> getHatchDataList()
    {
        return boundaryPaths;
    }

    /// <summary>
    /// Sets a list with reference data sets.
    /// </summary>
    /// <param name="value">The list with reference data sets.</param>
    public final void setHatchDataList(com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList<DwgHandleRef> value)
    {
        boundaryPaths = value;
    }

    /**
     * Created for code 93 and changed only through setLoopCount; readHatchEntity and its helpers
     * leave it untouched, and readPatternData handles any 93 tag by itself.
     */
    private IntProperty loopCount;

    /// <summary>
    /// Gets the boundary paths.
    /// </summary>
    /// <value>
    /// The boundary paths.
    /// </value>
    @Override
    public final com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList<AsciiString> getBoundaryPaths()
    {
        return hatchDataList;
    }

    /// <summary>
    /// Sets the boundary paths.
    /// </summary>
    /// <param name="value">The boundary paths.</param>
    @Override
    public final void setBoundaryPaths(com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList<AsciiString> value)
    {
        hatchDataList = value;
    }

    /// <summary>
    /// Gets the boundary path count.
    /// </summary>
    /// <value>
    /// The boundary path count.
    /// </value>
    @Override
    public final int getPathCount()
    {
        return pathCount.getValue();
    }

    /// <summary>
    /// Sets the boundary path count.
    /// </summary>
    /// <value>
    /// The boundary path count.
    /// </value>
    @Override
    public final void setPathCount(int value)
    {
        pathCount.setValue(value);
        // Pre-sizes the references list to the expected number of 330 tags; readHatchEntity sets
        // pathCount directly and so does not do this step.
        references.setCapacity(value);
    }

    /// <summary>
    /// Gets references list.
    /// </summary>
    /// <value>
    /// The references list.
    /// </value>
    @Override
    public final com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList<java.lang.String> getReferences()
    {
        return references;
    }

    /// <summary>
    /// Sets references list.
    /// </summary>
    /// <value>
    /// The references list.
    /// </value>
    @Override
    public final void setReferences(com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList<java.lang.String> value)
    {
        references = value;
    }

    /// <summary>
    /// Gets the boundary count of loops in the hatch.
    /// </summary>
    /// <value>
    /// The loops count.
    /// </value>
    public final int getLoopCount()
    {
        return loopCount.getValue();
    }

    /// <summary>
    /// Sets the boundary count of loops in the hatch.
    /// </summary>
    /// <value>
    /// The loops count.
    /// </value>
    public final void setLoopCount(int value)
    {
        loopCount.setValue(value);
    }

    /// <summary>
    /// Gets the hatch pattern flags.
    /// </summary>
    /// <value>
    /// The hatch pattern flags.
    /// </value>
    @Override
    public final int getFlags()
    {
        return flags.getValue();
    }

    /// <summary>
    /// Sets the hatch pattern flags.
    /// </summary>
    /// <param name="value">The hatch pattern flags.</param>
    @Override
    public final void setFlags(int value)
    {
        flags.setValue(value);
    }

    /// <summary>
    /// Reads hatch entity.
    /// </summary>
    /// <param name="cursor">The cursor.</param>
    /// <param name="dxf">The tag holding the flags.</param>
    public final DxfTag readHatchEntity(DxfTagReader cursor, DxfTag dxf)
    {
        // The flags come from the tag passed in rather than from the cursor, so the cursor is
        // expected to stand on that tag when this is called.
        flags.setValue(dxf.getIntValue());

        int flag = flags.getValue();

        // A fresh list is installed before either helper runs, because both append through
        // getBoundaryPaths() and that list is null on a new instance; each call therefore keeps
        // only the data of the current hatch.
        setBoundaryPaths(new com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList<AsciiString>());

        DxfTag tag;
        // Bit value 2 chooses the layout: flags 3 gives 3 & 2 = 2 and takes the pattern branch,
        // while flags 1 gives 0 and reads boundary paths.
        if ((flag & 2) == 2)
        {
            tag = readPatternData(cursor);
        }
        else
        {
            // The tag after the flags supplies the edge count; for example, a value of 4 makes
            // readBoundaryPaths read four edges before it returns.
            tag = readBoundaryPaths(cursor.readNext().getIntValue(), cursor);
        }

        // The 97 tag is optional; when it is absent, pathCount keeps its previous value and the
        // tag is left for the reference loop.
        if (tag.getCode() == 97)
        {
            pathCount.setValue(tag.getIntValue());
            tag = cursor.readNext();
        }

        // Collects every consecutive 330 tag; the first tag with another code ends the loop and is
        // returned unconsumed.
        while (tag.getCode() == 330)
        {
            references.addItem(tag.getStringValue());
            tag = cursor.readNext();
        }

        return tag;
    }

    /// <summary>
    /// Reads boundary paths.
    /// </summary>
    /// <param name="pathDataCount">The path data count.</param>
    /// <param name="cursor">The cursor.</param>
    private DxfTag readBoundaryPaths(int pathDataCount, DxfTagReader cursor)
    {
        // All edges of this call go into one clipping object. Its count is set up front, and its
        // items list grows by exactly one edge per loop pass, which is what ends the loop.
        AhatchClippingData hatchData = new AhatchClippingData();
        hatchData.setCount(pathDataCount);

        Object polyline = null;

        // The first tag is read before the loop so that each pass starts on a loaded tag; with a
        // count of zero or less the loop is skipped and this tag is returned as is.
        DxfTag tag = cursor.readNext();

        while (hatchData.getItems().size() < pathDataCount)
        {
            // Each edge must begin with a 72 tag carrying its type; any other code aborts the
            // whole read with an exception.
            if (tag.getCode() != 72)
            {
                throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception("Code of value isn't 72, we can't get boundary type.");
            }

            short boundaryType = tag.getShortValue();

            ShortProperty typeProperty = new ShortProperty(72);
            typeProperty.setValue(boundaryType);
            // Edge types are recorded in descriptors in the same order as the edges in items, so
            // index n in both lists refers to the same edge.
            hatchData.getDescriptors().addItem(typeProperty);

            short edgeType = boundaryType;

            tag = cursor.readNext();

            switch (edgeType)
            {
                // Line edge: 10/20 give the first point and 11/21 the second. Each field is
                // optional and only a matching tag is consumed, so a missing coordinate keeps the
                // entity's default and the unmatched tag is tested against the next field.
                case 1:
                    LineEntity line = new LineEntity();

                    if (tag.getCode() == 10)
                    {
                        line.getFirstPoint().setX(tag.getDoubleValue());
                        tag = cursor.readNext();
                    }

                    if (tag.getCode() == 20)
                    {
                        line.getFirstPoint().setY(tag.getDoubleValue());
                        tag = cursor.readNext();
                    }

                    if (tag.getCode() == 11)
                    {
                        line.getSecondPoint().setX(tag.getDoubleValue());
                        tag = cursor.readNext();
                    }

                    if (tag.getCode() == 21)
                    {
                        line.getSecondPoint().setY(tag.getDoubleValue());
                        tag = cursor.readNext();
                    }
                    hatchData.getItems().addItem(line);

                    break;
                case 2:
                    // Arc edge: first point from 10/20, radius 40, start and end angles 50/51 and
                    // direction flag 73. Each is read only when present, in that order.
                    ArcEntity arc = new ArcEntity();

                    if (tag.getCode() == 10)
                    {
                        arc.getFirstPoint().setX(tag.getDoubleValue());
                        tag = cursor.readNext();
                    }

                    if (tag.getCode() == 20)
                    {
                        arc.getFirstPoint().setY(tag.getDoubleValue());
                        tag = cursor.readNext();
                    }

                    if (tag.getCode() == 40)
                    {
                        arc.setRadius(tag.getDoubleValue());
                        tag = cursor.readNext();
                    }

                    if (tag.getCode() == 50)
                    {
                        arc.setStartAngle(tag.getDoubleValue());
                        tag = cursor.readNext();
                    }

                    if (tag.getCode() == 51)
                    {
                        arc.setEndAngle(tag.getDoubleValue());
                        tag = cursor.readNext();
                    }

                    if (tag.getCode() == 73)
                    {
                        arc.setCounterclockwise(tag.getShortValue());
                        tag = cursor.readNext();
                    }
                    hatchData.getItems().addItem(arc);

                    break;

                case 3:
                    // Ellipse edge: first point 10/20, major axis end point 11/21, axis ratio 40
                    // and angles 50/51, each optional.
                    EllipseEntity el = new EllipseEntity();

                    if (tag.getCode() == 10)
                    {
                        el.getFirstPoint().setX(tag.getDoubleValue());
                        tag = cursor.readNext();
                    }

                    if (tag.getCode() == 20)
                    {
                        el.getFirstPoint().setY(tag.getDoubleValue());
                        tag = cursor.readNext();
                    }

                    if (tag.getCode() == 11)
                    {
                        el.getMajorAxisEndPoint().setX(tag.getDoubleValue());
                        tag = cursor.readNext();
                    }

                    if (tag.getCode() == 21)
                    {
                        el.getMajorAxisEndPoint().setY(tag.getDoubleValue());
                        tag = cursor.readNext();
                    }

                    if (tag.getCode() == 40)
                    {
                        el.setAxisRatio(tag.getDoubleValue());
                        tag = cursor.readNext();
                    }

                    if (tag.getCode() == 50)
                    {
                        el.setStartAngle(tag.getDoubleValue());
                        tag = cursor.readNext();
                    }

                    if (tag.getCode() == 51)
                    {
                        el.setEndAngle(tag.getDoubleValue());
                        tag = cursor.readNext();
                    }

                    if (tag.getCode() == 73)
                    {
                        short ccw = tag.getShortValue();
                        // readFrom stores the flag on the entity, while ccw keeps a local copy for
                        // the mirroring test below.
                        el.getCounterclockwiseFlag().readFrom(tag);

                        // When the flag is nonzero, the angles already read are mirrored as 360
                        // minus the angle, so start 30 and end 120 become 330 and 240; if 50 or 51
                        // was absent, the defaults are mirrored instead.
                        if (ccw != 0)
                        {
                            el.setStartAngle(360 - el.getStartAngle());
                            el.setEndAngle(360 - el.getEndAngle());
                        }
                        tag = cursor.readNext();
                    }
                    hatchData.getItems().addItem(el);

                    break;

                case 4:
                    // Spline edge: the optional header fields 94, 73, 74, 95 and 96 come first,
                    // and the knot and control point counts they set bound the loops that follow.
                    SplineEntity2 spline = new SplineEntity2();

                    // 94
                    if (tag.getCode() == 94)
                    {
                        spline.setDegree(tag.getIntValue());
                        tag = cursor.readNext();
                    }

                    // 73
                    if (tag.getCode() == 73)
                    {
                        spline.setRational(tag.getShortValue());
                        tag = cursor.readNext();
                    }

                    // 74
                    if (tag.getCode() == 74)
                    {
                        spline.setPeriodic(tag.getShortValue());
                        tag = cursor.readNext();
                    }

                    // 95
                    if (tag.getCode() == 95)
                    {
                        spline.setKnotCount(tag.getShortValue());
                        tag = cursor.readNext();
                    }

                    // 96
                    if (tag.getCode() == 96)
                    {
                        spline.setControlPointCount(tag.getShortValue());
                        tag = cursor.readNext();
                    }

                    // Exactly knotCount tags are consumed here whatever their code, and only code
                    // 40 is stored; with a knot count of 3 and tags 40, 40, 10, the list gets two
                    // knots and the 10 tag is skipped.
                    for (int i = 0; i < spline.getKnotCount(); i++)
                    {
                        if (tag.getCode() == 40)
                        {
                            spline.getKnots().addValue(tag.getDoubleValue());
                        }
                        tag = cursor.readNext();
                    }

                    // Control points are read until the count from 96 is reached or a 72 or 97 tag
                    // appears. A tag that is none of 10, 20 or 42 is not consumed, so the
                    // remaining points are added with default coordinates until the count is met.
                    while (tag.getCode() != 72 && tag.getCode() != 97 && spline.getControlPoints().size() < spline.getControlPointCount())
                    {
                        Point3D point = new Point3D();

                        if (tag.getCode() == 10)
                        {
                            point.setX(tag.getDoubleValue());
                            tag = cursor.readNext();
                        }

                        if (tag.getCode() == 20)
                        {
                            point.setY(tag.getDoubleValue());
                            tag = cursor.readNext();
                        }

                        spline.getControlPoints().addItem(point);

                        // A 42 weight may follow each point and goes to its own list, which can
                        // end up shorter than the control point list when some points have no
                        // weight.
                        if (tag.getCode() == 42)
                        {
                            spline.getWeights().addValue(tag.getDoubleValue());
                            tag = cursor.readNext();
                        }
                    }

                    // A 72 tag here means the next edge begins, so the spline is finished without
                    // fit data.
                    if (tag.getCode() == 72)
                    {
                        hatchData.getItems().addItem(spline);
                    }
                    else
                    {
                        if (tag.getCode() == 97)
                        {
                            // The 97 value becomes the fit point count only when it is zero or
                            // less, or when the next tag is an 11. A positive value followed by
                            // another code is stored as pathCount's default instead, and the fit
                            // point count is left unchanged.
                            int numberOfFitData = tag.getIntValue();
                            tag = cursor.readNext();
                            if (numberOfFitData > 0)
                            {
                                if (tag.getCode() == 11)
                                {
                                    spline.setFitPointCount((short)numberOfFitData);
                                }
                                else
                                {
                                    pathCount.setDefaultValue(numberOfFitData);
                                }
                            }
                            else
                            {
                                spline.setFitPointCount((short)numberOfFitData);
                            }
                        }

                        // Reads fitPointCount points from optional 11/21 pairs; for example, a 97
                        // value of 2 followed by 11, 21, 11, 21 yields two fit points.
                        for (int i = 0; i < spline.getFitPointCount(); i++)
                        {
                            Point3D point = new Point3D();

                            if (tag.getCode() == 11)
                            {
                                point.setX(tag.getDoubleValue());
                                tag = cursor.readNext();
                            }

                            if (tag.getCode() == 21)
                            {
                                point.setY(tag.getDoubleValue());
                                tag = cursor.readNext();
                            }

                            spline.getFitPoints().addItem(point);
                        }

                        // Tangents 12/22 and 13/23 are looked for only when there are fit points;
                        // otherwise the spline is added at once and the current tag is left for
                        // the next edge.
                        if (spline.getFitPointCount() == 0)
                        {
                            hatchData.getItems().addItem(spline);
                        }
                        else
                        {
                            // 12
                            if (tag.getCode() == 12)
                            {
                                spline.getStartTangent().setX(tag.getDoubleValue());
                                tag = cursor.readNext();
                            }

                            // 22
                            if (tag.getCode() == 22)
                            {
                                spline.getStartTangent().setY(tag.getDoubleValue());
                                tag = cursor.readNext();
                            }

                            // 13
                            if (tag.getCode() == 13)
                            {
                                spline.getEndTangent().setX(tag.getDoubleValue());
                                tag = cursor.readNext();
                            }

                            // 23
                            if (tag.getCode() == 23)
                            {
                                spline.getEndTangent().setY(tag.getDoubleValue());
                                tag = cursor.readNext();
                            }

                            hatchData.getItems().addItem(spline);
                        }
                    }

                    break;
                default:
                    // Any boundary type other than 1 to 4 aborts the read.
                    throw new ArgumentOutOfRangeException();
            }
        }

        // The clipping object with all edges is appended once, after the loop, so a thrown
        // exception leaves the boundary list without it.
        getBoundaryPaths().addItem(hatchData);
        return tag;
    }

    /// <summary>
    /// Reads hatch pattern data.
    /// </summary>
    /// <param name="cursor">The cursor.</param>
    private DxfTag readPatternData(DxfTagReader cursor)
    {
        // flag keeps the loop running until a tag with an unhandled code appears; that tag ends
        // the pattern data and is returned.
        boolean flag = true;
        HatchData hatchData = new HatchData();
        PolylineEntity polyline = null;

        DxfTag tag = cursor.readNext();

        while (flag)
        {
            switch (tag.getCode())
            {
                case 72:
                    // Solid fill and associative are only ever switched on, so a 72 or 73 tag with
                    // value 0 leaves the default false.
                    if (tag.getShortValue() != 0)
                    {
                        hatchData.setSolidFill(true);
                    }
                    tag = cursor.readNext();
                    break;
                case 73:
                    if (tag.getShortValue() != 0)
                    {
                        hatchData.setAssociative(true);
                    }
                    tag = cursor.readNext();
                    break;
                // The 93 value sets the vertex count. Each vertex then consumes a fixed number of
                // tags whatever their codes: two for 10/20, plus a third for the 42 bulge when
                // solid fill is on. Any coordinate or bulge whose code does not match gets 0.0.
                case 93:
                    hatchData.setPatternCount(tag.getIntValue());
                    for (int i = 0; i < hatchData.getPatternCount(); i++)
                    {
                        double x = 0.0;
                        double y = 0.0;
                        double def = 0.0;

                        tag = cursor.readNext();
                        if (tag.getCode() == 10)
                        {
                            x = tag.getDoubleValue();
                        }

                        tag = cursor.readNext();
                        if (tag.getCode() == 20)
                        {
                            y = tag.getDoubleValue();
                        }

                        polyline = new PolylineEntity();
                        polyline.getLocation().setX(x);
                        polyline.getLocation().setY(y);

                        // Solid fill is checked per vertex, so a 72 tag must come before the 93
                        // tag for bulges to be read; with 2 vertices and solid fill on, six tags
                        // are consumed by the loop.
                        if (hatchData.getSolidFill())
                        {
                            tag = cursor.readNext();
                            if (tag.getCode() == 42)
                            {
                                def = tag.getDoubleValue();
                            }
                            polyline.getBulge().setValue(def);
                        }

                        hatchData.getItems().addItem(polyline);
                    }

                    // Loads the tag after the last vertex so the switch can test it on the next
                    // pass.
                    tag = cursor.readNext();
                    break;
                default:
                    flag = false;
                    break;
            }
        }

        // One HatchData with all vertices is appended, so the pattern branch also gives the caller
        // a single boundary entry.
        getBoundaryPaths().addItem(hatchData);
        return tag;
    }
}
