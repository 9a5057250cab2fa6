/*
 * Builds one slide object from a persist atom and the record container it points to. The
 * constructor reads the atom, finds the container in the context's record store, and gives it a
 * numeric slide type from 0 to 7. It then registers this loader with the context, scans the
 * container's shape records, and registers it as a master for types 0 to 4. Links to related
 * loaders are kept in a dictionary keyed by small role numbers; resolveRelations fills it, and
 * assignLayout and getMasterSlide read it. The slide object itself is built lazily by getSlide, so
 * these links must be resolved first. finalizeShapes runs the style passes once shapes have been
 * added through addShape.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericCollection;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ShapeIdMap;
import com.belvovio.parser.internal.records2.AtomRecord;
import com.belvovio.parser.internal.records2.ContextRecord;
import com.belvovio.parser.internal.records2.DefaultRecord;
import com.belvovio.parser.internal.records2.DocumentContext;
import com.belvovio.parser.internal.records2.DocumentFlagsRecord;
import com.belvovio.parser.internal.records2.DocumentSettingsContainer;
import com.belvovio.parser.internal.records2.FlagsRecord2;
import com.belvovio.parser.internal.records2.ItemTable;
import com.belvovio.parser.internal.records2.LayoutRecordList;
import com.belvovio.parser.internal.records2.ListContainerRecord;
import com.belvovio.parser.internal.records2.ObjectContainer;
import com.belvovio.parser.internal.records2.ParagraphFormatRecord;
import com.belvovio.parser.internal.records2.ParentRecord;
import com.belvovio.parser.internal.records2.PropertySetBase;
import com.belvovio.parser.internal.records2.ShapeContainer2;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.c.a.s.internal.records2.ShapeInfoRecord;
import com.belvovio.parser.internal.records2.ShapeRecord2;
import com.belvovio.parser.internal.records2.SimpleRecord;
import com.belvovio.parser.internal.c.a.s.internal.records2.SlideListRecord;
import com.belvovio.parser.internal.records2.TextBulletContainer;
import com.belvovio.parser.internal.records2.TextMasterStyleAtom;
import com.belvovio.parser.internal.records2.TimestampRecord2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Owns the per-slide shape registries, the swap state used by setCurrentSlide and restoreSlide,
 * and the lazy caches behind getSlide, getPlaceholders, getDrawingRecords and getTheme.
 */
final class SlideLoader
{

	private ShapeRecord2 persistAtom;
	private CellContainer context;
	private SlideComponentRegistry presentationHolder;
	/**
	 * Persist id taken from the atom; it is the key into the record store in load and into the
	 * drawing index in getDrawingRecords.
	 */
	private long slideId = 0;
	/**
	 * Parent list of the persist atom. Its list type picks the slide type, and createSlide sets
	 * the identity id only when the list type is below 4.
	 */
	private SlideListRecord slideAtom;
	private boolean isFlagged;
	/**
	 * Set only for types 0 to 6. For types 0 to 4 it comes from the ContextRecord and is later
	 * cast to ParentRecord; for types 5 and 6 it comes from the notes container and is later cast
	 * to SimpleRecord.
	 */
	private FlagsRecord2 sourceRecord;
	/**
	 * When set, resolveRelations leaves the slide type unchanged even if the container has layout
	 * indexes.
	 */
	private boolean isOverride;
	/**
	 * Cache for getDrawingRecords; once filled it is never null again.
	 */
	private List<ObjectContainer> records;
	private ShapeContainer2 container;
	/**
	 * Built lazily by getSlide; setCurrentSlide can swap it for a while.
	 */
	private BaseSlide slide;
	/**
	 * Assigned in determineSlideType; resolveRelations may later overwrite it with 1 or 2.
	 */
	private int slideType;
	private TextBulletContainer slideRecords;
	/**
	 * Nine slots. finalizeShapes uses each style's kind as an index into this array, so any
	 * non-negative kind must stay below 9.
	 */
	private FormulaCell2[] placeholderStyles = new FormulaCell2[9];
	/**
	 * Related loaders keyed by role: 0 or 3 for the linked master, 1 and 2 for loaders found
	 * through slide groups, 4 for a notes page's owner, and 6 for the notes loader stored on that
	 * owner.
	 */
	private final IGenericDictionary<Integer, SlideLoader> ogslide = new Dictionary<Integer, SlideLoader>();
	/**
	 * The shape object of the first record of type 61443 that has a loader. getShapes dereferences
	 * it, so that record must have been present.
	 */
	private GroupShapeLoader resourceTable;
	/**
	 * The shape object of the first type-61444 record whose shape flags report a background;
	 * getResourceTable returns this field.
	 */
	private ChartElement styleTable;
	/**
	 * First record of type 61445 in the shape group; later ones are ignored.
	 */
	private DefaultRecord documentInfo;
	private ParagraphFormatRecord sourceCollection;
	/**
	 * Ids of this slide's shapes, after any renumbering done by addShape.
	 */
	private final Dictionary<Long, ShapeLoader> shapeMap = new Dictionary<Long, ShapeLoader>();
	/**
	 * Only shapes that have a parent whose kind is neither 4 nor 7; top-level shapes are left out.
	 */
	private final List<ShapeLoader> shapeList = new List<ShapeLoader>();
	private final Dictionary<IShape, ShapeInfoRecord> shapeInfo = new Dictionary<IShape, ShapeInfoRecord>();
	private SortedList<Long, ShapeLoader> sortedShapes = null;
	private ThemeContext themeCache;
	private List<Long> sourceIds = null;
	/**
	 * Slide saved by setCurrentSlide; a non-null value means a swap is active and further swaps
	 * are ignored.
	 */
	private BaseSlide pendingSlide = null;
	/**
	 * Keyed by layout type; assignLayout reads it from other loaders through getLayoutSlides.
	 */
	private final SortedList<Integer, LayoutSlide> layoutSlides = new SortedList<Integer, LayoutSlide>();
	private Nullable2<Long> oldIds = new Nullable2<Long>();
	private Nullable2<Long> newIds = new Nullable2<Long>();
	/**
	 * Size of the presentation's slide collection just before this slide was added, which is the
	 * new slide's zero-based position.
	 */
	private int slideCount;
	private boolean loaded = false;
	private boolean useShapeTree;
	/**
	 * Starts at 0; nextId returns 0, 1, 2 and so on.
	 */
	private int idCounter;
	/**
	 * Null until getPlaceholders has built it for a type-4 slide that has a layout.
	 */
	private IGenericDictionary<Byte, Placeholder> placeholdersByType;

