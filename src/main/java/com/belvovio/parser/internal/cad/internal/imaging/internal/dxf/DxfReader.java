/*
 * Reads a DXF drawing as a stream of group-code/value tags and turns it into tables, blocks,
 * entities, classes, objects and dictionaries that callers fetch through getters. readSections
 * drives everything: it reads one SECTION at a time, sends it to a section reader, and after EOF
 * links block references and handle ranges through resolveAll. Every section and table reader
 * shares the single tag reader and hands back the tag where it stopped, so the next step starts
 * from that tag instead of reading a new one. The header must be read before the other sections,
 * because isOlderDxfVersion reads the stored version and changes how readObjectBody attaches
 * readers and whether entities are rewritten.
 */
package com.belvovio.parser.internal.cad.internal.imaging.internal.dxf;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.AppIdTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.BlockCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.BlockRecordTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.ClassCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.CodePages;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DictionaryCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DimStyleTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTagReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.EntityCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.LayerTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.LayoutMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.LineTypeTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.NamedObjectDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.ObjectCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.TextStyleTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.UcsTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.ViewTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.ViewportTable;
import com.belvovio.parser.internal.imaging.internal.cad.constants.AcdsRecordType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.HeaderValueType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.ListItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BlockReference;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CopySource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DictionaryRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfClass;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfLayout;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.HandleRangeEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.HeaderSection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.NamedCadObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ObjectsSection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.BlockTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.DimStyleRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.LayerTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.LinetypeTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.RegAppTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.SymbolTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.TextStyleTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.UcsTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.ViewTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.ViewportTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.BlockEntityReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.CadEntityHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.DwgEntityReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.ExtendedDataReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.ProxyDataReader;
import com.belvovio.parser.internal.imaging.internal.encoding.CursorState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.documents.CadDocument;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exceptions.InvalidArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.DictionaryObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.DoubleChecks;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.generic.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;

/// <summary>
/// Generic dxf reader
/// </summary>
public class DxfReader {

    /**
     * Version number at the boundary: a header version whose numeric part is below this value
     * counts as an older file.
     */
    public static final int DXF_VERSION_LIMIT = 1012;
    private final DxfTagReader tokenReader;
    private BlockCollection blocks;
    private ClassCollection dxfClasses;
    private ObjectsSection objects;
    private AppIdTable appIds;
    private BlockRecordTable blockRecords;
    private DimStyleTable dimStyles;
    private HeaderSection header;
    /**
     * Objects from the objects-dictionary section, in file order; getObjectsOfType and
     * resolveHandles scan it.
     */
    private final ObjectCollection objectEntries = new ObjectCollection();
    /**
     * Top-level entities only: nestEntities takes entities out of this list once they are attached
     * to an owner entity.
     */
    private final EntityCollection entities = new EntityCollection();
    private LineTypeTable layers;
    private TextStyleTable textStyles;
    private ViewportTable vPorts;
    private ViewTable views;
    private UcsTable ucs;
    private NamedObjectDictionary lineTypes;
    private final DictionaryCollection dictionaries = new DictionaryCollection();
    /**
     * Shared cursor settings; readHeaderVariables stores the code page found in the header here
     * through setIndex.
     */
    private final CursorState settings;
    /**
     * First CadDocument met in the objects-dictionary section; it stays null if there is none.
     */
    private CadDocument layout;
    /**
     * Layout objects from the objects-dictionary section, keyed by layout name.
     */
    private final LayoutMap handleMap;
    /**
     * The order of these names fixes the indexes that readTables switches on, so index 0 goes to
     * the APPID reader, index 8 to the UCS reader, and so on; reordering them sends tables to the
     * wrong reader.
     */
    public static final KeyIndex tableNames = new KeyIndex("APPID", "BLOCK_RECORD", "LAYER", "LTYPE", "STYLE",
            "DIMSTYLE", "VPORT", "VIEW", "UCS");

    /**
     * The tag reader is created and initialized here, so readSections can run straight after
     * construction without any further setup.
     */
    public DxfReader(DataStream stream, int mode, CursorState settings) {
        this.settings = settings;
        this.tokenReader = ReaderFactory.createReader(stream, mode, settings);
        this.tokenReader.initialize();
        this.handleMap = new LayoutMap();
    }

    public final BlockRecordTable getBlockRecords() {
        return this.blockRecords;
    }

    public final AppIdTable getAppIds() {
        return this.appIds;
    }

    public final DimStyleTable getDimStyles() {
        return this.dimStyles;
    }

    public final EntityCollection getEntities() {
        return this.entities;
    }

    public final ObjectCollection getObjectEntries() {
        return this.objectEntries;
    }

    public final ObjectsSection getObjects() {
        return this.objects;
    }

    public final LineTypeTable getLayers() {
        return this.layers;
    }

    public final TextStyleTable getTextStyles() {
        return this.textStyles;
    }

