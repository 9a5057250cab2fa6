/*
 * Reads a record that names a pattern by a GUID, followed by a length-prefixed data block, and
 * parses that block with a parser chosen by the GUID. The GUID's string form is looked up in a
 * fixed table of eleven entries, and the table position selects one of eleven parsers. Each parser
 * reads from an in-memory stream over the block. A GUID without a case raises a ParseException.
 * The parsed result is attached to a PatternRecord that replaces e[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException;
import com.belvovio.parser.internal.c.a.s.internal.guid.GuidValue;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.MemoryStream;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.layout2.GuidValueObject;
import com.belvovio.parser.internal.c.a.s.internal.processing.FilterBase;
import com.belvovio.parser.internal.c.a.s.internal.records3.ClassIdParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.EntryParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.IndexParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.ItemParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.KeyParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.MapParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.NameParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.PathParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.ProgIdParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.ThumbnailParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.ZipParser;
import com.belvovio.parser.internal.c.a.s.internal.records4.PatternRecord;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ObjectGuidReader extends FilterBase {

    /**
     * A GUID's position in this table is its case number in apply, so reordering or inserting
     * entries requires the switch cases to change with it. Matching is by string, so a GUID is
     * found only when GuidValue.toString yields one of these strings.
     */
    private static final NameTable NAMES = new NameTable("{633C80A4-1843-482B-9EF2-BE2834C5FDD4}",
            "{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}", "{537E597D-251E-48DA-9664-29CA496B70F8}",
            "{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}", "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}",
            "{718F2615-7933-40E3-A511-5F68FE14DD74}", "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}",
            "{99C354EC-2A31-4F3A-8C34-17A803B33A25}", "{74D29D05-69A4-4266-9549-3CC52836B632}",
            "{63CBF3EE-C526-402C-8F71-62C540BF5142}", "{1077AF00-2848-4441-9489-44AD4C2D7A2C}");

    @Override
    public boolean apply(RecordReader[] e, SeekableStream input) {
        PatternRecord pattern = new PatternRecord(e[0]);
        BinaryReader reader = new BinaryReader(input);
        // The GUID is read as 4+2+2+8 bytes, 16 in total. Java evaluates arguments left to right,
        // so the reads follow the stream order.
        pattern.setNameValue(new GuidValue(reader.readInt32(), reader.readInt16(), reader.readInt16(), reader.readInt64()));
        // This integer is used as the byte length of the data block that follows. For example, a
        // value of 20 reads exactly 20 bytes.
        pattern.setPatternIndex(reader.readInt32());
        pattern.setPatternData(reader.readBytes(pattern.getPatternIndex()));

        GuidValueObject guid;
        // Parsing from a separate stream over the block leaves the outer stream just past the
        // block, however many bytes the parser uses.
        BinaryReader patternReader = new BinaryReader(new MemoryStream(pattern.getPatternData()));
        try {
            // The table index chosen here decides which parser runs. Indexes 0 through 10 each
            // have a case.
            switch (NAMES.indexOf(pattern.getNameValue().toString())) {
                case 0:
                    guid = ClassIdParser.parse(patternReader);
                    break;
                case 1:
                    guid = ProgIdParser.parse(patternReader);
                    break;
                case 2:
                    guid = ItemParser.parse(patternReader);
                    break;
                case 3:
                    guid = MapParser.parse(patternReader);
                    break;
                case 4:
                    guid = IndexParser.parse(patternReader);
                    break;
                case 5:
                    guid = KeyParser.parse(patternReader);
                    break;
                case 6:
                    guid = PathParser.parse(patternReader);
                    break;
                case 7:
                    guid = ZipParser.parse(patternReader);
                    break;
                case 8:
                    guid = EntryParser.parse(patternReader);
                    break;
                case 9:
                    guid = NameParser.parse(patternReader);
                    break;
                case 10:
                    guid = ThumbnailParser.parse(patternReader);
                    break;
                // Reaching this branch means the GUID has no parser, so the record is rejected
                // with the GUID in the message.
                default:
                    throw new ParseException(StringHelper.concat(new Object[]{"Unknown ObjectGuid: ",
                            pattern.getNameValue()}));
            }
        } finally {
            // The pattern reader is disposed both when parsing succeeds and when it throws.
            if (patternReader != null)
                patternReader.dispose();
        }

        // guid is assigned on every branch that does not throw, so it always holds a parsed value
        // here.
        pattern.setPatternInfo(guid);
        e[0] = pattern;

        return true;
    }

}
