/*
 * Builds a record of type 217 whose payload is four 32-bit key words followed by the bytes of a
 * serialized record structure.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.office.cells.core.platform.system.ByteConverter2;

class EncryptionKeyData extends BiffRecord
{
	EncryptionKeyData(int[] key, RecordStructure recordStructure) throws Exception
	{
		recordType = 217;

        RecordMemoryStream recordMemoryStream = new RecordMemoryStream(recordStructure);
        // Four key words take the first 16 bytes, the record structure follows
        data = new byte[16 + recordMemoryStream.buffer.length];
        // Slots for words missing from a key shorter than four stay zero, and words after the
        // fourth are ignored.
        if(key.length > 0) System.arraycopy(ByteConverter2.getBytes(key[0]), 0, data, 0, 4);
        if (key.length > 1) System.arraycopy(ByteConverter2.getBytes(key[1]), 0, data, 4, 4);
        if (key.length > 2) System.arraycopy(ByteConverter2.getBytes(key[2]), 0, data, 8, 4);
        if (key.length > 3) System.arraycopy(ByteConverter2.getBytes(key[3]), 0, data, 12, 4);
        System.arraycopy(recordMemoryStream.buffer, 0, data, 16, recordMemoryStream.buffer.length);
	}
}
