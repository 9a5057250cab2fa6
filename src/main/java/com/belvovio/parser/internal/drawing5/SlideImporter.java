/*
 * Reads a package stream into a SlideMasterPartCollection and fills a presentation from it. With
 * no variants it builds one default master with a fixed set of layouts, an identity color map and
 * fixed style indexes. Otherwise each variant gets fresh XmlWriterOptions: images, audio, video,
 * media links and layout groups are loaded into them, the variant part is written into the current
 * presentation, VBA and custom XML are attached, and the collected shapes are finalized. For audio
 * and video frames, finalizing searches the slide's timing tree for effects whose target id
 * matches the shape and derives play, loop, rewind and volume settings from them. Runtime failures
 * leave as PptxUnsupportedFormatException or PptxReadException.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.drawing5.internal.opc.RelationshipTypeNames;
import com.belvovio.parser.internal.drawing5.internal.opc.RelationshipTypes;
import com.belvovio.parser.internal.drawing5.internal.opc.UnsupportedPartException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert;

import java.util.Iterator;

/**
 Imports slides from a pptx package into a presentation
 */
class SlideImporter
{
    /**
     * Shared by every private helper. importSlides assigns it before any helper runs and replaces
     * it for each variant, so helpers always see the options of the variant being imported.
     */
    private XmlWriterOptions writerOptions;

    /**
     Imports the slides of the source package into the presentation

     @param presentation The destination presentation
     @param source The source package
     */
    public final void importSlides(Presentation presentation, SeekableStream source,
        PresentationHolder presentationHolder, InterruptionToken interruptionToken)
    {
        // Any RuntimeException raised below, including those from the helpers, is wrapped by the
        // catch at the end.
        try
        {
            com.belvovio.parser.internal.c.a.s.internal.opc.SlideMasterPartCollection parts = new com.belvovio.parser.internal.c.a.s.internal.opc.SlideMasterPartCollection(source, false);
            // Zero variants means there is no slide part to copy, so a default master is built
            // from scratch instead.
            if (parts.getVariants().size() == 0)
            {
                // Must be assigned before applyMediaLinks, which passes writerOptions to
                // MediaLinkImporter.
                writerOptions = new XmlWriterOptions(presentation, interruptionToken);
                applyMediaLinks(parts, presentation);

                MasterSlide master;
                master = MasterSlideCreator.createMaster(presentation);

                //check and add layouts
                LayoutFactory.addLayout(master, (byte)0x00);
                LayoutFactory.addLayout(master, (byte)0x0F);
                LayoutFactory.addLayout(master, (byte)0x1F);
                LayoutFactory.addLayout(master, (byte)0x1C);
                LayoutFactory.addLayout(master, (byte)0x20);
                LayoutFactory.addLayout(master, (byte)0x0A);
                LayoutFactory.addLayout(master, (byte)0x0B);
                LayoutFactory.addLayout(master, (byte)0x21);
                LayoutFactory.addLayout(master, (byte)0x22);
                LayoutFactory.addLayout(master, (byte)0x18);
                LayoutFactory.addLayout(master, (byte)0x1A);

                ((Background)master.getBackground()).getStyleColor().setSchemeColor(2);

                ColorIndexMap colorIndexMap = ((BaseThemeManager)master.getThemeManager()).getColorIndexMap();
                // Maps each of the twelve slots 0 to 11 to the same index, making the color index
                // map an identity mapping.
                colorIndexMap.setByte(0, (byte)0);
                colorIndexMap.setByte(1, (byte)1);
                colorIndexMap.setByte(2, (byte)2);
                colorIndexMap.setByte(3, (byte)3);
                colorIndexMap.setByte(4, (byte)4);
                colorIndexMap.setByte(5, (byte)5);
                colorIndexMap.setByte(6, (byte)6);
                colorIndexMap.setByte(7, (byte)7);
                colorIndexMap.setByte(8, (byte)8);
                colorIndexMap.setByte(9, (byte)9);
                colorIndexMap.setByte(10, (byte)10);
                colorIndexMap.setByte(11, (byte)11);

                ((Background)master.getBackground()).setStyleIndex(3);
                ((FillFormat)((TextStyle)master.getTitleStyle()).getLevels()[1].getLevelProperties().getFillFormat()).getSolidFillColor().setSchemeColor(3);

                ((MasterSlideCollection)presentation.getMasters()).addMaster(master);
                // Called only after the master has been added to the presentation's masters.
                master.finish();
            }
            else
            {
                for (int variantInd = 0; variantInd < parts.getVariants().size(); variantInd++)
                {
                    // A new options object per variant means the shapes and hyperlinks that
                    // finalizeShapes processes at the end of a pass come from that pass's options
                    // object.
                    writerOptions = new XmlWriterOptions(presentation, interruptionToken);

                    // Registers a relationship id built from the variant's content type and 0
                    // before any content of the variant is imported.
                    presentation.getPresentationPart().addRelationshipId(RelationshipIdFactory.createId(((RelatedPart)parts.getVariants().get_Item(variantInd)).loadContent().getContentType(), 0x00));

                    // Media, links and layout groups are loaded into writerOptions before
                    // importShape writes the part. finalizeShapes comes last because it reads the
                    // shapes held in writerOptions after the part has been written.
                    addRelationships(parts, presentation);
                    addAudioParts(parts, presentation);
                    addVideoParts(parts, presentation);
                    applyMediaLinks(parts, presentation);
                    groupSequences(parts, writerOptions);
                    importShape((RelatedPart)parts.getVariants().get_Item(variantInd), presentation);
                    importVbaProject(parts, presentation);
                    importCustomXml(parts, presentation);
                    finalizeShapes(parts, presentation, writerOptions);

                    // A slide is added between variants, never after the last one, and later
                    // variants write into its presentation. With 3 variants, two slides are added.
                    if (variantInd < parts.getVariants().size() - 1)
                    {
                        presentation = presentationHolder.addSlide().getPresentation();
                    }
                }
            }
        }
        catch (RuntimeException ex)
        {
            // Only UnsupportedPartException maps to the unsupported-format exception; every other
            // runtime failure becomes a read exception. Both keep the original as the cause.
            if (ObjectCasts.isInstanceOf(ex, UnsupportedPartException.class))
            {
                throw new PptxUnsupportedFormatException(ex.getMessage(), ex);
            }

            throw new PptxReadException(ex.getMessage(), ex);
        }
    }

