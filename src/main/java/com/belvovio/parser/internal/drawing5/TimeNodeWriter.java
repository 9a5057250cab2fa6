/*
 * Converts animation timing trees in both directions between a markup TimeNodeList, whose children
 * are named by tags such as par, seq or anim, and record containers. writeTimeNodes and
 * writeTimeNodeArray walk record arrays of SlideListWithText and SlideTimeItem. For each record,
 * resolveNodeType picks a code from the record's time node atom, and the code selects a tag. The
 * matching element is obtained through parseLong and handed to TimeNodeConverter or to a per-kind
 * writer. writeNodeList walks the other way: for each markup child it appends a fresh record
 * container to the root and dispatches on the child's position in nodeTagNames, recursing into the
 * child lists of par and seq. The static name table is the only state the class holds, and ids and
 * warnings come from the context passed in.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.engine.office.slides.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.engine.office.slides.ms.System.DelegateBase;
import com.belvovio.parser.internal.engine.office.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimateBehavior;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimateColor;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationRange;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationSet;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConditionList;
import com.belvovio.parser.internal.c.a.s.internal.markup.MediaNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.MotionPathElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimingCommand;
import com.belvovio.parser.internal.c.a.s.internal.markup.Transition2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ZoomEffect;
import com.belvovio.parser.internal.records2.ColorSchemeRecord;
import com.belvovio.parser.internal.records2.FontRecordContainer;
import com.belvovio.parser.internal.records2.SlideListWithText;
import com.belvovio.parser.internal.engine.office.slides.internal.records2.SlideTimeItem;
import com.belvovio.parser.internal.records2.TimeAnimationContainer;

import java.util.Iterator;

/**
 * Has only static methods and one static table, so calls share no per-instance state.
 */
class TimeNodeWriter
{
    /**
     * Builds the key a start-condition callback reports: the node's identity hash followed by a
     * fixed suffix, so the key follows object identity rather than equals and differs from the
     * same node's end-condition key only in its suffix.
     */
    private static String startConditionsDelegateId(Object node)
    {
        return System.identityHashCode(node) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLCommonTimeNodeDataElementData.AddStCondLst()";
    }

    /**
     * Same scheme as startConditionsDelegateId with a different suffix, so the start and end
     * callbacks made for one common time node never share a key.
     */
    private static String endConditionsDelegateId(Object node)
    {
        return System.identityHashCode(node) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLCommonTimeNodeDataElementData.AddEndCondLst()";
    }

