package com.belvovio.parser.internal.mapi;

/**
 * Plain stand-in for the email engine's Exchange folder info (see EWSClient).
 */
public interface ExchangeFolderInfo {
    String getUri();

    boolean getHidden();
}
