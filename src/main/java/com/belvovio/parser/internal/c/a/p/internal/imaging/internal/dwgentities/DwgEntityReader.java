/*
 * Reads a stream of tags for one owner object until a tag whose type equals the terminator given
 * at construction, handing each tag to the part of the owner that should take it. The visit
 * overloads choose the loop: most call readEntities, three raw-tag kinds call readRawEntities, and
 * readTables is a separate loop that also feeds the owner's tag handlers. All loops share three
 * pieces of state: current (the tag being examined, exposed by getCurrent), subclassName (changed
 * by type-100 markers and given to every parser) and the underlying tag reader. Reactor groups,
 * extended-data codes 1000-1071 and embedded blocks go to the owner's own sub-readers. Every other
 * tag goes to a DwgObjectParser registered on the owner, and that parser's pending tag decides
 * where reading resumes.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTagReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag;
import com.belvovio.parser.internal.imaging.internal.cad.constants.EntityType;
import com.belvovio.parser.internal.cad.internal.imaging.internal.dxf.CadObjectRegistry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ModelerGeometry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.RevolvedSurface;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.GenericDataRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Section;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SectionViewStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.EntityList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgRecordList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.GenericDataObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SortEntsTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SpatialFilterData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SplineEntity2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SweptSurface;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DictionaryObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ObjectEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.RefEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.GenericDataEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.AssocAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BooleanFlag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.EvalGraph;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.NavisworksModel;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ProxyEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.TableEntityRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.RawTagObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.RawTagEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.RawTagRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ShHistory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgAttributeRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.GenericObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.GenericItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Material;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfSubDMesh;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfMline;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Ole2Frame;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.OleFrame;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Surface3D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ExtrudedSurface;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ObjectIdSetEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgGeoData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgGroup;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.HelixEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.AnnotationList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BlockReferenceEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SymbolList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SpatialIndex2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfLeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.LinkedValues;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.LoftedSurface;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Polyline;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.MLeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.MultiLineTextEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.GenericRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.GenericEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.VbaProject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Viewport;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.VisualStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.XRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.FieldGroupList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CopySource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.MText;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadHandle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DetailViewStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CellStyleMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.EntryListObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.EntityBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockFlipParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockGripExpression;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockLinearParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockMoveAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockPointParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DynamicBlockElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockIndexedAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockScaleAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockStretchAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockVisibilityGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockVisibilityParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockXYGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockFlipAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockRotationAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockBasepointParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockArcAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockAlignmentGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockLinearGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockFlipGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.BlockTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.ViewportTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.ViewTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.UcsTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.LinetypeTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extras.ExtraObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.RecordObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.elements.ElementObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sections.SectionObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sections.SectionSettingsObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextAttributeDefinition;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.AttributeEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.components.ComponentObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.DisplaySettingsObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.VisualStyleObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.RenderEnvironmentObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.Settings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.IblBackgroundObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyles.DimensionStyleObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.parts.PartObject;
import com.belvovio.parser.internal.imaging.internal.field.FieldEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionaries.CadDocument;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionaries.DwgDictionaryEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionaries.DwgDictionaryWithDefault;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.details.DetailObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tablecell.TableEntity;
import com.belvovio.parser.internal.imaging.internal.dimassoc.DimAssocEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.items.ItemObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.mlinestyles.MlineStyleObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tablestyles.TableStyleObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers.TagHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ErrorCause;
import com.belvovio.parser.internal.c.a.p.internal.system.EnumNames;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * The reader, subclassName and current fields used throughout come from BinaryReader, since they
 * are assigned here without being declared; this class adds only the terminator.
 */
public class DwgEntityReader extends BinaryReader {
    /**
     * Tag type that ends every loop in this class. It is compared with getType(), not getCode().
     * It is also passed to each parser built in parseCurrentTag, though not to the parsers built
     * in readRawEntities.
     */
    private final int terminator;