	/**
	 * Flags are set first. readPersistAtom must run before load, because load needs slideId and
	 * slideAtom; either step throws if its input is null.
	 */
	SlideLoader(ShapeRecord2 persistAtom, CellContainer context)
	{
		this.persistAtom = persistAtom;
		this.context = context;
		setInitialized(false);
		setOverride(false);
		setUseShapeTree(false);

		readPersistAtom();
		load();
	}

	/**
	 * Every shape goes into the context-wide id map and this slide's map under the same id.
	 * Example: if id 12 is already taken, nextShapeId supplies a fresh id, which is written back
	 * to the shape so both maps and the shape agree.
	 */
	final void addShape(ShapeLoader shape)
	{
		long id = shape.getShapeId();
		ShapeIdMap dictionary = getContext().getShapesById();
		if (dictionary.containsKey(id))
		{
			id = getContext().nextShapeId();
			shape.setShapeId(id);
			dictionary.addItem(Long.valueOf(id), shape);
		}
		else
		{
			dictionary.addItem(Long.valueOf(id), shape);
		}
		this.getShapeMap().addItem(Long.valueOf(id), shape);
		// Shapes with no parent, or whose parent has kind 4 or 7, are registered but never listed
		// in shapeList.
		if (shape.getParentShape() == null)
		{
			return;
		}
		if (shape.getParentShape().getShapeKind() == 4)
		{
			return;
		}
		if (shape.getParentShape().getShapeKind() == 7)
		{
			return;
		}
		this.shapeList.addItem(shape);
	}

	/**
	 * The order matters: master styles are applied first, then parent inheritance, then shape
	 * sync, and the style base is synced last, so each pass sees the results of the one before.
	 */
	final void finalizeShapes()
	{
		// Apply master text styles
		MasterSlideWriter.applyMasterStyles(this);

		// Adds inherited parent item or Sync style
		int index;
		// Null slots and styles already applied are skipped, so running this again only touches
		// styles that are still pending.
		for (FormulaCell2 style : placeholderStyles)
		{
			if (style == null)
			{
				continue;
			}
			if (style.isStyleApplied())
			{
				continue;
			}
			index = style.getKind();
			// A negative kind skips inheritance. Otherwise the parent in slot kind is propagated
			// before the child inherits, so the child gets the parent's final values; for example,
			// kind 1 inherits from slot 1.
			if (index >= 0)
			{
				if (placeholderStyles[index] != null)
				{
					FormulaCell2 parentStyle = placeholderStyles[index];
					parentStyle.propagate();
					
					style.inheritFrom(parentStyle);
				}
			}
			style.propagate();
			style.applyStyle();
		}

		// Sync shape content and style
		SlideSorter.syncShapes(this);

		// Sync style base
		for (FormulaCell2 style : placeholderStyles)
		{
			if (null != style)
			{
				FormulaCalculator.syncStyleBase(style);
			}
		}
	}

