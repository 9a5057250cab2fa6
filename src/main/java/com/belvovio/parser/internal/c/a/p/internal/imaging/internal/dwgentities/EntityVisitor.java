/*
 * Defines a visitor base in which every visit overload does nothing, one overload per entity,
 * object, table record or dynamic-block type, so a subclass overrides only the types it cares
 * about and silently ignores the rest. Java picks the overload from the argument's static type at
 * the call site, so an item passed as a broader type never reaches a narrower overload. The
 * visitor keeps no state of its own. Alongside the hooks, appendHexData builds byte arrays from
 * tag data, taking a binary tag's bytes as they are or appending decoded hex text to an existing
 * buffer.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.BinaryDataSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type10;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ModelerGeometry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type115;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type117;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type118;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type119;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type12;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgRecordList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type124;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type125;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SpatialFilterData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.SplineEntity2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type131;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DictionaryObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type14;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type172;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type173;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type174;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type177;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type179;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.NavisworksModel;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ProxyEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type182;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type183;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type184;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type185;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type187;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgAttributeRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type193;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.MLeaderContextData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.MText;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type35;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type36;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfSubDMesh;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfMline;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type44;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type45;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Surface3D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ExtrudedSurfaceEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ObjectIdSetEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgGeoData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DwgTableEntry;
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
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type82;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type83;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type86;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type88;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Viewport;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type90;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type93;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type21;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CellStyleMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type17;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.EntryListObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type15;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.Settings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.DisplaySettingsObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.VisualStyleObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.RenderEnvironmentObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2.IblBackgroundObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockFlipParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockGripExpression;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockLinearParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.Cad149Type16;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockPointParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.Cad149Type19;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.Cad149Type20;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockScaleAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.BlockStretchAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockVisibilityGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockVisibilityParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockXYGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockFlipAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.Cad149Type18;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockBasepointParameter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.Cad149Type6;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockAlignmentGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockLinearGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dynamicblocks.DwgBlockFlipGrip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.modeling.Cad157Type2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.BlockTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.LinetypeTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.ViewportTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.ViewTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle.UcsTableRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.references.Cad214Type1;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layouts.Cad215Type1;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sections.Cad213Type2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sections.SectionSettingsObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextAttributeDefinition;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.AttributeEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.visuals.Cad219Type2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimensionstyles.DimensionStyleObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Cad154Type3;
import com.belvovio.parser.internal.imaging.internal.field.FieldEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionaries.CadDocument;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionaries.DwgDictionaryEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionaries.DwgDictionaryWithDefault;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.Cad158Type5;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tablecell.TableEntity;
import com.belvovio.parser.internal.imaging.internal.dimassoc.DimAssocEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.markup.Cad156Type2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.mlinestyles.MlineStyleObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tablestyles.TableStyleObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.DwgHexConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;

/**
 * The class is concrete rather than abstract, so a plain instance visits nothing. NameCollector
 * extends it and overrides the MText, Cad146Type82, MLeader, MLeaderContextData and TableEntity
 * hooks; every other hook stays a no-op there too.
 */
public class EntityVisitor {

    public void visit(Cad146Type10 item) {
    }


    public void visit(Cad146Type83 item) {
    }


    public void visit(Cad146Type193 item) {
    }


    public void visit(Cad157Type2 item) {
    }


    public void visit(Cad146Type125 item) {
    }


    public void visit(Cad146Type179 item) {
    }


    public void visit(Cad146Type183 item) {
    }


    public void visit(Cad146Type185 item) {
    }


    public void visit(Cad146Type184 item) {
    }


    public void visit(Cad146Type172 item) {
    }


    public void visit(DxfSubDMesh item) {
    }


    public void visit(Surface3D item) {
    }


    public void visit(ModelerGeometry item) {
    }


    /**
     * The parameter is itself a CadVisitor instance; like every other hook here, the argument is
     * ignored.
     */
    public void visit(CadVisitor item) {
    }


    public void visit(Cad146Type44 item) {
    }


    public void visit(Cad146Type45 item) {
    }


    public void visit(Cad146Type115 item) {
    }


    public void visit(ExtrudedSurfaceEntity item) {
    }


    public void visit(LoftedSurface item) {
    }


    public void visit(Cad146Type131 item) {
    }


    /**
     * Opens a start/end pair with visitEntityEnd. Both are empty here, so a subclass that
     * overrides only one of them gets nothing from the other.
     */
    public void visitEntityStart(DxfEntity item) {
    }


