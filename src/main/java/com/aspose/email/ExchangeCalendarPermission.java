/*
 * Adds calendar read rights and a whole-set permission level on top of the base permission bits.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.j;

public final class ExchangeCalendarPermission extends ExchangeBasePermission
{
    public ExchangeCalendarPermission(ExchangeFolderUserInfo userInfo)
    {
        super(userInfo);
    }

    /**
     * Read rights use three separate bits that map to 1, 2 and 4: bit 0x2 shifts to 1, and bits
     * 0x400 and 0x800 shift right by 9 to 2 and 4.
     */
    public final int getReadItems()
    {
        return (permissionSet & 2) >> 1 | (permissionSet & 0x400) >> 9 | (permissionSet & 0x800) >> 9;
    }
    /**
     * Only 0, 1, 2 and 4 are handled, each leaving one of the three bits set or none; any other
     * value changes nothing.
     */
    public final void setReadItems(int value)
    {
        switch (value)
        {
            case 0:
                permissionSet &= ~2;
                permissionSet &= ~0x400;
                permissionSet &= ~0x800;
                break;
            case 1:
                permissionSet |= 2;
                permissionSet &= ~0x400;
                permissionSet &= ~0x800;
                break;
            case 2:
                permissionSet &= ~2;
                permissionSet |= 0x400;
                permissionSet &= ~0x800;
                break;
            case 4:
                permissionSet &= ~2;
                permissionSet &= ~0x400;
                permissionSet |= 0x800;
                break;
        }
    }

    /**
     * Returns the raw set when j reports it defined for ExchangeCalendarPermissionLevel, and
     * otherwise the fixed 1073741824.
     */
    public final int getPermissionLevel()
    {
        if (j.isDefined(b.p(ExchangeCalendarPermissionLevel.class), b.sp(permissionSet)))
        {
            return permissionSet;
        }

        return 1073741824;
    }
    /**
     * Replaces every bit, read rights included.
     */
    public final void setPermissionLevel(int value)
    {
        permissionSet = value;
    }
}
