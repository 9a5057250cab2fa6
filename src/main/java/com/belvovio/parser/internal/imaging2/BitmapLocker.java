/*
 * Lets one caller at a time hold a bitmap's pixels. lock builds a reader-backed ColorModel2 for
 * the rectangle and records the lock. unlock passes that model and the stored lock record to a
 * writer, resets the writer and clears the flag. Calls must alternate: a second lock throws, and
 * so does an unlock without a prior lock; both steps run under lockObject.
 */
package com.belvovio.parser.internal.imaging2;

import com.belvovio.parser.internal.bitmap.ClipRect;
import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.imaging.convert.Resettable;
import com.belvovio.parser.internal.imaging.convert.SourceFactory;
import com.belvovio.parser.internal.bundled.graphics.core.internal.pixeldata.ColorModel2;
import com.belvovio.parser.internal.common.imaging.drawing.internal.readers.ReaderFactory;
import com.belvovio.parser.internal.common.imaging.drawing.internal.writers.WriterFactory;
import com.belvovio.parser.internal.bundled.graphics.core.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.graphics.core.system.exceptions.ExternalException;
import com.belvovio.parser.internal.bundled.graphics.core.system.exceptions.InvalidOperationException;

/**
 * Handles locking and unlocking access to pixel data of a bitmap.
 */
public class BitmapLocker {
    private final Object lockObject = new Object();
    private RasterBitmap bitmap;
    private BitmapLockInfo lockInfo;
    private Boolean locked = false;
    private ReaderFactory lockedBitmapFactory = new ReaderFactory();
    private WriterFactory unlockHandleFactory = new WriterFactory();

    public BitmapLocker(RasterBitmap bitmap) {
        this.bitmap = bitmap;
    }

    // Locks the bitmap for direct access to its pixels.
    public ColorModel2 lock(ClipRect rect, int typeIfConverted, int targetType, boolean closeOnDispose) {
        synchronized (lockObject) {
            if (isLocked()) {
                throw new InvalidOperationException("Bitmap is already locked");
            }

            BitmapLockInfo info = new BitmapLockInfo(rect.copy(), typeIfConverted, targetType);
            SourceFactory reader = createReader(bitmap, info);
            ColorModel2 result = reader.createSource(closeOnDispose);
            // The flag and lockInfo are set only after the source is created, so an exception from
            // the reader leaves the locker unlocked.
            markLocked();
            this.lockInfo = info;
            return result;
        }
    }

    // Unlocks the bitmap previously locked with lock.
    public void unlock(ColorModel2 result) {
        // The null check runs before taking the monitor, so a bad argument fails without touching
        // the lock state.
        if (result == null)
            throw new ArgumentException("Parameter is not valid");

        synchronized (lockObject) {
            if (!isLocked()) {
                throw new ExternalException("Image is not locked");
            }

            // lockInfo from the matching lock call feeds the writer; if reset throws, markUnlocked
            // is skipped and the bitmap stays locked.
            Resettable handle = createUnlockHandle(result);
            handle.reset();
            markUnlocked();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    private void markLocked() {
        locked = true;
    }

    private void markUnlocked() {
        locked = false;
    }

    private SourceFactory createReader(RasterBitmap target, BitmapLockInfo info) {
        return lockedBitmapFactory.createReader(target, info);
    }

    private Resettable createUnlockHandle(ColorModel2 result) {
        return unlockHandleFactory.createWriter(bitmap, lockInfo, result);
    }
}
