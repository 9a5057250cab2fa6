package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.io.Stream;

interface StreamProvider {
    Stream getStream();
}
