/*
 * Gives ParallelRunner its preferred thread count and its cap on pool workers.
 */
package com.belvovio.parser.internal.lib.core.barcode.internal.parallel;

interface ThreadPolicy {
    int getThreadCount();
    int getMaxAdditionalThreads();
}
