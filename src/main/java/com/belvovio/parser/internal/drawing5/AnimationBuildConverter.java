/*
 * Converts slide animation build lists between binary records and the markup timing model, in both
 * directions. populateBuildList reads build items from the loaded slide's timing container. It
 * appends bldP, bldDgm or bldOleChart elements to the target's build list, shifting zero-based
 * record codes through the three map methods. writeBuildList goes the other way: it appends one
 * new ShapeChildren record to the target and hands each named element to ShapeRecordWriter, picked
 * by the name's position in buildTypeNames. Both directions use the same three element names, so
 * the table order and the names passed to addElement must stay in step.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.BuildList;
import com.belvovio.parser.internal.c.a.s.internal.markup.BuildParagraph2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideElement2;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimingNode;
import com.belvovio.parser.internal.drawing5.internal.records2.ChartBuildRecord;
import com.belvovio.parser.internal.records2.ChartRecordA;
import com.belvovio.parser.internal.records2.ChildRecordHolder;
import com.belvovio.parser.internal.drawing5.internal.records2.DiagramBuildRecord;
import com.belvovio.parser.internal.drawing5.internal.records2.PlaceholderRecord;
import com.belvovio.parser.internal.records2.RecordBase;
import com.belvovio.parser.internal.records2.RecordContainer2;
import com.belvovio.parser.internal.records2.ShapeChildren;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert;

import java.util.Iterator;

class AnimationBuildConverter {
    /**
     * Positions 0, 1 and 2 in this table select the cases in writeBuildList's switch, so
     * reordering the names changes which writer each element reaches.
     */
    private static final NameTable buildTypeNames = new NameTable("bldP", "bldDgm", "bldOleChart");

    /**
     * Returns without touching the target when there is no container info, when the build list
     * container is missing or has no children, or when its first child is a PlaceholderRecord.
     */
    public static void populateBuildList(SlideElement2 target, SlideLoader loader) {
        if (loader.getContainerInfo() == null) {
            return;
        }

        // The cast assumes the container info is a RecordContainer2; any other type throws
        // ClassCastException here.
        RecordContainer2 ver = (RecordContainer2) loader.getContainerInfo();

        // All of these checks run before ensureBuildList, so the target's timing is only reached
        // when the source has at least one child and that child is not a PlaceholderRecord.
        if (ver.getTimingContainer() == null || ver.getTimingContainer().getBuildListContainer() == null || ver.getTimingContainer().getBuildListContainer().getChildRecords() == null || ver.getTimingContainer().getBuildListContainer().getChildRecords().size() == 0 || ObjectCasts.isInstanceOf(ver.getTimingContainer().getBuildListContainer().getChildRecords().get_Item(0), PlaceholderRecord.class)) {
            return;
        }

        BuildList buildList = target.getTiming().ensureBuildList();
        // Each item is tested against all three record types in turn, and an item matching none of
        // them adds nothing.
        for (ChildRecordHolder margin : ver.getTimingContainer().getBuildListContainer().getBuildItems()) {
            ChartRecordA docMar = ObjectCasts.castTo(margin, ChartRecordA.class);
            // Paragraph builds whose shape id is not a key in the loader's shape map are dropped;
            // diagram and chart builds get no such check.
            if (docMar != null && loader.getShapeMap().containsKey(docMar.getBuildAtom().getShapeId())) {
                BuildParagraph2 buildParagraph = (BuildParagraph2) buildList.addElement("bldP").getElement();
                buildParagraph.setBuild(mapGraphicType(docMar.getParagraphBuildAtom().getBuildType()));
                // The numeric shape id is stored as its XML string form in the group id.
                buildParagraph.setGrpId(XmlConvert.toString(docMar.getBuildAtom().getShapeId()));
                // Only the low byte is compared: 0x01 gives true, while 0x00 or 0x02 gives false.
                // The reverse flag below is handled the same way.
                buildParagraph.setAnimBg((docMar.getParagraphBuildAtom().getAnimBackground() & 0xff) == 0x01);
                buildParagraph.setBldLvl(docMar.getParagraphBuildAtom().getBuildLevel());
                buildParagraph.setRev((docMar.getParagraphBuildAtom().getReverse() & 0xff) == 0x01);
                buildParagraph.setBuildId(docMar.getBuildAtom().getBuildId());
            }

            DiagramBuildRecord baseTable = ObjectCasts.castTo(margin, DiagramBuildRecord.class);
            if (baseTable != null) {
                ShapeProperties shapeProperties = (ShapeProperties) buildList.addElement("bldDgm").getElement();
                shapeProperties.setShapeId(XmlConvert.toString(baseTable.getBuildAtom().getShapeId()));
                shapeProperties.setBuild(mapParagraphLevel(baseTable.getDiagramBuildAtom().getBuildType()));
            }

            ChartBuildRecord shapeBuildRef = ObjectCasts.castTo(margin, ChartBuildRecord.class);
            if (shapeBuildRef != null) {
                AnimationShape animationShape = (AnimationShape) buildList.addElement("bldOleChart").getElement();
                animationShape.setShapeId(XmlConvert.toString(shapeBuildRef.getBuildAtom().getShapeId()));
                animationShape.setBuildType(mapChartLevel(shapeBuildRef.getChartBuildAtom().getBuildType()));
            }
        }
    }

    // Record codes are zero-based; the mapped values start at 1, with 0 for any other code.
    private static int mapGraphicType(long value) {
        // The cast keeps only the low 32 bits of the long, so 4294967297 (2^32 + 1) is treated as
        // 1 and maps to 2.
        switch ((int) value) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Same one-step shift for codes 0 to 16, so 16 maps to 17; 17 and above, and negative codes,
     * map to 0.
     */
    private static int mapParagraphLevel(long value) {
        switch ((int) value) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            case 9:
                return 10;
            case 10:
                return 11;
            case 11:
                return 12;
            case 12:
                return 13;
            case 13:
                return 14;
            case 14:
                return 15;
            case 15:
                return 16;
            case 16:
                return 17;
            default:
                return 0;
        }
    }

    /**
     * Codes 0 to 4 map to 1 to 5, so 3 maps to 4; anything else maps to 0.
     */
    private static int mapChartLevel(long value) {
        switch ((int) value) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Adds no record when the node is null or its build list is missing or empty. Otherwise
     * exactly one ShapeChildren is added before any item is written, so it is present even if
     * every item is unrecognized.
     */
    public static void writeBuildList(TimingNode buildList, RecordBase target, ShapeRegistry shapeRegistry) {
        if (buildList == null) {
            return;
        }

        if (buildList.getBuildList() == null || buildList.getBuildList().getItems().size() == 0) {
            return;
        }

        ShapeChildren buildAtom = new ShapeChildren();
        target.getChildRecords().addItem(buildAtom);
        // Running index shared across the loop; only the paragraph writer advances it, and group
        // and chart entries leave it unchanged.
        long ind = 0;

        Iterator n = buildList.getBuildList().getItems().iterator();
        try {
            while (n.hasNext()) {
                NamedObject entry = (NamedObject) n.next();

                // A name not found in the table falls through to the default case.
                switch (buildTypeNames.indexOf(entry.getName())) {
                    case 0:
                        BuildParagraph2 buildParagraph = (BuildParagraph2) entry.getElement();
                        // The writer advances the running index through this holder.
                        long[] indRef = new long[]{ind};
                        ShapeRecordWriter.writeFillRecord(buildParagraph, buildAtom, indRef, shapeRegistry);
                        // The advanced value is copied back, so the next bldP entry continues from
                        // where this one stopped.
                        ind = indRef[0];
                        break;
                    case 1:
                        ShapeProperties shapeProperties = (ShapeProperties) entry.getElement();
                        ShapeRecordWriter.writeGroupRecord(shapeProperties, buildAtom, shapeRegistry);
                        break;
                    case 2:
                        AnimationShape animationShape = (AnimationShape) entry.getElement();
                        ShapeRecordWriter.writeShapeRecord(animationShape, buildAtom, shapeRegistry);
                        break;
                    default:
                        // Unknown names are reported to the registry with 1 and skipped, and the
                        // loop carries on with the next entry.
                        shapeRegistry.setParameter("Writing of the animation build list failed.", 1);
                        continue;
                }
            }
        } finally {
            // Runs even when a writer throws, and disposes the iterator only if it implements
            // IDisposable.
            if (ObjectCasts.isDisposable(n, IDisposable.class)) {
                ((IDisposable) n).dispose();
            }
        }
    }
}