    /**
     * Counterpart of visitEntityStart, taking the same DxfEntity parameter type.
     */
    public void visitEntityEnd(DxfEntity item) {
    }


    /**
     * The only two-argument hook. An override that drops the boolean full declares a separate
     * overload, which calls to this signature never reach.
     */
    public void visit(DxfObject item, boolean full) {
    }


    /**
     * BlockTableRecord also has visitBlockStart. The two hooks are independent, so overriding this
     * one leaves visitBlockStart empty.
     */
    public void visit(BlockTableRecord item) {
    }


    public void visit(Cad146Type14 item) {
    }


    public void visit(ProxyEntity item) {
    }


    public void visit(Cad146Type88 item) {
    }


    public void visit(NavisworksModel item) {
    }


    public void visit(Cad214Type1 item) {
    }


    public void visit(DictionaryObject item) {
    }


    public void visit(Cad215Type1 item) {
    }


    public void visit(Cad146Type86 item) {
    }


    public void visit(Cad213Type2 item) {
    }


    public void visit(SectionSettingsObject item) {
    }


    /**
     * TextAttributeDefinition and AttributeEntity further down have separate hooks, and each must
     * be overridden on its own.
     */
    public void visit(TextAttributeDefinition item) {
    }


    /**
     * BlockStretchAction, BlockScaleAction and DwgBlockFlipAction have unrelated overloads, so
     * overriding one does not cover the others.
     */
    public void visit(BlockStretchAction item) {
    }


    public void visit(BlockScaleAction item) {
    }


    public void visit(DwgBlockFlipAction item) {
    }


    public void visit(Cad149Type16 item) {
    }


    public void visit(Cad149Type18 item) {
    }


    public void visit(AttributeEntity item) {
    }


    public void visit(ObjectIdSetEntity item) {
    }


    public void visit(Cad219Type2 item) {
    }


    public void visit(Cad146Type118 item) {
    }


    public void visit(Viewport item) {
    }


    public void visit(Cad146Type182 item) {
    }


    public void visit(DisplaySettingsObject item) {
    }


    public void visit(VisualStyleObject item) {
    }


    public void visit(RenderEnvironmentObject item) {
    }


    public void visit(Settings item) {
    }


    public void visit(Cad146Type177 item) {
    }


    public void visit(IblBackgroundObject item) {
    }


    public void visit(DimensionStyleObject item) {
    }


    public void visit(SpatialFilterData item) {
    }


    public void visit(LinkedValues item) {
    }


    public void visit(SymbolList item) {
    }


    public void visit(CadRasterImage item) {
    }


    public void visit(Cad154Type3 item) {
    }


    public void visit(FieldEntity item) {
    }


    public void visit(DwgGeoData item) {
    }


    public void visit(CadDocument item) {
    }


    public void visit(DwgDictionaryEntry item) {
    }


    public void visit(SpatialIndex2 item) {
    }


    public void visit(AnnotationList item) {
    }


    public void visit(HelixEntity item) {
    }


    /**
     * Table record hooks are separate overloads and all empty: linetype here, viewport, view and
     * UCS further down, and block above.
     */
    public void visit(LinetypeTableRecord item) {
    }


    public void visit(Polyline item) {
    }


    public void visit(DxfLeader item) {
    }


    /**
     * NameCollector overrides this to gather leader-line text and then pass the leader data to
     * visit(MLeaderContextData).
     */
    public void visit(MLeader item) {
    }


    /**
     * NameCollector overrides this to collect names from the enabled left content.
     */
    public void visit(MLeaderContextData item) {
    }


    /**
     * NameCollector overrides this to split the stripped text into names.
     */
    public void visit(MText item) {
    }


    /**
     * NameCollector overrides this to add the item's non-empty name.
     */
    public void visit(Cad146Type82 item) {
    }


    public void visit(DxfMline item) {
    }


    public void visit(Cad158Type5 item) {
    }


    public void visit(BlockReferenceEntity item) {
    }


    public void visit(Cad146Type124 item) {
    }


    public void visit(SplineEntity2 item) {
    }


    public void visit(DwgGroup item) {
    }


    /**
     * NameCollector overrides this to add cell text values whose style marker is enabled and
     * equals 1.
     */
    public void visit(TableEntity item) {
    }


    public void visit(ViewportTableRecord item) {
    }


    public void visit(ViewTableRecord item) {
    }


