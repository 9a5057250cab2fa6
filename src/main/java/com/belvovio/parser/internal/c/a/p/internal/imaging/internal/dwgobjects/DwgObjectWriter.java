/*
 * Turns an in-memory drawing model into a text stream of code/value line pairs, written section by
 * section: header variables, classes, tables, blocks, entities, objects, a thumbnail, grouped
 * records and a closing EOF line. Almost every pair passes through writeNamedString. It
 * right-aligns the code to width 3 and writes it in the default encoding, then writes the value in
 * the encoding held by e when the code is a text-type code. The static format helpers turn numbers
 * and flags into padded text before that. The only field that changes after construction is e,
 * which writeHeader may switch, so the header output fixes the text encoding for everything after
 * it.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cadobjects.DoubleArrayItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cadobjects.HeaderVariables;
import com.belvovio.parser.internal.imaging.internal.encoding.CharEncoder;
import com.belvovio.parser.internal.imaging.internal.encoding.CodePageMapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.BitmapMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.CadPredicate;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.DoubleChecks;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.document.CadDocument;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.enums.HeaderNames;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.ReplacementBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.DwgEntityWriter;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.system.EnumNames;
import com.belvovio.parser.internal.c.a.p.internal.sysio.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.syscollections.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.syscollections.ObjectList;

import java.util.Iterator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.AssocNetwork;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BlockRepresentationData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CellStyleMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DictionaryObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DictionaryVariables;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgAttributeRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgBreakData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgEntityReferences;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgGeoData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgGroup;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgRecordList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfLayout;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DynamicBlockPurgePreventer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.EntryList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.HandleList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.HandleRefs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.LinkedValues;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Material;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ModelDocViewStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.MLeaderStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ObjectData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ObjectIdSetEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.PlotSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.RasterImageDef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.RasterVariables;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SectionViewStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SpatialFilterData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SpatialIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.StyleEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SunObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SymbolList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.VbaProject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.WipeoutVariables;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Xrecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockAlignmentParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockLinearParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockMoveAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockRotationAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockRotationParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockScaleAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockStretchAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockAlignmentGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockBasepointParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockFlipAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockFlipGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockFlipParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockGripExpression;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockLinearGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockPointParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockRotationGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockVisibilityGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockVisibilityParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockXYGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.datatables.DimensionStyleObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionaries.DwgDictionaryEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionaries.DwgDictionaryWithDefault;
import com.belvovio.parser.internal.imaging.internal.dimassoc.DimAssocEntity;
import com.belvovio.parser.internal.imaging.internal.field.FieldEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.mlinestyles.MlineStyleObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.contextdata.DwgEntityBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.contextdata.DwgEntityCommon;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.contextdata.DwgEntityExtended;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.subents.AssocPersSubentManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.subents.PersSubentManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.DisplaySettingsObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.IblBackgroundObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.RenderEnvironmentObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.Settings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.VisualStyleObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sections.SectionManagerObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sections.SectionSettingsObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sunstudy.SunStudyObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tablegeometry.TableGeometryObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tablestyles.TableStyleObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.underlays.UnderlayDefinition;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exceptions.InvalidArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.ObjectType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cadenums.CadConstants;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CellStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgTableEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ObjectReferenceList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.PropertyValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeCheck;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.CodeArrays;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxfobjects.DetailViewStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxfobjects.GenericObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxfobjects.GroupValueSet;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxfobjects.StyleObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxfobjects.XRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockActionWithBasePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockRotationGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.Operators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Convert;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Strings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tables.GenericTableEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.CodedDouble;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.CodedValue;
import com.belvovio.parser.internal.c.a.p.internal.text.TextWriter;
import com.belvovio.parser.internal.c.a.p.internal.system.Enums;
import com.belvovio.parser.internal.c.a.p.internal.system.IDisposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.KeyValuePair;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CoordinatePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyles.DimensionStyleEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tablestyles.TableStyleEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.mlinestyles.MlineStyleElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.IntegerValue;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.contextdata.AlignedDimensionObjectContextData;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.contextdata.AnnotScaleObjectContextData;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.contextdata.AnnotScaleValuesContextData;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.contextdata.ObjectContextData;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.dxf.GroupCodes;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.fields.FieldChild;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.fields.FieldObject;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.runtime.TypeChecks;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.sections.SectionGeometrySettings;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.sections.SectionManager;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.sections.SectionTypeSettings;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.sunstudy.SunStudy;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.sunstudy.SunStudyDatePair;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.values.BooleanGroupValue;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.values.GroupValue;
import com.belvovio.parser.internal.core.cad.port.internal.imaging.internal.values.StringGroupValue;
import com.belvovio.parser.internal.core.cad.port.internal.io.TextStreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.FieldGroupList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockStretchFrame;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlock2PtParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockElementBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockGripBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks.DwgBlockParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionaries.DwgDictionaryBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgGroupValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.assoc.AssocPersBase;
import com.belvovio.parser.internal.imaging.internal.dimassoc.OsnapPointRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.AmgFilterData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.AnnotationList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BreakData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadRasterImageDef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ProxyObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SpatialIndex2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.AppDefinedGroups;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfBlockObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.NamedCadObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.OwnedObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.DimStyleRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.LayerTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.LinetypeTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.RegAppTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.SymbolTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.TextStyleTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.UcsTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.ViewTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.ViewportTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ArcEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CircleEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CircleShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.LineEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.LineShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SplineEntity2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SplineProperties;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.hatch.EdgeData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.hatch.HatchBoundaryPath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.hatch.HatchData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.hatch.HatchPatternLine;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.polyline.PolylineVertex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.DoubleList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.core.LineWeightConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.core.Optional;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Point3D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.parameters.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextEntityBase;
import com.belvovio.parser.internal.c.a.p.internal.runtime.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.generic.DictionaryMap;
import com.belvovio.parser.internal.imaging.internal.cad.constants.AcdsRecordType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadSection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p220.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p220.LongProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.ConvertHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.FontNames;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.LongFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.ShortFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p653.Pattern2;
import com.belvovio.parser.internal.c.a.p.internal.l60v.ResettableIterable;

/**
 * Implements DwgEntityWriter, so entities and block elements can call back into this writer
 * through accept(this, stream) and writeTo(this, stream) while the entities and blocks sections
 * are written.
 */
public class DwgObjectWriter implements DwgEntityWriter {
    /**
     * Raw output. Each write() call wraps it in one fresh DwgOutputStream, and that wrapper is
     * disposed when write() ends, whether the sections finish or one of them throws.
     */
    private final DataStream writer;
    /**
     * Drawing being written. It is read for its header, classes, objects, entities, image
     * references, grouped records, block records and file version level.
     */
    private final Layout context;
    /**
     * Zero means the text code page comes from the header's DWGCODEPAGE entry when writeHeader
     * runs. Any other value picks the code page once in the constructor, and writeHeader then
     * never replaces it with the header code page.
     */
    private final int version;
    // Header variable codes that are not written out
    private final BitmapMask codeMapper;
    /**
     * Encoding for every code line and for value lines whose code is not a text-type code. Unlike
     * e, it is fixed at construction and never switched by the header.
     */
    private final Encoding2 asciiFormatter = Encoding2.getDefault();
    private static final String blockNameFormat = "{0}_{1}";
    private static final String beginMarker = "BEGIN";
    private static final String endMarker = "END";
    /**
     * Encoding for value lines of text-type codes. It starts as the default, may be set from
     * version in the constructor, and may be replaced in writeHeader by UTF-8 or by the header
     * code page. Because the header section is written first, that choice governs every later
     * section.
     */
    private Encoding2 e;
    /**
     * Compared with a call's bias in writeNamedString, and a pair is written only when precision
     * is at least the bias. The constructor always leaves it above 2, so the default bias of 0
     * always passes.
     */
    private int precision;

    /**
     * Passes version 0, so the text code page is decided later by the document header in
     * writeHeader rather than here.
     */
    public DwgObjectWriter(DataStream stream, Layout document) {
        this(stream, document, 0);
    }

    /**
     * Sets the precision threshold from the header, builds an encoding when a version is given,
     * and builds the mask of header keys that writeHeader skips. Nothing reaches the stream until
     * write() is called.
     */
    public DwgObjectWriter(DataStream stream, Layout document, int version) {
        e = Encoding2.getDefault();
        precision = 10;
        this.writer = stream;
        context = document;
        this.version = version;
        // Without a header, precision keeps its starting value of 10.
        if (context.getHeader() != null) {
            precision = context.getHeader().getDecimalPrecision();
            // Header precisions of 2 or less are replaced by 10. For example, 2 becomes 10 while 6
            // stays 6, so the threshold never ends up below 3 and calls with small biases keep
            // writing.
            if (precision <= 2) {
                precision = 10;
            }
        }
        // A nonzero version is mapped to a code page here. The encoding built from it stays in
        // force unless writeHeader later finds a file version that switches e to UTF-8.
        if (version != 0) {
            e = Encoding2.create(CodePageMapper.getCodePage(version), new CharEncoder(), new ReplacementBuffer());
        }
        // Keys added to this mask are checked in writeHeader against each header entry's key. A
        // matching entry is skipped completely, so neither its $name line nor any of its values
        // reaches the output.
        BitmapMask mask = new BitmapMask(40);
        mask.add(114);
        mask.add(284);
        mask.add(281);
        mask.add(282);
        mask.add(283);
        mask.add(310);
        mask.add(264);
        mask.add(319);
        mask.add(320);
        mask.add(321);
        mask.add(322);
        mask.add(117);
        mask.add(118);
        mask.add(119);
        mask.add(292);
        mask.add(301);
        mask.add(302);
        mask.add(303);
        mask.add(304);
        mask.add(311);
        mask.add(312);
        mask.add(313);
        mask.add(314);
        mask.add(315);
        mask.add(316);
        mask.add(305);
        mask.add(306);
        mask.add(307);
        mask.add(308);
        mask.add(309);
        mask.add(249);
        mask.add(285);
        mask.add(286);
        mask.add(287);
        mask.add(288);
        mask.add(289);
        mask.add(290);
        mask.add(291);
        codeMapper = mask;
    }

    public final Layout getDocument() {
        return context;
    }

    /**
     * Writes the whole document in a fixed section order. The order matters beyond layout, because
     * writeHeader can switch the text encoding e that every later section uses for its text
     * values.
     */
    @Override
    public final void write() {
        // Every section below writes through this single wrapper, in the order of the calls, so
        // they share one output position.
        DwgOutputStream output = new DwgOutputStream(writer);

        try {
            writeHeader(output, context);
            writeClasses(output, context);
            writeTablesSection(output, context);
            writeBlocksSection(output, context);
            // Entities are written before objects and the thumbnail. The grouped records from
            // writeEntitiesSection come last, just before EOF.
            writeEntities(output, context);
            writeObjects(output, context);
            writeThumbnail(output, context);
            writeEntitiesSection(output, context);
            // The closing pair goes through writeFalseFlag, so it bypasses the precision gate and
            // all padding. The code line is exactly '  0' and the value line exactly 'EOF', both
            // in the default encoding.
            writeFalseFlag(output, "  0");
            writeFalseFlag(output, "EOF");
        } finally {
            // Runs even when a section throws, for example when writeObject meets an unknown
            // object type. The wrapper is then released after partial output.
            output.dispose();
        }
    }

    /**
     * Writes the HEADER section from the header's variables. With no header nothing is written at
     * all, including the $HANDSEED fallback. While looping it reacts to ACADVER and DWGCODEPAGE by
     * changing e, which then encodes the text values of the rest of the header and of all later
     * sections.
     */
    private void writeHeader(DwgOutputStream output, Layout document) {
        HeaderVariables header = document.getHeader();
        if (header != null) {
            writeNamedString(output, "0", "SECTION");
            writeNamedString(output, "2", "HEADER");
            // Records whether an entry named HANDSEED was seen. If none was, a default seed pair
            // is appended after the loop.
            boolean seed = false;
            Iterator entries = header.getEntries().iterator();
            try {
                while (entries.hasNext()) {
                    // Each entry's key is a header-variable code. Its values are a list of
                    // DwgHandleRef items, and each item becomes one code/value pair.
                    ResourceMap.Entry record = (ResourceMap.Entry) entries.next();
                    // Masked keys, set in the constructor, are skipped before the name is looked
                    // up, so they never affect the seed flag or the encoding.
                    if (codeMapper.contains(record.getKey())) {
                        continue;
                    }

                    // The written variable name is the HeaderNames enum name for the entry's key.
                    String name = EnumNames.getName(HeaderNames.class, record.getKey());
                    if ("HANDSEED".equals(name)) {
                        seed = true;
                    } else if ("ACADVER".equals(name)) {
                        // Only the first value is read, and it must be a StringValue holding the
                        // version text.
                        String acadVersion = ((StringValue) ((ObjectList) record.getValues()).get_Item(0)).getValue();
                        double[] parsedVersion = new double[]{0.0D};
                        // 'AC' and 'MC' are stripped before parsing, so 'AC1021' becomes '1021'.
                        // The one-element array carries the parsed number out of tryParseDouble,
                        // and the boolean says whether parsing worked.
                        boolean isDouble = DoubleChecks.tryParseDouble(StringUtils.replace(StringUtils.replace(acadVersion, "AC", ""), "MC", ""), parsedVersion);
                        double dwgVersion = parsedVersion[0];
                        // Version 1021 and later store text as UTF-8
                        if (isDouble && dwgVersion + 0.01D >= 1021.0D) {
                            e = Encoding2.getUtf8();
                        }
                    } else if ("DWGCODEPAGE".equals(name) && e != Encoding2.getUtf8() && version == 0) {
                        e = Encoding2.create(CodePageMapper.getCodePage(document.getPlotStyle().getCodePage()), new CharEncoder(), new ReplacementBuffer());
                    }

                    // The name line uses code 9 and a '$' prefix. The enum name WFPREC3DD is the
                    // one exception and is written as $3DDWFPREC.
                    writeNamedString(output, "9", StringUtils.concat(new String[]{"$", "WFPREC3DD".equals(name) ? "3DDWFPREC" : name}));
                    Iterator values = ((ObjectList) record.getValues()).iterator();
                    try {
                        while (values.hasNext()) {
                            // Each value supplies its own code text through formatHandle and its
                            // text through formatValue. writeNamedString does not drop empty
                            // strings, so a value kind that formatValue does not handle still
                            // writes a line with an empty value.
                            DwgHandleRef handleWithNameRecord = (DwgHandleRef) values.next();
                            writeNamedString(output, formatHandle(handleWithNameRecord), formatValue(handleWithNameRecord));
                        }
                    } finally {
                        // This disposal step recurs throughout the file. It runs only when the
                        // iterator implements Disposable, and it runs even when a write inside the
                        // loop throws.
                        if (TypeUtils.isInstance(values, Disposable.class)) {
                            ((Disposable) values).dispose();
                        }
                    }
                }
            } finally {
                if (TypeUtils.isInstance(entries, Disposable.class)) {
                    ((Disposable) entries).dispose();
                }
            }

            // Without a HANDSEED entry, a fixed seed pair is written under code 5, so the section
            // always ends its variables with a seed.
            if (!seed) {
                writeNamedString(output, "9", "$HANDSEED");
                writeNamedString(output, "5", "2800000");
            }

            // Custom properties become two variables each, a tag and a value, both written under
            // the padded code '  1'. Keys and values are cast to String, so both must be strings.
            Iterator properties = header.getCustomProperties().iterator();
            try {
                while (properties.hasNext()) {
                    CollectionEntry record = (CollectionEntry) properties.next();
                    writeNamedString(output, "9", StringUtils.concat(new String[]{"$", "CUSTOMPROPERTYTAG"}));
                    writeNamedString(output, "  1", (String) record.getKey());
                    writeNamedString(output, "9", StringUtils.concat(new String[]{"$", "CUSTOMPROPERTY"}));
                    writeNamedString(output, "  1", (String) record.getValue());
                }
            } finally {
                if (TypeUtils.isInstance(properties, Disposable.class)) {
                    ((Disposable) properties).dispose();
                }
            }

            writeNamedString(output, "0", "ENDSEC");
        }
    }

    /**
     * Writes the THUMBNAILIMAGE section when block records exist. The name goes out as a raw,
     * unpadded line, and preview bytes, if any, follow as chunks. An empty preview still gives the
     * section start, the name line and ENDSEC.
     */
    private void writeThumbnail(DwgOutputStream output, Layout document) {
        if (document.getBlockRecords() != null) {
            writeNamedString(output, "0", "SECTION");
            writeNamedString(output, "2", "THUMBNAILIMAGE");
            // writeFalseFlag writes one line with no code line before it and no padding.
            writeFalseFlag(output, document.getBlockRecords().getName());
            if (document.getBlockRecords().getPreview().getData().length > 0) {
                // writeBinaryData splits the bytes under code 310 with a limit of 254 through the
                // four-argument writeBinaryDataChunk.
                writeBinaryData(document.getBlockRecords().getPreview().getData(), output);
            }

            writeNamedString(output, "0", "ENDSEC");
        }
    }

    /**
     * Writes the CLASSES section with one CLASS record per item. An empty list produces no section
     * at all.
     */
    private void writeClasses(DwgOutputStream output, Layout document) {
        ClassRecordList classes = document.getExtentsCopy();
        if (classes.size() > 0) {
            writeNamedString(output, "0", "SECTION");
            writeNamedString(output, "2", "CLASSES");

            DoubleArrayItem record;
            // The loop body only fetches the record, and the update clause then writes it. Each
            // item is therefore written exactly once, right after it is fetched.
            for (Iterator iterator = classes.iterator(); iterator.hasNext(); writeBlockLinearParameter(record, output)) {
                record = (DoubleArrayItem) iterator.next();
            }

            writeNamedString(output, "0", "ENDSEC");
        }
    }

    /**
     * Writes one class record: the three names under codes 1 to 3, the proxy flags under 90, the
     * instance value if present, and two flags as '1' or '0' under 280 and 281.
     */
    private void writeBlockLinearParameter(DoubleArrayItem record, DwgOutputStream output) {
        writeNamedString(output, "0", "CLASS");
        writeNamedString(output, GroupCodeFactory.codeFor(1), record.getDxfName());
        writeNamedString(output, GroupCodeFactory.codeFor(2), record.getCppName());
        writeNamedString(output, GroupCodeFactory.codeFor(3), record.getApplicationName());
        // The proxy flags are turned into text with GroupCodeFactory.codeFor, the same call that
        // builds the code labels on these lines.
        writeNamedString(output, GroupCodeFactory.codeFor(90), GroupCodeFactory.codeFor(record.getProxyFlags()));
        // Goes through writeValue, so an instance value that is neither required nor both set and
        // writable is left out without a placeholder.
        writeValue(output, record.getInstanceValue());
        writeNamedString(output, GroupCodeFactory.codeFor(280), record.isZombie() ? "1" : "0");
        writeNamedString(output, GroupCodeFactory.codeFor(281), record.isEntity() ? "1" : "0");
    }

    /**
     * Writes the OBJECTS section in two passes. The first takes the CadDocument objects, sorted by
     * hexadecimal handle with duplicate handles dropped. The second takes every other object in
     * array order. An empty array writes no section.
     */
    private void writeObjects(DwgOutputStream output, Layout document) {
        BaseSettings[] objects = document.getObjects();
        if (objects.length > 0) {
            writeNamedString(output, "0", "SECTION");
            writeNamedString(output, "2", "OBJECTS");
            // isOfType picks the CadDocument objects, and the second pass below uses the same test
            // negated, so each object is written by exactly one pass.
            BaseSettings[] array = new ObjectList<>(ArrayHelper2.wrap(objects)).findAll(new CadPredicate<BaseSettings>() {
                @Override
                public boolean test(BaseSettings z) {
                    return TypeUtils.isOfType(z, CadDocument.class);
                }
            }).toArray(new BaseSettings[0]);
            if (array.length > 0) {
                // The sort works on the filtered copy, so the original array keeps its order for
                // the second pass.
                quickSort(array, 0L, (long) (array.length - 1));
                ObjectList<BaseSettings> itemsAll = new ObjectList<>();

                // Keep only the first object for each handle
                for (final BaseSettings item : array) {
                    // The check is a linear search over the objects already kept, so this pass
                    // grows with the square of the number of CadDocument objects. After sorting,
                    // handles 'A', '1F', '1F' keep 'A' and the first '1F'.
                    if ((BaseSettings) itemsAll.find(new CadPredicate<BaseSettings>() {
                        @Override
                        public boolean test(BaseSettings other) {
                            return StringUtils.sameString(other.getHandle(), item.getHandle());
                        }
                    }) == null) {
                        itemsAll.addItem(item);
                    }
                }

                for (int i = 0; i < itemsAll.size(); ++i) {
                    // Each kept object goes through the same per-object call that the second pass
                    // and writeCadDocument use.
                    writeBlockAlignmentParameter((BaseSettings) itemsAll.get_Item(i), output);
                }
            }

            // Non-document objects keep their array order and are not deduplicated, so repeated
            // handles among them are all written.
            for (BaseSettings entity : objects) {
                if (!TypeUtils.isOfType(entity, CadDocument.class)) {
                    writeBlockAlignmentParameter(entity, output);
                }
            }

            writeNamedString(output, "0", "ENDSEC");
        }
    }

    // Sorts the objects by their hexadecimal handle
    private static void quickSort(BaseSettings[] array, long low1, long high1) {
        // Hoare-style partition on handles parsed as base-16 numbers, with the middle element as
        // pivot and long indices cast back to int. For handles C, 3, A the first pass pivots on 3
        // and swaps to 3, C, A. The right half 1..2 then pivots on C and swaps to 3, A, C.
        long high = high1;
        long low = low1;
        // Every handle in the range must parse as hexadecimal. The pivot value is taken before any
        // swap, so later swaps cannot change it.
        long pivot = Base64.parseLong(array[(int) (low1 + (high1 - low1) / 2L)].getHandle(), 16);

        while (low <= high) {
            while (Base64.parseLong(array[(int) low].getHandle(), 16) < pivot && low <= high1) {
                ++low;
            }

            while (Base64.parseLong(array[(int) high].getHandle(), 16) > pivot && high >= low1) {
                --high;
            }

            // After a swap both cursors move inward, so elements equal to the pivot can end up on
            // either side.
            if (low <= high) {
                BaseSettings temp = array[(int) low];
                array[(int) low] = array[(int) high];
                array[(int) high] = temp;
                ++low;
                --high;
            }
        }

        // Each side is sorted again only while it still holds two or more elements.
        if (high > low1) {
            quickSort(array, low1, high);
        }

        if (low < high1) {
            quickSort(array, low, high1);
        }
    }

