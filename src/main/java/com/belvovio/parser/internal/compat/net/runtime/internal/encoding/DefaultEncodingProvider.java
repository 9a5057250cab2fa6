/*
 * Shared provider that maps code pages 1 to 65535 to encoding objects and keeps each one it
 * creates in a cache. A read-write lock guards the cache. Code page 0 stands for a default, but
 * none is defined here, so it yields null. On a cache miss, CodePageTable.getKind picks the class
 * to build, and if the kind is neither 1 nor 2, a fixed switch in createEncoding decides.
 * getEncoding(String) turns the name into a code page first and then takes the same path.
 */
package com.belvovio.parser.internal.compat.net.runtime.internal.encoding;

import com.belvovio.parser.internal.compat.net.runtime.Collections.Generic.Dictionary;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <p>Provides access to encoding repository by a code page or code page name.</p>
 */
public final class DefaultEncodingProvider extends EncodingProvider {
    /**
     * The single instance that EncodingProvider registers when no provider is present.
     */
    private final static EncodingProvider instance = new DefaultEncodingProvider();
    private Dictionary<Integer, DrawContext> cache = new Dictionary<Integer, DrawContext>();
    private ReentrantReadWriteLock cacheLock = new ReentrantReadWriteLock();

    public static EncodingProvider getInstance() {
        return instance;
    }

    @Override
    public DrawContext getEncoding(int codePage) {
        if (codePage < 0 || codePage > 65535) {
            return null;
        }

        DrawContext encoding;
        // defaultCodePage returns 0, so this branch currently returns null.
        if (codePage == 0) {
            int codePageLocal = defaultCodePage();
            return codePageLocal != 0 ? getEncoding(codePageLocal) : null;
        }

        cacheLock.readLock().lock();
        try {
            DrawContext[] cached = {null};
            if (cache.tryGetValue(codePage, cached)) {
                return cached[0];
            }
            // Kind 1 builds an ElementBase and kind 2 a MultiByteEncoding. Any other kind falls to
            // createEncoding, which returns null for pages it does not list.
            int kind = CodePageTable.getKind(codePage);
            if (kind == 1) {
                encoding = new ElementBase(codePage);
            } else if (kind == 2) {
                encoding = new MultiByteEncoding(codePage);
            } else {
                encoding = createEncoding(codePage);
                if (encoding == null) {
                    return null;
                }
            }
            // Switch to the write lock; another thread may have cached the code page meanwhile.
            cacheLock.readLock().unlock();
            // A ReentrantReadWriteLock cannot upgrade a read lock to a write lock, so the read
            // lock is released first. The cache is then checked again under the write lock.
            cacheLock.writeLock().lock();
            try {
                DrawContext[] existing = {null};
                if (cache.tryGetValue(codePage, existing)) {
                    // Returns the instance another thread stored, so every caller shares one
                    // object per code page and the newly built one is discarded.
                    return existing[0];
                }
                cache.addItem(codePage, encoding);
            } finally {
                // Takes the read lock again before releasing the write lock, which this lock
                // allows as a downgrade. This keeps the outer finally's unlock matched to a held
                // read lock.
                cacheLock.readLock().lock();
                cacheLock.writeLock().unlock();
            }
            return encoding;
        } finally {
            cacheLock.readLock().unlock();
        }
    }

    @Override
    public DrawContext getEncoding(String name) {
        // GeometryRect returns 0 for a name it does not know, and that name gives null.
        int codePage = GeometryRect.getCodePage(name);
        if (codePage == 0) {
            return null;
        }

        return getEncoding(codePage);
    }

    /**
     * Builds the encodings for a fixed list of code pages not covered by CodePageTable. Several
     * cases pass a second code page to the constructor. Any other value returns null and is not
     * cached.
     */
    private static DrawContext createEncoding(int codePage) {
        switch (codePage) {
            case 10003:
                return new MultiByteEncoding(10003, 20949);
            case 10008:
                return new MultiByteEncoding(10008, 20936);

            case 38598:
                return new ElementBase(codePage, 28598);

            case 50220:
            case 50221:
            case 50222:
            case 50225:
            case 52936:
                return new ValueRecordBase(codePage);

            case 50227:
            case 51936:
                return new MultiByteEncoding(codePage, 936);

            case 51932:
                return new Cell2();

            case 51949:
                return new MultiByteEncoding(codePage, 20949);

            case 54936:
                return new Gb18030Encoding();

            case 57002:
            case 57003:
            case 57004:
            case 57005:
            case 57006:
            case 57007:
            case 57008:
            case 57009:
            case 57010:
            case 57011:
                return new IsciiEncoding(codePage);
            default:
                return null;
        }
    }

    private static int defaultCodePage() {
        // No default code page is provided.
        return 0;
    }
}
