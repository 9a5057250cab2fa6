package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.records2.DocumentContext;

/*package*/ class HandoutMasterWriter
{
	public static void writeHandoutMaster(SlideLoader loader)
	{
		// If the slide is not a MasterHandoutSlide, the cast throws ClassCastException before this
		// null check.
		MasterHandoutSlide mainNode = (MasterHandoutSlide)loader.getSlide();
		if (mainNode == null)
		{
			throw new NullReferenceException("Can't create target DOM MasterHandoutSlide!");
		}
		DocumentContext container = (DocumentContext)loader.getContainer();

		// The slide is processed before the master is written.
		FrameUtils.processSlide(loader);
		writeMasterSlide(mainNode, container);
	}

	/*package*/ static void writeMasterSlide(MasterHandoutSlide mainNode, DocumentContext container)
	{
		// Only the notes data store is read; nothing is written to the container.
		mainNode.getNotesDataStore();
	}

	/*package*/ static void writeShape(ShapeNode shape)
	{
		// A null shape is ignored without error.
		if (shape == null)
		{
			return;
		}

		FrameUtils.processShape(shape);
	}
}