    private void addRelationships(com.belvovio.parser.internal.c.a.s.internal.opc.SlideMasterPartCollection parts, IPresentation presentation)
    {
        // For each slide part, every related part of DEFAULT_TYPE is handed to
        // writerOptions.loadImage.
        RelatedPart[] partsToProcess = parts.getSlideParts();
        for (int i = 0, partsToProcessLength = partsToProcess.length; i < partsToProcessLength; i++)
        {
            RelatedPart part = partsToProcess[i];
            for (RelatedPart image : part.getRelationshipsByType(RelationshipTypes.DEFAULT_TYPE))
            {
                writerOptions.loadImage(image);
            }
        }
    }

    private void addAudioParts(com.belvovio.parser.internal.c.a.s.internal.opc.SlideMasterPartCollection parts, IPresentation presentation)
    {
        // loadContent is called on every part just to read its content type. Only types starting
        // with "audio/" are passed on.
        for (RelatedPart part : parts.getAllParts())
        {
            if (StringHelper.startsWith(part.loadContent().getContentType(), "audio/"))
            {
                writerOptions.resolveAudio(part);
            }
        }
    }

    private void addVideoParts(com.belvovio.parser.internal.c.a.s.internal.opc.SlideMasterPartCollection parts, IPresentation presentation)
    {
        // Same scan as for audio, but for content types starting with "video/".
        for (RelatedPart part : parts.getAllParts())
        {
            if (StringHelper.startsWith(part.loadContent().getContentType(), "video/"))
            {
                writerOptions.resolveVideo(part);
            }
        }
    }

