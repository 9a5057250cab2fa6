package com.belvovio.parser.options;

/**
 * Handles the external resources that a document asks for while it is loaded.
 */
public class ExternalResourceHandler {
    /**
     * Usable as is, as a handler that leaves every resource unchanged.
     */
    public ExternalResourceHandler() {
    }

    /**
     * Called for each resource before it is loaded; this one leaves the resource as it is.
     */
    public void onLoading(ExternalResourceLoadingArgs args) {
    }
}
