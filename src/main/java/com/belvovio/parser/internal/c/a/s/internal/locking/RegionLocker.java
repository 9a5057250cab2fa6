/*
 * Lets one region of a bitmap be locked at a time. lockBits has StrategyFactory build a locker for
 * the bitmap and region, then records the region. unlockBits passes that recorded region, with the
 * locked bitmap, to UnlockProcessor. Locking and unlocking must alternate, and both check and
 * change the locked flag while holding lockObject.
 */
package com.belvovio.parser.internal.c.a.s.internal.locking;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ExternalException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.factory.StrategyFactory;
import com.belvovio.parser.internal.c.a.s.internal.unlocking.UnlockProcessor;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Lockable;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.XmlReaderAdapter;

public class RegionLocker {
    private final Object lockObject = new Object();

    private Bitmap2 image;
    private ImageRegion lockedRegion;
    private Boolean locked = false;

    private StrategyFactory lockFactory = new StrategyFactory();
    private UnlockProcessor unlockProcessor = new UnlockProcessor();

    public RegionLocker(Bitmap2 image) {
        this.image = image;
    }

    public LockedBitmap lockBits(Rectangle2 region, int width, int height, boolean tryMemory) {
        synchronized (lockObject) {
            if (isLocked()) {
                throw new InvalidOperationException("Bitmap is already locked");
            }

            // The region stored from here is the one createUnlocker later uses, so each unlockBits
            // pairs with the latest lock.
            ImageRegion imageRegion = new ImageRegion(region.copy(), width, height);

            LockedBitmap result = createBitmapLocker(image, imageRegion).lock(tryMemory);
            // The flag is set only after lock returns, so a lock that throws leaves the bitmap
            // unlocked and the stored region unchanged.
            markLocked();
            lockedRegion = imageRegion;
            return result;

        }
    }

    public void unlockBits(LockedBitmap lockedBitmap) {
        // A null argument is rejected before taking the monitor or checking the lock state.
        if (lockedBitmap == null) {
            throw new ArgumentException("Parameter is not valid");
        }

        synchronized (lockObject) {
            if (!isLocked()) {
                throw new ExternalException("Image is not locked");
            }

            XmlReaderAdapter unlocker = createUnlocker(lockedBitmap);
            unlocker.unlock();

            // lockedRegion is left in place; the next lockBits replaces it.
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

    private Lockable createBitmapLocker(Bitmap2 image, ImageRegion imageRegion) {
        return lockFactory.create(image, imageRegion);
    }

    private XmlReaderAdapter createUnlocker(LockedBitmap lockedBitmap) {
        return unlockProcessor.create(image, lockedRegion, lockedBitmap);
    }
}
