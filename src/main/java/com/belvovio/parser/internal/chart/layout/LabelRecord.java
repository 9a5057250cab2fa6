/*
 * Builds the payload of a record with type code 516 for a cell label: row, column and format
 * indexes, the text length, an encoding flag byte and the encoded text.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.runtime.lang.ByteConverter2;

/*package*/ class LabelRecord extends DataRecord {
    LabelRecord() {
        setRecordType(516);
    }

    /**
     * Offsets 0, 2 and 4 take the first two bytes of each index; an empty label ends there,
     * leaving length and flag zero in the new 9-byte array.
     */
    void setLabel(int rwIndex, int clIndex, int xfIndex, String label) {
        byte[] packedLabel;
        if ("".equals(label)) {
            this.setDataLength((short) 9);
            this.data = new byte[this.getDataLength()];
            System.arraycopy(ByteConverter2.getBytes(rwIndex), 0, this.data, 0, 2);
            System.arraycopy(ByteConverter2.getBytes(clIndex), 0, this.data, 2, 2);
            System.arraycopy(ByteConverter2.getBytes(xfIndex), 0, this.data, 4, 2);
        } else {
            packedLabel = StringCodec.encode(label);
            this.setDataLength((short) (packedLabel.length + 9));
            this.data = new byte[this.getDataLength()];
            System.arraycopy(ByteConverter2.getBytes(rwIndex), 0, this.data, 0, 2);
            System.arraycopy(ByteConverter2.getBytes(clIndex), 0, this.data, 2, 2);
            System.arraycopy(ByteConverter2.getBytes(xfIndex), 0, this.data, 4, 2);
            System.arraycopy(ByteConverter2.getBytes(label.length()), 0, this.data, 6, 2);
            // The flag is 1 when encoded byte count and character count differ; 2 characters
            // encoded into 4 bytes give a 13-byte payload.
            if (label.length() != packedLabel.length) {
                this.data[8] = 1;
            }

            System.arraycopy(packedLabel, 0, this.data, 9, packedLabel.length);
        }

    }
}
