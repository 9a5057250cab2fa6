/*
 * Holds a rectangle as a packed origin point plus a packed size. read converts the two stored
 * corners into that form, and write turns it back into corners.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.engine.document.layout.internal.CommonHelper;
import com.belvovio.parser.internal.engine.document.layout.internal.ConvertHelper;
import com.belvovio.parser.internal.chart.render.internal.DataWriter;

    final class RectangleRecord extends RecordBase   {
        private long origin = 0;
        private long extent = 0;

        RectangleRecord()   {
            // The record type and the second value are fixed for every instance.
            super(0xF009, 1);
        }

        @Override
        protected final void read(DataWriter dataStream) throws Exception {
            int x1 = (int) dataStream.readInt32();
            int y1 = (int) dataStream.readInt32();
            int x2 = (int) dataStream.readInt32();
            int y2 = (int) dataStream.readInt32();

            origin = ConvertHelper.packPoint(x1, y1);
            // Width and height are the corner differences. For example, (10,20) and (110,70) give
            // 100 by 50.
            extent = CommonHelper.packSize(x2 - x1, y2 - y1);
        }

        @Override
        protected final void write(RecordWriter2 writer) throws Exception {
            // The low 32 bits hold x or width and the high 32 bits hold y or height. That rebuilds
            // the corners, so the example above writes 10, 20, 110, 70.
            writer.write((int)(origin));
            writer.write((int)(origin >> 32));
            writer.write((int)(origin) + (int)(extent));
            writer.write((int)(origin >> 32) + (int)(extent >>> 32));
        }   

        final long getOrigin() {
            return origin;
        }

        final void setOrigin(long value) {
            origin = value;
        }

        final long getExtent()    {
            return extent;
        }

        final void setExtent(long value)   {
            extent = value;
        }
    }