    /**
     * subclassName is only a starting value. readTables overwrites it before its first use.
     * readEntities starts with it and replaces it at each type-100 tag. readRawEntities uses it
     * unchanged for every parser.
     */
    public DwgEntityReader(DxfTagReader reader, String subclassName, int terminator) {
        this.reader = reader;
        this.subclassName = subclassName;
        this.terminator = terminator;
    }

    /**
     * Returns the last tag examined. After a loop ends normally this is the tag of the terminator
     * type. After readEntities returns early it is the unconsumed type-100 subclass marker, so a
     * caller can continue reading from it.
     */
    public final DxfTag getCurrent() {
        return this.current;
    }

    /**
     * Like most overloads below, this only delegates to readEntities, so the owner's concrete type
     * matters only in choosing the overload.
     */
    @Override
    public void visit(RefEntry refEntry) {
        readEntities(refEntry);
    }

    @Override
    public void visit(GenericObject genericObject) {
        readEntities(genericObject);
    }

    @Override
    public void visit(ExtraObject extraObject) {
        readEntities(extraObject);
    }

    @Override
    public void visit(SortEntsTable sortEntsTable) {
        readEntities(sortEntsTable);
    }

    @Override
    public void visit(EvalGraph evalGraph) {
        readEntities(evalGraph);
    }

    /**
     * Raw-tag owners use readRawEntities instead. That loop does no reactor, extended-data,
     * embedded or subclass-marker handling and records every tag in the owner's extended data.
     */
    @Override
    public void visit(RawTagObject rawTagObject) {
        readRawEntities(rawTagObject);
    }

    @Override
    public void visit(RawTagRecord rawTagRecord) {
        readRawEntities(rawTagRecord);
    }

    @Override
    public void visit(RawTagEntity rawTagEntity) {
        readRawEntities(rawTagEntity);
    }

    /**
     * Handles a code-102 reactor group. The owner's reactor reader takes the current tag and
     * returns the next one. If that tag has type 102 it is stored in the reactor tags, and the tag
     * after it is stored too unless its type is 0. For example, a returned 102 tag followed by a
     * 330 tag stores both and leaves the following tag in current, while a 102 followed by a
     * type-0 tag stores only the 102 and leaves the type-0 tag in current. Either way current
     * holds the first unconsumed tag, so callers loop on without reading again.
     */
    private void readTaggedGroup(CopySource owner) {
        this.current = owner.getReactorReader().readEntry(this.reader, this.current, this.subclassName);
        if (this.current.getType() == 102) {
            owner.getReactorTags().addItem(this.current);
            this.current = this.reader.readTag();
            if (this.current.getType() != 0) {
                owner.getReactorTags().addItem(this.current);
                this.current = this.reader.readTag();
            }
        }
    }