	/**
	 * Only one level of swapping is supported. A null slide, or a call made while a swap is
	 * active, does nothing. The theme cache is cleared because getTheme builds it from the current
	 * slide.
	 */
	final void setCurrentSlide(BaseSlide slide)
	{
		if (slide == null)
		{
			return;
		}
		if (pendingSlide != null)
		{
			return;
		}
		pendingSlide = this.slide;
		this.slide = slide;
		themeCache = null;
	}

	/**
	 * Undoes setCurrentSlide; without a pending swap it does nothing. The theme cache is cleared
	 * again so it matches the restored slide.
	 */
	final void restoreSlide()
	{
		if (pendingSlide == null)
		{
			return;
		}
		slide = pendingSlide;
		pendingSlide = null;
		themeCache = null;
	}

	final int nextId()
	{
		return idCounter++;
	}

	/**
	 * The parent list is cast to SlideListRecord, so an atom held in any other list type fails
	 * here.
	 */
	@SuppressWarnings("boxing")
	private void readPersistAtom()
	{
		if (persistAtom == null)
		{
			throw new ArgumentNullException("slidePersistAtom", "Can't deserialize a slide without SlidePersistAtom!");
		}
		slideId = persistAtom.getPersistId();
		slideAtom = (SlideListRecord)persistAtom.getParentList();
	}

	/**
	 * The container must exist in the record store under the persist id. Relations are resolved
	 * here only for types 4 and above; other types depend on a later call to resolveRelations or
	 * linkSlides.
	 */
	private void load()
	{
		if (context == null)
		{
			throw new ArgumentNullException("deserializationContext", "Something is wrong! DeserializationContext is not found!");
		}
		presentationHolder = new SlideComponentRegistry(context.getRegistry(), null);
		container = (ShapeContainer2)context.getRecordStore().getRecord(slideId);
		if (container == null)
		{
			throw new ArgumentOutOfRangeException("Can't recognize a Slide Container!");
		}

		slideRecords = container.getDrawingRecord().getShapeGroup();
		// sourceIds stays null when the container has no such record.
		if (container.getSourceIdsRecord() != null)
		{
			sourceIds = container.getSourceIdsRecord().getIds();
		}
		determineSlideType();

		// Registration comes before the shape scan, so the context can find this loader by id from
		// then on.
		loadSlideReferences();
		loadShapes();
		if (slideType >= 4)
		{
			resolveRelations();
		}
		if (isMasterType())
		{
			context.registerMaster(this);
		}
	}

	/**
	 * Mapping: list type 0 gives 4; list type 1 gives 0 if the container's record type is 1016 and
	 * 3 otherwise; list type 2 gives 6; list type 255 gives 5 or 7 for slide id 1 or 2. Any other
	 * value throws.
	 */
	private void determineSlideType()
	{
		switch (slideAtom.getListType())
		{
			case 0:
				slideType = 4;
				break;
			case 1:
				slideType = 0;
				// Only the low 16 bits of the record type are compared.
				if ((container.getRecordType() & 0xFFFF) != 1016)
				{
					slideType = 3;
				}
				break;
			case 2:
				slideType = 6;
				break;
			case 255:
				switch ((int)persistAtom.getSlideId())
				{
					case 1:
						slideType = 5;
						break;
					case 2:
						slideType = 7;
						break;
					default:
						throw new ArgumentOutOfRangeException("Unknown service slide type!");
				}
				break;
			default:
				throw new ArgumentOutOfRangeException("Unknown parent SlidesList!");
		}
		// Types 0 to 4 must come from a ContextRecord and types 5 and 6 from a
		// DocumentSettingsContainer; otherwise this throws, so sourceRecord is only ever set from
		// a container of the right kind.
		if (isMasterType())
		{
			ContextRecord contextRecord = ObjectCasts.castTo(container, ContextRecord.class);
			if (contextRecord == null)
			{
				throw new NullReferenceException("Wrong type of source SlideContainer!");
			}

			sourceRecord = contextRecord.getSlideAtom();
			sourceCollection = ((ContextRecord)container).getParagraphFormat();
		}
		if (isNotesType())
		{
			DocumentSettingsContainer notesContainer = ObjectCasts.castTo(container, DocumentSettingsContainer.class);
			if (notesContainer == null)
			{
				throw new NullReferenceException("Wrong type of source NotesContainer!");
			}

			sourceRecord = notesContainer.getNotesAtom();
		}
	}

