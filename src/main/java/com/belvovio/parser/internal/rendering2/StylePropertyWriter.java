/*
 * Encodes paragraph properties as sprm records in the inherited sprmBuffer, either for one
 * paragraph or for a table style and its conditional overrides. writeProperties walks attrs in
 * index order and turns each known property id into a byte, short, enum, flag, border or shading
 * sprm; ids without a case go through idMap, and the four block keys are written by writeBlock
 * instead. After the loop it adds pending sprms, table nesting sprms from paragraphProps, and
 * sprms copied from further property ids. buildParagraphFormat sets useAlternateIds and
 * paragraphProps, and both stay set, so they also shape later encodeTableStyle output.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.rendering2.internal.IntMap;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;

final class StylePropertyWriter extends SprmWriterBase {
    /**
     * Maps property ids to sprm ids for writeMappedProperty, with Integer.MIN_VALUE for a missing
     * id; for example property 1205 is written as sprm 17496.
     */
    private static IntMap idMap = new IntMap();

    static {
        idMap.add(1205, 17496);
        idMap.add(1225, 17497);

        idMap.add(1175, 17495);
        idMap.add(1165, 17494);
        idMap.add(1155, 17493);
    }

    /**
     * Table cell and depth information for the paragraph being encoded; when null, no table sprms
     * are added.
     */
    private ListContext2 paragraphProps;
    /**
     * When true, indent values pass through convertAlternate and the sprm ids for properties 1150
     * and 1160 are swapped.
     */
    private boolean useAlternateIds;

    StylePropertyWriter(WriterContext converterBase) throws Exception {
        super(converterBase);
    }

    final ParagraphSprms buildParagraphFormat(ParagraphProperties properties, ListContext2 paragraphProps,
                                              boolean useAlternateSprms) throws Exception {
        this.useAlternateIds = useAlternateSprms;
        this.paragraphProps = paragraphProps;

        // The style index is read from the properties and kept beside the encoded sprms.
        return new ParagraphSprms(properties.getStyleIndex(), super.writeSprms(properties));
    }

    final byte[] encodeTableStyle(TableStyle style) throws Exception {
        // Empties the buffer so the returned bytes hold only this table style.
        sprmBuffer.getStream().setLength(0);

        attrs = style.getParaAttrs();
        writeProperties();

        for (ConditionalStyle conditionalStyle : style.getConditionalStyles().getItems()) {
            ConditionalStyle cs;
            if ((cs = conditionalStyle).hasParaAttrs()) {
                // Each conditional style with paragraph attributes becomes a variable sprm 50790
                // tagged with its override type. The returned position is passed to
                // endVariableSprm after the style's properties are written. Styles without
                // paragraph attributes add nothing.
                long dataPos = beginVariableSprm(50790, cs.getOverrideType());

                attrs = cs.getParaAttrs();
                writeProperties();

                endVariableSprm(dataPos);
            }
        }

        return toByteArray();
    }

    /**
     * The property ids writeBlock handles as groups; any other key reaching writeBlock throws.
     */
    private static int[] blockKeys = {1174, 1172, 1288, 1522,};

    /// <summary>
    ///     Copies allowed properties from the cascaded properties collection to the SprmBuffer.
    /// </summary>
    @Override
    protected final void writeProperties() throws Exception {
        // The block keys are registered before the loop, so checkBlockKey sees them for every id.
        setBlockKeys(blockKeys);

        for (int i = 0; i < attrs.getCount(); i++) {
            int id = attrs.getKey(i);
            Object value = attrs.getValueAt(i);

            checkBlockKey(id);

            switch (id) {
                case 1000:
                    // A style index is written only when the writer allows it and the normalizer
                    // accepts the value; otherwise it is dropped.
                    if (isStyleIndexAllowed() && DocumentNormalizer.isValidStyleIndex((Integer) value)) {
                        writeShortSprm(17920, value);
                    }
                    break;
                case 1020:
                    writeIndentProperty((Integer) value);
                    break;
                case 1030:
                    writeByteSprm(9220, value);
                    break;
                case 1040:
                    writeByteSprm(9221, value);
                    break;
                case 1050:
                    writeByteSprm(9222, value);
                    break;
                case 1060:
                    writeByteSprm(9223, value);
                    break;
                case 1070:
                    writeByteSprm(9267, value);
                    break;
                case 1080:
                    writeByteSprm(9268, value);
                    break;
                case 1090:
                    writeByteSprm(9269, value);
                    break;
                case 1100:
                    writeByteSprm(9270, value);
                    break;
                case 1110:
                    writeEnumSprm(9738, value);
                    break;
                case 1120:
                    writeShortSprm(17931, value);
                    break;
                case 1125:
                    writeCommentProperties();
                    break;
                case 1130:
                    writeByteSprm(9228, value);
                    break;
                case 1140:
                    TabStopCollection tabs;
                    // Tab stops are written here only when they do not require a block; writeBlock
                    // writes the others under key 1172, so the two paths never write the same
                    // collection.
                    if ((tabs = ((ParagraphProperties) attrs).getTabStops()) != null
                            && !tabs.requiresBlock()) {
                        NumberListParser.writeTabStops(tabs,
                                sprmBuffer);
                    }
                    break;
                case 1145:
                    writeFlagSprm(9328, (Boolean) value);
                    break;
                case 1150:
                    // 1150 and 1160 use the same two sprm ids in opposite order; with
                    // useAlternateIds, 1150 is written as 33807 and 1160 as 33806.
                    writeSelectedProperty(((Integer) value).intValue(), 33806, 33807);
                    break;
                case 1160:
                    writeSelectedProperty(((Integer) value).intValue(), 33807, 33806);
                    break;
                case 1170:
                    writeShortSprm(33809, value);
                    break;
                case 1200:
                    writeShortSprm(42003, value);
                    break;
                case 1210:
                    writeByteSprm(9307, value);
                    break;
                case 1220:
                    writeShortSprm(42004, value);
                    break;
                case 1230:
                    writeByteSprm(9308, value);
                    break;
                case 1240:
                    writeByteSprm(9271, value);
                    break;
                case 1250:
                    writeByteSprm(9272, value);
                    break;
                case 1260:
                    writeByteSprm(9287, value);
                    break;
                case 1270:
                    writeByteSprm(9288, value);
                    break;
                case 1280:
                    writeEnumSprm(9792, value);
                    break;
                case 1350:
                    writeBorderSprm(25636, value);
                    break;
                case 1360:
                    writeBorderSprm(25637, value);
                    break;
                case 1370:
                    writeBorderSprm(25638, value);
                    break;
                case 1380:
                    writeBorderSprm(25639, value);
                    break;
                case 1390:
                    writeBorderSprm(25640, value);
                    break;
                case 1400:
                    writeBorderSprm(26153, value);
                    break;
                case 1410:
                    writeByteSprm(9258, value);
                    break;
                case 1430:
                    // The amount fills the low bits and unit type 0 sets bit 0x8000, so amount 100
                    // with unit 0 becomes 0x8064.
                    int data = ((FileFormatReader) value).getAmount();
                    if (((FileFormatReader) value).getUnitType() == 0)
                        data |= 0x8000;
                    sprmBuffer.addShortSprm(17451, data);
                    break;
                case 1440:
                    // Properties 1440 and 1450 are packed into one short, the second shifted left
                    // by 3, so values 2 and 1 give 10; both must be present as Integers.
                    int flags = (Integer) attrs.get(1440)
                            | ((Integer) attrs.get(1450)) << 3;
                    sprmBuffer.addShortSprm(17452, flags);
                    break;
                case 1460:
                    // A shading whose texture is 0xffff is not written, both here and in the block
                    // for key 1522.
                    if (((Shading) value).getTexture() != 0xffff) {
                        writeShadingSprm(17453, value);
                    }
                    break;
                case 1470:
                    writeByteSprm(9265, value);
                    break;
                case 1480:
                    writeShortSprm(17466, value);
                    break;
                case 1490:
                    writeShortSprm(33838, value);
                    break;
                case 1500:
                    writeShortSprm(33839, value);
                    break;
                case 1510:
                    writeShortSprm(17465, value);
                    break;
                case 1520:
                    writeByteSprm(9264, value);
                    break;
                case 1560:
                    writeFlagSprm(9281, (Boolean) value);
                    break;
                case 1585:
                    writeIntSprm(25701, value);
                    break;
                case 1590:
                    writeEnumSprmValue(9329, (Integer) value);
                    break;
                case 1660:
                    writeByteSprm(9314, value);
                    break;
                default:
                    // Ids without a case go to idMap, and ids it does not list write nothing.
                    writeMappedProperty(id, value);
                    break;
            }
        }

        writePendingSprms();

        if (paragraphProps != null) {
            // Each table flag is written only when true. A nonzero depth adds both sprm 9238 and
            // the depth, so depth 2 gives a true 9238 and 26185 with value 2.
            if (paragraphProps.innerTableCell)
                sprmBuffer.addBoolSprm(9291, paragraphProps.innerTableCell);
            if (paragraphProps.innerTableRowEnd)
                sprmBuffer.addBoolSprm(9292, paragraphProps.innerTableRowEnd);
            if (paragraphProps.tableDepth != 0)
                sprmBuffer.addBoolSprm(9238, true);
            if (paragraphProps.tableRowEnd)
                sprmBuffer.addBoolSprm(9239, paragraphProps.tableRowEnd);
            if (paragraphProps.tableDepth != 0)
                sprmBuffer.addIntSprm(26185, paragraphProps.tableDepth);
        }

        copyShortSprm(33885, 1150);
        copyShortSprm(33886, 1160);
        copyShortSprm(33888, 1170);

        copyByteSprm(9313, 1020);

        copyFlagSprm(9325, 1022);

        copyIntSprm(25703, 1580);
        copyVariableSprm(50799, 9828);
    }

    @Override
    protected final void writeBlock(int key) throws Exception {
        switch (key) {
            case 1522:
                // Key 1522 writes the shading, unless its texture is 0xffff, and then the five
                // border sprms in fixed order.
                if (((ParagraphProperties) attrs).getShading().getTexture() != 0xffff) {
                    copyShadingSprm(50765, 1460);
                }
                copyBorderSprm(50766, 1350);
                copyBorderSprm(50767, 1360);
                copyBorderSprm(50768, 1370);
                copyBorderSprm(50769, 1380);
                copyBorderSprm(50770, 1390);
                break;
            case 1288:
                writeCombinedSprm(33816, 1292, 1290);
                writePairSprm(33817, 1302, 1300);
                copyShortSprm(33818, 1310);
                writePackedSprm(9755, 1320, 1330);
                copyByteSprm(9251, 1340);
                break;
            case 1174:
                writeWidthSetting();
                break;
            case 1172:
                TabStopCollection tabStops;
                if ((tabStops = ((ParagraphProperties) attrs).getTabStops()) != null
                        && tabStops.requiresBlock()) {
                    NumberListParser.writeTabStops(tabStops, sprmBuffer);
                }
                break;
            default:
                // Only the four keys in blockKeys are handled; any other key throws with the key
                // in the message.
                throw new IllegalStateException(MessageFormatter.format(
                        "Invalid block key {0}.", key));
        }
    }

    private boolean writeMappedProperty(int propertyId, Object value) throws Exception {
        int sprmId = 0;

        // A mapped value is written as a short and must be an Integer.
        if ((sprmId = idMap.get(propertyId)) != Integer.MIN_VALUE) {
            writeShortSprmValue(sprmId, (Integer) value);
            return true;
        }

        return false;
    }

    private void writeIndentProperty(int value) throws Exception {
        // The conversion runs before writing, so the same stored indent can yield different bytes
        // depending on useAlternateIds.
        if (useAlternateIds)
            value = ParagraphProperties.convertAlternate(value);
        sprmBuffer.addByteSprm(9219, value);
    }

    private void writeSelectedProperty(int value, int correctId, int otherId) throws Exception {
        int idToUse = useAlternateIds ? otherId : correctId;
        sprmBuffer.addShortSprm(idToUse, value);
    }

    private void writeWidthSetting() throws Exception {
        if (attrs.contains(1650)) {
            LineSpacing spacing;
            // Nothing is written without property 1650. Line rule 1 writes the line value negated,
            // and the trailing short is 1 only for rule 2, so value 240 with rule 1 writes -240
            // then 0.
            int lineSpacing = (spacing = (LineSpacing) attrs.get(1650)).getLineRule() == 1 ? -spacing.getLineValue()
                    : spacing
                    .getLineValue();

            sprmBuffer.writeOpcode((short) 0x6412);
            sprmBuffer.writeShort((short) lineSpacing);
            sprmBuffer.writeShort((short) (spacing.getLineRule() == 2 ? 1 : 0));
        }
    }

    private void writeCommentProperties() throws Exception {
        NumberingRevision numberingRevision;

        // Without a numbering revision nothing is written.
        if ((numberingRevision = ((ParagraphProperties) attrs).getNumberingRevision()) == null) {
            return;
        }

        if (numberingRevision.isChanged()) {
            sprmBuffer.addBoolSprm(0x2443, true);
        }

        if (numberingRevision.hasOldNumbering()) {
            // After the opcode and a 0x80 byte, the stream's updateLengthPrefix is called, and it
            // is called again after the last field.
            sprmBuffer.writeOpcode((short) 0xC645);
            sprmBuffer.writeByte((byte) 0x80);

            sprmBuffer.getStream().updateLengthPrefix();
            // Fields follow in this order: numbered flag, a zero byte, author index, date and
            // time, nine number bytes, nine level values, a zero short, nine level numbers as
            // ints, then the format string with 64 passed to writeString.
            sprmBuffer.writeByte((byte) (numberingRevision.isNumbered() ? 1 : 0));
            sprmBuffer.writeByte((byte) 0);
            sprmBuffer.writeShort((short) RevisionAuthorTable.getAuthorIndex(numberingRevision.getAuthor()));

            NumberListParser.writeDateTime(numberingRevision.getDateTime(), sprmBuffer);

            // All three arrays need at least nine entries, or these loops throw
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < 9; i++) {
                sprmBuffer.writeByte(numberingRevision.getNumberBytes()[i]);
            }
            for (int i = 0; i < 9; i++) {
                // Level values are narrowed to a byte, so 300 is written as 44.
                sprmBuffer.writeByte((byte) numberingRevision.getLevelValues()[i]);
            }
            sprmBuffer.writeShort((short) 0);
            for (int i = 0; i < 9; i++) {
                sprmBuffer.writeInt(numberingRevision.getLevelNumbers()[i]);
            }

            NumberListParser.writeString(numberingRevision.getNumberFormat(), sprmBuffer, 64);

            sprmBuffer.getStream().updateLengthPrefix();
        }
    }
}