    /**
     * Before normal dispatch, each tag is offered to every handler map on the owner. Every handler
     * whose map contains the tag's code is applied, so a single tag can feed several handlers.
     * Unlike readEntities, this method never ends early on a subclass marker. Like readEntities, it
     * fails when the parser's pending tag shows that no progress was made.
     */
    @Override
    public void readTables(CopySource owner) {
        // The loop starts by reading a fresh tag, so whatever was in current before the call is
        // not examined.
        this.current = this.reader.readTag();
        // subclassName is reset from the owner's entity type name, so the value held before this
        // call is never used here.
        this.subclassName = CadEntityHelper.getEntityTypeName(owner);
        // Ends when a tag of the terminator type is reached; that tag is left in current and not
        // parsed.
        while (this.current.getType() != this.terminator) {
            int i = this.current.getCode();
            // The key list is rebuilt for every tag, and the index runs up to handleMap.size(). A
            // handler that adds or removes handleMap entries while applying a tag would make the
            // index and the copied keys disagree.
            ObjectList keys = new ObjectList<>(owner.handleMap.getKeys());
            for (int key = 0; key < owner.handleMap.size(); key++) {
                // Every map that holds the code applies its handler. For example, if two maps both
                // hold code 10, a code-10 tag is applied twice, once per map. This happens before
                // the branches below, so 102 and 1000-1071 tags reach the handlers before being
                // sent elsewhere.
                if (((ResourceMap) ((DictionaryMap) owner.handleMap).get_Item(keys.get_Item(key))).containsCode(i)) {
                    ((TagHandler) ((ResourceMap) ((DictionaryMap) owner.handleMap).get_Item(keys.get_Item(key))).getResource(i)).applyTag(this.current);
                }
            }
            // A subclass marker only updates subclassName here and never stops the loop. Unlike
            // the other special tags, the marker has no continue, so it still reaches
            // parseCurrentTag.
            if (this.current.getType() == 100) {
                this.subclassName = this.current.getValue();
            } else {
                // readTaggedGroup has already moved current past the group. The continue sends
                // that new tag back through the handlers and branches, rather than giving it
                // straight to a parser.
                if (this.current.getCode() == 102) {
                    readTaggedGroup(owner);
                    continue;
                }
                // group codes 1000-1071 belong to the extended data
                if (this.current.getCode() >= 1000 && this.current.getCode() <= 1071) {
                    // readItem consumes the extended-data run and returns the first tag after it.
                    // The range is inclusive, so codes 1000 and 1071 take this path while 999 and
                    // 1072 do not.
                    this.current = owner.getExtendedData().readItem(this.reader, this.current);
                    continue;
                }
            }
            // true marks a table-record parse. Every tag not sent elsewhere above, including
            // subclass markers, gets its own parser.
            this.current = parseCurrentTag(owner, true);
        }
    }

    @Override
    public void readEntities(CopySource owner) {
        // Unlike readTables, subclassName is not reset, so it starts from the constructor value or
        // from whatever an earlier read left.
        this.current = this.reader.readTag();
        // This differs from readTables in two ways. No tag handlers are consulted, and a registered
        // subclass marker can end the read early.
        while (this.current.getType() != this.terminator) {
            int i = this.current.getCode();
            if (this.current.getType() == 100) {
                this.subclassName = this.current.getValue();
                // Reading stops at a marker that CadObjectRegistry knows, unless the owner's owner
                // reports the object name that EnumNames gives for EntityType value 14; for that
                // owner, reading goes past such markers. owner.owner is dereferenced only when the
                // marker is known. On return the marker is already in subclassName and stays in
                // current for the caller.
                if (CadObjectRegistry.isKnownType(this.subclassName) && !StringUtils.isEqual(owner.owner.getObjectName(), EnumNames.getName(EntityType.class, 14L))) {
                    return;
                }
            } else {
                // The reactor, extended-data and embedded branches each consume their own run of
                // tags and then continue. Their tags therefore never reach readGroupCode or a
                // parser.
                if (this.current.getCode() == 102) {
                    readTaggedGroup(owner);
                    continue;
                }
                // group codes 1000-1071 belong to the extended data
                if (this.current.getCode() >= 1000 && this.current.getCode() <= 1071) {
                    this.current = owner.getExtendedData().readItem(this.reader, this.current);
                    continue;
                }
                // A 310 tag with binary data is added to proxy data only when the owner is a
                // CadEntity and the current subclass is AcDbEntity; each chunk is passed to append
                // with the data collected so far. This branch has no continue, so the chunk still
                // goes to readGroupCode and a parser. A 310 tag without binary data skips this
                // branch and the 101 check, and is treated as an ordinary tag.
                if (this.current.getCode() == 310 && this.current.getBinaryValue() != null) {
                    CadEntity cadEntity = TypeUtils.tryCast(owner, CadEntity.class);
                    if (cadEntity != null && "AcDbEntity".equals(this.subclassName)) {
                        cadEntity.setProxyData(append(cadEntity.getProxyData(), this.current));
                    }
                } else if (this.current.getCode() == 101) {
                    // The embedded reader consumes the embedded block that starts at this tag and
                    // returns the tag after it.
                    this.current = owner.getEmbeddedReader().readEmbedded(this.reader, this.current);
                    continue;
                }
            }
            // i equals current.getCode() at this point, because every branch that replaces current
            // ends with continue. Subclass markers that do not stop the read and 310 chunks reach
            // this call as well.
            readGroupCode(owner, i);
            // The parser is built on the tag that has just been examined.
            this.current = parseCurrentTag(owner, false);
        }
    }

