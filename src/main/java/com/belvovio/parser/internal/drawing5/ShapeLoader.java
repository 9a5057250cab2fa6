/*
 * Turns one shape record container into a loaded shape. The constructor binds it to its slide or
 * parent group, picks the data container and reads its id and group link. It then optionally loads
 * and checksum-verifies an embedded package, classifies the shape into an integer type code and
 * adds it to the slide. Classification either creates a specialised handler at once, for
 * connectors, freeforms and pictures found through the slide's shape tree, or leaves it to
 * getHandler, which builds one from the type code on first call. The slide's document context is
 * shared state: it hands out shape ids and keeps the shape registry, counters and message log.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeInfo;
import com.belvovio.parser.internal.c.a.s.internal.opc.OfficePackageParts;
import com.belvovio.parser.internal.records2.AtomRecord;
import com.belvovio.parser.internal.records2.AutoShapeType;
import com.belvovio.parser.internal.records2.ContainerMarker;
import com.belvovio.parser.internal.records2.DocumentContainer;
import com.belvovio.parser.internal.records2.ElementArrayRecord;
import com.belvovio.parser.internal.records2.ExternalHeaderContainer;
import com.belvovio.parser.internal.records2.ExternalStorageAtom;
import com.belvovio.parser.internal.records2.IntArrayRecord;
import com.belvovio.parser.internal.records2.LongValueRecord;
import com.belvovio.parser.internal.records2.OfficeArtContainer;
import com.belvovio.parser.internal.records2.OleShape;
import com.belvovio.parser.internal.records2.PropertySetBase;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.SeriesRecordContainer;
import com.belvovio.parser.internal.records2.ShapeBlip;
import com.belvovio.parser.internal.records2.ShapeBounds2;
import com.belvovio.parser.internal.records2.ShapeContainer;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ShapeContainer4;
import com.belvovio.parser.internal.records2.ShapeProperties;
import com.belvovio.parser.internal.records2.StringAtom;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.textio.InterruptionDelegate;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32Helper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;

import java.util.Iterator;

class ShapeLoader {
	/**
	 * Set true at construction. registerInTable clears it when a master-slide shape has the same
	 * key and matching tags.
	 */
	private boolean initialized;
	// shape content
	private PropertySetBase container;

	/**
	 * Either the container itself or, for a group container, its first child. It is never null
	 * after loadContainer, which throws otherwise.
	 */
	private ShapeContainer3 dataContainer;
	/**
	 * Starts at -1 until classified. It is 1 for groups and 0 for a root shape; resolveHandler
	 * chooses the other codes, and either it or createHandler maps them to a handler class.
	 */
	private int shapeType = -1;

	/**
	 * Created eagerly by resolveHandler for shape-tree matches, otherwise lazily by getHandler.
	 */
	private SlideShapeWrapper handler;
	private GroupShapeLoader parentShape;
	/**
	 * The shape already in the context registry under the group id at key 0x301 of the character
	 * table; null when there is none.
	 */
	private ShapeLoader groupParent = null;

	private ConversionContext slide;
	/**
	 * Only the low 32 bits count as the id. Zero there means no id, which linkToSlide replaces
	 * with an allocated one.
	 */
	private long shapeId = 0;
	private long shapeFlags = 0;
	// ModernBlob package
	private OfficePackageParts blobOwner;
	private ShapeInfo blobPackage;
	private boolean blobLoaded = false;
	/**
	 * True when either attempt of the text-checksum check succeeded.
	 */
	private boolean blobLoadedWithRetry = false;
	/**
	 * Created on first use and shared by writeLoadLog and loadBlobFallback.
	 */
	private CodeTable blobParser;

	/**
	 * The call order is required. setParent supplies the slide that loadContainer and its helpers
	 * dereference. resolveHandler then reads the parent shape and the slide's shape tree before
	 * linkToSlide adds the shape to the slide.
	 */
	ShapeLoader(PropertySetBase container, Object parent) {
		this.container = container;
		setInitialized(true);
		setParent(parent);
		loadContainer();
		resolveHandler();
		linkToSlide();
	}

	void loadContainer() {
		dataContainer = ObjectCasts.castTo(container, ShapeContainer3.class);
		if (dataContainer == null) {
			// group container, the shape data is its first child
			shapeType = 1;
			// A non-shape container is treated as a group whose first child holds the shape data.
			// The type is fixed to 1 here, before resolveHandler runs.
			dataContainer = ObjectCasts.castTo(container.getChildren().get_Item(0), ShapeContainer3.class);
		}
		if (dataContainer == null) {
			throw new NullReferenceException("Shape container with data not found!");
		}

		// registerInGroup runs first because the log header built in loadBlob prints the shape id
		// it reads. registerInTable then files the shape under its slide key.
		registerInGroup();
		loadBlob();
		registerInTable();
	}

	final void setShapeId(long shapeId) {
		this.shapeId = shapeId;
	}

	/**
	 * Only shapes placed in a group are added to the slide here. A shape whose parent is the slide
	 * itself returns at the second check.
	 */
	private void linkToSlide() {
		if (getSlide() == null) {
			return;
		}

		if (getParentShape() == null) {
			return;
		}

		// no id yet
		if ((shapeId & 0xFFFFFFFFL) == 0) {
			setShapeId(getSlide().getContext().allocateShapeId());
		}

		getSlide().addShape(this);
	}

	/**
	 * Sets shapeType and, for shape-tree matches, the handler. Its early returns skip the rotation
	 * check and the shape-tree lookups.
	 */
	private void resolveHandler() {
		// group
		if (shapeType == 1) {
			// A group without table properties keeps type 1. Otherwise an enabled table makes it
			// 4, a supported formula group makes it 7, and anything else stays 1.
			if (getDataContainer().getTableProps() == null) {
				return;
			}

			if (tryHandleEmpty()) {
				return;
			}

			if (tryHandleFormula()) {
				return;
			}

			return;
		}

		RecordTable charTable = getDataContainer().getCharProps();
		int recordType = getDataContainer().getParaProps().getRecordType();

		// Only a top-level shape can be a root record. It becomes type 0 (NullHandler) with no
		// further checks.
		boolean isRoot = parentShape == null && getDataContainer().getParaProps().isRootRecord();
		if (isRoot) {
			shapeType = 0;
			return;
		}

		// True only when the parent group loader is also an instance of PlaceholderHandler.
		boolean isPlaceholder = ObjectCasts.castTo(getParentShape(), PlaceholderHandler.class) != null;
		switch (recordType) {
			case 0:
				// Record type 0 becomes 3 when the character table holds key 0x145, else 2.
				if (charTable != null && charTable.getTable().containsKey(0x145)) {
					shapeType = 3;
				} else {
					shapeType = 2;
				}
				break;
			case 1:
			case 3:
			case 0xCA:
				// Under a placeholder parent these record types become 5 (GroupHandler) and return
				// before the rotation and shape-tree checks. Elsewhere they become 3.
				if (isPlaceholder) {
					shapeType = 5;
					return;
				}

				shapeType = 3;
				break;
			case 0x14:
				// Type 0x14 maps to 6 (TableHandler) under a placeholder parent, else to 8.
				if (isPlaceholder) {
					shapeType = 6;
					return;
				}

				shapeType = 8;
				break;
			case 0x4B:
				// Type 0x4B becomes 9 only when key 0x105 holds a StringAtom. A missing table or
				// any other record there gives 3.
				if (charTable != null && ObjectCasts.castTo(charTable.getTable().get_Item(0x105), StringAtom.class) != null) {
					shapeType = 9;
				} else {
					shapeType = 3;
				}
				break;
			default:
				// For example, record type 0x24 lies in 0x20..0x28 and gives 8, while 0x30 gives
				// 3.
				if (recordType >= 0x20 && recordType <= 0x28) {
					shapeType = 8;
				} else {
					shapeType = 3;
				}

				break;
		}

		// rotated
		if (((ShapeContainer3) getDataContainer()).getRotation() != 0) {
			// Any nonzero rotation overrides the switch result, so record type 0 first classified
			// as 2 ends as 9.
			shapeType = 9;
		}

		// Requires a slide; the shape tree comes from the document container of the slide's
		// context.
		ShapeContainer4 shapeContainer = getSlide().getContext().getDocumentContainer().getShapeTree();

		// Without slide headers or a shape tree, the type code stays as set above and getHandler
		// later builds the handler from it.
		if (getDataContainer().getFrameProps() == null || getDataContainer().getFrameProps().getSlideHeaders() == null || shapeContainer == null) {
			return;
		}

		long pptInspectorLink = getDataContainer().getFrameProps().getSlideHeaders().getKey();

		// The lookups below run in a fixed order and the first match wins, setting the type and
		// creating its handler directly.
		ContainerMarker pptExContainer = shapeContainer.findShapeIdRecord(pptInspectorLink);
		if (pptExContainer != null && pptExContainer.getHeader() != null) {
			long pptExRecord = pptExContainer.getHeader().getRecordId();

			ExternalStorageAtom pptExAtom = ObjectCasts.castTo(getSlide().getContext().getRecordTable().findRecord(pptExRecord), ExternalStorageAtom.class);
			if (pptExAtom != null) {
				OfficeArtContainer officeArt = (OfficeArtContainer) pptExContainer;

				// Only the low 16 bits of the record instance select the handler. 0xFCC or 0xFCE
				// gives a connector, 0xFEE a freeform, and any other value throws.
				switch (officeArt.getRecordInstance() & 0xFFFF) {
					case 0xFCC:
					case 0xFCE: {
						shapeType = 14;
						this.handler = new ConnectorHandler(this);
						((ConnectorHandler) this.handler).load(officeArt, pptExAtom);
						break;
					}
					case 0xFEE: {
						shapeType = 15;
						this.handler = new FreeformHandler(this);
						((FreeformHandler) this.handler).load(officeArt, pptExAtom);
						break;
					}
					default:
						throw new ArgumentOutOfRangeException("pptExContainer");
				}

				return;
			}
		}

		ShapeProperties shapeStore = shapeContainer.findShapeInfo(pptInspectorLink);
		if (shapeStore != null) {
			shapeType = 13;
			this.handler = new PictureHandler(this);
			((PictureHandler) this.handler).load(shapeStore);
			return;
		}

		OfficeArtContainer pptOlevalues = shapeContainer.findChildShape(pptInspectorLink);
		if (pptOlevalues != null) {
			OleShape pptObject = ObjectCasts.castTo(pptOlevalues, OleShape.class);
			SeriesRecordContainer chartStore = ObjectCasts.castTo(pptOlevalues, SeriesRecordContainer.class);
			if (pptObject != null) {
				shapeType = 10;
				this.handler = new PictureHandler(this);
				((PictureHandler) this.handler).load(pptObject);
			} else if (chartStore != null) {
				shapeType = 11;
				this.handler = new PictureHandler(this);
				((PictureHandler) this.handler).load(chartStore);
			}

			// A child shape that is neither an OleShape nor a SeriesRecordContainer still returns
			// here, keeping the earlier type and no handler.
			return;
		}

		// Only a ShapeBlip result counts; any other record falls through to the last lookup.
		ShapeBlip pptImgrecord = ObjectCasts.castTo(shapeContainer.findTextBox(pptInspectorLink), ShapeBlip.class);
		if (pptImgrecord != null) {
			shapeType = 11;
			this.handler = new PictureHandler(this);
			((PictureHandler) this.handler).load(pptImgrecord);
			return;
		}

		// If this last lookup also fails, the method ends with the type from the switch.
		ExternalHeaderContainer pptStorerecord = ObjectCasts.castTo(shapeContainer.findTextRecord(pptInspectorLink), ExternalHeaderContainer.class);
		if (pptStorerecord != null) {
			shapeType = 12;
			this.handler = new PictureHandler(this);
			((PictureHandler) this.handler).load(pptStorerecord);
			return;
		}
	}

	private boolean tryHandleEmpty() {
		// An enabled table property set makes a group type 4 (PlaceholderHandler).
		if (getDataContainer().getTableProps().isEnabled()) {
			shapeType = 4;
			return true;
		}

		return false;
	}

	private boolean tryHandleFormula() {
		// Requires key 0x500 to be present. It then reads the 0x504 entry, which must be an
		// ElementArrayRecord with a nonzero count in its low 16 bits.
		if (!getDataContainer().getTableProps().getProperties().containsKey(0x500)) {
			return false;
		}

		// shape formulas
		ElementArrayRecord formulas = ObjectCasts.castTo(getDataContainer().getTableProps().getProperties().get_Item(0x504), ElementArrayRecord.class);
		if (formulas == null || (formulas.getCount() & 0xFFFF) < 1) {
			return false;
		}

		// Even with formulas, the group becomes type 7 only when every child after the first is a
		// supported shape.
		boolean supported = !hasUnsupportedChildren();
		if (supported) {
			shapeType = 7;
			return true;
		}

		return false;
	}

	// true when a child after the first one is not a shape of a supported type
	private boolean hasUnsupportedChildren() {
		// A container that is not a ShapeContainer is reported as unsupported.
		ShapeContainer groupContainer = ObjectCasts.castTo(container, ShapeContainer.class);
		if (groupContainer == null) {
			return true;
		}

		// supported types
		List<Integer> shapeTypes = new List<Integer>();
		shapeTypes.addItem(0x4B);
		shapeTypes.addItem(0x03);
		shapeTypes.addItem(0x01);
		shapeTypes.addItem(0x02);
		shapeTypes.addItem(0x17);
		shapeTypes.addItem(0x08);
		shapeTypes.addItem(0x2A);
		shapeTypes.addItem(0x14);
		shapeTypes.addItem(0x20);
		shapeTypes.addItem(0x21);
		shapeTypes.addItem(0x22);

		// The first child is skipped, so a group with zero or one child reports no unsupported
		// children.
		boolean first = false;
		Iterator iterator = groupContainer.getChildren().iterator();
		try {
			while (iterator.hasNext()) {
				AtomRecord child = (AtomRecord) iterator.next();
				if (!first) {
					first = true;
					continue;
				}

				ShapeContainer3 sp = ObjectCasts.castTo(child, ShapeContainer3.class);
				// A non-shape child, or one without paragraph properties, ends the scan as
				// unsupported.
				if (sp == null) {
					return true;
				}

				if (sp.getParaProps() == null) {
					return true;
				}

				if (!shapeTypes.containsItem(sp.getParaProps().getRecordType())) {
					return true;
				}
			}

			return false;
		} finally {
			// Disposes the iterator on every exit, including the early returns inside the loop.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
	}

	private void createHandler() {
		// Maps the type code to a handler. Codes not listed here, including -1, 2, 3, 8 and 9, get
		// the plain SlideShapeWrapper.
		switch (shapeType) {
			case 0:
				handler = new NullHandler(this);
				break;
			case 1:
				handler = new GroupShapeLoader(this);
				break;
			case 4:
				handler = new PlaceholderHandler(this);
				break;
			case 7:
				handler = new TextHandler(this);
				break;
			case 5:
				handler = new GroupHandler(this);
				break;
			case 6:
				handler = new TableHandler(this);
				break;
			default:
				handler = new SlideShapeWrapper(this);
				break;
		}
	}

	private void setParent(Object parent) {
		// The parent may be a slide or a group loader. For a group, the slide is taken from the
		// group and this shape is appended to the group's children. Any other parent leaves both
		// fields null.
		slide = ObjectCasts.castTo(parent, ConversionContext.class);
		parentShape = ObjectCasts.castTo(parent, GroupShapeLoader.class);
		if (parentShape != null) {
			slide = parentShape.getSlide();
			parentShape.getChildren().addItem(this);
		}
	}

	private void registerInGroup() {
		if (getDataContainer().getParaProps() != null) {
			this.shapeId = getDataContainer().getParaProps().getId();
			// Keeps the context's next id above every id seen, compared as unsigned 32-bit values.
			// For example, id 0x400 with next 0x3FF sets next to 0x401, and id 0xFFFFFFFF wraps
			// next to 0.
			if ((this.shapeId & 0xFFFFFFFFL) >= (getSlide().getContext().getNextShapeId() & 0xFFFFFFFFL)) {
				getSlide().getContext().setNextShapeId(((this.shapeId & 0xFFFFFFFFL) + 1) & 0xFFFFFFFFL);
			}
		}

		RecordTable charTable = getDataContainer().getCharProps();
		if (charTable == null) {
			return;
		}

		ValueRecord groupId = (ValueRecord) charTable.getTable().get_Item(0x301);
		// A zero group id in the low 32 bits, or an id not yet registered, leaves groupParent
		// null.
		if (groupId != null && (groupId.getValue() & 0xFFFFFFFFL) != 0) {
			if (getSlide().getContext().getShapeRegistry().containsKey(groupId.getValue())) {
				groupParent = (ShapeLoader) getSlide().getContext().getShapeRegistry().get_Item(groupId.getValue());
			}
		}
	}

	private void registerInTable() {
		DocumentContainer frameProps = getDataContainer().getFrameProps();
		if (frameProps == null) {
			return;
		}

		LongValueRecord slideRef = frameProps.getPptAnimationInfo();
		ShapeBounds2 nodeRef = frameProps.getProgTags();

		// Both the key record and the tag record are needed to file the shape.
		if (slideRef == null || nodeRef == null) {
			return;
		}

		// On slides of type 2 or higher the shape is not filed. Instead, a master-slide shape with
		// the same key and matching tags marks this one uninitialized.
		if (getSlide().getSlideType() >= 2) {
			ConversionContext masterSlide = getSlide().getMasterSlide();

			if (masterSlide.getSortedShapes().containsKey(slideRef.getValue())) {
				ShapeContainer3 shapeB = ObjectCasts.castTo(((ShapeLoader) masterSlide.getSortedShapes().get_Item(Long.valueOf(slideRef.getValue()))).getDataContainer(), ShapeContainer3.class);
				if (shapeB != null && nodeRef.matches(shapeB.getFrameProps().getProgTags())) {
					setInitialized(false);
				}
			}
		} else {
			// On other slides the first shape per key is kept unless it is hidden, in which case
			// this shape replaces it. A new key is simply added.
			if (getSlide().getSortedShapes().containsKey(slideRef.getValue())) {
				// a hidden shape is replaced
				if (((ShapeLoader) getSlide().getSortedShapes().get_Item(slideRef.getValue())).getDataContainer().getParaProps().isHidden()) {
					getSlide().getSortedShapes().set_Item(slideRef.getValue(), this);
				}
			} else {
				getSlide().getSortedShapes().addItem(Long.valueOf(slideRef.getValue()), this);
			}
		}
	}

	/**
	 * Loads the ModernBlob package of the shape and checks its checksums.
	 */
	private void loadBlob() {
		if (getSlide() == null) {
			return;
		}

		IntArrayRecord tableProps = getDataContainer().getTableProps();
		// A package is expected only when the slide is not document-owned and table key 0x3A9
		// holds a StringAtom.
		boolean hasBlob = !getSlide().isDocumentOwned() && (tableProps != null && ObjectCasts.castTo(tableProps.getProperties().get_Item(0x3A9), StringAtom.class) != null);
		if (!hasBlob) {
			return;
		}

		// Counted for every shape that carries the property, even when its data is too short to
		// load.
		getSlide().getContext().blobCounter++;

		// log header
		String timeStamp = "[+] ";
		if (getSlide().getPersistAtom() != null) {
			timeStamp = StringHelper.concat(timeStamp, StringHelper.concat(new String[]{"Slide: 0x", UInt32Helper.toString(getSlide().getPersistAtom().getSlideId(), "X6"), " | "}));
		}

		// The header uses .NET-style hex formats. For example, slide id 0x100, shape id 0x401 and
		// record type 1 give "[+] Slide: 0x000100 | ShapeID: 0x0401 | Type: 0x0001", followed by
		// the AutoShapeType name in brackets.
		timeStamp = StringHelper.concat(StringHelper.concat(timeStamp, StringHelper.concat(new String[]{"ShapeID: 0x", UInt32Helper.toString(getShapeId(), "X4"), " | "})), StringHelper.concat(new String[]{"Type: 0x", Int32Helper.toString(getDataContainer().getParaProps().getRecordType(), "X4"), " [", EnumHelper.format(AutoShapeType.class, getDataContainer().getParaProps().getRecordType()), "]"}));

		StringAtom cachedData = ObjectCasts.castTo(tableProps.getProperties().get_Item(0x3A9), StringAtom.class);
		// Data of one byte or less skips loading entirely, leaving the package null and both
		// checksum flags false.
		if (cachedData != null && cachedData.getData().length > 1) {
			try {
				// The delegate lets package reading stop through the context's interruption token.
				blobOwner = new OfficePackageParts(new MemoryStream2(cachedData.getData()), new InterruptionDelegate() {
					@Override
					public String getDelegateId() {
						return System.identityHashCode(ShapeLoader.this.getSlide().getContext().getInterruptionToken()) + "Aspose.Slides.InterruptionToken.ThrowIfInterruptionRequested()";
					}

					@Override
					public void checkInterruption() {
						ShapeLoader.this.getSlide().getContext().getInterruptionToken().throwIfInterruptionRequested();
					}
				});
				// The package is read from its down-revision drawing part with the context's load
				// options, then its shape checksum is checked.
				blobPackage = new ShapeInfoReader(blobOwner.getDrsDownRevPart(), getSlide().getContext().getLoadOptions()).build();
				writeLoadLog(timeStamp);
			} catch (RuntimeException ex) {
				getSlide().getContext().addMessage(timeStamp);
				getSlide().getContext().addMessage(StringHelper.concat(new String[]{"    Exception on loading of ModernBlob package: ", ex.getMessage()}));
			}

			// The text checksum is checked only after the shape checksum passed.
			if (blobLoaded) {
				loadBlobFallback();
			}
		}
	}

	private void writeLoadLog(String timeStamp) {
		if (getDataContainer() == null) {
			return;
		}

		DocumentLoadContext log = getSlide().getContext();

		if (blobParser == null) {
			blobParser = new CodeTable(this);
		}

		// The shape checksum is converted to bytes for the parser, and the parser's boolean result
		// becomes blobLoaded.
		byte[] guid = EnumValueConverter.toBytes(blobPackage.getShapeCheckSum());
		blobLoaded = blobParser.load(guid);
		if (!blobLoaded) {
			log.errorCount++;
			// A failure raises the error count. A single parser message is logged with the
			// "Problem description | " prefix, and several are each indented by 25 spaces.
			if (blobParser.getMessages().size() > 0) {
				if (blobParser.getMessages().size() == 1) {
					log.addMessage(StringHelper.concat(new String[]{"Problem description | ", (String) blobParser.getMessages().get_Item(0)}));
				} else {
					Iterator iterator = blobParser.getMessages().iterator();
					try {
						while (iterator.hasNext()) {
							String message = (String) iterator.next();
							log.addMessage(StringHelper.concat(new String[]{StringHelper.repeat(' ', 25), message}));
						}
					} finally {
						if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
							((IDisposable) iterator).dispose();
						}
					}
				}
			}
		}
	}

	private void loadBlobFallback() {
		if (getDataContainer() == null) {
			return;
		}

		DocumentLoadContext log = getSlide().getContext();

		// Runs only when the package reports a non-empty text checksum.
		if (hasBlob()) {
			// text checksum
			byte[] guid = EnumValueConverter.toBytes(blobPackage.getTextCheckSum());

			if (blobParser == null) {
				blobParser = new CodeTable(this);
			}

			// Tries the load with false first and retries with true only if that fails.
			blobLoadedWithRetry = blobParser.load(guid, false);
			if (!blobLoadedWithRetry) {
				blobLoadedWithRetry |= blobParser.load(guid, true);
			}

			if (!blobLoadedWithRetry) {
				log.errorCount++;
				if (blobParser.getMessages().size() > 0) {
					if (blobParser.getMessages().size() == 1) {
						log.addMessage(StringHelper.concat(new String[]{"Problem description | ", (String) blobParser.getMessages().get_Item(0)}));
					} else {
						Iterator iterator = blobParser.getMessages().iterator();
						try {
							while (iterator.hasNext()) {
								String message = (String) iterator.next();
								log.addMessage(StringHelper.concat(new String[]{StringHelper.repeat(' ', 25), message}));
							}
						} finally {
							if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
								((IDisposable) iterator).dispose();
							}
						}
					}
				}
			}
		}
	}

	final PropertySetBase getContainer() {
		return container;
	}

	final PropertySetBase getDataContainer() {
		return dataContainer;
	}

	final ConversionContext getSlide() {
		return slide;
	}

	final SlideShapeWrapper getHandler() {
		// Builds the handler from shapeType on first call when resolveHandler did not create one.
		if (handler == null) {
			createHandler();
		}

		return handler;
	}

	final GroupShapeLoader getParentShape() {
		return parentShape;
	}

	final ShapeCollection getShapes() {
		// Only valid for shapes inside a group; with no parent shape this throws
		// NullPointerException.
		return getParentShape().getShapeCollection();
	}

	final int getShapeType() {
		return shapeType;
	}

	final long getShapeId() {
		return shapeId;
	}

	final long getFlags() {
		return shapeFlags;
	}

	final void setFlags(long value) {
		shapeFlags = value;
	}

	final ShapeLoader getGroupParent() {
		return groupParent;
	}

	final OfficePackageParts getBlob() {
		return blobOwner;
	}

	final boolean isBlobLoaded() {
		return blobLoaded;
	}

	final boolean isBlobLoadedWithRetry() {
		return blobLoadedWithRetry;
	}

	final boolean hasBlob() {
		// Looks at the text checksum, not the shape checksum, so it decides whether
		// loadBlobFallback does any work.
		return blobPackage != null && !StringHelper.isNullOrEmpty(blobPackage.getTextCheckSum());
	}

	final boolean isInitialized() {
		return initialized;
	}

	final void setInitialized(boolean value) {
		initialized = value;
	}
}
