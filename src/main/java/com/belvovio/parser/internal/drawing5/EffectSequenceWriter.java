/*
 * Builds and fills the timing nodes that play an effect's sound and any media frame it targets.
 * applyEffect creates the effect's sound nodes once (an audio node, or a stop-audio command),
 * stores them in the effect's sound settings and makes them the sequence parent's children. It
 * then points their start-condition targets at the parent's id and links the audio target to a
 * media part. For preset class 4 it adds audio or video nodes to the sequence context, drawing ids
 * from the sequence's counter. The public writeAudioFrame and writeVideoFrame overloads fill such
 * nodes from frame properties through the shared initTimingNode.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.drawing5.dotnet.System.Int32;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationSet;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationTarget;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConditionList;
import com.belvovio.parser.internal.c.a.s.internal.markup.EmbedReferenceElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.EventTrigger;
import com.belvovio.parser.internal.c.a.s.internal.markup.IntValue2;
import com.belvovio.parser.internal.c.a.s.internal.markup.MediaNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.MediaPresentation;
import com.belvovio.parser.internal.c.a.s.internal.markup.MediaTimingNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.TargetShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimingCommand;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.drawing5.internal.packaging.RelationshipTypes;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

/**
 * Utility class for writing effect sequences.
 */
class EffectSequenceWriter {
    /**
     * Applies effect.
     */
    public static void applyEffect(Sequence sequence, Effect effect, ParallelTimeNode sequenceParent, ShapeRegistry shapeRegistry, TimeNodeList sequenceContext) {
        // Sound nodes are built only while none are stored, so later calls for the same effect
        // reuse the nodes already in its sound settings.
        if (effect.getSoundSettings().getSoundTimeNodes() == null) {
            if (effect.getSound() != null) {
                effect.getSoundSettings().setSoundTimeNodes(createAudioNode());
            } else if (effect.getStopPreviousSound()) {
                effect.getSoundSettings().setSoundTimeNodes(createCommandNode((byte) 0, "onstopaudio"));
            }
        }

        // This replaces the parent's children with the stored sound nodes, which stay null when
        // the effect has neither a sound nor stopPreviousSound; the check below then skips
        // binding.
        sequenceParent.getCommonTimeNode().setChildTimeNodes(effect.getSoundSettings().getSoundTimeNodes());
        if (sequenceParent.getCommonTimeNode().getChildTimeNodes() != null) {
            applyEffectToNodes(effect, sequenceParent, shapeRegistry);
        }

        // Media frame nodes are added for preset class type 4 whether or not any sound nodes were
        // attached.
        if (effect.getPresetClassType() == 4) {
            addMediaFrame(sequence, effect, sequenceContext);
        }
    }

    /**
     * Creates the audio node.
     */
    static TimeNodeList createAudioNode() {
        // Returns a one-child list whose media node starts on event 2 with zero delay, with a tn
        // target that applyAudioSound later sets to the parent's id. It ends on event 10 against
        // the slide, and its sound target is the link applyAudioSound fills in.
        TimeNodeList audioNode = new TimeNodeList();
        MediaNode audioTime = (MediaNode) audioNode.parseLong("audio").getElement();
        audioTime.getMediaNode().getCTn().setRestartMode((byte) 0);
        audioTime.getMediaNode().getCTn().setNodeType((byte) 0);

        EventTrigger audioStartTrigger = audioTime.getMediaNode().getCTn().getOrCreateStartConditions().addCondition();
        audioStartTrigger.setEvent((byte) 2);
        audioStartTrigger.setDelay("0");
        audioStartTrigger.parseLong("tn");

        EventTrigger audioEndTrigger = audioTime.getMediaNode().getCTn().getOrCreateEndConditions().addCondition();
        audioEndTrigger.setEvent((byte) 10);
        audioEndTrigger.setDelay("0");
        ((AnimationTarget) audioEndTrigger.parseLong("tgtEl").getElement()).parseLong("sldTgt");

        audioTime.getMediaNode().getTgtEl().createTarget("sndTgt");
        return audioNode;
    }