    /**
     * Hands current to a new parser registered on the owner and returns the tag to read next. Any
     * tag the parser reads past its own data comes back through getPendingTag, so it becomes the
     * next tag instead of being thrown away. Shared by readTables and readEntities.
     */
    private DxfTag parseCurrentTag(CopySource owner, boolean tableRecord) {
        // The parser starts on current and is given the same terminator as the calling loop. The
        // tableRecord flag distinguishes readTables (true) from readEntities (false).
        DwgObjectParser parser = new DwgObjectParser(this.reader, this.current, tableRecord, this.terminator);
        // The parser's object type is the subclass name in force when its tag was met, so all
        // parsers within one subclass section get the same name.
        parser.setObjectType(this.subclassName);
        owner.addEntity(parser);
        DxfTag tag = parser.getPendingTag();
        // This is an identity check. If the parser returns the very tag object it was built on,
        // the calling loop would examine that tag again without end, so reading fails with
        // ErrorCause instead. A distinct tag object with equal content passes.
        if (this.current == tag) {
            throw new ErrorCause("Can not read an image. The structure of the file is unexpected.");
        }
        // If the parser leaves no pending tag, the next tag is read directly from the reader.
        if (tag == null) {
            tag = this.reader.readTag();
        }
        return tag;
    }

    /**
     * Treats every tag the same way. Each tag reaching the top of the loop becomes the only item
     * of a new FieldGroupList added to the owner's extended data, and is also given to a new
     * parser registered on the owner. So the owner gets one group and one parser per tag examined,
     * all sharing the subclassName held on entry.
     */
    public final void readRawEntities(CopySource owner) {
        this.current = this.reader.readTag();
        while (this.current.getType() != this.terminator) {
            FieldGroupList list = new FieldGroupList();
            list.getItems().addItem(this.current);
            owner.getExtendedData().getItems().addItem(list);
            // This parser is built with no terminator argument and with the table-record flag
            // false.
            DwgObjectParser parser = new DwgObjectParser(this.reader, this.current, false);
            parser.setObjectType(this.subclassName);
            owner.addEntity(parser);
            // Reading resumes at the parser's pending tag, or at a freshly read tag when the
            // parser leaves none.
            DxfTag tag = parser.getPendingTag();
            if (tag == null) {
                tag = this.reader.readTag();
            }
            this.current = tag;
        }
    }

    /**
     * Because of super, this forwards to BinaryReader's readEntities rather than to this class's
     * override. A direct call with a BlockTableRecord therefore runs none of the loop above.
     */
    @Override
    public void readEntities(BlockTableRecord blockTableRecord) {
        super.readEntities((CopySource) blockTableRecord);
    }

    /**
     * The CopySource cast makes the call resolve to this class's readEntities(CopySource). Without
     * the cast it would resolve to readEntities(BlockTableRecord), which forwards to the
     * superclass.
     */
    @Override
    public void visit(BlockTableRecord record) {
        readEntities((CopySource) record);
    }

    /**
     * From here to the end, every visit overload is a one-line call to readEntities with the
     * visited object as owner.
     */
    @Override
    public void visit(ObjectEntry objectEntry) {
        readEntities(objectEntry);
    }

    @Override
    public void visit(ProxyEntity proxyEntity) {
        readEntities(proxyEntity);
    }

    @Override
    public void visit(VbaProject vbaProject) {
        readEntities(vbaProject);
    }

    @Override
    public void visit(NavisworksModel navisworksModel) {
        readEntities(navisworksModel);
    }

    @Override
    public void visit(RecordObject recordObject) {
        readEntities(recordObject);
    }

