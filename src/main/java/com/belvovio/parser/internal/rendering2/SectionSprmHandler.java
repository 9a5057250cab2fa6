/*
 * Reads section-level formatting modifiers from a byte array and records each recognized one as an
 * attribute on a ContentContainer. readSprms stores the target container and lets SprmReader walk
 * the data, calling back handleModifier for each modifier. It then applies the collected
 * formatting to the container. handleModifier reads each operand from the shared stream field and
 * maps the modifier code to an attribute key. Bytes become booleans or unsigned ints, and 16-bit
 * values are kept signed or unsigned. Column width and spacing modifiers grow the column
 * collection as needed.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class SectionSprmHandler extends SprmHandlerBase implements SprmModifierHandler {
    private SprmReader sprmReader;

    SectionSprmHandler(ReadContext context) throws Exception {
        super(context);
        sprmReader = new SprmReader(this, null, context.readOptions);
    }

    /**
     * When formatting is skipped, nothing is read and the container is left untouched. The
     * container field must be set before reading starts, because every handleModifier call writes
     * to it; applyFormatting runs only after all modifiers.
     */
    final void readSprms(byte[] data, ContentContainer container) throws Exception {
        if (getContext().isFormattingSkipped()) return;
        this.container = container;
        sprmReader.readSprms(data);
        applyFormatting(container);
    }

    @Override
    public final boolean handleModifier(int sprm, int symLen, int starti, DataWriter stream) throws Exception {
        // Calls whose symLen is not 4 return true like a known code, but nothing is read and no
        // attribute is set.
        if (symLen != 4) return true;

        // Each case reads its operand from this same stream, so it must be assigned before the
        // switch.
        this.stream = stream;

        // Each modifier code is stored under its section attribute key.
        switch (sprm) {
            case 0x0085:
                // This code only produces a warning; its operand is not read.
                warnUnsupported("Section formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", sprm);
                break;
            // Both codes write key 2450, and only a byte of exactly 1 gives true, so 2 stores
            // false.
            case 0x00B3:
            case 0x3228:
                container.setAttr(2450, stream.readByte() == 1);
                break;
            case 0x3000:
                // Masking with 0xFF stores the byte unsigned, so 0xFF becomes 255 rather than -1.
                container.setAttr(2020, stream.readByte() & 0xFF);
                break;
            case 0x3001:
                container.setAttr(2190, stream.readByte() & 0xFF);
                break;
            case 0x3005:
                container.setAttr(2360, stream.readByte() == 1);
                break;
            case 0x3006:
                container.setAttr(2390, stream.readByte() == 1);
                break;
            case 0x3009:
                container.setAttr(2030, stream.readByte() & 0xFF);
                break;
            case 0x300A:
                // Here any nonzero byte counts as true, unlike the cases that test for exactly 1.
                container.setAttr(2040, stream.readByte() != 0);
                break;
            case 0x300E:
                container.setAttr(2010, stream.readByte() & 0xFF);
                break;
            case 0x3011: {
                // Enabling also resets key 2200 to 0, and a later 0x501C or 0x7044 call sets 2200
                // again.
                boolean enabled = stream.readByte() == 1;
                container.setAttr(2050, enabled);
                if (enabled) container.setAttr(2200, 0);
                break;
            }
            case 0x3012:
                // The stored flag is inverted: true for any byte other than 1.
                container.setAttr(2100, stream.readByte() != 1);
                break;
            case 0x3013:
                container.setAttr(2110, stream.readByte() & 0xFF);
                break;
            case 0x3014:
                container.setAttr(2650, stream.readByte() & 0xFF);
                break;
            case 0x3019:
                container.setAttr(2060, stream.readByte() == 1);
                break;
            case 0x301A: {
                int orientation = stream.readByte();
                // Values above 3 are ignored, leaving any earlier 2340 value in place; for
                // example, byte 0xFF reads as 255 and is dropped.
                if ((orientation & 0xFF) <= 3) container.setAttr(2340, orientation & 0xFF);
                break;
            }
            case 0x301D:
                container.setAttr(2210, stream.readByte() & 0xFF);
                break;
            case 0x303B:
                container.setAttr(2500, stream.readByte() & 0xFF);
                break;
            case 0x303C:
                container.setAttr(2510, stream.readByte() & 0xFF);
                break;
            case 0x303E:
                container.setAttr(2610, stream.readByte() & 0xFF);
                break;
            case 0x322A:
                container.setAttr(2410, stream.readByte() == 1);
                break;
            case 0x3239:
                // The value is read and ignored.
                stream.readByte();
                break;
            case 0x5007:
                container.setAttr(2070, (int) stream.readInt16());
                break;
            case 0x5008:
                container.setAttr(2080, (int) stream.readInt16());
                break;
            case 0x500B:
                // One is added before storing, so a read value of 0 is stored as 1; 0x501B does
                // the same for key 2180.
                container.setAttr(2350, ((int) stream.readInt16()) + 1);
                break;
            case 0x5015:
                container.setAttr(2120, (int) stream.readInt16());
                break;
            case 0x501B:
                container.setAttr(2180, ((int) stream.readInt16()) + 1);
                break;
            case 0x501C:
                container.setAttr(2200, (int) stream.readInt16());
                break;
            case 0x5026:
                container.setAttr(2090, (int) stream.readInt16());
                break;
            case 0x5032:
                container.setAttr(2430, (int) stream.readInt16());
                break;
            case 0x5033:
                container.setAttr(2440, (int) stream.readInt16());
                break;
            case 0x503F:
                container.setAttr(2520, (int) stream.readInt16());
                break;
            case 0x5040:
                container.setAttr(2530, (int) stream.readInt16());
                break;
            case 0x5041:
                container.setAttr(2620, (int) stream.readInt16());
                break;
            case 0x5042:
                container.setAttr(2630, (int) stream.readInt16());
                break;
            case 0x522F: {
                // Bit fields: bits 0-2, bits 3-4 and bits 5-7.
                int word = stream.readUInt16() & 0xFFFF;
                container.setAttr(2220, word & 0x7);
                container.setAttr(2230, (word & 0x18) >> 3 == 0);
                container.setAttr(2240, (word & 0xE0) >> 5);
                break;
            }
            case 0x702B:
                // The 0x702B-0x702E codes and the 0xD234-0xD237 codes write the same four border
                // keys, 2130 to 2160, differing only in the second argument passed to readBorder.
                readBorder(2130, 2);
                break;
            case 0x702C:
                readBorder(2140, 2);
                break;
            case 0x702D:
                readBorder(2150, 2);
                break;
            case 0x702E:
                readBorder(2160, 2);
                break;
            case 0x7030:
                container.setAttr(2420, stream.readInt32());
                break;
            case 0x703A:
                container.setAttr(2250, stream.readInt32());
                break;
            case 0x7044:
                container.setAttr(2200, stream.readInt32());
                break;
            case 0x900C:
                container.setAttr(2370, (int) stream.readInt16());
                break;
            case 0x9016:
                // Unsigned reads keep 0 to 65535, so 0xFFFF is stored as 65535, whereas the
                // readInt16 cases keep the sign and store -1.
                container.setAttr(2400, stream.readUInt16() & 0xFFFF);
                break;
            case 0x9023:
                container.setAttr(2300, (int) stream.readInt16());
                break;
            case 0x9024:
                container.setAttr(2310, (int) stream.readInt16());
                break;
            case 0x9031:
                container.setAttr(2170, (int) stream.readInt16());
                break;
            case 0xB017:
                container.setAttr(2320, stream.readUInt16() & 0xFFFF);
                break;
            case 0xB018:
                container.setAttr(2330, stream.readUInt16() & 0xFFFF);
                break;
            case 0xB01F:
                container.setAttr(2260, (int) stream.readInt16());
                break;
            case 0xB020:
                container.setAttr(2270, (int) stream.readInt16());
                break;
            case 0xB021:
                container.setAttr(2280, (int) stream.readInt16());
                break;
            case 0xB022:
                container.setAttr(2290, (int) stream.readInt16());
                break;
            case 0xB025:
                container.setAttr(2312, (int) stream.readInt16());
                break;
            case 0xD234:
                readBorder(2130, 3);
                break;
            case 0xD235:
                readBorder(2140, 3);
                break;
            case 0xD236:
                readBorder(2150, 3);
                break;
            case 0xD237:
                readBorder(2160, 3);
                break;
            case 0xD243: {
                // The snapshot container holds only a clone of the current column collection under
                // key 2380, taken through deepCloneComplexAttr. No other attribute is copied
                // before it is passed to storeFormatting.
                ContentContainer clonedPageSetup = new ContentContainer();
                AttributeValue columns = NodeUtils.safeCast(container.get(2380), TextColumnCollection.class);
                if (columns != null) clonedPageSetup.setAttr(2380, (TextColumnCollection) columns.deepCloneComplexAttr());
                storeFormatting(clonedPageSetup);
                break;
            }
            case 0xF203:
                // The unsigned column index is read first, then a signed 16-bit value. Missing
                // columns up to that index are created first.
                columnAt(stream.readByte() & 0xFF).setRawWidth(stream.readInt16());
                break;
            case 0xF204:
                columnAt(stream.readByte() & 0xFF).setRawSpaceAfter(stream.readInt16());
                break;
            default:
                // Unknown codes are the only path that returns false, after a warning.
                warnUnknown("Unknown formatting modifier 0x{0:x4} occurred while reading DOC file.", sprm);
                return false;
        }

        return true;
    }

    /**
     * When no direct 2380 value exists, a new collection is created and stored, so later calls
     * reuse the same instance.
     */
    private TextColumnCollection ensureColumns() {
        Object clv = container.getDirectAttr(2380);
        if (clv == null) {
            clv = new TextColumnCollection();
            container.setAttr(2380, clv);
        }
        return NodeUtils.safeCast(clv, TextColumnCollection.class);
    }

    /**
     * The collection grows until the index exists; for example, index 2 on an empty collection
     * adds three columns and returns the third.
     */
    private TextColumn columnAt(int ci) {
        TextColumnCollection cols = ensureColumns();
        while (cols.getCount() <= ci) cols.add(new TextColumn());
        return cols.get(ci);
    }
}