    /**
     * Writes one object record: the type name under code 0, the handle under 5, owner references
     * and a flag, then a subclass marker chosen by type, then the type-specific body. Types
     * outside the handled set throw InvalidArgumentException after the common lines have already
     * been written.
     */
    private void writeObject(BaseSettings obj, DwgOutputStream stream)
    {
        // The record name is the ObjectType enum name for the object's type number.
        writeNamedString(stream, "0", EnumNames.getName(ObjectType.class, obj.getObjectType()));
        // The handle is written as stored, with no padding or reformatting.
        writeNamedString(stream, GroupCodeFactory.getCode(5), obj.getHandle());
        // Owner references are looked up under the empty-string key.
        writeReferenceList(obj.getOwnerRef(), "", stream);
        writeFlag(stream, obj.isFlagSet());
        // Subclass marker written before the type-specific data; empty means none
        String subClass = StringUtils.EMPTY;
        // This first switch only chooses the marker, and the second chooses the body writer. Both
        // list the same type numbers, so a type is accepted or rejected here before any marker or
        // body is written.
        switch (obj.getObjectType())
        {
            case 1:
                subClass = "AcDbShHistory";
                break;
            case 2:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
                subClass = "AcDbEvalExpr";
                break;
            case 3:
                subClass = "AcDbProxyObject";
                break;
            case 4:
                subClass = "AcDbNavisworksModelDef";
                break;
            case 5:
                subClass = "AcmDataEntry";
                break;
            case 6:
                subClass = "AcDbBlockRepresentationData";
                break;
            case 7:
            case 8:
            case 9:
                subClass = "AcDbObjectContextData";
                break;
            case 10:
                subClass = "AcDbDynamicBlockPurgePreventer";
                break;
            case 11:
                subClass = "AcDbEvalGraph";
                break;
            case 24:
                subClass = "AcAmgFilterDat";
                break;
            case 25:
                subClass = "AcDbAssocPersSubentManager";
                break;
            case 26:
                subClass = "AcDbPersSubentManager";
                break;
            case 27:
            case 43:
            case 44:
                subClass = "AcDbDictionary";
                break;
            case 28:
                subClass = "AcDbAssocAction";
                break;
            case 29:
            case 60:
            case 82:
                // Types 29, 60 and 82 keep the empty marker, which the check after the switch
                // skips, so no marker line is written for them.
                break;
            case 30:
                subClass = "AcDbBreakData";
                break;
            case 38:
                subClass = "AcDbDataTable";
                break;
            case 39:
                subClass = "AcDbColor";
                break;
            case 40:
            case 41:
            case 42:
            case 76:
                subClass = "AcDbUnderlayDefinition";
                break;
            case 45:
                subClass = "DictionaryVariables";
                break;
            case 46:
                subClass = "AcDbDimAssoc";
                break;
            case 47:
                subClass = "AcDbField";
                break;
            case 48:
                subClass = "AcDbIdSet";
                break;
            case 49:
                subClass = "AcDbGeoData";
                break;
            case 50:
                subClass = "AcDbGroup";
                break;
            case 51:
                subClass = "AcDbIdBuffer";
                break;
            case 52:
                subClass = "AcDbRasterImageDef";
                break;
            case 53:
                subClass = "AcDbRasterImageDefReactor";
                break;
            case 54:
                subClass = "AcDbIndex";
                break;
            case 55:
                subClass = "AcDbFilter";
                break;
            case 56:
                subClass = "AcDbPlotSettings";
                break;
            case 57:
                subClass = "AcDbLightList";
                break;
            case 58:
                subClass = "AcDbMaterial";
                break;
            case 59:
                subClass = "AcDbMlineStyle";
                break;
            case 61:
                subClass = "AcDbPlotSettings";
                break;
            case 62:
                subClass = "AcDbRasterVariables";
                break;
            case 63:
                subClass = "AcDbRenderEnvironment";
                break;
            case 64:
                subClass = "AcDbRenderGlobal";
                break;
            case 65:
                subClass = "AcDbRenderSettings";
                break;
            case 66:
                subClass = "AcDbIBLBackground";
                break;
            case 67:
                subClass = "AcDbRenderSettings";
                break;
            case 68:
                subClass = "AcDbSectionManager";
                break;
            case 69:
                subClass = "AcDbSectionSettings";
                break;
            case 71:
                subClass = "AcDbIndex";
                break;
            case 72:
                subClass = "AcDbFilter";
                break;
            case 73:
                subClass = "AcDbSortentsTable";
                break;
            case 74:
                subClass = "AcDbSkyBackground";
                break;
            case 75:
                subClass = "AcDbTableStyle";
                break;
            case 77:
                subClass = "AcDbVisualStyle";
                break;
            case 78:
                subClass = "AcDbModelDocViewStyle";
                break;
            case 79:
                subClass = "AcDbVbaProject";
                break;
            case 80:
                subClass = "AcDbWipeoutVariables";
                break;
            case 81:
                subClass = "AcDbSunStudy";
                break;
            case 83:
                subClass = "AcDbTableGeometry";
                break;
            case 84:
                subClass = "AcDbSun";
                break;
            case 85:
                subClass = "AcDbXrecord";
                break;
            case 86:
                subClass = "AcDbCellStyleMap";
                break;
            case 93:
                subClass = "AcDbMLeaderStyle";
                break;
            case 94:
                subClass = "AcDbScale";
                break;
            case 95:
                subClass = "AcDbModelDocViewStyle";
                break;
            default:
                // Unknown types throw here, after the type name, handle, owner and flag lines are
                // already on the stream.
                throw new InvalidArgumentException(StringUtils.concat(new String[]{"Unknown object: ",
                        EnumNames.getName(ObjectType.class, obj.getObjectType())}));
        }
        if (!StringUtils.isNullOrEmpty(subClass))
            writeNamedString(stream, "100", subClass);
        // Several body writers receive the chosen marker as a key. Types 86, 93, 94 and 95 use it
        // to find their stored subclass values.
        switch (obj.getObjectType())
        {
            case 1:
                writeObjectData((ObjectData) obj, stream);
                break;
            case 2:
                writeHistoryNode((DwgAttributeRecord) obj, stream);
                break;
            case 3:
                writeProxyObject(obj, stream);
                break;
            case 4:
                writeStyleEntry((StyleEntry) obj, stream);
                break;
            case 5:
                // Type 5 has no body of its own, and a second marker line is its whole content.
                writeNamedString(stream, "100", "AcmDataEntryBlock");
                break;
            case 6:
                writeBlockRepresentationData((BlockRepresentationData) obj, stream);
                break;
            case 7:
                writeEntity((DwgEntityCommon) obj, stream);
                break;
            case 8:
                writeAnnotScaleObjectContextWithValues((DwgEntityBase) obj, stream);
                break;
            case 9:
                writeEntityData((DwgEntityExtended) obj, stream);
                break;
            case 10:
                writeDynamicBlockPurgePreventer((DynamicBlockPurgePreventer) obj, stream);
                break;
            case 11:
                writeEntryList((EntryList) obj, stream);
                break;
            case 12:
                writeBlockVisibilityGrip((DwgBlockVisibilityGrip) obj, stream);
                break;
            case 13:
                writeBlockFlipGrip((DwgBlockFlipGrip) obj, stream);
                break;
            case 14:
                writeBlockLinearGrip((DwgBlockLinearGrip) obj, stream);
                break;
            case 15:
                writeBlockXYGrip((DwgBlockXYGrip) obj, stream);
                break;
            case 16:
                writeBlockAlignmentGrip((DwgBlockAlignmentGrip) obj, stream);
                break;
            case 17:
                writeBlockStretchAction((BlockStretchAction) obj, stream);
                break;
            case 18:
                writeBlockScaleAction((BlockScaleAction) obj, stream);
                break;
            case 19:
                writeBlockFlipAction((DwgBlockFlipAction) obj, stream);
                break;
            case 20:
                writeBlockMoveAction((BlockMoveAction) obj, stream);
                break;
            case 21:
                writeBlockGripExpression((DwgBlockGripExpression) obj, stream);
                break;
            case 22:
                writeBlockRotationGrip((DwgBlockRotationGrip) obj, stream);
                break;
            case 23:
                writeBlockPointParameter((DwgBlockPointParameter) obj, stream);
                break;
            case 24:
                writeAmgFilterData(obj, stream);
                break;
            case 25:
                writeAssocPersSubent((AssocPersSubentManager) obj, stream);
                break;
            case 26:
                writePersSubentManager((PersSubentManager) obj, stream);
                break;
            case 27:
                writeDictionaryWithDefault((DwgDictionaryWithDefault) obj, stream);
                break;
            case 28:
                writeAssocNetwork((AssocNetwork) obj, stream);
                break;
            case 29:
                // Type 29 has neither marker nor body, so only the common lines are written.
                break;
            case 30:
                writeBreakData((DwgBreakData) obj, stream);
                break;
            case 31:
                writeBlockVisibilityParameter((DwgBlockVisibilityParameter) obj, stream);
                break;
            case 32:
                writeBlockBasepointParameter((DwgBlockBasepointParameter) obj, stream);
                break;
            case 33:
                writeBlockAlignmentParameter((BlockAlignmentParameter) obj, stream);
                break;
            case 34:
                writeBlockRotationParameter((BlockRotationParameter) obj, stream);
                break;
            case 35:
                writeBlockRotationAction((BlockRotationAction) obj, stream);
                break;
            case 36:
                writeBlockLinearParameter((BlockLinearParameter) obj, stream);
                break;
            case 37:
                writeBlockFlipParameter((DwgBlockFlipParameter) obj, stream);
                break;
            case 38:
                writeDimensionStyle((DimensionStyleObject) obj, stream);
                break;
            case 39:
                writeColor((DwgColor) obj, stream);
                break;
            case 40:
            case 41:
            case 42:
            case 76:
                writeUnderlayDefinition((UnderlayDefinition) obj, stream);
                break;
            case 43:
                writeCadDocument((CadDocument) obj, stream);
                break;
            case 44:
                writeDictionaryEntry((DwgDictionaryEntry) obj, stream);
                break;
            case 45:
                writeDictionaryVariables((DictionaryVariables) obj, stream);
                break;
            case 46:
                writeDimAssoc((DimAssocEntity) obj, stream);
                break;
            case 47:
                writeField((FieldEntity) obj, stream);
                break;
            case 48:
                writeObjectIdSet((ObjectIdSetEntity) obj, stream);
                break;
            case 49:
                writeGeoData((DwgGeoData) obj, stream);
                break;
            case 50:
                writeGroup((DwgGroup) obj, stream);
                break;
            case 51:
                writeOwnerHandles(obj, stream);
                break;
            case 52:
                writeRasterImageDef(obj, stream);
                break;
            case 53:
                writeRasterImageDefReactor((RasterImageDef) obj, stream);
                break;
            case 54:
                writeLayerIndex(obj, stream);
                break;
            case 55:
                writeLayerFilter((SymbolList) obj, stream);
                break;
            case 56:
                writeLayout((DxfLayout) obj, stream);
                break;
            case 57:
                writeLightList((LinkedValues) obj, stream);
                break;
            case 58:
                writeMaterial((Material) obj, stream);
                break;
            case 59:
                writeMlineStyle((MlineStyleObject) obj, stream);
                break;
            case 60:
                // Type 60 writes only its label through writeName.
                writeName(stream, obj.getLabel());
                break;
            case 61:
                writePlotSettings((PlotSettings) obj, stream);
                break;
            case 62:
                writeRasterVariables((RasterVariables) obj, stream);
                break;
            case 63:
                writeDisplaySettings((DisplaySettingsObject) obj, stream);
                break;
            case 64:
                writeVisualStyle((VisualStyleObject) obj, stream);
                break;
            case 65:
                writeSettings((Settings) obj, stream);
                break;
            case 66:
                writeIblBackground((IblBackgroundObject) obj, stream);
                break;
            case 67:
                writeRenderEnvironment((RenderEnvironmentObject) obj, stream);
                break;
            case 68:
                writeSectionManager((SectionManagerObject) obj, stream);
                break;
            case 69:
                writeSectionSettings((SectionSettingsObject) obj, stream);
                break;
            case 71:
                writeSpatialIndex((SpatialIndex) obj, stream);
                break;
            case 72:
                writeSpatialFilter((SpatialFilterData) obj, stream);
                break;
            case 73:
                writeHandleRefs((HandleRefs) obj, stream);
                break;
            case 74:
                writeSubentities((DwgRecordList) obj, stream);
                break;
            case 75:
                writeTableStyle((TableStyleObject) obj, stream);
                break;
            case 77:
                writeHandleList((HandleList) obj, stream);
                break;
            case 78:
                writeModelDocViewStyle((ModelDocViewStyle) obj, stream);
                break;
            case 79:
                writeVbaProject((VbaProject) obj, stream);
                break;
            case 80:
                writeWipeoutVariables((WipeoutVariables) obj, stream);
                break;
            case 81:
                writeSunStudy((SunStudyObject) obj, stream);
                break;
            case 82:
                writeDictionary((DictionaryObject) obj, stream);
                break;
            case 83:
                writeTableGeometry((TableGeometryObject) obj, stream);
                break;
            case 84:
                writeSunObject((SunObject) obj, stream);
                break;
            case 85:
                writeXrecord((Xrecord) obj, stream);
                break;
            case 86:
                writeCellStyleMap((CellStyleMap) obj, subClass, stream);
                break;
            case 93:
                writeMLeaderStyle((MLeaderStyle) obj, subClass, stream);
                break;
            case 94:
                writeReferenceList(obj, subClass, stream);
                break;
            case 95:
                writeSectionViewStyle((SectionViewStyle) obj, subClass, stream);
                break;
            default:
                throw new InvalidArgumentException(StringUtils.concat(new String[]{"Unknown object: ",
                        EnumNames.getName(ObjectType.class, obj.getObjectType())}));
        }
    }

    /**
     * Writes the object's references, the AcDbShHistoryNode marker with the attribute handles, two
     * further markers, the tag handles, and finally the label. Every handle is written under the
     * code it carries.
     */
    private void writeHistoryNode(DwgAttributeRecord record, DwgOutputStream stream)
    {
        writeEntityReferences((DwgEntityReferences)record, stream);
        writeNamedString(stream, "100", "AcDbShHistoryNode");
        Iterator branchEnumerator = record.getAttributes().iterator();
        try
        {
            while (branchEnumerator.hasNext())
            {
                DwgHandleRef branch = (DwgHandleRef) branchEnumerator.next();
                writeNamedString(stream, GroupCodeFactory.getCode(branch.getCode()), this.formatHandleRef(branch));
            }
        }
        finally
        {
            if (TypeUtils.isInstance(branchEnumerator, Disposable.class))
                ((Disposable)branchEnumerator).dispose();
        }
        // Both markers are written back to back, before any tag value, so the tag values follow
        // the second marker.
        writeNamedString(stream, "100", "AcDbShPrimitive");
        writeNamedString(stream, "100", "AcDbShPyramid");
        Iterator bindingEnumerator = record.getTags().iterator();
        try
        {
            while (bindingEnumerator.hasNext())
            {
                DwgHandleRef binding = (DwgHandleRef) bindingEnumerator.next();
                writeNamedString(stream, GroupCodeFactory.getCode(binding.getCode()), this.formatHandleRef(binding));
            }
        }
        finally
        {
            if (TypeUtils.isInstance(bindingEnumerator, Disposable.class))
                ((Disposable)bindingEnumerator).dispose();
        }
        writeName(stream, record.getLabel());
    }

    /**
     * Writes each entry under the code it carries, then the label. writeSectionSettings reuses
     * this for its style list.
     */
    private void writeSubentities(DwgRecordList recordList, DwgOutputStream stream)
    {
        Iterator subentityEnumerator = recordList.getEntries().iterator();
        try
        {
            while (subentityEnumerator.hasNext())
            {
                DwgHandleRef subentity = (DwgHandleRef) subentityEnumerator.next();
                writeNamedString(stream, GroupCodeFactory.getCode(subentity.getCode()), this.formatHandleRef(subentity));
            }
        }
        finally
        {
            if (TypeUtils.isInstance(subentityEnumerator, Disposable.class))
                ((Disposable)subentityEnumerator).dispose();
        }
        writeName(stream, recordList.getLabel());
    }

    /**
     * Writes render-environment values in a fixed order, with the AcDbRapidRTRenderSettings marker
     * after the first ten. Each value passes through writeValue, so unset optional values drop out
     * without shifting the order of the others.
     */
    private void writeAnnotScaleObjectContextWithValues(RenderEnvironmentObject env, DwgOutputStream writer) {
        writeValue(writer, env.getSunHandle());
        writeValue(writer, env.getSunName());
        writeValue(writer, env.getShadowValue());
        writeValue(writer, env.getAmbientValue());
        writeValue(writer, env.getDiffuseValue());
        writeValue(writer, env.getSpecularValue());
        writeValue(writer, env.getHorizonName());
        writeValue(writer, env.getGroundName());
        writeValue(writer, env.getSkyHandle());
        writeValue(writer, env.getFogValue());
        writeNamedString(writer, "100", "AcDbRapidRTRenderSettings");
        writeValue(writer, env.getCameraHandle());
        writeValue(writer, env.getTimeValue());
        writeValue(writer, env.getEnvironmentHandle());
        writeValue(writer, env.getLightHandle());
        writeValue(writer, env.getSunAngle());
        writeValue(writer, env.getSkyAngle());
        writeValue(writer, env.getFogDensity());
        writeValue(writer, env.getFogRange());
        writeValue(writer, env.getShadowValue());
        writeValue(writer, env.getOwnerHandle());
    }

    /**
     * Writes visual-style values in a fixed order through writeValue, ending with the owner
     * handle. Unset optional values are skipped rather than written empty.
     */
    private void writeBlockAlignmentGrip(VisualStyleObject style, DwgOutputStream writer) {
        writeValue(writer, style.getFaceHandle());
        writeValue(writer, style.getEdgeHandle());
        writeValue(writer, style.getHatchHandle());
        writeValue(writer, style.getFlagValue());
        writeValue(writer, style.getStyleName());
        writeValue(writer, style.getShadowHandle());
        writeValue(writer, style.getLightHandle());
        writeValue(writer, style.getFadeValue());
        writeValue(writer, style.getFringeValue());
        writeValue(writer, style.getOwnerHandle());
    }

    /**
     * Writes display settings in a fixed order, each subject to writeValue's required, set and
     * writable test, ending with the owner handle.
     */
    private void writeBlockActionWithBasePoint(DisplaySettingsObject settings, DwgOutputStream writer) {
        writeValue(writer, settings.getViewHandle());
        writeValue(writer, settings.getGridValue());
        writeValue(writer, settings.getSnapValue());
        writeValue(writer, settings.getEdgeWidth());
        writeValue(writer, settings.getEdgeOffset());
        writeValue(writer, settings.getEdgeScale());
        writeValue(writer, settings.getOpacity());
        writeValue(writer, settings.getBrightness());
        writeValue(writer, settings.getContrast());
        writeValue(writer, settings.getSaturation());
        writeValue(writer, settings.getSilhouetteValue());
        writeValue(writer, settings.getStyleName());
        writeValue(writer, settings.getOwnerHandle());
    }

    /**
     * Writes render settings in a fixed order. The AcDbMentalRayRenderSettings marker after the
     * first nine values separates the two groups, so moving a line across it changes which
     * subclass the value is read under.
     */
    private void writeBlockParameter(Settings settings, DwgOutputStream writer) {
        writeValue(writer, settings.getSamplingMin());
        writeValue(writer, settings.getSamplingMax());
        writeValue(writer, settings.getSamplingFilter());
        writeValue(writer, settings.getMaxReflectionDepth());
        writeValue(writer, settings.getMaxRayDepth());
        writeValue(writer, settings.getMaxShadowDepth());
        writeValue(writer, settings.getFilterWidth());
        writeValue(writer, settings.getShadowSamples());
        writeValue(writer, settings.getMaxRefractionDepth());
        writeNamedString(writer, "100", "AcDbMentalRayRenderSettings");
        writeValue(writer, settings.getGammaValue());
        writeValue(writer, settings.getSceneScale());
        writeValue(writer, settings.getFinalGatherValue());
        writeValue(writer, settings.getFinalGatherRays());
        writeValue(writer, settings.getFinalGatherDepth());
        writeValue(writer, settings.getPhotonSearch());
        writeValue(writer, settings.getPhotonMode());
        writeValue(writer, settings.getCausticsValue());
        writeValue(writer, settings.getGlobalIllumValue());
        writeValue(writer, settings.getImageFormat());
        writeValue(writer, settings.getOutputWidth());
        writeValue(writer, settings.getOutputHeight());
        writeValue(writer, settings.getPixelAspect());
        writeValue(writer, settings.getAspectRatio());
        writeValue(writer, settings.getEnvironmentFlag());
        writeValue(writer, settings.getShadowFlag());
        writeValue(writer, settings.getDitherFlag());
        writeValue(writer, settings.getMotionBlur());
        writeValue(writer, settings.getFieldRender());
        writeValue(writer, settings.getBucketSize());
        writeValue(writer, settings.getGeometryTolerance());
        writeValue(writer, settings.getThreadCount());
        writeValue(writer, settings.getMemoryLimit());
        writeValue(writer, settings.getProgressInterval());
        writeValue(writer, settings.getCacheSize());
        writeValue(writer, settings.getTileOrder());
        writeValue(writer, settings.getPassCount());
        writeValue(writer, settings.getDenoiseValue());
        writeValue(writer, settings.getExposureValue());
        writeValue(writer, settings.getToneMapping());
        writeValue(writer, settings.getSaturationLevel());
        writeValue(writer, settings.getContrastLevel());
        writeValue(writer, settings.getWhitePoint());
        writeValue(writer, settings.getBlackPoint());
        writeValue(writer, settings.getLensShift());
        writeValue(writer, settings.getFocalLength());
        writeValue(writer, settings.getCameraBlur());
        writeValue(writer, settings.getDepthOfField());
        writeValue(writer, settings.getAperture());
        writeValue(writer, settings.getShutterSpeed());
        writeValue(writer, settings.getIsoValue());
        writeValue(writer, settings.getColorProfile());
        writeValue(writer, settings.getRenderRegion());
        writeValue(writer, settings.getRegionBounds());
        writeValue(writer, settings.getOwnerHandle());
    }

    /**
     * Writes the IblBackgroundObject values in a fixed order through writeValue, then the owner
     * handle.
     */
    private void writeAnnotScaleObjectContext(IblBackgroundObject ibl, DwgOutputStream writer) {
        writeValue(writer, ibl.getBackgroundHandle());
        writeValue(writer, ibl.getLightingValue());
        writeValue(writer, ibl.getBackgroundName());
        writeValue(writer, ibl.getIntensity());
        writeValue(writer, ibl.getRotationValue());
        writeValue(writer, ibl.getTextureValue());
        writeValue(writer, ibl.getOwnerHandle());
    }

    /**
     * Writes the name and description, then the owner handle, source name and value of the display
     * mode and then of the print mode, then flags and owner. Both modes must be non-null, because
     * their getters are called without checks.
     */
    private void writeStyleEntry(StyleEntry style, DwgOutputStream writer) {
        writeValue(writer, style.getName());
        writeValue(writer, style.getDescription());
        writeValue(writer, style.getDisplayMode().getOwnerHandle());
        writeValue(writer, style.getDisplayMode().getSourceName());
        writeValue(writer, style.getDisplayMode().getValue());
        writeValue(writer, style.getPrintMode().getOwnerHandle());
        writeValue(writer, style.getPrintMode().getSourceName());
        writeValue(writer, style.getPrintMode().getValue());
        writeValue(writer, style.getFlags());
        writeValue(writer, style.getOwnerHandle());
    }

