/*
 * Abstract base for an address entry: subclasses supply its NetworkItem and report whether it is
 * usable and reachable.
 */
package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.ported.platform.system.internal.net.NetworkItem;

public abstract class NetworkEntry
{

    protected NetworkEntry()
    {
    }

    public abstract NetworkItem getAddress();

    public abstract boolean isUsable();

    public abstract boolean isReachable();
}
