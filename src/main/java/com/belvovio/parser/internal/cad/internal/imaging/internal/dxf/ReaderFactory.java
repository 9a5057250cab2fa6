/*
 * Builds DXF tag readers for a stream and maps entity names to type codes and entity objects. For
 * format 0, createReader returns an ASCII reader. For format 1, it reads two bytes at offset 22 to
 * choose between two binary readers, then rewinds to 0 before building the chosen one.
 * createObject gets a type code from a fixed name list or the EntityType enum, writes that code
 * into the caller's array, and asks CadObjectRegistry for the entity.
 */
package com.belvovio.parser.internal.cad.internal.imaging.internal.dxf;

import com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.dwgobjects.DxfAsciiReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfBinaryReader;
import com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.dwgobjects.DxfCompactBinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTagReader;
import com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.constants.FileFormat;
import com.belvovio.parser.internal.imaging.internal.cad.constants.EntityType;
import com.belvovio.parser.internal.imaging.internal.encoding.CursorState;
import com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.lang.KeyIndex;
import com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.cad.api.impl.internal.enums.EnumBase;
import com.belvovio.parser.internal.cad.api.impl.internal.enums.EnumNames;
import com.belvovio.parser.internal.cad.api.impl.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadEntity;

public final class ReaderFactory {
    /**
     * createObject switches on the position indexOf returns, so indexes 0 to 3 map to the codes
     * set there; reordering or inserting names here shifts those mappings.
     */
    public static final KeyIndex knownEntityNames = new KeyIndex(
            "3DSOLID", "3DFACE", "MLEADER", "Coordination Model");

    /**
     * Format values other than 0 and 1 throw ArgumentOutOfRangeException, with the FileFormat name
     * of the value appended to the message.
     */
    public static DxfTagReader createReader(DataStream fileStream, int fileFormat, CursorState cursorState) {
        switch (fileFormat) {
            case 0:
                return new DxfAsciiReader(fileStream, cursorState);
            case 1:
                // the two bytes after the 22-byte sentinel select the binary reader variant
                byte[] buffer = new byte[2];
                fileStream.setPosition(22);
                // The compact reader is picked only when both bytes were read, the first is zero
                // and the second nonzero: bytes 00 05 pick it, while 00 00 or a short read fall
                // through to the plain binary reader.
                if (fileStream.read(buffer, 0, buffer.length) == 2 && (buffer[0] & 0xFF) == 0x00 && (buffer[1] & 0xFF) != 0x00) {
                    fileStream.setPosition(0);
                    return new DxfCompactBinaryReader(new DwgOutputStream(fileStream, false), cursorState);
                }
                fileStream.setPosition(0);
                return new DxfBinaryReader(new DwgOutputStream(fileStream, false), cursorState);
            default:
                throw new ArgumentOutOfRangeException(StringUtils.concat(new String[]{"Unknown file format", EnumNames.getName(FileFormat.class, fileFormat)}));
        }

    }

    /**
     * typeCodeRef is an out parameter whose element 0 ends as the resolved code. It stays 0 when
     * the name is neither listed nor parsable, and that 0 still goes to the registry.
     * supportVersion selects resolveEntity instead of createEntity.
     */
    public static CadEntity createObject(String entityName, boolean supportVersion, int[] typeCodeRef) {
        typeCodeRef[0] = 0;

        // names with fixed type codes; others are parsed as entity type names
        switch (knownEntityNames.indexOf(entityName)) {
            case 0:
                typeCodeRef[0] = 2;
                break;
            case 1:
                typeCodeRef[0] = 1;
                break;
            case 2:
                typeCodeRef[0] = 25;
                break;
            case 3:
                typeCodeRef[0] = 8;
                break;
            default:
                break;
        }

        if (typeCodeRef[0] == 0) {
            try {
                typeCodeRef[0] = (int) EnumBase.parse(TypeUtils.toType(EntityType.class), entityName);
            } catch (RuntimeException e) {
                typeCodeRef[0] = 0;
            }
        }

        CadEntity sourceEntity;

        if (supportVersion)
            sourceEntity = CadObjectRegistry.resolveEntity(typeCodeRef[0]);
        else
            sourceEntity = CadObjectRegistry.createEntity(typeCodeRef[0]);

        return sourceEntity;
    }

    private ReaderFactory() {

    }
}
