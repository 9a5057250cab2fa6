package com.belvovio.parser.internal.records2;

public class DocumentInfoContainer extends OfficeArtContainer {
	
	public DocumentInfoContainer() {
		getHeader().setType(2000);
	}
	
	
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
		record1023.getHeader().setInstance((short) 1);
		getChildren().addItem(record1023);		

		DocumentAtom documentAtom = new DocumentAtom();
		documentAtom.initialize(0);
		documentAtom.getHeader().setVersion((byte) 0xF);
		documentAtom.getHeader().setInstance((short) 0);
		getChildren().addItem(documentAtom);		
	}

	
	public final DocumentAtom getDocumentAtom() {
		if (this.documentAtom != null)
			return this.documentAtom;
	
		this.documentAtom = (DocumentAtom) getChildByType(5000);
		if (this.documentAtom == null && isLayoutDeferred()) {
			this.documentAtom = new DocumentAtom();
			this.documentAtom.setGenerated(true);
			addChild(this.documentAtom);
		}
		return this.documentAtom;
	}
	private DocumentAtom documentAtom;
	
	public final NormalViewSetInfo9Container getNormalViewSetInfo() {
		return (NormalViewSetInfo9Container) getChildByType(1044);
	}
	
	public final NotesLayoutContainer getNotesLayout() {
		return (NotesLayoutContainer) getChildByType(1043);
	}
	
	public final Record1031 getRecord1031() {
		return (Record1031) getChildByType(1031);
	}
	
	public final SlideLayoutContainer getFirstLayout() {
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
