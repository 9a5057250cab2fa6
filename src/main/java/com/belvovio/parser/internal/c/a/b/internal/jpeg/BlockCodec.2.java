package com.belvovio.parser.internal.c.a.b.internal.jpeg;

/*package*/
interface BlockCodec {
    void applyFilters(BlockAccessor[] blocks);

    void readRows(int enumerableTiles, byte[] buffer, int origin, int tileMatrixWidth, int tileHeight);

    void writeRows(int enumerableTiles, byte[] buffer, int origin, int tileMatrixWidth, int tileHeight);

    void flush();
}
