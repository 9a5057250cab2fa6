/*
 * Wraps a DateTime and a CookieInfo, handing the base class a copy of the time and one of two
 * string literals chosen by the flag. The two-argument constructor derives the flag from
 * ZoneIdChecks.isZoneMatch on the info.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.system.DateTime;

class TimedCookie extends JsonValueBase {

    private CookieInfo info;
    private boolean flag;

    public boolean getFlag() {
        return flag;
    }

    /**
     * Changes only this field; the literal passed to the base class at construction stays as it
     * was.
     */
    public void setFlag(boolean value) {
        flag = value;
    }

    private static final String defaultFlagValue = ByteStringDecoder.decode(new byte[]{});

    private static final String flagValue = ByteStringDecoder.decode(new byte[]{});

    public final CookieInfo getInfo() {
        return info;
    }

    public final void setInfo(CookieInfo value) {
        info = value;
    }

    public TimedCookie(DateTime zone, CookieInfo cookieInfo, boolean flag) {
        super(zone.Clone(), flag ? flagValue : defaultFlagValue);
        this.flag = flag;
        info = cookieInfo;
    }

    public TimedCookie(DateTime zoneCacheExpiration, CookieInfo cookieInfo) {
        this(zoneCacheExpiration.Clone(), cookieInfo, ZoneIdChecks.isZoneMatch(cookieInfo));
    }
}
