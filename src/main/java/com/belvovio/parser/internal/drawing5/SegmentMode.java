/*
 * Converts shape geometry between the markup model and the in-memory ShapeGeometry in both
 * directions. applyGeometry reads a preset or custom geometry element: adjust values come from
 * buildGuidesWithContext, guide formulas from collectFormulas, and handles, connection sites, the
 * text rectangle and paths are all built against one name-to-index map and one formula list.
 * writeGeometry goes the other way, emitting each list only when it has content and turning
 * encoded long references back into names or literals through resolveReference. The name map is
 * shared mutable state during one read: later builders see every entry added by earlier ones, so
 * the call order inside applyGeometry matters.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;

import java.util.Iterator;

class SegmentMode {
    /**
     * Built-in guide names; collectFormulasFiltered gives them indices -1 for "c" through -11 for
     * "b", and resolveReference maps its guide band back into this array by the same position, so
     * reordering or inserting entries changes both encodings.
     */
    static final String[] guideNames = new String[] { "c", "w", "h", "ss", "ls", "hc", "vc", "l", "t", "r", "b" };
    /**
     * One lookup for both geometry element names and handle element names; the switches in
     * applyGeometry and buildPaths rely on positions 0 custGeom, 1 prstGeom, 2 ahXY and 3 ahPolar.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable geometryTypeIndex = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("custGeom", "prstGeom", "ahXY", "ahPolar");

    /**
     * Fills the shape's ShapeGeometry from the geometry element in shapeProperties; a missing
     * element leaves the shape untouched, and any name other than custGeom or prstGeom, including
     * the handle names in the shared table, throws.
     */
    public static void applyGeometry(IGeometryShape shape, com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6 shapeProperties) {
        if (shapeProperties.getGeometry() == null) {
            return;
        }
        // The target is the shape's own geometry, not the element being read; the cast expects
        // every IGeometryShape passed here to be a GeometryShape.
        ShapeGeometry geometry = ((GeometryShape) shape).getShapeProperties().getGeometry();
        // Name-to-index map returned by buildGuidesWithContext through a one-element array used as
        // an out parameter, then extended by collectFormulas in the custom branch.
        Dictionary<String, Integer> GD_LstReferences = null;

        switch (geometryTypeIndex.indexOf(shapeProperties.getGeometry().getName())) {
            case 1: {
                com.belvovio.parser.internal.c.a.s.internal.markup.PresetGeometry2 PSTR = (com.belvovio.parser.internal.c.a.s.internal.markup.PresetGeometry2)shapeProperties.getGeometry().getElement();
                // Preset geometry: the preset is stored as the guide index, and its definition
                // becomes the parent whose adjust values serve as defaults.
                geometry.setGuideIndex(PSTR.getPreset());
                geometry.setParent(PresetShapeDefinitions.get(PSTR.getPreset()));

                // With no definition for this preset, adjust values are left as they were and
                // nothing else is built.
                if (geometry.getParent() == null) break;

                @SuppressWarnings("unchecked")
                Dictionary<String, Integer>[] array = new Dictionary[] { GD_LstReferences };
                // The element's own avLst overrides the parent's defaults by name; names the
                // parent lacks are appended after the parent's entries.
                geometry.setAdjustValues(buildGuidesWithContext(PSTR.getAdjustValues(), geometry.getParent().getAdjustValues(), geometry, ((GeometryShape) shape).getGeometryData(), array));
                GD_LstReferences = array[0];
                break;
            }

            case 0: {
                // Custom geometry: adjust values have no base list, so they come only from avLst.
                com.belvovio.parser.internal.drawing5.internal.markup.ShapeGeometry GD_Lst = (com.belvovio.parser.internal.drawing5.internal.markup.ShapeGeometry)shapeProperties.getGeometry().getElement();
                @SuppressWarnings("unchecked")
                Dictionary<String, Integer>[] array = new Dictionary[] { GD_LstReferences };
                geometry.setAdjustValues(buildGuidesWithContext(GD_Lst.getAvList(), null, geometry, ((GeometryShape) shape).getGeometryData(), array));
                GD_LstReferences = array[0];
                geometry.setGuideIndex(0);
                // collectFormulas must run before the builders below: it adds built-in and gdLst
                // names to the shared map, so connection sites, handles, the rectangle and paths
                // can resolve references to them.
                List<FormulaNode> formulas = collectFormulas(GD_Lst.getGdList(), GD_LstReferences);
                geometry.setConnections(buildConnectionSites(GD_Lst.getCxnList(), GD_LstReferences, formulas));
                // Adjust handles are stored through setGuides; the value is null when the element
                // has no ahLst.
                geometry.setGuides(buildPaths(GD_Lst.getAhList(), GD_LstReferences, formulas));

                com.belvovio.parser.internal.c.a.s.internal.markup.ShapeInsetsElement RECT = GD_Lst.getRect();

                // The text rectangle is split across two PresetHandle slots: left and top go to
                // handles[0], right and bottom to handleRanges[0], and writeGeometry reads them
                // back in that same layout.
                if (RECT != null) {
                    geometry.setHandles(new PresetHandle[1]);
                    geometry.getHandles()[0] = new PresetHandle(RECT.getLeft(), RECT.getTop(), GD_LstReferences, formulas);
                    geometry.setHandleRanges(new PresetHandle[1]);
                    geometry.getHandleRanges()[0] = new PresetHandle(RECT.getRight(), RECT.getBottom(), GD_LstReferences, formulas);
                }

                com.belvovio.parser.internal.c.a.s.internal.markup.PathCollection SEG_Lst = GD_Lst.getPathList();

                // Each path element is converted in document order against the same map and
                // formula list.
                if (SEG_Lst != null) {
                    List<SvgPathData> segments = new List<SvgPathData>();

                    for (com.belvovio.parser.internal.c.a.s.internal.markup.PathGeometry SEG : SEG_Lst.getPaths()) {
                        segments.addItem(new SvgPathData(SEG, GD_LstReferences, formulas));
                    }

                    geometry.setPaths(segments.toArray(new SvgPathData[0]));
                }

                // The formula array is taken after all builders ran; resolveReference later
                // indexes it by the position each formula had in this list.
                geometry.setFormulas(formulas.toArray(new FormulaNode[0]));
                break;
            }

            default:
                throw new com.belvovio.parser.internal.drawing5.exceptions.Exception(com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.concat(new String[] { "Unknown element \"", shapeProperties.getGeometry().getName(), "\"" }));
        }
    }

    /**
     * Same as buildGuidesWithContext without evaluation: with a null context, formula guides are
     * not evaluated and only "val" or formula-less guides fill their slots.
     */
    static AdjustValue[] buildGuides(com.belvovio.parser.internal.c.a.s.internal.markup.GuideList guides, AdjustValue[] baseGuides, Dictionary<String, Integer>[] indexMap) {
        return buildGuidesWithContext(guides, baseGuides, null, null, indexMap);
    }

    /**
     * Builds the adjust value array and, through indexMap[0], a map from each guide name to its
     * 1-based position in that array. With baseGuides, base names keep positions 1..n, copies of
     * the base entries fill those slots, and new names get the following positions. Formula guides
     * (not starting with "val ") are only filled when a context is given, by evaluating them;
     * otherwise their slot keeps the base copy or stays null.
     */
    static AdjustValue[] buildGuidesWithContext(com.belvovio.parser.internal.c.a.s.internal.markup.GuideList guides, AdjustValue[] baseGuides, ShapeGeometry geometry, ShapeGeometry2 context, Dictionary<String, Integer>[] indexMap) {
        int count = 0;
        AdjustValue[] AVS = null;
        // indexMap[0] is replaced even on the early returns below, so callers always get a fresh
        // map, empty when guides is null.
        Dictionary<String, Integer> presetIndex = indexMap[0] = new Dictionary<String, Integer>();

        if (guides == null) {
            // No guides: the base array itself is returned, or an empty array when there is no
            // base.
            if (baseGuides != null) return baseGuides;
            return new AdjustValue[0];
        }

        com.belvovio.parser.internal.c.a.s.internal.markup.GuideElement[] GD_Lst = guides.getGuides();

        if (baseGuides == null) {
            // Without a base, names are numbered in document order; a repeated name is renumbered
            // by its later occurrence, so names a, a give a→2 and leave AVS[0] null, which
            // writeGuidesTo skips.
            AVS = new AdjustValue[GD_Lst.length];

            for (com.belvovio.parser.internal.c.a.s.internal.markup.GuideElement AV : GD_Lst) {
                presetIndex.set_Item(AV.getName(), ++count);
            }
        }
        else {
            // Base names take positions 1..n first so merged guides keep the base order; e.g. base
            // [adj1, adj2] plus guides [adj2, adj3] gives adj1→1, adj2→2, adj3→3 and an array of
            // length 3.
            for (count = 0; count < baseGuides.length; ++count) {
                presetIndex.set_Item(baseGuides[count].getName(), count + 1);
            }

            for (com.belvovio.parser.internal.c.a.s.internal.markup.GuideElement AV2 : GD_Lst)
            {
                if (!presetIndex.containsKey(AV2.getName())) {
                    presetIndex.set_Item(AV2.getName(), ++count);
                }
            }

            AVS = new AdjustValue[count];

            for (int i = 0; i < baseGuides.length; ++i)
            {
                AVS[i] = new AdjustValue(baseGuides[i]);
            }
        }

        // Separate map for evaluation, so formula indices do not disturb the 1-based positions in
        // presetIndex.
        Dictionary<String, Integer> formulaIndex = new Dictionary<String, Integer>();

        byte[] states = null;
        double[] values = null;

        if (context != null)
        {
            // savePrimitives true leaves out "val " guides, so only real formulas are evaluated;
            // their indices in formulaIndex start at -12, after the eleven built-ins.
            List<FormulaNode> formulas = collectFormulasFiltered(guides, formulaIndex, true);

            if (formulas.size() > 0)
            {
                byte[][] statesRef = { states };
                double[][] valuesRef = { values };
                // Evaluation runs against a fixed 100000 by 100000 frame; states and values come
                // back through one-element arrays used as out parameters.
                context.evaluateFormulas(100000.0f, 100000.0f, formulas.toArray(new FormulaNode[0]), statesRef, valuesRef);
                states = statesRef[0];
                values = valuesRef[0];
            }
        }

        for (com.belvovio.parser.internal.c.a.s.internal.markup.GuideElement AV3 : GD_Lst) {
            if (AV3.getFormula() != null && !com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.startsWith(AV3.getFormula(), "val ")) {
                // Formula guides are replaced by their evaluated value
                if (!com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.isNullOrEmpty(AV3.getName()) && formulaIndex.containsKey(AV3.getName()) && values != null && states != null) {
                    // The formula's index is shifted into the formula band of resolveReference:
                    // the first formula, index -12, gives -27273042329612, which that method maps
                    // to formulas[0].
                    AVS[presetIndex.get_Item(AV3.getName())-1] = new AdjustValue(AV3.getName(), com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(Float.valueOf(geometry.getValue(values, states, (-27273042329600L + formulaIndex.get_Item(AV3.getName())))), 13));
                }
            }
            else {
                // Literal guides keep their formula text; a guide without a formula becomes "val
                // 0".
                AVS[presetIndex.get_Item(AV3.getName())-1] = new AdjustValue(AV3.getName(), AV3.getFormula() != null ? AV3.getFormula() : "val 0");
            }
        }

        return AVS;
    }

    /**
     * Collects every guide, including "val " ones, as formulas against indexMap.
     */
    static List<FormulaNode> collectFormulas(com.belvovio.parser.internal.c.a.s.internal.markup.GuideList guides, Dictionary<String, Integer> indexMap) {
        return collectFormulasFiltered(guides, indexMap, false);
    }

    /**
     * Seeds indexMap with the built-in guide names, then turns each distinct guide name into a
     * FormulaNode and gives it the next index from -12 downward. Each node is built with the map
     * before its own name is added and with the growing result list, so it sees built-ins, earlier
     * guides and whatever the map already held. With savePrimitives true, guides whose formula
     * starts with "val " are left out and get no index.
     */
    static List<FormulaNode> collectFormulasFiltered(com.belvovio.parser.internal.c.a.s.internal.markup.GuideList guides, Dictionary<String, Integer> indexMap, boolean savePrimitives) {
        int index = 1;

        for (String guideName : guideNames) {
            // c→-1, w→-2 and so on to b→-11; these overwrite equal names already in the map.
            indexMap.set_Item(guideName, -(index++));
        }

        if (guides == null) {
            // With no guides the map still holds the built-ins, so callers can resolve them.
            return new List<FormulaNode>();
        }

        com.belvovio.parser.internal.c.a.s.internal.markup.GuideElement[] GD_Lst = guides.getGuides();
        List<com.belvovio.parser.internal.c.a.s.internal.markup.GuideElement> GD = new List<com.belvovio.parser.internal.c.a.s.internal.markup.GuideElement>(GD_Lst.length);
        Dictionary<String, Integer> identityToIndex = new Dictionary<String, Integer>();

        // A repeated name keeps the position of its first occurrence but takes the element of its
        // last one; e.g. guides x, y, x′ give the order x′, y.
        for (com.belvovio.parser.internal.c.a.s.internal.markup.GuideElement gd : GD_Lst) {
            if (!identityToIndex.containsKey(gd.getName())) {
                identityToIndex.addItem(gd.getName(), Integer.valueOf(GD.size()));
                GD.addItem(gd);
            }
            else {
                GD.set_Item(identityToIndex.get_Item(gd.getName()), gd);
            }
        }

        List<FormulaNode> result = new List<FormulaNode>(GD_Lst.length);
        int count = 0;

        Iterator iterator = GD.iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.parser.internal.c.a.s.internal.markup.GuideElement gd = (com.belvovio.parser.internal.c.a.s.internal.markup.GuideElement) iterator.next();
                if (!savePrimitives || gd.getFormula() == null || !com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.startsWith(gd.getFormula(), "val ")) {
                    String name = gd.getName();
                    result.addItem(new FormulaNode(name, gd.getFormula() != null ? gd.getFormula() : "val 0", indexMap, result));

                    count++;
                    // The first kept guide gets -12, the second -13, and so on; skipped guides do
                    // not advance count, so the index always matches the node's position in
                    // result.
                    indexMap.set_Item(name, -(count + 11));
                }
            }
        }
        finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Returns null, not an empty array, when there is no cxnLst; each site's x, y and angle
     * strings are resolved against the map and formulas in document order.
     */
    static ShapeRangeValue[] buildConnectionSites(com.belvovio.parser.internal.c.a.s.internal.markup.ConnectionList connectionList, Dictionary<String, Integer> indexMap, List<FormulaNode> formulas) {
        int index = 0;
        if (connectionList == null) return null;
        com.belvovio.parser.internal.c.a.s.internal.markup.GradientPosition[] connections = connectionList.getConnections();
        ShapeRangeValue[] segments = new ShapeRangeValue[connections.length];

        for (com.belvovio.parser.internal.c.a.s.internal.markup.GradientPosition connection : connections)
        {
            com.belvovio.parser.internal.c.a.s.internal.markup.Point2 pos = connection.getPosition();
            String x = pos.getX();
            String y = pos.getY();
            String angle = connection.getAngle();
            segments[index++] = new ShapeRangeValue(x, y, angle, indexMap, formulas);
        }

        return segments;
    }

    static GeometryRecord[] buildPaths(com.belvovio.parser.internal.c.a.s.internal.markup.AdjustHandleList ahLst, Dictionary<String, Integer> indexMap, List<FormulaNode> formulas) {
        if (ahLst == null) return null;
        // One record per handle in list order; null when there is no ahLst.
        GeometryRecord[] result = new GeometryRecord[ahLst.getGuides().size()];

        for (int i = 0; i < ahLst.getGuides().size(); i++)
        {
            com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject AH = (com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject)ahLst.getGuides().get_Item(i);

            // Handle names share the geometry table: 3 is ahPolar, 2 is ahXY, and a geometry name
            // such as custGeom at 0 falls through to the exception.
            switch (geometryTypeIndex.indexOf(AH.getName()))
            {
                case 3:
                    com.belvovio.parser.internal.c.a.s.internal.markup.RadialPosition ox1 = (com.belvovio.parser.internal.c.a.s.internal.markup.RadialPosition)AH.getElement();
                    String x = ox1.getPosition().getX();
                    String y = ox1.getPosition().getY();
                    String rx = ox1.getReferenceRadius();
                    String ry = ox1.getReferenceAngle();
                    String rwg = ox1.getMinRadius();
                    String whb = ox1.getMinAngle();
                    String swl = ox1.getMaxRadius();
                    String mhl = ox1.getMaxAngle();
                    // Flag true marks a polar handle; the radius reference, minimum and maximum
                    // come before the angle's three, then the position.
                    result[i] = new GeometryRecord(true, rx, rwg, swl, ry, whb, mhl, x, y, indexMap, formulas);
                    break;

                case 2:
                    com.belvovio.parser.internal.c.a.s.internal.markup.AdjustHandleXY rr2 = (com.belvovio.parser.internal.c.a.s.internal.markup.AdjustHandleXY)AH.getElement();
                    String x2 = rr2.getPosition().getX();
                    String y2 = rr2.getPosition().getY();
                    String x1 = rr2.getReferenceX();
                    String y1 = rr2.getReferenceY();
                    String x2t = rr2.getMinX();
                    String y2t = rr2.getMinY();
                    String x1t = rr2.getMaxX();
                    String y1t = rr2.getMaxY();
                    // Flag false marks an XY handle, with the X reference, minimum and maximum
                    // before Y's, then the position.
                    result[i] = new GeometryRecord(false, x1, x2t, x1t, y1, y2t, y1t, x2, y2, indexMap, formulas);
                    break;

                default:
                    throw new com.belvovio.parser.internal.drawing5.exceptions.Exception(com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.concat(new String[] { "Unknown element \"", AH.getName(), "\"" }));
            }
        }

        return result;
    }

    /**
     * Writes the shape's stored geometry back into shapeProperties; shape type -1 writes nothing,
     * type 0 writes a custGeom and every other type a prstGeom.
     */
    public static void writeGeometry(IGeometryShape shape, com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6 shapeProperties) {
        if (shape.getShapeType() == -1) return;
        ShapeGeometry geometry = ((GeometryShape) shape).getShapeProperties().getGeometry();
        FormulaNode[] formulas = geometry.getFormulas();
        AdjustValue[] avl = geometry.getAdjustValues();
        GeometryRecord[] gd_lst = geometry.getGuides();
        ShapeRangeValue[] guidelines = geometry.getConnections();

        switch (shape.getShapeType()) {
            case 0:
                // Children are added in the order avLst, gdLst, ahLst, cxnLst, rect, path list,
                // which is the child sequence of a DrawingML custGeom element.
                final com.belvovio.parser.internal.drawing5.internal.markup.ShapeGeometry GD_Lst = (com.belvovio.parser.internal.drawing5.internal.markup.ShapeGeometry)shapeProperties.addGeometry("custGeom").getElement();

                // Each list is created through a callback so it appears only when there is
                // something to put in it; each id pairs the target element's identity hash with a
                // fixed label per list.
                writeGuides(avl, new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback() {
                    @Override
                    public String getDelegateId()
                    {
                        return java.lang.System.identityHashCode(GD_Lst) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddAvLst()";
                    }

                    public com.belvovio.parser.internal.c.a.s.internal.markup.GuideList provideAvList() {
                        return GD_Lst.createAvList();
                    }

                    @Override
                    public Object invoke() {
                        return provideAvList();
                    }
                });

                writeFormulas(formulas, avl, new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback() {
                    @Override
                    public String getDelegateId()
                    {
                        return java.lang.System.identityHashCode(GD_Lst) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddGdLst()";
                    }

                    public com.belvovio.parser.internal.c.a.s.internal.markup.GuideList provideGdList() {
                        return GD_Lst.createGdList();
                    }

                    @Override
                    public Object invoke() {
                        return provideGdList();
                    }
                });

                writePaths(gd_lst, formulas, avl, new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback() {
                    @Override
                    public String getDelegateId()
                    {
                        return java.lang.System.identityHashCode(GD_Lst) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddAhLst()";
                    }

                    public com.belvovio.parser.internal.c.a.s.internal.markup.AdjustHandleList provideAhList() {
                        return GD_Lst.createAhList();
                    }

                    @Override
                    public Object invoke() {
                        return provideAhList();
                    }
                });

                writeConnectionSites(guidelines, formulas, avl, new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback() {
                    @Override
                    public String getDelegateId() {
                        return java.lang.System.identityHashCode(GD_Lst) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddCxnLst()";
                    }

                    public com.belvovio.parser.internal.c.a.s.internal.markup.ConnectionList provideCxnList() {
                        return GD_Lst.createCxnList();
                    }

                    @Override
                    public Object invoke() {
                        return provideCxnList();
                    }
                });

                PresetHandle[] gd = geometry.getHandles();

                // Rectangle edges come from handles[0] and handleRanges[0], the layout
                // applyGeometry stored; without handles, a rectangle bounded by the built-in l, t,
                // r and b guides is written, so a rect is always emitted.
                if (gd != null)
                {
                    com.belvovio.parser.internal.c.a.s.internal.markup.ShapeInsetsElement brect = GD_Lst.createRect();
                    brect.setLeft(resolveReference(gd[0].getStart(), formulas, avl));
                    brect.setTop(resolveReference(gd[0].getEnd(), formulas, avl));
                    brect.setRight(resolveReference(geometry.getHandleRanges()[0].getStart(), formulas, avl));
                    brect.setBottom(resolveReference(geometry.getHandleRanges()[0].getEnd(), formulas, avl));
                }
                else
                {
                    com.belvovio.parser.internal.c.a.s.internal.markup.ShapeInsetsElement prect = GD_Lst.createRect();
                    prect.setLeft("l");
                    prect.setTop("t");
                    prect.setRight("r");
                    prect.setBottom("b");
                }

                if (geometry.getPaths() != null)
                {
                    // Each path is appended to the element's path list by AdjustHandleWriter with
                    // the same formulas and adjust values.
                    for (SvgPathData segmets : geometry.getPaths()) {
                        com.belvovio.parser.internal.drawing5.AdjustHandleWriter.writeGeometry(segmets, GD_Lst.getPathList(), formulas, avl);
                    }
                }
                break;

            default:
                // Here the avLst is created before writeGuidesTo checks whether anything needs
                // writing, so it may stay empty; the preset comes from the guide index stored on
                // read.
                final com.belvovio.parser.internal.c.a.s.internal.markup.PresetGeometry2 PRST_Geom = (com.belvovio.parser.internal.c.a.s.internal.markup.PresetGeometry2)shapeProperties.addGeometry("prstGeom").getElement();
                writeGuidesTo(avl, PRST_Geom.createAdjustValues());
                PRST_Geom.setPreset(geometry.getGuideIndex());
                break;
        }
    }

    /**
     * Creates the list only when there are adjust values; writeGuidesTo may still add nothing when
     * every value is a copy.
     */
    static void writeGuides(AdjustValue[] baseGuides, com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback<com.belvovio.parser.internal.c.a.s.internal.markup.GuideList> create) {
        if (baseGuides == null || baseGuides.length == 0) return;
        com.belvovio.parser.internal.c.a.s.internal.markup.GuideList AVS = create.invoke();
        writeGuidesTo(baseGuides, AVS);
    }

    static void writeGuidesTo(AdjustValue[] baseGuides, com.belvovio.parser.internal.c.a.s.internal.markup.GuideList AV_L) {
        if (baseGuides == null || baseGuides.length == 0) return;

        // Nothing is written when every present value is still the copied one
        boolean hasCopied = true;
        for (AdjustValue AV : baseGuides) {
            if (AV != null && !AV.isCopied()) {
                hasCopied = false;
                break;
            }
        }
        if (hasCopied) return;

        // Each non-null value is written as a literal "val" formula, so a guide evaluated from a
        // formula on read comes back as a constant.
        for (AdjustValue AV : baseGuides) {
            if (AV == null) continue;
            com.belvovio.parser.internal.c.a.s.internal.markup.GuideElement PRE_GuideEl = AV_L.addGuide();
            PRE_GuideEl.setName(AV.getName());
            PRE_GuideEl.setFormula(com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.concat(new String[] { "val ", com.belvovio.parser.internal.drawing5.dotnet.System.Xml.XmlConvert.toString(AV.getValue()) }));
        }
    }

    /**
     * Only non-constant formulas are written, each formatted by FormulaFormatter against all
     * formulas and adjust values; with none, or a null array, no gdLst is created.
     */
    static void writeFormulas(FormulaNode[] formulas, AdjustValue[] avl, com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback<com.belvovio.parser.internal.c.a.s.internal.markup.GuideList> create) {
        int count = 0;
        if (formulas != null) {
            for (int i = 0; i < formulas.length; i++) {
                if (!formulas[i].isConstant()) {
                    count++;
                }
            }
        }
        if (count == 0) return;

        com.belvovio.parser.internal.c.a.s.internal.markup.GuideList GD_Lst = create.invoke();
        for (int i = 0; i < formulas.length; i++) {
            FormulaNode GD = formulas[i];
            if (GD.isConstant()) continue;
            com.belvovio.parser.internal.c.a.s.internal.markup.GuideElement Preset_GD_L = GD_Lst.addGuide();
            Preset_GD_L.setName(GD.getName());
            Preset_GD_L.setFormula(FormulaFormatter.formatCall(GD, formulas, avl));
        }
    }

    static void writePaths(GeometryRecord[] gd, FormulaNode[] formulas, AdjustValue[] avl, com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback<com.belvovio.parser.internal.c.a.s.internal.markup.AdjustHandleList> create) {
        if (gd == null || gd.length == 0) return;
        com.belvovio.parser.internal.c.a.s.internal.markup.AdjustHandleList AH_Lst = create.invoke();

        // Field names do not match the attributes: x1 holds the reference, y1 the minimum and x2
        // the maximum of the first axis, y2, width and height the same three for the second, and
        // offset the position; ignoreEmpty true turns an empty reference into null.
        for (GeometryRecord GD : gd) {
            if (GD.closed) {
                com.belvovio.parser.internal.c.a.s.internal.markup.RadialPosition ahpolar = (com.belvovio.parser.internal.c.a.s.internal.markup.RadialPosition)AH_Lst.addHandle("ahPolar").getElement();
                ahpolar.setReferenceRadius(resolveReference(GD.x1, formulas, avl, true));
                ahpolar.setReferenceAngle(resolveReference(GD.y2, formulas, avl, true));
                ahpolar.setMinRadius(resolveReference(GD.y1, formulas, avl, true));
                ahpolar.setMinAngle(resolveReference(GD.width, formulas, avl, true));
                ahpolar.setMaxRadius(resolveReference(GD.x2, formulas, avl, true));
                ahpolar.setMaxAngle(resolveReference(GD.height, formulas, avl, true));
                ahpolar.getPosition().setX(resolveReference(GD.offset.getStart(), formulas, avl, true));
                ahpolar.getPosition().setY(resolveReference(GD.offset.getEnd(), formulas, avl, true));
            }
            else {
                com.belvovio.parser.internal.c.a.s.internal.markup.AdjustHandleXY ahxy = (com.belvovio.parser.internal.c.a.s.internal.markup.AdjustHandleXY)AH_Lst.addHandle("ahXY").getElement();
                ahxy.setReferenceX(resolveReference(GD.x1, formulas, avl, true));
                ahxy.setReferenceY(resolveReference(GD.y2, formulas, avl, true));
                ahxy.setMinX(resolveReference(GD.y1, formulas, avl, true));
                ahxy.setMinY(resolveReference(GD.width, formulas, avl, true));
                ahxy.setMaxX(resolveReference(GD.x2, formulas, avl, true));
                ahxy.setMaxY(resolveReference(GD.height, formulas, avl, true));
                ahxy.getPosition().setX(resolveReference(GD.offset.getStart(), formulas, avl, true));
                ahxy.getPosition().setY(resolveReference(GD.offset.getEnd(), formulas, avl, true));
            }
        }
    }

    static void writeConnectionSites(ShapeRangeValue[] guidelines, FormulaNode[] formulas, AdjustValue[] avl, com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback<com.belvovio.parser.internal.c.a.s.internal.markup.ConnectionList> create) {
        if (guidelines == null || guidelines.length == 0) return;

        com.belvovio.parser.internal.c.a.s.internal.markup.ConnectionList cxnList = create.invoke();

        for (ShapeRangeValue segment : guidelines) {
            com.belvovio.parser.internal.c.a.s.internal.markup.GradientPosition cxn = cxnList.addConnection();
            // Connection sites resolve with ignoreEmpty false, so an empty reference becomes an
            // empty string instead of null.
            cxn.getPosition().setX(resolveReference(segment.getRange().getStart(), formulas, avl));
            cxn.getPosition().setY(resolveReference(segment.getRange().getEnd(), formulas, avl));
            cxn.setAngle(resolveReference(segment.getValue(), formulas, avl));
        }
    }

    static String resolveReference(long i, FormulaNode[] formulas, AdjustValue[] avl) {
        return resolveReference(i, formulas, avl, false);
    }

    // Encoded references: formulas and built-in guide names below the lower bound,
    // literal values in the middle range, Long.MAX_VALUE for empty, adjust values above.
    static String resolveReference(long i, FormulaNode[] formulas, AdjustValue[] avl, boolean ignoreEmpty) {
        // Formula and built-in band: -27273042329612 gives formulas[0] and each step lower the
        // next formula; -27273042329601 gives guideNames[0] "c" and -27273042329611 gives
        // guideNames[10] "b".
        if (i < -27273042329600L) {
            if (i <= -27273042329612L) return formulas[(int)(-27273042329612L - i)].getName();
            return guideNames[(int)(-27273042329601L - i)];
        }
        else if (i <= 27273042316900L) {
            // Everything from -27273042329600 to 27273042316900 is written as the number itself,
            // e.g. 5400000 becomes "5400000".
            return com.belvovio.parser.internal.drawing5.dotnet.System.Xml.XmlConvert.toString(i);
        }
        else if (i == Long.MAX_VALUE) {
            // Checked before the adjust value band, which would otherwise treat this value as an
            // index into avl.
            return ignoreEmpty ? null : com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.EMPTY;
        }
        // Adjust value band, 1-based above the bound: 27273042316901 gives avl[0].
        return avl[(int)(i - 27273042316900L - 1L)].getName();
    }
}