    public final void setTextStyles(TextStyleTable value) {
        this.textStyles = value;
    }

    public final BlockCollection getBlocks() {
        return this.blocks;
    }

    public final ClassCollection getDxfClasses() {
        return this.dxfClasses;
    }

    public final NamedObjectDictionary getLineTypes() {
        return this.lineTypes;
    }

    public final void setLineTypes(NamedObjectDictionary value) {
        this.lineTypes = value;
    }

    public final ViewportTable getVPorts() {
        return this.vPorts;
    }

    public final void setVPorts(ViewportTable value) {
        this.vPorts = value;
    }

    public final ViewTable getViews() {
        return this.views;
    }

    public final void setViews(ViewTable value) {
        this.views = value;
    }

    public final UcsTable getUcs() {
        return this.ucs;
    }

    public final void setUcs(UcsTable value) {
        this.ucs = value;
    }

    public final DictionaryCollection getDictionaries() {
        return this.dictionaries;
    }

    /**
     * Returns the first CadDocument read from the objects-dictionary section, or null if none was
     * read.
     */
    public final CadDocument getLayout() {
        return this.layout;
    }

    /**
     * Returns the map of layout objects by layout name that readObjectsDictionary fills.
     */
    public final LayoutMap getHandleMap() {
        return this.handleMap;
    }

    /**
     * A missing header, or a header without an entry under code 1, counts as an older file, so
     * anything read before the header section gets the older-version handling. It is called once
     * for each object read, so the header must be finished before later sections depend on it.
     */
    private boolean isOlderDxfVersion() {
        if (this.header == null) {
            return true;
        }

        // The version is the value of the first tag stored under header code 1.
        ResourceMap dic = this.header.getVariables();
        /* If the version is unknown, the file is treated as an older one */
        return !dic.containsKey(1) ||
                isVersionBelow1012(((StringValue) ((ObjectList) dic.get(1)).get_Item(0)).getValue());
    }

    /**
     * Drops the first two characters and parses the rest as an integer; for example "AC1009" gives
     * 1009, which is below 1012, so the result is true. A remainder that does not parse raises
     * InvalidArgumentException, and isOlderDxfVersion passes it on to its caller.
     */
    private static boolean isVersionBelow1012(String acadVer) {
        String str = StringUtils.substring(acadVer, 2);
        int[] versionNumber = {0};
        boolean fail = !GroupCodeFactory.tryParseInt(str, versionNumber);
        int versionNb = versionNumber[0];
        if (fail) {
            throw new InvalidArgumentException("Wrong dxf version format.");
        }

        return versionNb < DXF_VERSION_LIMIT;
    }

    /**
     * Main loop: it runs until a tag whose value is EOF. Each section reader leaves the tag reader
     * at the end of its section, and readNextPair at the bottom of the loop moves past that point.
     * Only the header case keeps its returned ENDSEC tag; in the other cases tag still holds the
     * section-name tag, which is skipped the same way. A section name that parses but matches none
     * of the cases raises InvalidArgumentException.
     */
    public final void readSections() {
        DxfTag tag = this.tokenReader.readTag();
        while (!"EOF".equals(tag.getValue())) {
            if ("SECTION".equals(tag.getValue())) {
                tag = this.tokenReader.readTag();
                // The section name is parsed into a ListItem value, and that value selects which
                // section reader runs.
                switch ((int) EnumBase.parse(TypeUtils.typeOf(ListItem.class), tag.getValue())) {
                    case 2:
                        tag = readHeaderVariables();
                        break;
                    case 4:
                        readTables();
                        break;
                    case 8:
                        readBlocksSection(tag);
                        break;
                    case 16:
                        readEntitiesSection();
                        // Nesting has to follow the entity read, because it takes owned entities
                        // out of the list that readEntitiesSection has just filled.
                        nestEntities();
                        break;
                    case 32:
                        readClassesSection(tag);
                        break;
                    case 64:
                        readObjectsDictionary();
                        // finishLoading is called once the whole objects dictionary has been read
                        // into objectEntries.
                        objectEntries.finishLoading();
                        break;
                    case 128:
                        readObjectsSection();
                        break;
                    case 129:
                        readDictionarySection(tag);
                        break;
                    default:
                        throw new InvalidArgumentException("Unknown Section");
                }
            }

            tag = readNextPair();
        }

        // Links are resolved only after EOF, so block references can point to blocks no matter
        // where the BLOCKS section appears in the file.
        resolveAll();
    }

    /**
     * A reference with an empty name keeps its current target; any other name is looked up in the
     * blocks collection.
     */
    private void resolveNamedReference(BlockReference refObj) {
        if (!StringUtils.isEmpty(refObj.getName())) {
            refObj.setTarget(blocks.getEntry(refObj.getName()));
        }
    }

