/*
 * Stores folder access rights for one user as bit flags and small bit fields packed into the int
 * permissionSet, which subclasses read and write directly. Each accessor pair tests, sets or
 * clears its own bits and leaves the rest untouched.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.exceptions.e;

public abstract class ExchangeBasePermission
{
    private ExchangeFolderUserInfo userInfo;
    protected int permissionSet;
    
    protected ExchangeBasePermission(ExchangeFolderUserInfo userInfo)
    {
        this.setUserInfo(userInfo);
    }

    public final ExchangeFolderUserInfo getUserInfo()
    {
        return userInfo;
    }
    
    /**
     * A null user is rejected with e, including when it comes through the constructor.
     */
    public final void setUserInfo(ExchangeFolderUserInfo value)
    {
    	if (value == null)
    	{
            throw new e(ByteStringDecoder.decode(new byte[]{}));
    	}

        this.userInfo = value;
    }

    /**
     * The single-bit flags are 0x1 folder visible, 0x4 create items, 0x80 create subfolders, 0x100
     * folder contact and 0x200 folder owner.
     */
    public final boolean canCreateItems()
    {
        return (permissionSet & 4) > 0;
    }
    public final void canCreateItems(boolean canCreate)
    {
        if (canCreate)
        {
            permissionSet |= 4;
        }
        else
        {
            permissionSet &= ~4;
        }
    }

    public final boolean canCreateSubFolders()
    {
        return (permissionSet & 0x80) > 0;
    }
    public final void canCreateSubFolders(boolean canCreate)
    {
        if (canCreate)
        {
            permissionSet |= 0x80;
        }
        else
        {
            permissionSet &= ~0x80;
        }
    }

    public final boolean isFolderOwner()
    {
        return (permissionSet & 0x200) > 0;
    }
    public final void setFolderOwner(boolean value)
    {
        if (value)
        {
            permissionSet |= 0x200;
        }
        else
        {
            permissionSet &= ~0x200;
        }
    }

    public final boolean isFolderVisible()
    {
        return (permissionSet & 1) > 0;
    }
    public final void setFolderVisible(boolean value)
    {
        if (value)
        {
            permissionSet |= 1;
        }
        else
        {
            permissionSet &= ~1;
        }
    }

    public final boolean isFolderContact()
    {
        return (permissionSet & 0x100) > 0;
    }
    public final void setFolderContact(boolean value)
    {
        if (value)
        {
            permissionSet |= 0x100;
        }
        else
        {
            permissionSet &= ~0x100;
        }
    }

    /**
     * A two-bit field in bits 5 and 6 (mask 0x60), holding 0 to 3.
     */
    public final int getEditItems()
    {
        return (permissionSet & 0x60) >> 5;
    }
    /**
     * value is shifted without masking, so only 0 to 3 stays within the field; for example 2
     * becomes 0x40 and reads back as 2.
     */
    public final void setEditItems(int value)
    {
        permissionSet &= ~0x60;
        permissionSet |= value << 5;
    }

    /**
     * A two-bit field in bits 3 and 4 (mask 0x18); setDeleteItems(3) stores 0x18, and
     * getDeleteItems then returns 3.
     */
    public final int getDeleteItems()
    {
        return (permissionSet & 0x18) >> 3;
    }
    public final void setDeleteItems(int value)
    {
        permissionSet &= ~0x18;
        permissionSet |= value << 3;
    }
}
