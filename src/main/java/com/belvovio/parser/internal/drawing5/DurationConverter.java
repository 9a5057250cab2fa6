/*
 * Converts slide animation timing in both directions, between a parsed timing tree (a root "par"
 * node, its child sequence nodes and a build list) and an animation timeline made of a main
 * sequence, interactive sequences and text animations. Loading reads the root's children into
 * sequences, then groups effects into text animations, using the build list's paragraph entries
 * and keeping its other entries as raw nodes. Saving writes a fresh root node, each sequence, a
 * rebuilt build list and media nodes for audio and video frames that no node targets yet. Node ids
 * pass through one-element arrays so helpers and recursive calls can advance one shared counter.
 * Helpers turn paragraph indices into character offsets and walk the tree to find the last node
 * id.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimateBehavior;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimateColor;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationNodeType;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationRange;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationSet;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationTarget;
import com.belvovio.parser.internal.c.a.s.internal.markup.BuildList;
import com.belvovio.parser.internal.c.a.s.internal.markup.BuildParagraph2;
import com.belvovio.parser.internal.c.a.s.internal.markup.MediaNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.MediaPresentation;
import com.belvovio.parser.internal.c.a.s.internal.markup.MediaTimingNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.MotionPathElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.Offset;
import com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParagraphTiming;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.RangeElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeBuild;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.TargetShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeRange;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimingCommand;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimingNode;
import com.belvovio.parser.internal.c.a.s.internal.markup.Transition2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ZoomEffect;

import java.util.Iterator;

/**
 * Stateless holder of static conversion routines; its only state is the two static lookup tables,
 * filled once at class load.
 */
class DurationConverter
{
	/**
	 * Element names whose elements carry a common time node; getTimeNodeParent has a branch for
	 * each of these five names, and isCommonTimeNodeType tests membership here.
	 */
	private final static List<String> commonTimeNodeTypes = new List<String>();

	/**
	 * Filled once at class load; only membership is ever tested, so the order of names does not
	 * matter.
	 */
	static
	{
		commonTimeNodeTypes.addItem("par");
		commonTimeNodeTypes.addItem("seq");
		commonTimeNodeTypes.addItem("excl");
		commonTimeNodeTypes.addItem("audio");
		commonTimeNodeTypes.addItem("video");
	}

	/**
	 * Loads only from the first child of the time node list, which must be the root (node type 8,
	 * the same value saveAnimationTimeLine writes). A null timing node, a missing list or an empty
	 * list returns without touching the timeline. Sequences are loaded before the group step
	 * because that step searches the sequences' effects.
	 */
	public static void loadTimeLine(IAnimationTimeLine timeLine, TimingNode timingNode, AudioResolver audioResolver)
	{
		if ((timingNode == null) || (timingNode.getTimeNodeList() == null) ||
				(timingNode.getTimeNodeList().getChildren().size() == 0))
		{
			return;
		}

		TimeNode child = getTimeNodeParent(timingNode.getTimeNodeList().getChildren().get_Item(0));
		// the first node has to be the timing root
		if ((child == null) || (child.getNodeType() != 8))
		{
			throw new PptxReadException("TimeLine.Load, error reading slide.");
		}
		// A root with no children returns here, so the build list is never read and no text
		// animations are created.
		if ((child.getChildTnLst() == null) || (child.getChildTnLst().getChildren().size() == 0))
		{
			return;
		}

		loadSequenceNodes(child.getChildTnLst().getChildren(), timeLine, audioResolver);
		// The main sequence goes first, then the interactive sequences in load order;
		// loadEffectNodes keeps the last sequence that has effects for a shape, so an interactive
		// sequence wins over the main one.
		List<ISequence> list = new List<ISequence>();
		list.addItem(timeLine.getMainSequence());
		list.addRange(timeLine.getInteractiveSequences());

		loadSequenceGroup(timeLine, list, timingNode, audioResolver);
	}


	/**
	 * Types 3 and 4 are the only ones loadGeneralSequence accepts; any other type is skipped here
	 * rather than rejected.
	 */
	private static boolean isGeneralSequenceType(byte nodeType)
	{
		return (nodeType == 3) ||
			(nodeType == 4);
	}