	/**
	 * Does nothing unless the container is an ItemTable. Example: master id atom 7, no master ref
	 * atom, layout keys {1, 3} gives the registrations (7, -1), (7, 1) and (7, 3).
	 */
	private void loadSlideReferences()
	{
		ItemTable slide = ObjectCasts.castTo(container, ItemTable.class);
		if (slide == null)
		{
			return;
		}
		DocumentFlagsRecord atom = slide.getMasterIdAtom();
		long id = 0;

		if (atom != null)
		{
			id = atom.getId();
			context.registerSlide(id, -1, this);
		}

		int index;
		// A master ref atom replaces the id used for layout registration; with neither atom
		// present, layout indexes are registered under id 0.
		TimestampRecord2 animationAtom = slide.getMasterRefAtom();
		if (animationAtom != null)
		{
			id = animationAtom.getId();
		}
		if (slide.getLayoutIndexes() != null)
		{
			Iterator it = slide.getLayoutIndexes().getKeys().iterator();
			try
			{
				while (it.hasNext())
				{
					index = ObjectCasts.unbox(it.next(), int.class).intValue();
					context.registerSlide(id, index, this);
				}
			}
			finally
			{
				if (ObjectCasts.isInstance(it, IDisposable.class))
				{
					((IDisposable)it).dispose();
				}
			}
		}
	}

	/**
	 * Delegates to resolveRelations; the loaded flag makes every call after the first a no-op.
	 */
	final void linkSlides(SortedList<Integer, SlideLoader> slides)
	{
		resolveRelations();
	}

	@SuppressWarnings("boxing")
	final void resolveRelations()
	{
		// The flag is set before any work is done, so a re-entrant call during resolution returns
		// at once.
		if (loaded)
		{
			return;
		}
		loaded = true;
		SlideLoader slide;
		if (isMasterType())
		{
			ParentRecord master = (ParentRecord)this.sourceRecord;
			// Only the unsigned low 32 bits are tested; a zero id skips linking. A linked loader
			// of type 3 is stored under key 3, any other under key 0.
			if ((master.getMasterId() & 0xFFFFFFFFL) != 0)
			{
				if (context.getSlidesById().containsKey(master.getMasterId()))
				{
					slide = ObjectCasts.castTo(context.getSlidesById().get_Item(Long.valueOf(master.getMasterId())), SlideLoader.class);
					if (slide.getSlideType() == 3)
					{
						getChildSlides().addItem(3, slide);
					}
					else
					{
						getChildSlides().addItem(0, slide);
					}
				}
			}
		}
		// For type 5 the owner goes under key 0. For type 6 it goes under key 4, and this loader
		// is stored under key 6 on the owner so each side can reach the other. Notes loaders stop
		// here.
		if (isNotesType())
		{
			SimpleRecord master = (SimpleRecord)this.sourceRecord;
			if (context.getSlidesById().containsKey(master.getOwnerId()))
			{
				slide = ObjectCasts.castTo(context.getSlidesById().get_Item(Long.valueOf(master.getOwnerId())), SlideLoader.class);
				if (getSlideType() == 5)
				{
					getChildSlides().addItem(0, slide);
				}
				else
				{
					getChildSlides().addItem(4, slide);
					slide.getChildSlides().addItem(6, this);
				}
			}
			return;
		}
		// This only checks the container type; any other container type throws.
		if (this.isHandoutType())
		{
			DocumentContext handout = ObjectCasts.castTo(container, DocumentContext.class);
			if (handout == null)
			{
				throw new NullReferenceException("Wrong type of source HandoutContainer!");
			}
		}
		ItemTable itemTable = ObjectCasts.castTo(container, ItemTable.class);
		if (itemTable != null)
		{
			long refId;
			SlideLoader child;
			// Slide-group entries are read at index -1, the same index loadSlideReferences uses
			// when it registers a master id atom. If that entry is another loader, this one
			// becomes type 2 and keeps that loader under key 1.
			if (itemTable.getMasterRefAtom() != null && context.hasCompositeMasters())
			{
				refId = itemTable.getMasterRefAtom().getId();
				child = context.getSlideGroups().get_Item(refId).getSlides().get_Item(-1);
				if (child != this)
				{
					slideType = 2;
					getChildSlides().addItem(1, child);
				}
			}
			// Layout indexes turn the type into 1 unless it is already 2 or the override flag is
			// set.
			if (itemTable.getLayoutIndexes() != null && !this.isOverrideSet())
			{
				if (slideType != 2)
				{
					slideType = 1;
				}
			}
		}
		LayoutRecordList layouts = ObjectCasts.castTo(container, LayoutRecordList.class);
		if (layouts == null)
		{
			return;
		}
		// The document atom's group goes under key 1 and the master ref atom's group under key 2;
		// assignLayout checks key 2 first.
		if (layouts.getDocumentAtom() != null)
		{
			long layoutRef = layouts.getDocumentAtom().getId();
			if (context.getSlideGroups().containsKey(layoutRef))
			{
				SlideLoader child = context.getSlideGroups().get_Item(layoutRef).getSlides().get_Item(-1);
				getChildSlides().addItem(1, child);
			}
		}
		if (layouts.getMasterRefAtom() != null)
		{
			long layoutRef = layouts.getMasterRefAtom().getId();
			if (context.getSlideGroups().containsKey(layoutRef))
			{
				SlideLoader child = context.getSlideGroups().get_Item(layoutRef).getSlides().get_Item(-1);
				getChildSlides().addItem(2, child);
			}
		}
	}

