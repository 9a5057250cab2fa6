/*
 * Routes each comment-type record to a handler chosen by its runtime type, building a fresh
 * handler from the owner's context for every record and passing along the same playback state.
 * Records that are not CommentRecord3 instances are ignored without output. CommentRecord3 records
 * that match none of the four types only produce a debug message.
 */
package com.belvovio.parser.internal.c.a.s.internal.commentops;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.PlaybackState;
import com.belvovio.parser.internal.c.a.s.internal.handlers4.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.owners.RecordOwner;
import com.belvovio.parser.internal.metafile.records3.ClipRecord;
import com.belvovio.parser.internal.metafile.records3.CommentRecord;
import com.belvovio.parser.internal.metafile.records3.CommentRecord3;
import com.belvovio.parser.internal.metafile.records3.EmfCommentRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PrivateDataRecord;

/**
 * Dispatches comment records to their handlers.
 * 
 *
 */
public class CommentDispatcher extends RecordHandler
{
	public CommentDispatcher(RecordHandler.RecordHandlerContext context)
	{
		super(context);
	}
	
	/**
	 * Handle method for CommentRecord records.
	 * 
	 * @param record the metafile record
	 * @param state the current graphic state
	 */
	@Override
	public void process(EmfRecord2 record, PlaybackState state)
	{
		// Only this family of records is handled; any other record leaves both the state and the
		// owner untouched.
		if (ObjectCasts.isInstanceOf(record, CommentRecord3.class))
		{
			// The owner is restored after the nested handler has run.
			RecordOwner savedOwner = owner;
			// Because the restore sits in a finally block, an exception thrown by a nested handler
			// still leaves the original owner in place before it propagates.
			try {
				// The checks run in this order and the first match wins, so a record that is an
				// instance of several of these types goes to the earliest handler.
				if(ObjectCasts.isInstanceOf(record, PrivateDataRecord.class))
				{
					new PrivateDataHandler(owner.getContext()).process((CommentRecord3) record, state);
				}
				else if(ObjectCasts.isInstanceOf(record, CommentRecord.class))
				{
					new CommentRecordHandler(owner.getContext()).process((CommentRecord3) record, state);
				}
				else if(ObjectCasts.isInstanceOf(record, ClipRecord.class))
				{
					new ClipHandler(owner.getContext()).process((CommentRecord3) record, state);
				}
				else if(ObjectCasts.isInstanceOf(record, EmfCommentRecord.class))
				{
					new EmfCommentHandler(owner.getContext()).process((CommentRecord3) record, state);
				}
				else
				{
					Debug.writeRaw("Unknown comment record type");
				}
			} finally {
				owner = savedOwner;
			}
		}
	}
}
