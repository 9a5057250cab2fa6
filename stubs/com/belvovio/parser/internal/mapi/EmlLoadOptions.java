package com.belvovio.parser.internal.mapi;

/**
 * Stand-in for the email engine's EmlLoadOptions: loads a MIME message (EML), read with Jakarta Mail.
 */
public class EmlLoadOptions extends LoadOptions {
}
