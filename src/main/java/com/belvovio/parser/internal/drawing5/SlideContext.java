/*
 * Holds the serialization state for one slide: its type code, its links to the contexts of related
 * slides, its output record containers and the shapes registered on it. The constructor classifies
 * the slide, registers the context with the owner and links it to contexts the owner already
 * holds, such as the master, layout, notes and parent slide. The output containers (dom, notesDom,
 * the slide handle and either the timing root or the header) are built lazily by createDom on
 * first access. When linkParent runs first, they are taken from a parent context instead. Several
 * other members are also created lazily on first use.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.records2.DocumentContainer;
import com.belvovio.parser.internal.records2.IndexedRecord;
import com.belvovio.parser.internal.records2.LongValueRecord;
import com.belvovio.parser.internal.records2.OfficeArtContainer;
import com.belvovio.parser.internal.drawing5.internal.records.RecordListContainer;
import com.belvovio.parser.internal.records2.ShapeBounds2;
import com.belvovio.parser.internal.records2.ShapeRecord2;
import com.belvovio.parser.internal.records2.SimpleRecord;
import com.belvovio.parser.internal.records2.TextBulletContainer;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimingNode;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.Nullable2;

final class SlideContext {
    /**
     * Related contexts keyed by their slide type code, so each code maps to at most one related
     * context.
     */
    private final IGenericDictionary<Integer, SlideContext> childrenByType = new Dictionary<Integer, SlideContext>();
    private IGenericDictionary<Object, AnimatedShapeBase> shapeMap = new Dictionary<Object, AnimatedShapeBase>();
    private List<AnimatedShapeBase> shapes = new List<AnimatedShapeBase>();
    private List<PlaceholderProcessor> effects = new List<PlaceholderProcessor>();
    private WarningSink2 owner;
    private BaseSlide slide;
    private int slideType;
    private OfficeArtContainer dom;
    private TextBulletContainer notesDom;
    private com.belvovio.parser.internal.records2.ParentRecord timingRoot;
    private SimpleRecord auxData;
    private ShapeRecord2 slideHandle;
    /**
     * A value of -1 means no index has been assigned yet; computeShapeIndex replaces it.
     */
    private int shapeIndex = -1;
    /**
     * Set once linkParent has taken dom and notesDom from a parent.
     */
    private boolean parentSet = false;
    private IndexedRecord extras = null;
    private TimingNode cellCache = null;
    private boolean selected;
    private List<SlideContext> children;
    private ShiftRegister[] slots;
    private ThemeContext bounds;
    private ShapeIdRegistry timeline;
    private BaseSlide pendingSlide = null;
    private boolean flagged;
    private Nullable2<Boolean> visibility = new Nullable2<Boolean>();
    private int index;
    private ShapeIdMap transition;
    private GroupShapeRenderer helper;

    /**
     * The order matters: the flags are set first, and then init classifies the slide, registers
     * this context with the owner and links related contexts. The contexts of related slides are
     * linked only if the owner already holds them when this runs.
     */
    SlideContext(BaseSlide slide, WarningSink2 owner) {
        this.slide = slide;
        this.owner = owner;
        setFlagged(false);
        setSelected(false);
        setIndex(0);
        init();
    }

    /**
     * Delegates to the owner's id allocator and passes the flag through unchanged.
     */
    long computeOffset(boolean useShapeIndex) {
        return owner.allocateId(useShapeIndex);
    }

    /**
     * A null parent is ignored. Otherwise the parent's getters may build the parent's containers
     * on demand, and the result is shared, so this context's own getDom and getNotesDom no longer
     * call createDom.
     */
    void linkParent(SlideContext parent) {
        if (parent == null) {
            return;
        }
        dom = parent.getDom();
        notesDom = parent.getNotesDom();
        parentSet = true;
    }

    /**
     * Shapes without an underlying shape object are skipped entirely. For the others, the top item
     * receives a ShapeBounds2 record and then a LongValueRecord, in that order. Each call consumes
     * one value of the owner's counter; for example, three calls take three consecutive counter
     * values.
     */
    void addShape(AnimatedShapeBase shape) {
        if (shape.getShape() == null) {
            return;
        }
        shapeMap.addItem(shape.getShape(), shape);
        DocumentContainer topItem = shape.getTopItem();
        topItem.addRecord(new ShapeBounds2());
        LongValueRecord val = new LongValueRecord();
        val.setValue(owner.nextCounter());
        topItem.addRecord(val);
    }

    private void init() {
        initSlideType();
        linkRelatives();
    }

    /**
     * The checks are separate ifs rather than else-ifs, so if the slide matches more than one type
     * the last matching check wins. A slide that matches none keeps the default of 0. For a
     * layout, code 3 becomes 2 when isSpecial returns true.
     */
    private void initSlideType() {
        // Type codes: 0 master, 2 special layout, 3 layout, 4 slide, 5 notes master, 6 notes, 7 handout master.
        if (ObjectCasts.isInstanceOf(slide, MasterSlide.class)) {
            slideType = 0;
        }
        if (ObjectCasts.isInstanceOf(slide, Slide.class)) {
            slideType = 4;
        }
        if (ObjectCasts.isInstanceOf(slide, LayoutSlide.class)) {
            slideType = 3;
            if (isSpecial()) {
                slideType = 2;
            }
        }
        if (ObjectCasts.isInstanceOf(slide, MasterNotesSlide.class)) {
            slideType = 5;
        }
        if (ObjectCasts.isInstanceOf(slide, NotesSlide.class)) {
            slideType = 6;
        }
        if (ObjectCasts.isInstanceOf(slide, MasterHandoutSlide.class)) {
            slideType = 7;
        }
        // The owner registration and helper creation run whatever type code was chosen.
        owner.addShape(this);
        helper = new GroupShapeRenderer(this);
    }

    /**
     * Looks the slide up in the owner's registry of contexts. On a hit, the found context is also
     * recorded in childrenByType under its own type code. Returns null for a null slide or when no
     * context is registered.
     */
    private SlideContext findCachedSlide(BaseSlide slide) {
        if (slide == null) {
            return null;
        }
        if (owner.getSlideContexts().containsKey(slide)) {
            SlideContext data = owner.getSlideContexts().get_Item(slide);
            getChildrenByType().addItem(data.getSlideType(), data);
            return data;
        }
        return null;
    }

    /**
     * A layout adds itself to its master's child list. A slide links its layout and that layout's
     * master, and it creates a new context for its notes slide; that new context registers itself
     * with the owner in its own constructor, and this context stores it under code 6. Notes and
     * handout masters link the presentation's first master. A notes slide links the owner's
     * date-shape context and then its parent slide's context.
     */
    private void linkRelatives() {
        LayoutSlide layout = ObjectCasts.castTo(slide, LayoutSlide.class);
        if (layout != null) {
            SlideContext data = findCachedSlide((MasterSlide) layout.getMasterSlide());
            if (data != null) {
                data.getChildren().addItem(this);
            }
        }
        Slide slide = ObjectCasts.castTo(this.slide, Slide.class);
        if (slide != null) {
            findCachedSlide((LayoutSlide) slide.getLayoutSlide());
            findCachedSlide((MasterSlide) slide.getLayoutSlide().getMasterSlide());
            if (slide.getNotesSlideManager().getNotesSlide() != null) {
                SlideContext child = new SlideContext((BaseSlide) slide.getNotesSlideManager().getNotesSlide(), owner);
                getChildrenByType().addItem(6, child);
            }
        }
        MasterNotesSlide notesMaster = ObjectCasts.castTo(this.slide, MasterNotesSlide.class);
        if (notesMaster != null) {
            findCachedSlide((MasterSlide) notesMaster.getPresentation().getMasters().get_Item(0));
        }
        NotesSlide notes = ObjectCasts.castTo(this.slide, NotesSlide.class);
        if (notes != null) {
            SlideContext dateShape = getOwner().getDateShape();
            if (dateShape != null) {
                getChildrenByType().addItem(dateShape.getSlideType(), dateShape);
            }
            findCachedSlide((Slide) notes.getParentSlide());
        }
        MasterHandoutSlide handoutMaster = ObjectCasts.castTo(this.slide, MasterHandoutSlide.class);
        if (handoutMaster != null) {
            findCachedSlide((MasterSlide) handoutMaster.getPresentation().getMasters().get_Item(0));
        }
    }

    /**
     * Runs after every successful createDom case. It adds a record list to dom holding a fresh
     * TextBulletContainer and stores that container as notesDom, so notesDom is non-null once
     * createDom returns.
     */
    private void initDomNode() {
        dom.setLayoutDeferred(true);
        RecordListContainer outline = new RecordListContainer();
        dom.addContainer(outline);
        notesDom = new TextBulletContainer();
        outline.getRecords().addItem(notesDom);
        notesDom.setLayoutDeferred(true);
        notesDom.getFirstRecord();
    }

    /**
     * Builds the output containers that match slideType. Each case first checks that the slide
     * really is of the class its code implies, and throws ArgumentException if not. Codes 0 and 2
     * use an ItemTable with a master handle, and codes 3 and 4 use a LayoutRecordList; all four
     * set timingRoot. Codes 5 and 6 set auxData from the header instead. Any code without a case,
     * including 1, throws NotImplementedException.
     */
    private void createDom() {
        MasterSlide m = null;
        switch (slideType) {
            case 0:
                m = ObjectCasts.castTo(slide, MasterSlide.class);
                if (m == null) {
                    throw new ArgumentException("[!] The source DOM slide doesn't correspond to the declared type.");
                }
                dom = new com.belvovio.parser.internal.records2.ItemTable();
                dom.setLayoutDeferred(true);
                long handle2 = m.getPersistHandle().getReference();
                slideHandle = owner.getRecordFactory().createMasterHandle((com.belvovio.parser.internal.records2.ItemTable) dom, handle2);
                timingRoot = ((com.belvovio.parser.internal.records2.ItemTable) dom).getTimingRoot();
                break;

            case 2:
                LayoutSlide l = ObjectCasts.castTo(slide, LayoutSlide.class);
                if (l == null) {
                    throw new ArgumentException("[!] The source DOM slide doesn't correspond to the declared type.");
                }
                dom = new com.belvovio.parser.internal.records2.ItemTable();
                dom.setLayoutDeferred(true);
                long handle3 = l.getPersistHandle().getReference();
                slideHandle = owner.getRecordFactory().createMasterHandle((com.belvovio.parser.internal.records2.ItemTable) dom, handle3);
                timingRoot = ((com.belvovio.parser.internal.records2.ItemTable) dom).getTimingRoot();
                break;

            case 3:
                LayoutSlide lo = ObjectCasts.castTo(slide, LayoutSlide.class);
                if (lo == null) {
                    throw new ArgumentException("[!] The source DOM slide doesn't correspond to the declared type.");
                }

                dom = new com.belvovio.parser.internal.records2.LayoutRecordList();
                dom.setLayoutDeferred(true);

                long handle = lo.getPersistHandle().getReference();
                slideHandle = owner.getRecordFactory().createLayoutHandle((com.belvovio.parser.internal.records2.LayoutRecordList) dom, handle);
                timingRoot = ((com.belvovio.parser.internal.records2.LayoutRecordList) dom).getTimingRoot();
                break;

            case 4:
                Slide s = ObjectCasts.castTo(slide, Slide.class);
                if (s == null) {
                    throw new ArgumentException("[!] The source DOM slide doesn't correspond to the declared type.");
                }
                dom = new com.belvovio.parser.internal.records2.LayoutRecordList();
                dom.setLayoutDeferred(true);
                long handle4 = s.getPersistHandle().getReference();
                slideHandle = owner.getRecordFactory().createSlideHandle((com.belvovio.parser.internal.records2.LayoutRecordList) dom, handle4);
                timingRoot = ((com.belvovio.parser.internal.records2.LayoutRecordList) dom).getTimingRoot();
                break;

            case 5:
                MasterNotesSlide masterNotes = ObjectCasts.castTo(slide, MasterNotesSlide.class);
                if (masterNotes == null) {
                    throw new ArgumentException("[!] The source DOM master notes slide doesn't correspond to the declared type.");
                }
                dom = new com.belvovio.parser.internal.records2.DocumentSettingsContainer();
                dom.setLayoutDeferred(true);
                // The notes master handle gets fixed id 1. The id is set before the handle is
                // registered and before the master list reads it back through getId.
                slideHandle = new ShapeRecord2(null);
                slideHandle.setId(1L);
                owner.getPersistRegistry().getHandles().add(slideHandle);
                slideHandle.setRecord(owner.getRecordFactory().createNotesMasterRecord((com.belvovio.parser.internal.records2.DocumentSettingsContainer) dom));
                owner.getRecordFactory().getDocumentRecord().getMasterList().setNotesMasterId(slideHandle.getId());
                auxData = ((com.belvovio.parser.internal.records2.DocumentSettingsContainer) dom).getHeader();
                break;

            case 6:
                NotesSlide n = ObjectCasts.castTo(slide, NotesSlide.class);
                if (n == null) {
                    throw new ArgumentException("[!] The source DOM notes slide doesn't correspond to the declared type.");
                }
                dom = new com.belvovio.parser.internal.records2.DocumentSettingsContainer();
                dom.setLayoutDeferred(true);
                slideHandle = owner.getRecordFactory().createNotesHandle((com.belvovio.parser.internal.records2.DocumentSettingsContainer) dom);
                auxData = ((com.belvovio.parser.internal.records2.DocumentSettingsContainer) dom).getHeader();
                break;

            case 7:
                MasterHandoutSlide masterHandout = ObjectCasts.castTo(slide, MasterHandoutSlide.class);
                if (masterHandout == null) {
                    throw new ArgumentException("[!] The source DOM master handout slide doesn't correspond to the declared type.");
                }
                dom = new com.belvovio.parser.internal.records2.DocumentContext();
                dom.setLayoutDeferred(true);
                // The handout master handle gets fixed id 2 and is registered the same way as the
                // notes master. This case sets neither timingRoot nor auxData, so both stay null
                // for code 7.
                slideHandle = new ShapeRecord2(null);
                slideHandle.setId(2L);
                owner.getPersistRegistry().getHandles().add(slideHandle);
                slideHandle.setRecord(owner.getRecordFactory().createHandoutMasterRecord((com.belvovio.parser.internal.records2.DocumentContext) dom));
                owner.getRecordFactory().getDocumentRecord().getMasterList().setHandoutMasterId(slideHandle.getId());
                break;

            default:
                throw new NotImplementedException("[!] Unknown type of serialized slide.");
        }
        initDomNode();
    }

    /**
     * Every context is appended to shapes, even one with no shape, unlike addShape. The owner's
     * drawing records are keyed by shape id, and a repeated id replaces the earlier entry, so the
     * context registered last wins.
     */
    void registerShape(AnimatedShapeBase shapeContext) {
        shapes.addItem(shapeContext);
        Shape shape = shapeContext.getShape();
        if (shape != null) {
            if (!getOwner().getDrawingRecords().containsKey(shape.getShapeId())) {
                getOwner().getDrawingRecords().addItem(shape.getShapeId(), shapeContext);
            } else {
                getOwner().getDrawingRecords().set_Item(shape.getShapeId(), shapeContext);
            }
        }
    }

    WarningSink2 getOwner() {
        return owner;
    }

    BaseSlide getSlide() {
        return slide;
    }

    int getSlideType() {
        return slideType;
    }

    /**
     * Every case of createDom that does not throw assigns dom, so a non-null value is returned
     * afterwards.
     */
    OfficeArtContainer getDom() {
        if (dom == null) {
            createDom();
        }
        return dom;
    }

     /**
      * After linkParent, both dom and notesDom are shared with the parent, so this call does not
      * run createDom again.
      */
     TextBulletContainer getNotesDom() {
        if (notesDom == null) {
            createDom();
        }
        return notesDom;
    }

    GroupShapeRenderer getHelper() {
        if (helper == null) {
            createDom();
        }
        return helper;
    }

    public IGenericDictionary<Integer, SlideContext> getChildrenByType() {
        return childrenByType;
    }

    public IGenericDictionary<Object, AnimatedShapeBase> getShapeMap() {
        return shapeMap;
    }

    public List<AnimatedShapeBase> getShapes() {
        return shapes;
    }

    com.belvovio.parser.internal.records2.ParentRecord getTimingRoot() {
        return timingRoot;
    }

    SimpleRecord getAuxData() {
        return auxData;
    }

    ShapeRecord2 getSlideHandle() {
        return slideHandle;
    }

    int getShapeIndex() {
        return shapeIndex;
    }

    /**
     * Created on first access as a fixed array of 9 entries, and every entry is null until it is
     * assigned.
     */
    ShiftRegister[] getSlots() {
        if (slots == null) {
            slots = new ShiftRegister[9];
        }
        return slots;
    }

    List<PlaceholderProcessor> getEffects() {
        return effects;
    }

    List<SlideContext> getChildren() {
        if (children == null) {
            children = new List<SlideContext>();
        }
        return children;
    }

    boolean isSelected() {
        return selected;
    }

    void setSelected(boolean value) {
        selected = value;
    }

    /**
     * Returns at once if an index is already assigned. Only type codes 0 and 1 draw an id from the
     * owner. For any other code the field stays at -1, so every later call checks again and still
     * assigns nothing.
     */
    void computeShapeIndex() {
        if (shapeIndex >= 0) {
            return;
        }
        if (slideType == 0 || slideType == 1) {
            shapeIndex = getOwner().nextGroupId();
        }
    }

    /**
     * Returns null when no context is stored under the given code.
     */
    SlideContext getChildByType(int type) {
        if (childrenByType.containsKey(type)) {
            return childrenByType.get_Item(type);
        }
        return null;
    }

    /**
     * Built once from the slide and the owner's OfficeArt data on first access, then reused.
     */
    ShapeIdRegistry getTimeline() {
        if (timeline == null) {
            timeline = new ShapeIdRegistry(slide, owner.getOfficeArt(), null);
        }
        return timeline;
    }

    /**
     * Created from the slide on first access and cached.
     */
    ThemeContext getBounds() {
        if (bounds == null) {
            bounds = ThemeContext.create(slide);
        }
        return bounds;
    }

    /**
     * Returns false only for code 4 (a normal slide) and for codes not listed, such as 1. Every
     * other known code, including 6 (notes), counts as master-like.
     */
    boolean isMasterLike() {
        switch (slideType) {
            case 0:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
                return true;

            default:
                return false;
        }
    }

    boolean isParentSet() {
        return parentSet;
    }

    int getIndex() {
        return index;
    }

    void setIndex(int value) {
        index = value;
    }

    IndexedRecord getExtensions() {
        if (extras == null) {
            extras = new IndexedRecord();
        }
        return extras;
    }

    BaseSlide getPendingSlide() {
        return pendingSlide;
    }

    /**
     * The result comes from the owner's isSupported check. initSlideType calls this while the
     * constructor runs to choose between layout codes 2 and 3.
     */
    boolean isSpecial() {
        return owner.isSupported();
    }

    boolean isFlagged() {
        return flagged;
    }

    void setFlagged(boolean value) {
        flagged = value;
    }

    /**
     * Both the getter and the setter go through copy(). Passing null to setVisibility throws
     * NullPointerException.
     */
    Nullable2<Boolean> getVisibility() {
        return visibility.copy();
    }

    void setVisibility(Nullable2<Boolean> value) {
        visibility = value.copy();
    }

    /**
     * Created empty on first access and reused afterwards.
     */
    TimingNode getCellCache() {
        if (cellCache == null) {
            cellCache = new TimingNode();
        }
        return cellCache;
    }

    ShapeIdMap getTransition() {
        return transition;
    }

    void setTransition(ShapeIdMap value) {
        transition = value;
    }
}
