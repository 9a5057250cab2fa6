/*
 * Turns the next record in a stream into a typed AtomRecord and reads its body. readRecord reads a
 * RecordHeader, createRecord picks a class from the header type, and the new record then reads its
 * body with that header. For a few types the class also depends on the parent's class or type
 * code, on the text of the parent's first child, or on leading body bytes that are peeked at and
 * rewound. Types with no case become BinaryDataRecord3, and any RuntimeException during the read
 * is rethrown as PptCorruptFileException naming the record.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.PptCorruptFileException;
import com.belvovio.parser.internal.drawing5.exceptions.Exception;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.streams.StreamReader2;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

public class PptRecordFactory
{

    /**
     * Index order drives the type 5003 choice: the position, 0 to 3, of the parent's first-child
     * text selects the class. Text whose index has no matching case gets GenericProgBinaryData.
     */
    private static final NameTable LEGACY_MARKERS = new NameTable(
            "___PPT9",
            "___PPT10",
            "___PPT11",
            "___PPT12"
    );

    /**
     * Reads a record with no container and no parent. For types 5000 and 61757 the missing parent
     * makes parent.getRecordType() throw, and readRecord rethrows that as PptCorruptFileException.
     */
    public static AtomRecord readRecord(StreamReader2 reader)
    {
        return readRecord(reader, null);
    }

    /**
     * Passes a null container, which reaches each constructor in createRecord that takes one.
     */
    public static AtomRecord readRecord(StreamReader2 reader, AtomRecord parent)
    {
        return readRecord(reader, null, parent);
    }

    public static AtomRecord readRecord(StreamReader2 reader, ObjectContainer container, AtomRecord parent)
    {
        // Placeholder for the error message until the record exists; a failure in the header or in
        // createRecord reports "Couldn't read [NotDefined]".
        String name = "NotDefined";

        try
        {
            // Building the header consumes it from the reader, so createRecord sees the stream at
            // the first byte of the body.
            RecordHeader header = new RecordHeader(reader);

            AtomRecord record = createRecord(header, container, parent, reader);

            // Taken before readBody so that a failure while reading the body names the record
            // through its toString.
            name = record.toString();

            // The body read gets the header already taken from the stream. Body reads can recurse
            // into this factory, as BlipStoreEntry.read does for its embedded record.
            record.readBody(reader, header);

            return record;
        }
        catch (RuntimeException ex)
        {
            throw new PptCorruptFileException(StringHelper.concat(new String[]{"Couldn't read [", name, "]"}), ex);
        }
    }

    /**
     * The reader is used only by cases 11003 and 61762, which peek at the body and seek back so
     * that readBody still starts at the body's first byte. Every other case builds its record from
     * the header type, the container or the parent alone.
     */
    static AtomRecord createRecord(RecordHeader header, ObjectContainer container, AtomRecord parent, StreamReader2 reader)
    {
        AtomRecord record;

        // Most cases map one type code to one class. Cases 4040, 5000, 5002, 5003 and 61757 also
        // look at the parent, and 11003 and 61762 look ahead into the body.
        switch (header.getType())
        {
            case 1000:
                record = new PresentationDocument();
                break;
            case 1001:
                record = new SlideFlagsAtom();
                break;
            case 1002:
                record = new EmptyRecord();
                break;
            case 1006:
                record = new LayoutRecordList();
                break;
            case 1007:
                record = new ParentRecord();
                break;
            case 1008:
                record = new DocumentSettingsContainer();
                break;
            case 1009:
                record = new SimpleRecord();
                break;
            case 1010:
                // RecordGroup is the parent class that makes case 4040 build a SlideShowContainer.
                record = new RecordGroup();
                break;
            case 1011:
                // Some classes receive the container passed to readRecord, which is null when
                // either of the two shorter overloads was used.
                record = new ShapeRecord2(container);
                break;
            case 1016:
                record = new ItemTable();
                break;
            case 1017:
                record = new ParagraphFormatRecord();
                break;
            case 1018:
                record = new SlideLayoutContainer();
                break;
            case 1019:
                record = new TextRecord();
                break;
            case 1021:
                record = new ShapeFlagsRecord();
                break;
            case 1022:
                record = new DirtyFlagsRecord();
                break;
            case 1023:
                record = new PptRecord1023();
                break;
            case 1024:
                record = new ViewInfoAtom();
                break;
            case 1025:
                record = new PptRecord1025();
                break;
            case 1026:
                record = new SoundDataBlob();
                break;
            case 1030:
                record = new PptRecord1030();
                break;
            case 1031:
                record = new PptRecord1031();
                break;
            case 1032:
                record = new PptRecord1032();
                break;
            case 1033:
                record = new ShapeContainer4();
                break;
            case 1034:
                record = new FlagRecord();
                break;
            case 1035:
                record = new PptRecord1035();
                break;
            case 1036:
                record = new PptRecord1036();
                break;
            case 1037:
                record = new ColorInfo();
                break;
            case 1038:
                record = new PptRecord1038();
                break;
            case 1039:
                record = new TextBytesAtom();
                break;
            case 1040:
                record = new PptRecord1040();
                break;
            case 1041:
                record = new EndDocumentRecord();
                break;
            case 1042:
                record = new PptRecord1042();
                break;
            case 1043:
                record = new NotesLayoutContainer();
                break;
            case 1044:
                record = new NormalViewSetInfo9Container();
                break;
            case 1045:
                record = new ParagraphSpacingRecord();
                break;
            case 1052:
                record = new DocumentFlagsRecord();
                break;
            case 1053:
                record = new TimestampRecord2();
                break;
            case 1054:
                record = new IndexedRecord();
                break;
            case 1055:
                record = new LongValueRecord();
                break;
            case 1056:
                record = new UnsignedByteRecord1056();
                break;
            case 1058:
                record = new ShapeIdRecord2();
                break;
            case 1059:
                record = new PptRecord1059();
                break;
            case 1060:
                record = new PptRecord1060();
                break;
            case 1061:
                record = new PptRecord1061();
                break;
            case 1062:
                record = new ShapeBounds2();
                break;
            case 1063:
                record = new HeadersFootersRecord();
                break;
            case 1064:
                record = new PptRecord1064();
                break;
            case 2000:
                record = new PptRecord2000();
                break;
            case 2005:
                record = new ParagraphChildCollection();
                break;
            case 2006:
                record = new PptRecord2006();
                break;
            case 2020:
                record = new ListDataContainer(0);
                break;
            case 2021:
                record = new SlideAtomCount();
                break;
            case 2022:
                record = new AudioFileList(0);
                break;
            case 2023:
                record = new BinaryDataRecord4();
                break;
            case 2032:
                record = new PaletteRecord2();
                break;
            case 2040:
                record = new ContainerRecord2040();
                break;
            case 2041:
                record = new DrawingContainer();
                break;
            case 3009:
                record = new PptRecord3009();
                break;
            case 3011:
                record = new IndexModeRecord();
                break;
            case 3035:
                record = new PptRecord3035();
                break;
            case 3036:
                record = new ScaleRecord();
                break;
            case 3037:
                record = new UnsignedByteRecord3037();
                break;
            case 3998:
                record = new OutlinedTextRef(container);
                break;
            case 3999:
                record = new PptRecord3999(container);
                break;
            case 4000:
                record = new TextStringRecord(container);
                break;
            case 4001:
                record = new PptRecord4001(container);
                break;
            case 4002:
                record = new PointListRecord(container);
                break;
            case 4003:
                record = new TextMasterStyleAtom();
                break;
            case 4004:
                record = new PaletteRecord();
                break;
            case 4005:
                record = new PptRecord4005();
                break;
            case 4006:
                record = new PptRecord4006(container);
                break;
            case 4007:
                record = new IntPairLongRecord4007(container);
                break;
            case 4008:
                record = new StringRecord(container);
                break;
            case 4009:
                record = new StoreRecord();
                break;
            case 4010:
                record = new StyleArrayRecord(container);
                break;
            case 4011:
                record = new PrototypeRecordA();
                break;
            case 4012:
                record = new ShapeRecord();
                break;
            case 4013:
                record = new ShapeRecord3();
                break;
            case 4014:
                record = new ShapeDataContainer2();
                break;
            case 4015:
                record = new UnsignedPairAtom();
                break;
            case 4016:
                record = new PlaceholderRecord4016();
                break;
            case 4017:
                record = new PptRecord4017();
                break;
            case 4018:
                record = new PptRecord4018();
                break;
            case 4019:
                record = new PptRecord4019();
                break;
            case 4020:
                record = new PptRecord4020();
                break;
            case 4021:
                record = new PptRecord4021();
                break;
            case 4022:
                record = new SlideViewAtom();
                break;
            case 4023:
                record = new PptRecord4023();
                break;
            case 4024:
                record = new PptRecord4024();
                break;
            case 4026:
                // StringRecord2 is the class that case 5003 casts its parent's first child to.
                record = new StringRecord2();
                break;
            case 4033:
                record = new TextRulerAtom();
                break;
            case 4035:
                record = new LayoutRecord();
                break;
            case 4040:
                // The same type code maps to different classes by parent: under a RecordGroup it
                // is SlideShowContainer, under a Ppt9DocumentData it is PptRecord4040, and under
                // any other parent the read fails.
                if (ObjectCasts.isInstanceOf(parent, RecordGroup.class))
                {
                    record = new SlideShowContainer();
                }
                else if (ObjectCasts.isInstanceOf(parent, Ppt9DocumentData.class))
                {
                    // Ppt9DocumentData is built only by case 5003, under a DefaultShapeRecord
                    // whose first child's text is at index 0 of LEGACY_MARKERS.
                    record = new PptRecord4040();
                }
                else
                {
                    throw new Exception();
                }
                break;
            case 4041:
                record = new PptRecord4041();
                break;
            case 4044:
                record = new PptRecord4044(0);
                break;
            case 4045:
                record = new PptRecord4045();
                break;
            case 4046:
                record = new DocumentContainer3(0);
                break;
            case 4049:
                record = new OffsetCountRecord();
                break;
            case 4050:
                record = new RecordValueAtom();
                break;
            case 4051:
                record = new PptRecord4051();
                break;
            case 4055:
                record = new ShapeInfoRecord();
                break;
            case 4056:
                record = new PptRecord4056(container);
                break;
            case 4057:
                record = new TextBodyContainer();
                break;
            case 4058:
                record = new TextOptionsAtom();
                break;
            case 4063:
                record = new PptRecord4063(container);
                break;
            case 4068:
                record = new PptRecord4068();
                break;
            case 4071:
                record = new BinaryDataRecord2();
                break;
            case 4074:
                record = new PictureShape(0);
                break;
            case 4078:
                record = new SlideHeaderContainer(0);
                break;
            case 4080:
                record = new PptRecord4080();
                break;
            case 4081:
                record = new FontEntityAtom();
                break;
            case 4082:
                record = new PptRecord4082(container);
                break;
            case 4083:
                record = new PptRecord4083();
                break;
            case 4085:
                record = new UserEditAtom();
                break;
            case 4086:
                record = new CurrentUserAtom();
                break;
            case 4087:
                record = new PptRecord4087(container);
                break;
            case 4088:
                record = new ExtendedIndexRecord(container);
                break;
            case 4089:
                record = new PptRecord4089(container);
                break;
            case 4090:
                record = new PlaceholderRecord4090(container);
                break;
            case 4091:
                record = new ShapeIdRecord();
                break;
            case 4100:
                record = new AnchorRecord();
                break;
            case 4101:
                record = new ShapeProperties(0);
                break;
            case 4102:
                record = new SlideListContainer(0);
                break;
            case 4103:
                record = new ChildListRecord4103(0);
                break;
            case 4109:
                record = new PptRecord4109();
                break;
            case 4110:
                record = new ExternalHeaderContainer();
                break;
            case 4111:
                record = new OleShape(0);
                break;
            case 4112:
                record = new SeriesRecordContainer(0);
                break;
            case 4113:
                record = new ExternalStorageAtom();
                break;
            case 4114:
                record = new PptRecord4114();
                break;
            case 4115:
                record = new ImageStoreAtom();
                break;
            case 4116:
                record = new PptRecord4116();
                break;
            case 4117:
                record = new PptRecord4117(container);
                break;
            case 4120:
                record = new UnsignedIntRecord4120();
                break;
            case 5000:
                // Chooses by the parent's type code rather than by its class. Codes 1000 or 2000
                // give DocumentProgTags, 1006, 1008, 1016 or 4041 give SlideProgTags, 61457 gives
                // ShapeProgTags, and any other code throws. A null parent fails at this call.
                switch (parent.getRecordType())
                {
                    case 1000:
                        record = new DocumentProgTags();
                        break;
                    case 1006:
                    case 1008:
                    case 1016:
                    case 4041:
                        record = new SlideProgTags();
                        break;
                    case 2000:
                        record = new DocumentProgTags();
                        break;
                    case 61457:
                        record = new ShapeProgTags();
                        break;
                    default:
                        throw new Exception();
                }
                break;
            case 5001:
                record = new PptRecord5001();
                break;
            case 5002:
                // Relies on the class that case 5000 chose for the parent: ShapeProgTags gives
                // GroupRecord, SlideProgTags gives SlideProgBinaryTag and DocumentProgTags gives
                // DefaultShapeRecord.
                if (ObjectCasts.isInstanceOf(parent, ShapeProgTags.class))
                {
                    record = new GroupRecord();
                }
                else if (ObjectCasts.isInstanceOf(parent, SlideProgTags.class))
                {
                    record = new SlideProgBinaryTag();
                }
                else if (ObjectCasts.isInstanceOf(parent, DocumentProgTags.class))
                {
                    record = new DefaultShapeRecord();
                }
                else
                {
                    // Unlike cases 5000 and 5003, an unmatched parent does not fail here; it falls
                    // back to BinaryDataRecord3, the class used for unknown types.
                    record = new BinaryDataRecord3();
                }
                break;
            case 5003:
                // the first child's text names the format version of the tag data
                if (ObjectCasts.isInstanceOf(parent, GroupRecord.class))
                {
                    // The parent must already hold child 0, and that child must be a
                    // StringRecord2; otherwise the cast throws and readRecord rethrows it. For
                    // example, text "___PPT10" is at index 1 and gives Ppt10ShapeData, while
                    // "___PPT12" is at index 3, which has no case here, and gives
                    // GenericProgBinaryData.
                    switch (LEGACY_MARKERS.indexOf(((StringRecord2) ObjectCasts.castTo(parent, GroupRecord.class).getChildren().get_Item(0)).getText()))
                    {
                        case 0:
                            record = new ExtendedRecord();
                            break;
                        case 1:
                            record = new Ppt10ShapeData();
                            break;
                        case 2:
                            record = new Ppt11ShapeData();
                            break;
                        default:
                            record = new GenericProgBinaryData();
                            break;
                    }
                }
                else if (ObjectCasts.isInstanceOf(parent, SlideProgBinaryTag.class))
                {
                    // Same lookup on a SlideProgBinaryTag parent. Here index 2 ("___PPT11") has no
                    // case and falls to GenericProgBinaryData, while index 3 gives Ppt12SlideData.
                    switch (LEGACY_MARKERS.indexOf(((StringRecord2) ObjectCasts.castTo(parent, SlideProgBinaryTag.class).getChildren().get_Item(0)).getText()))
                    {
                        case 0:
                            record = new ContainerListRecord();
                            break;
                        case 1:
                            record = new Ppt10SlideData();
                            break;
                        case 3:
                            record = new Ppt12SlideData();
                            break;
                        default:
                            record = new GenericProgBinaryData();
                            break;
                    }
                }
                else if (ObjectCasts.isInstanceOf(parent, DefaultShapeRecord.class))
                {
                    // Under a DefaultShapeRecord each of the four markers has its own class; index
                    // 0 yields Ppt9DocumentData, the parent class that case 4040 checks for.
                    switch (LEGACY_MARKERS.indexOf(((StringRecord2) ObjectCasts.castTo(parent, DefaultShapeRecord.class).getChildren().get_Item(0)).getText()))
                    {
                        case 0:
                            record = new Ppt9DocumentData();
                            break;
                        case 1:
                            record = new DocumentContainer2();
                            break;
                        case 2:
                            record = new Ppt11DocumentData();
                            break;
                        case 3:
                            record = new Ppt12DocumentData();
                            break;
                        default:
                            record = new GenericProgBinaryData();
                            break;
                    }
                }
                else
                {
                    // A 5003 record whose parent is none of the three classes above ends the read
                    // with an exception.
                    throw new Exception();
                }

                break;
            case 6000:
                record = new ExtendedRecord2();
                break;
            case 6002:
                record = new PersistDirectory();
                break;
            case 6010:
                record = new PptRecord6010();
                break;
            case 6011:
                record = new PptRecord6011();
                break;
            case 6013:
                record = new PptRecord6013();
                break;
            case 6014:
                record = new PptRecord6014();
                break;
            case 6020:
                record = new PptRecord6020();
                break;
            case 6021:
                record = new ExternalObjectListRecord();
                break;
            case 11003:
                // peek at the two leading values to pick the class, then rewind
                int first = (int)reader.readUInt32();

                // The unsigned value is cast to int, so a value of 2^31 or more turns negative and
                // can only reach the default branch.
                switch ((int)reader.readUInt32())
                {
                    case 1:
                        switch (first)
                        {
                            case 5:
                                record = new PptRecord11003Variant5();
                                break;
                            default:
                                record = new PptRecord11003();
                                break;
                        }
                        break;
                    case 2:
                        record = new UnsignedLongRecord();
                        break;
                    default:
                        record = new PptRecord11003Fallback();
                        break;
                }

                // Moves back over the 8 peeked bytes so that readBody reads the body from its
                // first byte; without this the record would start reading 8 bytes late.
                reader.getBaseStream().seek(-8L, 1);
                break;
            case 11008:
                record = new PptRecord11008();
                break;
            case 11009:
                record = new EditSessionRecord();
                break;
            case 11010:
                record = new ShapeChildren();
                break;
            case 11011:
                record = new PptRecord11011();
                break;
            case 11012:
                record = new PptRecord11012();
                break;
            case 11013:
                record = new PaddedLongRecord11013();
                break;
            case 11014:
                record = new PptRecord11014();
                break;
            case 11015:
                record = new UnsignedIntAtom();
                break;
            case 11016:
                record = new ChartRecordA();
                break;
            case 11017:
                record = new DocumentEditState();
                break;
            case 11018:
                record = new PptRecord11018();
                break;
            case 11019:
                record = new PptRecord11019();
                break;
            case 11021:
                record = new PptRecord11021();
                break;
            case 12000:
                record = new CommentContainer();
                break;
            case 12001:
                record = new ViewAtom();
                break;
            case 12004:
                record = new PptRecord12004();
                break;
            case 12005:
                record = new ControlInfoAtom();
                break;
            case 12006:
                record = new PptRecord12006();
                break;
            case 12007:
                record = new PptRecord12007();
                break;
            case 12010:
                record = new PlaceholderRecord12010();
                break;
            case 12012:
                record = new PptRecord12012();
                break;
            case 12017:
                record = new PptRecord12017();
                break;
            case 12052:
                record = new DocumentHeader();
                break;
            case 13000:
                record = new PptRecord13000();
                break;
            case 14000:
                record = new PptRecord14000();
                break;
            case 14001:
                record = new PptRecord14001();
                break;
            case 14002:
                record = new PptRecord14002();
                break;
            case 14003:
                record = new PptRecord14003();
                break;
            case 14100:
                record = new StyleRecord();
                break;
            case 61440:
                record = new PageObjectRecord();
                break;
            case 61441:
                record = new PptRecord61441();
                break;
            case 61442:
                record = new TextBulletContainer();
                break;
            case 61443:
                record = new ShapeContainer();
                break;
            case 61444:
                record = new ShapeContainer3();
                break;
            case 61445:
                record = new DefaultRecord();
                break;
            case 61446:
                record = new DocumentInfoContainer2();
                break;
            case 61447:
                // BlipStoreEntry reads its embedded record through readRecord(reader), so that
                // nested record gets no parent and no container.
                record = new BlipStoreEntry();
                break;
            case 61448:
                record = new RefIndexAtom();
                break;
            case 61449:
                record = new RectRecord();
                break;
            case 61450:
                record = new FlipFlags();
                break;
            case 61451:
                record = new RecordTable();
                break;
            case 61453:
                record = new TextStyleRecord2();
                break;
            case 61455:
                record = new BoundsRecord();
                break;
            case 61456:
                record = new ChildAnchor();
                break;
            case 61457:
                // 61457 is also the parent type code for which case 5000 builds ShapeProgTags.
                record = new DocumentContainer();
                break;
            case 61458:
                record = new RectLongRecord();
                break;
            case 61460:
                record = new TwoLongRecord();
                break;
            case 61463:
                record = new TimestampRecord();
                break;
            case 61466:
                record = new EmfMetafile();
                break;
            case 61467:
                record = new WmfMetafile();
                break;
            case 61468:
                record = new EmfPlaceholderAtom();
                break;
            case 61469:
            // Two type codes share one class.
            case 61482:
                record = new PptRecord61469();
                break;
            case 61470:
                record = new PlaceholderRecord61470();
                break;
            case 61471:
                record = new PptRecord61471();
                break;
            case 61481:
                record = new PptRecord61481();
                break;
            case 61720:
                record = new PptRecord61720();
                break;
            case 61722:
                record = new PptRecord61722();
                break;
            case 61725:
                record = new PptRecord61725();
                break;
            case 61726:
                record = new ShapeBoundsRecord();
                break;
            case 61729:
                record = new PptRecord61729();
                break;
            case 61730:
                record = new IntArrayRecord();
                break;
            case 61733:
                record = new TimeCondition();
                break;
            case 61735:
                record = new ColorSchemeRecord();
                break;
            case 61736:
                record = new ExtendedShapeRecord();
                break;
            case 61737:
                record = new TimestampAtom();
                break;
            case 61738:
                // 61738 is also the parent type code for which case 61757 builds DrawingRecord.
                record = new ShapeGroupContainer();
                break;
            case 61739:
                record = new ProgTagsContainer();
                break;
            case 61740:
                record = new TimeVariantAtom();
                break;
            case 61741:
                record = new TextStyleRecord();
                break;
            case 61742:
                record = new RecordContainer();
                break;
            case 61743:
                record = new PptRecord61743();
                break;
            case 61744:
                record = new PptRecord61744();
                break;
            case 61745:
                record = new ExtraInfoContainer();
                break;
            case 61746:
                record = new TimeBehaviorAtom();
                break;
            case 61747:
                record = new TimeAnimationSettingsAtom();
                break;
            case 61748:
                record = new RectangleRecord2();
                break;
            case 61749:
                record = new DocumentInfoContainer();
                break;
            case 61750:
                record = new FlaggedLongRecord61750();
                break;
            case 61751:
                record = new TransformRecord();
                break;
            case 61752:
                record = new Vector3Record61752();
                break;
            case 61753:
                record = new RectangleRecord();
                break;
            case 61754:
                record = new ViewInfoAtom2();
                break;
            case 61755:
                record = new ParagraphFlagsAtom();
                break;
            case 61756:
                record = new ShapeDataContainer();
                break;
            case 61757:
                // Chooses by the parent's type code: 61738 gives DrawingRecord, 61764 or 61765
                // gives FontRecordContainer, and any other code gives PptRecord61757. A null
                // parent fails at this call.
                switch (parent.getRecordType())
                {
                    case 61738:
                        record = new DrawingRecord();
                        break;
                    case 61764:
                    case 61765:
                        record = new FontRecordContainer();
                        break;
                    default:
                        record = new PptRecord61757();
                        break;
                }
                break;
            case 61758:
                record = new SlideNotesRecord();
                break;
            case 61759:
                record = new ParagraphList();
                break;
            case 61760:
                record = new FlagsRectAtom();
                break;
            case 61761:
                record = new TimeAnimationValueAtom();
                break;
            case 61762:
                // peek at the variant type byte, then rewind
                byte type = reader.readByte();
                // The byte is masked to 0 to 255 before the switch; values 0 to 3 pick a class and
                // any other value throws. The message shows the signed byte, so a type byte of
                // 0xC8 appears as -56.
                switch ((int)(type & 0xff))
                {
                    case 0:
                        record = new BooleanValue();
                        break;
                    case 1:
                        record = new ByteInt32Atom();
                        break;
                    case 2:
                        record = new TimeVariantType2Value();
                        break;
                    case 3:
                        record = new UnicodeStringRecord();
                        break;
                    default:
                        throw new NotImplementedException(StringHelper.format("Unknown TimeVariant type: {0}", new Object[]{Byte.valueOf(type)}));
                }
                // Moves back over the one peeked byte so that the record's own body read sees the
                // type byte again.
                reader.getBaseStream().seek(-1L, 1);
                break;
            case 61763:
                record = new ParagraphHeader();
                break;
            case 61764:
                // 61764, together with 61765, is a parent type code for which case 61757 builds
                // FontRecordContainer.
                record = new SlideListWithText();
                break;
            case 61765:
                record = new PptRecord61765();
                break;
            default:
                // Type codes without a case are not rejected; they become BinaryDataRecord3.
                record = new BinaryDataRecord3();
                break;
        }

        // Set for every record, whichever branch built it; it is null for records read through the
        // parent-less overloads, such as the record embedded in a BlipStoreEntry.
        record.setParent(parent);

        return record;
    }

}
