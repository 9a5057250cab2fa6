/*
 * Raw record that only forwards its id and its length or bytes to StringAtom.
 */
package com.belvovio.parser.internal.records2;

public class RawRecord extends StringAtom
{
    public RawRecord(int id, int length)
    {
        super(id, length);
    }

    public RawRecord(int id, byte[] data)
    {
        super(id, data);
    }
}