    /**
     * Writes a cell style map: the map's code-90 value, then per cell style nested blocks. Each
     * block opens with '<name>_BEGIN' under code 1 and closes with '<name>_END' under code 309,
     * where the names are CadConstants enum names. Only the codes listed per block are copied from
     * the stored dictionaries, so output order follows those lists, not the dictionaries.
     */
    private void writeCellStyleMap(CellStyleMap styleMap, String key, DwgOutputStream writer)
    {
        // The map's own code-90 value is read from the AcDbCellStyleMap subclass. An empty
        // formatted result is dropped by writeNonEmptyString.
        writeNonEmptyString(writer, GroupCodeFactory.getCode(0x5A), formatValue(styleMap.dictionary.get_Item("AcDbCellStyleMap").getValue(0x5A)));
        // With no cell styles, only that one line is written.
        if (styleMap.getCellStyles().size() > 0)
        {
            Iterator iterator = styleMap.getCellStyles().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    CellStyle style = (CellStyle) iterator.next();
                    // Each cell style starts with a code-300 line naming the style block.
                    writeNonEmptyString(writer, GroupCodeFactory.getCode(0x12c), EnumNames.getName(CadConstants.class, 0x5cL));
                    if (style.getBorderStyle() != null)
                    {
                        writeNonEmptyString(writer, GroupCodeFactory.getCode(0x01), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 0x57L), "BEGIN" }));
                        // The extra arguments pad the value to width 6 while keeping bias 0, so
                        // the precision gate still always passes.
                        writeNonEmptyString(writer, GroupCodeFactory.getCode(0x5a), formatValue(style.getBorderStyle().dictionary.get_Item("").getValue(0x5a)), 0, 3, 6);
                        // writeTableEntries copies only the listed codes from the border style's
                        // values under the empty key, in the order of the list.
                        writeTableEntries(writer, style.getBorderStyle().dictionary, "", true, CodeArrays.formatList(CodeArrays.getCodes(new int[] { 170, 0x5b, 0x5c, 0x3e, 0x5d })));
                        // The optional text style is nested inside the border-style block and
                        // comes before the code-171 value written below.
                        if (style.getBorderStyle().getTextStyle() != null)
                        {
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x12c), EnumNames.getName(CadConstants.class, 0x58L));
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x01), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 0x58L), "BEGIN" }));
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x5a), formatValue(style.getBorderStyle().getTextStyle().dictionary.get_Item("").getValue(0x5a)), 0, 3, 6);
                            writeTableEntries(writer, style.getBorderStyle().getTextStyle().dictionary, "", true, CodeArrays.formatList(CodeArrays.getCodes(new int[] { 90, 0x5b, 0x5c, 0x5d, 300, 40, 140, 0x5e, 0x3e, 340, 0x90 })));
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x135), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 0x58L), "END" }));
                        }
                        writeTableEntries(writer, style.getBorderStyle().dictionary, "", true, CodeArrays.formatList(CodeArrays.getCodes(new int[] { 0xab })));
                        // The optional data style writes its raw tags, each under its own code,
                        // between its own BEGIN and END lines, with code 301 for its name line.
                        if (style.getBorderStyle().getDataStyle() != null)
                        {
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x12d), EnumNames.getName(CadConstants.class, 0x59L));
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x01), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 0x5bL), "BEGIN" }));
                            Iterator tagIterator = style.getBorderStyle().getDataStyle().getTags().iterator();
                            try
                            {
                                while (tagIterator.hasNext())
                                {
                                    DxfTag tag = (DxfTag) tagIterator.next();
                                    writeNonEmptyString(writer, GroupCodeFactory.getCode(tag.getCode()), tag.getValue());
                                }
                            }
                            finally
                            {
                                if (TypeCheck.isInstance(tagIterator, Disposable.class))
                                {
                                    ((Disposable) tagIterator).dispose();
                                }
                            }
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x135), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 0x5bL), "END" }));
                        }
                        writeTableEntries(writer, style.getBorderStyle().dictionary, "", true, CodeArrays.formatList(CodeArrays.getCodes(new int[] { 0x5e })));
                        // Entry flags start at 1 and double after each entry, so three entries are
                        // flagged 1, 2 and 4 under code 95. formatValue pads the flag text to
                        // width 9.
                        IntProperty flag = new IntProperty();
                        flag.setValue(1);
                        ObjectList entries = style.getBorderStyle().getEntries();
                        for (int i = 0; i < entries.size(); i++)
                        {
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x5f), formatValue(flag));
                            // Each border entry gets its own code-302 name line and BEGIN/END
                            // pair, and the code-90 value is padded to width 6.
                            DwgTableEntry entry = (DwgTableEntry) entries.get_Item(i);
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x12e), EnumNames.getName(CadConstants.class, 90L));
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x01), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 90L), "BEGIN" }));
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x5a), formatValue(entry.dictionary.get_Item("").getValue(0x5a)), 0, 3, 6);
                            writeTableEntries(writer, entry.dictionary, "", true, CodeArrays.formatList(CodeArrays.getCodes(new int[] { 0x5b, 0x3e, 0x5c, 340, 0x5d, 40 })));
                            writeNonEmptyString(writer, GroupCodeFactory.getCode(0x135), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 90L), "END" }));
                            // Each following entry gets the next power of two as its flag
                            flag.setValue(flag.getValue() * 2);
                        }
                        writeNonEmptyString(writer, GroupCodeFactory.getCode(0x135), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 0x57L), "END" }));
                    }
                    // The cell style's own block follows its border-style block, and it is written
                    // whether or not a border style exists.
                    writeNonEmptyString(writer, GroupCodeFactory.getCode(0x01), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 0x5cL), "BEGIN" }));
                    writeNonEmptyString(writer, GroupCodeFactory.getCode(0x5a), formatValue(style.dictionary.get_Item("").getValue(0x5a)));
                    writeTableEntries(writer, style.dictionary, "", true, CodeArrays.formatList(CodeArrays.getCodes(new int[] { 0x5b, 300 })));
                    writeNonEmptyString(writer, GroupCodeFactory.getCode(0x135), StringUtils.format("{0}_{1}", new Object[] { EnumNames.getName(CadConstants.class, 0x5cL), "END" }));
                }
            }
            finally
            {
                if (TypeCheck.isInstance(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Writes every value stored under the key in the references' dictionary, in map order, through
     * writeValue, then the owner handle.
     */
    private void writeObjectReferences(ObjectReferenceList references, String key, DwgOutputStream stream) {
        Iterator iterator = references.dictionary.get_Item(key).iterator();
        try {
            while (iterator.hasNext()) {
                writeValue(stream, (PropertyValue) ((CollectionEntry) iterator.next()).getValue());
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writeValue(stream, references.getOwnerHandle());
    }

    /**
     * Writes each entry under the code held in its Integer key, dropping empty formatted values,
     * then the owner handle.
     */
    private void writeHandleList(HandleList handles, DwgOutputStream stream)
    {
        Iterator iterator = handles.getEntries().iterator();
        try
        {
            while (iterator.hasNext())
            {
                CollectionEntry entry = (CollectionEntry) iterator.next();
                writeNonEmptyString(stream, GroupCodeFactory.getCode(((Integer) entry.getKey()).intValue()), formatValue((PropertyValue) entry.getValue()));
            }
        }
        finally
        {
            if (TypeCheck.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        writeValue(stream, handles.getOwnerHandle());
    }

    /**
     * Writes the values stored under the key, the AcDbSectionViewStyle marker, each coded entry
     * under its Integer key, and the owner handle, in that order.
     */
    private void writeSectionViewStyle(SectionViewStyle style, String key, DwgOutputStream stream) {
        Iterator iterator = style.dictionary.get_Item(key).iterator();
        try {
            while (iterator.hasNext()) {
                writeValue(stream, (PropertyValue) ((ResourceMap.Entry) iterator.next()).getHandle());
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writeNamedString(stream, "100", "AcDbSectionViewStyle");

        Iterator entryIterator = style.getEntries().iterator();
        try
        {
            while (entryIterator.hasNext())
            {
                CollectionEntry entry = (CollectionEntry) entryIterator.next();
                writeNonEmptyString(stream, GroupCodeFactory.getCode(((Integer) entry.getKey()).intValue()), formatValue((PropertyValue) entry.getValue()));
            }
        }
        finally
        {
            if (TypeCheck.isInstance(entryIterator, Disposable.class))
            {
                ((Disposable) entryIterator).dispose();
            }
        }

        writeValue(stream, style.getOwnerHandle());
    }

    /**
     * Writes the version under code 90 padded to width 9 and three short values under codes 70 to
     * 72 padded to width 6, then the owner handle.
     */
    private void writeIntegerFields(RasterVariables vars, DwgOutputStream stream) {
        writeNonEmptyString(stream, GroupCodeFactory.getCode(0x5a), formatInt(vars.getVersion()));
        writeNonEmptyString(stream, GroupCodeFactory.getCode(0x46), formatShort(vars.getDisplayFlags()));
        writeNonEmptyString(stream, GroupCodeFactory.getCode(0x47), formatShort(vars.getImageQuality()));
        writeNonEmptyString(stream, GroupCodeFactory.getCode(0x48), formatShort(vars.getUnits()));
        writeValue(stream, vars.getOwnerHandle());
    }

    /**
     * Writes each value stored under the key in the object's values map, then its owner handle.
     * Case 94 of writeObject passes the AcDbScale marker as the key.
     */
    private void writeReferenceList(BaseSettings settings, String key, DwgOutputStream stream) {
        Iterator iterator = settings.values.get_Item(key).iterator();
        try {
            while (iterator.hasNext()) {
                writeValue(stream, (PropertyValue) ((CollectionEntry) iterator.next()).getValue());
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeValue(stream, settings.getOwnerHandle());
    }

    /**
     * Writes a style's properties as groups in a fixed order to a TextWriter. Between runs of
     * single properties come lists of CodedDouble values, each written under its own code with
     * formatDouble. The last call writes the remaining group data.
     */
    private void writeObject(StyleObject style, TextWriter output) {
        writeGroup(output, style.getProperty11());
        writeGroup(output, style.getProperty12());
        writeGroup(output, style.getProperty13());
        writeGroup(output, style.getProperty14());
        writeGroup(output, style.getProperty15());
        writeGroup(output, style.getProperty16());
        writeGroup(output, style.getProperty17());
        writeGroup(output, style.getProperty18());
        writeGroup(output, style.getProperty19());
        writeGroup(output, style.getProperty20());
        writeGroup(output, style.getProperty21());
        writeGroup(output, style.getProperty22());
        writeGroup(output, style.getProperty23());
        writeGroup(output, style.getProperty24());
        Iterator iterator = style.getProperty25().iterator();
        try {
            while (iterator.hasNext()) {
                CodedDouble value = (CodedDouble) iterator.next();
                // formatDouble gives '0.0' for zero and round-trip text otherwise, padded to width
                // 3.
                writeGroup(output, Convert.toString(value.getCode()), formatDouble(value.getValue().doubleValue()));
            }
        } finally {
            // iterators over the ported collections may hold resources
            if (Operators.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writeGroup(output, style.getProperty26());
        writeGroup(output, style.getProperty27());
        writeGroup(output, style.getProperty28());
        writeGroup(output, style.getProperty29());
        writeGroup(output, style.getProperty30());
        writeGroup(output, style.getProperty31());
        writeGroup(output, style.getProperty32());
        writeGroup(output, style.getProperty33());
        writeGroup(output, style.getProperty34());
        writeGroup(output, style.getProperty35());
        Iterator iterator1 = style.getProperty36().iterator();
        try {
            while (iterator1.hasNext()) {
                CodedDouble value = (CodedDouble) iterator1.next();
                writeGroup(output, Convert.toString(value.getCode()), formatDouble(value.getValue().doubleValue()));
            }
        } finally {
            if (Operators.isInstance(iterator1, IDisposable.class)) {
                ((IDisposable) iterator1).dispose();
            }
        }
        writeGroup(output, style.getProperty37());
        writeGroup(output, style.getProperty38());
        writeGroup(output, style.getProperty39());
        writeGroup(output, style.getProperty45());
        writeGroup(output, style.getProperty46());
        writeGroup(output, style.getProperty47());
        writeGroup(output, style.getProperty47());
        Iterator iterator2 = style.getProperty48().iterator();
        try {
            while (iterator2.hasNext()) {
                CodedDouble value = (CodedDouble) iterator2.next();
                writeGroup(output, Convert.toString(value.getCode()), formatDouble(value.getValue().doubleValue()));
            }
        } finally {
            if (Operators.isInstance(iterator2, IDisposable.class)) {
                ((IDisposable) iterator2).dispose();
            }
        }
        writeGroup(output, style.getProperty49());
        writeGroup(output, style.getProperty50());
        writeGroup(output, style.getProperty51());
        writeGroup(output, style.getProperty52());
        writeGroup(output, style.getProperty53());
        writeGroup(output, style.getProperty54());
        writeGroup(output, style.getProperty55());
        Iterator iterator3 = style.getProperty56().iterator();
        try {
            while (iterator3.hasNext()) {
                CodedDouble value = (CodedDouble) iterator3.next();
                writeGroup(output, Convert.toString(value.getCode()), formatDouble(value.getValue().doubleValue()));
            }
        } finally {
            if (Operators.isInstance(iterator3, IDisposable.class)) {
                ((IDisposable) iterator3).dispose();
            }
        }
        writeGroup(output, style.getProperty57());
        writeGroup(output, style.getProperty58());
        writeGroup(output, style.getProperty59());
        writeGroup(output, style.getProperty60());
        writeGroup(output, style.getProperty61());
        writeGroup(output, style.getProperty62());
        Iterator iterator4 = style.getProperty63().iterator();
        try {
            while (iterator4.hasNext()) {
                CodedDouble value = (CodedDouble) iterator4.next();
                writeGroup(output, Convert.toString(value.getCode()), formatDouble(value.getValue().doubleValue()));
            }
        } finally {
            if (Operators.isInstance(iterator4, IDisposable.class)) {
                ((IDisposable) iterator4).dispose();
            }
        }
        writeGroup(output, style.getProperty64());
        writeGroup(output, style.getProperty65());
        writeGroup(output, style.getProperty66());
        writeGroup(output, style.getProperty67());
        writeGroup(output, style.getProperty68());
        writeGroup(output, style.getProperty69());
        Iterator iterator5 = style.getProperty71().iterator();
        try {
            while (iterator5.hasNext()) {
                CodedDouble value = (CodedDouble) iterator5.next();
                writeGroup(output, Convert.toString(value.getCode()), formatDouble(value.getValue().doubleValue()));
            }
        } finally {
            if (Operators.isInstance(iterator5, IDisposable.class)) {
                ((IDisposable) iterator5).dispose();
            }
        }
        writeGroup(output, style.getProperty72());
        writeGroup(output, style.getProperty73());
        writeGroup(output, style.getProperty74());
        writeGroup(output, style.getProperty75());
        writeGroup(output, style.getProperty76());
        writeGroup(output, style.getProperty77());
        writeGroup(output, style.getProperty78());
        writeGroup(output, style.getProperty79());
        writeGroup(output, style.getProperty80());
        writeGroup(output, style.getProperty81());
        writeGroup(output, style.getProperty82());
        writeGroup(output, style.getProperty83());
        writeGroup(output, style.getProperty84());
        writeGroup(output, style.getProperty85());
        writeGroup(output, style.getProperty86());
        writeGroup(output, style.getProperty87());
        writeGroup(output, style.getProperty88());
        writeGroup(output, style.getProperty89());
        writeGroup(output, style.getProperty89());
        writeGroup(output, style.getProperty90());
        writeGroup(output, style.getProperty91());
        writeGroup(output, style.getProperty92());
        writeGroup(output, style.getProperty93());
        writeGroup(output, style.getProperty94());
        writeGroup(output, style.getProperty95());
        writeGroup(output, style.getProperty96());
        writeGroup(output, style.getProperty97());
        writeGroup(output, style.getProperty98());
        writeGroup(output, style.getProperty99());
        writeGroup(output, style.getProperty100());
        writeGroup(output, style.getProperty101());
        writeGroup(output, style.getProperty102());
        writeGroup(output, style.getProperty103());
        writeGroup(output, style.getProperty104());
        writeGroup(output, style.getProperty105());
        writeGroup(output, style.getProperty106());
        writeGroup(output, style.getGroupData());
    }

    /**
     * Writes codes 70, 3 and 290 from the AcDbModelDocViewStyle subclass values, then the
     * AcDbDetailViewStyle marker, each stored coded value under its Integer key, and the group
     * data.
     */
    private void writeObject(DetailViewStyle style, TextWriter output) {
        writeGroup(output, Convert.toString(70), formatValue(style.subclassData.get_Item("AcDbModelDocViewStyle").getValue(70)));
        writeGroup(output, Convert.toString(3), formatValue(style.subclassData.get_Item("AcDbModelDocViewStyle").getValue(3)));
        writeGroup(output, Convert.toString(290), formatValue(style.subclassData.get_Item("AcDbModelDocViewStyle").getValue(290)));
        writeGroup(output, "100", "AcDbDetailViewStyle");
        Iterator iterator = style.getCodedValues().iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair entry = (KeyValuePair) iterator.next();
                writeGroup(output, Convert.toString(((Integer) entry.getKey()).intValue()),
                        formatValue((CodedValue) entry.getValue()));
            }
        } finally {
            if (Operators.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writeGroup(output, style.getGroupData());
    }

    /**
     * Writes an xrecord: the common start with the cloning flag under 280, header values, data
     * values, an optional code-311 chunk, extra data, application groups and owner data. Group
     * data goes before the values when its extension has no target but has value sets, and after
     * everything when the extension has a target. With a null extension it is not written.
     */
    private void writeObject(XRecord record, TextWriter output) {
        String subclassName = "AcDbXrecord";
        writeObjectStart(record.objectData, output, 280, formatFlag(record.getCloningFlag()), subclassName);
        // All three conditions must hold, so an extension with no value sets skips this early form
        // entirely.
        if (record.getGroupData().getExtension() != null && record.getGroupData().getExtension().getTarget() == null
                && record.getGroupData().getValueSets().size() > 0) {
            Iterator iterator = record.getGroupData().getValueSets().iterator();
            try {
                while (iterator.hasNext()) {
                    Iterator iterator1 = ((GroupValueSet) iterator.next()).getValues().iterator();
                    try {
                        while (iterator1.hasNext()) {
                            GroupValue value = (GroupValue) iterator1.next();
                            // Values here are written under getOriginalCode, while the header and
                            // data loops below use getCode.
                            writeGroup(output, Convert.toString(value.getOriginalCode()), value.getValue());
                        }
                    } finally {
                        if (Operators.isInstance(iterator1, IDisposable.class)) {
                            ((IDisposable) iterator1).dispose();
                        }
                    }
                }
            } finally {
                if (Operators.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        Iterator iterator = record.getHeaderValues().iterator();
        try {
            while (iterator.hasNext()) {
                GroupValue value = (GroupValue) iterator.next();
                writeGroup(output, Convert.toString(value.getCode()), value.getFormattedValue());
            }
        } finally {
            if (Operators.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        Iterator iterator1 = record.getDataValues().iterator();
        try {
            while (iterator1.hasNext()) {
                GroupValue value = (GroupValue) iterator1.next();
                // values without text carry their content as raw bytes
                if (Strings.isNullOrEmpty(value.getValue())) {
                    byte[] bytes = value.getBytes();
                    if (bytes != null && bytes.length > 0) {
                        // The value's code is parsed back through the GroupCode enum to get the
                        // number for writeBinaryGroup. An empty text value with no bytes writes
                        // nothing at all.
                        writeBinaryGroup(bytes, output,
                                (int) Enums.parse(Operators.typeOf(GroupCode.class),
                                Convert.toString(value.getCode())));
                    }
                    continue;
                }
                writeGroup(output, Convert.toString(value.getCode()), value.getValue());
            }
        } finally {
            if (Operators.isInstance(iterator1, IDisposable.class)) {
                ((IDisposable) iterator1).dispose();
            }
        }
        // The binary chunk is written under code 311 only when it holds bytes.
        if (record.getBinaryChunk().getBytes().length > 0) {
            writeGroupValue(record.getBinaryChunk().getBytes(), output, 311);
        }
        if (record.getExtraData().getItems().length > 0) {
            writeObject(record.getExtraData().getItems(), output);
        }
        writeNamedEntries(record.getAttachedData(), subclassName, output);
        writeGroup(output, record.getOwnerData(), subclassName);
        // At most one of the two group-data writes happens, since the early one needs a null
        // target and this one a non-null target.
        if (record.getGroupData().getExtension() != null && record.getGroupData().getExtension().getTarget() != null) {
            writeGroup(output, record.getGroupData());
        }
    }

    /**
     * Writes the AcDbBlockActionWithBasePt marker, four properties, the values of the group data's
     * value set at index 2, one more property, then the set at index 3. The group data must hold
     * at least four value sets.
     */
    private void writeObject(BlockActionWithBasePoint action, TextWriter output) {
        writeGroup(output, Convert.toString(100), "AcDbBlockActionWithBasePt");
        writeGroup(output, action.getProperty13());
        writeGroup(output, action.getProperty15());
        writeGroup(output, action.getProperty14());
        writeGroup(output, action.getProperty16());
        Iterator iterator = ((GroupValueSet) action.getGroupData().getValueSets().get_Item(2)).getValues().iterator();
        try {
            while (iterator.hasNext()) {
                GroupValue value = (GroupValue) iterator.next();
                writeGroup(output, Convert.toString(value.getOriginalCode()), value.getValue());
            }
        } finally {
            if (Operators.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writeGroup(output, action.getProperty17());
        Iterator iterator1 = ((GroupValueSet) action.getGroupData().getValueSets().get_Item(3)).getValues().iterator();
        try {
            while (iterator1.hasNext()) {
                GroupValue value = (GroupValue) iterator1.next();
                writeGroup(output, Convert.toString(value.getOriginalCode()), value.getValue());
            }
        } finally {
            if (Operators.isInstance(iterator1, IDisposable.class)) {
                ((IDisposable) iterator1).dispose();
            }
        }
    }

    /**
     * Writes the base action part, then the base-point part, the AcDbBlockRotationAction marker,
     * the coded values of property 18 and finally the group data, so the rotation data comes after
     * both inherited parts.
     */
    private void writeObject(BlockRotationAction action, TextWriter output) {
        writeObject((BlockAction) action, output);
        writeObject((BlockActionWithBasePoint) action, output);
        writeGroup(output, Convert.toString(100), "AcDbBlockRotationAction");
        Iterator iterator = action.getProperty18().iterator();
        try {
            while (iterator.hasNext()) {
                CodedValue value = (CodedValue) iterator.next();
                writeGroup(output, Convert.toString(value.getCode()), formatValue(value));
            }
        } finally {
            if (Operators.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writeGroup(output, action.getGroupData());
    }

    /**
     * Writes the grip base part, the AcDbBlockRotationGrip marker, then the group data.
     */
    private void writeObject(BlockRotationGrip grip, TextWriter output) {
        writeObject((BlockGrip) grip, output);
        writeGroup(output, Convert.toString(100), "AcDbBlockRotationGrip");
        writeGroup(output, grip.getGroupData());
    }

    /**
     * Writes the parameter base part and marker, two properties, the values of the group data's
     * set at index 2, then the coded values of property 15.
     */
    private void writeObject(BlockRotationParameter parameter, TextWriter output) {
        writeObject((BlockParameter) parameter, output);
        writeGroup(output, Convert.toString(100), "AcDbBlockRotationParameter");
        writeGroup(output, parameter.getProperty16());
        writeGroup(output, parameter.getProperty17());
        Iterator iterator = ((GroupValueSet) parameter.getGroupData().getValueSets().get_Item(2)).getValues().iterator();
        try {
            while (iterator.hasNext()) {
                GroupValue value = (GroupValue) iterator.next();
                writeGroup(output, Convert.toString(value.getOriginalCode()), value.getValue());
            }
        } finally {
            if (Operators.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        Iterator iterator1 = parameter.getProperty15().iterator();
        try {
            while (iterator1.hasNext()) {
                CodedValue value = (CodedValue) iterator1.next();
                writeGroup(output, Convert.toString(value.getCode()), formatValue(value));
            }
        } finally {
            if (Operators.isInstance(iterator1, IDisposable.class)) {
                ((IDisposable) iterator1).dispose();
            }
        }
    }

    /**
     * Writes every coded value under its own code, then the remaining group data.
     */
    private void writeObject(GenericObject object, TextWriter output) {
        Iterator iterator = object.getCodedValues().iterator();
        try {
            while (iterator.hasNext()) {
                CodedValue value = (CodedValue) iterator.next();
                writeGroup(output, Convert.toString(value.getCode()), formatValue(value));
            }
        } finally {
            if (Operators.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writeGroup(output, object.getGroupData());
    }

    /**
     * Same layout as the GenericObject overload: coded values first, group data last.
     */
    private void writeObject(GenericTableEntry entry, TextWriter output) {
        Iterator iterator = entry.getCodedValues().iterator();
        try {
            while (iterator.hasNext()) {
                CodedValue value = (CodedValue) iterator.next();
                writeGroup(output, Convert.toString(value.getCode()), formatValue(value));
            }
        } finally {
            if (Operators.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writeGroup(output, entry.getGroupData());
    }

    /**
     * Writes the dictionary's four tag lists in a fixed order (entries, object entries,
     * sub-entries, additional entries), each tag under its own code, then the owner handle.
     */
    private void writeDictionary(DictionaryObject dictionary, DwgOutputStream stream) {
        {
            Iterator iterator = dictionary.getEntries().iterator();
            try {
                while (iterator.hasNext()) {
                    DxfTag tag = (DxfTag) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator iterator = dictionary.getObjectEntries().iterator();
            try {
                while (iterator.hasNext()) {
                    DxfTag tag = (DxfTag) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator iterator = dictionary.getSubEntries().iterator();
            try {
                while (iterator.hasNext()) {
                    DxfTag tag = (DxfTag) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator iterator = dictionary.getAdditionalEntries().iterator();
            try {
                while (iterator.hasNext()) {
                    DxfTag tag = (DxfTag) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        writeValue(stream, dictionary.getOwnerHandle());
    }
    /**
     * Writes sun values in a fixed order through writeValue, ending with the owner handle, so
     * unset optional values drop out.
     */
    private void writeSunObject(SunObject sunObject, DwgOutputStream stream) {
        writeValue(stream, sunObject.getSunTimeDefault());
        writeValue(stream, sunObject.getSunCoordinateHandle());
        writeValue(stream, sunObject.getSunColor());
        writeValue(stream, sunObject.getSunObject());
        writeValue(stream, sunObject.getSunFlags());
        writeValue(stream, sunObject.getSunStyleHandle());
        writeValue(stream, sunObject.getSunDate());
        writeValue(stream, sunObject.getSunTimeHandle());
        writeValue(stream, sunObject.getSunHandle());
        writeValue(stream, sunObject.getSunAzimuth());
        writeValue(stream, sunObject.getSunIntensity());
        writeValue(stream, sunObject.getSunAltitude());
        writeValue(stream, sunObject.getOwnerHandle());
    }
    /**
     * Writes four style handles, then per entry its scalar values, the value and handle of its
     * text style and arrow, and the arrow origin. Five handle lists follow under fixed codes:
     * overrides 331, leaders 360, arrows 350, text styles 340 and linetypes 330. Each entry's text
     * style and arrow must be non-null.
     */
    private void writeDimensionStyleObject(DimensionStyleObject dimensionStyle, DwgOutputStream stream) {
        writeValue(stream, dimensionStyle.getTextStyleHandle());
        writeValue(stream, dimensionStyle.getArrowHandle());
        writeValue(stream, dimensionStyle.getLeaderHandle());
        writeValue(stream, dimensionStyle.getLineTypeHandle());
        {
            Iterator iterator = dimensionStyle.getEntries().iterator();
            try {
                while (iterator.hasNext()) {
                    DimensionStyleEntry entry = (DimensionStyleEntry) iterator.next();
                    writeValue(stream, entry.getName());
                    writeValue(stream, entry.getFlags());
                    writeValue(stream, entry.getScale());
                    writeValue(stream, entry.getDecimal());
                    writeValue(stream, entry.getRound());
                    writeValue(stream, entry.getPrecision());
                    writeValue(stream, entry.getTextStyle().getValue());
                    writeValue(stream, entry.getTextStyle().getHandle());
                    writeValue(stream, entry.getArrow().getValue());
                    writeValue(stream, entry.getArrow().getHandle());
                    writeValue(stream, entry.getArrow().getOrigin());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator iterator = dimensionStyle.getOverrides().iterator();
            try {
                while (iterator.hasNext()) {
                    StringValue entry = (StringValue) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(331), entry.getValue());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator iterator = dimensionStyle.getLeaders().iterator();
            try {
                while (iterator.hasNext()) {
                    StringValue entry = (StringValue) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(360), entry.getValue());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator iterator = dimensionStyle.getArrows().iterator();
            try {
                while (iterator.hasNext()) {
                    StringValue entry = (StringValue) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(350), entry.getValue());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator iterator = dimensionStyle.getTextStyles().iterator();
            try {
                while (iterator.hasNext()) {
                    StringValue entry = (StringValue) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(340), entry.getValue());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator iterator = dimensionStyle.getLinetypes().iterator();
            try {
                while (iterator.hasNext()) {
                    StringValue entry = (StringValue) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(330), entry.getValue());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }
    /**
     * Writes the name, then the base table values, each gated by its own entry in the
     * AcDbTableStyle subclass map, then every cell's values in a fixed order, and finally the
     * owner handle.
     */
    private void writeTableStyleObject(TableStyleObject tableStyle, DwgOutputStream stream) {
        writeValue(stream, tableStyle.getName());
        // writeMappedValue only uses the map entry to decide whether to write. The text written is
        // the formatted value passed in.
        writeMappedValue(tableStyle.mapper, stream, 3, formatValue(tableStyle.getDescription()), "AcDbTableStyle");
        writeMappedValue(tableStyle.mapper, stream, 70, format(tableStyle.getFlowDirection()), "AcDbTableStyle");
        writeMappedValue(tableStyle.mapper, stream, 71, format(tableStyle.getHorizontalMargin()), "AcDbTableStyle");
        writeMappedValue(tableStyle.mapper, stream, 40, format(tableStyle.getVerticalMargin()), "AcDbTableStyle");
        writeMappedValue(tableStyle.mapper, stream, 41, format(tableStyle.getRowHeight()), "AcDbTableStyle");
        writeMappedValue(tableStyle.mapper, stream, 280, format(tableStyle.getHeaderSuppressed()), "AcDbTableStyle");
        writeMappedValue(tableStyle.mapper, stream, 281, format(tableStyle.getTitleSuppressed()), "AcDbTableStyle");
        {
            Iterator iterator = tableStyle.getCells().iterator();
            try {
                while (iterator.hasNext()) {
                    TableStyleEntry entry = (TableStyleEntry) iterator.next();
                    writeValue(stream, entry.getCellStyle());
                    writeValue(stream, entry.getTextHeight());
                    writeValue(stream, entry.getTextStyle());
                    writeValue(stream, entry.getTextColor());
                    writeValue(stream, entry.getBackgroundColor());
                    writeValue(stream, entry.getBorderStyle());
                    writeValue(stream, entry.getBorderWeight());
                    writeValue(stream, entry.getBorderColor());
                    writeValue(stream, entry.getBorderVisible());
                    writeValue(stream, entry.getBorderInvisible());
                    writeValue(stream, entry.getBorderColorValue());
                    writeValue(stream, entry.getBorderLinetype());
                    writeValue(stream, entry.getBorderLineweight());
                    writeValue(stream, entry.getBorderMargin());
                    writeValue(stream, entry.getMargin());
                    writeValue(stream, entry.getFillColor());
                    writeValue(stream, entry.getFillEnabled());
                    writeValue(stream, entry.getTextAngle());
                    writeValue(stream, entry.getTextAlign());
                    writeValue(stream, entry.getTextOffset());
                    writeValue(stream, entry.getDataType());
                    writeValue(stream, entry.getUnitType());
                    writeValue(stream, entry.getFormat());
                    writeValue(stream, entry.getFormatValue());
                    writeValue(stream, entry.getFormatType());
                    writeValue(stream, entry.getFormatPrecision());
                    writeValue(stream, entry.getFormatSuffix());
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        writeValue(stream, tableStyle.getOwnerHandle());
    }
    /**
     * Writes the style values gated by the AcDbMlineStyle map, then each element as offset 49,
     * color 62 and linetype 6, then the owner handle. Element lines use writeTaggedValue and skip
     * the map gate.
     */
    private void writeMlineStyleObject(MlineStyleObject mlineStyle, DwgOutputStream stream) {
        writeMappedValue(mlineStyle.mapper, stream, 2, formatValue(mlineStyle.getName()), "AcDbMlineStyle");
        writeMappedValue(mlineStyle.mapper, stream, 70, format(mlineStyle.getFlags()), "AcDbMlineStyle");
        writeMappedValue(mlineStyle.mapper, stream, 3, formatValue(mlineStyle.getDescription()), "AcDbMlineStyle");
        writeMappedValue(mlineStyle.mapper, stream, 62, format(mlineStyle.getColor()), "AcDbMlineStyle");
        writeMappedValue(mlineStyle.mapper, stream, 51, format(mlineStyle.getStartAngle()), "AcDbMlineStyle");
        writeMappedValue(mlineStyle.mapper, stream, 52, format(mlineStyle.getEndAngle()), "AcDbMlineStyle");
        writeMappedValue(mlineStyle.mapper, stream, 71, format(mlineStyle.getElementCount()), "AcDbMlineStyle");
        {
            Iterator iterator = mlineStyle.getElements().iterator();
            try {
                while (iterator.hasNext()) {
                    MlineStyleElement element = (MlineStyleElement) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(49), format(element.getOffset()));
                    writeTaggedValue(stream, GroupCodeFactory.create(62), format(element.getColor()));
                    writeTaggedValue(stream, GroupCodeFactory.create(6), formatValue(element.getLinetype()));
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        writeValue(stream, mlineStyle.getOwnerHandle());
    }
    /**
     * Writes the marker and flags, each boundary point as x under 10 and y under 20, then
     * extrusion, origin and clip values gated by the AcDbSpatialFilter map, the boundary, the
     * front clip, each clip distance under 40, and the owner handle.
     */
    private void writeSpatialFilter(SpatialFilterData filter, DwgOutputStream stream) {
        writeTaggedValue(stream, GroupCodeFactory.create(100), "AcDbSpatialFilter");
        writeMappedValue(filter.mapper, stream, 70, format(filter.getFlags()), "AcDbSpatialFilter");
        {
            Iterator iterator = filter.getBoundaryPoints().iterator();
            try {
                while (iterator.hasNext()) {
                    CoordinatePoint point = (CoordinatePoint) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(10), format(point.getX()));
                    writeTaggedValue(stream, GroupCodeFactory.create(20), format(point.getY()));
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        writeMappedValue(filter.mapper, stream, 210, format(filter.getExtrusion().getX()), "AcDbSpatialFilter");
        writeMappedValue(filter.mapper, stream, 220, format(filter.getExtrusion().getY()), "AcDbSpatialFilter");
        writeMappedValue(filter.mapper, stream, 230, format(filter.getExtrusion().getZ()), "AcDbSpatialFilter");
        writeMappedValue(filter.mapper, stream, 11, format(filter.getOrigin().getX()), "AcDbSpatialFilter");
        writeMappedValue(filter.mapper, stream, 21, format(filter.getOrigin().getY()), "AcDbSpatialFilter");
        writeMappedValue(filter.mapper, stream, 31, format(filter.getOrigin().getZ()), "AcDbSpatialFilter");
        writeMappedValue(filter.mapper, stream, 71, format(filter.getClipType()), "AcDbSpatialFilter");
        writeMappedValue(filter.mapper, stream, 72, format(filter.getBoundaryCount()), "AcDbSpatialFilter");
        writeValue(stream, filter.getBoundary());
        writeMappedValue(filter.mapper, stream, 73, format(filter.getFrontClipFlag()), "AcDbSpatialFilter");
        writeMappedValue(filter.mapper, stream, 41, format(filter.getFrontClipDistance()), "AcDbSpatialFilter");
        {
            Iterator iterator = filter.getClipDistances().iterator();
            try {
                while (iterator.hasNext()) {
                    DoubleValue distance = (DoubleValue) iterator.next();
                    writeTaggedValue(stream, GroupCodeFactory.create(40), format(distance));
                }
            }
            finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        writeValue(stream, filter.getOwnerHandle());
    }
    /**
     * Writes geo values gated by the AcDbGeoData map, then per segment a point under 13/23 and a
     * vertex under 14/24, then per extra item three integers under 97, 98 and 99, then the owner
     * handle.
     */
    private void writeGeoData(DwgGeoData geoData, DwgOutputStream stream) {
        writeMappedValue(geoData.mapper, stream, 90, formatValue(geoData.getVersion()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 70, format(geoData.getHostingFlag()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 330, formatValue(geoData.getSourceHandle()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 10, format(geoData.getDesignPoint().getX()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 20, format(geoData.getDesignPoint().getY()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 30, format(geoData.getDesignPoint().getZ()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 11, format(geoData.getReferencePoint().getX()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 21, format(geoData.getReferencePoint().getY()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 31, format(geoData.getReferencePoint().getZ()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 12, format(geoData.getHorizontalOffset().getX()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 22, format(geoData.getHorizontalOffset().getY()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 40, format(geoData.getHorizontalScale()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 41, format(geoData.getVerticalScale()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 91, formatValue(geoData.getCoordinateCount()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 92, formatValue(geoData.getCoordinateItemCount()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 210, format(geoData.getUpDirection().getX()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 220, format(geoData.getUpDirection().getY()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 230, format(geoData.getUpDirection().getZ()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 95, formatValue(geoData.getCoordinateType()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 294, format(geoData.getPlanarFlag()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 141, format(geoData.getXTolerance()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 142, format(geoData.getYTolerance()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 143, format(geoData.getZTolerance()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 301, formatValue(geoData.getPrimaryName()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 302, formatValue(geoData.getSecondaryName()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 305, formatValue(geoData.getMinimumBound()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 306, formatValue(geoData.getMaximumBound()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 307, formatValue(geoData.getBoundKey()), "AcDbGeoData");
        writeMappedValue(geoData.mapper, stream, 93, formatValue(geoData.getSegmentCount()), "AcDbGeoData");
        {
            int i = 0;
            // The loop runs to the stored count, not to the list sizes, so the point and vertex
            // lists must hold at least that many items. With a count of 2 and three points, only
            // the first two points are written.
            for (; i < geoData.getSegmentCount().getValue().intValue(); i += 1) {
                writeTaggedValue(stream, GroupCodeFactory.create(13),
                        format(((CoordinatePoint) geoData.getPoints().get_Item(i)).getX()));
                writeTaggedValue(stream, GroupCodeFactory.create(23),
                        format(((CoordinatePoint) geoData.getPoints().get_Item(i)).getY()));
                writeTaggedValue(stream, GroupCodeFactory.create(14),
                        format(((CoordinatePoint) geoData.getVertices().get_Item(i)).getX()));
                writeTaggedValue(stream, GroupCodeFactory.create(24),
                        format(((CoordinatePoint) geoData.getVertices().get_Item(i)).getY()));
            }
        }
        writeMappedValue(geoData.mapper, stream, 96, formatValue(geoData.getExtraCount()), "AcDbGeoData");
        {
            int i = 0;
            // Same rule for the extra count: the item, entry and node lists are indexed up to it
            // in step.
            for (; i < geoData.getExtraCount().getValue().intValue(); i += 1) {
                writeTaggedValue(stream, GroupCodeFactory.create(97),
                        formatValue((IntegerValue) geoData.getItems().get_Item(i)));
                writeTaggedValue(stream, GroupCodeFactory.create(98),
                        formatValue((IntegerValue) geoData.getEntries().get_Item(i)));
                writeTaggedValue(stream, GroupCodeFactory.create(99),
                        formatValue((IntegerValue) geoData.getNodes().get_Item(i)));
            }
        }
        writeValue(stream, geoData.getOwnerHandle());
    }
    /**
     * Writes the two levels gated by the AcDbSectionSettings map, the style entries through
     * writeSubentities, then the owner handle.
     */
    private void writeSectionSettings(SectionSettingsObject sectionSettings, DwgOutputStream stream) {
        writeMappedValue(sectionSettings.mapper, stream, 90, formatValue(sectionSettings.getTopLevel()), "AcDbSectionSettings");
        writeMappedValue(sectionSettings.mapper, stream, 91, formatValue(sectionSettings.getBottomLevel()), "AcDbSectionSettings");
        writeSubentities(sectionSettings.getStyle(), stream);
        writeValue(stream, sectionSettings.getOwnerHandle());
    }

    /**
     * Writes a section type's start marker, type, options and source count, each source object
     * under code 330, destination block and file, geometry settings, and the end marker. Counts
     * are written as stored, not recomputed from the lists.
     */
    private void writeSectionDefinition(SectionTypeSettings settings, TextStreamWriter stream) {
        writeValue(stream, settings.getStartMarker());
        writeValue(stream, settings.getSectionType());
        writeValue(stream, settings.getGenerationOptions());
        writeValue(stream, settings.getSourceObjectCount());
        Iterator iterator = settings.getSourceObjects().iterator();
        try {
            while (iterator.hasNext()) {
                StringGroupValue item = (StringGroupValue) iterator.next();
                writeNonEmptyString(stream, GroupCodes.groupCode(330), formatValue(item));
            }
        } finally {
            // Iterators that hold resources are released once the loop ends
            if (TypeChecks.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeValue(stream, settings.getDestinationBlock());
        writeValue(stream, settings.getDestinationFile());
        writeValue(stream, settings.getGeometrySettingsCount());
        writeValue(stream, settings.getGeometrySettingsMarker());
        writeGeometrySettings(settings.getGeometrySettings(), stream);
        writeValue(stream, settings.getEndMarker());
    }

    /**
     * Writes geometry settings in a fixed order through writeValue, ending with the end marker.
     */
    private void writeSectionProperties(SectionGeometrySettings settings, TextStreamWriter stream) {
        writeValue(stream, settings.getSectionType());
        writeValue(stream, settings.getGeometryCount());
        writeValue(stream, settings.getBitFlags());
        writeValue(stream, settings.getColor());
        writeValue(stream, settings.getLayerName());
        writeValue(stream, settings.getLinetypeName());
        writeValue(stream, settings.getLinetypeScale());
        writeValue(stream, settings.getPlotStyleName());
        writeValue(stream, settings.getLineWeight());
        writeValue(stream, settings.getFaceTransparency());
        writeValue(stream, settings.getEdgeTransparency());
        writeValue(stream, settings.getHatchPatternType());
        writeValue(stream, settings.getHatchPatternName());
        writeValue(stream, settings.getHatchAngle());
        writeValue(stream, settings.getHatchScale());
        writeValue(stream, settings.getHatchSpacing());
        writeValue(stream, settings.getEndMarker());
    }

    /**
     * Writes the full-update flag and section count gated by the AcDbSectionManager map, each
     * section handle under 330, then the tail.
     */
    private void writeSectionManager(SectionManager manager, TextStreamWriter stream) {
        writeMappedValue(manager.subclassValues, stream, 70, format(manager.getRequiresFullUpdate()), "AcDbSectionManager");
        writeMappedValue(manager.subclassValues, stream, 90, formatValue(manager.getSectionCount()), "AcDbSectionManager");
        Iterator iterator = manager.getSections().iterator();
        try {
            while (iterator.hasNext()) {
                StringGroupValue item = (StringGroupValue) iterator.next();
                writeNonEmptyString(stream, GroupCodes.groupCode(330), item.getValue());
            }
        } finally {
            if (TypeChecks.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeValue(stream, manager.getTail());
    }

    /**
     * Writes sun-study values gated by the AcDbSunStudy map in a fixed order. The date pairs come
     * after code 91 and the boolean flags after code 73, both under their own codes and without
     * the map gate.
     */
    private void writeSunStudy(SunStudy study, TextStreamWriter stream) {
        writeMappedValue(study.subclassValues, stream, 90, formatValue(study.getVersion()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 1, formatValue(study.getName()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 2, formatValue(study.getDescription()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 70, format(study.getEnabled()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 3, formatValue(study.getSheet()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 290, format(study.getShadows()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 4, formatValue(study.getPath()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 291, format(study.getDaylight()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 91, formatValue(study.getDate()), "AcDbSunStudy");
        Iterator iterator = study.getDates().iterator();
        try {
            while (iterator.hasNext()) {
                SunStudyDatePair item = (SunStudyDatePair) iterator.next();
                writeNonEmptyString(stream, GroupCodes.groupCode(item.getFirst().getCode()), item.getFirst().getValue());
                writeNonEmptyString(stream, GroupCodes.groupCode(item.getSecond().getCode()), item.getSecond().getValue());
            }
        } finally {
            if (TypeChecks.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeMappedValue(study.subclassValues, stream, 292, format(study.getVisible()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 93, formatValue(study.getHours()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 94, formatValue(study.getMinutes()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 95, formatValue(study.getSeconds()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 73, format(study.getAnimated()), "AcDbSunStudy");
        Iterator flagIterator = study.getFlags().iterator();
        try {
            while (flagIterator.hasNext()) {
                BooleanGroupValue item = (BooleanGroupValue) flagIterator.next();
                writeNonEmptyString(stream, GroupCodes.groupCode(item.getCode()), format(item.getValue().booleanValue()));
            }
        } finally {
            if (TypeChecks.isInstanceOf(flagIterator, Disposable.class)) {
                ((Disposable) flagIterator).dispose();
            }
        }
        writeMappedValue(study.subclassValues, stream, 340, formatValue(study.getSource()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 341, formatValue(study.getTarget()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 342, formatValue(study.getCamera()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 74, format(study.getLocked()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 75, format(study.getHidden()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 76, format(study.getFrozen()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 77, format(study.getPrinted()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 40, format(study.getScale()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 293, format(study.getWidth()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 294, format(study.getHeight()), "AcDbSunStudy");
        writeMappedValue(study.subclassValues, stream, 343, formatValue(study.getOwner()), "AcDbSunStudy");
        writeValue(stream, study.getTail());
    }

    /**
     * Writes the version under 90, the project bytes as code-310 chunks, then the tail.
     */
    private void writeVbaProject(VbaProject project, TextStreamWriter stream) {
        writeMappedValue(project.subclassValues, stream, 90, format(project.getVersion()), "AcDbVbaProject");
        writeBinaryData(project.getData(), stream);
        writeValue(stream, project.getTail());
    }

    /**
     * Writes the display frame under 90 and clipping under 70, both gated by the
     * AcDbWipeoutVariables map, then the tail.
     */
    private void writeWipeoutVariables(WipeoutVariables variables, TextStreamWriter stream) {
        writeMappedValue(variables.subclassValues, stream, 90, formatValue(variables.getDisplayFrame()), "AcDbWipeoutVariables");
        writeMappedValue(variables.subclassValues, stream, 70, format(variables.getClipping()), "AcDbWipeoutVariables");
        writeValue(stream, variables.getTail());
    }

    /**
     * Writes file and layer name under codes 1 and 2, gated by the AcDbUnderlayDefinition map,
     * then the tail.
     */
    private void writeUnderlayDefinition(UnderlayDefinition underlay, TextStreamWriter stream) {
        writeMappedValue(underlay.subclassValues, stream, 1, underlay.getFileName().getValue(), "AcDbUnderlayDefinition");
        writeMappedValue(underlay.subclassValues, stream, 2, underlay.getLayerName().getValue(), "AcDbUnderlayDefinition");
        writeValue(stream, underlay.getTail());
    }

    /**
     * Writes the object-context part, the AcDbAnnotScaleObjectContextData marker, each scale under
     * its own code, then the tail.
     */
    private void writeAnnotScaleObjectContext(AnnotScaleObjectContextData context, TextStreamWriter stream) {
        writeObjectContextData(context, stream);
        writeNonEmptyString(stream, GroupCodes.groupCode(100), "AcDbAnnotScaleObjectContextData");
        Iterator iterator = context.getScales().iterator();
        try {
            while (iterator.hasNext()) {
                GroupValue scale = (GroupValue) iterator.next();
                writeNonEmptyString(stream, GroupCodes.groupCode(scale.getCode()), formatValue(scale));
            }
        } finally {
            if (TypeChecks.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeValue(stream, context.getTail());
    }

    /**
     * Writes the object-context part and marker, then values taken from the
     * AcDbAnnotScaleObjectContextData subclass entry, then the tail.
     */
    private void writeAnnotScaleObjectContextWithValues(AnnotScaleValuesContextData base, TextStreamWriter stream) {
        writeObjectContextData(base, stream);
        String sub = "AcDbAnnotScaleObjectContextData";
        writeNonEmptyString(stream, GroupCodes.groupCode(100), sub);
        // Each value is read from the same subclass entry that gates it, so the written text and
        // the decision come from one source.
        writeMappedValue(base.subclassValues, stream, 340, formatValue(base.subclassValues.get_Item(sub).getValue(340)), sub);
        writeMappedValue(base.subclassValues, stream, 70, formatValue(base.subclassValues.get_Item(sub).getValue(70)), sub);
        writeMappedValue(base.subclassValues, stream, 10, formatValue(base.subclassValues.get_Item(sub).getValue(10)), sub);
        writeMappedValue(base.subclassValues, stream, 20, formatValue(base.subclassValues.get_Item(sub).getValue(20)), sub);
        writeMappedValue(base.subclassValues, stream, 30, formatValue(base.subclassValues.get_Item(sub).getValue(30)), sub);
        writeMappedValue(base.subclassValues, stream, 11, formatValue(base.subclassValues.get_Item(sub).getValue(11)), sub);
        writeMappedValue(base.subclassValues, stream, 21, formatValue(base.subclassValues.get_Item(sub).getValue(21)), sub);
        writeMappedValue(base.subclassValues, stream, 31, formatValue(base.subclassValues.get_Item(sub).getValue(31)), sub);
        writeMappedValue(base.subclassValues, stream, 40, formatValue(base.subclassValues.get_Item(sub).getValue(40)), sub);
        writeMappedValue(base.subclassValues, stream, 41, formatValue(base.subclassValues.get_Item(sub).getValue(41)), sub);
        writeMappedValue(base.subclassValues, stream, 42, formatValue(base.subclassValues.get_Item(sub).getValue(42)), sub);
        writeMappedValue(base.subclassValues, stream, 43, formatValue(base.subclassValues.get_Item(sub).getValue(43)), sub);
        writeMappedValue(base.subclassValues, stream, 71, formatValue(base.subclassValues.get_Item(sub).getValue(71)), sub);
        writeValue(stream, base.getTail());
    }

    /**
     * Writes codes 70 and 290 from the AcDbObjectContextData subclass. Each context-data writer in
     * this file starts with this part.
     */
    private void writeObjectContextData(ObjectContextData base, TextStreamWriter stream) {
        writeMappedValue(base.subclassValues, stream, 70, formatValue(base.subclassValues.get_Item("AcDbObjectContextData").getValue(70)), "AcDbObjectContextData");
        writeMappedValue(base.subclassValues, stream, 290, formatValue(base.subclassValues.get_Item("AcDbObjectContextData").getValue(290)), "AcDbObjectContextData");
    }

    /**
     * Writes three subclass layers in order, annotation scale, dimension and aligned dimension.
     * Each opens with its marker line and is filled only from its own subclass map.
     */
    private void writeDimensionObjectContext(AlignedDimensionObjectContextData contextData, TextStreamWriter stream) {
        writeObjectContextData(contextData, stream);
        String sub1 = "AcDbAnnotScaleObjectContextData";
        writeNonEmptyString(stream, GroupCodes.groupCode(100), sub1);
        writeMappedValue(contextData.subclassValues, stream, 340, formatValue(contextData.subclassValues.get_Item(sub1).getValue(340)), sub1);
        String sub = "AcDbDimensionObjectContextData";
        writeNonEmptyString(stream, GroupCodes.groupCode(100), sub);
        writeMappedValue(contextData.subclassValues, stream, 2, formatValue(contextData.subclassValues.get_Item(sub).getValue(2)), sub);
        writeMappedValue(contextData.subclassValues, stream, 293, formatValue(contextData.subclassValues.get_Item(sub).getValue(293)), sub);
        writeMappedValue(contextData.subclassValues, stream, 10, formatValue(contextData.subclassValues.get_Item(sub).getValue(10)), sub);
        writeMappedValue(contextData.subclassValues, stream, 20, formatValue(contextData.subclassValues.get_Item(sub).getValue(20)), sub);
        writeMappedValue(contextData.subclassValues, stream, 294, formatValue(contextData.subclassValues.get_Item(sub).getValue(294)), sub);
        writeMappedValue(contextData.subclassValues, stream, 140, formatValue(contextData.subclassValues.get_Item(sub).getValue(140)), sub);
        writeMappedValue(contextData.subclassValues, stream, 298, formatValue(contextData.subclassValues.get_Item(sub).getValue(298)), sub);
        writeMappedValue(contextData.subclassValues, stream, 291, formatValue(contextData.subclassValues.get_Item(sub).getValue(291)), sub);
        writeMappedValue(contextData.subclassValues, stream, 70, formatValue(contextData.subclassValues.get_Item(sub).getValue(70)), sub);
        writeMappedValue(contextData.subclassValues, stream, 292, formatValue(contextData.subclassValues.get_Item(sub).getValue(292)), sub);
        writeMappedValue(contextData.subclassValues, stream, 71, formatValue(contextData.subclassValues.get_Item(sub).getValue(71)), sub);
        writeMappedValue(contextData.subclassValues, stream, 280, formatValue(contextData.subclassValues.get_Item(sub).getValue(280)), sub);
        writeMappedValue(contextData.subclassValues, stream, 295, formatValue(contextData.subclassValues.get_Item(sub).getValue(295)), sub);
        writeMappedValue(contextData.subclassValues, stream, 296, formatValue(contextData.subclassValues.get_Item(sub).getValue(296)), sub);
        writeMappedValue(contextData.subclassValues, stream, 297, formatValue(contextData.subclassValues.get_Item(sub).getValue(297)), sub);
        String sub2 = "AcDbAlignedDimensionObjectContextData";
        writeNonEmptyString(stream, GroupCodes.groupCode(100), sub2);
        writeMappedValue(contextData.subclassValues, stream, 11, formatValue(contextData.subclassValues.get_Item(sub2).getValue(11)), sub2);
        writeMappedValue(contextData.subclassValues, stream, 21, formatValue(contextData.subclassValues.get_Item(sub2).getValue(21)), sub2);
        writeMappedValue(contextData.subclassValues, stream, 31, formatValue(contextData.subclassValues.get_Item(sub2).getValue(31)), sub2);
        writeValue(stream, contextData.getTail());
    }

    /**
     * Writes a field's label, code, format, child handles under 360, count, handles under 331,
     * several handle values, the value count, the children, and then evaluator, status, flags and
     * tail.
     */
    private void writeFieldEntity(FieldObject field, TextStreamWriter stream) {
        writeNonEmptyString(stream, GroupCodes.groupCode(1), field.getLabel().getValue());
        writeMappedValue(field.subclassValues, stream, 2, field.getCode().getValue(), "AcDbField");
        writeMappedValue(field.subclassValues, stream, 3, field.getCode().getValue(), "AcDbField");
        writeValue(stream, field.getFormat());
        Iterator iterator = field.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                StringGroupValue item = (StringGroupValue) iterator.next();
                writeNonEmptyString(stream, GroupCodes.groupCode(360), item.getValue());
            }
        } finally {
            if (TypeChecks.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeMappedValue(field.subclassValues, stream, 97, formatValue(field.getCount()), "AcDbField");
        Iterator handleIterator = field.getHandles().iterator();
        try {
            while (handleIterator.hasNext()) {
                StringGroupValue handle = (StringGroupValue) handleIterator.next();
                writeNonEmptyString(stream, GroupCodes.groupCode(331), handle.getValue());
            }
        } finally {
            if (TypeChecks.isInstanceOf(handleIterator, Disposable.class)) {
                ((Disposable) handleIterator).dispose();
            }
        }
        writeValue(stream, field.getNotes());
        writeValue(stream, field.getOwnerHandle());
        writeValue(stream, field.getTextHandle());
        writeValue(stream, field.getValueHandle());
        writeValue(stream, field.getFlagHandle());
        writeValue(stream, field.getSizeHandle());
        writeMappedValue(field.subclassValues, stream, 93, formatValue(field.getValueCount()), "AcDbField");
        writeFieldChildren(field.getChildren(), stream);
        writeMappedValue(field.subclassValues, stream, 301, field.getEvaluator().getValue(), "AcDbField");
        writeMappedValue(field.subclassValues, stream, 9, field.getStatus().getValue(), "AcDbField");
        writeMappedValue(field.subclassValues, stream, 98, format(field.getFlags().getValue().intValue()), "AcDbField");
        writeValue(stream, field.getTail());
    }

    /**
     * Writes each child in list order: one name line, its weight under 93 and its handle number
     * under 90, then its remaining values and binary data. An empty list writes nothing.
     */
    private void writeFieldChildren(ObjectList<FieldChild> items, TextStreamWriter stream) {
        for (int i = 0; i < items.size(); i++) {
            // The last child is written under group code 7, the others under 6
            if (i == items.size() - 1) {
                writeNonEmptyString(stream, GroupCodes.groupCode(7), items.get_Item(i).getFlagRef().getValue());
            } else {
                writeNonEmptyString(stream, GroupCodes.groupCode(6), items.get_Item(i).getTextValue().getValue());
            }
            writeNonEmptyString(stream, GroupCodes.groupCode(93), format(items.get_Item(i).getWeight().getValue().intValue()));
            writeNonEmptyString(stream, GroupCodes.groupCode(90), format(items.get_Item(i).getHandleRef().getValue().intValue()));
            writeValue(stream, items.get_Item(i).getHandleA());
            writeValue(stream, items.get_Item(i).getHandleB());
            writeValue(stream, items.get_Item(i).getHandleC());
            writeValue(stream, items.get_Item(i).getHandleD());
            writeValue(stream, items.get_Item(i).getSizeRef());
            // Binary data goes through writeBinaryData, which splits it under code 310.
            writeBinaryData(items.get_Item(i).getBinaryData().getBytes(), stream);
            writeValue(stream, items.get_Item(i).getKeyRef());
            writeValue(stream, items.get_Item(i).getOwnerRef());
            writeValue(stream, items.get_Item(i).getFlagRef2());
            writeValue(stream, items.get_Item(i).getValueRef());
        }
    }

    /**
     * Writes the parameter base part, the AcDbBlockAlignmentParameter marker, each stored value
     * under its own code, then the tail.
     */
    private void writeBlockAlignmentParameter(BlockAlignmentParameter parameter, TextStreamWriter stream) {

        writeBlockParameter(parameter, stream);

        writeNonEmptyString(stream, GroupCodes.groupCode(100), "AcDbBlockAlignmentParameter");
        Iterator iterator = parameter.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                GroupValue parameterValue = (GroupValue) iterator.next();
                writeNonEmptyString(stream, GroupCodes.groupCode(parameterValue.getCode()), formatValue(parameterValue));
            }
        } finally {
            if (TypeChecks.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeValue(stream, parameter.getTail());
    }

    /**
     * Writes the action base part, the AcDbBlockMoveAction marker, each stored value under its own
     * code, then the tail.
     */
    private void writeBlockMoveAction(BlockMoveAction action, TextStreamWriter stream) {
        writeBlockAction(action, stream);

        writeNonEmptyString(stream, GroupCodes.groupCode(100), "AcDbBlockMoveAction");
        Iterator iterator = action.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                GroupValue parameterValue = (GroupValue) iterator.next();
                writeNonEmptyString(stream, GroupCodes.groupCode(parameterValue.getCode()), formatValue(parameterValue));
            }
        } finally {
            if (TypeChecks.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeValue(stream, action.getTail());
    }

    /**
     * Writes the element part, the AcDbBlockAction marker, each handle under the code it carries,
     * then the tags of the data's item at index 1, which must be a FieldGroupList.
     */
    private void writeBlockAction(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockAction z, DwgOutputStream out) {
        writeBlockElement((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockElementBase) z, out);
        writeCodeValue(out, GroupCodeFactory.create(100), "AcDbBlockAction");
        Iterator<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef> items = z.getHandles().iterator();
        try {
            while (items.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef item = items.next();
                writeCodeValue(out, GroupCodeFactory.create(item.getCode()), formatValue(item));
            }
        } finally {
            if (TypeUtils.isInstanceOf(items, Disposable.class)) {
                ((Disposable) items).dispose();
            }
        }

        Iterator<DxfTag> items2 = ((FieldGroupList) z.getData().getItems().get_Item(1)).getEntries().iterator();
        try {
            while (items2.hasNext()) {
                DxfTag item2 = items2.next();
                writeCodeValue(out, GroupCodeFactory.create(item2.getCode()), item2.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(items2, Disposable.class)) {
                ((Disposable) items2).dispose();
            }
        }
    }

    /**
     * Writes both the action part and the base-point part, the AcDbBlockScaleAction marker, the
     * scale handles, then the data.
     */
    private void writeBlockScaleAction(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockScaleAction z, DwgOutputStream out) {
        writeBlockAction((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockAction) z, out);
        writeBlockActionWithBasePoint((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockActionWithBasePoint) z, out);
        writeCodeValue(out, GroupCodeFactory.create(100), "AcDbBlockScaleAction");
        Iterator<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef> items = z.getScaleHandles().iterator();
        try {
            while (items.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef item = items.next();
                writeCodeValue(out, GroupCodeFactory.create(item.getCode()), formatValue(item));
            }
        } finally {
            if (TypeUtils.isInstanceOf(items, Disposable.class)) {
                ((Disposable) items).dispose();
            }
        }

        writeValue(out, z.getData());
    }

    /**
     * Writes the action part and marker, the stretch values gated by the AcDbBlockStretchAction
     * map, the tags of data item 2, the flags, every frame's handles, then radius, distance and
     * type.
     */
    private void writeBlockStretchAction(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockStretchAction z, DwgOutputStream out) {
        writeBlockAction((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockAction) z, out);
        writeCodeValue(out, GroupCodeFactory.create(100), "AcDbBlockStretchAction");
        writeMappedValue(z.propertyMap, out, 92, formatInt(z.getPointX().getValue().intValue()), "AcDbBlockStretchAction");
        writeMappedValue(z.propertyMap, out, 301, z.getPointY().getValue(), "AcDbBlockStretchAction");
        writeMappedValue(z.propertyMap, out, 93, formatInt(z.getFlagsA().getValue().intValue()), "AcDbBlockStretchAction");
        writeMappedValue(z.propertyMap, out, 302, z.getFlagsB().getValue(), "AcDbBlockStretchAction");
        writeMappedValue(z.propertyMap, out, 72, formatShort(z.getEnabled().getValue().shortValue()), "AcDbBlockStretchAction");
        Iterator<DxfTag> items2 = ((FieldGroupList) z.getData().getItems().get_Item(2)).getEntries().iterator();
        try {
            while (items2.hasNext()) {
                DxfTag item2 = items2.next();
                writeCodeValue(out, GroupCodeFactory.create(item2.getCode()), item2.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(items2, Disposable.class)) {
                ((Disposable) items2).dispose();
            }
        }

        writeMappedValue(z.propertyMap, out, 73, formatShort(z.getFlags().getValue().shortValue()), "AcDbBlockStretchAction");
        Iterator<BlockStretchFrame> items = z.getFrames().iterator();
        try {
            while (items.hasNext()) {
                BlockStretchFrame item = items.next();
                Iterator<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef> items3 = item.getHandles().iterator();
                try {
                    while (items3.hasNext()) {
                        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef item3 = items3.next();
                        writeCodeValue(out, GroupCodeFactory.create(item3.getCode()), formatValue(item3));
                    }
                } finally {
                    if (TypeUtils.isInstanceOf(items3, Disposable.class)) {
                        ((Disposable) items3).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtils.isInstanceOf(items, Disposable.class)) {
                ((Disposable) items).dispose();
            }
        }

        writeMappedValue(z.propertyMap, out, 140, formatDouble(z.getRadius().getValue().doubleValue()), "AcDbBlockStretchAction");
        writeMappedValue(z.propertyMap, out, 141, formatDouble(z.getDistance().getValue().doubleValue()), "AcDbBlockStretchAction");
        writeMappedValue(z.propertyMap, out, 280, formatShort(z.getTypeCode().getValue().shortValue()), "AcDbBlockStretchAction");
    }

    /**
     * Writes the parameter part, the AcDbBlockLinearParameter marker and the linear handles.
     */
    private void writeBlockLinearParameter(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockLinearParameter z, DwgOutputStream out) {
        writeBlockParameter((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockParameter) z, out);
        writeCodeValue(out, GroupCodeFactory.create(100), "AcDbBlockLinearParameter");
        Iterator<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef> items = z.getLinearHandles().iterator();
        try {
            while (items.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef item = items.next();
                writeCodeValue(out, GroupCodeFactory.create(item.getCode()), formatValue(item));
            }
        } finally {
            if (TypeUtils.isInstanceOf(items, Disposable.class)) {
                ((Disposable) items).dispose();
            }
        }
    }

    /**
     * Writes the element part, the AcDbBlockParameter marker with two flags, the
     * AcDbBlock2PtParameter marker, the tags of data item 1, then the handles.
     */
    private void writeBlockParameter(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockParameter z, DwgOutputStream out) {
        writeBlockElement((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockElementBase) z, out);
        writeCodeValue(out, GroupCodeFactory.create(100), "AcDbBlockParameter");
        writeMappedValue(z.propertyMap, out, 280, formatShort(z.getFlagA().getValue().shortValue()), "AcDbBlockParameter");
        writeMappedValue(z.propertyMap, out, 281, formatShort(z.getFlagB().getValue().shortValue()), "AcDbBlockParameter");
        writeCodeValue(out, GroupCodeFactory.create(100), "AcDbBlock2PtParameter");
        Iterator<DxfTag> items2 = ((FieldGroupList) z.getData().getItems().get_Item(1)).getEntries().iterator();
        try {
            while (items2.hasNext()) {
                DxfTag item2 = items2.next();
                writeCodeValue(out, GroupCodeFactory.create(item2.getCode()), item2.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(items2, Disposable.class)) {
                ((Disposable) items2).dispose();
            }
        }

        Iterator<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef> items = z.getHandles().iterator();
        try {
            while (items.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DwgHandleRef item = items.next();
                writeCodeValue(out, GroupCodeFactory.create(item.getCode()), formatValue(item));
            }
        } finally {
            if (TypeUtils.isInstanceOf(items, Disposable.class)) {
                ((Disposable) items).dispose();
            }
        }
    }

    /**
     * Writes the tolerance gated by the AcDbIndex map, the AcDbSpatialIndex marker and the data.
     */
    private void writeSpatialIndex(SpatialIndex z, DwgOutputStream out) {
        writeMappedValue(z.propertyMap, out, 40, formatDouble(z.getTolerance()), "AcDbIndex");
        writeCodeValue(out, "100", "AcDbSpatialIndex");
        writeValue(out, z.getData());
    }

    /**
     * Writes the flag and then the count, both under code 90, one name under code 5 and one value
     * under code 1 per counted item, then the data. The loop runs to the stored count, so both
     * lists must hold at least that many items.
     */
    private void writeLightList(LinkedValues z, DwgOutputStream out) {
        writeMappedValue(z.propertyMap, out, 90, formatValue(z.getFlagValue()), "AcDbLightList");
        writeMappedValue(z.propertyMap, out, 90, formatValue(z.getCountValue()), "AcDbLightList");
        int index = 0;
        while (index < z.getCountValue().getValue().intValue()) {
            writeCodeValue(out, GroupCodeFactory.create(5),
                    ((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue) z.getNames().get_Item(index)).getValue());
            writeCodeValue(out, GroupCodeFactory.create(1),
                    ((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue) z.getValues().get_Item(index)).getValue());
            ++index;
        }

        writeValue(out, z.getData());
    }

    /**
     * Writes the plot-settings part first, then the AcDbLayout marker and the layout values gated
     * by the AcDbLayout map, then the data.
     */
    private void writeLayout(DxfLayout z, DwgOutputStream out) {
        writePlotSettingsData(z, out);
        writeCodeValue(out, "100", "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 1, z.getLayoutName(), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 70, formatShort(z.getLayoutFlags()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 71, formatShort(z.getTabOrder()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 10, formatDouble(z.getLimitMin().getX()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 20, formatDouble(z.getLimitMin().getY()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 11, formatDouble(z.getLimitMax().getX()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 21, formatDouble(z.getLimitMax().getY()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 12, formatDouble(z.getInsertionBase().getX()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 22, formatDouble(z.getInsertionBase().getY()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 32, formatDouble(z.getInsertionBase().getZ()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 14, formatDouble(z.getExtentsMin().getX()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 24, formatDouble(z.getExtentsMin().getY()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 34, formatDouble(z.getExtentsMin().getZ()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 15, formatDouble(z.getExtentsMax().getX()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 25, formatDouble(z.getExtentsMax().getY()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 35, formatDouble(z.getExtentsMax().getZ()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 146, formatDouble(z.getPlotScale()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 13, formatDouble(z.getPlotOrigin2().getX()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 23, formatDouble(z.getPlotOrigin2().getY()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 33, formatDouble(z.getPlotOrigin2().getZ()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 16, formatDouble(z.getPlotWindowMin().getX()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 26, formatDouble(z.getPlotWindowMin().getY()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 36, formatDouble(z.getPlotWindowMin().getZ()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 17, formatDouble(z.getPlotWindowMax().getX()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 27, formatDouble(z.getPlotWindowMax().getY()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 37, formatDouble(z.getPlotWindowMax().getZ()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 76, formatShort(z.getOrthoType()), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 330, z.getOwnerHandle(), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 331, z.getPaperSpaceHandle(), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 345, z.getTableRecordHandle(), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 346, z.getPlotStyleHandle(), "AcDbLayout");
        writeMappedValue(z.propertyMap, out, 333, z.getViewportHandle(), "AcDbLayout");
        writeValue(out, z.getData());
    }

    /**
     * Writes the plot-settings part and then the data. writeLayout reuses the part on its own,
     * without this data.
     */
    private void writePlotSettingsEntity(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.PlotSettings z, DwgOutputStream out) {
        writePlotSettingsData(z, out);
        writeValue(out, z.getData());
    }

    /**
     * Writes plot-settings values gated by the AcDbPlotSettings map in a fixed order. It writes no
     * marker of its own.
     */
    private void writePlotSettingsData(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.PlotSettings z, DwgOutputStream out) {
        writeMappedValue(z.propertyMap, out, 1, z.getPlotName(), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 2, z.getPlotStyleName(), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 4, z.getPlotViewName(), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 6, z.getStyleSheetName(), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 40, formatDouble(z.getMarginLeft()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 41, formatDouble(z.getMarginRight()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 42, formatDouble(z.getMarginTop()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 43, formatDouble(z.getMarginBottom()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 44, formatDouble(z.getViewport().getX()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 45, formatDouble(z.getViewport().getY()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 46, formatDouble(z.getPlotWindowLowerLeft().getX()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 47, formatDouble(z.getPlotWindowLowerLeft().getY()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 48, formatDouble(z.getPlotWindowUpperRight().getX()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 49, formatDouble(z.getPlotWindowUpperRight().getY()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 140, formatDouble(z.getPlotOrigin().getX()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 141, formatDouble(z.getPlotOrigin().getY()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 142, formatDouble(z.getStandardScale()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 143, formatDouble(z.getScaleFactor()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 70, formatShort(z.getPlotFlags()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 72, formatShort(z.getPaperUnits()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 73, formatShort(z.getPlotRotation()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 74, formatShort(z.getPlotType()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 7, z.getCurrentStyleSheet(), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 75, formatShort(z.getScaleType()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 147, formatDouble(z.getPaperWidth()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 76, formatShort(z.getShadePlot()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 77, formatShort(z.getShadePlotResolution()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 78, formatShort(z.getShadePlotDpi()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 148, formatDouble(z.getWindowLowerLeft().getX()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 149, formatDouble(z.getWindowLowerLeft().getY()), "AcDbPlotSettings");
        writeMappedValue(z.propertyMap, out, 333, z.getPrintStyleTable(), "AcDbPlotSettings");
    }

    /**
     * Writes the AcDbLayerFilter marker, each symbol under code 8, then the data.
     */
    private void writeLayerFilter(SymbolList z, DwgOutputStream out) {
        writeCodeValue(out, "100", "AcDbLayerFilter");
        Iterator<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue> items = z.getSymbols().iterator();
        try {
            while (items.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue z2 = items.next();
                writeCodeValue(out, GroupCodeFactory.create(8), z2.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(items, Disposable.class)) {
                ((Disposable) items).dispose();
            }
        }

        writeValue(out, z.getData());
    }

    /**
     * Writes version and file name gated by the AcDbRasterImageDefReactor map, then the data.
     */
    private void writeRasterImageDefReactor(RasterImageDef z, DwgOutputStream out) {
        writeMappedValue(z.propertyMap, out, 90, formatInt(z.getVersion()), "AcDbRasterImageDefReactor");
        writeMappedValue(z.propertyMap, out, 330, z.getFileName(), "AcDbRasterImageDefReactor");
        writeValue(out, z.getData());
    }

    /**
     * Writes name, flags and selectable gated by the AcDbGroup map, each member handle under 340,
     * then the data.
     */
    private void writeGroup(DwgGroup z, DwgOutputStream out) {
        writeMappedValue(z.propertyMap, out, 300, z.getGroupName(), "AcDbGroup");
        writeMappedValue(z.propertyMap, out, 70, formatShort(z.getFlags()), "AcDbGroup");
        writeMappedValue(z.propertyMap, out, 71, formatShort(z.getSelectable()), "AcDbGroup");
        Iterator<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue> items = z.getMemberHandles().iterator();
        try {
            while (items.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue z2 = items.next();
                writeCodeValue(out, GroupCodeFactory.create(340), z2.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(items, Disposable.class)) {
                ((Disposable) items).dispose();
            }
        }

        writeValue(out, z.getData());
    }

    /**
     * Writes the visibility under 280, the label under 1, then the data.
     */
    private void writeBlockVisibilityGrip(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cadobjects.BlockVisibilityGrip z, DwgOutputStream out) {
        writeCodeValue(out, GroupCodeFactory.create(280), formatShort(z.getVisibility()));
        writeCodeValue(out, GroupCodeFactory.create(1), z.getLabel());
        writeValue(out, z.getData());
    }

    /**
     * Writes the dictionary part and data, then every contained object through the same per-object
     * call that writeObjects uses, so contained objects follow their container directly.
     */
    private void writeCadDocument(CadDocument z, DwgOutputStream out) {
        writeDictionaryBase((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionaries.DwgDictionaryBase) z, out);
        writeValue(out, z.getData());
        Iterator<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings> items = z.getObjects().iterator();
        try {
            while (items.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings z2 = items.next();
                writeBlockAlignmentParameter(z2, out);
            }
        } finally {
            if (TypeUtils.isInstanceOf(items, Disposable.class)) {
                ((Disposable) items).dispose();
            }
        }

    }

    /**
     * Writes the dictionary part, the AcmDataDictionary marker and the data.
     */
    private void writeDictionaryEntry(DwgDictionaryEntry obj, DwgOutputStream stream) {
        this.writeDictionaryBase((DwgDictionaryBase) obj, stream);
        this.writeGroup(stream, "100", "AcmDataDictionary");
        this.writeValue(stream, obj.getData());
    }

    /**
     * Writes the dictionary part, the AcDbDictionaryWithDefault marker, the default handle under
     * 340, then the data.
     */
    private void writeDictionaryWithDefault(DwgDictionaryWithDefault obj, DwgOutputStream stream) {
        this.writeDictionaryBase((DwgDictionaryBase) obj, stream);
        this.writeGroup(stream, "100", "AcDbDictionaryWithDefault");
        this.writeMappedValue(obj.entries, stream, 340, obj.getDefaultHandle(), "AcDbDictionaryWithDefault");
        this.writeValue(stream, obj.getData());
    }

    /**
     * Writes the hard-owner and duplicate flags, then each key under code 3 followed by the value
     * at the same index. Keys and values are parallel lists. Keys [A, AcDsDecomposeData, B] with
     * two values write A with the first value and B with no value, and the second value is skipped
     * along with its key.
     */
    private void writeDictionaryBase(DwgDictionaryBase obj, DwgOutputStream stream) {
        this.writeMappedValue(obj.entries, stream, 280, this.formatBoolean(obj.isHardOwner()), "AcDbDictionary");
        this.writeMappedValue(obj.entries, stream, 281, this.formatBoolean(obj.isDuplicateAllowed()), "AcDbDictionary");
        for (int i = 0; i < obj.getKeys().size(); i++) {
            // Decompose data entries are not written.
            if (!"AcDsDecomposeData".equals(obj.getKeys().get_Item(i))) {
                this.writeGroup(stream, GroupCodeFactory.create(3), (String) obj.getKeys().get_Item(i));
                if (obj.getValues().size() > i) {
                    this.writeGroup(stream, GroupCodeFactory.create(((DwgGroupValue) obj.getValues().get_Item(i)).getCode()), this.formatValue((DwgHandleRef) obj.getValues().get_Item(i)));
                }
            }
        }
    }

    /**
     * Writes codes 70 and 340 from the AcDbBlockRepresentationData subclass, then the data.
     */
    private void writeBlockRepresentationData(BlockRepresentationData obj, DwgOutputStream stream) {
        this.writeMappedValue(obj.entries, stream, 70, this.formatValue(obj.entries.get_Item("AcDbBlockRepresentationData").getByCode(70)), "AcDbBlockRepresentationData");
        this.writeMappedValue(obj.entries, stream, 340, this.formatValue(obj.entries.get_Item("AcDbBlockRepresentationData").getByCode(340)), "AcDbBlockRepresentationData");
        this.writeValue(stream, obj.getData());
    }

    /**
     * Writes references, the AcDbBlockGripExpr marker, codes 91 and 300 from its subclass map,
     * then the data.
     */
    private void writeBlockGripExpression(DwgBlockGripExpression obj, DwgOutputStream stream) {
        this.writeEntityReferences((DwgEntityReferences) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockGripExpr");
        this.writeMappedValue(obj.entries, stream, 91, this.formatValue(obj.entries.get_Item("AcDbBlockGripExpr").getByCode(91)), "AcDbBlockGripExpr");
        this.writeMappedValue(obj.entries, stream, 300, this.formatValue(obj.entries.get_Item("AcDbBlockGripExpr").getByCode(300)), "AcDbBlockGripExpr");
        this.writeValue(stream, obj.getData());
    }

    /**
     * Writes the parameter part, the AcDbBlockBasepointParameter marker and the tags of data list
     * 2.
     */
    private void writeBlockBasepointParameter(DwgBlockBasepointParameter obj, DwgOutputStream stream) {
        this.writeBlockParameter((DwgBlockParameter) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockBasepointParameter");
        final FieldGroupList list = (FieldGroupList) obj.getData().getLists().get_Item(2);
        final Iterator iterator = list.getTags().iterator();
        try {
            while (iterator.hasNext()) {
                final DxfTag tag = (DxfTag) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes the grip part, the AcDbBlockAlignmentGrip marker, each handle under the code it
     * carries, then the data.
     */
    private void writeBlockAlignmentGrip(DwgBlockAlignmentGrip obj, DwgOutputStream stream) {
        this.writeBlockGrip((DwgBlockGripBase) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockAlignmentGrip");
        final Iterator iterator = obj.getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgHandleRef handle = (DwgHandleRef) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(handle.getCode()), this.formatValue(handle));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.writeValue(stream, obj.getData());
    }

    /**
     * Writes the action part, the AcDbBlockFlipAction marker, the secondary handles, then the
     * data.
     */
    private void writeBlockFlipAction(DwgBlockFlipAction obj, DwgOutputStream stream) {
        this.writeBlockAction((DwgBlockAction) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockFlipAction");
        final Iterator iterator = obj.getSecondaryHandles().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgHandleRef handle = (DwgHandleRef) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(handle.getCode()), this.formatValue(handle));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.writeValue(stream, obj.getData());
    }

    /**
     * Writes the grip part, the AcDbBlockFlipGrip marker, each handle under the code it carries,
     * then the data.
     */
    private void writeBlockFlipGrip(DwgBlockFlipGrip obj, DwgOutputStream stream) {
        this.writeBlockGrip((DwgBlockGripBase) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockFlipGrip");
        final Iterator iterator = obj.getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgHandleRef handle = (DwgHandleRef) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(handle.getCode()), this.formatValue(handle));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.writeValue(stream, obj.getData());
    }

    /**
     * Writes the grip part and the AcDbBlockVisibilityGrip marker only, with no data call after
     * it.
     */
    private void writeBlockVisibilityGrip(DwgBlockVisibilityGrip obj, DwgOutputStream stream) {
        this.writeBlockGrip((DwgBlockGripBase) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockVisibilityGrip");
    }

    /**
     * Writes the grip part, the AcDbBlockXYGrip marker, then the data.
     */
    private void writeBlockXYGrip(DwgBlockXYGrip obj, DwgOutputStream stream) {
        this.writeBlockGrip((DwgBlockGripBase) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockXYGrip");
        this.writeValue(stream, obj.getData());
    }

    /**
     * Writes the two-point parameter part, the AcDbBlockFlipParameter marker, four flip values,
     * the tags of data list 2, label, tag and data.
     */
    private void writeBlockFlipParameter(DwgBlockFlipParameter obj, DwgOutputStream stream) {
        this.writeBlock2PtParameter((DwgBlock2PtParameter) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockFlipParameter");
        this.writeValue(stream, obj.getFlipAngle());
        this.writeValue(stream, obj.getFlipPoint());
        this.writeValue(stream, obj.getFlipValue());
        this.writeValue(stream, obj.getFlipIndex());
        final FieldGroupList list = (FieldGroupList) obj.getData().getLists().get_Item(2);
        final Iterator iterator = list.getTags().iterator();
        try {
            while (iterator.hasNext()) {
                final DxfTag tag = (DxfTag) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.writeValue(stream, obj.getLabel());
        this.writeValue(stream, obj.getTag());
        this.writeValue(stream, obj.getData());
    }

    /**
     * Writes the grip part, the AcDbBlockLinearGrip marker and three doubles gated by its map,
     * with no data call after them.
     */
    private void writeBlockLinearGrip(DwgBlockLinearGrip obj, DwgOutputStream stream) {
        this.writeBlockGrip((DwgBlockGripBase) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockLinearGrip");
        this.writeMappedValue(obj.entries, stream, 140, this.formatDouble(obj.getDistance()), "AcDbBlockLinearGrip");
        this.writeMappedValue(obj.entries, stream, 141, this.formatDouble(obj.getOffset()), "AcDbBlockLinearGrip");
        this.writeMappedValue(obj.entries, stream, 142, this.formatDouble(obj.getScale()), "AcDbBlockLinearGrip");
    }

    /**
     * Writes the element part, the AcDbBlockGrip marker, codes 91 and 92, the tags of data list 1,
     * then codes 280 and 93, each read from and gated by the AcDbBlockGrip entry.
     */
    private void writeBlockGrip(DwgBlockGripBase obj, DwgOutputStream stream) {
        this.writeBlockElement((DwgBlockElementBase) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockGrip");
        this.writeMappedValue(obj.entries, stream, 91, this.formatValue(obj.entries.get_Item("AcDbBlockGrip").getByCode(91)), "AcDbBlockGrip");
        this.writeMappedValue(obj.entries, stream, 92, this.formatValue(obj.entries.get_Item("AcDbBlockGrip").getByCode(92)), "AcDbBlockGrip");
        final FieldGroupList list = (FieldGroupList) obj.getData().getLists().get_Item(1);
        final Iterator iterator = list.getTags().iterator();
        try {
            while (iterator.hasNext()) {
                final DxfTag tag = (DxfTag) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.writeMappedValue(obj.entries, stream, 280, this.formatValue(obj.entries.get_Item("AcDbBlockGrip").getByCode(280)), "AcDbBlockGrip");
        this.writeMappedValue(obj.entries, stream, 93, this.formatValue(obj.entries.get_Item("AcDbBlockGrip").getByCode(93)), "AcDbBlockGrip");
    }

    /**
     * Writes the element part, the AcDbBlockParameter marker, the handles, the
     * AcDbBlock1PtParameter marker, the tags of data list 1, then the secondary handles.
     */
    private void writeBlockParameter(DwgBlockParameter obj, DwgOutputStream stream) {
        this.writeBlockElement((DwgBlockElementBase) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockParameter");
        final Iterator iterator = obj.getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgHandleRef handle = (DwgHandleRef) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(handle.getCode()), this.formatValue(handle));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlock1PtParameter");
        final FieldGroupList list = (FieldGroupList) obj.getData().getLists().get_Item(1);
        final Iterator iterator2 = list.getTags().iterator();
        try {
            while (iterator2.hasNext()) {
                final DxfTag tag = (DxfTag) iterator2.next();
                this.writeGroup(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
        final Iterator iterator3 = obj.getSecondaryHandles().iterator();
        try {
            while (iterator3.hasNext()) {
                final DwgHandleRef handle = (DwgHandleRef) iterator3.next();
                this.writeGroup(stream, GroupCodeFactory.create(handle.getCode()), this.formatValue(handle));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator3, Disposable.class)) {
                ((Disposable) iterator3).dispose();
            }
        }
    }

    /**
     * Writes the parameter part, the AcDbBlockPointParameter marker, the extra handles, then the
     * tags of data list 2.
     */
    private void writeBlockPointParameter(DwgBlockPointParameter obj, DwgOutputStream stream) {
        this.writeBlockParameter((DwgBlockParameter) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockPointParameter");
        final Iterator iterator = obj.getExtraHandles().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgHandleRef handle = (DwgHandleRef) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(handle.getCode()), this.formatValue(handle));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        final FieldGroupList list = (FieldGroupList) obj.getData().getLists().get_Item(2);
        final Iterator iterator2 = list.getTags().iterator();
        try {
            while (iterator2.hasNext()) {
                final DxfTag tag = (DxfTag) iterator2.next();
                this.writeGroup(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
    }

    /**
     * Writes the parameter part, the AcDbBlockVisibilityParameter marker, then the extra handles.
     */
    private void writeBlockVisibilityParameter(DwgBlockVisibilityParameter obj, DwgOutputStream stream) {
        this.writeBlockParameter((DwgBlockParameter) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockVisibilityParameter");
        final Iterator iterator = obj.getExtraHandles().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgHandleRef handle = (DwgHandleRef) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(handle.getCode()), this.formatValue(handle));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes each reference handle under the code it carries. Every block-element writer starts
     * here through writeBlockElement.
     */
    private void writeEntityReferences(DwgEntityReferences obj, DwgOutputStream stream) {
        final Iterator iterator = obj.getReferences().iterator();
        try {
            while (iterator.hasNext()) {
                final DwgHandleRef handle = (DwgHandleRef) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(handle.getCode()), this.formatValue(handle));
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Base of every block element: references, the AcDbBlockElement marker, codes 300, 98 and 99,
     * and the tags of data list 0. Grip and parameter writers read list 1 and their subtypes list
     * 2, so each layer uses its own list index.
     */
    private void writeBlockElement(DwgBlockElementBase obj, DwgOutputStream stream) {
        this.writeEntityReferences((DwgEntityReferences) obj, stream);
        this.writeGroup(stream, GroupCodeFactory.create(100), "AcDbBlockElement");
        this.writeMappedValue(obj.entries, stream, 300, this.formatValue(obj.entries.get_Item("AcDbBlockElement").getByCode(300)), "AcDbBlockElement");
        this.writeMappedValue(obj.entries, stream, 98, this.formatValue(obj.entries.get_Item("AcDbBlockElement").getByCode(98)), "AcDbBlockElement");
        this.writeMappedValue(obj.entries, stream, 99, this.formatValue(obj.entries.get_Item("AcDbBlockElement").getByCode(99)), "AcDbBlockElement");
        final FieldGroupList list = (FieldGroupList) obj.getData().getLists().get_Item(0);
        final Iterator iterator = list.getTags().iterator();
        try {
            while (iterator.hasNext()) {
                final DxfTag tag = (DxfTag) iterator.next();
                this.writeGroup(stream, GroupCodeFactory.create(tag.getCode()), tag.getValue());
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes color codes 62, 420 and 430 from the AcDbColor subclass, then the data.
     */
    private void writeColor(DwgColor obj, DwgOutputStream stream) {
        this.writeMappedValue(obj.entries, stream, 62, this.formatValue(obj.entries.get_Item("AcDbColor").getByCode(62)), "AcDbColor");
        this.writeMappedValue(obj.entries, stream, 420, this.formatValue(obj.entries.get_Item("AcDbColor").getByCode(420)), "AcDbColor");
        this.writeMappedValue(obj.entries, stream, 430, this.formatValue(obj.entries.get_Item("AcDbColor").getByCode(430)), "AcDbColor");
        this.writeValue(stream, obj.getData());
    }

    /**
     * Writes each entry handle, the AcDbAssocNetwork marker, each record handle, then the
     * application data.
     */
    private void writeAssocNetwork(AssocNetwork entity, DwgOutputStream stream)
    {
        Iterator iterator = entity.getEntries().iterator();
        try
        {
            while (iterator.hasNext())
            {
                DwgHandleRef reference = (DwgHandleRef) iterator.next();
                writeGroup(stream, GroupCodeFactory.create(reference.getCode()), formatValue(reference));
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writeGroup(stream, GroupCodeFactory.create(100), "AcDbAssocNetwork");
        Iterator iterator1 = entity.getRecords().iterator();
        try
        {
            while (iterator1.hasNext())
            {
                DwgHandleRef reference = (DwgHandleRef) iterator1.next();
                writeGroup(stream, GroupCodeFactory.create(reference.getCode()), formatValue(reference));
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator1, Disposable.class))
                ((Disposable) iterator1).dispose();
        }

        writeValue(stream, entity.getAppData());
    }

    /**
     * Writes codes 70, 330 and 90 from its subclass map, then per point list an AcDbBreakPointRef
     * marker followed by that list's handles, then the application data.
     */
    private void writeBreakData(BreakData entity, DwgOutputStream stream)
    {
        writeMappedValue(entity.dictionary, stream, 70, formatValue(entity.dictionary.get_Item("AcDbBreakData").getByCode(70)), "AcDbBreakData");
        writeMappedValue(entity.dictionary, stream, 330, formatValue(entity.dictionary.get_Item("AcDbBreakData").getByCode(330)), "AcDbBreakData");
        writeMappedValue(entity.dictionary, stream, 90, formatValue(entity.dictionary.get_Item("AcDbBreakData").getByCode(90)), "AcDbBreakData");
        Iterator iterator = entity.getPoints().iterator();
        try
        {
            while (iterator.hasNext())
            {
                ObjectList list = (ObjectList) iterator.next();
                writeGroup(stream, GroupCodeFactory.create(100), "AcDbBreakPointRef");
                Iterator iterator1 = list.iterator();
                try
                {
                    while (iterator1.hasNext())
                    {
                        DwgHandleRef reference = (DwgHandleRef) iterator1.next();
                        writeGroup(stream, GroupCodeFactory.create(reference.getCode()), formatValue(reference));
                    }
                }
                finally
                {
                    if (TypeUtils.isInstance(iterator1, Disposable.class))
                        ((Disposable) iterator1).dispose();
                }
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writeValue(stream, entity.getAppData());
    }

    /**
     * Writes owner, count, kind and subkind gated by the AcDbDimAssoc map, each point reference
     * through writeOsnapPointRef, then the application data.
     */
    private void writeDimAssoc(DimAssocEntity entity, DwgOutputStream stream)
    {
        writeMappedValue(entity.dictionary, stream, 330, entity.getOwner(), "AcDbDimAssoc");
        writeMappedValue(entity.dictionary, stream, 90, format(entity.getCount()), "AcDbDimAssoc");
        writeMappedValue(entity.dictionary, stream, 70, format(entity.getKind()), "AcDbDimAssoc");
        writeMappedValue(entity.dictionary, stream, 71, format(entity.getSubKind()), "AcDbDimAssoc");
        Iterator iterator = entity.getRecords().iterator();
        try
        {
            while (iterator.hasNext())
                writeOsnapPointRef((OsnapPointRef) iterator.next(), stream);
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writeValue(stream, entity.getAppData());
    }

    /**
     * Writes a point reference: type name under 1, flags, each handle under 331, four values, the
     * point under 10/20/30, each reference handle under 332, then four more values.
     */
    private void writeOsnapPointRef(OsnapPointRef entity, DwgOutputStream stream)
    {
        writeGroup(stream, GroupCodeFactory.create(1), entity.getTypeName());
        writeValue(stream, entity.getFlags());
        Iterator iterator = entity.getHandles().iterator();
        try
        {
            while (iterator.hasNext())
            {
                StringValue value = (StringValue) iterator.next();
                writeGroup(stream, GroupCodeFactory.create(331), value.getText());
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writeValue(stream, entity.getLevel());
        writeValue(stream, entity.getCount());
        writeValue(stream, entity.getMode());
        writeValue(stream, entity.getSize());
        writeGroup(stream, GroupCodeFactory.create(10), format(entity.getPoint().getX()));
        writeGroup(stream, GroupCodeFactory.create(20), format(entity.getPoint().getY()));
        writeGroup(stream, GroupCodeFactory.create(30), format(entity.getPoint().getZ()));
        Iterator iterator1 = entity.getRefHandles().iterator();
        try
        {
            while (iterator1.hasNext())
            {
                StringValue value2 = (StringValue) iterator1.next();
                writeGroup(stream, GroupCodeFactory.create(332), value2.getText());
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator1, Disposable.class))
                ((Disposable) iterator1).dispose();
        }

        writeValue(stream, entity.getExtra());
        writeValue(stream, entity.getRef());
        writeValue(stream, entity.getSize2());
        writeValue(stream, entity.getMode2());
    }

    /**
     * Writes the flag gated by the AcDbDynamicBlockPurgePreventer map, then the application data.
     */
    private void writeDynamicBlockPurgePreventer(DynamicBlockPurgePreventer entity, DwgOutputStream stream)
    {
        writeMappedValue(entity.dictionary, stream, 70, format(entity.getFlag()), "AcDbDynamicBlockPurgePreventer");
        writeValue(stream, entity.getAppData());
    }

    /**
     * Writes each raw record under its own code, then the application data.
     */
    private void writeEntryList(EntryList entity, DwgOutputStream stream)
    {
        Iterator iterator = entity.getEntries().iterator();
        try
        {
            while (iterator.hasNext())
            {
                DxfRecord record = (DxfRecord) iterator.next();
                writeGroup(stream, GroupCodeFactory.create(record.getCode()), record.getValue());
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writeValue(stream, entity.getAppData());
    }

    /**
     * Writes the owner under 330, then each point under 331, followed by the code at the same
     * index under 5 when the codes list reaches that far. The point list alone sets the count.
     */
    private void writeHandleRefs(HandleRefs entity, DwgOutputStream stream)
    {
        writeGroup(stream, GroupCodeFactory.create(330), entity.getOwner());
        for (int i = 0; i < entity.getPoints().size(); ++i)
        {
            writeGroup(stream, GroupCodeFactory.create(331), ((StringValue) entity.getPoints().get_Item(i)).getText());
            if (entity.getCodes().size() > i)
                writeGroup(stream, GroupCodeFactory.create(5), ((StringValue) entity.getCodes().get_Item(i)).getText());
        }

        writeValue(stream, entity.getAppData());
    }

    /**
     * Writes the count gated by the AcDbIdSet map, each entry under 330, the AcDbFieldList marker,
     * then the application data.
     */
    private void writeFieldList(ObjectIdSetEntity entity, DwgOutputStream stream)
    {
        writeMappedValue(entity.dictionary, stream, 90, formatValue(entity.getCount()), "AcDbIdSet");
        Iterator iterator = entity.getEntries().iterator();
        try
        {
            while (iterator.hasNext())
            {
                StringValue value = (StringValue) iterator.next();
                writeGroup(stream, GroupCodeFactory.create(330), value.getText());
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writeGroup(stream, "100", "AcDbFieldList");
        writeValue(stream, entity.getAppData());
    }

    /**
     * Writes each integer value under code 90, then the application data.
     */
    private void writeAssocBase(AssocPersBase entity, DwgOutputStream stream)
    {
        Iterator iterator = entity.getValues().iterator();
        try
        {
            while (iterator.hasNext())
            {
                IntProperty value = (IntProperty) iterator.next();
                writeGroup(stream, GroupCodeFactory.create(90), format(value.getValue().intValue()));
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writeValue(stream, entity.getAppData());
    }

    /**
     * Writes the base part, the flag under 290 gated by the AcDbAssocPersSubentManager map, then
     * the application data.
     */
    private void writeAssocPersSubentManager(AssocPersSubentManager entity, DwgOutputStream stream)
    {
        writeAssocBase((AssocPersBase) entity, stream);
        writeMappedValue(entity.dictionary, stream, 290, format(entity.getFlag()), "AcDbAssocPersSubentManager");
        writeValue(stream, entity.getAppData());
    }

    /**
     * Casts to CadRasterImageDef and writes version, file name, sizes, pixel sizes, loaded flag
     * and units gated by the AcDbRasterImageDef map, then the application data.
     */
    private void writeRasterImageDef(CadObject entity, DwgOutputStream stream)
    {
        CadRasterImageDef imageDef = (CadRasterImageDef) entity;
        writeMappedValue(imageDef.dictionary, stream, 90, format(imageDef.getClassVersion()), "AcDbRasterImageDef");
        writeMappedValue(imageDef.dictionary, stream, 1, imageDef.getFileName(), "AcDbRasterImageDef");
        writeMappedValue(imageDef.dictionary, stream, 10, format(imageDef.getSizeU()), "AcDbRasterImageDef");
        writeMappedValue(imageDef.dictionary, stream, 20, format(imageDef.getSizeV()), "AcDbRasterImageDef");
        writeMappedValue(imageDef.dictionary, stream, 11, format(imageDef.getPixelSizeU()), "AcDbRasterImageDef");
        writeMappedValue(imageDef.dictionary, stream, 21, format(imageDef.getPixelSizeV()), "AcDbRasterImageDef");
        writeMappedValue(imageDef.dictionary, stream, 280, format(imageDef.getLoaded()), "AcDbRasterImageDef");
        writeMappedValue(imageDef.dictionary, stream, 281, format(imageDef.getResolutionUnits()), "AcDbRasterImageDef");
        writeValue(stream, entity.getAppData());
    }

    /**
     * Casts to AnnotationList and writes each owner under 330, then the application data.
     */
    private void writeAnnotationList(CadObject entity, DwgOutputStream stream)
    {
        Iterator iterator = ((AnnotationList) entity).getOwners().iterator();
        try
        {
            while (iterator.hasNext())
            {
                StringValue value = (StringValue) iterator.next();
                writeGroup(stream, GroupCodeFactory.create(330), value.getText());
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writeValue(stream, entity.getAppData());
    }

    /**
     * Writes the scale, the AcDbLayerIndex marker, then per name under 8 its handle under 360 and
     * its reference under 90, each only when that list reaches the index.
     */
    private void writeLayerIndex(CadObject entity, DwgOutputStream stream)
    {
        SpatialIndex2 index = (SpatialIndex2) entity;
        writeGroup(stream, GroupCodeFactory.create(40), format(index.getScale()));
        writeGroup(stream, "100", "AcDbLayerIndex");
        for (int i = 0; i < index.getNames().size(); ++i)
        {
            writeGroup(stream, GroupCodeFactory.create(8), ((StringValue) index.getNames().get_Item(i)).getText());
            if (index.getHandles().size() > i)
                writeGroup(stream, GroupCodeFactory.create(360), ((StringValue) index.getHandles().get_Item(i)).getText());

            if (index.getRefs().size() > i)
                writeGroup(stream, GroupCodeFactory.create(90), formatValue((DwgHandleRef) index.getRefs().get_Item(i)));
        }

        writeValue(stream, entity.getAppData());
    }

    /**
     * Writes a proxy's ids, length, flags, data and optional code-311 bytes, then payload,
     * parameter and references, then optional dictionary, data-entry and filter blocks, each
     * written only when its own condition holds.
     */
    private void writeProxyObject(CadObject entity, DwgOutputStream stream)
    {
        ProxyObject proxy = (ProxyObject) entity;
        writeGroup(stream, GroupCodeFactory.create(90), format(proxy.getClassId()));
        writeGroup(stream, GroupCodeFactory.create(91), format(proxy.getObjectId()));
        writeGroup(stream, GroupCodeFactory.create(95), format(proxy.getLength()));
        writeGroup(stream, GroupCodeFactory.create(70), format(proxy.getFlags()));
        writeValue(stream, proxy.getData());
        if (proxy.getBinary().getBytes().length > 0)
            writeBinaryDataChunk(proxy.getBinary().getBytes(), stream, 311);

        writeMappedValue(entity.dictionary, stream, 93, format(proxy.getPayloadSize()), "AcDbProxyObject");
        writeValue(stream, proxy.getPayload());
        writeBlockParameter(proxy.getParameter(), stream);
        Iterator iterator = proxy.getReferences().iterator();
        try
        {
            while (iterator.hasNext())
            {
                StringValue value = (StringValue) iterator.next();
                writeGroup(stream, GroupCodeFactory.create(value.getCode()), value.getText());
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writeMappedValue(entity.dictionary, stream, 94, format(proxy.getExtraCount()), "AcDbProxyObject");
        // The dictionary groups are written only when at least one entry is owned.
        boolean hasDicEntries = false;
        // The search stops at the first owned handle. With none, the whole dictionary block below
        // is skipped.
        Iterator iterator1 = proxy.dictionary.get_Item("AcDbDictionary").getEntries().iterator();
        try
        {
            while (iterator1.hasNext())
            {
                if (((DwgHandleRef) iterator1.next()).isOwned())
                {
                    hasDicEntries = true;
                    break;
                }
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator1, Disposable.class))
                ((Disposable) iterator1).dispose();
        }

        if (hasDicEntries)
        {
            writeGroup(stream, "100", "AcDbDictionary");
            writeValue(stream, proxy.dictionary.get_Item("AcDbDictionary").getByCode(281));
            writeValue(stream, proxy.dictionary.get_Item("AcDbDictionary").getByCode(3));
            writeValue(stream, proxy.dictionary.get_Item("AcDbDictionary").getByCode(350));
            writeGroup(stream, "100", "AcmDataDictionary");
        }

        // The data-entry markers depend only on the entry-present flag.
        if (proxy.isEntryPresent())
        {
            writeGroup(stream, "100", "AcmDataEntry");
            writeGroup(stream, "100", "AcmDataEntryBlock");
        }

        // The filter block, with its marker and handles, appears only when filter entries exist.
        if (proxy.getFilterEntries().size() > 0)
        {
            writeGroup(stream, "100", "AcAmgFilterDat");
            Iterator iterator2 = proxy.getFilterEntries().iterator();
            try
            {
                while (iterator2.hasNext())
                {
                    DwgHandleRef reference = (DwgHandleRef) iterator2.next();
                    writeGroup(stream, GroupCodeFactory.create(reference.getCode()), formatValue(reference));
                }
            }
            finally
            {
                if (TypeUtils.isInstance(iterator2, Disposable.class))
                    ((Disposable) iterator2).dispose();
            }
        }

        writeValue(stream, proxy.getAppData());
    }

    /**
     * Writes each entry of the AcAmgFilterDat subclass under its Integer key, then the application
     * data.
     */
    private void writeAmgFilterData(CadObject entity, DwgOutputStream stream)
    {
        Iterator iterator = ((AmgFilterData) entity).dictionary.get_Item("AcAmgFilterDat").iterator();
        try
        {
            while (iterator.hasNext())
            {
                CollectionEntry item = (CollectionEntry) iterator.next();
                writeGroup(stream, GroupCodeFactory.create(((Integer) item.getKey()).intValue()), formatValue((DwgHandleRef) item.getValue()));
            }
        }
        finally
        {
            if (TypeUtils.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writeValue(stream, entity.getAppData());
    }

    /**
     * Splits the bytes under code 310 with a limit of 254 through the four-argument overload.
     */
    public final void writeBinaryData(byte[] data, DwgOutputStream stream)
    {
        writeBinaryDataChunk(data, stream, 310, 254);
    }

    /**
     * Same limit of 254 with a code chosen by the caller, for example 311 in writeProxyObject.
     */
    public final void writeBinaryDataChunk(byte[] data, DwgOutputStream stream, int code)
    {
        writeBinaryDataChunk(data, stream, code, 254);
    }

    /**
     * Writes the entry stored under the given code in the AcDbDimStyleTableRecord subclass.
     */
    private void writeDimStyleEntry(DimStyleRecord entry, DwgOutputStream output, int value) {
        writeValue(output, entry.subclassValues.get_Item("AcDbDimStyleTableRecord").getEntry(value));
    }

    /**
     * Writes an APPID record: the common header with name and flags, then extended data. The
     * entry's value must be a RegAppTableRecord.
     */
    private void writeAppIdTable(CollectionEntry<?, ?> table, DwgOutputStream output) {
        RegAppTableRecord appIdRecord = TypeUtils.castAs(table.getValue(), RegAppTableRecord.class);

        writeNamedString(output, "0", "APPID");
        writeTableRecordHeader(appIdRecord, output, appIdRecord.getName(), "AcDbRegAppTableRecord", appIdRecord.getFlags(), false);

        writeValue(output, appIdRecord.getExtendedData());
    }

    /**
     * Writes a UCS record: header, origin, axes, reserved code, elevation, base handle,
     * orthographic type and origin, each gated by the AcDbUCSTableRecord map.
     */
    private void writeUcsTable(OwnedObject entry, DwgOutputStream output) {
        UcsTableRecord ucsRecord = TypeUtils.castAs(entry, UcsTableRecord.class);

        writeNamedString(output, "0", "UCS");
        writeTableRecordHeader(ucsRecord, output, ucsRecord.getNameProperty().getValue(), "AcDbUCSTableRecord", ucsRecord.getFlagsProperty().getValue().shortValue(), false);

        writeMappedValue(ucsRecord.subclassValues, output, 10, formatDouble(ucsRecord.getOrigin().getX()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 20, formatDouble(ucsRecord.getOrigin().getY()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 30, formatDouble(ucsRecord.getOrigin().getZ()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 11, formatDouble(ucsRecord.getXAxis().getX()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 21, formatDouble(ucsRecord.getXAxis().getY()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 31, formatDouble(ucsRecord.getXAxis().getZ()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 12, formatDouble(ucsRecord.getYAxis().getX()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 22, formatDouble(ucsRecord.getYAxis().getY()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 32, formatDouble(ucsRecord.getYAxis().getZ()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 79, formatShort(ucsRecord.getReservedCode()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 146, formatDouble(ucsRecord.getElevation()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 346, formatValue(ucsRecord.getBaseUcsHandle()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 71, formatShort(ucsRecord.getOrthographicType()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 13, formatDouble(ucsRecord.getOrthographicOrigin().getX()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 23, formatDouble(ucsRecord.getOrthographicOrigin().getY()), "AcDbUCSTableRecord");
        writeMappedValue(ucsRecord.subclassValues, output, 33, formatDouble(ucsRecord.getOrthographicOrigin().getZ()), "AcDbUCSTableRecord");
    }

    /**
     * Writes a VIEW record: header, then view geometry, clipping, UCS and handle values gated by
     * the AcDbViewTableRecord map, then extended data.
     */
    private void writeViewTable(OwnedObject entry, DwgOutputStream output) {
        ViewTableRecord viewRecord = TypeUtils.castAs(entry, ViewTableRecord.class);

        writeNamedString(output, "0", "VIEW");
        writeTableRecordHeader(entry, output, viewRecord.getName(), "AcDbViewTableRecord", viewRecord.getFlags(), false);

        writeMappedValue(viewRecord.subclassValues, output, 40, formatDouble(viewRecord.getHeight()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 10, formatDouble(viewRecord.getCenterPoint().getX()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 20, formatDouble(viewRecord.getCenterPoint().getY()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 41, formatDouble(viewRecord.getWidth()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 11, formatDouble(viewRecord.getViewDirection().getX()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 21, formatDouble(viewRecord.getViewDirection().getY()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 31, formatDouble(viewRecord.getViewDirection().getZ()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 12, formatDouble(viewRecord.getTargetPoint().getX()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 22, formatDouble(viewRecord.getTargetPoint().getY()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 32, formatDouble(viewRecord.getTargetPoint().getZ()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 42, formatDouble(viewRecord.getLensLength()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 43, formatDouble(viewRecord.getFrontClip()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 44, formatDouble(viewRecord.getBackClip()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 50, formatDouble(viewRecord.getTwistAngle()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 361, viewRecord.getSunHandle(), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 71, formatShort(viewRecord.getViewMode()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 281, formatBoolean(viewRecord.getRenderMode()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 72, formatShort(viewRecord.getUcsFlag()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 110, formatDouble(viewRecord.getUcsOrigin().getX()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 120, formatDouble(viewRecord.getUcsOrigin().getY()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 130, formatDouble(viewRecord.getUcsOrigin().getZ()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 111, formatDouble(viewRecord.getUcsXAxis().getX()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 121, formatDouble(viewRecord.getUcsXAxis().getY()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 131, formatDouble(viewRecord.getUcsXAxis().getZ()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 112, formatDouble(viewRecord.getUcsYAxis().getX()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 122, formatDouble(viewRecord.getUcsYAxis().getY()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 132, formatDouble(viewRecord.getUcsYAxis().getZ()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 79, formatShort(viewRecord.getOrthographicType()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 146, formatDouble(viewRecord.getElevation()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 345, viewRecord.getNamedUcsHandle(), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 346, viewRecord.getBaseUcsHandle(), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 73, formatShort(viewRecord.getCameraPlottable()), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 332, viewRecord.getBackgroundHandle(), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 334, viewRecord.getLiveSectionHandle(), "AcDbViewTableRecord");
        writeMappedValue(viewRecord.subclassValues, output, 348, viewRecord.getVisualStyleHandle(), "AcDbViewTableRecord");

        writeValue(output, viewRecord.getExtendedData());
    }

    /**
     * Writes a STYLE record: header, fixed height, width, oblique angle, generation flags, last
     * height and font file, dropping empty text, then big font and extended data.
     */
    private void writeTextStyleTable(DxfBlockObject textStyle, DwgOutputStream output) {
        TextStyleTableRecord textStyleRecord = TypeUtils.castAs(textStyle, TextStyleTableRecord.class);
        writeNamedString(output, "0", "STYLE");

        writeTableRecordHeader(textStyleRecord, output, textStyleRecord.getName(), "AcDbTextStyleTableRecord", textStyleRecord.getFlags(), false);

        writeNonEmptyString(output, GroupCodeFactory.fromCode(40), formatDouble(textStyleRecord.getFixedHeight()));
        writeNonEmptyString(output, GroupCodeFactory.fromCode(41), formatDouble(textStyleRecord.getWidthFactor()));
        writeNonEmptyString(output, GroupCodeFactory.fromCode(50), formatDouble(textStyleRecord.getObliqueAngle()));
        writeNonEmptyString(output, GroupCodeFactory.fromCode(71), formatShort(textStyleRecord.getGenerationFlags()));
        writeNonEmptyString(output, GroupCodeFactory.fromCode(42), formatDouble(textStyleRecord.getLastHeight()));
        writeNonEmptyString(output, GroupCodeFactory.fromCode(3), textStyleRecord.getPrimaryFontFile());
        writeValue(output, textStyleRecord.getBigFontFile());
        writeValue(output, textStyleRecord.getExtendedData());
    }

    /**
     * Writes a symbol table's own lines. A populated table gets handle, application groups, owner,
     * marker, flags and optional raw records. An unpopulated table gets only the given value under
     * code 70.
     */
    private void writeSymbolTable(SymbolTable table, DwgOutputStream output, int value) {
        if (table.isPopulated()) {
            writeNonEmptyString(output, GroupCodeFactory.fromCode(5), table.getHandle());
            writeNamedEntries(table.getAppDefinedGroups(), "", output);
            writeValue(output, table.getOwnerHandle());
            writeNamedString(output, "100", "AcDbSymbolTable");
            // The table's own flags take priority, and the argument is only the fallback.
            if (table.getFlags().hasValue()) {
                writeNonEmptyString(output, GroupCodeFactory.fromCode(70), formatNullable(table.getFlags()));
            } else {
                writeNonEmptyString(output, GroupCodeFactory.fromCode(70), formatInt(value));
            }

            // Raw records follow only a subclass marker, and with no marker they are not written.
            if (table.getSubclassMarker().hasValue()) {
                writeNamedString(output, "100", table.getSubclassMarker().getValue());
                Iterator iterator = table.getRecords().iterator();
                try {
                    while (iterator.hasNext()) {
                        DxfRecord entry = (DxfRecord) iterator.next();
                        writeNonEmptyString(output, GroupCodeFactory.fromCode(entry.getCode()), entry.getValue());
                    }
                } finally {
                    if (TypeUtils.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        } else {
            writeNonEmptyString(output, GroupCodeFactory.fromCode(70), formatInt(value));
        }
    }

    /**
     * Writes the application-defined groups stored under the given key, each one
     * opened with "{name" and closed with "name}" or "}" under group code 102.
     */
    public final void writeNamedEntries(AppDefinedGroups namedEntries, String text, DwgOutputStream output) {
        // Nothing is written when there are no groups at all or none under the given key.
        if (namedEntries.getGroups().size() > 0) {
            if (namedEntries.getGroups().containsKey(text)) {
                Iterator selected = ((ObjectList) namedEntries.getGroups().get_Item(text)).iterator();
                try {
                    while (selected.hasNext()) {
                        NamedCadObject namedCadObject = (NamedCadObject) selected.next();
                        // Each group opens with '{' plus its name under code 102, followed by its
                        // records.
                        writeNonEmptyString(output, GroupCodeFactory.fromCode(102), TextRun.concat(new String[]{"{", namedCadObject.getName()}));
                        Iterator iterator1 = namedCadObject.getRecords().iterator();
                        try {
                            while (iterator1.hasNext()) {
                                DxfRecord record = (DxfRecord) iterator1.next();
                                writeNonEmptyString(output, GroupCodeFactory.fromCode(record.getGroupCode()), record.getValue());
                            }
                        } finally {
                            if (TypeUtils.isInstance(iterator1, Disposable.class)) {
                                ((Disposable) iterator1).dispose();
                            }
                        }
                        // The four names listed close with a bare '}', any other with its name
                        // plus '}'. A group named X opens with '{X' and closes with 'X}'.
                        writeNonEmptyString(output, GroupCodeFactory.fromCode(102), ("ACAD_REACTORS".equals(namedCadObject.getName()) || "ACAD_XDICTIONARY".equals(namedCadObject.getName()) || "BLKREFS".equals(namedCadObject.getName()) || "AcDbXrefObjectId".equals(namedCadObject.getName())) ? "}" : TextRun.concat(new String[]{namedCadObject.getName(), "}"}));
                    }
                } finally {
                    if (TypeUtils.isInstance(selected, Disposable.class)) {
                        ((Disposable) selected).dispose();
                    }
                }
            }
        }
    }

    /**
     * Writes a LAYER record: header, color under 62, true color, linetype under 6, plot flag, line
     * weight, plot style, material and visual style handles, then extended data.
     */
    private void writeLayerTable(DxfBlockObject layer, DwgOutputStream output) {
        LayerTableRecord layerRecord = TypeUtils.castAs(layer, LayerTableRecord.class);

        /* 0 LAYER */
        writeNamedString(output, "0", "LAYER");

        //5, 105
        writeTableRecordHeader(layerRecord, output, layerRecord.getName(), "AcDbLayerTableRecord", layerRecord.getFlags(), false);
        writeNonEmptyString(output, GroupCodeFactory.fromCode(62), formatShort(layerRecord.getColor()));

        writeValue(output, layerRecord.getTrueColor());
        writeNonEmptyString(output, GroupCodeFactory.fromCode(6), layerRecord.getLinetypeName());
        writeValue(output, layerRecord.getPlotFlag());
        writeValue(output, layerRecord.getLineWeight());
        writeValue(output, layerRecord.getPlotStyleHandle());
        writeValue(output, layerRecord.getMaterialHandle());
        writeValue(output, layerRecord.getVisualStyleHandle());

        writeValue(output, layerRecord.getExtendedData());
    }

    /**
     * Writes an LTYPE record: header, description, alignment, element count and pattern length,
     * then one block per dash length, then extended data. Optional element values come from
     * separate lists, each with its own cursor that moves only when its value is written.
     */
    private void writeLinetypeTable(CollectionEntry<?, ?> table, DwgOutputStream output) {
        LinetypeTableRecord linetypeRecord = TypeUtils.castAs(table.getValue(), LinetypeTableRecord.class);

        /* 0 LTYPE */
        writeNamedString(output, "0", "LTYPE");

        //5, 105
        writeTableRecordHeader(linetypeRecord, output, linetypeRecord.getName(), "AcDbLinetypeTableRecord", linetypeRecord.getFlags(), false);
        writeNonEmptyString(output, GroupCodeFactory.fromCode(3), linetypeRecord.getDescription());
        writeNonEmptyString(output, GroupCodeFactory.fromCode(72), formatShort(linetypeRecord.getAlignment()));
        writeNonEmptyString(output, GroupCodeFactory.fromCode(73), formatShort(linetypeRecord.getElementCount()));
        writeNonEmptyString(output, GroupCodeFactory.fromCode(40), formatDouble(linetypeRecord.getPatternLength()));

        // each optional element value is taken in order from its own list
        int textIndex = 0;
        int tIndex = 0;
        int shxFontIndex = 0;
        int dashesCount = 0;
        int scaleIndex = 0;
        int colorIndex = 0;
        int widthIndex = 0;

        // Dash lengths drive the loop. A dash with no element type counts as type 0 and gets no
        // shape, style, rotation or text.
        for (int i = 0; i < linetypeRecord.getDashLengths().size(); i++) {
            DoubleValue dl = (DoubleValue) linetypeRecord.getDashLengths().get_Item(i);
            writeNonEmptyString(output, GroupCodeFactory.fromCode(49), formatDoubleValue(dl));
            short complex = 0;
            if (i < linetypeRecord.getElementTypes().size()) {
                ShortProperty shortProperty = (ShortProperty) linetypeRecord.getElementTypes().get_Item(i);
                complex = shortProperty.getValue().shortValue();

                writeNonEmptyString(output, GroupCodeFactory.fromCode(74), formatShortValue(shortProperty));
            }

            // Shape numbers under 75 are taken only for nonzero types and only while any remain.
            if (complex > 0) {
                if (textIndex < linetypeRecord.getShapeNumbers().size()) {
                    ShortProperty shortProperty = (ShortProperty) linetypeRecord.getShapeNumbers().get_Item(textIndex);

                    writeNonEmptyString(output, GroupCodeFactory.fromCode(75), formatShortValue(shortProperty));
                    textIndex++;
                }
            }

            // Nonzero types always get a 340 line. Once the style handles run out, a '0' padded to
            // width 9 is written instead.
            if (complex > 0) {
                if (tIndex < linetypeRecord.getStyleHandles().size()) {
                    StringValue stringValue = (StringValue) linetypeRecord.getStyleHandles().get_Item(tIndex);
                    writeNonEmptyString(output, GroupCodeFactory.fromCode(340), formatStringValue(stringValue));
                    tIndex++;
                } else {
                    writeNonEmptyString(output, GroupCodeFactory.fromCode(340), formatInt(0));
                }
            }

            // && binds tighter than ||, so a scale is written when the index list puts the next
            // scale at this dash, or whenever scales remain. Either way scales are used in order.
            if (linetypeRecord.getScaleIndices().getCount() > scaleIndex && linetypeRecord.getScaleIndices().get(scaleIndex) == i || linetypeRecord.getScales().size() > scaleIndex) {
                DoubleValue scale = (DoubleValue) linetypeRecord.getScales().get_Item(scaleIndex);
                writeNonEmptyString(output, GroupCodeFactory.fromCode(46), formatDoubleValue(scale));
                scaleIndex++;
            }

            // A rotation under 50 needs a type above 1.
            if (complex > 1 && shxFontIndex < linetypeRecord.getRotations().size()) {
                DoubleValue doubleValue = (DoubleValue) linetypeRecord.getRotations().get_Item(shxFontIndex);
                writeNonEmptyString(output, GroupCodeFactory.fromCode(50), formatDoubleValue(doubleValue));
                shxFontIndex++;
            }

            // X offsets under 44 follow the same rule as scales.
            if (linetypeRecord.getXOffsetIndices().getCount() > colorIndex && linetypeRecord.getXOffsetIndices().get(colorIndex) == i || linetypeRecord.getXOffsets().size() > 0 && linetypeRecord.getXOffsets().size() > colorIndex) {
                DoubleValue doubleValue = (DoubleValue) linetypeRecord.getXOffsets().get_Item(colorIndex);
                writeNonEmptyString(output, GroupCodeFactory.fromCode(44), formatDoubleValue(doubleValue));
                colorIndex++;
            }

            // Y offsets under 45 follow the same rule.
            if (linetypeRecord.getYOffsetIndices().getCount() > widthIndex && linetypeRecord.getYOffsetIndices().get(widthIndex) == i || linetypeRecord.getYOffsets().size() > 0 && linetypeRecord.getYOffsets().size() > widthIndex) {
                DoubleValue doubleValue = (DoubleValue) linetypeRecord.getYOffsets().get_Item(widthIndex);
                writeNonEmptyString(output, GroupCodeFactory.fromCode(45), formatDoubleValue(doubleValue));
                widthIndex++;
            }

            // Text under 9 is written only for type 2. With dashes [0.5, -0.25], types [0, 2], one
            // style handle and one text string, the first dash writes 49 and 74, and the second
            // writes 49, 74, 340 and 9.
            if (complex == 2 && dashesCount < linetypeRecord.getTextStrings().size()) {
                StringValue stringValue = (StringValue) linetypeRecord.getTextStrings().get_Item(dashesCount);

                writeNonEmptyString(output, GroupCodeFactory.fromCode(9), formatStringValue(stringValue));
                dashesCount++;
            }
        }

        writeValue(output, linetypeRecord.getExtendedData());
    }

    /**
     * Writes a table record's common lines. The third argument always goes under code 2 and the
     * short under 70, while the level check gates the rest. With dimStyle set, the handle is
     * written under 105 from the DimStyleRecord's handle property instead of under 5.
     */
    private void writeTableRecordHeader(OwnedObject entry, DwgOutputStream output, String handle, String value, short shortValue, boolean dimStyle) {
        // handle, application groups, owner and subclass markers are written only from file version level 3 on
        if (context.getFileVersion().getLevel() >= 3) {
            writeNonEmptyString(output, GroupCodeFactory.fromCode(dimStyle ? 105 : 5), dimStyle ? ((DimStyleRecord) entry).getHandleProperty().getValue() : entry.getHandle());
            writeNamedEntries(entry.getAppDefinedGroups(), "", output);
            writeValue(output, entry.getOwnerHandle());
            writeNamedString(output, "100", "AcDbSymbolTableRecord");
            writeNamedString(output, "100", value);
        }

        writeNonEmptyString(output, GroupCodeFactory.fromCode(2), handle);
        writeNonEmptyString(output, GroupCodeFactory.fromCode(70), formatShort(shortValue));
    }

    private static final String NAME_FORMAT = "{0}_{1}";
    private static final String END_MARKER = "END";

    /**
     * Writes a VPORT record: header, coordinates with empty text dropped, optional values through
     * writeValue and writeMappedValue against the owner map's AcDbViewportTableRecord entry, soft
     * frozen-layer handles under 331, hard ones under 441, then extended data.
     */
    private void writeViewport(OwnedObject viewportObject, DwgOutputStream so) {
        ViewportTableRecord viewport = TypeUtils.asType(viewportObject, ViewportTableRecord.class);
        writeNamedString(so, "0", "VPORT");
        writeTableRecordHeader(viewportObject, so, viewport.getName().getValue(), "AcDbViewportTableRecord", viewport.getFlags().getValue().shortValue(), false);
        writeNonEmptyString(so, GroupCodeFactory.toCode(10), formatDouble(viewport.getLowerLeft().getX()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(20), formatDouble(viewport.getLowerLeft().getY()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(11), formatDouble(viewport.getUpperRight().getX()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(21), formatDouble(viewport.getUpperRight().getY()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(12), formatDouble(viewport.getViewCenter().getX()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(22), formatDouble(viewport.getViewCenter().getY()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(13), formatDouble(viewport.getSnapBase().getX()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(23), formatDouble(viewport.getSnapBase().getY()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(14), formatDouble(viewport.getSnapSpacing().getX()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(24), formatDouble(viewport.getSnapSpacing().getY()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(15), formatDouble(viewport.getGridSpacing().getX()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(25), formatDouble(viewport.getGridSpacing().getY()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(16), formatDouble(viewport.getViewDirection().getX()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(26), formatDouble(viewport.getViewDirection().getY()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(36), formatDouble(viewport.getViewDirection().getZ()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(17), formatDouble(viewport.getViewTarget().getX()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(27), formatDouble(viewport.getViewTarget().getY()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(37), formatDouble(viewport.getViewTarget().getZ()));
        writeNonEmptyString(so, GroupCodeFactory.toCode(40), formatDouble(viewport.getViewHeight()));
        writeValue(so, viewport.getAspectRatio());
        writeValue(so, viewport.getLensLength());
        writeValue(so, viewport.getFrontClip());
        writeValue(so, viewport.getBackClip());
        writeMappedValue(viewportObject.owner, so, 45, formatHandle(viewport.getAlternateViewHeight()), "AcDbViewportTableRecord");
        writeValue(so, viewport.getSnapRotation());
        writeValue(so, viewport.getViewTwist());
        writeValue(so, viewport.getRenderMode());
        writeValue(so, viewport.getUcsPerViewport());

        Iterator iterator = viewport.getFrozenLayerSoftRefs().iterator();
        try {
            while (iterator.hasNext()) {
                StringValue modelRef = (StringValue) iterator.next();
                writeNonEmptyString(so, GroupCodeFactory.toCode(331), formatStringValue(modelRef));
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator iterator1 = viewport.getFrozenLayerHardRefs().iterator();
        try {
            while (iterator1.hasNext()) {
                StringValue paperRef = (StringValue) iterator1.next();
                writeNonEmptyString(so, GroupCodeFactory.toCode(441), formatStringValue(paperRef));
            }
        } finally {
            if (TypeUtils.isInstance(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }

        writeMappedValue(viewportObject.owner, so, 1, formatValue(viewport.getPlotStyleSheet()), "AcDbViewportTableRecord");
        writeValue(so, viewport.getViewMode());
        writeValue(so, viewport.getCircleSides());
        writeValue(so, viewport.getFastZoom());
        writeValue(so, viewport.getUcsIcon());
        writeValue(so, viewport.getSnapOn());
        writeValue(so, viewport.getGridOn());
        writeValue(so, viewport.getSnapStyle());
        writeValue(so, viewport.getSnapIsoPair());
        writeValue(so, viewport.getUcsOrigin().getXValue());
        writeValue(so, viewport.getUcsOrigin().getYValue());
        writeValue(so, viewport.getUcsOrigin().getZValue());
        writeValue(so, viewport.getUcsXAxis().getXValue());
        writeValue(so, viewport.getUcsXAxis().getYValue());
        writeValue(so, viewport.getUcsXAxis().getZValue());
        writeValue(so, viewport.getUcsYAxis().getXValue());
        writeValue(so, viewport.getUcsYAxis().getYValue());
        writeValue(so, viewport.getUcsYAxis().getZValue());
        writeMappedValue(viewportObject.owner, so, 345, formatValue(viewport.getNamedUcs()), "AcDbViewportTableRecord");
        writeMappedValue(viewportObject.owner, so, 346, formatValue(viewport.getBaseUcs()), "AcDbViewportTableRecord");
        writeValue(so, viewport.getOrthographicType());
        writeValue(so, viewport.getElevation());
        writeMappedValue(viewportObject.owner, so, 170, formatShort(viewport.getShadePlotSetting()), "AcDbViewportTableRecord");
        writeMappedValue(viewportObject.owner, so, 332, formatValue(viewport.getBackground()), "AcDbViewportTableRecord");
        writeMappedValue(viewportObject.owner, so, 333, formatValue(viewport.getShadePlot()), "AcDbViewportTableRecord");
        writeValue(so, viewport.getVisualStyle());
        writeValue(so, viewport.getMajorGridLines());
        writeValue(so, viewport.getDefaultLightingOn());
        writeValue(so, viewport.getDefaultLightingType());
        writeValue(so, viewport.getBrightness());
        writeValue(so, viewport.getContrast());
        writeValue(so, viewport.getAmbientColor());
        writeValue(so, viewport.getAmbientTrueColor());
        writeValue(so, viewport.getAmbientColorName());
        writeValue(so, viewport.getGridFlags());
        writeValue(so, viewport.getSunHandle());
        writeValue(so, viewport.getExtendedData());
    }

    /**
     * Writes the ENTITIES section. Unlike most sections it is written even with no entities. Each
     * entity writes itself through accept, which calls back into this writer, and the entities
     * nested in each image reference follow.
     */
    private void writeEntities(DwgOutputStream so, Layout context) {
        writeNamedString(so, "0", "SECTION");
        writeNamedString(so, "2", "ENTITIES");

        for (CadElement entity : context.getEntities()) {
            entity.accept(this, so);
        }

        // Image references are optional, and a null list adds nothing.
        if (context.imageRefs != null) {
            for (DxfEntity entity : context.imageRefs) {
                Iterator iterator = entity.getEntities().iterator();
                try {
                    while (iterator.hasNext()) {
                        ((CadElement) iterator.next()).accept(this, so);
                    }
                } finally {
                    if (TypeUtils.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        writeNamedString(so, "0", "ENDSEC");
    }

    /**
     * Writes each hatch pattern line: angle 53, base point 43/44, offset 45/46, dash count 79,
     * then that many dash lengths under 49. The dash list must hold at least the dash count.
     */
    public final void writeLineTypes(ObjectList<HatchPatternLine> lineTypes, DwgOutputStream so) {
        Iterator iterator = lineTypes.iterator();
        try {
            while (iterator.hasNext()) {
                HatchPatternLine lineType = (HatchPatternLine) iterator.next();
                writeNamedString(so, GroupCodeFactory.toCodeString(53, CultureInfo2.getInvariantCulture()), formatDouble(lineType.getAngle()));
                writeNamedString(so, GroupCodeFactory.toCodeString(43, CultureInfo2.getInvariantCulture()), formatDouble(lineType.getBasePoint().getX()));
                writeNamedString(so, GroupCodeFactory.toCodeString(44, CultureInfo2.getInvariantCulture()), formatDouble(lineType.getBasePoint().getY()));
                writeNamedString(so, GroupCodeFactory.toCodeString(45, CultureInfo2.getInvariantCulture()), formatDouble(lineType.getOffset().getX()));
                writeNamedString(so, GroupCodeFactory.toCodeString(46, CultureInfo2.getInvariantCulture()), formatDouble(lineType.getOffset().getY()));
                writeNamedString(so, GroupCodeFactory.toCodeString(79, CultureInfo2.getInvariantCulture()), formatInt(lineType.getDashCount()));

                for (int i = 0; i < lineType.getDashCount(); i++) {
                    writeNamedString(so, GroupCodeFactory.toCodeString(49, CultureInfo2.getInvariantCulture()), formatDouble(lineType.getDashLengths().valueAt(i)));
                }
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes each boundary path: its type under 92, then either vertex data or edges, then the
     * source count under 97 and each source handle under 330.
     */
    public final void writeLayers(ObjectList<HatchBoundaryPath> layers, DwgOutputStream so) {
        Iterator iterator = layers.iterator();
        try {
            while (iterator.hasNext()) {
                HatchBoundaryPath layer = (HatchBoundaryPath) iterator.next();
                int flags = layer.getPathType();
                writeNamedString(so, GroupCodeFactory.toCodeString(92, CultureInfo2.getInvariantCulture()), formatInt(layer.getPathType()));
                // Bit 2 selects vertex data; otherwise the path is a list of edges.
                if ((flags & 2) == 2) {
                    Iterator iterator1 = layer.getSegments().iterator();
                    try {
                        while (iterator1.hasNext()) {
                            HatchData hatch = (HatchData) iterator1.next();
                            writeNamedString(so, GroupCodeFactory.toCodeString(72, CultureInfo2.getInvariantCulture()), formatInt(hatch.getHasBulge()));
                            writeNamedString(so, GroupCodeFactory.toCodeString(73, CultureInfo2.getInvariantCulture()), formatInt(hatch.getIsClosed()));
                            writeNamedString(so, GroupCodeFactory.toCodeString(93, CultureInfo2.getInvariantCulture()), formatInt(hatch.getVertexCount()));
                            Iterator iterator2 = hatch.getVertices().iterator();
                            try {
                                while (iterator2.hasNext()) {
                                    CadElement edge = (CadElement) iterator2.next();
                                    // Only PolylineVertex items are written, and other vertex
                                    // kinds are passed over.
                                    if (TypeUtils.isType(edge, PolylineVertex.class)) {
                                        PolylineVertex polyEdge = (PolylineVertex) edge;
                                        writeNamedString(so, GroupCodeFactory.toCodeString(10, CultureInfo2.getInvariantCulture()), formatDouble(polyEdge.getLocation().getX()));
                                        writeNamedString(so, GroupCodeFactory.toCodeString(20, CultureInfo2.getInvariantCulture()), formatDouble(polyEdge.getLocation().getY()));
                                        writeValue(so, polyEdge.getBulge());
                                    }
                                }
                            } finally {
                                if (TypeUtils.isInstance(iterator2, Disposable.class)) {
                                    ((Disposable) iterator2).dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeUtils.isInstance(iterator1, Disposable.class)) {
                            ((Disposable) iterator1).dispose();
                        }
                    }
                } else {
                    Iterator iterator1 = layer.getSegments().iterator();
                    try {
                        while (iterator1.hasNext()) {
                            EdgeData boundaryHatch = (EdgeData) iterator1.next();
                            // The stored edge count is written as is, while the loop below runs
                            // over the edges list.
                            writeNamedString(so, GroupCodeFactory.toCodeString(93, CultureInfo2.getInvariantCulture()), formatInt(boundaryHatch.getEdgeCount()));
                            for (int j = 0; j < boundaryHatch.getEdges().size(); j++) {
                                // The check runs per edge, so a path with no edges is never
                                // checked. A mismatch throws after earlier edges of that path are
                                // already written.
                                if (boundaryHatch.getEdges().size() != boundaryHatch.getEdgeTypes().size()) {
                                    throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception("Objects count doesn't equal types count.");
                                }
                                writeNamedString(so, GroupCodeFactory.toCodeString(72, CultureInfo2.getInvariantCulture()), formatShortValue((ShortProperty) boundaryHatch.getEdgeTypes().get_Item(j)));
                                // Edges are written by type. An edge of any other type gets only
                                // its code-72 line.
                                if (TypeUtils.isType(boundaryHatch.getEdges().get_Item(j), SplineEntity2.class)) {
                                    writeSplineEntity((SplineProperties) ((SplineEntity2) boundaryHatch.getEdges().get_Item(j)), so);
                                } else if (TypeUtils.isType(boundaryHatch.getEdges().get_Item(j), LineEntity.class)) {
                                    writeLine((LineShape) ((LineEntity) boundaryHatch.getEdges().get_Item(j)), so);
                                } else if (TypeUtils.isType(boundaryHatch.getEdges().get_Item(j), CircleEntity.class)) {
                                    writeCircle((CircleShape) ((CircleEntity) boundaryHatch.getEdges().get_Item(j)), so);
                                } else if (TypeUtils.isType(boundaryHatch.getEdges().get_Item(j), ArcEntity.class)) {
                                    writeArc((ArcEntity) boundaryHatch.getEdges().get_Item(j), so);
                                }
                            }
                        }
                    } finally {
                        if (TypeUtils.isInstance(iterator1, Disposable.class)) {
                            ((Disposable) iterator1).dispose();
                        }
                    }
                }

                writeNamedString(so, GroupCodeFactory.toCodeString(97, CultureInfo2.getInvariantCulture()), formatInt(layer.getSourceObjectCount()));
                Iterator iterator1 = layer.getSourceHandles().iterator();
                try {
                    while (iterator1.hasNext()) {
                        String handle = (String) iterator1.next();
                        writeNamedString(so, GroupCodeFactory.toCodeString(330, CultureInfo2.getInvariantCulture()), handle);
                    }
                } finally {
                    if (TypeUtils.isInstance(iterator1, Disposable.class)) {
                        ((Disposable) iterator1).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes an arc edge: center 10/20, axis end 11/21, ratio 40, angles 50/51 and the direction
     * flag 73.
     */
    private void writeArc(ArcEntity arc, DwgOutputStream so) {
        writeNamedString(so, GroupCodeFactory.toCodeString(10, CultureInfo2.getInvariantCulture()), formatDouble(arc.getCenter().getX()));
        writeNamedString(so, GroupCodeFactory.toCodeString(20, CultureInfo2.getInvariantCulture()), formatDouble(arc.getCenter().getY()));
        writeNamedString(so, GroupCodeFactory.toCodeString(11, CultureInfo2.getInvariantCulture()), formatDouble(arc.getAxisEnd().getX()));
        writeNamedString(so, GroupCodeFactory.toCodeString(21, CultureInfo2.getInvariantCulture()), formatDouble(arc.getAxisEnd().getY()));
        writeNamedString(so, GroupCodeFactory.toCodeString(40, CultureInfo2.getInvariantCulture()), formatDouble(arc.getAxisRatio()));

        double startAngle = arc.getStartAngle();
        double endAngle = arc.getEndAngle();
        // With the direction flag present and equal to 1, both angles are mirrored as 360 minus
        // the angle, so 30 and 90 become 330 and 270. Any other or absent flag keeps them.
        if (arc.getDirectionFlag().hasValue() && arc.getDirectionFlag().getValue().shortValue() == 1) {
            startAngle = 360d - arc.getStartAngle();
            endAngle = 360d - arc.getEndAngle();
        }

        writeNamedString(so, GroupCodeFactory.toCodeString(50, CultureInfo2.getInvariantCulture()), formatDouble(startAngle));
        writeNamedString(so, GroupCodeFactory.toCodeString(51, CultureInfo2.getInvariantCulture()), formatDouble(endAngle));
        writeNamedString(so, GroupCodeFactory.toCodeString(73, CultureInfo2.getInvariantCulture()), formatShortValue(arc.getDirectionFlag()));
    }

    /**
     * Writes a circle edge: center 10/20, radius 40, angles 50/51 and direction flag 73, with no
     * angle mirroring.
     */
    private void writeCircle(CircleShape circle, DwgOutputStream so) {
        writeNamedString(so, GroupCodeFactory.toCodeString(10, CultureInfo2.getInvariantCulture()), formatDouble(circle.getCenter().getX()));
        writeNamedString(so, GroupCodeFactory.toCodeString(20, CultureInfo2.getInvariantCulture()), formatDouble(circle.getCenter().getY()));
        writeNamedString(so, GroupCodeFactory.toCodeString(40, CultureInfo2.getInvariantCulture()), formatDouble(circle.getRadius()));
        writeNamedString(so, GroupCodeFactory.toCodeString(50, CultureInfo2.getInvariantCulture()), formatDouble(circle.getStartAngle()));
        writeNamedString(so, GroupCodeFactory.toCodeString(51, CultureInfo2.getInvariantCulture()), formatDouble(circle.getEndAngle()));
        writeNamedString(so, GroupCodeFactory.toCodeString(73, CultureInfo2.getInvariantCulture()), formatShortValue(circle.getDirectionFlag()));
    }

    /**
     * Writes a line edge as start point 10/20 and end point 11/21.
     */
    private void writeLine(LineShape line, DwgOutputStream so) {
        writeNamedString(so, GroupCodeFactory.toCodeString(10, CultureInfo2.getInvariantCulture()), formatDouble(line.getStartPoint().getX()));
        writeNamedString(so, GroupCodeFactory.toCodeString(20, CultureInfo2.getInvariantCulture()), formatDouble(line.getStartPoint().getY()));
        writeNamedString(so, GroupCodeFactory.toCodeString(11, CultureInfo2.getInvariantCulture()), formatDouble(line.getEndPoint().getX()));
        writeNamedString(so, GroupCodeFactory.toCodeString(21, CultureInfo2.getInvariantCulture()), formatDouble(line.getEndPoint().getY()));
    }

    /**
     * Writes a spline edge: degree 94, rational 73, periodic 74, knot count 95, control count 96,
     * each knot under 40, each control point under 10/20 with a weight under 42 while weights
     * remain, then four tangent values. Counts are written as stored.
     */
    private void writeLwPolyline(SplineProperties polyline, DwgOutputStream stream) {
        this.writeNamedString(stream, GroupCodeFactory.formatCode(94, CultureInfo2.getInvariantCulture()), this.formatInt(polyline.getDegree()));

        this.writeNamedString(stream, GroupCodeFactory.formatCode(73, CultureInfo2.getInvariantCulture()), this.formatInt(polyline.getRational()));

        this.writeNamedString(stream, GroupCodeFactory.formatCode(74, CultureInfo2.getInvariantCulture()), this.formatInt(polyline.getPeriodic()));

        this.writeNamedString(stream, GroupCodeFactory.formatCode(95, CultureInfo2.getInvariantCulture()), this.formatInt(polyline.getKnotCount()));

        this.writeNamedString(stream, GroupCodeFactory.formatCode(96, CultureInfo2.getInvariantCulture()), this.formatInt(polyline.getControlPointCount()));

        DoubleList.DoubleValueIterator values = polyline.getKnots().getEnumerator();
        try {
            while (values.moveNext()) {
                double value = TypeUtils.castTo(Double.valueOf(values.getCurrent()), double.class).doubleValue();

                this.writeNamedString(stream, GroupCodeFactory.formatCode(40, CultureInfo2.getInvariantCulture()), this.formatDouble(value));
            }
        } finally {
            if (TypeUtils.isInstance(values, Disposable.class)) {
                ((Disposable) values).dispose();
            }
        }

        for (int i = 0; i < polyline.getControlPoints().size(); i++) {
            this.writeNamedString(stream, GroupCodeFactory.formatCode(10, CultureInfo2.getInvariantCulture()), this.formatDouble(((Point3D) polyline.getControlPoints().get_Item(i)).getX()));

            this.writeNamedString(stream, GroupCodeFactory.formatCode(20, CultureInfo2.getInvariantCulture()), this.formatDouble(((Point3D) polyline.getControlPoints().get_Item(i)).getY()));

            if (i < polyline.getWeights().getCount()) {
                this.writeNamedString(stream, GroupCodeFactory.formatCode(42, CultureInfo2.getInvariantCulture()), this.formatDouble(polyline.getWeights().get(i)));
            }
        }

        this.writeValue(stream, polyline.getStartTangent().getXParameter());

        this.writeValue(stream, polyline.getStartTangent().getYParameter());

        this.writeValue(stream, polyline.getEndTangent().getXParameter());

        this.writeValue(stream, polyline.getEndTangent().getYParameter());
    }

    /**
     * Writes cloning flag, handle, owner and dictionary values, each reactor handle under 340,
     * position, flags and extended data. The AcDbXrecord marker comes first only when the cloning
     * flag is required.
     */
    private void writeTextEntity(TextEntityBase entity, DwgOutputStream stream) {
        if (entity.getCloningFlag().isRequired()) {
            this.writeNamedString(stream, "100", "AcDbXrecord");
        }

        this.writeValue(stream, entity.getCloningFlag());

        this.writeValue(stream, entity.getHandleParameter());

        this.writeValue(stream, entity.getOwnerParameter());

        this.writeValue(stream, entity.getDictionaryParameter());

        Iterator iterator = entity.getReactorHandles().iterator();
        try {
            while (iterator.hasNext()) {
                StringValue value = (StringValue) iterator.next();

                this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(340), value.getValue());
            }
        } finally {
            if (TypeUtils.isIteratorInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.writeValue(stream, entity.getPosition().getXParameter());

        this.writeValue(stream, entity.getPosition().getYParameter());

        this.writeValue(stream, entity.getPosition().getZParameter());

        this.writeValue(stream, entity.getFlagsParameter());

        this.writeValue(stream, entity.getExtendedData());
    }

    /**
     * Writes a BLOCK record, its contents and the matching ENDBLK record. An entry with no block
     * name writes nothing. Begin and end records each carry their own handle, layer, linetype,
     * color, weight, scale and visibility.
     */
    private void writeBlock(CollectionEntry<?, ?> block, DwgOutputStream stream) {
        DxfEntity entity = TypeUtils.asType(block.getValue(), DxfEntity.class);
        if (StringUtils.isNullOrEmpty(entity.getBlockName())) {
            return;
        }

        this.writeNamedString(stream, "0", "BLOCK");
        this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(5), entity.getBeginHandle());

        this.writeValue(stream, entity.getOwnerHandle());

        this.writeNamedString(stream, "100", "AcDbEntity");

        if (entity.isBeginInPaperSpace()) {
            // Paper-space blocks get a '1' under code 67, padded to width 6.
            this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(67), "1", 0, 3, 6);

        }

        this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(8), entity.getLayerName());

        this.writeValue(stream, entity.getBeginLinetypeName());

        this.writeValue(stream, entity.getBeginColor());

        this.writeValue(stream, entity.getBeginLineWeight());

        this.writeValue(stream, entity.getBeginLinetypeScale());

        this.writeValue(stream, entity.getBeginVisibility());

        this.writeNamedString(stream, "100", "AcDbBlockBegin");

        this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(2), entity.getBlockName());

        // Flags pass through LineWeightConverter.convert and are padded to width 6.
        this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(70), this.padToWidth(LineWeightConverter.convert(entity.getFlags()), 6));

        this.writeValue(stream, entity.getBlockFlagsParameter());

        this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(10), this.formatDouble(entity.getBasePoint().getX()));

        this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(20), this.formatDouble(entity.getBasePoint().getY()));

        this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(30), this.formatDouble(entity.getBasePoint().getZ()));

        // The block name is written a second time, under code 3.
        this.writeNamedString(stream, "3", entity.getBlockName());

        this.writeValue(stream, entity.getXrefPathParameter());

        this.writeValue(stream, entity.getDescriptionParameter());

        this.writeValue(stream, entity.getBeginExtendedData());

        // Contents come from selectBlockRecords, which leaves out model and paper space items
        // already in the entities list. Each element writes itself through writeTo.
        Iterator elementIterator = this.selectBlockRecords(entity).iterator();
        try {
            while (elementIterator.hasNext()) {
                CadElement element = (CadElement) elementIterator.next();

                element.writeTo(this, stream);
            }
        } finally {
            if (TypeUtils.isIteratorInstance(elementIterator, Disposable.class)) {
                ((Disposable) elementIterator).dispose();
            }
        }

        this.writeNamedString(stream, "0", "ENDBLK");

        this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(5), entity.getEndHandle());

        this.writeValue(stream, entity.getOwnerHandle());

        this.writeNamedString(stream, "100", "AcDbEntity");

        if (entity.isEndInPaperSpace()) {
            this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(67), "1", 0, 3, 6);

        }

        this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(8), entity.getEndLayer().getValue());

        this.writeValue(stream, entity.getEndLinetypeName());

        this.writeValue(stream, entity.getEndColor());

        this.writeValue(stream, entity.getEndLineWeight());

        this.writeValue(stream, entity.getEndLinetypeScale());

        this.writeValue(stream, entity.getEndVisibility());

        this.writeNamedString(stream, "100", "AcDbBlockEnd");
    }

    /**
     * Writes a value under its own group code when it is required, or when it has a value and is
     * writable. An empty formatted value is still dropped, so a value kind that formatValue does
     * not handle never writes.
     */
    public final void writeValue(DwgOutputStream stream, DwgHandleRef value) {
        int code = value.getGroupCode();
        if (value.isRequired() || (value.hasValue() && value.isWritable())) {
            this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(code), this.formatValue(value));
        }

    }

    /**
     * Typed overloads format the value with the matching helper, then share the gate of the String
     * overload.
     */
    public final void writeMappedValue(DictionaryMap<String, ResourceMap<DwgHandleRef>> valueMap, DwgOutputStream stream, int code, int value, String name) {
        this.writeMappedValue(valueMap, stream, code, this.formatInt(value), name);

    }

    public final void writeMappedValue(DictionaryMap<String, ResourceMap<DwgHandleRef>> valueMap, DwgOutputStream stream, int code, double value, String name) {
        this.writeMappedValue(valueMap, stream, code, this.formatDouble(value), name);

    }

    public final void writeMappedValue(DictionaryMap<String, ResourceMap<DwgHandleRef>> valueMap, DwgOutputStream stream, int code, short value, String name) {
        this.writeMappedValue(valueMap, stream, code, this.formatShort(value), name);

    }

    public final void writeMappedValue(DictionaryMap<String, ResourceMap<DwgHandleRef>> valueMap, DwgOutputStream stream, int code, boolean value, String name) {
        this.writeMappedValue(valueMap, stream, code, this.formatBoolean(value), name);

    }

    public final void writeMappedValue(DictionaryMap<String, ResourceMap<DwgHandleRef>> valueMap, DwgOutputStream stream, int code, DwgHandleRef value, String name) {
        this.writeMappedValue(valueMap, stream, code, this.formatValue(value), name);

    }

    /**
     * Looks up the subclass entry by name and the code inside it. That entry only decides whether
     * to write, and the value argument is the text written. The map must hold an entry for this
     * name and code.
     */
    public final void writeMappedValue(DictionaryMap<String, ResourceMap<DwgHandleRef>> valueMap, DwgOutputStream stream, int code, String value, String name) {
        ResourceMap<DwgHandleRef> map = valueMap.get_Item(name);
        DwgHandleRef objectId = map.get(code);
        if (objectId.isRequired() || (objectId.hasValue() && objectId.isWritable())) {
            this.writeNonEmptyString(stream, GroupCodeFactory.toGroupCode(code), value);
        }

    }

    /**
     * Optional writers skip absent values. The short overloads fill in bias 0, priority 3 and
     * level 1.
     */
    public final void writeOptionalInt(DwgOutputStream stream, int code, Optional<Integer> value) {
        this.writeOptionalInt(stream, code, value, 0, 3, 1);

    }

    public final void writeOptionalInt(DwgOutputStream stream, int code, Optional<Integer> value, int bias) {
        this.writeOptionalInt(stream, code, value, bias, 3, 1);

    }

    public final void writeOptionalInt(DwgOutputStream stream, int code, Optional<Integer> value, int bias, int priority) {
        this.writeOptionalInt(stream, code, value, bias, priority, 1);

    }

    public final void writeOptionalInt(DwgOutputStream stream, int code, Optional<Integer> value, int bias, int priority, int level) {
        if (value.hasValue()) {
            this.writeInt(stream, code, value.getValue().intValue(), bias, priority, level);
        }

    }

    protected final void writeInt(DwgOutputStream stream, int code, int value) {
        this.writeInt(stream, code, value, 0, 3, 1);

    }

    protected final void writeInt(DwgOutputStream stream, int code, int value, int bias) {
        this.writeInt(stream, code, value, bias, 3, 1);

    }

    protected final void writeInt(DwgOutputStream stream, int code, int value, int bias, int priority) {
        this.writeInt(stream, code, value, bias, priority, 1);

    }

    /**
     * The code is turned into text with the invariant culture, and the value is padded to width 9
     * by formatInt before the level padding.
     */
    public final void writeInt(DwgOutputStream stream, int code, int value, int bias, int priority, int level) {
        this.writeNamedString(stream, GroupCodeFactory.formatCode(code, CultureInfo2.getInvariantCulture()), this.formatInt(value), bias, priority, level);

    }

    public final void writeOptionalShort(DwgOutputStream stream, int code, Optional<Short> value) {
        this.writeOptionalShort(stream, code, value, 0, 3, 1);

    }

    public final void writeOptionalShort(DwgOutputStream stream, int code, Optional<Short> value, int bias) {
        this.writeOptionalShort(stream, code, value, bias, 3, 1);

    }

    public final void writeOptionalShort(DwgOutputStream stream, int code, Optional<Short> value, int bias, int priority) {
        this.writeOptionalShort(stream, code, value, bias, priority, 1);

    }

    public final void writeOptionalShort(DwgOutputStream stream, int code, Optional<Short> value, int bias, int priority, int level) {
        if (value.hasValue()) {
            this.writeShort(stream, code, value.getValue().shortValue(), bias, priority, level);
        }

    }

    protected final void writeShort(DwgOutputStream stream, int code, short value) {
        this.writeShort(stream, code, value, 0, 3, 1);

    }

    protected final void writeShort(DwgOutputStream stream, int code, short value, int bias) {
        this.writeShort(stream, code, value, bias, 3, 1);

    }

    protected final void writeShort(DwgOutputStream stream, int code, short value, int bias, int priority) {
        this.writeShort(stream, code, value, bias, priority, 1);

    }

    /**
     * Same path as writeInt, with the value padded to width 6 by formatShort.
     */
    public final void writeShort(DwgOutputStream stream, int code, short value, int bias, int priority, int level) {
        this.writeNamedString(stream, GroupCodeFactory.formatCode(code, CultureInfo2.getInvariantCulture()), this.formatShort(value), bias, priority, level);

    }

    public final void writeOptionalDouble(DwgOutputStream stream, int code, Optional<Double> value) {
        this.writeOptionalDouble(stream, code, value, 0, 3, 1);

    }

    public final void writeOptionalDouble(DwgOutputStream stream, int code, Optional<Double> value, int bias) {
        this.writeOptionalDouble(stream, code, value, bias, 3, 1);

    }

    public final void writeOptionalDouble(DwgOutputStream stream, int code, Optional<Double> value, int bias, int priority) {
        this.writeOptionalDouble(stream, code, value, bias, priority, 1);

    }

    public final void writeOptionalDouble(DwgOutputStream stream, int code, Optional<Double> value, int bias, int priority, int level) {
        if (value.hasValue()) {
            this.writeDouble(stream, code, value.getValue().doubleValue(), bias, priority, level);
        }

    }

    public final void writeDouble(DwgOutputStream stream, int code, double value) {
        this.writeDouble(stream, code, value, 0, 3, 1);

    }

    public final void writeDouble(DwgOutputStream stream, int code, double value, int bias) {
        this.writeDouble(stream, code, value, bias, 3, 1);

    }

    public final void writeDouble(DwgOutputStream stream, int code, double value, int bias, int priority) {
        this.writeDouble(stream, code, value, bias, priority, 1);

    }

    /**
     * Same path, with formatDouble giving '0.0' or round-trip text.
     */
    public final void writeDouble(DwgOutputStream stream, int code, double value, int bias, int priority, int level) {
        this.writeNamedString(stream, GroupCodeFactory.formatCode(code, CultureInfo2.getInvariantCulture()), this.formatDouble(value), bias, priority, level);

    }

    public final void writeNonEmptyString(DwgOutputStream stream, int code, String value) {
        this.writeNonEmptyString(stream, code, value, 0, 3, 1);

    }

    public final void writeNonEmptyString(DwgOutputStream stream, int code, String value, int bias) {
        this.writeNonEmptyString(stream, code, value, bias, 3, 1);

    }

    public final void writeNonEmptyString(DwgOutputStream stream, int code, String value, int bias, int priority) {
        this.writeNonEmptyString(stream, code, value, bias, priority, 1);

    }

    /**
     * Null and empty strings are dropped, and everything else goes to writeString.
     */
    public final void writeNonEmptyString(DwgOutputStream stream, int code, String value, int bias, int priority, int level) {
        if (!StringUtils.isNullOrEmpty(value)) {
            this.writeString(stream, code, value, bias, priority, level);
        }

    }

    public final void writeString(DwgOutputStream stream, int code, String value) {
        this.writeString(stream, code, value, 0, 3, 1);

    }

    public final void writeString(DwgOutputStream stream, int code, String value, int bias) {
        this.writeString(stream, code, value, bias, 3, 1);

    }

    public final void writeString(DwgOutputStream stream, int code, String value, int bias, int priority) {
        this.writeString(stream, code, value, bias, priority, 1);

    }

    /**
     * Formats the code as invariant text and hands the pair to writeNamedString without dropping
     * empty values.
     */
    public final void writeString(DwgOutputStream stream, int code, String value, int bias, int priority, int level) {
        this.writeNamedString(stream, GroupCodeFactory.formatCode(code, CultureInfo2.getInvariantCulture()), value, bias, priority, level);

    }

    public final void writeNamedBoolean(DwgOutputStream stream, String label, boolean value) {
        this.writeNamedBoolean(stream, label, value, 0, 3, 1);

    }

    public final void writeNamedBoolean(DwgOutputStream stream, String label, boolean value, int bias) {
        this.writeNamedBoolean(stream, label, value, bias, 3, 1);

    }

    public final void writeNamedBoolean(DwgOutputStream stream, String label, boolean value, int bias, int priority) {
        this.writeNamedBoolean(stream, label, value, bias, priority, 1);

    }

    /**
     * Booleans become '1' or '0' padded to width 6 before the pair is written.
     */
    public final void writeNamedBoolean(DwgOutputStream stream, String label, boolean value, int bias, int priority, int level) {
        this.writeNamedString(stream, label, this.formatBoolean(value), bias, priority, level);

    }

    protected final void writeNamedShort(DwgOutputStream stream, String label, short value) {
        this.writeNamedShort(stream, label, value, 0, 3, 1);

    }

    protected final void writeNamedShort(DwgOutputStream stream, String label, short value, int bias) {
        this.writeNamedShort(stream, label, value, bias, 3, 1);

    }

    protected final void writeNamedShort(DwgOutputStream stream, String label, short value, int bias, int priority) {
        this.writeNamedShort(stream, label, value, bias, priority, 1);

    }

    public final void writeNamedShort(DwgOutputStream stream, String label, short value, int bias, int priority, int level) {
        this.writeNamedString(stream, label, this.formatShort(value), bias, priority, level);

    }

    public final void writeNamedDouble(DwgOutputStream stream, String label, double value) {
        this.writeNamedDouble(stream, label, value, 0, 3, 1);

    }

    public final void writeNamedDouble(DwgOutputStream stream, String label, double value, int bias) {
        this.writeNamedDouble(stream, label, value, bias, 3, 1);

    }

    public final void writeNamedDouble(DwgOutputStream stream, String label, double value, int bias, int priority) {
        this.writeNamedDouble(stream, label, value, bias, priority, 1);

    }

    public final void writeNamedDouble(DwgOutputStream stream, String label, double value, int bias, int priority, int level) {
        this.writeNamedString(stream, label, this.formatDouble(value), bias, priority, level);

    }

    protected final void writeNamedInt(DwgOutputStream stream, String label, int value) {
        this.writeNamedInt(stream, label, value, 0, 3, 1);

    }

    protected final void writeNamedInt(DwgOutputStream stream, String label, int value, int bias) {
        this.writeNamedInt(stream, label, value, bias, 3, 1);

    }

    protected final void writeNamedInt(DwgOutputStream stream, String label, int value, int bias, int priority) {
        this.writeNamedInt(stream, label, value, bias, priority, 1);

    }

    public final void writeNamedInt(DwgOutputStream stream, String label, int value, int bias, int priority, int level) {
        this.writeNamedString(stream, label, this.formatInt(value), bias, priority, level);

    }

    public final void writeNamedValue(DwgOutputStream stream, String label, DwgHandleRef value) {
        this.writeNamedValue(stream, label, value, 0, 3, 1);

    }

    protected final void writeNamedValue(DwgOutputStream stream, String label, DwgHandleRef value, int bias) {
        this.writeNamedValue(stream, label, value, bias, 3, 1);

    }

    protected final void writeNamedValue(DwgOutputStream stream, String label, DwgHandleRef value, int bias, int priority) {
        this.writeNamedValue(stream, label, value, bias, priority, 1);

    }

    public final void writeNamedValue(DwgOutputStream stream, String label, DwgHandleRef value, int bias, int priority, int level) {
        this.writeNamedString(stream, label, this.formatValue(value), bias, priority, level);

    }

    public final void writeNamedString(DwgOutputStream stream, String label, String value) {
        this.writeNamedString(stream, label, value, 0, 3, 1);

    }

    public final void writeNamedString(DwgOutputStream stream, String label, String value, int bias) {
        this.writeNamedString(stream, label, value, bias, 3, 1);

    }

    public final void writeNamedString(DwgOutputStream stream, String label, String value, int bias, int priority) {
        this.writeNamedString(stream, label, value, bias, priority, 1);

    }

    /**
     * Core writer for one pair. When precision is at least bias, the label is right-aligned to
     * width priority in the default encoding. The value is right-aligned to width level and
     * written in e if the parsed code is a known group code of value type 1, 2 or 6, and in the
     * default encoding otherwise. Label '9' at priority 3 gives '  9'.
     */
    public final void writeNamedString(DwgOutputStream stream, String label, String value, int bias, int priority, int level) {
        if (this.precision >= bias) {
            boolean negateValue = false;
            // parseGroupCode reads the code back from the label text, which may already carry
            // padding.
            int code = GroupCodeFactory.parseGroupCode(label);

            // Codes of value types 1, 2 and 6 set the flag passed along with the value line.
            if (EnumBase.isDefined(TypeUtils.typeOf(DxfGroupCode.class), code)) {
                int codeType = TagFactory.getValueType(code);

                if (codeType == 6 || codeType == 2 || codeType == 1) {
                    negateValue = true;
                }

            }

            // The label line always uses the default encoding, and only the value line can use e.
            this.writeFalseFlag(stream, this.padToWidth(label, priority));

            this.writeString(stream, this.padToWidth(value, level), negateValue);
        }

    }

    /**
     * Writes one line with no padding and no precision check.
     */
    protected final void writeFalseFlag(DwgOutputStream stream, String value) {
        this.writeString(stream, value, false);

    }

    /**
     * When type is false asciiFormatter is used, and when true the encoding in e. Each line ends
     * with the separator from FontNames.
     */
    private void writeString(DwgOutputStream writer, String name, boolean type) {
        if (!type) {
            writer.write(asciiFormatter.getBytes(StringUtils.concat(new String[]{name, FontNames.lineSeparator()})));
        } else {
            writer.write(e.getBytes(StringUtils.concat(new String[]{name, FontNames.lineSeparator()})));
        }
    }

    // Takes the digits from the name of the value's code and pads them to a width of 3.
    private static String formatGroupCode(DwgHandleRef value) {
        return padToWidth(GroupCodeFactory.format(ConvertHelper.toInt32(Pattern2.match(EnumNames.fromValue(TagCode.class,
                value.getTagCode()), "\\d+").getValue()), CultureInfo2.getInvariant()), 3);
    }

    /**
     * Formats by value kind, checked in the order shown. IntProperty pads to 9, BoolTag and
     * ShortProperty to 6, doubles to 3. Any other kind yields an empty string, which the non-empty
     * writers then drop.
     */
    private static String formatValue(DwgHandleRef value) {
        if (TypeUtils.isInstance(value, StringValue.class)) {
            return ((StringValue) value).getValue();
        } else if (TypeUtils.isInstance(value, LongProperty.class)) {
            return LongFormatter.format((long) ((LongProperty) value).getValue(), CultureInfo2.getInvariant());
        } else if (TypeUtils.isInstance(value, IntProperty.class)) {
            return padToWidth(GroupCodeFactory.format(((IntProperty) value).getValue(), CultureInfo2.getInvariant()), 9);
        } else if (TypeUtils.isInstance(value, DoubleValue.class)) {
            return formatDoubleValue((DoubleValue) value);
        } else if (TypeUtils.isInstance(value, BoolTag.class)) {
            return formatBooleanValue((BoolTag) value);
        } else if (TypeUtils.isInstance(value, ShortProperty.class)) {
            return formatShortValue((ShortProperty) value);
        }

        return StringUtils.EMPTY;
    }

    /**
     * Zero, including -0.0, which compares equal, becomes '0.0', and other values use round-trip
     * text. Padding to 3 only affects results shorter than 3 characters.
     */
    private static String formatDoubleValue(DoubleValue value) {
        return padToWidth(value.getValue() == 0.0
                ? "0.0"
                : formatDoubleRoundTrip(value.getValue()), 3);
    }

    /**
     * Same rule as formatDoubleValue for a plain double.
     */
    private static String formatDouble(double value) {
        return padToWidth(value == 0.0
                ? "0.0"
                : formatDoubleRoundTrip(value), 3);
    }

    /**
     * G17 gives round-trip text, and commas are turned into points so the decimal separator is
     * always a point. Text with a negative exponent is redone as fixed-point with up to 18 digits
     * after the point, so a small value such as 1.5E-7 comes out without an exponent.
     */
    private static String formatDoubleRoundTrip(double value) {
        String result = StringUtils.replace(DoubleChecks.format(value, "G17"), ',', '.');
        if (StringUtils.contains(result, "E-")) {
            result = StringUtils.replace(DoubleChecks.format(value,
                    StringUtils.concat(new String[]{"0.", StringUtils.repeat('#', 18)})), ',', '.');
        }

        return result;
    }

    /**
     * BoolTag values become '1' or '0' right-aligned to width 6, for example five spaces and '1'.
     */
    private static String formatBooleanValue(BoolTag value) {
        return padToWidth(value.getValue() ? "1" : "0", 6);
    }

    /**
     * Shorts from a ShortProperty are right-aligned to width 6.
     */
    private static String formatShortValue(ShortProperty value) {
        return padToWidth(ShortFormatter.format((short) value.getValue()), 6);
    }

    private static String formatShort(short value) {
        return padToWidth(ShortFormatter.format(value), 6);
    }

    private static String formatBoolean(boolean value) {
        return padToWidth(value ? "1" : "0", 6);
    }

    /**
     * Integers are right-aligned to width 9, so 42 becomes seven spaces followed by '42'.
     */
    private static String formatInt(int value) {
        return padToWidth(GroupCodeFactory.format(value, CultureInfo2.getInvariant()), 9);
    }

    /**
     * For blocks whose lower-cased name contains '*paper_space' or '*model_space', returns the
     * block's elements whose handle matches no top-level entity. Any other block gets all its
     * elements. '*Model_Space' with elements A and B, where B is also top-level, yields only A.
     */
    private ResettableIterable<CadElement> selectBlockRecords(DxfEntity blockName) {
        if (StringUtils.contains(StringUtils.toLowerCase(blockName.getBlockName()), "*paper_space")
                || StringUtils.contains(StringUtils.toLowerCase(blockName.getBlockName()), "*model_space")) {
            ObjectList<CadElement> result = new ObjectList<CadElement>();
            for (CadElement record : blockName.getXData()) {
                boolean found = false;
                // Linear scan per element, so the cost is elements times entities.
                for (CadElement entity : context.getEntities()) {
                    if (StringUtils.equals(record.getHandle(), entity.getHandle())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    result.addItem(record);
                }
            }

            return result;
        } else {
            return ArrayHelper2.asResettable(blockName.getXData());
        }
    }

    /**
     * Decodes the start of the byte array by group-code range: shorts prefixed with five spaces,
     * ints, longs, doubles, or otherwise a string. For example, code 280 is read as a short and
     * code 95 as an int. Any RuntimeException while decoding or writing falls back to the value '
     * 0'.
     */
    private void writeGroupValue(byte[] data, DwgOutputStream writer, int groupCode) {
        try {
            if (groupCode >= 60 && groupCode <= 79
                    || groupCode >= 170 && groupCode <= 179
                    || groupCode >= 270 && groupCode <= 289
                    || groupCode >= 370 && groupCode <= 389
                    || groupCode >= 400 && groupCode <= 409
                    || groupCode >= 1060 && groupCode <= 1070) {
                writeNamedString(writer, GroupCodeFactory.toGroupCode(groupCode),
                        StringUtils.concat(new String[]{"     ", ShortFormatter.format((short) IntBytes.getShort(data, 0))}));
            } else if (groupCode >= 90 && groupCode <= 99
                    || groupCode >= 420 && groupCode <= 429
                    || groupCode >= 440 && groupCode <= 449
                    || groupCode >= 1071) {
                // The decoded int is turned into text with the same call that builds code labels.
                writeNamedString(writer, GroupCodeFactory.toGroupCode(groupCode), GroupCodeFactory.toGroupCode(IntBytes.getInt(data, 0)));
            } else if (groupCode >= 160 && groupCode <= 169) {
                writeNamedString(writer, GroupCodeFactory.toGroupCode(groupCode), LongFormatter.format(IntBytes.getLong(data, 0)));
            } else if (groupCode >= 10 && groupCode <= 59
                    || groupCode >= 110 && groupCode <= 149
                    || groupCode >= 210 && groupCode <= 239
                    || groupCode >= 460 && groupCode <= 469
                    || groupCode >= 1010 && groupCode <= 1059) {
                writeNamedString(writer, GroupCodeFactory.toGroupCode(groupCode), DoubleChecks.formatDouble(IntBytes.getDouble(data, 0)));
            } else {
                writeNamedString(writer, GroupCodeFactory.toGroupCode(groupCode), IntBytes.getString(data, 0));
            }
        } catch (RuntimeException ex) {
            writeNamedString(writer, GroupCodeFactory.toGroupCode(groupCode), "    0");
        }
    }

    /**
     * Writes the grouped records as one extra section, skipped when there are none. The first
     * record's type name goes under code 2 as the section name and each later one under code 0.
     * Values under code 310 are split into pieces of at most 254 characters.
     */
    public final void writeEntitiesSection(DwgOutputStream writer, Layout context) {
        if (context.getGroups() == null || context.getGroups().size() <= 0) {
            return;
        }

        writeNamedString(writer, "0", "SECTION");

        boolean isFirstType = true;
        for (CadSection item : (Iterable<CadSection>) context.getGroups()) {
            if (isFirstType) {
                // The name is the AcdsRecordType enum name for the item's type key.
                writeNamedString(writer, "2", EnumNames.fromValue(AcdsRecordType.class, item.getTypeKey()));
                isFirstType = false;
            } else {
                writeNamedString(writer, "0", EnumNames.fromValue(AcdsRecordType.class, item.getTypeKey()));
            }

            if (item.getGroupData().getFieldGroups().size() > 0) {
                Iterator recordIterator = item.getGroupData().getFieldGroups().iterator();
                try {
                    while (recordIterator.hasNext()) {
                        Iterator tagIterator = ((FieldGroupList) recordIterator.next()).getTags().iterator();
                        try {
                            while (tagIterator.hasNext()) {
                                DxfTag entity = (DxfTag) tagIterator.next();
                                if (entity.getCode() == 310) {
                                    String data = entity.getValue();
                                    int prevPosition = 0;
                                    int maxLength = 254;
                                    // Each pass takes the next piece of up to 254 characters and
                                    // stops at the first empty piece. A 600-character value gives
                                    // pieces of 254, 254 and 92.
                                    for (int i = 0; i < data.length(); i++) {
                                        String valutToWrite = StringUtils.substring(
                                                data,
                                                prevPosition,
                                                maxLength > data.length() - prevPosition
                                                        ? data.length() - prevPosition
                                                        : maxLength);

                                        if (valutToWrite.length() == 0) {
                                            break;
                                        }

                                        writeNamedString(writer, GroupCodeFactory.toGroupCode(entity.getCode()), valutToWrite);

                                        prevPosition += valutToWrite.length();
                                    }
                                } else {
                                    writeNamedString(writer, GroupCodeFactory.toGroupCode(entity.getCode()), entity.getValue());
                                }
                            }
                        } finally {
                            if (TypeUtils.isOfType(tagIterator, Disposable.class)) {
                                ((Disposable) tagIterator).dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeUtils.isOfType(recordIterator, Disposable.class)) {
                        ((Disposable) recordIterator).dispose();
                    }
                }
            }
        }

        writeNamedString(writer, "0", "ENDSEC");
    }

    /**
     * Right-aligns text by adding spaces in front up to the width. Null, empty or already wide
     * enough text is returned unchanged, so nothing is cut. '5' at width 3 gives '  5', while
     * '12345' stays as it is.
     */
    private static String padToWidth(String text, int value) {
        if (StringUtils.isNullOrEmpty(text) || text.length() >= value) {
            return text;
        }

        String padding = StringUtils.repeat(' ', value - text.length());
        StringAccumulator sb = new StringAccumulator(value);
        sb.append(padding);
        sb.append(text);
        return sb.toString();
    }
}
