/*
 * Writes each ValueRecord according to its kind. When the owner is a BiLevelEffectiveData that is
 * still open, it also copies into the owner's stream the record bytes between the record's
 * position before the write and its position after.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.helpers.ObjectExtensions;

public class TextValueWriter extends CameraData {
    @Override
    protected BinaryRecordBase createNode(ChartModel source) {
        return new ValueRecord(source);
    }

    @Override
    protected void writeNode(BinaryRecordBase node) {
        ValueRecord record = (ValueRecord) node;
        BiLevelEffectiveData biLevel = ObjectExtensions.as(getOwner(), BiLevelEffectiveData.class);
        int start = record.getPosition();

        if (biLevel != null) {
            // The owner is disabled before writing and is not enabled again here.
            biLevel.setEnabled(false);
        }

        switch (record.getKind()) {
            case 0: {
                String text = record.getText();
                // A null text goes to this writer's own writeText, and only non-null text goes to
                // the owner.
                if (text == null) {
                    writeText(text);
                    break;
                }
                getOwner().writeText(text);
                break;
            }
            // Kind 1 is written as a double and kind 2 as the long value; any other kind writes
            // nothing.
            case 1:
                writer.write((double) record.getNumber());
                break;
            case 2:
                writer.write(record.getLongValue());
                break;
            default:
                break;
        }

        int end = record.getPosition();

        if ((biLevel != null) && (biLevel.isClosed() == false)) {
            // Copy the bytes read for this record
            for (int k = start; k < end; k++) {
                biLevel.getStream().writeByte(record.getBytes().getByte(k));
            }
        }
    }
}