    /**
     * Tag names in the order writeNodeList switches on: indexOf yields 0 for par through 11 for
     * video, so inserting or reordering a name shifts every case label there, while writeTimeNodes
     * and writeTimeNodeArray use the tag strings directly.
     */
    private static final NameTable nodeTagNames = new NameTable("par", "seq", "anim", "animClr", "animEffect", "animMotion", "animRot", "animScale", "set", "cmd", "audio", "video");
    /**
     * For each record, codes 0 and 1 create a par or seq and give its common time node the next id
     * from context. Code 3 adds behavior elements through writeAnimations and code 4 defers to
     * MediaTimingParser. Any other code, including 2, throws InvalidOperationException. A null
     * vars writes nothing.
     */
    public static void writeTimeNodes(TimeNodeList tnl, SlideListWithText[] vars,
                                      boolean needPar, ConversionContext context)
    {
        if (vars == null)
            return;

        for (SlideListWithText root : vars)
        {
            // context.getContext() supplies the CellContainer that resolveNodeType warns through
            // when a record has no time node atom.
            switch (resolveNodeType(root.getTimeNodeAtom(), context.getContext()))
            {
                case 0: // par
                    // Declared final so the two anonymous callbacks below can capture it.
                    final ParallelTimeNode pEl = (ParallelTimeNode)tnl.parseLong("par").getElement();

                    // The id is drawn before applyTimeNode runs, so the par and seq elements
                    // written here take ids from context in record order.
                    pEl.getCommonTimeNode().setId(context.nextId());

                    // Conditions are passed as callbacks rather than lists: each invoke reads the
                    // list from pEl's common time node at the moment it is called, so the
                    // converter sees whatever list that node holds then, and getDelegateId keys
                    // the callback to that node.
                    TimeNodeConverter.applyTimeNode(
                            pEl.getCommonTimeNode(),
                            new DelegateCallback()
                            {
                                @Override
                                public String getDelegateId()
                                {
                                    // Reads pEl at call time, so the key tracks the common time
                                    // node pEl holds when asked.
                                    return TimeNodeWriter.startConditionsDelegateId(pEl.getCommonTimeNode());
                                }

                                // Not an override, and anonymous-class methods cannot be reached
                                // from outside, so callers get the list only through invoke.
                                public ConditionList getStartConditions() {
                                    return pEl.getCommonTimeNode().getStartConditions();
                                }
                                @Override
                                public Object invoke() {
                                    return getStartConditions();
                                }
                            },
                            new DelegateCallback()
                            {
                                @Override
                                public String getDelegateId()
                                {
                                    return TimeNodeWriter.endConditionsDelegateId(pEl.getCommonTimeNode());
                                }

                                public ConditionList getEndConditions() {
                                    return pEl.getCommonTimeNode().getEndConditions();
                                }
                                @Override
                                public Object invoke() {
                                    return getEndConditions();
                                }
                            },
                            root,
                            context);

                    // The override applies only when needPar is true and tnl holds exactly one
                    // child after the par is obtained; with two or more children the type set by
                    // applyTimeNode stays.
                    if (needPar && tnl.getChildren().size() == 1 && pEl.getCommonTimeNode().getNodeType() != 8)
                    {
                        pEl.getCommonTimeNode().setNodeType((byte) 8);
                    }
                    break;
                case 1: // seq
                    // The seq branch mirrors par, including the fresh id, but has no needPar
                    // adjustment.
                    final TimeNodeElement sEl = (TimeNodeElement)tnl.parseLong("seq").getElement();

                    sEl.getCommonTimeNode().setId(context.nextId());

                    TimeNodeConverter.applyTimeNode(
                            sEl.getCommonTimeNode(),
                            new DelegateCallback()
                            {
                                @Override
                                public String getDelegateId()
                                {
                                    return TimeNodeWriter.startConditionsDelegateId(sEl.getCommonTimeNode());
                                }

                                public ConditionList getStartConditions() {
                                    return sEl.getCommonTimeNode().getStartConditions();
                                }
                                @Override
                                public Object invoke() {
                                    return getStartConditions();
                                }
                            },
                            new DelegateCallback()
                            {
                                @Override
                                public String getDelegateId()
                                {
                                    return TimeNodeWriter.endConditionsDelegateId(sEl.getCommonTimeNode());
                                }

                                public ConditionList getEndConditions() {
                                    return sEl.getCommonTimeNode().getEndConditions();
                                }
                                @Override
                                public Object invoke() {
                                    return getEndConditions();
                                }
                            },
                            root,
                            context);
                    break;
                // One behavior record can yield several elements, one per optional part present;
                // see writeAnimations.
                case 3:
                {
                    TimeNodeWriter.writeAnimations(tnl, root, context);
                    break;
                }
                case 4:
                {
                    // Code 4 is also what resolveNodeType returns for a media atom even when that
                    // atom is not valid.
                    MediaTimingParser.parseTimingNode(tnl, root, context);
                    break;
                }
                default:
                    // Reached by code 2 and by any type a valid atom carries outside 0, 1, 3 and
                    // 4; the exception stops the loop, so later records in vars are not written.
                    throw new InvalidOperationException();
            }
        }
    }

