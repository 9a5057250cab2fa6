/*
 * Called by PathDispatcher.emitSegments with itself and the stroking flag, before replay.
 */
package com.belvovio.parser.internal.graphics.path2;

public interface PathEmitter
{
	void emit(PathSink sink, boolean stroking);
}
