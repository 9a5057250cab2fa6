/*
 * Keeps reusable EpsBinaryReader and EpsParser instances in two stacks, each guarded by its own
 * lock object. Acquiring pops an instance when one is available; otherwise it builds a new one
 * outside the lock. Releasing resets the instance before pushing it back, so the next borrower
 * sees no state left from the previous document.
 */
package com.belvovio.parser.internal.imaging.internal.eps;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pooling.TaskBucket;

public final class EpsObjectPools {
    private EpsObjectPools() {
    }

    public static final TaskBucket<EpsBinaryReader> decoderPool = new TaskBucket<EpsBinaryReader>();
    public static final TaskBucket<EpsParser> parserPool = new TaskBucket<EpsParser>();

    public static final Object decoderLock = new Object();
    public static final Object parserLock = new Object();

    public static EpsBinaryReader acquireDecoder() {
        synchronized (decoderLock) {
            if (decoderPool.size() > 0) {
                return decoderPool.pop();
            }
        }

        return new EpsBinaryReader();
    }

    public static EpsParser acquireParser() {
        synchronized (parserLock) {
            if (parserPool.size() > 0) {
                return parserPool.pop();
            }
        }

        return new EpsParser();
    }

    public static void releaseDecoder(EpsBinaryReader decoder) {
        synchronized (decoderLock) {
            decoder.reset();
            decoderPool.push(decoder);
        }
    }

    public static void releaseParser(EpsParser parser) {
        synchronized (parserLock) {
            parser.reset();
            parserPool.push(parser);
        }
    }
}
