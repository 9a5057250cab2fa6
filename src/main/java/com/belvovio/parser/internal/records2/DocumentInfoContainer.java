/*
 * Record type 61749 that stores a 32-bit flag word and three ExtendedRecordData blocks, and also
 * manages children such as layout containers and a document atom. read and write handle the flag
 * word and the blocks in the same order, so a record written here reads back field for field.
 * addDefaultItems and getDocumentAtom add children, and the getters find them by type and
 * instance.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class DocumentInfoContainer extends AtomRecord
{
	public DocumentInfoContainer()
	{
		getHeader().setType(61749);
		// The three blocks start non-null so read can fill them in place.
		firstInfo = new ExtendedRecordData();
		secondInfo = new ExtendedRecordData();
		thirdInfo = new ExtendedRecordData();
	}

	private int flags;
	private ExtendedRecordData firstInfo;
	private ExtendedRecordData secondInfo;
	private ExtendedRecordData thirdInfo;

	@Override
	protected void read(StreamReader2 reader)
	{
		flags = reader.readInt32();
		firstInfo.readFields(reader);
		secondInfo.readFields(reader);
		thirdInfo.readFields(reader);
	}

	@Override
	public void write(StreamWriter2 writer)
	{
		writer.writeInt32(flags);
		firstInfo.writeFields(writer);
		secondInfo.writeFields(writer);
		thirdInfo.writeFields(writer);
	}

	@Override
	public int size()
	{
		// Fixed size: 4 bytes of flags leave 48 bytes for the three blocks together.
		return 52;
	}

	public final void setFirstInfo(ExtendedRecordData value)
	{
		firstInfo = value;
	}

	public final ExtendedRecordData getSecondInfo()
	{
		return secondInfo;
	}

	public final void setSecondInfo(ExtendedRecordData value)
	{
		secondInfo = value;
	}

	public final ExtendedRecordData getThirdInfo()
	{
		return thirdInfo;
	}

	public final void setThirdInfo(ExtendedRecordData value)
	{
		thirdInfo = value;
	}

	public final void setFlag1(boolean value)
	{
		if (value)
		{
			flags |= 1;
		}
		else
		{
			// Clearing a bit keeps all other flags; setFlag2 to setFlag16 follow the same pattern
			// for their own bits.
			flags &= ~1;
		}
	}

	public final boolean isFlag2()
	{
		return (flags & 2) == 2;
	}
	public final void setFlag2(boolean value)
	{
		if (value)
		{
			flags |= 2;
		}
		else
		{
			flags &= ~2;
		}
	}

	public final boolean isFlag4()
	{
		return (flags & 4) == 4;
	}
	public final void setFlag4(boolean value)
	{
		if (value)
		{
			flags |= 4;
		}
		else
		{
			flags &= ~4;
		}
	}

	public final boolean isFlag8()
	{
		return (flags & 8) == 8;
	}
	public final void setFlag8(boolean value)
	{
		if (value)
		{
			flags |= 8;
		}
		else
		{
			flags &= ~8;
		}
	}

	public final boolean isFlag16()
	{
		return (flags & 16) == 16;
	}
	public final void setFlag16(boolean value)
	{
		if (value)
		{
			flags |= 16;
		}
		else
		{
			flags &= ~16;
		}
	}

	/**
	 * Adds six children in this order: NormalViewSetInfo9Container (instance 1), two slide layouts
	 * (instances 0 and 1), a notes layout (instance 1), Record1023 (instance 1) and a document
	 * atom (instance 0). The layout instances match the 1018 pairs in ALLOWED_CHILD_TYPES, which
	 * is how getFirstLayout and getSecondLayout tell them apart.
	 */
	public final void addDefaultItems() {
		NormalViewSetInfo9Container normalViewSetInfo = new NormalViewSetInfo9Container();
		normalViewSetInfo.addAtom();
		normalViewSetInfo.getHeader().setVersion((byte) 0xF);
		normalViewSetInfo.getHeader().setInstance((short) 1);
		getChildren().addItem(normalViewSetInfo);		
		
		SlideLayoutContainer layoutContainer1 = new SlideLayoutContainer();
		layoutContainer1.addDefaultItems();
		layoutContainer1.getHeader().setVersion((byte) 0xF);
		layoutContainer1.getHeader().setInstance((short) 0);
		getChildren().addItem(layoutContainer1);		

		SlideLayoutContainer layoutContainer2 = new SlideLayoutContainer();
		layoutContainer2.addDefaultItems();
		layoutContainer2.getHeader().setVersion((byte) 0xF);
		layoutContainer2.getHeader().setInstance((short) 1);
		getChildren().addItem(layoutContainer2);		
		
		NotesLayoutContainer notesLayoutContainer = new NotesLayoutContainer();
		notesLayoutContainer.addDefaultItems();
		notesLayoutContainer.getHeader().setVersion((byte) 0xF);
		notesLayoutContainer.getHeader().setInstance((short) 1);
		getChildren().addItem(notesLayoutContainer);		
		
		Record1023 record1023 = new Record1023();
		record1023.addDefaultItems();
		// Unlike its siblings, Record1023 keeps its own header version; only its instance is set.
		record1023.getHeader().setInstance((short) 1);
		getChildren().addItem(record1023);		

		DocumentAtom documentAtom = new DocumentAtom();
		documentAtom.initialize(0);
		documentAtom.getHeader().setVersion((byte) 0xF);
		documentAtom.getHeader().setInstance((short) 0);
		getChildren().addItem(documentAtom);		
	}
	public final DocumentAtom getDocumentAtom() {
		// Only a non-null result is cached, so a missing atom is searched for again on each call
		// until it is found or created.
		if (this.documentAtom != null)
			return this.documentAtom;
	
		this.documentAtom = (DocumentAtom) getChildByType(5000);
		// With isLayoutDeferred() true, a missing atom is created, marked generated and added,
		// mirroring DocumentContainer.getVbaInfo.
		if (this.documentAtom == null && isLayoutDeferred()) {
			this.documentAtom = new DocumentAtom();
			this.documentAtom.setGenerated(true);
			addChild(this.documentAtom);
		}
		return this.documentAtom;
	}
	private DocumentAtom documentAtom;
	public final NormalViewSetInfo9Container getNormalViewSetInfo() {
		// These getters cast directly, so a child of the matching type but of another class throws
		// ClassCastException.
		return (NormalViewSetInfo9Container) getChildByType(1044);
	}
	public final NotesLayoutContainer getNotesLayout() {
		return (NotesLayoutContainer) getChildByType(1043);
	}
	public final Record1031 getRecord1031() {
		return (Record1031) getChildByType(1031);
	}
	public final SlideLayoutContainer getFirstLayout() {
		// findChild matches type and instance together, so the two 1018 children are reached
		// separately.
		return (SlideLayoutContainer) findChild(1018, (short) 0);
	}
	public final SlideLayoutContainer getSecondLayout() {
		return (SlideLayoutContainer) findChild(1018, (short) 1);
	}

	public final Record1032 getRecord1032() {
		return (Record1032) getChildByType(1032);
	}
	public final Record1023 getRecord1023() {
		return (Record1023) getChildByType(1023);
	}
	@Override
	protected int[] getAllowedChildTypes() {
		return ALLOWED_CHILD_TYPES;
	}
	// Pairs of child record type and instance.
	private static final int[] ALLOWED_CHILD_TYPES = {
		5000, Integer.MAX_VALUE,
		1044, 1,
		1043, 1,
		1031, 1,
		1018, 0,
		1018, 1,
		1032, 1,
		1023, 1
	};
}