    /**
     * Searches the reactor tags inside the extended data of every DictionaryObject for a value
     * equal to the entity's handle. Each match copies that dictionary's start and end values onto
     * the entity, so when several dictionaries match, the last one scanned wins. Entries that are
     * not dictionaries are skipped.
     */
    private void resolveHandles(HandleRangeEntity refObj) {
        for (BaseSettings item : objectEntries) {
            DictionaryObject dictionary = TypeUtils.castTo(item, DictionaryObject.class);
            if (dictionary == null) {
                continue;
            }

            for (ObjectList<NamedCadObject> data : dictionary.getExtendedData().getEntries().getValues()) {
                for (NamedCadObject reactor : data) {
                    for (DxfTag tag : reactor.getEntries()) {
                        if (StringUtils.equal(refObj.getHandle(), tag.getValue())) {
                            refObj.setStartValue(dictionary.getStart().getValue());
                            refObj.setEndValue(dictionary.getEnd().getValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * Only top-level entities are visited, because nestEntities has already moved owned entities
     * into their owners' child lists.
     */
    private void resolveAll() {
        for (CadElement entity : entities) {
            if (TypeUtils.isInstance(entity, BlockReference.class)) {
                resolveNamedReference((BlockReference) entity);
            } else if (TypeUtils.isInstance(entity, HandleRangeEntity.class)) {
                resolveHandles((HandleRangeEntity) entity);
            }
        }
    }

    /**
     * Filters the top-level entity list, so entities nested under an owner by nestEntities are not
     * returned.
     */
    public final ObjectList<CadElement> getEntitiesOfType(int typeCode) {
        ObjectList<CadElement> cadEntities = new ObjectList<CadElement>();
        for (CadElement entity : this.entities) {
            if (entity.getTypeCode() == typeCode) {
                cadEntities.addItem(entity);
            }
        }

        return cadEntities;
    }

    public final ObjectList<BaseSettings> getObjectsOfType(int typeCode) {
        ObjectList<BaseSettings> cadObjects = new ObjectList<BaseSettings>();
        for (BaseSettings obj : this.objectEntries) {
            if (obj.getObjectType() == typeCode) {
                cadObjects.addItem(obj);
            }
        }

        return cadObjects;
    }

    public final HeaderSection getHeader() {
        return this.header;
    }

    /**
     * Reads header variables until ENDSEC and returns that ENDSEC tag. A code 9 tag names a
     * variable. The tags that follow, up to the next code 9 or code 0 tag, become its values,
     * stored under the HeaderValueType code parsed from the name without its first character. Tags
     * that are not code 9 and come outside a variable are skipped.
     */
    public final DxfTag readHeaderVariables() {
        DxfTag tag = null;
        boolean applyCodePage = false;
        boolean isddd = false;
        boolean newerVersion = false;

        this.header = new HeaderSection();
        tag = readNextPair();
        while (!"ENDSEC".equals(tag.getValue())) {
            if (tag.getCodeGroup() == 9) {
                // The name is rewritten before parsing, so "$3DDWFPREC" is looked up as
                // "$WFPREC3DD".
                if (StringUtils.concat(new String[]{"$", "3DDWFPREC"}).equals(tag.getValue())) {
                    tag.setValue(StringUtils.concat(new String[]{"$", "WFPREC3DD"}));
                }

                // This flag and the ACADVER flag below act only on the first value tag of their
                // variable, and are then cleared.
                if (StringUtils.contains(tag.getValue(), "DWGCODEPAGE")) {
                    applyCodePage = true;
                }

                if (StringUtils.contains(tag.getValue(), "ACADVER")) {
                    isddd = true;
                }

                // A variable name that does not parse lands in the catch, which reads one more
                // tag. Its value tags then reach the else branch and are skipped one by one until
                // the next code 9 or code 0 tag.
                try {
                    int code = (int) EnumBase.parse(TypeUtils.typeOf(HeaderValueType.class),
                            StringUtils.remove(tag.getValue(), 0, 1));

                    /* type 17 is read as a header attribute */
                    if (code == 17) {
                        readHeaderAttribute();
                        tag = readNextPair();
                        continue;
                    }

                    // The list is stored before it is filled, so a variable with no values still
                    // has an empty entry.
                    ObjectList values = new ObjectList<>();
                    this.header.getVariables().put(code, values);

                    boolean processData = false;
                    while (!processData) {
                        tag = readNextPair();
                        // The code 9 or code 0 tag that ends the values stays current, so the
                        // outer loop handles it without reading another tag.
                        if (tag.getCodeGroup() == 9 || tag.getCodeGroup() == 0) {
                            processData = true;
                            break;
                        }

                        values.addItem(TagFactory.create(tag.getCodeGroup(), tag, ""));

                        /* files from AC1021 on are read with code page 45 */
                        if (isddd) {
                            try {
                                String value = StringUtils.trim(tag.getValue());
                                value = StringUtils.replace(value, "AC", "");
                                value = StringUtils.replace(value, "MC", "");


                                // Example: "AC1021" becomes "1021", and 1021 + 0.01 >= 1021, so
                                // the reader switches to code page 45. The 0.01 margin lets a
                                // value parsed slightly below 1021 still pass. Parse errors are
                                // ignored, and the current settings remain.
                                double[] parsed = {0.0};
                                boolean parseresult = DoubleChecks.tryParseDouble(value, parsed);
                                double v = parsed[0];
                                if (parseresult && (v + 0.01) >= 1021.0) {
                                    tokenReader.configure(45);
                                    newerVersion = true;
                                }
                            } catch (RuntimeException exception) {
                            }

                            isddd = false;
                        }

                        // The DWGCODEPAGE value is applied only if the version check has not
                        // already chosen code page 45. Because the check depends on ACADVER having
                        // been read first, a DWGCODEPAGE that comes before ACADVER is applied even
                        // for newer files.
                        if (applyCodePage) {
                            if (!newerVersion) {
                                int codePage = CodePages.getCodePage(tag.getValue());
                                this.tokenReader.configure(codePage);
                                this.settings.setIndex(codePage);
                            }
                            applyCodePage = false;
                        }
                    }

                    // For codes 21 and 22, a value with exactly two tags gets a third tag, group
                    // 30 with value 0.0, so that a two-coordinate point becomes a three-coordinate
                    // one. Lists of any other size are left as they are.
                    if (values.size() == 2) {
                        // a two-value entry of these types gets a 30 tag of 0.0
                        if (code == 22 || code == 21) {
                            DxfTag zTag = new DxfTag(30, "0.0");
                            values.addItem(TagFactory.create(zTag.getCodeGroup(), zTag, ""));
                        }
                    }
                } catch (RuntimeException ex) {
                    tag = readNextPair();
                }
            } else {
                tag = readNextPair();
            }
        }

        return tag;
    }

    /**
     * Expects three tags in order: the attribute name, a tag whose value, parsed as a
     * HeaderValueType without its first character, must equal 18, and then the attribute value.
     * Any other code raises InvalidArgumentException. A value that does not parse also throws, and
     * the caller's catch then skips ahead.
     */
    private void readHeaderAttribute() {
        DxfTag tag;
        String varName = readNextPair().getValue();
        tag = readNextPair();


        if ((int) EnumBase.parse(TypeUtils.typeOf(HeaderValueType.class),
                StringUtils.remove(tag.getValue(), 0, 1)) != 18) {
            throw new InvalidArgumentException(StringUtils.concat(new String[]{"Unknown header attribute: ",
                    tag.getValue()}));
        }

        String varValue = readNextPair().getValue();
        this.header.getAttributes().addItem(varName, varValue);
    }

    private DxfTag readNextPair() {
        return this.tokenReader.readTag();
    }

    /**
     * On the first call it creates the table and reads its header up to the first code 0 tag. Then
     * it reads each APPID record until ENDTAB. For a named record, a later record with the same
     * name replaces the earlier one, and records without a name are dropped.
     */
    private void readAppIdTable(DxfTag stag) {
        if (this.appIds == null) {
            this.appIds = new AppIdTable();
            stag = readSymbolTableRecord(this.appIds.getSymbolTable(), stag);
        }

        while (!"ENDTAB".equals(stag.getValue())) {
            boolean readNext = true;

            if ("APPID".equals(stag.getValue())) {
                RegAppTableRecord tableRecord = new RegAppTableRecord();
                // readObjectBody returns the tag after the record, which is the start of the next
                // record or ENDTAB. readNext is therefore cleared so that this tag is not skipped.
                stag = readObjectBody(tableRecord, this.tokenReader);
                if (tableRecord.hasName()) {
                    if (this.appIds.hasEntry(tableRecord.getName())) {
                        this.appIds.setEntry(tableRecord.getName(), tableRecord);
                    } else {
                        this.appIds.addEntry(tableRecord.getName(), tableRecord);
                    }
                }
                readNext = false;
            }

            if (readNext) {
                stag = readNextPair();
            }
        }
    }

    /**
     * Same pattern as the APPID table, except that every BLOCK_RECORD is added, with no name check
     * and no duplicate check.
     */
    private void readBlockRecordTable(DxfTag stag) {
        if (this.blockRecords == null) {
            this.blockRecords = new BlockRecordTable();
            stag = readSymbolTableRecord(this.blockRecords.getSymbolTable(), stag);
        }

        while (!"ENDTAB".equals(stag.getValue())) {
            boolean readNext = true;

            if ("BLOCK_RECORD".equals(stag.getValue())) {
                BlockTableRecord tableRecord = new BlockTableRecord();
                stag = readObjectBody(tableRecord, this.tokenReader);
                this.blockRecords.addItem(tableRecord);
                readNext = false;
            }

            if (readNext) {
                stag = readNextPair();
            }
        }
    }

    /**
     * dtag starts as the section-name tag, and tags are skipped until a BLOCK tag. Each block is
     * read by a BlockEntityReader that begins at the tag after BLOCK. When two blocks share a
     * name, the first one is kept.
     */
    private void readBlocksSection(DxfTag dtag) {
        DxfTag stag;
        this.blocks = new BlockCollection();
        while (!"ENDSEC".equals(dtag.getValue())) {
            if ("BLOCK".equals(dtag.getValue())) {
                DxfEntity entity = new DxfEntity();
                stag = readNextPair();
                BlockEntityReader reader =
                        new BlockEntityReader(this.tokenReader, stag);
                entity.read(reader, isOlderDxfVersion());
                dtag = reader.getCurrentTag();
                if (!this.blocks.hasEntry(entity.getBlockName())) {
                    this.blocks.addEntry(entity.getBlockName(), entity);
                }
            } else {
                dtag = readNextPair();
            }
        }
    }

    /**
     * Each pass builds an ObjectsSection from a ProxyDataReader that starts at the current tag,
     * and then continues from the reader's last tag until ENDSEC.
     */
    private void readObjectsSection() {
        ProxyDataReader reader;
        DxfTag dtag = readNextPair();

        while (!"ENDSEC".equals(dtag.getValue())) {
            this.objects = new ObjectsSection();
            reader = new ProxyDataReader(this.tokenReader, dtag);
            this.objects.read(reader, isOlderDxfVersion());
            dtag = reader.getLastTag();
        }
    }

    /**
     * The section-name tag passed in is replaced straight away by the next tag. Each CLASS is read
     * by an ExtendedDataReader, and the classes are added in file order. Tags outside a CLASS are
     * skipped.
     */
    private void readClassesSection(DxfTag dtag) {
        this.dxfClasses = new ClassCollection();
        dtag = readNextPair();
        while (!"ENDSEC".equals(dtag.getValue())) {
            if ("CLASS".equals(dtag.getValue())) {
                DxfClass classObj = new DxfClass();
                ExtendedDataReader reader =
                        new ExtendedDataReader(this.tokenReader, dtag);
                classObj.read(reader, isOlderDxfVersion());
                dtag = reader.getLastTag();
                this.dxfClasses.addItem(classObj);
            } else {
                dtag = readNextPair();
            }
        }
    }

    /**
     * DIMSTYLE records are keyed by their dimension label, and the first record with a given label
     * wins. A record with an empty label is dropped. Its body has already been read, so continue
     * goes on from the tag that follows it.
     */
    private void readDimStyleTable(DxfTag stag) {
        if (this.dimStyles == null) {
            this.dimStyles = new DimStyleTable();
            stag = readSymbolTableRecord(this.dimStyles.getSymbolTable(), stag);
        }

        while (!"ENDTAB".equals(stag.getValue())) {
            boolean readNext = true;

            if ("DIMSTYLE".equals(stag.getValue())) {
                DimStyleRecord dimtab = new DimStyleRecord();
                stag = readObjectBody(dimtab, this.tokenReader);
                if (StringUtils.isEmpty(dimtab.getDimensionLabel())) {
                    continue;
                }

                if (!this.dimStyles.hasEntry(dimtab.getDimensionLabel())) {
                    this.dimStyles.addEntry(dimtab.getDimensionLabel(), dimtab);
                }

                readNext = false;
            }

            if (readNext) {
                stag = readNextPair();
            }
        }
    }

    /**
     * Reads entities until ENDSEC. A known entity type is read by readObjectBody, whose returned
     * tag is the start of the next entity, so no extra tag is read. An unknown type is skipped up
     * to the next code 0 tag.
     */
    private void readEntitiesSection() {
        DxfTag stag = null;

        boolean readEntity = true;

        while (readEntity) {
            if (stag == null) {
                stag = readNextPair();
            }

            if (stag == null || "ENDSEC".equals(stag.getValue())) {
                readEntity = false;
                continue;
            }

            int[] constructType = {0};
            // constructType is only an out-parameter for the factory, and its value is not used
            // here.
            CadEntity entity = ReaderFactory.createObject(stag.getValue(),
                    isOlderDxfVersion(), constructType);
            if (entity != null) {
                stag = readObjectBody(entity, this.tokenReader);
                // A subclass marker left after the base body means the entity goes on in a more
                // specific subclass. The base entity is wrapped in that subclass's object, which
                // becomes the stored entity.
                if (stag.getCodeGroup() == 100) {
                    if ("AcDbAlignedDimension".equals(stag.getValue())) {
                        /* read the rotated dimension data of the
                         * aligned dimension through another object */
                        CadEntity rotatedDimension =
                                CadObjectRegistry.createEntityByName("AcDbRotatedDimension");
                        if (rotatedDimension != null) {
                            rotatedDimension.setBaseEntity(entity);
                            stag = readObjectBody(rotatedDimension,
                                    this.tokenReader, "AcDbRotatedDimension", 0);
                            // If a second AcDbRotatedDimension marker follows, it is read into the
                            // same rotated object, which becomes the entity. Otherwise an aligned
                            // dimension is built on top of the rotated one.
                            if ("AcDbRotatedDimension".equals(stag.getValue())) {
                                stag = readObjectBody(rotatedDimension,
                                        this.tokenReader, "AcDbRotatedDimension", 0);
                                entity = rotatedDimension;
                            } else {
                                // no AcDbRotatedDimension object
                                // create a alignedDimension from rotatedDimension
                                // object
                                CadEntity dimension = CadObjectRegistry.createEntityByName("AcDbAlignedDimension");
                                dimension.setBaseEntity(rotatedDimension);
                                entity = dimension;
                            }
                        }
                    } else {
                        // Any other marker known to the registry gets an object whose base is the
                        // entity just read. An unknown marker leaves the entity as it is, with the
                        // marker tag still current.
                        CadEntity tag2Entity =
                                CadObjectRegistry.createEntityByName(stag.getValue());

                        if (tag2Entity != null) {
                            tag2Entity.setBaseEntity(entity);
                            stag = readObjectBody(tag2Entity, this.tokenReader, stag.getValue(), 0);
                            entity = tag2Entity;
                        }
                    }
                }

                // Entities from older files are passed through CadEntityHelper.resolveBlockEntity
                // before they are stored.
                if (isOlderDxfVersion()) {
                    entity = CadEntityHelper.resolveBlockEntity(entity);
                }

                this.entities.addItem(entity);
            } else {    // read next, we do not know how to handle
                stag = readNextPair();
                while (stag.getCode() != 0) {
                    stag = readNextPair();
                }
            }
        }
    }

    /**
     * Unlike the other tables, the layer table header is read here tag by tag. The latest subclass
     * marker is remembered, and a 102 group at this level goes to the layer table's entry reader
     * together with that marker. All other tags go to readSymbolTableRecord, which reads on until
     * the next code 0 tag. LAYER records with an empty name are read and then dropped.
     */
    private void readLayerTable(DxfTag stag) {
        if (this.layers == null) {
            this.layers = new LayerTable();

            stag = readNextPair();
            String subclassMarker = StringUtils.EMPTY;
            while (stag.getCode() != 0) {
                if (stag.getCode() == 100) {
                    subclassMarker = stag.getValue();
                }

                if (stag.getCode() == 102) {
                    stag = this.layers.getEntryReader().readEntry(this.tokenReader, stag, subclassMarker);
                } else {
                    stag = readSymbolTableRecord(this.layers.getSymbolTable(), stag);
                }
            }
        }

        while (!"ENDTAB".equals(stag.getValue())) {
            if ("LAYER".equals(stag.getValue())) {
                LayerTableRecord layer = new LayerTableRecord();
                stag = readObjectBody(layer, this.tokenReader);

                if (!StringUtils.isEmpty(layer.getName())) {
                    this.layers.addItem(layer);
                }
            } else {
                stag = readNextPair();
            }
        }
    }

    /**
     * Line types are keyed by their normalized name, so names that normalize to the same key are
     * stored once and the first one wins. Records with an empty name are dropped after their body
     * is read.
     */
    private void readLineTypeTable(DxfTag stag) {
        if (this.lineTypes == null) {
            this.lineTypes = new NamedObjectDictionary();
            stag = readSymbolTableRecord(this.lineTypes.getExtras(), stag);
        }

        while (!"ENDTAB".equals(stag.getValue())) {
            boolean readNext = true;

            if ("LTYPE".equals(stag.getValue())) {
                LinetypeTableRecord lineType = new LinetypeTableRecord();
                stag = readObjectBody(lineType, this.tokenReader);
                if (StringUtils.isEmpty(lineType.getName())) {
                    continue;
                }

                if (!this
                        .lineTypes.hasEntry(StringUtils.normalize(lineType.getName()))) {
                    this.lineTypes.addEntry(StringUtils
                            .normalize(lineType.getName()), lineType);
                }

                readNext = false;
            }

            if (readNext) {
                stag = readNextPair();
            }
        }
    }

    /**
     * Every STYLE record is added in file order, with no name check and no duplicate check.
     */
    private void readTextStyleTable(DxfTag stag) {
        if (this.textStyles == null) {
            this.textStyles = new TextStyleTable();
            stag = readSymbolTableRecord(this.textStyles.getSymbolTable(), stag);
        }

        while (!"ENDTAB".equals(stag.getValue())) {
            boolean readNext = true;

            if ("STYLE".equals(stag.getValue())) {
                TextStyleTableRecord styleTableRecord = new TextStyleTableRecord();
                stag = readObjectBody(styleTableRecord, this.tokenReader);
                this.textStyles.addItem(styleTableRecord);
                readNext = false;
            }

            if (readNext) {
                stag = readNextPair();
            }
        }
    }

    /**
     * Reads one tag at a time and sends the table whose name matches to its reader. Each reader
     * returns once it reaches ENDTAB. Tags that match none of the names are skipped, and the loop
     * ends at ENDSEC.
     */
    private void readTables() {
        DxfTag stag;
        do {
            stag = readNextPair();
            switch (tableNames.indexOf(stag.getValue())) {
                case 0:
                    readAppIdTable(stag);
                    break;
                case 1:
                    readBlockRecordTable(stag);
                    break;
                case 2:
                    readLayerTable(stag);
                    break;
                case 3:
                    readLineTypeTable(stag);
                    break;
                case 4:
                    readTextStyleTable(stag);
                    break;
                case 5:
                    readDimStyleTable(stag);
                    break;
                case 6:
                    readVPortTable(stag);
                    break;
                case 7:
                    readViewTable(stag);
                    break;
                case 8:
                    readUcsTable(stag);
                    break;
            }
        } while (!"ENDSEC".equals(stag.getValue()));
    }

    /**
     * VPORT records whose name value is empty are dropped after their body has been read. All
     * other records are added in file order.
     */
    private void readVPortTable(DxfTag stag) {
        if (this.vPorts == null) {
            this.vPorts = new ViewportTable();
            stag = readSymbolTableRecord(this.vPorts.getSymbolTable(), stag);
        }

        while (!"ENDTAB".equals(stag.getValue())) {
            boolean canContinue = true;

            if ("VPORT".equals(stag.getValue())) {
                ViewportTableRecord vport = new ViewportTableRecord();
                stag = readObjectBody(vport, this.tokenReader);
                if (StringUtils.isEmpty(vport.getNameValue().getValue())) {
                    continue;
                }

                this.vPorts.addItem(vport);
                canContinue = false;
            }

            if (canContinue) {
                stag = readNextPair();
            }
        }
    }

    /**
     * Every VIEW record is added, with no name check.
     */
    private void readViewTable(DxfTag stag) {
        if (this.views == null) {
            this.views = new ViewTable();
            stag = readSymbolTableRecord(this.views.getSymbolTable(), stag);
        }

        while (!"ENDTAB".equals(stag.getValue())) {
            boolean contReading = true;

            if ("VIEW".equals(stag.getValue())) {
                ViewTableRecord viewObj = new ViewTableRecord();
                stag = readObjectBody(viewObj, this.tokenReader);
                this.views.addItem(viewObj);
                contReading = false;
            }

            if (contReading) {
                stag = readNextPair();
            }
        }
    }

    /**
     * Every UCS record is added, with no name check.
     */
    private void readUcsTable(DxfTag stag) {
        if (this.ucs == null) {
            this.ucs = new UcsTable();
            stag = readSymbolTableRecord(this.ucs.getSymbolTable(), stag);
        }

        while (!"ENDTAB".equals(stag.getValue())) {
            boolean contReading = true;
            if ("UCS".equals(stag.getValue())) {
                UcsTableRecord ucsObj = new UcsTableRecord();
                stag = readObjectBody(ucsObj, this.tokenReader);
                this.ucs.addItem(ucsObj);
                contReading = false;
            }

            if (contReading) {
                stag = readNextPair();
            }
        }
    }

    /**
     * The loop starts from the tag passed in, so on the first pass that tag is also parsed as a
     * record type. A value that does not parse as an AcdsRecordType gets code 0. When the registry
     * has no header for a code, the reader skips ahead to the next code 0 tag.
     */
    private void readDictionarySection(DxfTag dtag) {
        boolean canContinue = true;
        while (canContinue) {
            if (dtag == null) {
                dtag = readNextPair();
            }

            if (dtag == null || "ENDSEC".equals(dtag.getValue())) {
                canContinue = false;
                continue;
            }

            int typeCode;
            try {
                typeCode = (int) EnumBase.parse(
                        TypeUtils.typeOf(AcdsRecordType.class), dtag.getValue());
            } catch (RuntimeException ex) {
                typeCode = 0;
            }

            DictionaryRecord obj = CadObjectRegistry.createHeader(typeCode);
            if (obj != null) {
                dtag = readObjectBody(obj, this.tokenReader);
                this.dictionaries.addItem(obj);
            } else {
                /* read until the next 0 tag starts a new object */
                dtag = readNextPair();
                while (dtag.getCode() != 0) {
                    dtag = readNextPair();
                }
            }
        }
    }

    /**
     * Reads objects until ENDSEC. The object name is parsed as a DescriptorItem, with 0 if that
     * fails. Objects the registry does not know are skipped up to the next code 0 tag.
     */
    private void readObjectsDictionary() {
        DxfTag dtag = null;
        boolean canContinue = true;

        while (canContinue) {
            if (dtag == null) {
                dtag = readNextPair();
            }

            if (dtag == null || "ENDSEC".equals(dtag.getValue())) {
                canContinue = false;
                continue;
            }

            int typeCode;
            try {
                typeCode = (int) EnumBase.parse(
                        TypeUtils.typeOf(DescriptorItem.class), dtag.getValue());
            } catch (RuntimeException ex) {
                typeCode = 0;
            }

            BaseSettings obj = CadObjectRegistry.createObject(typeCode);
            if (obj != null) {
                dtag = readObjectBody(obj, this.tokenReader);

                // Each subclass marker the registry knows creates a new object whose parent is the
                // previous one, and the last object in that chain is the one stored. An unknown
                // marker stops the chain and leaves its tag current for the next pass.
                while (dtag.getCodeGroup() == 100) {
                    BaseSettings object = CadObjectRegistry.createObjectByName(dtag.getValue());
                    if (object == null) {
                        break;
                    }

                    object.setParent(obj);
                    dtag = readObjectBody(object, this.tokenReader, dtag.getValue(), 0);
                    obj = object;
                }

                // Only the first CadDocument is kept as the layout. Every DxfLayout is also put
                // into handleMap under its layout name.
                if (this.layout == null && TypeUtils.isInstance(obj, CadDocument.class)) {
                    this.layout = (CadDocument) obj;
                }

                if (TypeUtils.isInstance(obj, DxfLayout.class)) {
                    DxfLayout objectLayout = (DxfLayout) obj;
                    this.handleMap.put(objectLayout.getLayoutName(), objectLayout);
                }
                this.objectEntries.addItem(obj);
            } else {
                /* read until the next 0 tag starts a new object */
                dtag = readNextPair();
                while (dtag.getCode() != 0) {
                    dtag = readNextPair();
                }
            }
        }
    }

    /**
     * Reads the common table header fields until the first code 0 tag, which it returns; that tag
     * is either the first record or ENDTAB. A subclass marker other than AcDbSymbolTable gathers
     * every tag after it, up to code 0, into the table's entries. Group 102 is passed to the
     * table's extended data reader, and unknown codes are skipped.
     */
    private DxfTag readSymbolTableRecord(SymbolTable table, DxfTag dtag) {
        while (dtag.getCode() != 0) {
            switch (dtag.getCode()) {
                case 5:
                    table.markModified();
                    table.setHandle(dtag.getStringValue());
                    dtag = readNextPair();

                    break;
                case 70:
                    table.getFlags().setValue(Short.valueOf(dtag.getShortValue()));
                    dtag = readNextPair();
                    break;
                case 100:
                    String tVal = dtag.getStringValue();
                    if (!"AcDbSymbolTable".equals(tVal)) {
                        table.getSubclassMarker().setValue(tVal);
                        dtag = readNextPair();
                        while (dtag.getCode() != 0) {
                            table.getEntries().addItem(dtag);
                            dtag = readNextPair();
                        }
                    } else {
                        dtag = readNextPair();
                    }
                    break;
                case 102:
                    dtag = table.getExtendedData().read(this.tokenReader, dtag, "");
                    break;
                case 330:
                    table.setOwnerHandle(dtag.getStringValue());
                    dtag = readNextPair();
                    break;
                case 360:
                    table.setHardOwner(dtag.getStringValue());
                    dtag = readNextPair();
                    break;
                default:
                    dtag = readNextPair();
                    break;
            }
        }

        return dtag;
    }

    /**
     * Attaches each entity to its owner when the owner came earlier in the list. Only entities
     * with a non-empty owner handle are registered by their normalized handle, so only such
     * entities can later adopt others. An adopted entity is removed from the top-level list, and i
     * is decremented so that the entity which moves into its slot is not skipped.
     */
    private void nestEntities() {
        DictionaryMap<String, CadElement> ents = new DictionaryMap<String, CadElement>();
        for (int i = 0; i < this.entities.size(); i++) {
            CadElement entity = this.entities.get_Item(i);
            if (!StringUtils.isEmpty(entity.getOwnerHandle())) {
                if (!ents.containsKey(entity.getHandle())) {
                    ents.addItem(StringUtils.normalize(entity.getHandle()), entity);
                }

                if (ents.containsKey(StringUtils.normalize(entity.getOwnerHandle()))) {
                    ents.get_Item(StringUtils.normalize(entity.getOwnerHandle())).getChildren().addItem(entity);

                    this.entities.removeAt(i);
                    --i;
                }
            }
        }

        ents.clear();
    }

    private DxfTag readObjectBody(CopySource obj, DxfTagReader reader) {
        return readObjectBody(obj, reader, StringUtils.EMPTY, 0);
    }

    /**
     * Builds an entity reader for the given subclass and extended level. Older files use
     * attachReader and newer files use setReader. The returned tag is the first one the object did
     * not consume, and every caller continues from that tag.
     */
    private DxfTag readObjectBody(CopySource obj, DxfTagReader reader, String subclass, int extendedLevel) {
        DwgEntityReader r = new DwgEntityReader(reader, subclass, extendedLevel);
        if (isOlderDxfVersion()) {
            obj.attachReader(r);
        } else {
            obj.setReader(r);
        }

        return r.getCurrent();
    }
}