    /**
     * Creates the command node.
     */
    static TimeNodeList createCommandNode(byte type, String commandString) {
        // Builds a one-child list holding a command node of the given type and command string. It
        // starts on event 2 with zero delay and a tn target, which bindShapeTargets later sets to
        // the parent's id, and it targets the slide. applyEffect calls it with type 0 and
        // "onstopaudio".
        TimeNodeList commandNode = new TimeNodeList();
        TimingCommand cmdTime = (TimingCommand) commandNode.parseLong("cmd").getElement();
        cmdTime.setType(type);
        cmdTime.parseLong(commandString);
        cmdTime.getBehavior().getCTn().setRestartMode((byte) 0);
        cmdTime.getBehavior().getCTn().setNodeType((byte) 0);
        EventTrigger audioEndTrigger2 = cmdTime.getBehavior().getCTn().getOrCreateStartConditions().addCondition();
        audioEndTrigger2.setEvent((byte) 2);
        audioEndTrigger2.setDelay("0");
        audioEndTrigger2.parseLong("tn");
        cmdTime.getBehavior().getTgtEl().createTarget("sldTgt");
        return commandNode;
    }

    /**
     * Applies the effect to the sequence nodes.
     */
    private static void applyEffectToNodes(Effect effect, ParallelTimeNode sequenceParent, ShapeRegistry shapeRegistry) {
        // Each child is handled by its runtime element type: media nodes get sound linking,
        // animation sets and commands get their start targets rebound, and other elements are
        // passed over.
        Iterator iterator = sequenceParent.getCommonTimeNode().getChildTimeNodes().getNodes().iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject namedObject = (NamedObject) iterator.next();
                if (ObjectCasts.isInstanceOf(namedObject.getElement(), MediaNode.class)) {
                    // audio
                    applyAudioSound((MediaNode) namedObject.getElement(), effect, sequenceParent, shapeRegistry);
                    continue;
                }

                // animation and command children
                AnimationSet animate = ObjectCasts.castTo(namedObject.getElement(), AnimationSet.class);
                if (animate != null) {
                    bindShapeTargets(animate.getBehavior(), sequenceParent);
                    continue;
                }

                TimingCommand command = ObjectCasts.castTo(namedObject.getElement(), TimingCommand.class);
                if (command != null) {
                    bindShapeTargets(command.getBehavior(), sequenceParent);
                }
            }
        } finally {
            // The finally block disposes the iterator whenever it implements IDisposable,
            // including when a child's handling throws.
            if (ObjectCasts.isOfType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Only the first start condition with event 2 and a target has its tn value set to the
     * parent's id; the loop breaks after it, so any later matching conditions keep their old
     * values.
     */
    private static void applyAudioSound(MediaNode audioTime, Effect effect, ParallelTimeNode sequenceParent, ShapeRegistry shapeRegistry) {
        if (audioTime == null ||
                audioTime.getMediaNode().getCTn().getStartConditions() == null)
            return;

        for (EventTrigger trigger : audioTime.getMediaNode().getCTn().getStartConditions().getConditions()) {
            if (trigger.getEvent() != 2)
                continue;
            if (trigger.getTarget() == null)
                continue;
            IntValue2 tn = (IntValue2) ObjectCasts.castTo(trigger.getTarget().getElement(), IntValue2.class);
            tn.setValue(sequenceParent.getCommonTimeNode().getId());
            break;
        }

        // The link target is chosen by source: the registry's audio part for the effect's sound,
        // else the sound's registry index, else the registry's media relationship when the effect
        // has no sound. A null link or no match leaves the link untouched.
        if (audioTime.getMediaNode().getTgtEl() != null) {
            EmbedReferenceElement link;
            link = (EmbedReferenceElement) ObjectCasts.castTo(audioTime.getMediaNode().getTgtEl().getTarget().getElement(), EmbedReferenceElement.class);
            if (link == null)
                return;

            if (effect.getSound() != null) {
                RelatedPart audioPart = shapeRegistry.getAudioEntry(effect.getSound());
                if (audioPart != null) {
                    link.parseLong(shapeRegistry.getEntry(audioPart).getPackage());
                    // A link that already has a name keeps it; otherwise the media folder prefix
                    // is stripped from the part path, so "ppt/media/audio1.wav" gives
                    // "audio1.wav".
                    if (StringHelper.isNullOrEmpty(link.getName()))
                        link.setName(StringHelper.replace(audioPart.getPath(), "ppt/media/", ""));
                } else {
                    // Index 0 or below writes nothing; index 3 writes "3".
                    int soundIndex = shapeRegistry.getAudioIndex(effect.getSound());
                    if (soundIndex > 0) {
                        link.parseLong(StringHelper.concat(new String[]{"", Int32.toString(soundIndex)}));
                    }
                }
            } else {
                Relationship soundRel = shapeRegistry.getEntry(RelationshipTypes.media.getValue());
                if (soundRel != null)
                    link.parseLong(soundRel.getPackage());
            }
        }
    }

    /**
     * Binds the animation targets to the sequence parent node.
     */
    private static void bindShapeTargets(AnimationBehavior animate, ParallelTimeNode sequenceParent) {
        // Unlike applyAudioSound, every start condition is rewritten whatever its event, but only
        // where its target element is an IntValue2; other targets are skipped.
        if (animate == null ||
                animate.getCTn() == null ||
                animate.getCTn().getStartConditions() == null)
            return;

        for (EventTrigger trigger : animate.getCTn().getStartConditions().getConditions()) {
            if (trigger.getTarget() == null)
                continue;
            IntValue2 tn = (IntValue2) ObjectCasts.castTo(trigger.getTarget().getElement(), IntValue2.class);
            if (tn != null)
                tn.setValue(sequenceParent.getCommonTimeNode().getId());
        }
    }

    /**
     * Runs only for audio or video frame shapes. It returns early when the sequence already holds
     * a node for the shape named "audio" or "video", so the frame is not added twice.
     */
    private static void addMediaFrame(Sequence sequence, Effect effect, TimeNodeList sequenceParent) {
        IShape sequenceShape = effect.getSoundSettings().getTargetShape();
        if (!(ObjectCasts.isInstanceOf(sequenceShape, IAudioFrame.class) || ObjectCasts.isInstanceOf(sequenceShape, IVideoFrame.class)))
            return;

        // check if frame is already in sequence
        for (NamedObject namedObject : MediaTimingUtils.findShapeNodes(sequenceParent, sequenceShape)) {
            if ("audio".equals(namedObject.getName()) || "video".equals(namedObject.getName()))
                return;
        }

        // get audio/video sequence filled by the source slide
        MediaNode audioTime = null;
        MediaPresentation videoTime = null;
        // Nodes for this shape already in the source slide's media time nodes are reused by being
        // added to the sequence. If several match, the last audio and last video found are the
        // ones written below.
        TimeNodeList mediaNodes = ((BaseSlide) sequenceShape.getSlide()).getTimingData().getTimeNodeContainer().getMediaTimeNodes();
        if (mediaNodes != null) {
            for (NamedObject namedObject : MediaTimingUtils.findShapeNodes(mediaNodes, sequenceShape)) {
                if ("audio".equals(namedObject.getName())) {
                    audioTime = (MediaNode) namedObject.getElement();
                    sequenceParent.addChild(namedObject);
                } else if ("video".equals(namedObject.getName())) {
                    videoTime = (MediaPresentation) namedObject.getElement();
                    sequenceParent.addChild(namedObject);
                }
            }
        }

        // When no existing node was found, a fresh "audio" or "video" element is created in the
        // sequence. The shape is treated as a video frame whenever it is not an audio frame.
        long shapeId = DurationConverter.getShapeIdNumber(sequenceShape);
        IAudioFrame audioFrame = ObjectCasts.castTo(sequenceShape, IAudioFrame.class);
        if (audioFrame != null) {
            if (audioTime == null) {
                audioTime = (MediaNode) sequenceParent.parseLong("audio").getElement();
            }

            // The counter is advanced before writing, so a counter at 7 gives the node id 8 and is
            // left at 8 for the next caller.
            int trigger = sequence.getTimeNodeIdCounter().getValue() + 1;
            sequence.getTimeNodeIdCounter().setValue(trigger);
            writeAudioFrame(audioTime, audioFrame, trigger, shapeId, effect.getTiming());
        } else {
            IVideoFrame videoFrame = (IVideoFrame) sequenceShape;
            if (videoTime == null) {
                videoTime = (MediaPresentation) sequenceParent.parseLong("video").getElement();
            }

            int trigger = sequence.getTimeNodeIdCounter().getValue() + 1;
            sequence.getTimeNodeIdCounter().setValue(trigger);
            writeVideoFrame(videoTime, videoFrame, trigger, shapeId, effect.getTiming());
        }
    }

    /**
     * Writes the audio frame to the specified {@link MediaNode}.
     */
    public static void writeAudioFrame(MediaNode audioTime, IAudioFrame audioFrame, int trigger, long shapeId) {
        // Passing null timing makes the repeat count depend only on the frame's loop flag.
        writeAudioFrame(audioTime, audioFrame, trigger, shapeId, null);
    }

    /**
     * Fills the audio timing node from the frame. This casts the frame to AudioFrame, so callers
     * must pass that implementation. Passing true to initTimingNode also adds slide-targeted end
     * conditions when none exist.
     */
    public static void writeAudioFrame(MediaNode audioTime, IAudioFrame audioFrame, int trigger, long shapeId, ITiming timing) {
        MediaTimingNode firstChild = audioTime.getMediaNode();
        initTimingNode(firstChild, trigger, shapeId, !audioFrame.getHideAtShowing(), true);
        // Rewinding frames get fill mode 0 and all others fill mode 2.
        firstChild.getCTn().setFillMode(((AudioFrame) audioFrame).getRewindAudio() ? (byte) 0 : (byte) 2);

        // A frame that does not play across slides is fixed to slide number 1. Otherwise a stored
        // value below 2 becomes 999. The mask compares the value as unsigned 32-bit, so a negative
        // stored number counts as large and is kept.
        if (!audioFrame.getPlayAcrossSlides())
            firstChild.setSlideNumber(1L);
        else if ((firstChild.getSlideNumber() & 0xFFFFFFFFL) < 2L)
            firstChild.setSlideNumber(999L);

        // A zero volume sets mute but nothing here clears it, so a node already muted stays muted
        // at other volumes.
        if (audioFrame.getVolume() == 0)
            firstChild.setMute(true);

        // A volume of -1 uses level index 2, and any other value is used directly as the index
        // into VolumeLevels.levels.
        firstChild.setVolume(VolumeLevels.levels[audioFrame.getVolume() == -1 ? 2 : audioFrame.getVolume()]);

        // The effect's repeat count is used only when timing is given and the frame does not loop.
        // A looping frame repeats indefinitely, and with no timing a non-looping frame repeats
        // once.
        if (timing != null && !audioFrame.getPlayLoopMode()) {
            firstChild.getCTn().setRepeatCount(DurationConverter.toTimeString(timing.getRepeatCount()));
        } else {
            firstChild.getCTn().setRepeatCount(DurationConverter.toTimeString(audioFrame.getPlayLoopMode() ? Float.POSITIVE_INFINITY : 1.0f));
        }

        // The frame's media data options are copied onto the outer node after the timing fields
        // are set.
        AudioFrame frameImpl = ObjectCasts.castTo(audioFrame, AudioFrame.class);
        audioTime.setMediaOptions(frameImpl.getMediaData().getOptions());
    }

    /**
     * Writes the video frame to the specified {@link MediaPresentation}.
     */
    public static void writeVideoFrame(MediaPresentation videoTime, IVideoFrame videoFrame, int trigger, long shapeId) {
        // Passing null timing makes the repeat count depend only on the frame's loop flag.
        writeVideoFrame(videoTime, videoFrame, trigger, shapeId, null);
    }

    /**
     * Fills the video timing node from the frame. This casts the frame to VideoFrame, and passes
     * false to initTimingNode so no end conditions are added.
     */
    public static void writeVideoFrame(MediaPresentation videoTime, IVideoFrame videoFrame, int trigger, long shapeId, ITiming timing) {
        videoTime.setFullScreen(videoFrame.getFullScreenMode());
        initTimingNode(videoTime.getMediaNode(), trigger, shapeId, !videoFrame.getHideAtShowing(), false);

        // Play mode 2 sets slide number 999; any other mode leaves the stored slide number as it
        // is.
        if (((VideoFrame) videoFrame).getPlayOptions().getPlayMode() == 2)
            videoTime.getMediaNode().setSlideNumber(999L);

        if (videoFrame.getVolume() == 0)
            videoTime.getMediaNode().setMute(true);
        // The frame volume is converted to a fraction and scaled by 100 before being stored.
        videoTime.getMediaNode().setVolume(MediaTimingUtils.toVolumeFraction(videoFrame.getVolume()) * 100f);
        videoTime.getMediaNode().getCTn().setFillMode(videoFrame.getRewindVideo() ? (byte) 0 : (byte) 2);

        // Repeat count follows the same rule as for audio: timing wins unless the frame loops, and
        // looping means an indefinite count.
        if (timing != null && !videoFrame.getPlayLoopMode()) {
            videoTime.getMediaNode().getCTn().setRepeatCount(DurationConverter.toTimeString(timing.getRepeatCount()));
        } else {
            videoTime.getMediaNode().getCTn().setRepeatCount(DurationConverter.toTimeString(videoFrame.getPlayLoopMode() ? Float.POSITIVE_INFINITY : 1.0f));
        }
    }

    /**
     * Initializes the audio/video timing node.
     */
    private static void initTimingNode(MediaTimingNode child, int trigger, long shapeId, boolean showWhenStopped, boolean triggerUsed) {
        // Id, acceleration, deceleration, node type and visibility are always overwritten. The
        // target and the start and end conditions are added only when absent, so existing ones
        // survive repeated calls.
        child.getCTn().setId(trigger);
        child.getCTn().setAcceleration(0.0f);
        child.getCTn().setDeceleration(0.0f);
        child.getCTn().setNodeType((byte) 0);
        child.setShowWhenStopped(showWhenStopped);
        // A new shape target gets the shape id as its XML string form; an existing target is kept
        // even if it names another shape.
        if (child.getTgtEl().getTarget() == null) {
            TargetShape toSp = (TargetShape) child.getTgtEl().createTarget("spTgt").getElement();
            toSp.setSpid(XmlConvert.toString(shapeId));
        }

        // start condition with an indefinite delay
        if (child.getCTn().getStartConditions() == null)
            child.getCTn().getOrCreateStartConditions().addCondition().setDelay(DurationConverter.toTimeString(Float.POSITIVE_INFINITY));

        // conditions targeting the slide
        if (triggerUsed && child.getCTn().getEndConditions() == null) {
            // Adds two zero-delay conditions targeting the slide, one with event 9 and one with
            // event 10.
            ConditionList bs2CTnStCondLst = child.getCTn().getOrCreateEndConditions();
            EventTrigger bs2CTnStCondLstCond0 = bs2CTnStCondLst.addCondition();
            bs2CTnStCondLstCond0.setDelay(DurationConverter.toTimeString(0.0f));
            AnimationTarget bs2CTnStCondLstCond0TgtEl = (AnimationTarget) bs2CTnStCondLstCond0.parseLong("tgtEl").getElement();
            bs2CTnStCondLstCond0TgtEl.parseLong("sldTgt");
            bs2CTnStCondLstCond0.setEvent((byte) 9);

            EventTrigger bs2CTnStCondLstCond1 = bs2CTnStCondLst.addCondition();
            bs2CTnStCondLstCond1.setDelay(DurationConverter.toTimeString(0.0f));
            AnimationTarget bs2CTnStCondLstCond1TgtEl = (AnimationTarget) bs2CTnStCondLstCond1.parseLong("tgtEl").getElement();
            bs2CTnStCondLstCond1TgtEl.parseLong("sldTgt");
            bs2CTnStCondLstCond1.setEvent((byte) 10);
        }
    }
}
