/*
 * Translates animation targets in both directions between binary reference records and markup
 * AnimationTarget choices. writeTarget reads a record by its header type and selects the slide,
 * sound or shape choice on the target, filling in ids, build types and text ranges. The three
 * writeTargetInto methods go the other way: they build a ShapeDataContainer of records from the
 * chosen markup element and attach it to a behaviour, sequence or list parent. The shared
 * targetNames table turns choice names into the indices that the switches in writeTargetNode and
 * writeSpTargetNode dispatch on.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationTarget;
import com.belvovio.parser.internal.c.a.s.internal.markup.EmbedReferenceElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListLevelElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.RangeElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.TargetShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeRange;
import com.belvovio.parser.internal.records2.AudioFileList;
import com.belvovio.parser.internal.records2.EditSessionRecord;
import com.belvovio.parser.internal.records2.ListDataContainer;
import com.belvovio.parser.internal.records2.MetricsRecord;
import com.belvovio.parser.internal.drawing5.internal.records.OleChartTargetRecord;
import com.belvovio.parser.internal.records2.ReferenceRecord;
import com.belvovio.parser.internal.records2.ShapeDataContainer;
import com.belvovio.parser.internal.records2.ShapeGroupContainer;
import com.belvovio.parser.internal.drawing5.internal.records.ShapeTargetRecord;
import com.belvovio.parser.internal.records2.TimeAnimationContainer;
import com.belvovio.parser.internal.records2.TimeCondition;
import com.belvovio.parser.internal.records2.UnsignedLongRecord;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.UInt32Helper;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert;

import java.util.Iterator;

class AnimationWriter {
    /**
     * Positions in this table are the case labels used below: sldTgt 0, sndTgt 1, spTgt 2, bg 3,
     * txEl 4, graphicEl 5, oleChartEl 6, charRg 7, pRg 8. Reordering or inserting a name changes
     * which branch runs for every later entry.
     */
    private static final NameTable targetNames = new NameTable("sldTgt", "sndTgt", "spTgt", "bg", "txEl", "graphicEl", "oleChartEl", "charRg", "pRg");

    /**
     * A null record leaves the target untouched. Header type 11003 goes to the element writers and
     * 11009 to the slide writer; any other type throws NotImplementedException.
     */
    public static void writeTarget(AnimationTarget animationTarget, ReferenceRecord referenceRecord, SlideLoader slideLoader) {
        if (referenceRecord == null) {
            return;
        }
        switch (referenceRecord.getRecordHeader().getRecordType()) {
            case 11003:
                writeTargetElement(animationTarget, referenceRecord, slideLoader);
                return;
            case 11009:
                writeSlideTarget(animationTarget, referenceRecord);
                return;
            default:
                throw new NotImplementedException();
        }
    }

    private static void writeSlideTarget(AnimationTarget animationTarget, ReferenceRecord referenceRecord) {
        // The record must also cast to EditSessionRecord; when the cast yields null,
        // InvalidOperationException is thrown before any choice is selected.
        if (((EditSessionRecord) ObjectCasts.castTo(referenceRecord, EditSessionRecord.class)) == null) {
            throw new InvalidOperationException();
        }
        animationTarget.selectChoice("sldTgt");
    }

    private static void writeTargetElement(AnimationTarget target, ReferenceRecord referenceRecord, SlideLoader slideLoader) {
        MetricsRecord metricsRecord = ObjectCasts.castTo(referenceRecord, MetricsRecord.class);
        if (metricsRecord == null) {
            throw new InvalidOperationException();
        }
        // All three writers run in turn and their results are ignored. Each one casts the record
        // to its own class and returns false without touching the target when that cast fails.
        writeSoundTarget(target, metricsRecord, slideLoader);
        writeOleChartTarget(target, metricsRecord, slideLoader);
        writeGraphicTarget(target, metricsRecord, slideLoader);
    }

    /**
     * Resolves the record's value to an entry of the document's sound list. With no list, nothing
     * is selected. Once the list exists, sndTgt is selected even when the index finds no entry or
     * the entry has no digit item; in that case the embed stays unset and the method still returns
     * true.
     */
    private static boolean writeSoundTarget(AnimationTarget animationTarget, MetricsRecord metricsRecord, SlideLoader slideLoader) {
        UnsignedLongRecord unsignedLongRecord = ObjectCasts.castTo(metricsRecord, UnsignedLongRecord.class);
        if (unsignedLongRecord == null) {
            return false;
        }
        CellContainer context = slideLoader.getContext();
        ListDataContainer listDataContainer = context.getDocumentRecord().getSoundList();
        if (listDataContainer == null) {
            return false;
        }
        EmbedReferenceElement embedReferenceElement = (EmbedReferenceElement) animationTarget.selectChoice("sndTgt").getElement();
        // The unsigned value is cast to int, so values above Integer.MAX_VALUE become negative
        // indices.
        AudioFileList listLevelByIndex = listDataContainer.getListLevelByIndex((int) unsignedLongRecord.getValue());
        if (listLevelByIndex == null || listLevelByIndex.getDigitItem() == null) {
            return true;
        }
        embedReferenceElement.setEmbed(listLevelByIndex.getDigitItem().getValue());
        // The name is optional and is copied only when the entry carries one.
        if (listLevelByIndex.getEmptyItem() != null) {
            embedReferenceElement.setName(listLevelByIndex.getEmptyItem().getValue());
        }
        // An entry with audio data is also passed to the context's getOrAddAudio. The method
        // returns true on both paths.
        if (listLevelByIndex.getAudioItem() != null) {
            context.getOrAddAudio(listLevelByIndex);
            return true;
        }
        return true;
    }

    /**
     * Selects spTgt with an oleChartEl child. The spid is set only when the slide loader's shape
     * map holds the id; with an unknown id the chart element is still written, but without a spid.
     */
    private static boolean writeOleChartTarget(AnimationTarget animationTarget, MetricsRecord metricsRecord, SlideLoader slideLoader) {
        OleChartTargetRecord oleChartRecord = ObjectCasts.castTo(metricsRecord, OleChartTargetRecord.class);
        if (oleChartRecord == null) {
            return false;
        }
        TargetShape targetShape = (TargetShape) animationTarget.selectChoice("spTgt").getElement();
        if (slideLoader.getShapeMap().containsKey(oleChartRecord.getShapeId())) {
            targetShape.setSpid(XmlConvert.toString(oleChartRecord.getShapeId()));
        }
        ListLevelElement listLevelElement = (ListLevelElement) targetShape.selectChoice("oleChartEl").getElement();
        // The build type must be 0 to 4, otherwise toByteValue throws NotImplementedException.
        listLevelElement.setType(toByteValue(oleChartRecord.getBuildType()));
        // A negative level is left out. A non-negative level is widened as unsigned, which keeps
        // its value, e.g. 3 becomes 3L.
        if (oleChartRecord.getLevel() < 0) {
            return true;
        }
        listLevelElement.setLevel(oleChartRecord.getLevel() & 0xffffffffL);
        return true;
    }

    /**
     * Target type 6 selects bg under spTgt, and type 2 selects a txEl with a charRg range. Type 0
     * and any other type leave spTgt with no sub-choice.
     */
    private static boolean writeGraphicTarget(AnimationTarget animationTarget, MetricsRecord metricsRecord, SlideLoader slideLoader) {
        ShapeTargetRecord shapeRecord = ObjectCasts.castTo(metricsRecord, ShapeTargetRecord.class);
        if (shapeRecord == null) {
            return false;
        }
        TargetShape targetShape = (TargetShape) animationTarget.selectChoice("spTgt").getElement();
        if (slideLoader.getShapeMap().containsKey(shapeRecord.getShapeId())) {
            targetShape.setSpid(XmlConvert.toString(shapeRecord.getShapeId()));
        }
        if (shapeRecord.getTargetType() != 0) {
            if (shapeRecord.getTargetType() == 6) {
                targetShape.selectChoice("bg");
            } else if (shapeRecord.getTargetType() == 2) {
                TimeRange timeRange = (TimeRange) ((RangeElement) targetShape.selectChoice("txEl").getElement()).selectChoice("charRg").getElement();
                // Start and end are read as unsigned 32-bit values, so an index of -1 becomes
                // 4294967295.
                timeRange.setStart(shapeRecord.getStartIndex() & 0xffffffffL);
                timeRange.setEnd(shapeRecord.getEndIndex() & 0xffffffffL);
            }
        }
        return true;
    }

    /**
     * Returns codes 0 to 4 unchanged as a byte; any other code throws NotImplementedException.
     * toIntValue instead maps unknown codes to 0.
     */
    private static byte toByteValue(int typeCode) {
        switch (typeCode) {
            case 0:
                return (byte) 0;
            case 1:
                return (byte) 1;
            case 2:
                return (byte) 2;
            case 3:
                return (byte) 3;
            case 4:
                return (byte) 4;
            default:
                throw new NotImplementedException();
        }
    }

    /**
     * The child container is attached to the condition before it is filled, so it stays there even
     * when writeTargetNode adds no record to it.
     */
    public static void writeTargetIntoBehavior(AnimationTarget target, TimeCondition condition, ShapeRegistry registry) {
        if (target == null) {
            return;
        }
        ShapeDataContainer child = new ShapeDataContainer();
        condition.getChildren().addItem(child);
        writeTargetNode(target, child, registry);
    }

    /**
     * Unlike the behaviour and list variants, this one attaches the container only when
     * writeTargetNode added at least one record. For example, a spTgt with no sub-target and an
     * unknown spid adds none, so nothing is attached.
     */
    public static void writeTargetIntoSequence(AnimationTarget animationTarget, ShapeGroupContainer shapeGroupContainer, ShapeRegistry shapeRegistry) {
        if (animationTarget == null) {
            return;
        }
        ShapeDataContainer shapeDataContainer = new ShapeDataContainer();
        writeTargetNode(animationTarget, shapeDataContainer, shapeRegistry);
        if (shapeDataContainer.getChildren().size() > 0) {
            shapeGroupContainer.getChildren().addItem(shapeDataContainer);
        }
    }

    /**
     * As in writeTargetIntoBehavior, the container is attached first and stays attached whether or
     * not a record is written into it.
     */
    public static void writeTargetIntoList(AnimationTarget target, TimeAnimationContainer container, ShapeRegistry registry) {
        if (target == null) {
            return;
        }
        ShapeDataContainer child = new ShapeDataContainer();
        container.getChildren().addItem(child);
        writeTargetNode(target, child, registry);
    }

    /**
     * Dispatches on the chosen target name. sldTgt adds an empty EditSessionRecord, sndTgt an
     * UnsignedLongRecord, and spTgt defers to writeSpTargetNode. An unrecognised name records a
     * failure parameter on the registry instead of throwing.
     */
    private static void writeTargetNode(AnimationTarget target, ShapeDataContainer shapeDataContainer, ShapeRegistry shapeRegistry) {
        if (target == null || target.getTarget() == null) {
            throw new InvalidOperationException();
        }
        if (shapeDataContainer == null) {
            throw new InvalidOperationException();
        }
        NamedObject object = target.getTarget();
        switch (targetNames.indexOf(object.getName())) {
            case 0:
                shapeDataContainer.getChildren().addItem(new EditSessionRecord());
                return;
            case 1:
                UnsignedLongRecord unsignedLongRecord = new UnsignedLongRecord();
                // The sound record joins the container before its value is known, so it is already
                // attached if the embed check below throws.
                shapeDataContainer.getChildren().addItem(unsignedLongRecord);
                EmbedReferenceElement embedReferenceElement = (EmbedReferenceElement) object.getElement();
                unsignedLongRecord.setTargetType(3);
                long[] parsed = {0};
                // A numeric embed is stored directly, e.g. "7" gives 7. Otherwise the string must
                // start with rId and is resolved to an audio index through the registry; an empty,
                // null or other non-numeric string throws InvalidOperationException.
                boolean tryParse = UInt32Helper.tryParse(embedReferenceElement.getEmbed(), parsed);
                long value = parsed[0];
                if (tryParse) {
                    unsignedLongRecord.setValue(value);
                    return;
                } else if (StringHelper.isNullOrEmpty(embedReferenceElement.getEmbed()) || !StringHelper.startsWith(embedReferenceElement.getEmbed(), "rId")) {
                    throw new InvalidOperationException();
                } else {
                    // The index is masked to its unsigned 32-bit value, so -1 becomes 4294967295.
                    unsignedLongRecord.setValue(shapeRegistry.getAudioIndexByName(embedReferenceElement.getEmbed()) & 0xffffffffL);
                    return;
                }
            case 2:
                writeSpTargetNode((TargetShape) object.getElement(), shapeDataContainer, shapeRegistry);
                return;
            default:
                shapeRegistry.setParameter("Writing of the animation target failed.", 1);
                return;
        }
    }

    /**
     * Linear search over the registry's shape/id pairs. Each id's XML string form is compared with
     * spId, and the first matching shape is returned, or null when none matches. The finally block
     * disposes the iterator when it implements IDisposable, including on early return.
     */
    private static IShape findShapeById(ShapeRegistry shapeRegistry, String spId) {
        Iterator iterator = shapeRegistry.getShapeIds().iterator();
        try {
            KeyValuePair keyValuePair;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                keyValuePair = (KeyValuePair) iterator.next();
            } while (!StringHelper.areEqual(XmlConvert.toString(((Long) keyValuePair.getValue()).longValue()), spId));
            return (IShape) keyValuePair.getKey();
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * With no sub-target, a record is written only when the spid names a shape in the registry's
     * long id map. Audio frames get target type 3, video frames 4 and other shapes 0, and both
     * indices are -1. Without a matching spid, nothing is added.
     */
    private static void writeSpTargetNode(TargetShape targetShape, ShapeDataContainer shapeDataContainer, ShapeRegistry shapeRegistry) {
        if (targetShape == null) {
            throw new InvalidOperationException();
        }
        if (shapeDataContainer == null) {
            throw new InvalidOperationException();
        }
        if (targetShape.getTarget() == null) {
            if (containsShapeName(targetShape.getSpid(), shapeRegistry)) {
                ShapeTargetRecord shapeRecord = new ShapeTargetRecord();
                shapeDataContainer.getChildren().addItem(shapeRecord);
                IShape foundShape = findShapeById(shapeRegistry, targetShape.getSpid());
                if (ObjectCasts.isInstanceOf(foundShape, IAudioFrame.class)) {
                    shapeRecord.setTargetType(3);
                } else if (ObjectCasts.isInstanceOf(foundShape, IVideoFrame.class)) {
                    shapeRecord.setTargetType(4);
                } else {
                    shapeRecord.setTargetType(0);
                }
                shapeRecord.setShapeId(getShapeId(targetShape.getSpid(), shapeRegistry));
                shapeRecord.setStartIndex(-1);
                shapeRecord.setEndIndex(-1);
                return;
            }
            return;
        }
        // The type codes written here match those read in writeGraphicTarget: bg gives 6, txEl
        // ranges 2 and graphicEl 0. oleChartEl uses an OleChartTargetRecord with type 5.
        switch (targetNames.indexOf(targetShape.getTarget().getName())) {
            case 3:
                ShapeTargetRecord backgroundRecord = new ShapeTargetRecord();
                shapeDataContainer.getChildren().addItem(backgroundRecord);
                backgroundRecord.setTargetType(6);
                backgroundRecord.setShapeId(getShapeId(targetShape.getSpid(), shapeRegistry));
                backgroundRecord.setStartIndex(-1);
                backgroundRecord.setEndIndex(-1);
                return;
            case 4:
                RangeElement rangeElement = (RangeElement) targetShape.getTarget().getElement();
                // A txEl without a range adds no record.
                if (rangeElement.getRange() == null) {
                    return;
                }
                TimeRange timeRange = (TimeRange) rangeElement.getRange().getElement();
                switch (targetNames.indexOf(rangeElement.getRange().getName())) {
                    case 7:
                        ShapeTargetRecord charRangeRecord = new ShapeTargetRecord();
                        shapeDataContainer.getChildren().addItem(charRangeRecord);
                        charRangeRecord.setTargetType(2);
                        charRangeRecord.setShapeId(getShapeId(targetShape.getSpid(), shapeRegistry));
                        // Character range ends are narrowed to int, so 4294967295 becomes -1
                        // again, the inverse of the masking in writeGraphicTarget.
                        charRangeRecord.setStartIndex((int) timeRange.getStart());
                        charRangeRecord.setEndIndex((int) timeRange.getEnd());
                        return;
                    case 8:
                        ShapeTargetRecord paragraphRangeRecord = new ShapeTargetRecord();
                        shapeDataContainer.getChildren().addItem(paragraphRangeRecord);
                        paragraphRangeRecord.setTargetType(2);
                        paragraphRangeRecord.setShapeId(getShapeId(targetShape.getSpid(), shapeRegistry));
                        // Paragraph numbers are converted to character positions of the shape
                        // found by spid. If that shape is not an IAutoShape, the cast throws
                        // ClassCastException.
                        writeTextRange(paragraphRangeRecord, (IAutoShape) findShapeById(shapeRegistry, targetShape.getSpid()), timeRange.getStart(), timeRange.getEnd());
                        return;
                    default:
                        shapeRegistry.setParameter("Writing of the animation target failed.", 1);
                        return;
                }
            case 5:
                ShapeTargetRecord graphicRecord = new ShapeTargetRecord();
                shapeDataContainer.getChildren().addItem(graphicRecord);
                graphicRecord.setTargetType(0);
                graphicRecord.setShapeId(getShapeId(targetShape.getSpid(), shapeRegistry));
                graphicRecord.setStartIndex(-1);
                graphicRecord.setEndIndex(-1);
                return;
            case 6:
                ListLevelElement listLevelElement = ObjectCasts.castTo(targetShape.getTarget().getElement(), ListLevelElement.class);
                OleChartTargetRecord oleChartRecord = new OleChartTargetRecord();
                shapeDataContainer.getChildren().addItem(oleChartRecord);
                oleChartRecord.setTargetType(5);
                oleChartRecord.setShapeId(getShapeId(targetShape.getSpid(), shapeRegistry));
                // Unknown build types map to 0 here, and the level is truncated to int.
                oleChartRecord.setBuildType(toIntValue(listLevelElement.getType()));
                oleChartRecord.setLevel((int) listLevelElement.getLevel());
                return;
            default:
                shapeRegistry.setParameter("Writing of the animation target failed.", 1);
                return;
        }
    }

    /**
     * Converts a paragraph range of the shape into character start and end indices through
     * DurationConverter. If either bound converts to -1, the record's indices are left unset.
     */
    private static void writeTextRange(ShapeTargetRecord shapeRecord, IAutoShape iAutoShape, long startParagraph, long endParagraph) {
        int start = DurationConverter.getParagraphStart(iAutoShape, startParagraph);
        int end = DurationConverter.getParagraphEnd(iAutoShape, endParagraph);
        if (start == -1 || end == -1) {
            return;
        }
        shapeRecord.setStartIndex(start);
        shapeRecord.setEndIndex(end);
    }

    /**
     * Inverse of toByteValue for codes 0 to 4. Any other code falls back to 0 instead of throwing.
     */
    private static int toIntValue(byte typeCode) {
        switch (typeCode) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Parses the spid as an unsigned 32-bit integer and looks it up in the registry's long id map.
     * A null spid gives false.
     */
    public static boolean containsShapeName(String str, ShapeRegistry shapeRegistry) {
        if (str == null) {
            return false;
        }
        long shapeId = XmlConvert.toUInt32(str);
        return shapeRegistry.getLongIdMap().containsKey(shapeId);
    }

    /**
     * Unlike containsShapeName, an unknown id throws InvalidOperationException. A known id returns
     * the shape's animation options id, not the parsed spid.
     */
    public static long getShapeId(String str, ShapeRegistry shapeRegistry) {
        long shapeId = XmlConvert.toUInt32(str);
        if (!shapeRegistry.getLongIdMap().containsKey(shapeId)) {
            throw new InvalidOperationException();
        }
        return ((AnimatedShapeBase) shapeRegistry.getLongIdMap().get_Item(shapeId)).getAnimationOptions().getId();
    }
}
