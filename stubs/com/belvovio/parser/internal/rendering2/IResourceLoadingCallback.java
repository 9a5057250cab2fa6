package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's hook on loading an external resource: returns 0 to load it, 1 to skip it, 2 when the data was set. */
public interface IResourceLoadingCallback
{
    int resourceLoading(ResourceLoadingArgs args);
}
