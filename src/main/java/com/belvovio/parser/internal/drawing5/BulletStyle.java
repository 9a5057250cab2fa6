/*
 * Holds a bullet's type code and display character, and on each actual change asks the owning
 * bullet format to initialize itself when it is a PVIObject.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class BulletStyle extends BaseEffect {
    private short bulletType;
    private String bulletChar;

    public BulletStyle(IBulletFormat bullet) {
        bulletType = ((short) -1);
        bulletChar = StringHelper.Empty;

        bulletFormat = bullet;
    }

    private IBulletFormat bulletFormat;
    public final short getBulletType() {
        return bulletType;
    }

    /**
     * A new type also rebuilds bulletChar as the one-character string for that code, e.g. 65
     * becomes "A"; the unchanged check goes through equalsFloat.
     */
    public final void setBulletType(short value) {
        if (!MiscUtils.equalsFloat(bulletType, value)) {
            bulletType = value;
            bulletChar = StringHelper.fromChars(new char[]{(char) bulletType});
            notifyChanged();
        }
    }

    public final String getBulletChar() {
        return bulletChar;
    }

    /**
     * Setting the character leaves bulletType as it was, so the two can differ afterwards.
     */
    public final void setBulletChar(String value) {
        if (!MiscUtils.equalsString(bulletChar, value)) {
            bulletChar = value;
            notifyChanged();
        }
    }

    /**
     * Does nothing when bulletFormat is not a PVIObject.
     */
    private void notifyChanged() {
        if (ObjectCasts.isInstance(bulletFormat, PVIObject.class)) {
            ((PVIObject) bulletFormat).ensureInitialized();
        }
    }
}