	/**
	 * Runs only when the slide is a MasterSlide and the container is an ItemTable. Each text
	 * master style atom is wrapped and given the master's matching style by index. Indexes 3 and 7
	 * or above get a new TextStyle.
	 */
	private void applyMasterStyles()
	{
		MasterSlide master = ObjectCasts.castTo(slide, MasterSlide.class);
		if (master == null)
		{
			return;
		}
		ItemTable slideObject = ObjectCasts.castTo(container, ItemTable.class);
		if (slideObject == null)
		{
			return;
		}
		TextMasterStyleAtom[] headers = slideObject.getTextMasterStyles();
		FormulaCell2 textStyle;
		for (int i = 0; i < headers.length; i++)
		{
			textStyle = new FormulaCell2(headers[i], this);
			switch (textStyle.getIndex())
			{
				case 0:
					textStyle.setTextStyle(master.titleStyle);
					break;
				case 1:
					textStyle.setTextStyle(master.bodyStyle);
					break;
				case 2:
					textStyle.setTextStyle(master.notesStyle);
					break;
				case 4:
					textStyle.setTextStyle(master.centerBodyStyle);
					break;
				case 5:
					textStyle.setTextStyle(master.centerTitleStyle);
					break;
				case 6:
					textStyle.setTextStyle(master.halfBodyStyle);
					break;
				default:
					textStyle.setTextStyle(new TextStyle(master));
					break;
			}
		}
	}

	/**
	 * Each record that is a PropertySetBase gets its own ShapeLoader. The type switch runs for
	 * every record, so a type-61445 record is picked up even without a loader. Each field is taken
	 * only from the first match.
	 */
	private void loadShapes()
	{
		ShapeContainer3 shapeRecord;
		PropertySetBase e;
		ShapeLoader shapeLoader;
		AtomRecord item;
		Iterator<AtomRecord> it = slideRecords.getRecords().iterator();
		try
		{
			while (it.hasNext())
			{
				item = it.next();
				shapeLoader = null;
				e = ObjectCasts.castTo(item, PropertySetBase.class);
				if (e != null)
				{
					shapeLoader = new ShapeLoader(e, this);
				}
				switch (item.getRecordType())
				{
					case 61443:
						if (resourceTable == null && shapeLoader != null)
						{
							resourceTable = (GroupShapeLoader)shapeLoader.getShapeObject();
						}
						break;
					case 61444:
						if (styleTable == null && shapeLoader != null)
						{
							shapeRecord = (ShapeContainer3)item;
							if (shapeRecord.getShapeFlags() != null)
							{
								// Only a background-flagged record of this type fills styleTable;
								// records without flags are skipped.
								if (shapeRecord.getShapeFlags().isBackground())
								{
									styleTable = (ChartElement)shapeLoader.getShapeObject();
								}
							}
						}
						break;
					case 61445:
						if (documentInfo == null)
						{
							documentInfo = (DefaultRecord)item;
						}
						break;
					default:
						break;
				}
			}
		}
		finally
		{
			if (ObjectCasts.isInstance(it, IDisposable.class))
			{
				((IDisposable)it).dispose();
			}
		}
	}