    /**
     * Same dispatch as writeTimeNodes for SlideTimeItem records, with three differences. An empty
     * array also returns early. Par and seq elements get no id from context and no needPar
     * adjustment. Code 3 goes to writeEffectAnimations, which handles fewer behavior kinds.
     */
    public static void writeTimeNodeArray(TimeNodeList list, SlideTimeItem[] roots, ConversionContext context)
    {
        if (roots == null || roots.length == 0)
        {
            return;
        }

        for (SlideTimeItem root : roots)
        {
            switch (resolveNodeType(root.getTimeNodeAtom(), context.getContext()))
            {
                case 0: // par
                    final ParallelTimeNode pEl = (ParallelTimeNode)list.parseLong("par").getElement();

                    // The callbacks use the same lazy, identity-keyed scheme as in writeTimeNodes.
                    TimeNodeConverter.applyTimeNode(
                            pEl.getCommonTimeNode(),
                            new DelegateCallback()
                            {
                                @Override
                                public String getDelegateId()
                                {
                                    return TimeNodeWriter.startConditionsDelegateId(pEl.getCommonTimeNode());
                                }

                                public ConditionList getStartConditions() {
                                    return pEl.getCommonTimeNode().getStartConditions();
                                }

                                @Override
                                public Object invoke() {
                                    return getStartConditions();
                                }
                            },
                            new DelegateCallback()
                            {
                                @Override
                                public String getDelegateId()
                                {
                                    return TimeNodeWriter.endConditionsDelegateId(pEl.getCommonTimeNode());
                                }

                                public ConditionList getEndConditions() {
                                    return pEl.getCommonTimeNode().getEndConditions();
                                }
                                @Override
                                public Object invoke() {
                                    return getEndConditions();
                                }
                            },
                            root,
                            context);
                    break;
                case 1: // seq
                    final TimeNodeElement sEl = (TimeNodeElement)list.parseLong("seq").getElement();

                    TimeNodeConverter.applyTimeNode(
                            sEl.getCommonTimeNode(),
                            new DelegateCallback()
                            {
                                @Override
                                public String getDelegateId()
                                {
                                    return TimeNodeWriter.startConditionsDelegateId(sEl.getCommonTimeNode());
                                }

                                public ConditionList getStartConditions() {
                                    return sEl.getCommonTimeNode().getStartConditions();
                                }
                                @Override
                                public Object invoke() {
                                    return getStartConditions();
                                }
                            },
                            new DelegateCallback()
                            {
                                @Override
                                public String getDelegateId()
                                {
                                    return TimeNodeWriter.endConditionsDelegateId(sEl.getCommonTimeNode());
                                }

                                public ConditionList getEndConditions() {
                                    return sEl.getCommonTimeNode().getEndConditions();
                                }
                                @Override
                                public Object invoke() {
                                    return getEndConditions();
                                }
                            },
                            root,
                            context);
                    break;
                case 3:
                {
                    // Only animClr, set and cmd elements can come from a SlideTimeItem here.
                    TimeNodeWriter.writeEffectAnimations(list, root, context);
                    break;
                }
                case 4:
                {
                    // Media records go to the same MediaTimingParser entry as in writeTimeNodes.
                    MediaTimingParser.parseTimingNode(list, root, context);
                    break;
                }
                default:
                    // Unknown codes throw here as well, stopping the loop over roots.
                    throw new InvalidOperationException();
            }
        }
    }

    /**
     * Writes one element per optional part present on the record, always in the order anim,
     * animClr, animEffect, animMotion, animRot, animScale, set, cmd; a record with none of the
     * parts writes nothing, and one with several obtains several elements from tnl.
     */
    private static void writeAnimations(TimeNodeList tnl, SlideListWithText root, ConversionContext context)
    {
        // Each record getter decides one tag, and the element parseLong returns is cast to the
        // class that tag's writer expects.
        if (root.getSlideAtom() != null)
            AnimationWriter.writeAnimateBehavior((AnimateBehavior)tnl.parseLong("anim").getElement(), root, context);

        if (root.getTimeVariant() != null)
            AnimationColorWriter.writeAnimationColorHolder((AnimateColor)tnl.parseLong("animClr").getElement(), root, context);

        if (root.getSlideInfo() != null)
            EffectWriter.writeEffect((Transition2)tnl.parseLong("animEffect").getElement(), root, context);

        if (root.getSlideProperties() != null)
            MotionPathWriter.writeSeries((MotionPathElement)tnl.parseLong("animMotion")
                    .getElement(), root, context);

        if (root.getSlideNumberInfo() != null)
            RotationWriter.writeRotation((AnimationRange)tnl.parseLong("animRot")
                    .getElement(), root, context);

        if (root.getSlideHeader() != null)
            DataPointWriter.writeLabelSettings((ZoomEffect)tnl.parseLong("animScale")
                    .getElement(), root, context);

        if (root.getTimeEffect() != null)
            AnimationXmlWriter.writeHandleBehavior((AnimationSet)tnl.parseLong("set")
                    .getElement(), root, context);

        if (root.getTimeBehavior() != null)
            ChartDataWriter.writeLabelFormat((TimingCommand)tnl.parseLong("cmd")
                    .getElement(), root, context);
    }

