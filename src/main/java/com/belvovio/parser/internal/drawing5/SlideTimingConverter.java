/*
 * Converts between a parsed tree of presentation timing markup (seq, par and cTn nodes with their
 * condition lists) and the in-memory animation model of Sequence, Effect and behavior objects, in
 * both directions. Reading starts at convertTimeNodes, which walks the child node list,
 * recursively builds one Effect per par node that carries a preset, fills in its timing,
 * behaviors, target shape and sound, and finally sets time limits. Writing starts at
 * writeSequence, which creates a seq node, groups the effects into click-group par nodes, and has
 * writeEffect and writeBehaviors emit one par per effect and one node per behavior. Both
 * directions share the sequence's state object, which holds the effect list, a node-id counter,
 * the previous and current par nodes and three running times. The counter must be seeded from the
 * caller's nodeIndex before anything is written and copied back afterwards, because every emitted
 * node takes the next id from it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject.NodeFactory;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * All members are static and the class holds no per-call state of its own; everything that changes
 * between calls lives in the Sequence state object passed in, so calls for different sequences do
 * not interfere through this class.
 */
class SlideTimingConverter {
    /**
     * The position of each name is what the switch statements below test: 0 par, 1 audio, 2 spTgt,
     * 3 bg, 4 inkTgt, 5 sldTgt, 6 sndTgt, 7 tmAbs, 8 tmPct, 9 subSp, 10 oleChartEl, 11 txEl, 12
     * graphicEl. Reordering or inserting a name shifts these indexes and silently changes which
     * case each switch takes.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable elementNames = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("par", "audio", "spTgt", "bg", "inkTgt", "sldTgt", "sndTgt", "tmAbs", "tmPct", "subSp", "oleChartEl", "txEl", "graphicEl");

    /**
     * A null element is rejected with InvalidOperationException instead of being treated as an
     * empty timing tree, unlike convertChildNodes, which quietly accepts a null list.
     */
    public static void convertTimeNodes(Sequence sequence, com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeElement timeNodeElement, AudioResolver audioResolver) {
        if (timeNodeElement == null)
            throw new InvalidOperationException();
        convertChildNodes(sequence, timeNodeElement.getCTn().getChildTnLst(), audioResolver);
        // Runs only after every child has been converted, so it sees the complete effect list that
        // the conversion appended to the sequence state.
        applyEffectLimits(sequence, timeNodeElement);
    }

