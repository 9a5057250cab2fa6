package com.belvovio.parser.internal.mapi;

/**
 * Stand-in for the email engine's message load options: the kind of the options tells
 * MapiMessage.load which reader to use.
 */
public abstract class LoadOptions {
}
