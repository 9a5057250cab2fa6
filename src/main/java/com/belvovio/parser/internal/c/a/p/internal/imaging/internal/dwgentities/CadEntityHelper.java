/*
 * Translates between type identifiers for CAD entities. getEntityTypeName maps a DXF entity's type
 * name to a class-style name through the positional table entityTypeNames. createEntity builds an
 * empty entity for three numeric codes, and resolveBlockEntity unwraps code-9 entities; both
 * switches rely on code 9 meaning Cad146Type54.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Cad146Type54;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.KeyIndex;

public final class CadEntityHelper {
    /**
     * Each position here is a case label in getEntityTypeName, so inserting or reordering a name
     * shifts every mapping after it.
     */
    public static final KeyIndex entityTypeNames = new KeyIndex("LINE", "POINT", "CIRCLE", "ARC", "TEXT", "POLYLINE", "LWPOLYLINE", "VERTEX", "DIMENSION", "INSERT", "BLOCK", "ATTDEF", "ATTRIB", "VIEWPORT");


    /**
     * Positions 2 and 3 share one result, as do 4 and 12; any index outside 0 to 13 falls through
     * to StringUtils.DEFAULT_NAME.
     */
    public static String getEntityTypeName(DxfEntity entity) {
        switch (entityTypeNames.indexOf(entity.entityInfo.getTypeName())) {
            case 0:
                return "AcDbLine";
            case 1:
                return "AcDbPoint";
            case 2:
            case 3:
                return "AcDbCircle";
            case 4:
                return "AcDbText";
            case 5:
                return "AcDb2dPolyline";
            case 6:
                return "AcDbPolyline";
            case 7:
                return "AcDbVertex";
            case 8:
                return "AcDbDimension";
            case 9:
                return "AcDbBlockReference";
            case 10:
                return "AcDbBlockBegin";
            case 11:
                return "AcDbAttributeDefinition";
            case 12:
                return "AcDbText";
            case 13:
                return "AcDbViewport";
        }
        return StringUtils.DEFAULT_NAME;
    }


    /**
     * Only codes 9, 30 and 46 produce an object; every other code returns null, so callers must
     * check.
     */
    public static CadEntity createEntity(int typeCode) {
        switch (typeCode) {
            case 9:
                return new Cad146Type54();
            case 30:
                return new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.Cad158Type3();
            case 46:
                return new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.polylines.PolylineEntity();
        }
        return null;
    }


    /**
     * The cast holds only while code 9 means Cad146Type54, as in createEntity; entities with any
     * other index are returned unchanged.
     */
    public static CadEntity resolveBlockEntity(CadEntity entity) {
        switch (entity.getTypeIndex()) {
            case 9:
                return ((Cad146Type54) entity).getBlockEntity();
        }
        return entity;
    }

    private CadEntityHelper() {
    }
}
