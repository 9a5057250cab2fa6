package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.AssocNetwork;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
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
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionaries.CadDocument;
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
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handles.DwgHandleRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.writers.DwgEntityWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exceptions.InvalidArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.ObjectType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmaps.BitmapMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.system.EnumNames;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

import java.util.Iterator;

/**
 * Writes non-graphical DWG/DXF objects as named group-code pairs to a DwgOutputStream, keyed on
 * each object's numeric object type.
 */
public class DwgObjectWriter implements DwgEntityWriter {

    private final DataStream writer;

    private final Layout context;

    private final int version;

    private final BitmapMask codeMapper;

    private final Encoding2 asciiFormatter = Encoding2.getInstance();

    /**
     * Format pattern with two positional placeholders, so formatting "A" and "3" would give "A_3".
     */
    private static final String blockNameFormat = "{0}_{1}";

    /**
     * Every object goes out in a fixed order: the type name under group 0, the handle under the
     * code for 5, the owner references, the flag, an optional subclass marker under group 100,
     * then the type-specific body. Readers depend on this header order, so the body must never be
     * written before the marker.
     */
    private void writeObject(BaseSettings obj, DwgOutputStream stream)
    {
        writeNamedString(stream, "0", EnumNames.getName(ObjectType.class, obj.getObjectType()));
        writeNamedString(stream, GroupCodeFactory.getCode(5), obj.getHandle());
        writeReferenceList(obj.getOwnerRef(), "", stream);
        writeFlag(stream, obj.isFlagSet());
        // Subclass marker written before the type-specific data; empty means none
        String subClass = StringUtils.EMPTY;
        // This switch and the one below must list the same object types. A type added to only one
        // of them reaches a default branch and throws InvalidArgumentException, naming the type,
        // before or after part of the object has already been written to the stream.
        switch (obj.getObjectType())
        {
            case 1:
                subClass = "AcDbShHistory";
                break;
            // All of these dynamic-block grips, actions, parameters and the history node share the
            // same first marker; each type then writes its own data in the second switch.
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
            // Three context-data types share one marker but are written by three different methods
            // below, each taking a different cast of the object.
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
            // These types get no subclass marker at all: subClass stays empty, so the
            // isNullOrEmpty check below skips group 100 for them.
            case 29:
            case 60:
            case 82:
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
            // Type numbers not listed here, such as 70 or anything from 87 to 92, are rejected
            // here, after the header has already been written.
            default:
                throw new InvalidArgumentException(StringUtils.concat(new String[]{"Unknown object: ",
                        EnumNames.getName(ObjectType.class, obj.getObjectType())}));
        }
        // An empty marker means the type has none; writing an empty group 100 would emit a marker
        // with no class name.
        if (!StringUtils.isNullOrEmpty(subClass))
            writeNamedString(stream, "100", subClass);
        // Body dispatch. Each cast must match the runtime class of obj for that type number, or a
        // ClassCastException is thrown part-way through the object's output.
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
            // Type 5 has no body beyond a second, fixed subclass marker following the first one.
            case 5:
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
            // Type 29 writes only the common header, with no marker and no body.
            case 29:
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
            // Type 60 has no marker and writes only its label as the name.
            case 60:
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
            // These writers receive the marker chosen above, so changing a name in the first
            // switch also changes what they get.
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
     * Writes the history-node body: common entity references first, then the node marker and
     * attribute handles, then two primitive markers and the tag handles, and finally the label.
     * The markers sit between the handle groups, so moving a loop changes which subclass the
     * handles fall under.
     */
    private void writeHistoryNode(DwgAttributeRecord record, DwgOutputStream stream)
    {
        writeEntityReferences((DwgEntityReferences)record, stream);
        writeNamedString(stream, "100", "AcDbShHistoryNode");
        // Every attribute element must be a DwgHandleRef; any other element makes the cast fail
        // mid-write. An empty collection writes the marker with no handles after it.
        Iterator branchEnumerator = record.getAttributes().iterator();
        try
        {
            while (branchEnumerator.hasNext())
            {
                DwgHandleRef branch = (DwgHandleRef) branchEnumerator.next();
                // The group code comes from each reference's own code, so handles of different
                // kinds can be mixed in one list and keep their own codes.
                writeNamedString(stream, GroupCodeFactory.getCode(branch.getCode()), this.formatHandleRef(branch));
            }
        }
        finally
        {
            // The iterator is disposed in finally only when it implements Disposable, so it is
            // released even if a write throws.
            if (TypeUtils.isInstance(branchEnumerator, Disposable.class))
                ((Disposable)branchEnumerator).dispose();
        }
        // Both markers are written one after the other with no data between them, ahead of the tag
        // handles.
        writeNamedString(stream, "100", "AcDbShPrimitive");
        writeNamedString(stream, "100", "AcDbShPyramid");
        // The tags follow the same rules as the attributes above: DwgHandleRef elements only, each
        // written with its own group code.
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
        // The label is written last, after all handle groups.
        writeName(stream, record.getLabel());
    }

    /**
     * Writes each entry reference of the record list with its own group code, then the list's
     * label. An empty list writes only the label.
     */
    private void writeSubentities(DwgRecordList recordList, DwgOutputStream stream)
    {
        Iterator subentityEnumerator = recordList.getEntries().iterator();
        try
        {
            while (subentityEnumerator.hasNext())
            {
                // A cast to DwgHandleRef; any other element type throws here.
                DwgHandleRef subentity = (DwgHandleRef) subentityEnumerator.next();
                writeNamedString(stream, GroupCodeFactory.getCode(subentity.getCode()), this.formatHandleRef(subentity));
            }
        }
        finally
        {
            // Disposal runs in finally so the iterator is released even when a write fails.
            if (TypeUtils.isInstance(subentityEnumerator, Disposable.class))
                ((Disposable)subentityEnumerator).dispose();
        }
        writeName(stream, recordList.getLabel());
    }

}
