/*
 * BinaryRecord that also carries a name string read from the same bytes.
 */
package com.belvovio.parser.internal.mapi;

class NamedEntry extends BinaryRecord
{
    private String name;
    
    public NamedEntry() {
    }
    
    /**
     * array2 and array3 are one-element cursors; the name is read after moving array2 back and
     * array3 forward by the base record's size, then both are restored to where the base
     * constructor left them.
     */
    public NamedEntry(final byte[] array, final int[] array2, final int[] array3) {
        super(array, array2, array3);
        final int n = array2[0];
        final int n2 = array3[0];
        array2[0] -= super.getSize();
        array3[0] += super.getSize();
        this.name = ByteReader.readString(array, array2);
        array2[0] = n;
        array3[0] = n2;
    }
}
