/*
 * Abstract factory, built on MulticastDelegate, whose one method makes a PagePreviewer for the
 * given PreviewOptions.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.MulticastDelegate;
import com.belvovio.parser.options.PreviewOptions;

abstract class PageGeneratorFactory extends MulticastDelegate
{
    public abstract PagePreviewer createGenerator(PreviewOptions options);
}
