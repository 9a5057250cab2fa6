package com.belvovio.parser.internal.c.a.s.internal.diagnostics;

import com.belvovio.parser.internal.drawing5.Collections.Specialized.StringDictionary;

/**
 * Stores the environment variables of a process to start.
 */
public class EnvironmentVariableDictionary extends StringDictionary {
}
