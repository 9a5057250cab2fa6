package com.belvovio.parser.internal.mapi;

/**
 * Stand-in for the email engine's EmlxLoadOptions: loads an Apple Mail EMLX file: a byte count line, then a MIME message read with Jakarta Mail.
 */
public class EmlxLoadOptions extends LoadOptions {
}