    private void applyMediaLinks(com.belvovio.parser.internal.c.a.s.internal.opc.SlideMasterPartCollection parts, IPresentation presentation)
    {
        // Without a theme part, no media links are imported.
        if (parts.getTheme() != null)
        {
            new MediaLinkImporter(parts.getTheme(), writerOptions).importLinks(presentation);
        }
    }

    /**
     * Builds a two-level map in writerOptions.getSortedHyperlinks(). The outer key is the id of a
     * layout's first SLIDE_PART relationship, and each value is a SortedList of layouts keyed by
     * layout key. Layouts with no such relationship are skipped, and any extra relationships
     * beyond the first are ignored.
     */
    static void groupSequences(com.belvovio.parser.internal.c.a.s.internal.opc.SlideMasterPartCollection parts, XmlWriterOptions writerOptions)
    {
        for (RelatedPart layout : parts.getLayouts())
        {
            Relationship[] slideReferences = layout.getRelationships().getRelationshipsByType(RelationshipTypeNames.SLIDE_PART);
            if (slideReferences == null || slideReferences.length <= 0)
                continue;

            SortedList currentLayouts = writerOptions.getSortedHyperlinks();
            // The inner list is created on the first layout seen with a given id, so later layouts
            // sharing that id are added to the same list.
            if (!currentLayouts.containsKey(slideReferences[0].getId()))
                writerOptions.getSortedHyperlinks().addItem(slideReferences[0].getId(), new SortedList());
            ((SortedList)currentLayouts.get_Item(slideReferences[0].getId())).addItem(layout.getKey(), layout);
        }
    }

    private void importShape(RelatedPart part, IPresentation presentation)
    {
        PresentationPartWriter writer;
        // The writer shares writerOptions, so images, media and hyperlinks gathered earlier are
        // visible to it while it loads the part.
        writer = new PresentationPartWriter(part, writerOptions);
        writer.loadPresentation(presentation);
    }

    private void importVbaProject(com.belvovio.parser.internal.c.a.s.internal.opc.SlideMasterPartCollection parts, IPresentation presentation)
    {
        // Without presentation properties, there is no VBA project to import.
        if (parts.getPresProps() == null)
            return;

        // After the project is imported, both the source VBA part and a copy of the presentation's
        // project are registered as relationships. The properties are then flagged as imported.
        new VbaProjectImporter().importProject(parts.getPresProps().getVbaProjectPart(), presentation);
        ((Presentation)presentation).getPresentationPart().addRelationshipId(parts.getPresProps().getVbaProjectPart());
        ((Presentation)presentation).getPresentationPart().addRelationshipId((((VbaProject)presentation.getVbaProject()).copy()));
        parts.getPresProps().setImported(true);
    }

    private void importCustomXml(com.belvovio.parser.internal.c.a.s.internal.opc.SlideMasterPartCollection parts, IPresentation presentation)
    {
        // Without a custom XML entry, nothing is added or flagged.
        if (parts.getCustomXml() == null)
            return;

        ((Presentation)presentation).getPresentationPart().addCustomXmlPart(parts.getCustomXml().getCustomXmlPart());
        parts.getCustomXml().setImported(true);
    }