	/**
	 * Types 0 and 1 create a master and add it to the collection. Type 2 creates one without
	 * adding it and needs composite masters. Type 3 reuses or adds the master's type-0 layout.
	 * Type 4 creates a slide. Types 5 and 7 set up the default notes or handout master. Type 6
	 * adds a notes slide to its owner.
	 */
	@SuppressWarnings("boxing")
	private void createSlide()
	{
		Presentation document = getContext().getPresentation();
		switch (slideType)
		{
			case 0:
			case 1:
				document.getSlideIdTracker().registerMasterId(persistAtom.getSlideId());
				slide = new MasterSlide((MasterSlideCollection)document.getMasters());
				((MasterSlideCollection)document.getMasters()).addMaster((MasterSlide)slide);
				break;
			case 2:
				if (!context.hasCompositeMasters())
				{
					throw new ArgumentException("Illegal instance of CompositMaster.");
				}
				document.getSlideIdTracker().registerMasterId(persistAtom.getSlideId());
				slide = new MasterSlide((MasterSlideCollection)document.getMasters());
				break;
			case 3:
				document.getSlideIdTracker().registerMasterId(persistAtom.getSlideId());
				ParentRecord slideName = (ParentRecord)this.sourceRecord;
				// getMasterSlide must already hold a loader under key 1 or 0; calling its getSlide
				// may build that master first.
				MasterSlide master = ObjectCasts.castTo(getMasterSlide().getSlide(), MasterSlide.class);
				slide = (LayoutSlide)(master.getLayoutSlides().getByType((byte)0));
				if (slide == null)
				{
					slide = master.addLayoutSlide((byte)0);
				}
				break;
			case 4:
				document.getSlideIdTracker().registerSlideId(persistAtom.getSlideId());
				slide = new Slide((SlideCollection)document.getSlides());
				// The count is read before addSlide, so it is this slide's index.
				slideCount = document.getSlides().size();
				((SlideCollection)document.getSlides()).addSlide((Slide)slide);
				assignLayout();
				break;
			case 5:
				IMasterNotesSlide manager = document.getMasterNotesSlideManager().setDefaultMasterNotesSlide();
				// The override theme is switched off while the office theme is applied to it, then
				// switched back on.
				manager.getThemeManager().setOverrideThemeEnabled(false);
				OfficeThemeBuilder2.applyOfficeTheme(manager.getThemeManager().getOverrideTheme());
				manager.getThemeManager().setOverrideThemeEnabled(true);
				slide = (MasterNotesSlide)manager;
				break;
			case 6:
				// Without an owner under key 4, slide stays null, and the steps below are skipped.
				SlideLoader owner = getChildSlide(4);
				if (owner != null)
				{
					slide = (NotesSlide)ObjectCasts.castTo(owner.getSlide(), Slide.class).getNotesSlideManager().addNotesSlide();
				}
				break;
			case 7:
				IMasterHandoutSlide slideName2;

				slideName2 = document.getMasterHandoutSlideManager().setDefaultMasterHandoutSlide();
				slideName2.getThemeManager().setOverrideThemeEnabled(false);
				OfficeThemeBuilder2.applyOfficeTheme(slideName2.getThemeManager().getOverrideTheme());
				slideName2.getThemeManager().setOverrideThemeEnabled(true);
				slide = (MasterHandoutSlide)slideName2;
				break;
			default:
				throw new ArgumentException(StringHelper.concat(new String[]{"Unprocessed slide type: ", EnumHelper.format(SlideType.class, slideType)}));
		}
		if (slide != null)
		{
			// List type 255 never reaches this branch. A persist slide id of 4294967295 gets a
			// fresh id from the tracker; any other id is copied as it is.
			if (slideAtom.getListType() < 4)
			{
				if (persistAtom.getSlideId() == 4294967295L)
				{
					slide.getIdentity().setSlideId(document.getSlideIdTracker().nextSlideId());
				}
				else
				{
					slide.getIdentity().setSlideId(persistAtom.getSlideId());
				}
			}
			applyMasterStyles();
		}
	}

	/**
	 * Precondition: the container is a LayoutRecordList, which holds for type 4. The layout is
	 * found in this order: a layout of the atom's type on the target master, the only layout of
	 * the linked master, the target's own slide if it is a layout, and finally a layout looked up
	 * or created by type on the target master.
	 */
	private void assignLayout()
	{
		LayoutRecordList containerRecord = (LayoutRecordList)this.container;
		LayoutSlide layout = null;

		LayoutSlide candidate;
		SlideLoader matchingMaster;
		// The linked master is the loader under key 0, or else key 3. The target is key 2, or key
		// 1, or the linked master when it is type 2.
		SlideLoader masterContext = getChildSlide(0);
		if (masterContext == null)
		{
			masterContext = getChildSlide(3);
		}
		SlideLoader targetMaster = getChildSlide(2);
		if (targetMaster == null)
		{
			targetMaster = getChildSlide(1);
		}
		if (targetMaster == null && masterContext != null)
		{
			if (masterContext.getSlideType() == 2)
			{
				targetMaster = masterContext;
			}
		}
		if (targetMaster != null)
		{
			// With composite masters, a type-2 target is replaced by the loader under its own key
			// 1, which must exist.
			if (context.hasCompositeMasters() && targetMaster.getSlideType() == 2)
			{
				targetMaster = targetMaster.getChildSlide(1);
			}

			if (targetMaster == null)
			{
				throw new NullReferenceException("Haven't original master for composite master slide!");
			}
			if (containerRecord.getDocumentAtom() != null)
			{
				int layoutType = containerRecord.getDocumentAtom().getLayoutType();
				if (targetMaster.getLayoutSlides().containsKey(layoutType))
				{
					layout = targetMaster.getLayoutSlides().get_Item(layoutType);
				}
			}
			// A target found through keys 1 or 2 still needs a linked master, or this throws.
			if (masterContext == null)
			{
				throw new NullReferenceException("MasterSlide couldn't be empty.");
			}
			if (layout == null && masterContext.getLayoutSlides().size() == 1)
			{
				layout = masterContext.getLayoutSlides().getValues().get_Item(0);
			}
		}
		if (targetMaster == null)
		{
			targetMaster = masterContext;
		}
		if (targetMaster == null)
		{
			throw new NullReferenceException("Can't find any assigned MasterSlide!");
		}
		if (layout == null)
		{
			layout = ObjectCasts.castTo(targetMaster.getSlide(), LayoutSlide.class);
		}
		if (layout == null)
		{
			candidate = null;
			matchingMaster = targetMaster;
			MasterSlide masterCandidate = ObjectCasts.castTo(matchingMaster.getSlide(), MasterSlide.class);
			if (masterCandidate != null)
			{
				// The layout type comes from sourceRecord. A newly created layout gets its
				// matching placeholders numbered from 10 in the master's order; for example, two
				// accepted master placeholders give 10 and 11, and rejected ones use no number.
				byte spType = PlaceholderTypes.getLayoutType((ParentRecord)sourceRecord);
				candidate = (LayoutSlide)masterCandidate.getLayoutSlides().getByType(spType);
				if (candidate == null)
				{
					candidate = LayoutFactory.createLayout(masterCandidate, spType, getContext());
					long pfIndex = 10;

					Iterator<Shape> it = getPlaceholderShapes(masterCandidate).iterator();
					try
					{
						while (it.hasNext())
						{
							Shape pf = it.next();
							Placeholder placeHolder = ObjectCasts.castTo(pf.getPlaceholder(), Placeholder.class);
							if (PlaceholderFilter.isAccepted(placeHolder))
							{
								Shape formattedTitlePlaceholder = candidate.getPlaceholderShape(placeHolder.getType());
								if (formattedTitlePlaceholder != null)
								{
									((Placeholder)formattedTitlePlaceholder.getPlaceholder()).setIndex(pfIndex++);
								}
							}
						}
					}
					finally
					{
						if (ObjectCasts.isInstance(it, IDisposable.class))
						{
							((IDisposable)it).dispose();
						}
					}
				}
			}
			layout = candidate;
		}
		if (layout != null)
		{
			((Slide)slide).setLayout(layout);
		}
		else
		{
			throw new NullReferenceException("Can't find a Layout Slide!!!");
		}
	}