    /**
     * Counterpart of writeAnimations for SlideTimeItem records: it checks only the time variant,
     * time effect and time behavior parts and writes animClr, set and cmd in that order, calling
     * different writer methods than writeAnimations for the same tags.
     */
    private static void writeEffectAnimations(TimeNodeList tnl, SlideTimeItem root, ConversionContext context)
    {
        if (root.getTimeVariant() != null)
        {
            AnimationColorWriter.writeAnimationColor((AnimateColor)tnl.parseLong("animClr").getElement(), root, context);
        }

        if (root.getTimeEffect() != null)
        {
            AnimationXmlWriter.writeCommonBehavior((AnimationSet)tnl.parseLong("set")
                    .getElement(), root, context);
        }
        if (root.getTimeBehavior() != null)
        {
            ChartDataWriter.writeSeriesFormat((TimingCommand)tnl.parseLong("cmd")
                    .getElement(), root, context);
        }
    }

    /**
     * Maps a record's time node atom to the code the callers switch on. A null atom gives 0 after
     * a warning, a valid atom of type 1 gives 1, an invalid atom of type 3 gives 0, and an invalid
     * atom of type 4 gives 4. A valid atom returns its type unchanged, so types outside 0, 1, 3
     * and 4 reach the callers' default branch.
     */
    private static int resolveNodeType(ColorSchemeRecord rootAtom, CellContainer context)
    {
        if (rootAtom != null)
        {
            // an atom that is neither valid nor a media node is treated as a parallel node
            if (rootAtom.isValid() || rootAtom.getNodeType() == 4)
                return rootAtom.getNodeType();
            else
                return 0;
        }
        else
        {
            // Only a warning: conversion goes on with the record treated as a par.
            context.reportWarning("TimeNodeAtom is not exists.", 0);
        }
        return 0;
    }

    /**
     * Top-level entry to writeNodeList with no par handler and isChild false, so each markup child
     * gets a SlideListWithText container in root.
     */
    public static void writeTimeNode(TimeNodeList tnl, SlideListWithText root,
                                     ShapeRegistry context)
    {
        writeNodeList(tnl, root, context, null, false);
    }

