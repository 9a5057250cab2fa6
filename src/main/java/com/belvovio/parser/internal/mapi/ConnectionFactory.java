/*
 * Chooses the request class for a mailbox address: HttpWebRequest while the shared static
 * useLegacy flag is set, HttpWebRequest2 otherwise.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;

class ConnectionFactory
{
    static boolean useLegacy = false;

    public static WebRequest create(MailboxUri uri)
    {
        if (useLegacy)
        {
            return new HttpWebRequest(uri);
        }

        return new HttpWebRequest2(uri);
    }
}
