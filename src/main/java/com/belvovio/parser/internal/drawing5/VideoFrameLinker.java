/*
 * Connects a VideoFrame to the records it was loaded from, and writes link data for an animated
 * picture back into record containers. linkVideoFrame checks the handler, runs the shared
 * linkShape step, then sets the play flag, link path, loop mode, media hyperlink and volume.
 * addLinkedPictureInfo gives the picture a new id from the container's counter and appends a
 * record subtree that holds that id and the link path.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.thirdparty.office.presentation.exceptions.InvalidDataException;
import com.belvovio.parser.internal.thirdparty.office.presentation.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.records2.AnchorRecord;
import com.belvovio.parser.internal.records2.DocumentContainer;
import com.belvovio.parser.internal.records2.FlagRecord;
import com.belvovio.parser.internal.records2.FontEntityAtom;
import com.belvovio.parser.internal.records2.ShapeContainer4;
import com.belvovio.parser.internal.records2.ShapeProperties;
import com.belvovio.parser.internal.records2.SlideListContainer;
import com.belvovio.parser.internal.records2.StringRecord2;

class VideoFrameLinker extends ShapeLinker
{
	/**
	 * Throws InvalidDataException when the handler has no linked object, and
	 * NullReferenceException when the real object isn't a VideoFrame, in both cases before any
	 * linking happens.
	 */
	static void linkVideoFrame(ShapeLoader shapeLoader)
	{
		PictureHandler frameHandler = (PictureHandler)shapeLoader.getHandler();
		if (frameHandler.getLinkedObject() == null)
		{
			throw new InvalidDataException("No linked object for VideoFrame!");
		}
		
		VideoFrame videoFrame = ObjectCasts.castTo(frameHandler.getRealObject(), VideoFrame.class);
		if (videoFrame == null)
		{
			throw new NullReferenceException("VideoFrame isn't created!");
		}
		
		linkShape(shapeLoader);
		
		DocumentContainer docContainer = shapeLoader.getDataContainer().getSoundCollection();
		
		FontEntityAtom entityAtom = null;
		if (docContainer.getExObjList() != null)
		{
			entityAtom = docContainer.getExObjList().getFontEntity();
		}
		
		if (entityAtom != null)
		{
			// The flag is 1 unless bit 4 of the charset is set. For example, charset 5 gives 5 & 4
			// = 4 and a flag of 0, while charset 3 gives 0 and a flag of 1. With no font entity
			// the flag is also 1.
			videoFrame.getPlayOptions().setFlag((entityAtom.getCharset() & 4) == 0 ? 1 : 0);
		}
		else
		{
			videoFrame.getPlayOptions().setFlag(1);
		}
		
		// The cast requires the linked object to be a ShapeProperties. A missing default property
		// gives an empty link path.
		ShapeProperties vidProps = (ShapeProperties)frameHandler.getLinkedObject();
		videoFrame.setLinkPathLong(vidProps.getDefaultProperty() == null ? "" : vidProps.getDefaultProperty().getText());
		videoFrame.playLoopMode = vidProps.getProperties().getValue();
		videoFrame.setHyperlinkClick(Hyperlink.getMedia());
		videoFrame.volume = 2;
	}
	
	/**
	 * Does nothing when the animation has no sequence. Otherwise it appends one SlideListContainer
	 * to the shape container, holding a ShapeProperties child plus an anchor and a string record
	 * in its environment record.
	 */
	static void addLinkedPictureInfo(VideoFrame videoFrame, ShapeContainer4 shapeCont, AnimatedShapeBase pictureAnimInstance)
	{
		if (pictureAnimInstance.getSequence() == null)
		{
			return;
		}
		
		// takes the current counter value as the new id and advances the counter
		FlagRecord flagRecord = shapeCont.getOptions();
		long vid = flagRecord.getValue();
		flagRecord.setValue(vid + 1);
		
		SlideListContainer templateContainer = new SlideListContainer(0);
		shapeCont.getChildren().addItem(templateContainer);
		
		ShapeProperties shapeProperties = new ShapeProperties(0);
		templateContainer.getChildren().addItem(shapeProperties);
		
		AnchorRecord anchor = new AnchorRecord();
		// For example, a counter of 7 gives the anchor id 7 and leaves 8 for the next call.
		anchor.setShapeId(vid);
		templateContainer.getEnvironmentRecord().getChildren().addItem(anchor);
		
		// The link path set by linkVideoFrame is written here, so that method should run first if
		// the path is to be present.
		StringRecord2 strRecord = new StringRecord2(videoFrame.getLinkPathLong(), (short)0);
		templateContainer.getEnvironmentRecord().addChild(strRecord);
	}
}