    @Override
    public void visit(DictionaryObject dictionaryObject) {
        readEntities(dictionaryObject);
    }

    @Override
    public void visit(ElementObject elementObject) {
        readEntities(elementObject);
    }

    @Override
    public void visit(GenericEntity genericEntity) {
        readEntities(genericEntity);
    }

    @Override
    public void visit(SectionObject sectionObject) {
        readEntities(sectionObject);
    }

    @Override
    public void visit(SectionSettingsObject sectionSettingsObject) {
        readEntities(sectionSettingsObject);
    }

    @Override
    public void visit(TextAttributeDefinition textAttributeDefinition) {
        readEntities(textAttributeDefinition);
    }

    @Override
    public void visit(BlockStretchAction blockStretchAction) {
        readEntities(blockStretchAction);
    }

    @Override
    public void visit(BlockScaleAction blockScaleAction) {
        readEntities(blockScaleAction);
    }

    @Override
    public void visit(DwgBlockFlipAction dwgBlockFlipAction) {
        readEntities(dwgBlockFlipAction);
    }

    @Override
    public void visit(BlockMoveAction blockMoveAction) {
        readEntities(blockMoveAction);
    }

    @Override
    public void visit(BlockRotationAction blockRotationAction) {
        readEntities(blockRotationAction);
    }

    @Override
    public void visit(AttributeEntity attributeEntity) {
        readEntities(attributeEntity);
    }

    @Override
    public void visit(ObjectIdSetEntity objectIdSetEntity) {
        readEntities(objectIdSetEntity);
    }

    @Override
    public void visit(ComponentObject componentObject) {
        readEntities(componentObject);
    }

    @Override
    public void visit(Section section) {
        readEntities(section);
    }

    @Override
    public void visit(Viewport viewport) {
        readEntities(viewport);
    }

    @Override
    public void visit(BlockReferenceEntity blockReferenceEntity) {
        readEntities(blockReferenceEntity);
    }

    @Override
    public void visit(TableEntityRecord tableEntityRecord) {
        readEntities(tableEntityRecord);
    }

    @Override
    public void visit(DisplaySettingsObject displaySettingsObject) {
        readEntities(displaySettingsObject);
    }

    @Override
    public void visit(VisualStyleObject visualStyleObject) {
        readEntities(visualStyleObject);
    }

    @Override
    public void visit(RenderEnvironmentObject renderEnvironmentObject) {
        readEntities(renderEnvironmentObject);
    }

    @Override
    public void visit(Settings settings) {
        readEntities(settings);
    }

    @Override
    public void visit(BooleanFlag booleanFlag) {
        readEntities(booleanFlag);
    }

    @Override
    public void visit(IblBackgroundObject iblBackgroundObject) {
        readEntities(iblBackgroundObject);
    }

    @Override
    public void visit(DimensionStyleObject dimensionStyleObject) {
        readEntities(dimensionStyleObject);
    }

    @Override
    public void visit(SpatialFilterData spatialFilterData) {
        readEntities(spatialFilterData);
    }

    @Override
    public void visit(LinkedValues linkedValues) {
        readEntities(linkedValues);
    }

    @Override
    public void visit(SymbolList symbolList) {
        readEntities(symbolList);
    }

    @Override
    public void visit(CadRasterImage cadRasterImage) {
        readEntities(cadRasterImage);
    }

    @Override
    public void visit(PartObject partObject) {
        readEntities(partObject);
    }

    @Override
    public void visit(FieldEntity fieldEntity) {
        readEntities(fieldEntity);
    }

    @Override
    public void visit(DwgGeoData dwgGeoData) {
        readEntities(dwgGeoData);
    }

    @Override
    public void visit(CadDocument cadDocument) {
        readEntities(cadDocument);
    }

    @Override
    public void visit(DwgDictionaryEntry dwgDictionaryEntry) {
        readEntities(dwgDictionaryEntry);
    }

