package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

// <summary>
// Escape or ClientEscape path info.
// </summary>
public class EscapePathRecord extends PathRecord {
    
    private final int escapeType;
    
    // <summary>
    // Creates an instance of type <see cref="EscapePathRecord"/> from custom data.
    // </summary>
    // <param name="pathType">Path type as <see cref="PathType"/>.</param>
    // <param name="escapeType">Escape type as <see cref="EscapeType"/>.</param>
    // <param name="segmentCount">Count of segments in path.</param> 
    public EscapePathRecord(int pathType, int escapeType, byte segmentCount) {
        // The base is built before the check, so an invalid path type throws only after it.
        super(pathType, segmentCount, true);
        this.escapeType = escapeType;
        // throw exception
        switch (pathType) {
            // Only path types 5 and 6 are allowed.
            case 5:
            case 6:
                break;
            default:
                throw new ArgumentException("Path type can be Escape (0x5) or ClientEscape (0x6).", "type");
        }
    }
    
    // <summary>
    // Escape type of path.
    // </summary> 
    public final int getEscapeType() {
        return escapeType;
    }
    
    // <summary>
    // Packs the path type, escape type and segment count into a 16-bit value.
    // </summary> 
    @Override
    public int getValue() {
        // Bits 15..13 hold the path type, bits 12..8 the escape type and bits 7..0 the segment
        // count. Example: type 5, escape 3, 4 segments gives 0xA304.
        int result = ((MiscUtils.toUnsignedInt((getPathType() & 7) << 13) & 0xFFFF) & 0xFFFF);
        result = result | ((((getEscapeType() & 0x1f) << 8) & 0xFFFF) & 0xFFFF);
        return result | ((getSegmentCount() & 0xff) & 0xFFFF);
    }
    
    @Override
    public String toString() {
        return StringHelper.format("EsPathEscapeInfoStructure: Type: {0}, Segments: {1}, Escape: {2}.", new Object[] {EnumBase.getName(ObjectCasts.typeOf(PathType.class), getPathType()), getSegmentCount(), EnumBase.getName(ObjectCasts.typeOf(EscapeType.class), getEscapeType())});
    }
}