    static void finalizeShapes(com.belvovio.parser.internal.c.a.s.internal.opc.SlideMasterPartCollection parts, IPresentation presentation, XmlWriterOptions writerOptions)
    {
        // Audio is checked before video and both before autoshapes. Any other shape kind is left
        // untouched.
        Iterator iterator = writerOptions.getShapes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                IShape shape = (IShape)iterator.next();
                if (ObjectCasts.isInstanceOf(shape, IAudioFrame .class)) {
                    configureAudioFrame((IAudioFrame )shape);
                } else if (ObjectCasts.isInstanceOf(shape,IVideoFrame.class)) {
                    configureVideoFrame((IVideoFrame)shape);
                } else if (ObjectCasts.isInstanceOf(shape,IAutoShape.class)) {
                    ((AutoShape)shape).completeImport();
                }
            }
        }
        finally
        {
            // Runs even if configuring a shape throws, so the iterator is disposed either way.
            if (ObjectCasts.canCast(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }

        // Reached only when every shape was processed without an exception.
        writerOptions.relinkHyperlinks();
    }

    private static void configureVideoFrame(IVideoFrame videoFrame)
    {
        VideoFrameOptions playSettings = ((VideoFrame)videoFrame).getPlayOptions();
        com.belvovio.parser.internal.c.a.s.internal.markup.TimingNode timingNode = ((BaseSlide)videoFrame.getSlide()).getTimingModel().getPlotArea();
        // With no timing root, the method returns before touching mode or volume.
        if (timingNode == null) return;

        com.belvovio.parser.internal.c.a.s.internal.markup.MediaPresentation videoNode = null;

        NamedObject[] result = findEffectsForShape(timingNode.getTimeNodeList(), videoFrame);

        // Reset first, so any combination not matched by the count rules below leaves the mode at
        // -1.
        playSettings.setMode(-1);

        // The mode and volume rules run inside this loop, once per matched effect, and use the
        // last MediaPresentation seen so far. If no effect targets the frame, the loop never runs:
        // the mode stays -1 and the volume is not changed.
        for (NamedObject obj : result)
        {
            if (ObjectCasts.isInstanceOf(obj.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.MediaPresentation.class))
            {
                videoNode = (com.belvovio.parser.internal.c.a.s.internal.markup.MediaPresentation)obj.getElement();
                // The frame is hidden while not playing when createIterate is false, and set to
                // loop when the repeat count parses to positive infinity.
                videoFrame.setHideAtShowing(!videoNode.getMediaNode().createIterate());
                videoFrame.setPlayLoopMode(DurationConverter.parseTimeString(videoNode.getMediaNode().createChildTnLst().getRepeatCount()) == Float.POSITIVE_INFINITY);
                videoFrame.setFullScreenMode(videoNode.getFullScreen());
                // Rewind is on only when the child list's fill value is 0.
                videoFrame.setRewindVideo(videoNode.getMediaNode().createChildTnLst().getFill() == 0);

                // An end condition mutes the frame (volume 0). Otherwise the start value is
                // bucketed by toVolumeLevel, so 65 gives 2.
                if (videoNode.getMediaNode().createEndCondLst())
                {
                    videoFrame.setVolume(0);
                }
                else
                {
                    videoFrame.setVolume(toVolumeLevel(videoNode.getMediaNode().createStCondLst()));
                }
            }

            // Gathers this frame's effects from every interactive sequence.
            List<IEffect> mainSchedule = new List<IEffect>();

            Iterator iterator = videoFrame.getSlide().getTimeline().getInteractiveSequences().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    ISequence seq = (ISequence)iterator.next();
                    for (IEffect v : seq.getEffectsByShape(videoFrame))
                    {
                        mainSchedule.addItem(v);
                    }
                }
            }
            finally
            {
                if (ObjectCasts.canCast(iterator, IDisposable.class))
                {
                    ((IDisposable)iterator).dispose();
                }
            }

            IEffect[] timeline = videoFrame.getSlide().getTimeline().getMainSequence().getEffectsByShape(videoFrame);

            // Mode comes from effect counts. With exactly one main-sequence effect and no
            // interactive effect: preset 999 gives 2, trigger type 1 gives 3, otherwise 0. With
            // only one interactive effect it is 1. Any other combination leaves the mode
            // unchanged.
            if (timeline.length == 1 && mainSchedule.size() == 0)
            {
                if (videoNode != null)
                {
                    // The mask compares the preset as an unsigned 32-bit value, so only 999 itself
                    // matches. A preset of -1 reads as 4294967295.
                    if ((videoNode.getMediaNode().getPresetNumber() & 0xFFFFFFFFL) == 999L)
                    {
                        playSettings.setMode(2);
                    }
                    else
                    {
                        playSettings.setMode(timeline[0].getTiming().getTriggerType() == 1
                            ? 3
                            : 0);
                    }
                }
                else
                {
                    playSettings.setMode(0);
                }
            }
            else if (mainSchedule.size() == 1)
            {
                playSettings.setMode(1);
            }

            // No MediaPresentation has been matched yet, so the volume is marked as -1.
            if (videoNode == null)
            {
                videoFrame.setVolume(-1);
            }
        }
    }

    /**
     * Buckets a volume: 80 and up give 3, 50 to below 80 give 2, 20 to below 50 give 1, and
     * anything lower gives 0. For example, 49.9 gives 1 and 19.9 gives 0. NaN fails every
     * comparison and also gives 0.
     */
    static int toVolumeLevel(float volume)
    {
        if (volume >= 80)
        {
            return 3;
        }
        else if (volume >= 50)
        {
            return 2;
        }
        else if (volume >= 20)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    private static void configureAudioFrame(IAudioFrame audioFrame)
    {
        TimingModel timingModel = ((BaseSlide)audioFrame.getSlide()).getTimingModel();
        // Unlike the video path, a missing timing root is replaced with an empty TimingNode, so
        // the search always runs and the rules below always apply.
        if (timingModel.getPlotArea() == null)
            timingModel.setPlotArea(new com.belvovio.parser.internal.c.a.s.internal.markup.TimingNode());

        NamedObject[] result = findEffectsForShape(timingModel.getPlotArea().getTimeNodeList(), audioFrame);
        com.belvovio.parser.internal.c.a.s.internal.markup.MediaNode audioNode = null;

        for (NamedObject obj : result)
        {
            if (ObjectCasts.isInstanceOf(obj.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.MediaNode.class))
            {
                audioNode = (com.belvovio.parser.internal.c.a.s.internal.markup.MediaNode)obj.getElement();
                audioFrame.setHideAtShowing(!audioNode.getMediaNode().createIterate());
                audioFrame.setPlayLoopMode(DurationConverter.parseTimeString(audioNode.getMediaNode().createChildTnLst().getRepeatCount()) == Float.POSITIVE_INFINITY);
                ((AudioFrame)audioFrame).setRewindAudio(audioNode.getMediaNode().createChildTnLst().getFill() == 0);

                // End condition gives 0, and start values of at least 80, 50 or 20 give 3, 2 or 1.
                // A start value below 20 leaves the volume as it was.
                if (audioNode.getMediaNode().createEndCondLst())
                {
                    audioFrame.setVolume(0);
                }
                else if (audioNode.getMediaNode().createStCondLst() >= 80)
                {
                    audioFrame.setVolume(3);
                }
                else if (audioNode.getMediaNode().createStCondLst() >= 50)
                {
                    audioFrame.setVolume(2);
                }
                else if (audioNode.getMediaNode().createStCondLst() >= 20)
                {
                    audioFrame.setVolume(1);
                }
            }
        }

        List<IEffect> interactiveEffects = new List<IEffect>();

        Iterator iterator = audioFrame.getSlide().getTimeline().getInteractiveSequences().iterator();
        try
        {
            while (iterator.hasNext())
            {
                ISequence seq = (ISequence)iterator.next();
                for (IEffect effect : seq.getEffectsByShape(audioFrame))
                {
                    interactiveEffects.addItem(effect);
                }
            }
        }
        finally
        {
            if (ObjectCasts.canCast(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }

        IEffect[] effects = audioFrame.getSlide().getTimeline().getMainSequence().getEffectsByShape(audioFrame);
        // Play mode is reset to -1 here. The count rules below write embeddedAudio instead.
        audioFrame.setPlayMode(-1);

        // Exactly one main-sequence effect and no interactive effect give 3 when its trigger type
        // is 1 and 0 otherwise. Exactly one interactive effect gives 1. Any other combination
        // leaves embeddedAudio unchanged.
        if (effects.length == 1 && interactiveEffects.size() == 0)
        {
            ObjectCasts.<AudioFrame>castTo(audioFrame, AudioFrame.class).embeddedAudio = effects[0].getTiming().getTriggerType() == 1
                ? 3
                : 0;
        }
        else if (interactiveEffects.size() == 1)
        {
            ObjectCasts.<AudioFrame>castTo(audioFrame, AudioFrame.class).embeddedAudio = 1;
        }

        // Uses the last matched MediaNode. Its narration is copied to the media link, and preset
        // 999 (compared unsigned) turns on play across slides.
        if (audioNode != null)
        {
            ObjectCasts.<AudioFrame>castTo(audioFrame, AudioFrame.class).getMediaLink().setNarration(audioNode.getNarration());

            if ((audioNode.getMediaNode().getPresetNumber() & 0xFFFFFFFFL) == 999L)
            {
                audioFrame.setPlayAcrossSlides(true);
            }
        }

        // No MediaNode targets this frame, so the volume is marked as -1.
        if (audioNode == null)
        {
            audioFrame.setVolume(-1);
        }
    }

    /**
     Finds the effects that operate on the specified shape

     @param node The node
     @param frame The frame
     @return Effects on shape
     */
    static NamedObject[] findEffectsForShape(com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList node, IShape frame)
    {
        // Collects matches depth-first in document order. A null list or no matching target gives
        // an empty array.
        List<NamedObject> fillEffects = new List<NamedObject>();

        collectEffects(fillEffects, node, frame);

        return fillEffects.toArray(new NamedObject[0]);
    }

    private static void collectEffects(List<NamedObject> fillEffects, com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList node, IShape frame)
    {
        if (node == null) return;

        // Each child is first tested as a possible effect on the frame, then descended into if its
        // name marks a common time node. The child list is visited before the sub list.
        for (int childInd = 0; childInd < node.getChildren().size(); childInd++)
        {
            NamedObject child = (NamedObject)node.getChildren().get_Item(childInd);

            if (ObjectCasts.isInstanceOf(child.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.AnimationTarget.class))
            {
                collectTargetEffect(fillEffects, ((com.belvovio.parser.internal.c.a.s.internal.markup.AnimationTarget)child.getElement()).getTarget(), child, frame);
            }
            else if (ObjectCasts.isInstanceOf(child.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.MediaNode.class))
            {
                collectTargetEffect(fillEffects, ((com.belvovio.parser.internal.c.a.s.internal.markup.MediaNode)child.getElement()).getMediaNode().getNodeId().createStCondLst(), child, frame);
            }
            else if (ObjectCasts.isInstanceOf(child.getElement(), com.belvovio.parser.internal.c.a.s.internal.markup.MediaPresentation.class))
            {
                collectTargetEffect(fillEffects, ((com.belvovio.parser.internal.c.a.s.internal.markup.MediaPresentation)child.getElement()).getMediaNode().getNodeId().createStCondLst(), child, frame);
            }

            if (DurationConverter.isCommonTimeNodeType(child.getName()))
            {
                com.belvovio.parser.internal.c.a.s.internal.markup.TimeNode node1 = DurationConverter.getTimeNodeParent(child);
                // A common time node with no resolvable parent node contributes no nested effects.
                if (node1 == null) continue;

                if (node1.getChildTnLst() != null)
                {
                    collectEffects(fillEffects, node1.getChildTnLst(), frame);
                }

                if (node1.getSubTnLst() != null)
                {
                    collectEffects(fillEffects, node1.getSubTnLst(), frame);
                }
            }
        }
    }

    private static void collectTargetEffect(List<NamedObject> fillEffects, NamedObject targetNode, NamedObject effectNode, IShape frame)
    {
        // Only targets named "spTgt" can match. Other target kinds and a null target are ignored.
        if (targetNode == null || !"spTgt".equals(targetNode.getName())) return;

        Shape shape = ObjectCasts.castTo(frame, Shape.class);
        // Frames that cannot be cast to Shape have no shape id to compare, so they never match.
        if (shape == null) return;

        // Matches when the target's spid string equals the frame's shape id converted with
        // XmlConvert.toXmlString. The whole effect node is recorded, not the target.
        if (StringHelper.equals(((com.belvovio.parser.internal.c.a.s.internal.markup.TargetShape)targetNode.getElement()).getSpid(), XmlConvert.toXmlString(shape.getShapeId())))
        {
            fillEffects.addItem(effectNode);
        }
    }
}
