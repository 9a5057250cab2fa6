/*
 * Turns image arguments into one flat pixel buffer that is filled row by row. Both readPixels
 * overloads size the buffer from width, height and the constant 3, and put their sources into an
 * array. They then hand off to readPixelData, which walks the row indices through forEachIndex and
 * asks the shared PixelDataReader to fill each row at its own offset. The context's settings
 * decide the order of that walk.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelread;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.execution.ExecutionContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.BooleanItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.multisource.MultiSourceArguments;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.singlesource.SingleSourceArguments;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.Callback;

public class ImageDataLoader {

    private final ExecutionContext context;
    private final PixelDataReader pixelDataReader;

    public ImageDataLoader(ExecutionContext context) {
        if (context == null) {
            throw new ArgumentNullException("context");
        }

        this.context = context;
        // The reader is built once and shares this loader's context, so both see the same
        // settings, stack and executor.
        this.pixelDataReader = new PixelDataReader(context);
    }

    public final byte[] readPixels(SingleSourceArguments arguments) {
        if (arguments == null) {
            throw new ArgumentNullException("arguments");
        }

        PixelDataInfo pixelDataInfo = BooleanItem.createPixelDataInfo(arguments.getWidth(), arguments.getHeight(), 3);

        byte[] pixelData = new byte[pixelDataInfo.getTotalLength()];
        // A single source is wrapped in a one-element array so both overloads go down the same
        // path.
        Object[] dataSources = new Object[]{ arguments.getDataSource() };
        // Height is the row count; with a height of zero no rows are read and the buffer is
        // returned as allocated.
        readPixelData(arguments.getHeight(), pixelDataInfo, arguments.isDirect(), dataSources, pixelData);
        return pixelData;
    }

    public final byte[] readPixels(MultiSourceArguments arguments) {
        if (arguments == null) {
            throw new ArgumentNullException("arguments");
        }

        PixelDataInfo pixelDataInfo = BooleanItem.createPixelDataInfo(arguments.getWidth(), arguments.getHeight(), 3);

        byte[] pixelData = new byte[pixelDataInfo.getTotalLength()];
        readPixelData(arguments.getHeight(), pixelDataInfo, arguments.isDirect(), arguments.getDataSources(), pixelData);
        return pixelData;
    }

    private void readPixelData(final int rowCount, final PixelDataInfo pixelDataInfo, final boolean direct, final Object[] dataSources, final byte[] pixelData) {
        forEachIndex(rowCount, new Callback<Integer>() {
            @Override
            public void accept(Integer i) {
                pixelDataReader.readPixelData(i, pixelDataInfo, direct, dataSources, pixelData);
            }
        });
    }

    // Visits the row indices from last to first when the settings ask for reversed row order.
    private void forEachIndex(int count, Callback<Integer> callback) {
        // Where a row lands does not depend on this order, because the reader writes row i at i
        // times the stride. Reversing only changes which row each successive read fills: with
        // three rows, the first call fills row 2 and the last fills row 0.
        if (context.getSettings().isReverseRowOrder()) {
            for (int i = count - 1; i >= 0; i--) {
                callback.accept(i);
            }
        } else {
            for (int i = 0, c = count; i < c; i++) {
                callback.accept(i);
            }
        }
    }
}