	/**
	 * Children whose name is not a common time node type give a null parent and are skipped, as
	 * are nodes whose type is neither 3 nor 4; no sequence is created for them.
	 */
	private static void loadSequenceNodes(IGenericEnumerable<NamedObject> timingNodes, IAnimationTimeLine timeLine, AudioResolver audioResolver)
	{
		Iterator iterator = timingNodes.iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject timingNode = (NamedObject)iterator.next();
				TimeNode timeNodeParent = getTimeNodeParent(timingNode);
				if (timeNodeParent == null)
				{
					continue;
				}

				byte nodeType = timeNodeParent.getNodeType();
				if (isGeneralSequenceType(nodeType))
				{
					loadGeneralSequence(nodeType, timeLine, timingNode, audioResolver);
				}
			}
		}
		finally
		{
			// The iterator is disposed only when it implements IDisposable, even when the loop
			// throws; every loop in this class follows the same pattern.
			if (ObjectCasts.is(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}

	/**
	 * Type 3 fills the main sequence. Type 4 always appends a new interactive sequence before
	 * anything is read, so each such node yields one sequence even when its element is neither
	 * class handled below.
	 */
	private static void loadGeneralSequence(byte nodeType, IAnimationTimeLine timeLine, NamedObject timingNode, AudioResolver audioResolver)
	{
		switch (nodeType)
		{
			case 3:
			{
				SlideTimingConverter.convertTimeNodes((Sequence)timeLine.getMainSequence(),
					ObjectCasts.as(timingNode.getElement(), TimeNodeElement.class), audioResolver);
			}
			break;
			case 4:
			{
				Sequence sequence = (Sequence)timeLine.getInteractiveSequences().add(null);

				TimeNodeElement element = ObjectCasts.as(timingNode.getElement(), TimeNodeElement.class);
				if (element != null)
				{
					// Start conditions are converted into the sequence before its time nodes, so
					// trigger data is in place when the effects are added.
					if (element.getNextCondLst().getStCondLst() != null)
					{
						SlideTimingConverter.convertChildNodes(sequence, element.getNextCondLst().getStCondLst().getElement(), audioResolver);
					}
					SlideTimingConverter.convertTimeNodes(sequence, element, audioResolver);
				}
				else
				{
					// Used when the element is not a TimeNodeElement, for example a "par" element;
					// its start conditions are read only when the new sequence's settings report
					// node type 4.
					ParallelTimeNode node2 = ObjectCasts.as(timingNode.getElement(), ParallelTimeNode.class);
					if (node2 != null)
					{
						if ((sequence.getSettings().getNodeType() == 4) && (node2.getCommonTimeNode().getStCondLst() != null))
						{
							SlideTimingConverter.convertChildNodes(sequence, node2.getCommonTimeNode().getStCondLst().getElement(), audioResolver);
						}
						SlideTimingConverter.convertChildNodes(sequence, node2.getCommonTimeNode().getChildTnLst(), audioResolver);
					}
				}
			}
			break;
			default:
				// Not reached through loadSequenceNodes, which filters on isGeneralSequenceType
				// first.
				throw new ArgumentOutOfRangeException("nodeType", EnumHelper.format(AnimationNodeType.class, nodeType), "Not a general sequence");
		}
	}

	/**
	 * Any RuntimeException from either step is wrapped in a PptxException that keeps the cause.
	 * Ungrouped effects become text animations before the build list is read.
	 */
	private static void loadSequenceGroup(IAnimationTimeLine timeLine, List<ISequence> sequences, TimingNode timingNode, AudioResolver audioResolver)
	{
		try
		{
			createTextAnimations(timeLine, sequences);
			if (timingNode.getBuildList() != null)
			{
				loadEffectNodes(timeLine,  sequences, timingNode.getBuildList().getItems(), audioResolver);
			}
		}
		catch (RuntimeException ex)
		{
			throw new PptxException("reading animation group failed.", ex);
		}
	}

	/**
	 * Only effects with a negative group id get an animation here, one effect per animation;
	 * effects with a group id of 0 or more wait for their "bldP" entry in loadEffectNodes. These
	 * animations are marked dirty, which keeps them out of the build list on save.
	 */
	private  static void createTextAnimations(IAnimationTimeLine timeLine, List<ISequence> sequences)
	{
		Iterator iterator = sequences.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Sequence sequence = (Sequence)iterator.next();
				Iterator effectIterator = sequence.getSettings().getEffects().iterator();
				try
				{
					while (effectIterator.hasNext())
					{
						Effect effect = (Effect)effectIterator.next();
						if (effect.getSoundSettings().getGroupId() >= 0)
							continue;

						// effects without a build group get an animation of their own
						TextAnimation animation = new TextAnimation();
						animation.dirty = true;
						animation.setSequence(sequence);
						animation.getShapeEffects().getEffects().addItem(effect);
						// A chained effect also becomes the lead effect of its one-effect
						// animation.
						if (effect.getSoundSettings().isChained())
						{
							animation.getShapeEffects().setLeadEffect(effect);
						}
						animation.getShapeEffects().setTarget(effect.getSoundSettings().getTarget());
						animation.updateEffectOwners();

						((AnimationTimeLine)timeLine).textAnimations.add(animation);
					}
				}
				finally
				{
					if (ObjectCasts.is(effectIterator, IDisposable.class))
					{
						((IDisposable)effectIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (ObjectCasts.is(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}

	/**
	 * Dispatches on the build entry's code in buildTypes. Case 0 (BuildParagraph2) builds a text
	 * animation. Cases 1 to 3 store the raw node in the main sequence's timing nodes when its
	 * shape id names a known component, so saving can write it back unchanged. Any other name
	 * throws.
	 */
	private static void loadEffectNodes(IAnimationTimeLine timeLine, List<ISequence> sequences, IGenericEnumerable<NamedObject> timingNodes, AudioResolver audioResolver)
	{
		Iterator iterator = timingNodes.iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject node = (NamedObject)iterator.next();
				switch (buildTypes.getCode(node.getName()))
				{
					case 2:
					{
						AnimationShape element = (AnimationShape)node.getElement();
						if (audioResolver.getComponentsByName().containsKey(element.getShapeId()))
						{
							((Sequence)timeLine.getMainSequence()).getSettings().getTimingNodes().addItem(node);
						}
						continue;
					}
					case 0:
					{
						BuildParagraph2 buildParagraph = (BuildParagraph2)node.getElement();
						String spid = buildParagraph.getSpid();
						IShape shapeByUid = null;
						// An unknown spid leaves shapeByUid null, and the sequence search below is
						// still run with that null shape.
						if (audioResolver.getComponentsByName().containsKey(spid))
						{
							shapeByUid = (IShape)audioResolver.getComponentsByName().get_Item(spid);
						}
						long grpId = buildParagraph.getGrpId();
						Sequence sequence = null;
						Iterator sequenceIterator = sequences.iterator();
						try
						{
							// The loop does not stop at the first match, so the last sequence with
							// effects for the shape is the one used.
							while (sequenceIterator.hasNext())
							{
								Sequence sequence2 = (Sequence)sequenceIterator.next();
								if (sequence2.getEffectsByShape(shapeByUid).length > 0)
								{
									sequence = sequence2;
								}
							}
						}
						finally
						{
							if (ObjectCasts.is(sequenceIterator, IDisposable.class))
							{
								((IDisposable)sequenceIterator).dispose();
							}
						}
						// With no matching sequence, a message is sent with code 99 to the package
						// source, or else to the document source. Processing goes on with a null
						// sequence, so the animation is tied to the shape alone (see the else
						// branch below).
						if (sequence == null)
						{
							String message = StringHelper.format("No effects found for animation, id: {0}, groupId: {1}", new Object[] { spid, Long.valueOf(grpId) });
							if (audioResolver.getPackageSource() != null)
								audioResolver.getPackageSource().setParameter(message, 99);
							else if (audioResolver.getDocumentSource() != null)
								audioResolver.getDocumentSource().setParameter(message, 99);
						}

						TextAnimation animation2 = new TextAnimation();
						animation2.setSequence(sequence);
						int num = 0;
						if (animation2.getSequence() != null)
						{
							// The lead is the first effect for the shape in the sequence, whatever
							// its group. It becomes the lead only when animBg is set, but its
							// target is always used as the animation's target.
							IEffect[] array = animation2.getSequence().getEffectsByShape(shapeByUid);
							Effect leadEffect = (Effect)array[0];
							if (buildParagraph.getAnimBg())
							{
								animation2.getShapeEffects().setLeadEffect(leadEffect);
							}
							for (IEffect arrayItem : array)
							{
								Effect effect2 = (Effect)arrayItem;
								// group ids are unsigned 32-bit values
								if (effect2.getSoundSettings().getGroupId() == (grpId & 0xffffffffL))
								{
									animation2.getShapeEffects().getEffects().addItem(effect2);
									if (effect2.getSoundSettings().getTextRange() != null)
									{
										// Counts grouped effects that have a text range; compared
										// with the effect count after the animation is added.
										num++;
									}
								}
							}
							animation2.getShapeEffects().setTarget(leadEffect.getSoundSettings().getTarget());
							// When no effect for the shape carries this group id, the animation is
							// dropped here and never reaches textAnimations.
							if (animation2.getShapeEffects().getEffects().size() == 0)
							{
								continue;
							}
						}
						else
						{
							animation2.getShapeEffects().setShape(shapeByUid);
						}
						// A missing advAuto means "indefinite", stored as the sentinel 0x80000000
						// (Integer.MIN_VALUE); the save path turns the same sentinel back into
						// "indefinite". Any other value must parse as an integer.
						String advAuto = buildParagraph.getAdvAuto();
						if (advAuto == null)
						{
							advAuto = "indefinite";
						}
						String str3 = advAuto;
						animation2.getShapeEffects().setAdvanceTime("indefinite".equals(str3) ? (int)0x80000000 : XmlConvert.parseInt(str3));
						animation2.getShapeEffects().setReverse(buildParagraph.getRev());
						// build 1 gives buildType 1; build 2 with bldLvl 1 to 5 gives buildType
						// bldLvl + 1 (bldLvl 3 gives 4); builds 3 and 4 both give 0, which save
						// writes as build 4. Any other build, or a level outside 1 to 5, leaves
						// buildType unchanged.
						switch (buildParagraph.getBuild())
						{
							case 1:
								animation2.buildType = 1;
								break;

							case 2:
								switch ((int)buildParagraph.getBldLvl())
								{
									case 1:
										animation2.buildType = 2;
										break;

									case 2:
										animation2.buildType = 3;
										break;

									case 3:
										animation2.buildType = 4;
										break;

									case 4:
										animation2.buildType = 5;
										break;

									case 5:
										animation2.buildType = 6;
										break;
								}
								break;

							case 3:
							case 4:
								animation2.buildType = 0;
								break;
						}
						((AnimationTimeLine)timeLine).textAnimations.add(animation2);
						// Build type is re-applied only when every grouped effect has a text
						// range. With 3 effects, all 3 ranged means applyBuildType; 2 of 3 ranged,
						// or none, means updateEffectOwners.
						if ((num > 0) && (animation2.getShapeEffects().getEffects().size() == num))
						{
							animation2.applyBuildType(animation2.buildType);
						}
						else
						{
							animation2.updateEffectOwners();
						}
						continue;
					}
					case 1:
					{
						ShapeProperties element = (ShapeProperties)node.getElement();
						if (audioResolver.getComponentsByName().containsKey(element.getShapeId()))
						{
							((Sequence)timeLine.getMainSequence()).getSettings().getTimingNodes().addItem(node);
						}
						continue;
					}
					case 3:
					{
						ShapeBuild build2 = (ShapeBuild)node.getElement();
						if (audioResolver.getComponentsByName().containsKey(build2.getShapeId()))
						{
							((Sequence)timeLine.getMainSequence()).getSettings().getTimingNodes().addItem(node);
						}
						continue;
					}
					default:
						throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception();
				}
			}
		}
		finally
		{
			if (ObjectCasts.is(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}

	/**
	 * The switches in both load and save read their cases from this table's codes: 0 for the
	 * paragraph builds (BuildParagraph2), 1 to 3 for the other three build kinds.
	 */
	private final static NameTable buildTypes = new NameTable("bldP", "bldDgm", "bldOleChart", "bldGraphic");

	/**
	 * Returns the common time node inside the element for each of the five names, and null for any
	 * other name. The final throw is reached only if the name list and these branches disagree.
	 */
	public static TimeNode getTimeNodeParent(NamedObject node)
	{
		if (!isCommonTimeNodeType(node.getName()))
		{
			return null;
		}
		if ("par".equals(node.getName()))
		{
			return ObjectCasts.as(node.getElement(), ParallelTimeNode.class).getCommonTimeNode();
		}
		if ("seq".equals(node.getName()))
		{
			return ObjectCasts.as(node.getElement(), TimeNodeElement.class).getNextCondLst();
		}
		if ("excl".equals(node.getName()))
		{
			return ObjectCasts.as(node.getElement(), ParagraphTiming.class).getTimingNode();
		}
		if ("audio".equals(node.getName()))
		{
			return ObjectCasts.as(node.getElement(), MediaNode.class).getMediaNode().getCTn();
		}
		if ("video".equals(node.getName()))
		{
			return ObjectCasts.as(node.getElement(), MediaPresentation.class).getMediaNode().getCTn();
		}
		throw new InvalidOperationException("CommonTimeNodeParent inconsistency");
	}

	/**
	 * A null timing node throws. A timeline with no effects on a presentation with no audio or
	 * video returns before the timing node is changed. The node id counter starts at 0, so the
	 * root gets 1, and it is passed to writers in a one-element array and read back after each
	 * call.
	 */
	public static void saveAnimationTimeLine(IAnimationTimeLine timeLine, IShapeCollection shapes, TimingNode timingNode, ShapeRegistry shapeRegistry)
	{
		if (timingNode == null)
		{
			throw new InvalidOperationException();
		}

		int nodeId = 0;

		if ((timeLine.getInteractiveSequences().getCount() == 0) && (timeLine.getMainSequence().getCount() == 0))
		{
			IPresentation presentation = ((AnimationTimeLine)timeLine).getSlide().getPresentation();
			if ((presentation.getAudios().size() == 0) && (presentation.getVideos().size() == 0))
			{
				// nothing to animate and no media to register
				return;
			}
		}

		// Root settings: node type 8 is what loadTimeLine requires of the first node, and
		// toTimeString of infinity stores "indefinite" as the speed.
		ParallelTimeNode commonTimeNodeData = (ParallelTimeNode)timingNode.getRootChildren().parseLong("par").getElement();
		commonTimeNodeData.getCommonTimeNode().setNodeType((byte) 8);
		commonTimeNodeData.getCommonTimeNode().setNodeId(++nodeId);
		commonTimeNodeData.getCommonTimeNode().setFill((byte) -1);
		commonTimeNodeData.getCommonTimeNode().setSpeed(toTimeString(Float.POSITIVE_INFINITY));
		commonTimeNodeData.getCommonTimeNode().setRestart((byte) 2);
		TimeNodeList childList = commonTimeNodeData.getCommonTimeNode().createChildTnLst();

		// The main sequence is written before the interactive ones, the same order loadTimeLine
		// reads them in, so its nodes take ids from 2 upward.
		if (timeLine.getMainSequence().getCount() > 0)
		{
			int[] value = new int[] { nodeId };
			SlideTimingConverter.writeSequence((Sequence)timeLine.getMainSequence(), shapes, value, childList, shapeRegistry);
			nodeId = value[0];
		}

		Iterator sequenceIterator = timeLine.getInteractiveSequences().iterator();
		try
		{
			while (sequenceIterator.hasNext())
			{
				ISequence sequence = (ISequence)sequenceIterator.next();
				int[] value = new int[] { nodeId };
				SlideTimingConverter.writeSequence((Sequence)sequence, shapes, value, childList, shapeRegistry);
				nodeId = value[0];
			}
		}
		finally
		{
			if (ObjectCasts.is(sequenceIterator, IDisposable.class))
			{
				((IDisposable)sequenceIterator).dispose();
			}
		}

		// The old build list is detached and the nodes reset; then every entry except "bldP" is
		// copied back, since paragraph builds are written again from the text animations.
		BuildList buildList = timingNode.getBuildList();
		timingNode.setBuildList(null);
		timingNode.resetNodes();
		if (buildList != null)
		{
			Iterator itemIterator = buildList.getItems().iterator();
			try
			{
				while (itemIterator.hasNext())
				{
					NamedObject item = (NamedObject)itemIterator.next();
					// paragraph builds are written again from the text animations below
					if (!"bldP".equals(item.getName()))
					{
						timingNode.getBuildList().appendItem(item);
					}
				}
			}
			finally
			{
				if (ObjectCasts.is(itemIterator, IDisposable.class))
				{
					((IDisposable)itemIterator).dispose();
				}
			}
		}

		// Counts only animations that get a "bldP" entry, so it is the group id given to effects
		// that have none.
		int buildIndex = 0;
		Iterator animationIterator = timeLine.getTextAnimationCollection().iterator();
		try
		{
			while (animationIterator.hasNext())
			{
				TextAnimation animation = (TextAnimation)animationIterator.next();
				if (animation.getShapeEffects().getEffects().size() == 0)
					continue;

				// Set when any effect lacks paragraph timing, or has start and end paragraphs with
				// either one lacking a range; the loop stops at the first such effect and the
				// whole animation is skipped.
				boolean flag = false;
				Iterator effectIterator = animation.getShapeEffects().getEffects().iterator();
				try
				{
					while (effectIterator.hasNext())
					{
						Effect effect = (Effect)effectIterator.next();
						flag = effect.getSoundSettings().getParagraphTiming() == null;
						if (!flag && (effect.getStartParagraph() != null) && (effect.getEndParagraph() != null))
						{
							flag = (effect.getStartParagraph().getRange() == null) || (effect.getEndParagraph().getRange() == null);
						}
						if (flag)
							break;
					}
				}
				finally
				{
					if (ObjectCasts.is(effectIterator, IDisposable.class))
					{
						((IDisposable)effectIterator).dispose();
					}
				}
				if (flag)
					continue;

				// Called before the dirty check, so dirty animations still have their text ranges
				// written into their timing nodes, but they get no build entry and do not advance
				// buildIndex.
				applyBuildIndex(animation, buildIndex);
				if (animation.dirty)
					continue;

				if (timingNode.getBuildList() == null)
				{
					throw new PptxException("Internal error: animation build list is not initialized");
				}

				BuildParagraph2 buildParagraph = (BuildParagraph2)timingNode.getBuildList().parseLong("bldP").getElement();
				if (animation.getShapeEffects().getDelay() != null)
				{
					buildParagraph.parseLong(toTimeString(animation.getShapeEffects().getDelay().floatValue()));
				}

				Effect effect2 = (Effect)animation.getShapeEffects().getEffects().get_Item(0);
				// The effect's own group id is kept when it is 0 or more; otherwise buildIndex is
				// used, which matches the id applyBuildIndex just stamped on the timing nodes. For
				// example, the first written animation with group -1 gets grpId 0 in both places.
				buildParagraph.setGrpId(effect2.getSoundSettings().getGroupId() > -1 ? effect2.getSoundSettings().getGroupId() & 0xffffffffL : buildIndex & 0xffffffffL);
				buildParagraph.setUiExpand(animation.getShapeEffects().getEffects().size() > 1);
				// The Integer.MIN_VALUE sentinel becomes "indefinite"; any other value is written
				// as an invariant-culture integer.
				buildParagraph.setAdvAuto(animation.getShapeEffects().getAdvanceTime() == (int)0x80000000 ? "indefinite" : Int32.toStringWith(animation.getShapeEffects().getAdvanceTime(), Cultures.getInvariantCulture()));
				buildParagraph.setRev(animation.getShapeEffects().getReverse());

				// Inverse of the load mapping: buildType 0 gives build 4, 1 gives build 1, and 2
				// to 6 give build 2 with bldLvl buildType - 1 (buildType 5 gives level 4). Any
				// other buildType keeps the default build 3 with no level.
				int num4 = 3;
				switch (animation.getBuildType())
				{
					case 0:
						num4 = 4;
						break;

					case 1:
						num4 = 1;
						break;

					case 2:
						num4 = 2;
						buildParagraph.setBldLvl(1);
						break;

					case 3:
						num4 = 2;
						buildParagraph.setBldLvl(2);
						break;

					case 4:
						num4 = 2;
						buildParagraph.setBldLvl(3);
						break;

					case 5:
						num4 = 2;
						buildParagraph.setBldLvl(4);
						break;

					case 6:
						num4 = 2;
						buildParagraph.setBldLvl(5);
						break;
				}
				buildParagraph.setBuild(num4);
				buildParagraph.setAnimBg(animation.getShapeEffects().getShape() != null);
				buildIndex++;
			}
		}
		finally
		{
			if (ObjectCasts.is(animationIterator, IDisposable.class))
			{
				((IDisposable)animationIterator).dispose();
			}
		}

		// Raw build entries kept during load are written back only when their shape id is
		// non-empty and the registry holds it as a number. Code 0 and unknown names leave shapeId
		// null, so those entries are never appended here.
		Iterator nodeIterator = ((Sequence) timeLine.getMainSequence()).getSettings().getTimingNodes().iterator();
		try
		{
			while (nodeIterator.hasNext())
			{
				NamedObject obj4 = (NamedObject)nodeIterator.next();
				String shapeId = null;
				switch (buildTypes.getCode(obj4.getName()))
				{
					case 1:
						shapeId = ObjectCasts.as(obj4.getElement(), ShapeProperties.class).getShapeId();
						break;

					case 2:
						shapeId = ObjectCasts.as(obj4.getElement(), AnimationShape.class).getShapeId();
						break;

					case 3:
						shapeId = ObjectCasts.as(obj4.getElement(), ShapeBuild.class).getShapeId();
						break;
				}
				if (!StringHelper.isNullOrEmpty(shapeId) && 
					shapeRegistry.containsShapeId(XmlConvert.parseLong(shapeId)))
				{
					timingNode.getBuildList().appendItem(obj4);
				}
			}
		}
		finally
		{
			if (ObjectCasts.is(nodeIterator, IDisposable.class))
			{
				((IDisposable)nodeIterator).dispose();
			}
		}
		// An empty build list is removed rather than written.
		if (timingNode.getBuildList().getItems().size() == 0)
		{
			timingNode.setBuildList(null);
		}
		// Media nodes are appended to the root's child list after the sequences, continuing the
		// same id counter.
		int[] value2 = new int[] { nodeId };
		saveShapes(shapes, value2, childList, shapeRegistry);
		int num5 = value2[0];
		// A root with no children at all is removed from the timing node.
		if (childList.getChildren().size() == 0)
		{
			timingNode.setRootChildren(null);
		}
	}

	/**
	 * For animations that are not dirty, effects with group id -1 get groupId stamped on their
	 * paragraph timing node, and a buildType of 0 stops there. Dirty animations always go on to
	 * the range steps. Character ranges go into the child list, paragraph offsets into the sub
	 * list.
	 */
	private static void applyBuildIndex(TextAnimation animation, int groupId)
	{
		Iterator iterator = animation.getShapeEffects().getEffects().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Effect effect = (Effect)iterator.next();
				if (!animation.dirty)
				{
					if (effect.getSoundSettings().getGroupId() == -1)
						effect.getSoundSettings().getParagraphTiming().getTimingNode().setGroupId(groupId & 0xffffffffL);
					if (animation.buildType == 0)
						continue;
				}
				applyCharacterRanges(effect, effect.getSoundSettings().getParagraphTiming().getTimingNode().getChildTnLst());
				applyParagraphRanges(effect, effect.getSoundSettings().getParagraphTiming().getTimingNode().getSubTnLst());
			}
		}
		finally
		{
			if (ObjectCasts.is(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}

	/**
	 * For each behavior child whose target is a shape with no sub-target, writes a "pRg" paragraph
	 * range when the effect has both start and end paragraphs, or else a "charRg" range from its
	 * text range. Chained effects are left unchanged.
	 */
	private static void applyCharacterRanges(Effect effect, TimeNodeList timingTree)
	{
		if (timingTree == null)
			return;

		Iterator iterator = timingTree.getChildren().iterator();
		try
		{
			while (iterator.hasNext())
			{
				AnimationBehavior targetElement = getTargetElement((NamedObject)iterator.next());
				if (targetElement == null)
					continue;
				if (effect.getSoundSettings().isChained())
					continue;

				TargetShape shape = ObjectCasts.as(targetElement.getTgtEl().getTarget().getElement(), TargetShape.class);
				if (shape == null)
					continue;

				if ((effect.getStartParagraph() != null) && (effect.getEndParagraph() != null))
				{
					if (shape.getTarget() == null)
					{
						RangeElement tEmbeddedShapeTarget = (RangeElement)shape.parseLong("txEl").getElement();
						TimeRange range = (TimeRange)tEmbeddedShapeTarget.parseLong("pRg").getElement();
						// The paragraph indices are masked to unsigned 32-bit values before they
						// are stored as range bounds.
						range.setStart(effect.getStartParagraph().getParagraphIndex() & 0xffffffffL);
						range.setEnd(effect.getEndParagraph().getParagraphIndex() & 0xffffffffL);
					}
				}
				else if (effect.getSoundSettings().getTextRange() != null)
				{
					if (shape.getTarget() == null)
					{
						RangeElement element3 = (RangeElement)shape.parseLong("txEl").getElement();
						TimeRange range2 = (TimeRange)element3.parseLong("charRg").getElement();
						range2.setStart(effect.getSoundSettings().getTextRange().getStart());
						range2.setEnd(effect.getSoundSettings().getTextRange().getEnd());
					}
				}
			}
		}
		finally
		{
			if (ObjectCasts.is(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}

	/**
	 * Turns a paragraph index range into character offsets in the shape's text; the range is
	 * changed only when both ends are found, so a missing paragraph leaves the old bounds.
	 */
	private static void setParagraphRange(TimeRange range, IAutoShape shape, long start, long end)
	{
		int num = findParagraphStartOffset(shape, start);
		int num2 = findParagraphEndOffset(shape, end);
		if ((num != -1) && (num2 != -1))
		{
			range.setStart(num & 0xffffffffL);
			range.setEnd(num2 & 0xffffffffL);
		}
	}

	/**
	 * When a shape target already has a "charRg" sub-target, its bounds are recomputed from the
	 * effect's start and end paragraphs as character offsets in the effect's target. Targets that
	 * are not auto shapes, and chained effects, are left unchanged.
	 */
	private static void applyParagraphRanges(Effect effect, TimeNodeList timingTree)
	{
		if (timingTree == null)
			return;

		Iterator iterator = timingTree.getChildren().iterator();
		try
		{
			while (iterator.hasNext())
			{
				AnimationBehavior targetElement = getTargetElement((NamedObject)iterator.next());
				if (targetElement == null)
					continue;
				if (effect.getSoundSettings().isChained())
					continue;

				TargetShape shape = ObjectCasts.as(targetElement.getTgtEl().getTarget().getElement(), TargetShape.class);
				if (shape == null)
					continue;

				if ((effect.getStartParagraph() != null) && (effect.getEndParagraph() != null) 
					&& (shape.getTarget() != null))
				{
					RangeElement element3 = (RangeElement)shape.getTarget().getElement();
					if ((element3.getRange() != null) && "charRg".equals(element3.getRange().getName()))
					{
						TimeRange range2 = (TimeRange)element3.getRange().getElement();
						IAutoShape shape2 = ObjectCasts.as(effect.getSoundSettings().getTarget(), IAutoShape.class);
						if (shape2 != null)
						{
							setParagraphRange(range2, shape2, effect.getStartParagraph().getParagraphIndex() & 0xffffffffL, effect.getEndParagraph().getParagraphIndex() & 0xffffffffL);
						}
					}
				}
			}
		}
		finally
		{
			if (ObjectCasts.is(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
	}

		/**
		 * Walks shapes depth-first, recursing into group shapes so nested media is included. Each
		 * audio or video frame that no media node in the list targets yet gets a new node with the
		 * next id from the shared holder. Only the audio branch marks the registry dirty.
		 */
		private static void saveShapes(IShapeCollection shapes, int[] nodeId, TimeNodeList nodes, ShapeRegistry shapeRegistry)
		{
			if (shapes == null)
				return;

			Iterator iterator = shapes.iterator();
			try
			{
				while (iterator.hasNext())
				{
					IShape shape = (IShape)iterator.next();
					IGroupShape shape2 = ObjectCasts.as(shape, IGroupShape.class);
					if (shape2 != null)
					{
						saveShapes(shape2.getShapes(), nodeId, nodes, shapeRegistry);
						continue;
					}
					IAudioFrame audioFrame = ObjectCasts.as(shape, IAudioFrame.class);
					if (audioFrame != null)
					{
						if (!hasMediaAnimation(shape, nodes, shapeRegistry))
						{
							MediaNode container = (MediaNode)nodes.parseLong("audio").getElement();
							++nodeId[0];
							EffectSequenceWriter.writeAudioFrame(container, audioFrame, nodeId[0], ((AudioFrame)audioFrame).getDuration());
							shapeRegistry.setDirty(true);
						}
						continue;
					}
					VideoFrame video = ObjectCasts.as(shape, VideoFrame.class);
					if (video != null && !hasMediaAnimation(shape, nodes, shapeRegistry))
					{
						MediaPresentation presentation = (MediaPresentation)nodes.parseLong("video").getElement();
						++nodeId[0];
						EffectSequenceWriter.writeVideoFrame(presentation, video, nodeId[0], video.getDuration());
					}
				}
			}
			finally
			{
				if (ObjectCasts.is(iterator, IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}
			}
		}

		/**
		 * Shapes missing from the registry count as not animated, so saveShapes gives them a new
		 * media node. Only direct children of the list are checked, comparing the registered id in
		 * string form with each media node's target shape id.
		 */
		private static boolean hasMediaAnimation(IShape shape, TimeNodeList nodes, ShapeRegistry shapeRegistry)
		{
			Long[] value = new Long[] { 0L };
			boolean found = shapeRegistry.getShapeIds().tryGetValue(shape, value);
			long shapeId = value[0];
			if (found)
			{
				Iterator iterator = nodes.getChildren().iterator();
				try
				{
					while (iterator.hasNext())
					{
						NamedObject node = (NamedObject)iterator.next();
						MediaNode element = ObjectCasts.as(node.getElement(), MediaNode.class);
						if (element != null)
						{
							if (isMediaNodeNamed(element.getMediaNode(), XmlConvert.toStringValue(shapeId)))
							{
								return true;
							}
						}
						else
						{
							MediaPresentation container = ObjectCasts.as(node.getElement(), MediaPresentation.class);
							if ((container != null) && isMediaNodeNamed(container.getMediaNode(), XmlConvert.toStringValue(shapeId)))
							{
								return true;
							}
						}
					}
				}
				finally
				{
					if (ObjectCasts.is(iterator, IDisposable.class))
					{
						((IDisposable)iterator).dispose();
					}
				}
			}
			return false;
		}

		/**
		 * False when the node, its target element or its target is missing, or the target is not a
		 * shape; otherwise the shape id strings must match.
		 */
		private static boolean isMediaNodeNamed(MediaTimingNode container, String name)
		{
			if (container != null)
			{
				AnimationTarget tgtEl = container.getTgtEl();
				if (tgtEl != null)
				{
					if (tgtEl.getTarget() == null)
					{
						return false;
					}
					TargetShape shape = ObjectCasts.as(tgtEl.getTarget().getElement(), TargetShape.class);
					return ((shape != null) && StringHelper.areEqual(shape.getSpid(), name));
				}
			}
			return false;
		}

	/**
	 * Infinite durations become "indefinite", the same string parseTimeString maps back to
	 * positive infinity.
	 */
	static String toTimeString(float duration)
	{
		if (FloatHelper.isInfinity(duration))
		{
			return "indefinite";
		}
		return XmlConvert.formatLong(ObjectCasts.toInt64(Double.valueOf(MathHelper.Sqrt(duration * 1000.0F)), 14));
	}

	/**
	 * Null gives NaN and "indefinite" gives positive infinity; any other string is read as
	 * milliseconds and returned in seconds, so "1500" gives 1.5.
	 */
	static float parseTimeString(String timeString)
	{
		if (timeString == null)
		{
			return Float.NaN;
		}
		if ("indefinite".equals(timeString))
		{
			return Float.POSITIVE_INFINITY;
		}
		return XmlConvert.parseFloat(timeString) / 1000.0F;
	}

	static void setTimeRange(Offset offset, PointF2 point)
	{
		offset.setOffsetX(point.getX());
		offset.setOffsetY(point.getY());
	}

		/**
		 * Returns the common behavior of eight animation element classes and null for any other
		 * element; the range helpers skip children that give null.
		 */
		static AnimationBehavior getTargetElement(NamedObject effect)
		{
			AnimationBehavior cBhvr = null;
			OoxmlHelper element = effect.getElement();
			if (ObjectCasts.isInstanceOf(element, AnimateColor.class))
			{
				cBhvr = ((AnimateColor)element).getBehavior();
			}
			else if (ObjectCasts.isInstanceOf(element, TimingCommand.class))
			{
				cBhvr = ((TimingCommand)element).getBehavior();
			}
			else if (ObjectCasts.isInstanceOf(element, Transition2.class))
			{
				cBhvr = ((Transition2)element).getBehavior();
			}
			else if (ObjectCasts.isInstanceOf(element, MotionPathElement.class))
			{
				cBhvr = ((MotionPathElement)element).getCBhvr();
			}
			else if (ObjectCasts.isInstanceOf(element, AnimateBehavior.class))
			{
				cBhvr = ((AnimateBehavior)element).getCBhvr();
			}
			else if (ObjectCasts.isInstanceOf(element, AnimationRange.class))
			{
				cBhvr = ((AnimationRange)element).getBehavior();
			}
			else if (ObjectCasts.isInstanceOf(element, ZoomEffect.class))
			{
				cBhvr = ((ZoomEffect)element).getBehavior();
			}
			else if (ObjectCasts.isInstanceOf(element, AnimationSet.class))
			{
				cBhvr = ((AnimationSet)element).getBehavior();
			}
			return cBhvr;
		}


		/**
		 * Casts to Shape, so it accepts only shapes of that class; returns the numeric id in
		 * string form.
		 */
		static String getShapeId(IShape shape)
		{
			return XmlConvert.toStringValue(((Shape)shape).getShapeInfo().getId());
		}

		static long getShapeIdNumber(IShape shape)
		{
			return ((Shape)shape).getShapeInfo().getId();
		}

		/**
		 * Each paragraph takes its text length plus one separator; an empty paragraph takes only
		 * the separator and can never be matched as a start. For "Hi", "", "Bye": index 0 gives 0,
		 * index 2 gives 4, and index 1 or any index past the end gives -1.
		 */
		static int findParagraphStartOffset(IAutoShape shape, long paragraphIndex)
		{
			int num = 0;
			int num2 = 0;
			Iterator iterator = shape.getTextFrame().getParagraphs().iterator();
			try
			{
				while (iterator.hasNext())
				{
					IParagraph paragraph = (IParagraph)iterator.next();
					if (!StringHelper.isNullOrEmpty(paragraph.getText()))
					{
						if (num2 == (paragraphIndex & 0xffffffffL))
							return num;

						num += paragraph.getText().length();
					}
					num++;
					num2++;
				}
				return -1;
			}
			finally
			{
				if (ObjectCasts.is(iterator, IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}
			}
		}

		/**
		 * Returns the offset just after the paragraph's text and its separator, and unlike the
		 * start search it also matches empty paragraphs. For "Hi", "", "Bye": index 0 gives 3,
		 * index 1 gives 4, index 2 gives 8, so paragraphs 0 to 2 span 0 to 8.
		 */
		static int findParagraphEndOffset(IAutoShape shape, long paragraphIndex)
		{
			int num = 0;
			int num2 = 0;
			Iterator iterator = shape.getTextFrame().getParagraphs().iterator();
			try
			{
				while (iterator.hasNext())
				{
					IParagraph paragraph = (IParagraph)iterator.next();
					num++;
					if (!StringHelper.isNullOrEmpty(paragraph.getText()))
					{
						num += paragraph.getText().length();
					}
					if (num2 == (paragraphIndex & 0xffffffffL))
					{
						return num;
					}
					num2++;
				}
				return -1;
			}
			finally
			{
				if (ObjectCasts.is(iterator, IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}
			}
		}

		public static boolean isCommonTimeNodeType(String nodeType)
		{
			return commonTimeNodeTypes.containsItem(nodeType);
		}

		/**
		 * Pre-order walk that overwrites the holder with each visited node's id, so it ends
		 * holding the id of the last node visited, not the largest. Names outside the common types
		 * end the walk for that branch, children included. An element that yields no time node
		 * throws.
		 */
		static void collectNodeIds(NamedObject timingTree, long[] nodeId)
		{
			if (!isCommonTimeNodeType(timingTree.getName()))
			{
				return;
			}
			TimeNode timeNodeParent = getTimeNodeParent(timingTree);
			if (timeNodeParent == null)
			{
				throw new PptxReadException("TimeLine.TNid, error reading slide.");
			}

			nodeId[0] = timeNodeParent.getNodeId() & 0xffffffffL;
			if ((timeNodeParent.getChildTnLst() == null) || (timeNodeParent.getChildTnLst().getChildren() == null))
			{
				return;
			}

			Iterator iterator = timeNodeParent.getChildTnLst().getChildren().iterator();
			try
			{
				while (iterator.hasNext())
				{
					collectNodeIds((NamedObject)iterator.next(), nodeId);
				}
			}
			finally
			{
				if (ObjectCasts.is(iterator, IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}
			}
		}

		/**
		 * Returns 0 when the slide has no timing node, list or children; otherwise the id left by
		 * walking every top-level child in order.
		 */
		static long getLastNodeId(Slide slide)
		{
			long nodeId = 0L;
			TimingNode timingNode = slide.getTimingContainer().getTimingNode();
			if ((timingNode == null) || (timingNode.getTimeNodeList() == null) || 
				(timingNode.getTimeNodeList().getChildren() == null))
			{
				return nodeId;
			}

			Iterator iterator = timingNode.getTimeNodeList().getChildren().iterator();
			try
			{
				while (iterator.hasNext())
				{
					NamedObject obj2 = (NamedObject)iterator.next();
					long[] value = new long[] { nodeId };
					collectNodeIds(obj2, value);
					nodeId = value[0];
				}
			}
			finally
			{
				if (ObjectCasts.is(iterator, IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}
			}
			return nodeId;
		}

}
