package com.belvovio.parser.internal.c.a.s.internal.handlers4;

import com.belvovio.parser.internal.c.a.s.internal.handlers.CommentRecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;

/**
 * This class is for a rendering handler that can process rendering records.
 */
public abstract class RecordHandler {

    /**
     * Set once; it supplies the operations that derived handlers play.
     */
    protected final RecordHandlerContext context;
    /**
     * The owner.
     */
    protected CommentRecordHandler owner;

    /**
     * Initializes a new instance of the {@link RecordHandler} class.
     *
     * @param context The context.
     */
    protected RecordHandler(RecordHandlerContext context) {
        this.context = context;
    }


    /**
     * Gets the context.
     *
     * @return The context.
     */
    public final RecordHandlerContext getContext() {
        return context;
    }

    /**
     * Processes the specified record.
     *
     * @param record The record.
     * @param state  The state.
     */
    public abstract void process(EmfRecord2 record, GraphicsState2 state);

    /**
     * Sets the owner.
     *
     * @param value The value.
     */
    public final void setOwner(CommentRecordHandler value) {
        this.owner = value;
    }

    /**
     * This class is for a record handler context.
     */
    public static abstract class RecordHandlerContext extends DelegateBase {

        /**
         * Determines the operation for the specified operation type.
         *
         * @param operationType Type of the operation.
         * @return The operation.
         */
        public abstract GraphicsRecord createOperation(short operationType);

    }
}
