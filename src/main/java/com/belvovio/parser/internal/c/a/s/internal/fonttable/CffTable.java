/*
 * Parses only as much of a CFF table as it needs to tell whether its top DICT holds an ROS entry:
 * the header, one INDEX that is skipped, then the next INDEX, whose data DictParser reads.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.text.util.BinaryReader;

public class CffTable extends TableBase {
    private CffReader reader;
    private final CffIndex index;
    private final CffTopDict topDict;

    public CffTable(BinaryReader reader) {
        this.reader = new CffReader(reader);
        readHeader();
        // This first INDEX is read and discarded only to move the reader on to the top DICT INDEX.
        this.reader.readIndex();
        index = this.reader.readIndex();
        DictParser dictParser = new DictParser(index.getData());
        topDict = new CffTopDict(dictParser.parseDict());
    }

    public final boolean hasRosEntry() {
        return topDict.getRos() != null;
    }

    private void readHeader() {
        this.reader.readByte();
        this.reader.readByte();
        this.reader.readByte();
        this.reader.readOffSize();
    }
}
