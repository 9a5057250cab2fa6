/*
 * Gives access to a font's CFF table as a data source. The source is taken from the owning font
 * file and positioned at the table's offset. The base read is used unchanged, and all CFF work
 * happens in readAfter, which also marks the font file state as loaded.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

public class CffTable extends FontTable {

        static final String TAG = "cff";
        static final String PADDED_TAG = "cff ";

        static final String TAG_ALIAS = "cff";

        private DataSource _cffTable;


        CffTable(FontFile fontFile, long offset, long length, long checkSum)
        {
        super(fontFile, offset, length, checkSum);
        }


        public static String getTag()
        {
        return TAG;
        }


        public DataSource getCffTable()
        {
        // The field is only assigned in readAfter, so it stays null until that has run.
        this.ensureRead();
        return _cffTable;
        }

        /**
         * Reads necessary values from the table.
         *
         * @param reader Font file reader.
         */
        @Override
        void read(GlyphReader reader)
        {
        super.read(reader);
        }

        @Override
        void readAfter(GlyphReader reader)
        {
            super.readAfter(reader);
            // read table as whole
            reader.seek((long)getOffset()&0xFFFFFFFFL);
            _cffTable = (DataSource)getFontFile().getSource().getDataSource();
            _cffTable.seek(getOffset());
            getFontFile().getState().setLoaded(true);
        }

        }
