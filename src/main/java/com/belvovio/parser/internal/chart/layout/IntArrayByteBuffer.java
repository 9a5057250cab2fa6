/*
 * Packs part of an int array into a record of type 388: the ints at indexes data[0]+4 through
 * data[2]+3, four bytes each, so data[0]=0 and data[2]=3 give 12 bytes.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.render.chart.layout.port.core.ByteConverter2;

class IntArrayByteBuffer extends BiffRecord {

    IntArrayByteBuffer(int[] data) {
        recordType = 388;
        bytes = new byte[(data[2] - data[0]) * 4];
        int dindex = 0;
        for (int i = data[0] + 4; i < (data[2] + 4); i++, dindex += 4) {
            byte[] valueBuffer = ByteConverter2.getBytes(data[i]);
            System.arraycopy(valueBuffer, 0, bytes, dindex, 4);
        }
    }
}