    /**
     * Only par and audio children are accepted; any other element name reaches the default case
     * and aborts the whole conversion with PptxException. Each par is converted with a null parent
     * because it sits directly under the root list.
     */
    public static void convertChildNodes(Sequence sequence, com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList timeNodeList, AudioResolver audioResolver) {
        if (timeNodeList == null)
            return;

        {
            // The iterator is released in the finally block whether the loop finishes or throws,
            // and dispose is called only when the iterator actually implements IDisposable.
            Iterator e = timeNodeList.getChildren().iterator();
            try {
                while (e.hasNext()) {
                    final NamedObject namedObject = (NamedObject) e.next();
                    switch (elementNames.indexOf(namedObject.getName())) {
                        case 0:
                            buildEffects(
                                    sequence, null,
                                    ObjectCasts.castTo(namedObject.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode.class),
                                    audioResolver
                            );
                            break;
                        case 1:
                            // An audio entry attaches to the effect most recently appended, so it
                            // depends on an earlier par sibling (or one of its descendants) having
                            // produced an effect.
                            addAudioEffect(sequence, audioResolver, ObjectCasts.castTo(namedObject.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.MediaNode.class));
                            break;
                        default:
                            throw new PptxException("fail!");
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(e, IDisposable.class)) {
                    ((IDisposable) e).dispose();
                }
            }
        }
    }

    /**
     * Takes the last effect in the state list, resolves its sound from the media node's embed
     * reference, and then replaces any sub-node list the effect already had with a new list
     * holding just this one audio entry.
     */
    private static void addAudioEffect(Sequence sequence, AudioResolver slideInfo, com.belvovio.parser.internal.c.a.s.internal.markup.MediaNode mediaNode) {
        Effect effect = (Effect) sequence.getState().getEffects().get_Item(sequence.getState().getEffects().size() - 1);
        applySoundSource(slideInfo, mediaNode, effect);
        // The wrapper is constructed around an empty MediaNode and then given the parsed node as
        // its value, so the stored audio entry carries the original media data.
        NamedObject mediaObject = new NamedObject("audio", new com.belvovio.parser.internal.c.a.s.internal.markup.MediaNode());
        mediaObject.setValue(mediaNode);
        effect.getSoundSettings().setSubNodes(new com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList());
        effect.getSoundSettings().getSubNodes().addChild(mediaObject);
    }

    /**
     * Leaves the effect's sound unchanged when the media node is null, when it has no embed
     * reference, or when the embed target is not an EmbedReferenceElement; otherwise the embed id
     * is resolved to audio through the resolver.
     */
    private static void applySoundSource(AudioResolver slideInfo, com.belvovio.parser.internal.c.a.s.internal.markup.MediaNode mediaNode, Effect effect) {
        if (mediaNode == null || mediaNode.getMediaNode().getEmbedRef() == null)
            return;

        com.belvovio.parser.internal.c.a.s.internal.markup.EmbedReferenceElement reference = ObjectCasts.castTo(mediaNode.getMediaNode().getEmbedRef().getEmbedTarget().getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.EmbedReferenceElement.class);

        if (reference != null) {
            effect.getSoundSettings().setSound(slideInfo.resolveAudio(reference.getEmbed()));
        }
    }

    /**
     * Scans every trigger and sets the sequence's trigger shape for each one with event code 4
     * (the same code setShapeTarget writes) whose target is an spTgt, so when several match, the
     * last one in the array wins.
     */
    public static void applyTriggerShapes(Sequence sequence, com.belvovio.parser.internal.c.a.s.internal.markup.EventTrigger[] eventTriggers, AudioResolver audioResolver) {
        for (com.belvovio.parser.internal.c.a.s.internal.markup.EventTrigger eventTrigger : eventTriggers) {
            if (eventTrigger.getEvent() == 4 && eventTrigger.getTarget() != null) {
                com.belvovio.parser.internal.c.a.s.internal.markup.AnimationTarget animationTarget = ObjectCasts.castTo(eventTrigger.getTarget().getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.AnimationTarget.class);
                if (animationTarget != null && "spTgt".equals(animationTarget.getTarget().getName()))
                    sequence.setTriggerShape(
                            findShapeById(
                                    audioResolver,
                                    ObjectCasts.castTo(animationTarget.getTarget().getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.TargetShape.class).getSpid()
                            )
                    );
            }
        }
    }

    /**
     * Assigns time limits to effects by comparing node ids. For each par child of the root list,
     * every effect with no recorded effect node gets limit 0, and every effect whose node id is
     * greater than that par's id gets the slide index. Effects whose id is not greater than any
     * par id keep their current limit. For example, with par ids 2 and 5, an effect with id 4
     * passes the first comparison and receives the slide index, while an effect with id 1 is left
     * as it was.
     */
    private static void applyEffectLimits(Sequence sequence, com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeElement timeNodeElement) {
        if (sequence == null || timeNodeElement == null)
            return;
        // Either a missing child list or a list with no children collection ends the method before
        // any effect is touched.
        if (timeNodeElement.getCTn().getChildTnLst() == null || timeNodeElement.getCTn().getChildTnLst().getChildren() == null)
            return;

        {
            Iterator e = timeNodeElement.getCTn().getChildTnLst().getChildren().iterator();
            try {
                while (e.hasNext()) {
                    // Children that are not par nodes cast to null and are skipped, so they take
                    // no part in the id comparison.
                    com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode parallelTimeNode = ObjectCasts.castTo(((NamedObject) e.next()).getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode.class);
                    if (parallelTimeNode == null)
                        continue;

                    {
                        // The full effect list is walked again for every par child; assigning the
                        // same slide index repeatedly has no further effect, so only the first
                        // qualifying par changes anything.
                        Iterator f = sequence.getState().getEffects().iterator();
                        try {
                            while (f.hasNext()) {
                                Effect effect = (Effect) f.next();
                                if (effect.getSoundSettings().getEffectNode() == null)
                                    effect.getSoundSettings().setTimeLimit(0);
                                else if (effect.getSoundSettings().getEffectNode().getCommonTimeNode().getNodeId() > parallelTimeNode.getCommonTimeNode().getNodeId())
                                    effect.getSoundSettings().setTimeLimit(sequence.getSlideInfo().getSlideData().getSlideIndex());
                            }
                        } finally {
                            if (ObjectCasts.isDisposable(f, IDisposable.class)) {
                                ((IDisposable) f).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(e, IDisposable.class)) {
                    ((IDisposable) e).dispose();
                }
            }
        }
    }

    /**
     * Returns the effect built from this node, or null when the node carries no preset; either way
     * it recurses into every par child with this node as the parent. Effects are appended in
     * document pre-order, so a parent's effect precedes those of its descendants in the state
     * list.
     */
    public static Effect buildEffects(Sequence sequence, com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode parent, com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode parallelTimeNode, AudioResolver audioResolver) {
        com.belvovio.parser.internal.c.a.s.internal.markup.TimeNode commonTimeNode = parallelTimeNode.getCommonTimeNode();
        Effect effect = null;

        // The sum with the constant makes this test exclude exactly one presetId value,
        // -2147483649; every other preset id produces an effect.
        if (commonTimeNode.getPresetId() - -2147483648L != -1L) {
            effect = createEffect(sequence, parent, commonTimeNode, audioResolver);
            // The effect is appended before its children are visited, which keeps the state list
            // in pre-order and lets a later audio sibling find the most recent effect at the end
            // of the list.
            sequence.getState().getEffects().addItem(effect);
        }

        if (commonTimeNode.getChildTnLst() != null) {
            Iterator e = commonTimeNode.getChildTnLst().getChildren().iterator();
            try {
                while (e.hasNext()) {
                    com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode node = ObjectCasts.castTo(((NamedObject) e.next()).getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode.class);
                    if (node != null) {
                        Effect effectFromNode = buildEffects(sequence, parallelTimeNode, node, audioResolver);
                        if (effectFromNode != null) {
                            // A child effect whose trigger delay is still NaN after its own start
                            // conditions were read inherits the delay from this parent's start
                            // conditions instead.
                            if (FloatHelper.isNaN(effectFromNode.getTiming().getTriggerDelayTime()))
                                applyTriggerDelays(commonTimeNode, effectFromNode.getTiming());
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(e, IDisposable.class)) {
                    ((IDisposable) e).dispose();
                }
            }
        }
        // The returned effect belongs to this node only; effects built for descendants are already
        // in the state list and are not passed back.
        return effect;
    }

    /**
     * Each start condition whose delay is not the literal "indefinite" overwrites the timing's
     * trigger delay, so the last such condition in the list decides the value. A null condition
     * list leaves the delay untouched.
     */
    private static void applyTriggerDelays(com.belvovio.parser.internal.c.a.s.internal.markup.TimeNode commonTimeNode, ITiming timing) {
        if (commonTimeNode.getStCondLst() != null) {
            for (com.belvovio.parser.internal.c.a.s.internal.markup.EventTrigger eventTrigger : commonTimeNode.getStCondLst().getConditions()) {
                if (!"indefinite".equals(eventTrigger.getDelay()))
                    timing.setTriggerDelayTime(AnimationUtils.parseDuration(eventTrigger.getDelay()));
            }
        }
    }

    /**
     * The second parameter receives the parent par passed in by buildEffects, not the node being
     * converted, and is stored as the effect's parent node. The node's own data comes from
     * commonTimeNode: its preset id and preset subtype are captured first and used for the
     * duration and delay at the end.
     */
    private static Effect createEffect(Sequence sequence, com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode parallelTimeNode, com.belvovio.parser.internal.c.a.s.internal.markup.TimeNode commonTimeNode, AudioResolver audioResolver) {
        long longValue = commonTimeNode.getPresetId();
        long durationValue = commonTimeNode.getPresetSubtype();
        Effect effect = new Effect(sequence);
        applyTimingAttributes(effect.getTiming(), commonTimeNode);
        // Only an infinite repeat count whose end conditions include an sldTgt with event 8
        // becomes repeat-until-next-click; writeEffect adds the same event-8 condition when
        // writing this flag.
        if (effect.getTiming().getRepeatCount() == Float.POSITIVE_INFINITY && hasSlideTargetOfType(commonTimeNode.getEndCondLst(), (byte) 8))
            effect.getTiming().setRepeatUntilNextClick(true);
        effect.getSoundSettings().setParentNode(parallelTimeNode);
        // When the state carries a preset-class override, the trigger type comes from the state
        // instead of the node. Otherwise node type 0 maps to trigger 1, 1 to 2 and 2 to 0, the
        // inverse of the mapping in writeEffect; any other node type leaves the trigger type at
        // whatever the Effect constructor set.
        if (sequence.getState().getPresetClassOverride() != null) {
            effect.getTiming().setTriggerType(sequence.getState().getTriggerType());
        } else {
            switch (commonTimeNode.getNodeType()) {
                case 0:
                    effect.getTiming().setTriggerType(1);
                    break;
                case 1:
                    effect.getTiming().setTriggerType(2);
                    break;
                case 2:
                    effect.getTiming().setTriggerType(0);
                    break;
            }
        }

        {
            // Each child of the node's child list is offered to createBehavior; names it does not
            // recognise produce no behavior and are skipped without error.
            Iterator e = commonTimeNode.getChildTnLst().getChildren().iterator();
            try {
                while (e.hasNext()) {
                    final NamedObject namedObject = (NamedObject) e.next();
                    IBehavior[] behaviors = {null};
                    com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior[] behaviorNodes = {null};
                    if (createBehavior(namedObject, sequence, behaviors, behaviorNodes)) {
                        IBehavior createdBehavior = behaviors[0];
                        com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior behaviorNode = behaviorNodes[0];
                        ((Behavior) createdBehavior).getUnsupportedProps().setEffect(effect);
                        BehaviorSerializer.writeAttributes(createdBehavior, namedObject.getElement(), audioResolver);
                        effect.getBehaviors().add(createdBehavior);
                        // Runs once per behavior, so when several behaviors name targets, the
                        // shape, paragraph range or text range set by the last one is what the
                        // effect keeps.
                        applyBehaviorNode(sequence, behaviorNode, effect, createdBehavior, audioResolver);
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(e, IDisposable.class)) {
                    ((IDisposable) e).dispose();
                }
            }
        }

        // The sub-node list is stored as the same object the markup holds, not a copy;
        // addAudioEffect later swaps in a new list rather than changing this one.
        effect.getSoundSettings().setSubNodes(commonTimeNode.getSubTnLst());

        // Among the sub nodes, media entries supply the sound and a command entry equal to
        // "onstopaudio" sets the stop-audio flag; all other entries are ignored here.
        if (commonTimeNode.getSubTnLst() != null) {
            Iterator e = commonTimeNode.getSubTnLst().getChildren().iterator();
            try {
                while (e.hasNext()) {
                    final NamedObject namedObject = (NamedObject) e.next();
                    com.belvovio.parser.internal.c.a.s.internal.markup.MediaNode mediaNode = ObjectCasts.castTo(namedObject.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.MediaNode.class);
                    if (mediaNode != null) {
                        applySoundSource(audioResolver, mediaNode, effect);
                        continue;
                    }
                    com.belvovio.parser.internal.c.a.s.internal.markup.TimingCommand timingCommand = ObjectCasts.castTo(namedObject.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.TimingCommand.class);
                    if (timingCommand != null && "onstopaudio".equals(timingCommand.getCommand()))
                        effect.getSoundSettings().setStopAudio(true);
                }
            } finally {
                if (ObjectCasts.isDisposable(e, IDisposable.class)) {
                    ((IDisposable) e).dispose();
                }
            }
        }
        // The iterate interval is read through parseTimeValue, so a tmPct child becomes a negative
        // number and a tmAbs child a positive duration. For example, tmPct 25 is stored as -25,
        // which writeTimeBounds turns back into tmPct 25.
        if (commonTimeNode.getIterate() != null) {
            effect.getSoundSettings().setIterateBackwards(commonTimeNode.getIterate().isBackwards());
            effect.getSoundSettings().setIterateType(commonTimeNode.getIterate().getType());
            effect.getSoundSettings().setIterateInterval(parseTimeValue(commonTimeNode.getIterate().getChild()));
        }
        effect.getSoundSettings().setPresetClass(commonTimeNode.getPresetClass());
        // Preset classes 0 to 3 map to the same class type, while 4 and 5 are swapped to types 5
        // and 4; any other class leaves the type unset.
        switch (effect.getSoundSettings().getPresetClass()) {
            case 0:
                effect.getSoundSettings().setPresetClassType(0);
                break;
            case 1:
                effect.getSoundSettings().setPresetClassType(1);
                break;
            case 2:
                effect.getSoundSettings().setPresetClassType(2);
                break;
            case 3:
                effect.getSoundSettings().setPresetClassType(3);
                break;
            case 4:
                effect.getSoundSettings().setPresetClassType(5);
                break;
            case 5:
                effect.getSoundSettings().setPresetClassType(4);
                break;
        }
        // The long group id is narrowed to int; writeEffect writes it back as an unsigned 32-bit
        // value unless it is -1.
        effect.getSoundSettings().setGroupId((int) commonTimeNode.getGroupId());
        // The entrance flag is true only when the time value of the element nested under the first
        // child of the child list parses to exactly 1.0. parseTimeValue throws for any name other
        // than tmAbs or tmPct.
        effect.getSoundSettings().setEntrance(parseTimeValue(AnimationUtils.getNestedElement((NamedObject) commonTimeNode.getChildTnLst().getChildren().get_Item(0))) == 1.0f);
        // Duration depends on the preset id captured at the start and on the preset class, while
        // the delay uses the preset class, the sound settings' preset subtype and the node's own
        // preset subtype.
        effect.getSoundSettings().setAnimationDuration(EffectPresetMapper.computeDuration(longValue, commonTimeNode.getPresetClass()));
        effect.getSoundSettings().setDelayTime(EffectPresetMapper.computeDelay(effect.getSoundSettings().getPresetClass(), effect.getSoundSettings().getPresetSubtype(), durationValue));

        return effect;
    }

    /**
     * Turns a character range into a paragraph range. Each non-empty paragraph counts its length
     * plus one separator, and each empty paragraph counts one. A match needs the range start to
     * equal the position where a non-empty paragraph begins and the range end to equal the
     * position just after one. With paragraphs "Hello", "" and "World", the positions are 0 to 6,
     * 7, then 7 to 13, so range 7 to 13 selects paragraph 2 alone. The method returns false when
     * the text is empty or either bound matches no boundary.
     */
    private static boolean applyTextRange(Effect effect, AutoShape autoShape, com.belvovio.parser.internal.c.a.s.internal.markup.TimeRange timeRange) {
        if (StringHelper.isNullOrEmpty(autoShape.getTextFrame().getText()))
            return false;

        int position = 0;
        int start = -1;
        int end = -1;
        IParagraphCollection paragraphs = autoShape.getTextFrame().getParagraphs();

        for (int i = 0; i < paragraphs.getCount(); ++i) {
            IParagraph paragraph = paragraphs.get_Item(i);
            // Empty paragraphs only advance the position; because of the continue they can never
            // become the start or end of the range.
            if (StringHelper.isNullOrEmpty(paragraph.getText())) {
                ++position;
                continue;
            }
            // Masking with 0xffffffffL compares the range start as an unsigned 32-bit value, so a
            // negative start becomes a large number that never matches a position.
            if (start == -1 && position == (timeRange.getStart() & 0xffffffffL))
                start = i;
            position += paragraph.getText().length() + 1;
            if (end == -1 && position == (timeRange.getEnd() & 0xffffffffL))
                end = i;

            // The effect's paragraph range is set as soon as both ends are known; the remaining
            // paragraphs are not examined.
            if (start > -1 && end > -1) {
                effect.setParagraphRange(start, end, (ParagraphCollection) paragraphs);
                return true;
            }
        }
        return false;
    }

    /**
     * Copies a behavior's own timing and names into the model, then resolves its target unless the
     * state carries a preset-class override. The override replaces the effect's preset class and
     * skips target resolution entirely. For an spTgt target, the shape and target object are set,
     * and a txEl sub-target narrows the effect to paragraphs through pRg or charRg. The slide,
     * background, ink and sound targets are accepted but change nothing, and any other target name
     * throws PptxException.
     */
    private static void applyBehaviorNode(Sequence sequence, com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior animationBehavior, Effect effect, IBehavior iBehavior, AudioResolver slideInfo) {
        EffectReference effectReference = ((Behavior) iBehavior).getUnsupportedProps();
        com.belvovio.parser.internal.c.a.s.internal.markup.TimeNode timeNodeElement = animationBehavior.getCTn();
        applyTimingAttributes(iBehavior.getTiming(), timeNodeElement);
        // The override attribute is stored as the reference's name, the cTn time filter as its
        // title, and rctx as its mode.
        effectReference.setName(animationBehavior.getOverride());
        effectReference.setTitle(timeNodeElement.getTimeFilter());
        effectReference.setMode(animationBehavior.getRctx());

        // Accumulate values 0, 1 and -1 are copied as they are; any other value leaves the
        // behavior's accumulate unchanged.
        switch (animationBehavior.getAccumulate()) {
            case 0:
                iBehavior.setAccumulate((byte) 0);
                break;
            case 1:
                iBehavior.setAccumulate((byte) 1);
                break;
            case -1:
                iBehavior.setAccumulate((byte) -1);
                break;
        }

        iBehavior.setAdditive(animationBehavior.getAdditive());
        if (sequence.getState().getPresetClassOverride() != null) {
            effect.getSoundSettings().setPresetClass(sequence.getState().getPresetClassOverride());
        } else {
            com.belvovio.parser.internal.c.a.s.internal.markup.AnimationTarget targetElement = animationBehavior.getTgtEl();
            // A target element with no inner target ends the method here, after timing and
            // attributes are copied but before any shape is assigned.
            if (targetElement.getTarget() == null)
                return;

            switch (elementNames.indexOf(targetElement.getTarget().getName())) {
                case 3:
                case 4:
                case 5:
                case 6:
                    break;

                case 2:
                    com.belvovio.parser.internal.c.a.s.internal.markup.TargetShape targetShape = ObjectCasts.castTo(targetElement.getTarget().getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.TargetShape.class);
                    effect.getSoundSettings().setTargetShape(targetShape);
                    // The target object is looked up by spid among the resolver's components; when
                    // the spid is absent it ends up null, and the txEl handling below then stops
                    // at the AutoShape check.
                    effect.getSoundSettings().setTargetObject(findShapeById(slideInfo, targetShape.getSpid()));
                    NamedObject namedObject = targetShape.getTarget();
                    if (namedObject == null || !"txEl".equals(namedObject.getName()))
                        break;
                    com.belvovio.parser.internal.c.a.s.internal.markup.RangeElement rangeElement = ObjectCasts.castTo(namedObject.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.RangeElement.class);
                    AutoShape autoShape = ObjectCasts.castTo(effect.getSoundSettings().getTargetObject(), AutoShape.class);
                    // Text ranges apply only to AutoShapes that have at least one paragraph; any
                    // other shape keeps just the whole-shape target.
                    if (autoShape == null || autoShape.getTextFrame().getParagraphs().getCount() == 0)
                        break;

                    com.belvovio.parser.internal.c.a.s.internal.markup.TimeRange timeRange = ObjectCasts.castTo(rangeElement.getRange().getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.TimeRange.class);
                    if ("pRg".equals(rangeElement.getRange().getName())) {
                        IParagraphCollection paragraphs = autoShape.getTextFrame().getParagraphs();
                        // A pRg is applied only when both indexes, narrowed to int, are below the
                        // paragraph count; otherwise the effect keeps the whole-shape target.
                        if ((int) timeRange.getStart() < paragraphs.getCount() && (int) timeRange.getEnd() < paragraphs.getCount())
                            effect.setParagraphRange((int) timeRange.getStart(), (int) timeRange.getEnd(), ((ParagraphCollection) paragraphs));
                        break;
                    }
                    // A charRg that cannot be matched to paragraph boundaries is kept as a raw
                    // text range instead, so the character offsets are not lost.
                    if ("charRg".equals(rangeElement.getRange().getName()) && !applyTextRange(effect, autoShape, timeRange))
                        effect.getSoundSettings().setTextRange(timeRange);
                    break;

                default:
                    throw new PptxException("fail!");
            }
        }
    }

    /**
     * Accelerate, decelerate and speed are stored as fractions of the markup percentages, so 50
     * becomes 0.5; writeEffect and writeBehaviors multiply by 100 on the way back. Repeat count,
     * repeat duration and duration all go through parseDuration, and the start conditions are
     * applied last so they set the trigger delay.
     */
    private static void applyTimingAttributes(ITiming iTiming, com.belvovio.parser.internal.c.a.s.internal.markup.TimeNode timeNodeElement) {
        iTiming.setAccelerate(timeNodeElement.getAccelerate() / 100.0f);
        iTiming.setDecelerate(timeNodeElement.getDecelerate() / 100.0f);
        iTiming.setAutoReverse(timeNodeElement.isAutoReverse());
        iTiming.setRepeatCount(AnimationUtils.parseDuration(timeNodeElement.getRepeatCount()));
        iTiming.setRepeatDuration((AnimationUtils.parseDuration(timeNodeElement.getRepeatDuration())));
        iTiming.setRestart(timeNodeElement.getRestart());
        iTiming.setSpeed(timeNodeElement.getSpeed() / 100.0f);
        ((Timing) iTiming).setStoredDuration(AnimationUtils.parseDuration(timeNodeElement.getDuration()));
        ((Timing) iTiming).setRewindState(timeNodeElement.getFill());
        applyTriggerDelays(timeNodeElement, iTiming);
    }

    /**
     * Resolves a shape only for spTgt targets; every other target kind returns null without a
     * lookup.
     */
    static IShape findTargetShape(AudioResolver slideInfo, com.belvovio.parser.internal.c.a.s.internal.markup.AnimationTarget animationTarget) {
        if ("spTgt".equals(animationTarget.getTarget().getName()))
            return findShapeById(slideInfo, ObjectCasts.castTo(animationTarget.getTarget().getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.TargetShape.class).getSpid());
        return null;
    }

    /**
     * Returns null for a null spid or for an id missing from the resolver's components; otherwise
     * the component is cast to IShape.
     */
    static IShape findShapeById(AudioResolver slideInfo, String spid) {
        if (spid == null)
            return null;

        if (slideInfo.getComponentsByName().containsKey(spid))
            return ObjectCasts.castTo(slideInfo.getComponentsByName().get_Item(spid), IShape.class);
        return null;
    }

    // Creates the behavior matching the element name; results are returned through the one-element arrays.
    private static boolean createBehavior(NamedObject namedObject, Sequence sequence, IBehavior[] behaviors, com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior[] behaviorNodes) {
        IBehavior iBehavior = null;
        com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior behaviorNode = null;

        // Eight element names are recognised; each reads the behavior node through the getter its
        // element type exposes and asks the state's behavior factory for the matching behavior
        // kind.
        if ("animMotion".equals(namedObject.getName())) {
            behaviorNode = (ObjectCasts.castTo(namedObject.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.MotionPathElement.class)).getCBhvr();
            iBehavior = sequence.getState().getBehaviorFactory().createMotionEffect();
        } else if ("set".equals(namedObject.getName())) {
            behaviorNode = (ObjectCasts.castTo(namedObject.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.AnimationSet.class)).getBehavior();
            iBehavior = sequence.getState().getBehaviorFactory().createSetEffect();
        } else if ("animEffect".equals(namedObject.getName())) {
            behaviorNode = (ObjectCasts.castTo(namedObject.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.Transition2.class)).getBehavior();
            iBehavior = sequence.getState().getBehaviorFactory().createFilterEffect();
        } else if ("anim".equals(namedObject.getName())) {
            behaviorNode = (ObjectCasts.castTo(namedObject.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.AnimateBehavior.class)).getCBhvr();
            iBehavior = sequence.getState().getBehaviorFactory().createPropertyEffect();
        } else if ("animClr".equals(namedObject.getName())) {
            behaviorNode = (ObjectCasts.castTo(namedObject.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.AnimateColor.class)).getBehavior();
            iBehavior = sequence.getState().getBehaviorFactory().createColorEffect();
        } else if ("animScale".equals(namedObject.getName())) {
            behaviorNode = (ObjectCasts.castTo(namedObject.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.ZoomEffect.class)).getBehavior();
            iBehavior = sequence.getState().getBehaviorFactory().createScaleEffect();
        } else if ("animRot".equals(namedObject.getName())) {
            behaviorNode = (ObjectCasts.castTo(namedObject.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.AnimationRange.class)).getBehavior();
            iBehavior = sequence.getState().getBehaviorFactory().createRotationEffect();
        } else if ("cmd".equals(namedObject.getName())) {
            behaviorNode = (ObjectCasts.castTo(namedObject.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.TimingCommand.class)).getBehavior();
            iBehavior = sequence.getState().getBehaviorFactory().createCommandEffect();
        } else {
            iBehavior = null;
            behaviorNode = null;
        }

        // Both output slots are always written, with null for an unrecognised name, so the return
        // value alone tells the caller whether slot 0 holds a behavior.
        behaviors[0] = iBehavior;
        behaviorNodes[0] = behaviorNode;
        return behaviors[0] != null;
    }

    /**
     * The sign of the result tells the two forms apart: a tmPct percentage comes back negated (25
     * becomes -25), while a tmAbs value comes back as a parsed duration. Any other element name
     * throws an exception that includes the name.
     */
    private static float parseTimeValue(NamedObject namedObject) {
        switch (elementNames.indexOf(namedObject.getName())) {
            case 8:
                return -(((com.belvovio.parser.internal.c.a.s.internal.markup.SpacingPercent) namedObject.getElement())).getPercent();

            case 7:
                return AnimationUtils.parseDuration(((com.belvovio.parser.internal.c.a.s.internal.markup.ValueElement15) namedObject.getElement()).getValue());

            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Unknown element \"", namedObject.getName(), "\""}));
        }
    }

    private static byte getValueType(com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior behaviorNode) {
        if (behaviorNode == null || behaviorNode.getTgtEl() == null || behaviorNode.getTgtEl().getTarget() == null)
            return 0;
        com.belvovio.parser.internal.c.a.s.internal.markup.TargetShape targetShape = ObjectCasts.castTo(behaviorNode.getTgtEl().getTarget().getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.TargetShape.class);
        if (targetShape == null || targetShape.getTarget() == null)
            return 0;

        switch (elementNames.indexOf(targetShape.getTarget().getName())) {
            case 3:
                return 1;
            case 9:
                return 2;
            case 10:
                return 3;

            case 11:
                return 4;

            case 12:
                return 5;

            default:
                throw new InvalidOperationException("Unknown element");
        }
    }

    /**
     * Writes one sequence as a seq node under the given children list. An empty sequence writes
     * nothing and leaves nodeIndex unchanged. Sequence type 3 produces a click sequence, and type
     * 4 produces a trigger sequence only when the trigger shape is in the registry; any other type
     * throws. nodeIndex is an in-out counter: it is incremented to give the seq node its id and
     * afterwards receives the last id used.
     */
    static void writeSequence(Sequence sequence, IShapeCollection shapeCollection, int[] nodeIndex, final com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList children, ShapeRegistry shapeRegistry) {
        if (sequence.getCount() == 0)
            return;

        com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeElement timeNodeElement;
        if (sequence.getState().getSequenceType() == 3) {
            nodeIndex[0]++;
            timeNodeElement = createClickSequence(new NodeFactory() {
                @Override
                public String getDelegateId() {
                    // The id combines the target list's identity hash with a fixed label, so
                    // factories that write into the same list report the same id.
                    return System.identityHashCode(children)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TimeNodeListElementData.AddNode(System.String)";
                }

                @Override
                public NamedObject create(String tagName) {
                    return children.addNode(tagName);
                }
            }, nodeIndex[0]);
        } else {
            if (sequence.getState().getSequenceType() != 4)
                throw new InvalidOperationException("Unknown sequence type");
            // A trigger sequence whose trigger shape is not registered is dropped before nodeIndex
            // is incremented, so it consumes no node id.
            if (!shapeRegistry.containsShape(sequence.getTriggerShape()))
                return;
            nodeIndex[0]++;
            timeNodeElement = createTriggerSequence(sequence, new NodeFactory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(children)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TimeNodeListElementData.AddNode(System.String)";
                }

                @Override
                public NamedObject create(String tagName) {
                    return children.addNode(tagName);
                }
            }, nodeIndex[0]);
        }

        com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList timeNodeList = null;

        // The state is reset before any effect is written: numbering continues from the seq id, no
        // previous par exists, and all three running times start from zero.
        sequence.getState().setNodeCounter(nodeIndex[0]);
        sequence.getState().setPreviousNode((com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode) null);
        sequence.getState().setNextTime(0.0f);
        sequence.getState().setCurrentTime(0.0f);
        sequence.getState().setTotalTime(0.0f);

        if (sequence.getState().getEffects().size() == 0) {
            createClickGroup(sequence, timeNodeElement.getCTn().createChildTnLst());
        } else {
            Dictionary<Long, com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode> parallelTimeNodeDictionary = new Dictionary<>();
            Dictionary<Long, com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode> parallelTimeNodeDictionary2 = new Dictionary<>();
            com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode parallelTimeNode1 = null;

            for (int i = 0; i < sequence.getState().getEffects().size(); ++i) {
                Effect effect = (Effect) sequence.getState().getEffects().get_Item(i);
                IShape shape = effect.getSoundSettings().getTargetObject();
                // This is decided before this effect's own group is chosen, so it reflects the
                // previous par left in the state by earlier iterations.
                boolean isChainedTrigger = isChainedTrigger(sequence, effect);
                // Effects whose target shape is not registered are skipped entirely; they get no
                // node and do not advance any counter or time.
                if (!shapeRegistry.containsShape(shape))
                    continue;

                // The seq node's child list is created lazily, on the first effect that passes the
                // registry check, so a sequence whose effects are all skipped gets no child list.
                if (timeNodeList == null)
                    timeNodeList = timeNodeElement.getCTn().createChildTnLst();

                long key2 = AnimationUtils.getShapeKey(shape);
                // The target object id is masked to an unsigned 32-bit value before it is used as
                // a dictionary key.
                long shapeId = (effect.getSoundSettings().getTargetObjectId() & 0xffffffffL);

                // A new click group is opened only when there is no current group or the effect is
                // not chained. The shape key is checked first, then the shape id, and charts
                // always get an unrecorded group; otherwise the current group is reused. For
                // example, on-click effects on shapes k1, k2, k1 and k1 again produce group G1
                // under k1, G2 under k2, G3 under the shape id (k1 is already seen), and then
                // reuse G3 because both keys are already taken.
                if (parallelTimeNode1 == null || !isChainedTrigger) {
                    if (!parallelTimeNodeDictionary2.containsKey(key2))
                        parallelTimeNode1 = createParallelForKey(parallelTimeNodeDictionary2, key2, sequence, timeNodeList);
                    else if (!parallelTimeNodeDictionary.containsKey(shapeId))
                        parallelTimeNode1 = createParallelForKey(parallelTimeNodeDictionary, shapeId, sequence, timeNodeList);
                    else if (ObjectCasts.isInstanceOf(shape, IChart.class)) {
                        parallelTimeNode1 = createClickGroup(sequence, timeNodeList);
                        parallelTimeNode1.getCommonTimeNode().createChildTnLst();
                    }
                }

                // Every on-click effect (trigger type 1) after the first resets the total time, so
                // the delays computed for the following pars count from that click.
                if (i > 0 && effect.getTiming().getTriggerType() == 1)
                    sequence.getState().setTotalTime(0.0f);
                if (parallelTimeNode1 == null)
                    throw new NullReferenceException("JointElement couldn't be empty.");

                // The group is copied into a final local so the anonymous factories below can
                // capture it.
                final com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode triggerClickGroup = parallelTimeNode1;
                // Trigger type 0 opens a new par inside the group, delayed by the current total
                // time, and records it as the previous node. Marking the effect as chained makes
                // writeEffect place the effect under that par instead of creating another one.
                if (effect.getTiming().getTriggerType() == 0) {
                    sequence.getState().setPreviousNode(createParallelNode(sequence, new NodeFactory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(triggerClickGroup.getCommonTimeNode().getChildTnLst())
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TimeNodeListElementData.AddNode(System.String)";
                        }

                        @Override
                        public NamedObject create(String tagName) {
                            return triggerClickGroup.getCommonTimeNode().getChildTnLst().addNode(tagName);
                        }
                    }, sequence.getState().getTotalTime()));
                    isChainedTrigger = true;
                }

                writeEffect(sequence, effect, isChainedTrigger, new NodeFactory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(triggerClickGroup.getCommonTimeNode().getChildTnLst())
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TimeNodeListElementData.AddNode(System.String)";
                    }

                    @Override
                    public NamedObject create(String tagName) {
                        return triggerClickGroup.getCommonTimeNode().getChildTnLst().addNode(tagName);
                    }
                }, shapeRegistry, children);
            }
        }
        // The final counter value is handed back so the caller's next sequence continues numbering
        // after the ids used here.
        nodeIndex[0] = sequence.getState().getNodeCounter();
    }

    /**
     * The new group gets an empty child list straight away so effects can be added under it. It is
     * registered under the key, which callers have already checked is absent.
     */
    private static com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode createParallelForKey(Dictionary<Long, com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode> dictionary, long key, Sequence sequence, com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList timeNodeList) {
        com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode parallelTimeNode = createClickGroup(sequence, timeNodeList);
        parallelTimeNode.getCommonTimeNode().createChildTnLst();
        dictionary.addItem(key, parallelTimeNode);
        return parallelTimeNode;
    }

    /**
     * Uses a positive-infinity delay for the start condition; createClickGroup relies on this
     * overload.
     */
    private static com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode createParallelNode(Sequence sequence, NodeFactory factory) {
        return createParallelNode(sequence, factory, Float.POSITIVE_INFINITY);
    }

    /**
     * Each call takes exactly one new id from the state counter, makes the new par the state's
     * current node and resets the current time to zero. The par gets fill 2, node type 7 and one
     * start condition whose delay is formatted from f.
     */
    private static com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode createParallelNode(Sequence sequence, NodeFactory factory, float f) {
        sequence.getState().setCurrentTime(0.0f);
        com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode parallelTimeNode = (com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode) factory.create("par").getElement();
        sequence.getState().setCurrentNode(parallelTimeNode);
        int nId = sequence.getState().getNodeCounter() + 1;
        sequence.getState().setNodeCounter(nId);
        parallelTimeNode.getCommonTimeNode().setNodeId(nId);
        parallelTimeNode.getCommonTimeNode().setFill((byte) 2);
        parallelTimeNode.getCommonTimeNode().setNodeType((byte) 7);
        parallelTimeNode.getCommonTimeNode().getCreateStCondLst().addCondition().setDelay(AnimationUtils.formatDuration(f));
        return parallelTimeNode;
    }

    /**
     * Builds a click group: a par with node type 5 appended to the given list, whose start
     * condition may be changed or extended depending on the sequence type and the first effect.
     */
    private static com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode createClickGroup(Sequence sequence, final com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList children) {
        final com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode clickNode = createParallelNode(sequence, new NodeFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(children)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TimeNodeListElementData.AddNode(System.String)";
            }

            @Override
            public NamedObject create(String tagName) {
                return children.addNode(tagName);
            }
        });
        clickNode.getCommonTimeNode().setNodeType((byte) 5);
        // In a trigger sequence, the first group in the list has the delay of its infinite start
        // condition replaced by zero.
        if (sequence.getState().getSequenceType() == 4 && children.getChildren().size() == 1)
            clickNode.getCommonTimeNode().getStCondLst().getConditions()[0].setDelay(AnimationUtils.formatDuration(0.0f));
        // The callback adds a condition only when addTriggerCondition calls it, so no condition is
        // created when the first effect's trigger type does not call for one.
        addTriggerCondition(sequence, new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(clickNode.getCommonTimeNode().getStCondLst())
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLTimeConditionListElementData.AddCond()";
            }

            public com.belvovio.parser.internal.c.a.s.internal.markup.EventTrigger addCondition() {
                return clickNode.getCommonTimeNode().getStCondLst().addCondition();
            }

            @Override
            public Object invoke() {
                return addCondition();
            }
        });
        return clickNode;
    }

    /**
     * Looks only at the first effect in the state list, not the one being written. When its
     * trigger type is 0 or 2, a zero-delay condition with event 0 is added, whose tn child points
     * at the id just below the current counter. Since the group was just given the counter's value
     * as its id, a group with id 2 gets a tn of 1, which is the seq node's id in writeSequence.
     * When the counter is 1, the tn value is left unset.
     */
    private static void addTriggerCondition(Sequence sequence, DelegateCallback<com.belvovio.parser.internal.c.a.s.internal.markup.EventTrigger> delegateCallback) {
        Effect effect = (Effect) sequence.getState().getEffects().get_Item(0);
        if (effect.getTiming().getTriggerType() == 0 || effect.getTiming().getTriggerType() == 2) {
            com.belvovio.parser.internal.c.a.s.internal.markup.EventTrigger createCond = delegateCallback.invoke();
            createCond.setDelay(AnimationUtils.formatDuration(0.0f));
            createCond.setEvent((byte) 0);
            com.belvovio.parser.internal.c.a.s.internal.markup.IntValue2 elementValue = (com.belvovio.parser.internal.c.a.s.internal.markup.IntValue2) createCond.createChild("tn").getElement();
            if (sequence.getState().getNodeCounter() != 1)
                elementValue.setValue(sequence.getState().getNodeCounter() - 1);
        }
    }

    /**
     * Emits one effect as a par with a fresh id, attached either to the state's previous par (when
     * useConditions is set and one exists) or to a new par made by createEffectNode. It then
     * copies preset and timing attributes, records the par as the effect's node, writes the
     * behaviors and the remaining effect data, and advances the sequence's running times according
     * to the trigger type.
     */
    static void writeEffect(
            Sequence sequence, Effect effect, boolean useConditions,
            NodeFactory factory, ShapeRegistry shapeRegistry,
            com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList timeNodeList) {
        com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode parallelTimeNode = useConditions && sequence.getState().getPreviousNode() != null
                ? sequence.getState().getPreviousNode() : createEffectNode(effect, sequence, factory);
        com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList list = parallelTimeNode.getCommonTimeNode().getChildTnLst();

        // A reused previous par may not have a child list yet, so one is created on demand before
        // the effect's par is added.
        if (list == null)
            list = parallelTimeNode.getCommonTimeNode().createChildTnLst();

        com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode parallelTimeNode2 = (com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode) list.addNode("par").getElement();
        // The counter is incremented before the id is assigned, so ids grow by one for each
        // emitted node and this par always gets a higher id than its container.
        int nId = sequence.getState().getNodeCounter() + 1;
        sequence.getState().setNodeCounter(nId);
        parallelTimeNode2.getCommonTimeNode().setNodeId(nId);
        parallelTimeNode2.getCommonTimeNode().setPresetId((long) EffectPresetMapper.computePresetId(effect.getSoundSettings().getPresetSubtype(), effect.getSoundSettings().getPresetClass()));
        parallelTimeNode2.getCommonTimeNode().setPresetSubtype(EffectPresetMapper.toRepeatValue(effect.getSoundSettings().getPresetDirection()));
        parallelTimeNode2.getCommonTimeNode().setPresetClass(effect.getSoundSettings().getPresetClass());
        Timing timing = (Timing) effect.getTiming();
        // The model's fractions are scaled back to markup percentages, so an accelerate of 0.25 is
        // written as 25.
        parallelTimeNode2.getCommonTimeNode().setAccelerate(timing.getAccelerate() * 100.0f);
        parallelTimeNode2.getCommonTimeNode().setDecelerate(timing.getDecelerate() * 100.0f);
        parallelTimeNode2.getCommonTimeNode().setAutoReverse(timing.getAutoReverse());
        parallelTimeNode2.getCommonTimeNode().setRestart((byte) (timing.getRestart()));
        parallelTimeNode2.getCommonTimeNode().setSpeed(timing.getSpeed() * 100.0f);
        // A group id of -1 is treated as "none" and not written; any other value is written as an
        // unsigned 32-bit number.
        if (effect.getSoundSettings().getGroupId() != -1)
            parallelTimeNode2.getCommonTimeNode().setGroupId((effect.getSoundSettings().getGroupId() & 0xffffffffL));
        if (!FloatHelper.isNaN(timing.getStoredDuration()))
            parallelTimeNode2.getCommonTimeNode().setDuration(AnimationUtils.formatDuration(timing.getStoredDuration()));
        // The repeat count is written only when it differs from 1 and the preset class type is not
        // 4. When repeat-until-next-click is set, an sldTgt end condition with event 8 is added
        // unless one is already present, so repeated writes do not duplicate it.
        if (timing.getRepeatCount() != 1.0f && effect.getPresetClassType() != 4) {
            parallelTimeNode2.getCommonTimeNode().setRepeatCount(AnimationUtils.formatDuration(timing.getRepeatCount()));
            if (timing.getRepeatUntilNextClick() && !hasSlideTargetOfType(parallelTimeNode2.getCommonTimeNode().getEndCondLst(), (byte) 8))
                addSlideTarget(parallelTimeNode2.getCommonTimeNode().getCreateEndCondLst(), (byte) 8);
        }
        parallelTimeNode2.getCommonTimeNode().setFill((byte) (((Timing) effect.getTiming()).getRewindState()));
        // An iterate element is written only when at least one of the three iterate settings
        // differs from false, 0 and 0.0.
        if (effect.getSoundSettings().getIterateBackwards() || effect.getSoundSettings().getIterateType() != 0 || effect.getSoundSettings().getIterateInterval() != 0.0f) {
            final com.belvovio.parser.internal.c.a.s.internal.markup.IterateElement iterateElement = parallelTimeNode2.getCommonTimeNode().createIterate();
            iterateElement.setBackwards(effect.getSoundSettings().getIterateBackwards());
            iterateElement.setType(effect.getSoundSettings().getIterateType());
            writeTimeBounds(new NodeFactory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(iterateElement)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLIterateDataElementData.AddIterateInterval(System.String)";
                }

                @Override
                public NamedObject create(String tagName) {
                    return iterateElement.addIterateInterval(tagName);
                }
            }, effect.getSoundSettings().getIterateInterval());
        }
        // Recording the par on the effect lets a later createEffectNode copy its node type and
        // start delay, and lets applyEffectLimits compare its id.
        effect.getSoundSettings().setEffectNode(parallelTimeNode2);

        // This is the inverse of the read mapping in createEffect: trigger 0 is written as node
        // type 2, 1 as 0 and 2 as 1. Any other trigger type throws ArgumentOutOfRangeException.
        switch (timing.getTriggerType()) {
            case 0:
                parallelTimeNode2.getCommonTimeNode().setNodeType((byte) 2);
                break;
            case 1:
                parallelTimeNode2.getCommonTimeNode().setNodeType((byte) 0);
                break;
            case 2:
                parallelTimeNode2.getCommonTimeNode().setNodeType((byte) 1);
                break;
            default:
                throw new ArgumentOutOfRangeException("effect");
        }

        setTriggerDelay(parallelTimeNode2, effect);
        // Next time is cleared so that writeBehaviors can raise it to the latest end time among
        // this effect's behaviors.
        sequence.getState().setNextTime(0.0f);
        writeBehaviors(sequence, effect, parallelTimeNode2);
        EffectTimingWriter.writeEffectSequence(sequence, effect, parallelTimeNode2, shapeRegistry, timeNodeList);

        // A NaN trigger delay counts as zero here. For trigger type 2, the candidate time is next
        // time plus delay, and it is applied only when it exceeds the step duration: with next
        // 1.0, delay 0.5 and step 1.0, the total grows by 0.5 and the next and current times
        // become 1.5. For the other trigger types, the current time becomes next time plus delay,
        // and next time and total time each grow by one step duration.
        float f = FloatHelper.isNaN(timing.getTriggerDelayTime()) ? 0.0f : timing.getTriggerDelayTime();
        if (timing.getTriggerType() == 2) {
            float totalTime = sequence.getState().getNextTime() + f;
            if (totalTime > sequence.getState().getStepDuration()) {
                sequence.getState().setTotalTime(sequence.getState().getTotalTime() - sequence.getState().getStepDuration());
                sequence.getState().setTotalTime(sequence.getState().getTotalTime() + totalTime);
                sequence.getState().setNextTime(totalTime);
                sequence.getState().setCurrentTime(sequence.getState().getNextTime());
            }
        } else {
            sequence.getState().setCurrentTime(sequence.getState().getNextTime() + f);
            sequence.getState().setNextTime(sequence.getState().getNextTime() + sequence.getState().getStepDuration());
            sequence.getState().setTotalTime(sequence.getState().getTotalTime() + sequence.getState().getStepDuration());
        }
    }

    /**
     * Always adds one start condition carrying the effect's trigger delay; it is appended to
     * whatever conditions the par already has.
     */
    private static void setTriggerDelay(com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode parallelTimeNode, Effect effect) {
        parallelTimeNode.getCommonTimeNode().getCreateStCondLst().addCondition().setDelay(AnimationUtils.formatDuration(effect.getTiming().getTriggerDelayTime()));
    }

    /**
     * Writes each behavior of the effect as a node under a child list that is created only when at
     * least one behavior exists. Every behavior node targets the effect's shape through spTgt, may
     * be retargeted to the background, a chart element or a list-level element, takes the next id
     * from the state counter, and raises the state's next time to its own end time.
     */
    private static void writeBehaviors(Sequence sequence, Effect effect, com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode parallelTimeNode) {
        final com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList timeNodeList = effect.getBehaviors().getCount() > 0 ? parallelTimeNode.getCommonTimeNode().createChildTnLst() : null;

        {
            Iterator e = effect.getBehaviors().iterator();
            try {
                while (e.hasNext()) {
                    IBehavior iBehavior = (IBehavior) e.next();
                    EffectReference effectReference = ((Behavior) iBehavior).getUnsupportedProps();
                    com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior[] behaviorNodes = {null};
                    // The serializer creates the behavior node through the factory and hands the
                    // shared behavior part back through the one-element array; if it leaves the
                    // slot empty, the write aborts with PptxException.
                    BehaviorSerializer.writeBehaviorAttributes(iBehavior, new NodeFactory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(timeNodeList)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TimeNodeListElementData.AddNode(System.String)";
                        }

                        @Override
                        public NamedObject create(String tagName) {
                            return timeNodeList.addNode(tagName);
                        }
                    }, behaviorNodes);
                    com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior animationBehavior = behaviorNodes[0];
                    if (animationBehavior == null) {
                        throw new PptxException("fail.");
                    }
                    // Accumulate values 0, 1 and -1 are copied as they are; any other value leaves
                    // the node's accumulate unchanged.
                    switch (iBehavior.getAccumulate()) {
                        case 0:
                            animationBehavior.setAccumulate((byte) 0);
                            break;
                        case 1:
                            animationBehavior.setAccumulate((byte) 1);
                            break;
                        case -1:
                            animationBehavior.setAccumulate((byte) -1);
                            break;
                    }
                    animationBehavior.setName(effectReference.getName());
                    Timing timing = (Timing) iBehavior.getTiming();
                    if (!FloatHelper.isNaN(timing.getStoredDuration()))
                        animationBehavior.getCTn().setDuration(AnimationUtils.formatDuration(timing.getStoredDuration()));
                    animationBehavior.getCTn().setSpeed(timing.getSpeed() * 100.0f);
                    animationBehavior.getCTn().setAccelerate(timing.getAccelerate() * 100.0f);
                    animationBehavior.getCTn().setDecelerate(timing.getDecelerate() * 100.0f);
                    animationBehavior.getCTn().setAutoReverse(timing.getAutoReverse());
                    if (timing.getRepeatCount() != 1.0f)
                        animationBehavior.getCTn().setRepeatCount(AnimationUtils.formatDuration(timing.getRepeatCount()));
                    animationBehavior.setAdditive((byte) iBehavior.getAdditive());
                    com.belvovio.parser.internal.c.a.s.internal.markup.TargetShape targetShape = (com.belvovio.parser.internal.c.a.s.internal.markup.TargetShape) animationBehavior.getTgtEl().createTarget("spTgt").getElement();
                    targetShape.setSpid(AnimationUtils.getShapeIdString(effect.getSoundSettings().getTargetObject()));
                    // Chart targets are narrowed by ChartEffectHelper unless the effect is a chart
                    // build effect, in which case the plain shape target is kept.
                    if (ObjectCasts.isInstanceOf(effect.getSoundSettings().getTargetObject(), Chart.class) && !ChartEffectHelper.isChartBuildEffect(effect))
                        ChartEffectHelper.applyChartTarget(targetShape, sequence.getState().getEffects(), effect, (Chart) effect.getSoundSettings().getTargetObject());

                    // A stop-audio effect with no more specific sub-target is pointed at the
                    // background.
                    if (effect.getSoundSettings().isStopAudio() && targetShape.getTarget() == null) {
                        targetShape.setTarget("bg");
                    }

                    // A chart reference replaces any sub-target set above: a graphic element
                    // becomes a graphicEl target, and otherwise a list-level element becomes an
                    // oleChartEl target.
                    if (effect.getSoundSettings().getChartRef() != null && effect.getSoundSettings().getChartRef().getTarget() != null) {
                        com.belvovio.parser.internal.c.a.s.internal.markup.GraphicElement graphicElement = ObjectCasts.castTo(effect.getSoundSettings().getChartRef().getTarget().getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.GraphicElement.class);
                        if (graphicElement != null) {
                            targetShape.setTarget(new NamedObject("graphicEl", graphicElement));
                        } else {
                            com.belvovio.parser.internal.c.a.s.internal.markup.ListLevelElement listLevelElement = ObjectCasts.castTo(effect.getSoundSettings().getChartRef().getTarget().getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.ListLevelElement.class);
                            if (listLevelElement != null)
                                targetShape.setTarget(new NamedObject("oleChartEl", listLevelElement));
                        }
                    }
                    animationBehavior.getCTn().setFill((byte) ((Timing) iBehavior.getTiming()).getRewindState());
                    animationBehavior.setOverride(effectReference.getMode());
                    animationBehavior.getCTn().setTimeFilter(effectReference.getTitle());
                    // Each behavior node takes the next id from the shared counter, so behavior
                    // ids follow their effect par's id in write order.
                    int num = sequence.getState().getNodeCounter() + 1;
                    sequence.getState().setNodeCounter(num);
                    animationBehavior.getCTn().setNodeId(num);
                    float d = FloatHelper.isNaN(timing.getTriggerDelayTime()) ? 0.0f : timing.getTriggerDelayTime();
                    // Next time only ever grows, to the largest delay-plus-duration among the
                    // behaviors; for example, a delay of 0.5 and a duration of 1.0 raise it to
                    // 1.5. A NaN duration makes the comparison false, so that behavior leaves the
                    // value unchanged.
                    if (d + timing.getStoredDuration() > sequence.getState().getNextTime())
                        sequence.getState().setNextTime(d + timing.getStoredDuration());
                    // A start condition is written only for a real delay; a NaN delay leaves the
                    // behavior node without one.
                    if (!FloatHelper.isNaN(timing.getTriggerDelayTime()))
                        animationBehavior.getCTn().getCreateStCondLst().addCondition().setDelay(AnimationUtils.formatDuration(timing.getTriggerDelayTime()));
                }
            } finally {
                if (ObjectCasts.isDisposable(e, IDisposable.class)) {
                    ((IDisposable) e).dispose();
                }
            }
        }
    }

    /**
     * Because && binds tighter than ||, an effect is chained when its trigger type is 2, or when
     * its trigger type is 0 and a previous par already exists in the state.
     */
    private static boolean isChainedTrigger(Sequence sequence, Effect effect) {
        return effect.getTiming().getTriggerType() == 2 || effect.getTiming().getTriggerType() == 0 && sequence.getState().getPreviousNode() != null;
    }

    /**
     * Creates the container par for an effect and makes it the state's previous node. When the
     * effect already has a recorded effect node, that node's type and the delay of its first start
     * condition are copied. Otherwise the par gets node type 7 and a delay formatted from the
     * current total time.
     */
    private static com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode createEffectNode(Effect effect, Sequence sequence, NodeFactory factory) {
        com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode parallelTimeNode = (com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode) factory.create("par").getElement();
        sequence.getState().setPreviousNode(parallelTimeNode);
        int nId = sequence.getState().getNodeCounter() + 1;
        sequence.getState().setNodeCounter(nId);
        parallelTimeNode.getCommonTimeNode().setNodeId(nId);
        parallelTimeNode.getCommonTimeNode().setFill((byte) 2);
        parallelTimeNode.getCommonTimeNode().setNodeType(effect.getSoundSettings().getEffectNode() == null ? (byte) 7 : effect.getSoundSettings().getEffectNode().getCommonTimeNode().getNodeType());
        com.belvovio.parser.internal.c.a.s.internal.markup.EventTrigger createCond = parallelTimeNode.getCommonTimeNode().getCreateStCondLst().addCondition();
        if (effect.getSoundSettings().getEffectNode() != null && effect.getSoundSettings().getEffectNode().getCommonTimeNode().getStCondLst() != null && effect.getSoundSettings().getEffectNode().getCommonTimeNode().getStCondLst().getConditions() != null && effect.getSoundSettings().getEffectNode().getCommonTimeNode().getStCondLst().getConditions().length > 0) {
            createCond.setDelay(effect.getSoundSettings().getEffectNode().getCommonTimeNode().getStCondLst().getConditions()[0].getDelay());
        } else {
            createCond.setDelay(AnimationUtils.formatDuration(sequence.getState().getTotalTime()));
        }
        return parallelTimeNode;
    }

    /**
     * The click sequence gets node type 3, an infinite duration, a start condition with event 9
     * and an end condition with event 8, both targeting the slide.
     */
    private static com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeElement createClickSequence(NodeFactory factory, int nid) {
        com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeElement timeNodeElement = (com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeElement) factory.create("seq").getElement();
        timeNodeElement.getCTn().setNodeId(nid);
        timeNodeElement.setConcurrent((byte) 1);
        timeNodeElement.setPrevAc((byte) 1);
        timeNodeElement.getCTn().setDuration(AnimationUtils.formatDuration(Float.POSITIVE_INFINITY));
        timeNodeElement.getCTn().setNodeType((byte) 3);
        addSlideTarget(timeNodeElement.getStartConds(), (byte) 9);
        addSlideTarget(timeNodeElement.getEndConds(), (byte) 8);
        return timeNodeElement;
    }

    /**
     * The trigger sequence gets node type 4, restart 1, fill 2 and the "cancelBubble" event
     * filter. Its start and end conditions both use event 4 on the trigger shape's id, and its end
     * sync uses event 3 with zero delay and an rtn value of 3.
     */
    private static com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeElement createTriggerSequence(Sequence sequence, NodeFactory factory, int nid) {
        com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeElement timeNodeElement = (com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeElement) factory.create("seq").getElement();
        timeNodeElement.getCTn().setNodeId(nid);
        timeNodeElement.setConcurrent((byte) 1);
        timeNodeElement.setPrevAc((byte) 1);
        timeNodeElement.getCTn().setNodeType((byte) 4);
        timeNodeElement.getCTn().setRestart((byte) 1);
        timeNodeElement.getCTn().setFill((byte) 2);
        timeNodeElement.getCTn().setEventFilter("cancelBubble");
        setShapeTarget(timeNodeElement.getCTn().getCreateStCondLst(), AnimationUtils.getShapeIdString(sequence.getTriggerShape()));
        setShapeTarget(timeNodeElement.getEndConds(), AnimationUtils.getShapeIdString(sequence.getTriggerShape()));
        com.belvovio.parser.internal.c.a.s.internal.markup.EventTrigger createEndSync = timeNodeElement.getCTn().getCreateEndSync();
        createEndSync.setEvent((byte) 3);
        createEndSync.setDelay(AnimationUtils.formatDuration(0.0f));
        ((com.belvovio.parser.internal.c.a.s.internal.markup.EffectNodeElement) createEndSync.createChild("rtn").getElement()).setValue(3);
        return timeNodeElement;
    }

    /**
     * Appends a condition with the given event code and zero delay whose target is the slide
     * (sldTgt).
     */
    private static void addSlideTarget(com.belvovio.parser.internal.c.a.s.internal.markup.ConditionList conditionList, byte nEvent) {
        com.belvovio.parser.internal.c.a.s.internal.markup.EventTrigger createCond = conditionList.addCondition();
        createCond.setEvent(nEvent);
        createCond.setDelay(AnimationUtils.formatDuration(0.0f));
        ((com.belvovio.parser.internal.c.a.s.internal.markup.AnimationTarget) createCond.createChild("tgtEl").getElement()).createTarget("sldTgt");
    }

    /**
     * Returns true when any condition has the given event code and a target that is an
     * AnimationTarget naming sldTgt; a null or empty list gives false.
     */
    private static boolean hasSlideTargetOfType(com.belvovio.parser.internal.c.a.s.internal.markup.ConditionList conditionList, byte b) {
        if (conditionList == null || conditionList.getConditions() == null || conditionList.getConditions().length == 0)
            return false;

        for (com.belvovio.parser.internal.c.a.s.internal.markup.EventTrigger eventTrigger : conditionList.getConditions()) {
            if (eventTrigger.getEvent() == b && eventTrigger.getTarget() != null) {
                com.belvovio.parser.internal.c.a.s.internal.markup.AnimationTarget animationTarget = ObjectCasts.castTo(eventTrigger.getTarget().getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.AnimationTarget.class);
                if (animationTarget != null && "sldTgt".equals(animationTarget.getTarget().getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends a condition with event 4 and zero delay that targets the shape with the given spid
     * through spTgt.
     */
    private static void setShapeTarget(com.belvovio.parser.internal.c.a.s.internal.markup.ConditionList conditionList, String spid) {
        com.belvovio.parser.internal.c.a.s.internal.markup.EventTrigger createCond = conditionList.addCondition();
        createCond.setEvent((byte) 4);
        createCond.setDelay(AnimationUtils.formatDuration(0.0f));
        ((com.belvovio.parser.internal.c.a.s.internal.markup.TargetShape) (((com.belvovio.parser.internal.c.a.s.internal.markup.AnimationTarget) createCond.createChild("tgtEl").getElement()).createTarget("spTgt").getElement())).setSpid(spid);
    }

    /**
     * Zero and negative values are written as tmPct with the sign removed, and positive values as
     * tmAbs, which is the reverse of parseTimeValue. For example, -25 gives tmPct 25, 0 gives
     * tmPct 0, and 0.5 gives tmAbs 0.5. A NaN fails the first comparison, so it creates a tmAbs
     * element and leaves its value unset.
     */
    private static void writeTimeBounds(NodeFactory factory, float f) {
        if (f <= 0.0f)
            ((com.belvovio.parser.internal.c.a.s.internal.markup.SpacingPercent) factory.create("tmPct").getElement()).setPercent(-f);
        else {
            com.belvovio.parser.internal.c.a.s.internal.markup.ValueElement15 valueElement = (com.belvovio.parser.internal.c.a.s.internal.markup.ValueElement15) factory.create("tmAbs").getElement();
            if (!FloatHelper.isNaN(f))
                valueElement.setValue(AnimationUtils.formatDuration(f));
        }
    }

}