    /**
     * This hook is separate from visit(BlockTableRecord) even though the parameter type is the
     * same; both stay empty unless each is overridden.
     */
    public void visitBlockStart(BlockTableRecord item) {
    }


    public void visit(UcsTableRecord item) {
    }


    public void visit(Cad146Type93 item) {
    }


    public void visit(DimAssocEntity item) {
    }


    public void visit(DwgDictionaryWithDefault item) {
    }


    public void visit(Cad146Type21 item) {
    }


    /**
     * Hooks from here down to the flip grip cover dynamic-block parameters, grips and expressions.
     * All are empty, and each type needs its own override.
     */
    public void visit(DwgBlockVisibilityParameter item) {
    }


    public void visit(DwgBlockBasepointParameter item) {
    }


    public void visit(Cad149Type6 item) {
    }


    public void visit(DwgBlockAlignmentGrip item) {
    }


    public void visit(Cad149Type20 item) {
    }


    public void visit(DwgBlockPointParameter item) {
    }


    public void visit(Cad156Type2 item) {
    }


    public void visit(BlockLinearParameter item) {
    }


    public void visit(DwgBlockFlipParameter item) {
    }


    public void visit(DwgBlockVisibilityGrip item) {
    }


    public void visit(Cad149Type19 item) {
    }


    public void visit(DwgBlockGripExpression item) {
    }


    public void visit(DwgBlockXYGrip item) {
    }


    public void visit(DwgBlockLinearGrip item) {
    }


    public void visit(Cad146Type187 item) {
    }


    public void visit(DwgRecordList item) {
    }


    public void visit(DwgAttributeRecord item) {
    }


    public void visit(DwgBlockFlipGrip item) {
    }


    public void visit(Cad146Type174 item) {
    }


    public void visit(Cad146Type36 item) {
    }


    public void visit(MlineStyleObject item) {
    }


    public void visit(Cad146Type173 item) {
    }


    public void visit(Cad146Type117 item) {
    }


    public void visit(Cad146Type119 item) {
    }


    public void visit(TableStyleObject item) {
    }


    public void visit(Cad146Type90 item) {
    }


    public void visit(Cad146Type12 item) {
    }


    public void visit(CellStyleMap item) {
    }


    /**
     * This is a different overload from visit(MText). NameCollector overrides only the MText one,
     * so this hook stays empty there.
     */
    public void visit(MultiLineTextEntity item) {
    }


    public void visit(Cad146Type17 item) {
    }


    public void visit(Cad146Type35 item) {
    }


    public void visit(EntryListObject item) {
    }


    public void visit(DwgTableEntry item) {
    }


    public void visit(Cad146Type15 item) {
    }


    // Binary tags return their own bytes; otherwise the tag's hex string is decoded and appended to current.
    public final byte[] appendHexData(byte[] current, DxfTag tag) {
        // A null cast result sends control to the hex path. A non-null result means the tag
        // carries raw bytes.
        BinaryDataSource binaryDataSource = TypeUtils.tryCast(tag, BinaryDataSource.class);
        if (binaryDataSource != null) {
            // The tag's own bytes are returned and current is discarded, not prepended to them.
            return binaryDataSource.getBytes();
        }
        // An absent or empty hex string returns null rather than current, so a caller accumulating
        // bytes has to handle null.
        if (StringUtils.isNullOrEmpty(tag.getHexValue())) {
            return null;
        }

        // The new length adds one byte per two hex characters, and integer division drops a
        // trailing odd character. Example: a 3-byte current with a 6-character string gives 3 +
        // 6/2 = 6 bytes, while a 5-character string gives 3 + 2 = 5. current must be non-null on
        // this path, since its length is read.
        byte[] result = new byte[current.length + (tag.getHexValue().length() / 2)];
        // Existing bytes keep their positions at the front, and the decoded bytes follow them.
        System.arraycopy(current, 0, result, 0, current.length);
        // offset walks the output from the end of current while i walks the hex text two
        // characters at a time. With a 3-byte current and 6 characters, offsets 3, 4 and 5 pair
        // with i = 0, 2 and 4. The bound is the output length, so i stops before any trailing odd
        // character.
        for (int offset = current.length, i = 0; offset < result.length; offset++, i += 2) {
            // Each output byte comes from the hex text at position i through
            // DwgHexConverter.toByte, and the same 515 argument is passed on every iteration.
            result[offset] = DwgHexConverter.toByte(StringUtils.substring(tag.getHexValue(), i, 2), 515);
        }
        // The result is a newly allocated array; current itself is never written to.
        return result;
    }
}
