/*
 * Supplies command text for the IMAP layer. Each getter returns a string produced by
 * StringDecoder, and each format method fills a StringDecoder-produced pattern with its arguments
 * through StringHelper2.format. Nothing is cached, so every call decodes again.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.util.StringHelper2;

class ImapCommandStrings {

    public static String getAlphaCommand() {
        return StringDecoder.decode(new byte[]{});
    }

    public static String getBetaCommand() {

        return StringDecoder.decode(new byte[]{});
    }

    public static String getGammaCommand() {

        return StringDecoder.decode(new byte[]{});
    }

    public static String getDeltaCommand() {

        return StringDecoder.decode(new byte[]{});
    }

    /**
     * Boxes the long into a one-element argument array for the format call.
     */
    public static String formatSize(long messageSize) {
        return StringHelper2.format(
                StringDecoder.decode(new byte[]{}),
                new Object[]{messageSize});
    }

    /**
     * The argument array holds the size first and the index second, so the pattern's placeholders
     * must follow that order.
     */
    public static String formatSizeWithIndex(long messageSize, int messageIndex) {
        return StringHelper2.format(
                StringDecoder.decode(new byte[]{}),
                new Object[]{messageSize, messageIndex});
    }

    public static String formatIndex(int value) {
        return StringHelper2.format(
                StringDecoder.decode(new byte[]{}),
                new Object[]{value});
    }

    public static String formatCount(int remaining) {
        return StringHelper2.format(
                StringDecoder.decode(new byte[]{}),
                new Object[]{remaining});
    }

    public static String getEpsilonCommand() {
        return StringDecoder.decode(new byte[]{});
    }

    public static String getZetaCommand() {
        return StringDecoder.decode(new byte[]{});
    }
}
