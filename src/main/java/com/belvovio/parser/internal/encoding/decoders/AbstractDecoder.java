/*
 * Shared driver for byte-to-char decoders: decodeInto checks the arguments, builds a DecodeState
 * over the input and calls the subclass's decodeUnit until byteIndex reaches byteEnd, returning
 * the number of chars written. Bytes of a sequence cut off at the end of a call sit in
 * pendingBytes, and the next call places them in front of its input before decoding. Subclasses
 * send undecodable bytes to emitFallback, which appends what the shared fallback buffer yields,
 * and pass a cut-off unit to consumeAll. decode and decodeFlush decode into a scratch array sized
 * by getCharCount and return only the count.
 */
package com.belvovio.parser.internal.encoding.decoders;

import com.belvovio.parser.internal.lib.core.common.internal.text.DecoderFallback;
import com.belvovio.parser.internal.lib.core.common.internal.text.DecoderFallbackBuffer;
import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.lib.core.common.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.lib.core.common.system.exceptions.ArgumentOutOfRangeException;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDecoder implements Decoder2 {
    protected DecoderFallback bufferFactory;
    /**
     * The constructor makes one fallback buffer from the factory, and every emitFallback call
     * reuses it, resetting it after draining.
     */
    protected DecoderFallbackBuffer fallbackBuffer;
    // bytes of an incomplete sequence, kept for the next call
    protected List<Byte> pendingBytes = new ArrayList<Byte>();

    protected AbstractDecoder(DecoderFallback bufferFactory) {
        this.bufferFactory = bufferFactory;
        // A null factory fails here with a NullPointerException.
        fallbackBuffer = bufferFactory.createFallbackBuffer();
    }

    @Override
    public void reset() {
        // prepareState also calls this after merging held bytes, and a subclass override runs
        // there too.
        fallbackBuffer.reset();
        pendingBytes.clear();
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount) {
        // Passes flush as true, so a sequence cut off at the end goes to the fallback instead of
        // being held.
        return decodeFlush(bytes, byteIndex, byteCount, true);
    }

    @Override
    public int decodeFlush(byte[] bytes, int byteIndex, int byteCount, boolean flush) {
        // The scratch array is sized from held plus new bytes, because prepareState decodes both
        // together; e.g. Utf8Decoder with 2 held and 3 new bytes gets 6 slots. The chars
        // themselves are discarded.
        char[] chars = new char[getCharCount(pendingBytes.size() + byteCount)];
        return decodeInto(bytes, byteIndex, byteCount, chars, 0, flush);
    }

    public int decodeIntoFlushed(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return decodeInto(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public int decodeInto(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        // Bad arguments throw before the held bytes are touched.
        checkArgs(bytes, byteIndex, byteCount, chars, charIndex);
        // An empty input returns early unless held bytes are to be flushed; without flush they stay
        // held.
        if (byteCount == 0 && (pendingBytes.isEmpty() || !flush)) {
            return 0;
        }
        // The state may point at a merged copy of the input rather than at bytes itself.
        DecodeState state = prepareState(bytes, byteIndex, byteCount, chars, charIndex, flush);
        // Each decodeUnit call must move state.byteIndex forward, up to byteEnd when it takes the
        // rest, or this loop does not end.
        while (state.byteIndex < state.byteEnd) {
            decodeUnit(state);
        }
        // Counted from the caller's charIndex, so only this call's chars are included.
        return state.charIndex - charIndex;
    }

    /**
     * byteIndex may equal bytes.length when byteCount is 0, and charIndex may equal chars.length,
     * so an empty range at the end passes; the space left in chars is not checked here.
     */
    private void checkArgs(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
        }
        if (byteCount < 0 || byteCount > bytes.length - byteIndex) {
            throw new ArgumentOutOfRangeException("byteCount", "ArgRange_Array");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
        }
    }

    /**
     * Must decode from state.byteIndex and move it forward; UnitDecoder and Utf8Decoder pass a
     * unit that cannot finish before byteEnd to consumeAll.
     */
    protected abstract void decodeUnit(DecodeState state);

    protected DecodeState prepareState(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (pendingBytes.isEmpty()) {
            return new DecodeState(bytes, byteIndex, byteCount, chars, charIndex, flush);
        }
        // Held bytes go first; e.g. held {E2} plus input {82, AC} becomes {E2, 82, AC}, decoded
        // from index 0, so byteIndex and byteEnd now refer to the merged array.
        byte[] rearranged = joinPendingBytes(bytes, byteIndex, byteCount);
        // Runs after the copy, so the held list starts empty for bytes this call holds again; it
        // also clears the fallback buffer.
        reset();
        return new DecodeState(rearranged, 0, rearranged.length, chars, charIndex, flush);
    }

    private byte[] joinPendingBytes(byte[] bytes, int byteIndex, int byteCount) {
        byte[] joined = new byte[pendingBytes.size() + byteCount];
        System.arraycopy(toByteArray(pendingBytes), 0, joined, 0, pendingBytes.size());
        System.arraycopy(bytes, byteIndex, joined, pendingBytes.size(), byteCount);
        return joined;
    }

    private byte[] toByteArray(List<Byte> bytes) {
        byte[] array = new byte[bytes.size()];
        int index = 0;
        for (byte item : bytes) {
            array[index++] = item;
        }
        return array;
    }

    // on flush the rest goes to the fallback, else it is kept for the next call
    protected void consumeAll(DecodeState state) {
        // Taken before takeRemainingBytes moves byteIndex.
        int start = state.byteIndex;
        byte[] remaining = takeRemainingBytes(state);
        if (state.flush) {
            emitFallback(state, remaining, start);
        } else {
            for (byte item : remaining) {
                pendingBytes.add(item);
            }
        }
        state.byteIndex = state.byteEnd;
    }

    /**
     * Sends the count bytes just behind byteIndex to the fallback without moving byteIndex, so
     * callers step past the bytes they reject and stop before any byte to be read again. byteIndex
     * must be at least count; e.g. Utf8Decoder reads lead E2, finds a bad b1, and emitTail(1)
     * sends E2 while the next unit starts at b1.
     */
    protected void emitTail(DecodeState state, int count) {
        byte[] remaining = new byte[count];
        System.arraycopy(state.bytes, state.byteIndex - count, remaining, 0, count);
        emitFallback(state, remaining, state.byteIndex - count);
    }

    protected final byte[] takeRemainingBytes(DecodeState state) {
        // Copies byteIndex up to byteEnd and moves byteIndex to byteEnd; with nothing left it
        // returns an empty array.
        int count = state.byteEnd - state.byteIndex;
        byte[] remaining = new byte[count];
        System.arraycopy(state.bytes, state.byteIndex, remaining, 0, count);
        state.byteIndex += count;
        return remaining;
    }

    /**
     * Unlike DecodeState.appendChar there is no capacity check; a full array raises
     * ArrayIndexOutOfBoundsException.
     */
    protected void appendChar(DecodeState state, char ch) {
        state.chars[state.charIndex++] = ch;
    }

    protected void emitFallback(DecodeState state, byte[] remaining, int byteIndex) {
        // If the fallback declines the bytes, no chars are written and the bytes are dropped;
        // otherwise every char it yields is appended and the buffer is reset for the next use.
        if (fallbackBuffer.fallback(remaining, 0)) {
            while (fallbackBuffer.getRemaining() > 0) {
                appendChar(state, fallbackBuffer.getNextChar());
            }
            fallbackBuffer.reset();
        }
    }

    public static boolean isBasicPlane(int codePoint) {
        // True for 0..0xFFFF; the unsigned shift makes negative ints false, e.g. -1 >>> 16 is
        // 0xFFFF.
        return codePoint >>> 16 == 0;
    }

    public boolean isValidChar(char ch) {
        // Returns AlphabetHelper.isSurrogate(ch); Utf8Decoder sends a three-byte result to the
        // fallback when this is true.
        return AlphabetHelper.isSurrogate(ch);
    }

    public static char highSurrogateOf(int codePoint) {
        // Adding 0xD7C0 folds in the subtraction of 0x10000; e.g. 0x1F600 >>> 10 is 0x7D, plus
        // 0xD7C0 gives 0xD83D. Meant for supplementary code points.
        return (char)((codePoint >>> 10) + 0xd7c0);
    }

    public static char lowSurrogateOf(int codePoint) {
        // Keeps the low 10 bits inside 0xDC00..0xDFFF; e.g. 0x1F600 & 0x3FF is 0x200, giving
        // 0xDE00.
        return (char)((codePoint & 0x3ff) + 0xdc00);
    }
}