    /**
     * For each child of tnl, appends a new record container to root and fills it from the child
     * element, chosen by the child's name. isChild picks the container class, SlideTimeItem for
     * nested levels and SlideListWithText at the top. handler is called only for par children at
     * this level, since recursive calls pass null. A null tnl writes nothing.
     */
    public static void writeNodeList(TimeNodeList tnl, TimeAnimationContainer root, ShapeRegistry context,
                                     NodeHandler handler, boolean isChild)
    {
        if (tnl == null)
            return;
        TimeAnimationContainer anim;
        // Kept in a local so the finally block can dispose it.
        Iterator iterator = tnl.getChildren().iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject nameEl = (NamedObject)iterator.next();
                // Every child, video included, gets exactly one container in root, added before it
                // is filled, so root's child order follows the markup order.
                anim = isChild ? new SlideTimeItem() : new SlideListWithText();
                root.getChildNodes().addItem(anim);
                // Indexes 0 to 11 follow nodeTagNames; any other index lands in default and
                // throws, which ends the loop but still disposes the iterator.
                switch (nodeTagNames.indexOf(nameEl.getName()))
                {
                    case 0: // par
                        ParallelTimeNode parNode = (ParallelTimeNode)nameEl.getElement();
                        // Code 0 marks a par atom. Par and seq use 0 and 1, behavior elements 3
                        // and audio 4, the same codes resolveNodeType returns when reading
                        // records.
                        TimeNodeConverter.writeTimeNodeAtom(
                                parNode.getCommonTimeNode(), anim, 0);
                        TimeNodeConverter.writeTimeNodeProperties(
                                parNode.getCommonTimeNode(), anim);

                        // The handler receives the container's time modifier after the atom and
                        // properties are written and before the effect behavior, and its int
                        // result is ignored.
                        if (handler != null)
                            handler.handle(anim.getTimeModifier());

                        TimeNodeConverter.writeEffectBehavior(
                                parNode.getCommonTimeNode(), anim);
                        // Code 1 tags the entry conditions and 2 the exit conditions; every branch
                        // except seq and video uses this pair.
                        GuideListApplier.applyToEach(
                                parNode.getCommonTimeNode().getEntryConditions(), anim, 1, context);

                        GuideListApplier.applyToEach(
                                parNode.getCommonTimeNode().getExitConditions(), anim, 2, context);
                        TimeNodeConverter.writeEffectParams(
                                parNode.getCommonTimeNode(), anim);

                        // Recursion passes isChild true and a null handler, so nested children
                        // become SlideTimeItem containers and never see the handler.
                        if (parNode.getCommonTimeNode().getChildList() != null)
                            writeNodeList(parNode.getCommonTimeNode().getChildList(), anim, context, null, true);

                        // True when isChild was false and anim is therefore a SlideListWithText;
                        // sub-nodes are then written into that same container through
                        // writeTimeNode.
                        if (ObjectCasts.isInstanceOf(anim, SlideListWithText.class))
                            writeTimeNode(parNode.getCommonTimeNode().getSubNodes(), (SlideListWithText)anim, context);
                        break;
                    case 1: // seq
                        TimeNodeElement seqNode = (TimeNodeElement)nameEl.getElement();
                        TimeNodeConverter.writeTimeNodeAtom(
                                seqNode.getCommonTimeNode(), anim, 1);

                        // Only the seq branch enables the atom, and it does so right after
                        // writeTimeNodeAtom has written it.
                        anim.getTimeNodeAtom().setEnabled(true);

                        TimeNodeConverter.writeTimeNodeProperties(
                                seqNode.getCommonTimeNode(), anim);

                        // The second call passes the seq element itself rather than its common
                        // time node.
                        TimeNodeConverter.writeTimeNodeProperties(
                                seqNode, anim);
                        // Seq uses codes 3 and 4 for its previous and next condition lists instead
                        // of entry and exit, and it has neither an effect-behavior step nor a
                        // handler call.
                        GuideListApplier.applyToEach(
                                seqNode.getPrevConditions(), anim, 3, context);

                        GuideListApplier.applyToEach(
                                seqNode.getNextConditions(), anim, 4, context);
                        TimeNodeConverter.writeEffectParams(
                                seqNode.getCommonTimeNode(), anim);

                        if (seqNode.getCommonTimeNode().getChildList() != null)
                            writeNodeList(seqNode.getCommonTimeNode().getChildList(), anim, context, null, true);

                        if (ObjectCasts.isInstanceOf(anim, SlideListWithText.class))
                            writeTimeNode(seqNode.getCommonTimeNode().getSubNodes(), (SlideListWithText)anim, context);
                        break;

                    case 2: // anim
                        AnimateBehavior animBhv = (AnimateBehavior)nameEl.getElement();
                        // Behavior elements share one pattern: atom code 3, properties, a
                        // kind-specific writer, entry and exit conditions, then effect params;
                        // they have no child list, so there is no recursion.
                        TimeNodeConverter.writeTimeNodeAtom(
                                animBhv.getCBhvr().getCommonTimeNode(), anim, 3);
                        TimeNodeConverter.writeTimeNodeProperties(
                                animBhv.getCBhvr().getCommonTimeNode(), anim);
                        AnimationWriter.writeAnimateBehavior(
                                animBhv, anim, context);

                        GuideListApplier.applyToEach(
                                animBhv.getCBhvr().getCommonTimeNode().getEntryConditions(), anim, 1, context);
                        GuideListApplier.applyToEach(
                                animBhv.getCBhvr().getCommonTimeNode().getExitConditions(), anim, 2, context);
                        TimeNodeConverter.writeEffectParams(
                                animBhv.getCBhvr().getCommonTimeNode(), anim);

                        break;
                    case 3: // animClr

                        AnimateColor animColor = (AnimateColor)nameEl.getElement();
                        TimeNodeConverter.writeTimeNodeAtom(
                                animColor.getBehavior().getCommonTimeNode(), anim, 3);
                        TimeNodeConverter.writeTimeNodeProperties(
                                animColor.getBehavior().getCommonTimeNode(), anim);
                        AnimationColorWriter.writeAnimationBehavior(
                                animColor, anim, context);

                        GuideListApplier.applyToEach(
                                animColor.getBehavior().getCommonTimeNode().getEntryConditions(), anim, 1, context);
                        GuideListApplier.applyToEach(
                                animColor.getBehavior().getCommonTimeNode().getExitConditions(), anim, 2, context);
                        TimeNodeConverter.writeEffectParams(
                                animColor.getBehavior().getCommonTimeNode(), anim);

                        break;
                    case 4: // animEffect

                        Transition2 animEff = (Transition2)nameEl.getElement();
                        TimeNodeConverter.writeTimeNodeAtom(
                                animEff.getBehavior().getCommonTimeNode(), anim, 3);
                        TimeNodeConverter.writeTimeNodeProperties(
                                animEff.getBehavior().getCommonTimeNode(), anim);
                        EffectWriter.writeEffect(
                                animEff, anim, context);

                        GuideListApplier.applyToEach(
                                animEff.getBehavior().getCommonTimeNode().getEntryConditions(), anim, 1, context);
                        GuideListApplier.applyToEach(
                                animEff.getBehavior().getCommonTimeNode().getExitConditions(), anim, 2, context);
                        TimeNodeConverter.writeEffectParams(
                                animEff.getBehavior().getCommonTimeNode(), anim);
                        break;

                    case 5: // animMotion
                        MotionPathElement animMtn = (MotionPathElement)nameEl.getElement();
                        TimeNodeConverter.writeTimeNodeAtom(
                                animMtn.getCBhvr().getCommonTimeNode(), anim, 3);
                        TimeNodeConverter.writeTimeNodeProperties(
                                animMtn.getCBhvr().getCommonTimeNode(), anim);
                        // Reading markup uses MotionPathWriter.writeChartData here, where
                        // writeAnimations uses writeSeries for the same tag.
                        MotionPathWriter.writeChartData(
                                animMtn, anim, context);

                        GuideListApplier.applyToEach(
                                animMtn.getCBhvr().getCommonTimeNode().getEntryConditions(), anim, 1, context);
                        GuideListApplier.applyToEach(
                                animMtn.getCBhvr().getCommonTimeNode().getExitConditions(), anim, 2, context);
                        TimeNodeConverter.writeEffectParams(
                                animMtn.getCBhvr().getCommonTimeNode(), anim);
                        break;
                    case 6: // animRot
                        AnimationRange animRot = (AnimationRange)nameEl.getElement();
                        TimeNodeConverter.writeTimeNodeAtom(
                                animRot.getBehavior().getCommonTimeNode(), anim, 3);
                        TimeNodeConverter.writeTimeNodeProperties(
                                animRot.getBehavior().getCommonTimeNode(), anim);
                        RotationWriter.writeRotation(
                                animRot, anim, context);

                        GuideListApplier.applyToEach(
                                animRot.getBehavior().getCommonTimeNode().getEntryConditions(), anim, 1, context);
                        GuideListApplier.applyToEach(
                                animRot.getBehavior().getCommonTimeNode().getExitConditions(), anim, 2, context);
                        TimeNodeConverter.writeEffectParams(
                                animRot.getBehavior().getCommonTimeNode(), anim);

                        break;
                    case 7: // animScale
                        ZoomEffect animScale = (ZoomEffect)nameEl.getElement();
                        TimeNodeConverter.writeTimeNodeAtom(
                                animScale.getBehavior().getCommonTimeNode(), anim, 3);
                        TimeNodeConverter.writeTimeNodeProperties(
                                animScale.getBehavior().getCommonTimeNode(), anim);
                        DataPointWriter.writeSeriesLabel(
                                animScale, anim, context);

                        GuideListApplier.applyToEach(
                                animScale.getBehavior().getCommonTimeNode().getEntryConditions(), anim, 1, context);
                        GuideListApplier.applyToEach(
                                animScale.getBehavior().getCommonTimeNode().getExitConditions(), anim, 2, context);
                        TimeNodeConverter.writeEffectParams(
                                animScale.getBehavior().getCommonTimeNode(), anim);
                        break;
                    case 8: // set
                        AnimationSet animSet = (AnimationSet)nameEl.getElement();
                        TimeNodeConverter.writeTimeNodeAtom(
                                animSet.getBehavior().getCommonTimeNode(), anim, 3);
                        TimeNodeConverter.writeTimeNodeProperties(
                                animSet.getBehavior().getCommonTimeNode(), anim);
                        AnimationXmlWriter.writeSetBehavior(
                                animSet, anim, context);

                        GuideListApplier.applyToEach(
                                animSet.getBehavior().getCommonTimeNode().getEntryConditions(), anim, 1, context);
                        GuideListApplier.applyToEach(
                                animSet.getBehavior().getCommonTimeNode().getExitConditions(), anim, 2, context);
                        TimeNodeConverter.writeEffectParams(
                                animSet.getBehavior().getCommonTimeNode(), anim);
                        break;
                    case 9: // cmd
                        TimingCommand animCmd = (TimingCommand)nameEl.getElement();
                        TimeNodeConverter.writeTimeNodeAtom(
                                animCmd.getBehavior().getCommonTimeNode(), anim, 3);
                        TimeNodeConverter.writeTimeNodeProperties(
                                animCmd.getBehavior().getCommonTimeNode(), anim);
                        ChartDataWriter.writeSeries(
                                animCmd, anim, context);

                        GuideListApplier.applyToEach(
                                animCmd.getBehavior().getCommonTimeNode().getEntryConditions(), anim, 1, context);
                        GuideListApplier.applyToEach(
                                animCmd.getBehavior().getCommonTimeNode().getExitConditions(), anim, 2, context);
                        TimeNodeConverter.writeEffectParams(
                                animCmd.getBehavior().getCommonTimeNode(), anim);
                        break;
                    case 10: // audio
                        // Audio is the only branch besides video with atom code 4, and its media
                        // target, not the element, goes to MediaNodeWriter.
                        MediaNode mediaNode = (MediaNode)nameEl.getElement();
                        TimeNodeConverter.writeTimeNodeAtom(
                                mediaNode.getMediaNode().getCommonTimeNode(), anim, 4);

                        TimeNodeConverter.writeTimeNodeProperties(
                                mediaNode.getMediaNode().getCommonTimeNode(), anim);
                        MediaNodeWriter.writeMediaNode(
                                mediaNode.getMediaNode().getMediaTarget(), anim, context);

                        GuideListApplier.applyToEach(
                                mediaNode.getMediaNode().getCommonTimeNode().getEntryConditions(), anim, 1, context);
                        GuideListApplier.applyToEach(
                                mediaNode.getMediaNode().getCommonTimeNode().getExitConditions(), anim, 2, context);
                        TimeNodeConverter.writeEffectParams(
                                mediaNode.getMediaNode().getCommonTimeNode(), anim);
                        break;
                    case 11: // video: only a media time node atom is written
                        // A fresh record rather than one read from markup: only its node type 4 is
                        // set, and the video element itself is never read.
                        ColorSchemeRecord murderRoot = new ColorSchemeRecord();
                        murderRoot.setNodeType(4);

                        // It goes into anim's child nodes, so the video container holds this
                        // single media-type record and no converter call touches it.
                        anim.getChildNodes().addItem(murderRoot);
                        break;
                    default:
                        throw new InvalidOperationException();
                }
            }
        }
        finally
        {
            // Runs on normal exit and when a case throws, so a disposable iterator is released
            // either way; an iterator that is not IDisposable is left alone.
            if (ObjectCasts.isOfType(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
    }

    /**
     * Callback that writeNodeList applies to each par node's time modifier, only at the level
     * where it is passed.
     */
    abstract static class NodeHandler extends DelegateBase
    {
        /**
         * The FontRecordContainer passed is the new container's time modifier, and writeNodeList
         * discards the returned int.
         */
        public abstract int handle(FontRecordContainer name);
    }
}
