/*
 * Turns an animation record's media timing data into an audio or video timing node and adds it to
 * a node list. The record's shape data picks the node kind. A shared converter then fills the
 * common timing node, including its start and end condition lists. applyMediaProperties then sets
 * the media flags and the target from the record. The node is added only when a target element was
 * resolved.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConditionList;
import com.belvovio.parser.internal.c.a.s.internal.markup.MediaNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.MediaPresentation;
import com.belvovio.parser.internal.c.a.s.internal.markup.MediaTimingNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList;
import com.belvovio.parser.internal.records2.FontRecordContainer;
import com.belvovio.parser.internal.records2.MetricsRecord;
import com.belvovio.parser.internal.records2.ShapeDataContainer;
import com.belvovio.parser.internal.records2.TimeAnimationContainer;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class MediaTimingParser {
    public static void parseTimingNode(TimeNodeList nodes, TimeAnimationContainer animation, SlideLoader slideLoader) {
        ShapeDataContainer shapeData = animation.getTimeMotion();
        // An animation without time-motion data adds nothing to the list.
        if (shapeData != null) {
            MediaPresentation presentation = null;
            MediaNode mediaNode = null;
            MediaTimingNode timingNode;

            MetricsRecord metrics = ObjectCasts.castTo(shapeData.getShapeData(), MetricsRecord.class);
            // Only metrics shape data with a start offset of 4 produces the presentation (video)
            // form; anything else, including non-metrics data, produces the plain media node
            // (audio) form.
            if (metrics != null && metrics.getStartOffset() == 4) {
                presentation = new MediaPresentation();
                timingNode = presentation.getMediaNode();
                presentation.setFullScreen(TimeNodeConverter.isRepeatCumulative(animation.getTimeModifier()));
            } else {
                mediaNode = new MediaNode();
                timingNode = mediaNode.getMediaNode();
            }

            // The two callbacks hand the converter the start and end condition lists of the same
            // common time node, read fresh on each call.
            TimeNodeConverter.applyComplexTypeNode(
                    timingNode.getCTn(),
                    new DelegateCallback() {
                        @Override
                        public String getDelegateId() {
                            // The id joins the identity hash of this common time node with a fixed
                            // method name, so each node and list kind gets a distinct id.
                            return System.identityHashCode(timingNode.getCTn())
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLCommonTimeNodeDataElementData.AddStCondLst()";
                        }

                        public ConditionList getConditions() {
                            return timingNode.getCTn().getStCondLst();
                        }

                        @Override
                        public Object invoke() {
                            return getConditions();
                        }
                    }, new DelegateCallback() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(timingNode.getCTn())
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLCommonTimeNodeDataElementData.AddEndCondLst()";
                        }

                        public ConditionList getConditions() {
                            return timingNode.getCTn().getEndCondLst();
                        }

                        @Override
                        public Object invoke() {
                            return getConditions();
                        }
                    }, animation, slideLoader);
            // Media properties are applied after the common node is filled; the target element set
            // here decides the add below.
            applyMediaProperties(timingNode, shapeData, animation.getTimeModifier(), slideLoader);

            // At most one node is added, and only if its target element has a target.
            if (mediaNode != null && mediaNode.getMediaNode().getTgtEl().getTarget() != null) {
                nodes.addChild(new NamedObject("audio", mediaNode));
            } else if (presentation != null && presentation.getMediaNode().getTgtEl().getTarget() != null) {
                nodes.addChild(new NamedObject("video", presentation));
            }
        }
    }

    /**
     * Copies flags from the font records into the timing node. Mute comes from the auto-reverse
     * flag, and show-when-stopped is the inverse of the enabled flag.
     */
    public static void applyMediaProperties(MediaTimingNode timingNode, ShapeDataContainer shapeData, FontRecordContainer fontRecords, SlideLoader slideLoader) {
        timingNode.setMute(TimeNodeConverter.getAutoReverse(fontRecords));
        // The easing factor is scaled by 100, so 0.5 becomes a volume of 50.
        timingNode.setVolume(TimeNodeConverter.getEasingFactor(fontRecords) * 100.0f);
        timingNode.setShowWhenStopped(!TimeNodeConverter.isEnabled(fontRecords));
        // The repeat count is kept as an unsigned 32-bit value; a count of -1 becomes 4294967295.
        timingNode.setSlideNumber((long) (TimeNodeConverter.getRepeatCount(fontRecords) & 0xFFFFFFFFL));

        if (shapeData != null) {
            // The target element is parsed only when shape data is present; otherwise it is left
            // as it was.
            ShapeParametersParser.parseShapeVisual(timingNode.getTgtEl(), shapeData.getShapeData(), slideLoader);
        }
    }
}