    @Override
    public void visit(SpatialIndex2 spatialIndex) {
        readEntities(spatialIndex);
    }

    @Override
    public void visit(AnnotationList annotationList) {
        readEntities(annotationList);
    }

    @Override
    public void visit(HelixEntity helixEntity) {
        readEntities(helixEntity);
    }

    /**
     * Table records such as this one go through readEntities, not readTables, so the owner's
     * handleMap is not consulted on this path.
     */
    @Override
    public void visit(LinetypeTableRecord linetypeTableRecord) {
        readEntities(linetypeTableRecord);
    }

    @Override
    public void visit(Polyline polyline) {
        readEntities(polyline);
    }

    @Override
    public void visit(MText mText) {
        readEntities(mText);
    }

    @Override
    public void visit(GenericRecord genericRecord) {
        readEntities(genericRecord);
    }

    @Override
    public void visit(DxfSubDMesh dxfSubDMesh) {
        readEntities(dxfSubDMesh);
    }

    @Override
    public void visit(Surface3D surface3D) {
        readEntities(surface3D);
    }

    @Override
    public void visit(ModelerGeometry modelerGeometry) {
        readEntities(modelerGeometry);
    }

    @Override
    public void visit(CadVisitor cadVisitor) {
        readEntities(cadVisitor);
    }

    @Override
    public void visit(Ole2Frame ole2Frame) {
        readEntities(ole2Frame);
    }

    @Override
    public void visit(OleFrame oleFrame) {
        readEntities(oleFrame);
    }

    @Override
    public void visit(RevolvedSurface revolvedSurface) {
        readEntities(revolvedSurface);
    }

    @Override
    public void visit(LoftedSurface loftedSurface) {
        readEntities(loftedSurface);
    }

    @Override
    public void visit(ExtrudedSurface extrudedSurface) {
        readEntities(extrudedSurface);
    }

    @Override
    public void visit(SweptSurface sweptSurface) {
        readEntities(sweptSurface);
    }

    @Override
    public void visit(DxfMline dxfMline) {
        readEntities(dxfMline);
    }

    @Override
    public void visit(DetailObject detailObject) {
        readEntities(detailObject);
    }

    @Override
    public void visit(GenericDataObject genericDataObject) {
        readEntities(genericDataObject);
    }

    @Override
    public void visit(DwgGroup dwgGroup) {
        readEntities(dwgGroup);
    }

    @Override
    public void visit(SplineEntity2 splineEntity) {
        readEntities(splineEntity);
    }

    @Override
    public void visit(TableEntity tableEntity) {
        readEntities(tableEntity);
    }

    @Override
    public void visit(DxfLeader dxfLeader) {
        readEntities(dxfLeader);
    }

    @Override
    public void visit(MLeader mLeader) {
        readEntities(mLeader);
    }

    /**
     * Viewport, view and UCS table records follow the same readEntities path as the linetype
     * record above.
     */
    @Override
    public void visit(ViewportTableRecord viewportTableRecord) {
        readEntities(viewportTableRecord);
    }

    @Override
    public void visit(ViewTableRecord viewTableRecord) {
        readEntities(viewTableRecord);
    }

    @Override
    public void visit(UcsTableRecord ucsTableRecord) {
        readEntities(ucsTableRecord);
    }

    @Override
    public void visit(XRecord xRecord) {
        readEntities(xRecord);
    }

    @Override
    public void visit(DimAssocEntity dimAssocEntity) {
        readEntities(dimAssocEntity);
    }

    @Override
    public void visit(CadHandle cadHandle) {
        readEntities(cadHandle);
    }

    @Override
    public void visit(DwgDictionaryWithDefault dwgDictionaryWithDefault) {
        readEntities(dwgDictionaryWithDefault);
    }

    @Override
    public void visit(DetailViewStyle detailViewStyle) {
        readEntities(detailViewStyle);
    }

    @Override
    public void visit(DwgBlockVisibilityParameter dwgBlockVisibilityParameter) {
        readEntities(dwgBlockVisibilityParameter);
    }

