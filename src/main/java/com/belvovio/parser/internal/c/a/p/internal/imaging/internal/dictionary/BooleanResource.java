/*
 * Abstract resource block that stores a single boolean flag in a four-byte payload. On read, the
 * flag comes from the first byte of the array. On write, the base block's header is written first,
 * then the flag byte and three zero bytes. The signature, the data size of 4 and the version of 6
 * are fixed. Subclasses reach the flag only through the protected final accessors.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p79.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

public abstract class BooleanResource extends ResourceBlock {
    private boolean flag;

    protected BooleanResource(boolean flag) {
        this.flag = flag;
    }

    protected BooleanResource(byte[] data) {
        // Only exactly four bytes are accepted; bytes 1 to 3 are checked for length but never
        // read.
        if (data.length != 4) {
            throw new ArgumentOutOfRangeException2(
                    "Invalid " + ObjectUtils.identityHashCode(this) + " length. Expected 4"
            );
        }

        this.flag = Base64.toBoolean(data[0]);
    }

    @Override
    public int getSignature() {
        return 0x3842494D; //8BIM
    }

    @Override
    public int getDataSize() {
        return 4;
    }

    @Override
    public int getVersion() {
        return 6;
    }

    protected final boolean getFlag() {
        return this.flag;
    }

    protected final void setFlag(boolean value) {
        this.flag = value;
    }

    @Override
    public void write(DwgOutputStream stream, int resourceSize) {
        write(stream);
        // The three zero bytes pad the payload to the 4 bytes reported by getDataSize.
        stream.write(new byte[]{ Base64.toByte(flag), (byte) 0, (byte) 0, (byte) 0 });
    }
}
