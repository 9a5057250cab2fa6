package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;

public class AudioFileList extends OfficeArtContainer {

    public AudioFileList() {
        getHeader().setType(2022);

        getChildren().addItem(new StringRecord2("", (short) 0));

        getChildren().addItem(new StringRecord2(".WAV", (short) 1));
        getChildren().addItem(new StringRecord2("0", (short) 2));

        getChildren().addItem(new BinaryDataRecord4());
    }

    // creates the list without its default children
    public AudioFileList(int unused) {
        getHeader().setType(2022);
    }

    /**
     * 4026 is the header type StringRecord2 sets, and 2023 is the type getAudioItem looks up. The
     * values that follow each 4026 match the nested modes the default constructor uses.
     */
    private static final int[] codes = new int[]{4026, 0, 4026, 1, 4026, 2, 4026, 3, 2023, Integer.MAX_VALUE};

    public final StringRecord2 getEmptyItem() {
        return getItem((short) 0);
    }

    public final StringRecord2 getWavItem() {
        return getItem((short) 1);
    }

    public final StringRecord2 getDigitItem() {
        return getItem((short) 2);
    }

    public final BinaryDataRecord4 getAudioItem() {
        return (BinaryDataRecord4) getChildByType(2023);
    }

    /**
     * Returns 0 both when the item is missing and when its text does not parse. For example "12"
     * gives 12, but "" or "x" gives 0.
     */
    public final int getDigitValue() {
        StringRecord2 item = getDigitItem();
        if (item != null) {
            try {
                return Int32.parse(item.getText());
            } catch (RuntimeException ex) {
                MiscUtils.ignoreException(ex);
                return 0;
            }
        }
        return 0;
    }

    public final void setDigitValue(int value) {
        StringRecord2 item = getDigitItem();
        if (item != null) {
            item.setText(Int32.toString(value, Cultures.getInvariantCulture()));
        }
    }

    @Override
    protected int[] getAllowedChildTypes() {
        return codes;
    }
}
