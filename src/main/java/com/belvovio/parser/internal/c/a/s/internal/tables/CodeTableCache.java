/*
 * Builds one shared CodeTable from a 1408-byte array with offset 256 on the first call, and
 * returns that same instance to every later caller.
 */
package com.belvovio.parser.internal.c.a.s.internal.tables;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.encoding.CodeTable;

public class CodeTableCache
{
    private static CodeTable table = null;

    public static CodeTable getTable()
    {
        return table != null ? table : (table = buildTable());
    }

    private static CodeTable buildTable()
    {
        CodeTable codeTable = new CodeTable();
        byte[] bytes = new byte[1280 + 128];

        int index = 256;
        codeTable.setOffset(index);

        // bytes 256..511 map to their own value
        for (int i = 0; i <= 255; i++)
        {
            bytes[index + i] = (byte)i;
        }
        // Advancing by only 128 makes the next loop, which starts at i = 128, write from 512 on,
        // right after the identity block.
        index += 128;

        // bytes 512..895 are marked with -1
        for (int i = 128; i < 512; i++)
        {
            bytes[index + i] = -1;
        }

        // Starts at 896, just past the -1 block, with a length of 384. Indices 0 to 255 and 1280
        // to 1407 keep Java's default 0.
        ArrayHelper2.clear(bytes, index + 512, 384);
        codeTable.setTable(bytes);

        return codeTable;
    }
}
