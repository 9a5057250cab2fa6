/*
 * Parses an encrypted binary segment, decrypting each byte as the base parser steps over it. The
 * start tokens RD and -| and the end tokens ND, |- and noaccess def mark the span. The cipher is
 * created only in reset, so reset has to run before stepping. onEnter allocates the buffer, onStep
 * decrypts into it, and onExit copies the bytes past the input's offset into decryptedBytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class Type1EexecSection extends ParserBase implements SegmentBounds {
    private int segmentOffset;
    private int segmentLength;
    private byte[] decryptedBytes;
    private GrowableByteBuffer decryptedStream;
    private CharStringCipher decoder;

    public Type1EexecSection(StreamState state, ParserBase parent) {
        super(state, parent);
        setBinaryMode(true);
        this.startTokens = new byte[][]{
                AsciiEncoding.getInstance().getBytes("RD "),
                AsciiEncoding.getInstance().getBytes("-| "),
                AsciiEncoding.getInstance().getBytes("RD"),
                AsciiEncoding.getInstance().getBytes("-|")
        };

        this.endTokens = new byte[][]{
                AsciiEncoding.getInstance().getBytes(" ND\r"),
                AsciiEncoding.getInstance().getBytes(" ND\n"),
                AsciiEncoding.getInstance().getBytes(" |-\r"),
                AsciiEncoding.getInstance().getBytes(" |-\n"),
                AsciiEncoding.getInstance().getBytes("ND\r"),
                AsciiEncoding.getInstance().getBytes("ND\n"),
                AsciiEncoding.getInstance().getBytes("|-\r"),
                AsciiEncoding.getInstance().getBytes("|-\n"),
                AsciiEncoding.getInstance().getBytes(" noaccess def"),
                AsciiEncoding.getInstance().getBytes("noaccess def")
        };
    }

    public final byte[] getDecryptedBytes() {
        return this.decryptedBytes;
    }

    @Override
    public final int getSegmentLength() {
        return this.segmentLength;
    }

    @Override
    public final void setSegmentLength(int value) {
        this.segmentLength = value;
    }

    @Override
    public final int getSegmentOffset() {
        return this.segmentOffset;
    }

    @Override
    public final void setSegmentOffset(int value) {
        this.segmentOffset = value;
    }

    @Override
    public void reset() {
        this.decryptedBytes = null;
        this.decryptedStream = null;
        // Each reset replaces the cipher and drops earlier output, so a reused parser carries
        // nothing over from a previous run.
        this.decoder = new CharStringCipher(1);
        super.reset();
    }

    @Override
    protected void onStep(int index) {
        // Each byte stepped over is decrypted once, in step order, and appended before the base
        // step runs.
        byte decrypted = this.decoder.decrypt(this.input[index]);
        this.decryptedStream.append(decrypted);
        super.onStep(index);
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        // The buffer's initial capacity is the segment offset.
        this.decryptedStream = new GrowableByteBuffer(getSegmentOffset());
    }

    @Override
    protected void onExit() {
        // The first getInput().getOffset() decrypted bytes are dropped; 50 buffered bytes with
        // input offset 4 give a 46-byte result.
        this.decryptedBytes = new byte[this.decryptedStream.getLength() - getInput().getOffset()];
        ArrayHelper2.copy(ArrayHelper2.box(this.decryptedStream.getBuffer()), getInput().getOffset(), ArrayHelper2.box(this.decryptedBytes), 0, this.decryptedStream.getLength() - getInput().getOffset());
        super.onExit();
    }
}
