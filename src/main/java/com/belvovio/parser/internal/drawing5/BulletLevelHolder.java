/*
 * Holds an optional byte level value for a bullet format. Setting a different value copies it into
 * the existing holder instance, so references returned by the getter see the change. It then asks
 * the format to initialize itself when the format is a PVIObject.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.engine.office.drawing.ms.System.Nullable2;

class BulletLevelHolder extends ParagraphFormatBase {
    private Nullable2<Byte> levels = new Nullable2<>();
    private IBulletFormat format;

    public BulletLevelHolder(IBulletFormat format) {
        this.format = format;
    }

    public final Nullable2<Byte> getLevels() {
        return levels;
    }

    public final void setLevels(Nullable2<Byte> value) {
        // Only a value that sameObject reports as different from the current one is copied in and
        // followed by the owner notification; an equal value changes nothing.
        if (!MiscUtils.sameObject(levels.copy(), value.copy())) {
            value.copyTo(levels);
            notifyOwner();
        }
    }

    private void notifyOwner() {
        if (ObjectCasts.isInstanceOf(format, PVIObject.class)) {
            ((PVIObject)format).ensureInitialized();
        }
    }
}