    @Override
    public void visit(DwgBlockBasepointParameter dwgBlockBasepointParameter) {
        readEntities(dwgBlockBasepointParameter);
    }

    @Override
    public void visit(BlockArcAction blockArcAction) {
        readEntities(blockArcAction);
    }

    @Override
    public void visit(BlockIndexedAction blockIndexedAction) {
        readEntities(blockIndexedAction);
    }

    @Override
    public void visit(DwgBlockAlignmentGrip dwgBlockAlignmentGrip) {
        readEntities(dwgBlockAlignmentGrip);
    }

    @Override
    public void visit(DwgBlockPointParameter dwgBlockPointParameter) {
        readEntities(dwgBlockPointParameter);
    }

    @Override
    public void visit(ItemObject itemObject) {
        readEntities(itemObject);
    }

    @Override
    public void visit(BlockLinearParameter blockLinearParameter) {
        readEntities(blockLinearParameter);
    }

    @Override
    public void visit(DwgBlockFlipParameter dwgBlockFlipParameter) {
        readEntities(dwgBlockFlipParameter);
    }

    @Override
    public void visit(DwgBlockVisibilityGrip dwgBlockVisibilityGrip) {
        readEntities(dwgBlockVisibilityGrip);
    }

    @Override
    public void visit(DynamicBlockElement dynamicBlockElement) {
        readEntities(dynamicBlockElement);
    }

    @Override
    public void visit(DwgBlockGripExpression dwgBlockGripExpression) {
        readEntities(dwgBlockGripExpression);
    }

    @Override
    public void visit(DwgBlockXYGrip dwgBlockXYGrip) {
        readEntities(dwgBlockXYGrip);
    }

    @Override
    public void visit(DwgBlockLinearGrip dwgBlockLinearGrip) {
        readEntities(dwgBlockLinearGrip);
    }

    @Override
    public void visit(ShHistory shHistory) {
        readEntities(shHistory);
    }

    @Override
    public void visit(DwgRecordList dwgRecordList) {
        readEntities(dwgRecordList);
    }

    @Override
    public void visit(DwgAttributeRecord dwgAttributeRecord) {
        readEntities(dwgAttributeRecord);
    }

    @Override
    public void visit(DwgBlockFlipGrip dwgBlockFlipGrip) {
        readEntities(dwgBlockFlipGrip);
    }

    @Override
    public void visit(AssocAction assocAction) {
        readEntities(assocAction);
    }

    @Override
    public void visit(Material material) {
        readEntities(material);
    }

    @Override
    public void visit(MlineStyleObject mlineStyleObject) {
        readEntities(mlineStyleObject);
    }

    @Override
    public void visit(GenericDataEntity genericDataEntity) {
        readEntities(genericDataEntity);
    }

    @Override
    public void visit(GenericDataRecord genericDataRecord) {
        readEntities(genericDataRecord);
    }

    @Override
    public void visit(SectionViewStyle sectionViewStyle) {
        readEntities(sectionViewStyle);
    }

    @Override
    public void visit(TableStyleObject tableStyleObject) {
        readEntities(tableStyleObject);
    }

    @Override
    public void visit(VisualStyle visualStyle) {
        readEntities(visualStyle);
    }

    @Override
    public void visit(CellStyleMap cellStyleMap) {
        readEntities(cellStyleMap);
    }

    @Override
    public void visit(EntityList entityList) {
        readEntities(entityList);
    }

    @Override
    public void visit(EntryListObject entryListObject) {
        readEntities(entryListObject);
    }

    @Override
    public void visit(EntityBlock entityBlock) {
        readEntities(entityBlock);
    }

    @Override
    public void visit(GenericItem genericItem) {
        readEntities(genericItem);
    }

    /**
     * Last of the delegating overloads; any new owner type added to the visitor needs its own
     * overload here to be read at all by this class.
     */
    @Override
    public void visit(MultiLineTextEntity multiLineTextEntity) {
        readEntities(multiLineTextEntity);
    }
}
