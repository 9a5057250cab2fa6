package com.belvovio.parser.internal.mapi;

/**
 * Stand-in for the email engine's MsgLoadOptions: loads an Outlook MSG file, read with Apache POI HSMF.
 */
public class MsgLoadOptions extends LoadOptions {
}