	/**
	 * Returns null when no loader is stored for the role.
	 */
	final SlideLoader getChildSlide(int slideType)
	{
		if (ogslide.containsKey(slideType))
		{
			return ogslide.get_Item(slideType);
		}
		return null;
	}

	/**
	 * Leaves the dictionary null when the type is not 4 or there is no Slide or layout, so
	 * getPlaceholders tries again on its next call. Once built, even an empty dictionary is kept.
	 * The first placeholder of each type wins.
	 */
	private void buildPlaceholders()
	{
		if (slideType != 4)
		{
			return;
		}
		Slide currentSlide = ObjectCasts.castTo(getSlide(), Slide.class);
		if (currentSlide == null)
		{
			return;
		}
		LayoutSlide layoutSlide = currentSlide.getLayout();
		if (layoutSlide == null)
		{
			return;
		}
		List<Shape> list = getPlaceholderShapes(layoutSlide);
		placeholdersByType = new Dictionary<Byte, Placeholder>();

		if (list.size() == 0)
		{
			return;
		}

		Iterator<Shape> it = list.iterator();
		try
		{
			while (it.hasNext())
			{
				Shape shape = it.next();
				Placeholder placeholder = (Placeholder)shape.getPlaceholder();
				if ((placeholder.getIndex() & 0xFFFFFFFFL) < 0 || placeholdersByType.containsKey(placeholder.getType()))
				{
					continue;
				}

				placeholdersByType.addItem(Byte.valueOf(placeholder.getType()), placeholder);
			}
		}
		finally
		{
			if (ObjectCasts.isInstance(it, IDisposable.class))
			{
				((IDisposable)it).dispose();
			}
		}
	}

	/**
	 * Returns an empty list for a null slide, never null.
	 */
	final static List<Shape> getPlaceholderShapes(BaseSlide layoutSlide)
	{
		List<Shape> list = new List<Shape>();
		if (layoutSlide != null)
		{
			collectPlaceholders(layoutSlide.shapeTree, list);
		}
		return list;
	}

	/**
	 * Depth first in tree order. Group shapes are only searched and never added themselves, so the
	 * result holds only non-group shapes that have a placeholder.
	 */
	private static void collectPlaceholders(GroupShape shape, List<Shape> result)
	{
		GroupShape gs;
		Iterator<IShape> it = shape.shapes.iterator();
		try
		{
			while (it.hasNext())
			{
				IShape next = it.next();
				gs = ObjectCasts.castTo(next, GroupShape.class);
				if (gs != null)
				{
					collectPlaceholders(gs, result);
				}
				else
				{
					if (next.getPlaceholder() != null)
					{
						result.addItem((Shape)next);
					}
				}
			}
		}
		finally
		{
			if (ObjectCasts.isInstance(it, IDisposable.class))
			{
				((IDisposable)it).dispose();
			}
		}
	}

