/*
 * Models a document container whose known children are located by record type, and some also by
 * header instance, then cached in fields after the first successful lookup. Several getters create
 * and append a missing child only when the document is editable. The add*Record methods append
 * ShapeRecord2 entries to one of three ChartCellWriter children, told apart by instance 0, 1 and
 * 2, and create that container if needed. They link the entry's persist id back to the passed
 * object. nextShapeId hands out increasing ids.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.ported.office.slides.Collections.Generic.List;
import com.belvovio.parser.internal.ported.office.slides.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.office.slides.internal.geometry.PointSize;

public class PresentationDocument extends OfficeArtContainer implements LongAccessor {
	/**
	 * Starts at 0xFF and nextShapeId pre-increments, so the first id handed out is 0x100 and the
	 * field always holds the last id given.
	 */
	private long lastShapeId = 0xFF;

	/**
	 * Initializes a new instance of the "PresentationDocument" class.
	 * 
	 */
	public PresentationDocument() {
		this.getHeader().setType(0x3e8);
	}

	/**
	 * Appends a SlideFlagsAtom with fixed defaults, puts a SlideShowContainer holding a
	 * RecordValueAtom of 1 into the slide list, then appends an EmptyRecord. The slide list must
	 * already exist or the document must be editable, because getSlideList returns null otherwise.
	 */
	final void addDefaultSlides() {
		SlideFlagsAtom p1 = new SlideFlagsAtom();
		this.getChildren().addItem(p1);
		p1.setPoint1(new PointSize(5760, 4320));
		p1.setPoint2(new PointSize(4320, 5760));
		p1.setPoint3(new PointSize(5, 10));
		p1.setStartTime(0L);
		p1.setEndTime(0L);
		p1.setRepeatCount(1);
		p1.setLevel(0);
		p1.setAutoReverse(false);
		p1.setLooping(false);
		p1.setLocked(false);
		p1.setVisible(true);
		SlideShowContainer ss = new SlideShowContainer();
		this.getSlideList().getChildren().addItem(ss);
		RecordValueAtom val = new RecordValueAtom();
		ss.getChildren().addItem(val);
		val.setValue(1);
		EmptyRecord r = new EmptyRecord();
		getChildren().addItem(r);
	}

	/**
	 * Finds or creates the instance-1 ChartCellWriter and appends a new ShapeRecord2, marked as
	 * not a slide, carrying the master's value and the given persist id. It writes that persist id
	 * back to the master as its master id, and flags the master in use only when the document is
	 * editable.
	 */
	final ShapeRecord2 addMasterRecord(ItemTable master, long style) {
		if (master == null) {
			throw new ArgumentNullException("master");
		}
		ChartCellWriter masters = this.getMainMaster();
		if (null == masters) {
			masters = new ChartCellWriter();
			masters.getHeader().setInstance((short) 1);
			this.addRecord(masters);
			// Caching the new container lets later add*Record calls and getMainMaster reuse it
			// without searching the children again.
			this.mainMaster = masters;
		}
		ShapeRecord2 stylesRef = new ShapeRecord2(null);
		masters.getRecords().addItem(stylesRef);
		stylesRef.setValue(master.getValue());
		stylesRef.setIsSlide(false);
		stylesRef.setPersistId(style);
		master.setMasterId(stylesRef.getPersistId());
		if (this.isEditable()) {
			master.setInUse(true);
		}
		return stylesRef;
	}

	/**
	 * Same steps as addMasterRecord, into the same instance-1 container, except that the entry is
	 * marked as a slide.
	 */
	final ShapeRecord2 addSlideRecord(LayoutRecordList slide, long style) {
		if (slide == null) {
			throw new ArgumentNullException("slide");
		}
		ChartCellWriter masters = this.getMainMaster();
		if (null == masters) {
			masters = new ChartCellWriter();
			masters.getHeader().setInstance((short) 1);
			this.addRecord(masters);
			this.mainMaster = masters;
		}
		ShapeRecord2 stylesRef = new ShapeRecord2(null);
		masters.getRecords().addItem(stylesRef);
		stylesRef.setValue(slide.getValue());
		stylesRef.setIsSlide(true);
		stylesRef.setPersistId(style);
		slide.setMasterId(stylesRef.getPersistId());
		if (this.isEditable()) {
			slide.setInUse(true);
		}
		return stylesRef;
	}

	final ShapeRecord2 addNotesRecord(LayoutRecordList notesSlide, long style) {
		if (notesSlide == null) {
			throw new ArgumentNullException("slide");
		}

		// Notes go into the instance-0 container, which is created without a setInstance call and
		// cached in masterFromSlide. The entry's flags are also cleared to 0.
		ChartCellWriter masters = this.getMasterFromSlide();
		if (null == masters) {
			masters = new ChartCellWriter();
			this.addRecord(masters);
			this.masterFromSlide = masters;
		}
		ShapeRecord2 stylesRef = new ShapeRecord2(null);
		masters.getRecords().addItem(stylesRef);
		stylesRef.setValue(notesSlide.getValue());
		stylesRef.setIsSlide(true);
		stylesRef.setFlags(0x00);
		stylesRef.setPersistId(style);
		notesSlide.setMasterId(stylesRef.getPersistId());
		if (this.isEditable()) {
			notesSlide.setInUse(true);
		}
		return stylesRef;
	}

	final ShapeRecord2 addHandoutRecord(DocumentSettingsContainer handout) {
		// Handouts go into the instance-2 container, which has no cache field and is found by
		// searching the children on each call. The persist id comes from nextShapeId rather than a
		// parameter, and no master id is written back to handout.
		ChartCellWriter masters = this.getLayoutMaster();
		if (null == masters) {
			masters = new ChartCellWriter();
			masters.getHeader().setInstance((short) 2);
			this.addRecord(masters);
		}
		ShapeRecord2 stylesRef = new ShapeRecord2(null);

		masters.getRecords().addItem(stylesRef);
		stylesRef.setValue(handout.getValue());
		stylesRef.setPersistId(this.nextShapeId());
		return stylesRef;
	}

	final long nextShapeId() {
		return ++lastShapeId;
	}

	public final SlideFlagsAtom getDocumentInfo()
	{
		// Caches only a found child. While none exists, the null result is not stored and each
		// call searches the children again; most getters below follow this pattern.
		if (this.documentInfo != null) {
			return this.documentInfo;
		}

		this.documentInfo = (SlideFlagsAtom) this.getChildByType(0x3E9);
		return this.documentInfo;
	}

	private SlideFlagsAtom documentInfo;

	public final ShapeContainer4 getMasterSlideInfo() {
		if (this.masterSlideInfo != null) {
			return this.masterSlideInfo;
		}

		this.masterSlideInfo = (ShapeContainer4) this.getChildByType(0x409);
		return this.masterSlideInfo;
	}

	private ShapeContainer4 masterSlideInfo;

	/**
	 * Shares the masterSlideInfo cache with getMasterSlideInfo. It creates and appends a
	 * ShapeContainer4 seeded with a FlagRecord whenever none exists, whether or not the document
	 * is editable.
	 */
	public final ShapeContainer4 getOrCreateMaster() {
		if (this.masterSlideInfo != null) {
			return this.masterSlideInfo;
		}

		this.masterSlideInfo = (ShapeContainer4) this.getChildByType(0x409);
		if (this.masterSlideInfo == null) {
			this.masterSlideInfo = new ShapeContainer4();
			this.masterSlideInfo.getChildren().addItem(new FlagRecord());
			this.addRecord(this.masterSlideInfo);
		}
		return this.masterSlideInfo;
	}

	public final RecordGroup getSlideList() {
		if (this.slideList != null) {
			return this.slideList;
		}

		this.slideList = (RecordGroup) this.getChildByType(0x3f2);
		// A missing slide list is created and appended only when the document is editable;
		// otherwise null is returned.
		if ((this.slideList == null) && this.isEditable()) {
			this.slideList = new RecordGroup();
			this.addRecord(this.slideList);
		}
		return this.slideList;
	}

	private RecordGroup slideList;

	public final ListDataContainer getPresentationInfo() {
		// Not cached, like the later plain getters: each call searches the children.
		return (ListDataContainer) this.getChildByType(0x7e4);
	}

	public final TextStyles getViewProperties() {
		if (this.viewProperties != null) {
			return this.viewProperties;
		}

		this.viewProperties = (TextStyles) this.getChildByType(0x40B);
		if ((this.viewProperties == null) && this.isEditable()) {
			this.viewProperties = new TextStyles();
			this.viewProperties.setFlag(true);
			this.addRecord(this.viewProperties);
		}
		return this.viewProperties;
	}

	private TextStyles viewProperties;

	public final ChartCellWriter getMainMaster() {
		if (this.mainMaster != null) {
			return this.mainMaster;
		}

		// Matches both record type and header instance: instance 1 here, 0 for getMasterFromSlide
		// and 2 for getLayoutMaster, which keeps the three ChartCellWriter children apart.
		this.mainMaster = (ChartCellWriter) this.findChild((short) 0xfd0, (short) 0x1);
		return this.mainMaster;
	}

	private ChartCellWriter mainMaster;

	public final BitmapData2 getTableStyles() {
		if (this.tableStyles != null) {
			return this.tableStyles;
		}

		this.tableStyles = (BitmapData2) this.getChildByType(0x7d0);
		if ((this.tableStyles == null) && this.isEditable()) {
			this.tableStyles = new BitmapData2();
			this.tableStyles.setFlag(true);
			this.addRecord(this.tableStyles);
		}
		return this.tableStyles;
	}

	private BitmapData2 tableStyles;

	public final TextBodyContainer getFontTable() {
		if (this.fontTable != null) {
			return this.fontTable;
		}

		// The font table and notes master share a record type and are told apart by instance 3 and
		// 4, each with its own cache.
		this.fontTable = (TextBodyContainer) this.findChild((short) 0xfd9, (short) 3);
		if ((this.fontTable == null) && this.isEditable()) {
			this.fontTable = new TextBodyContainer();
			this.fontTable.getHeader().setInstance((short) 3);
			this.fontTable.setFlag(true);
			this.addRecord(this.fontTable);
		}
		return this.fontTable;
	}

	private TextBodyContainer fontTable;

	public final TextBodyContainer getNotesMaster() {
		if (this.notesMaster != null) {
			return this.notesMaster;
		}

		this.notesMaster = (TextBodyContainer) this.findChild((short) 0xfd9, (short) 4);
		if ((this.notesMaster == null) && this.isEditable()) {
			this.notesMaster = new TextBodyContainer();
			this.notesMaster.getHeader().setInstance((short) 4);
			this.notesMaster.setFlag(true);
			this.addRecord(this.notesMaster);
		}
		return this.notesMaster;
	}

	private TextBodyContainer notesMaster;

	public final ChartCellWriter getMasterFromSlide() {
		if (this.masterFromSlide != null) {
			return this.masterFromSlide;
		}

		this.masterFromSlide = (ChartCellWriter) this.findChild((short) 0xfd0, (short) 0x0);
		return this.masterFromSlide;
	}

	private ChartCellWriter masterFromSlide;

	public final ChartCellWriter getLayoutMaster() {
		return (ChartCellWriter) this.findChild((short) 0xfd0, (short) 0x2);
	}

	public final SoundDataBlob getCommentAuthors() {
		return (SoundDataBlob) this.getChildByType(0x402);
	}

	public final PresentationProperties getPresentationProps() {
		return (PresentationProperties) this.getChildByType(0x406);
	}

	public final DocumentProperties getDocumentProps() {
		return (DocumentProperties) this.getChildByType(0x1770);
	}

	public final LabelWriter getSlideTimings()
	{
		return (LabelWriter) this.getChildByType(0x428);
	}

	public final List<ObjectContainer> getRecordsById(long id) {
		// Checks the instance-1, instance-0 and instance-2 containers in that order, skipping
		// absent ones, and returns the first non-null result of findRecords. A non-null empty list
		// still ends the search, and null comes back when no container gives a list.
		for (int i = 0; i < 3; i++) {
			ChartCellWriter slideSupports = null;
			switch (i) {
			case 0:
				slideSupports = this.getMainMaster();
				break;
			case 1:
				slideSupports = this.getMasterFromSlide();
				break;
			case 2:
				slideSupports = this.getLayoutMaster();
				break;
			}

			if (slideSupports != null) {
				List<ObjectContainer> list = slideSupports.getRecords().findRecords(id);
				if (list != null) {
					return list;
				}
			}
		}

		return null;
	}

	/**
	 * Backs LongAccessor; it is only stored and returned here.
	 */
	private long value;

	@Override
	public final long getValue() {
		return value;
	}

	@Override
	public final void setValue(long value) {
		this.value = value;
	}

	// pairs of record type and instance; 0x7FFFFFFF matches any instance
	private static final int[] TYPE_CODES = new int[] { 0x3E9, 0x7FFFFFFF, 0x409, 0x7FFFFFFF, 0x3F2, 0x7FFFFFFF, 0x7E4,
			0x7FFFFFFF, 0x40B, 0x7FFFFFFF, 0xFD0, 0x01, 0x7D0, 0x7FFFFFFF, 0xFD9, 0x03, 0xFD9, 0x04, 0xFD0, 0x0, 0xFD0,
			0x2, 0x401, 0x7FFFFFFF, 0x410, 0x7FFFFFFF, 0x402, 0x7FFFFFFF, 0x406, 0x7FFFFFFF, 0x1770, 0x7FFFFFFF };

	@Override
	protected int[] getAllowedChildTypes() {
		// Returns the shared static array itself, so changing it would change the allowed types
		// for every instance.
		return TYPE_CODES;
	}
}