	final CellContainer getContext()
	{
		return context;
	}

	final SlideComponentRegistry getPresentationHolder()
	{
		return presentationHolder;
	}

	final IGenericDictionary<Integer, SlideLoader> getChildSlides()
	{
		return ogslide;
	}

	/**
	 * Prefers the loader under key 1 over key 0; returns null if neither is set.
	 */
	final SlideLoader getMasterSlide()
	{
		SlideLoader seed = getChildSlide(1);
		if (seed == null)
		{
			seed = getChildSlide(0);
		}
		return seed;
	}

	final ShapeRecord2 getPersistAtom()
	{
		return persistAtom;
	}

	final ShapeContainer2 getContainer()
	{
		return container;
	}

	final FlagsRecord2 getSourceRecord()
	{
		return sourceRecord;
	}

	final int getSlideType()
	{
		return slideType;
	}

	/**
	 * If createSlide leaves the slide null, as for type 6 without an owner, every call tries
	 * again.
	 */
	final BaseSlide getSlide()
	{
		if (slide == null)
		{
			createSlide();
		}
		return slide;
	}

	/**
	 * Returns null for types 4 and above, so callers must check for null.
	 */
	final FormulaCell2[] getPlaceholderStyles()
	{
		if (slideType <= 3)
		{
			return placeholderStyles;
		}
		return null;
	}

	final SortedList<Integer, LayoutSlide> getLayoutSlides()
	{
		return layoutSlides;
	}

	/**
	 * Returns the background shape object from loadShapes, not the field named resourceTable.
	 */
	final ChartElement getResourceTable()
	{
		return styleTable;

	}

	final ParagraphFormatRecord getSourceCollection()
	{
		return sourceCollection;
	}

	final ListContainerRecord getContainerInfo()
	{
		return container.getListContainer();

	}

	final DefaultRecord getDocumentInfo()
	{
		return documentInfo;

	}

	/**
	 * A null result from the drawing index is replaced with an empty list, so the lookup runs only
	 * once.
	 */
	final List<ObjectContainer> getDrawingRecords()
	{
		if (records != null)
		{
			return records;
		}
		records = slideAtom.getDrawingIndex().findRecords(slideId);
		if (records == null)
			records = new List<ObjectContainer>();
		return records;
	}

	/**
	 * Calls loadTextStyle on the group shape object whenever loadCachedIndex returns true, before
	 * handing out the filtered list from addShape.
	 */
	final IGenericCollection<ShapeLoader> getShapes()
	{
		if (resourceTable.loadCachedIndex())
		{
			resourceTable.loadTextStyle();
		}
		return shapeList;
	}

	final Dictionary<Long, ShapeLoader> getShapeMap()
	{
		return shapeMap;
	}

	final Dictionary<IShape, ShapeInfoRecord> getShapeInfo()
	{
		return shapeInfo;
	}

	final SortedList<Long, ShapeLoader> getSortedShapes()
	{
		if (sortedShapes == null)
		{
			sortedShapes = new SortedList<Long, ShapeLoader>();

		}
		return sortedShapes;
	}

	final BaseSlide getPendingSlide()
	{
		return pendingSlide;
	}

	/**
	 * True for types 0 to 4, so type-4 slides also take the master paths in determineSlideType and
	 * resolveRelations.
	 */
	final boolean isMasterType()
	{
		return slideType <= 4;

	}

	final boolean isNotesType()
	{
		return slideType == 5 || slideType == 6;

	}

	/**
	 * determineSlideType produces 7 as the only type in this range.
	 */
	final boolean isHandoutType()
	{
		return slideType >= 7;
	}

	final int getSlideCount()
	{
		return slideCount;
	}

	final void setInitialized(boolean isInitialized)
	{
		isFlagged = isInitialized;

	}

	final boolean isOverrideSet()
	{
		return isOverride;
	}

	final void setOverride(boolean isOverride)
	{
		this.isOverride = isOverride;

	}

	/**
	 * Built from the slide field directly, without calling getSlide, so it never triggers slide
	 * creation.
	 */
	final ThemeContext getTheme()
	{
		if (themeCache == null)
		{
			themeCache = ThemeContext.create(slide);
		}
		return themeCache;

	}

	final List<Long> getSourceIds()
	{
		return sourceIds;

	}

	/**
	 * Can still return null when buildPlaceholders returns early.
	 */
	final IGenericDictionary<Byte, Placeholder> getPlaceholders()
	{
		if (placeholdersByType == null)
		{
			buildPlaceholders();
		}
		return placeholdersByType;

	}

	final boolean isDocumentOwned()
	{
		return context.isDocumentOwned();
	}

	final void setUseShapeTree(boolean useShapeTree)
	{
		this.useShapeTree = useShapeTree;
	}

}
