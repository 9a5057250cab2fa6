package com.belvovio.parser.internal.mapi;

/**
 * A user settings response collection.
 */
public final class GetUserSettingsResponseCollection extends AutodiscoverResponseCollection {

    /**
     * Initializes a new instance of the GetUserSettingsResponseCollection class.
     */
    GetUserSettingsResponseCollection() {
        super();
    }

    /**
     * Creates a response instance.
     *
     * @return The response instance.
     */
    GetUserSettingsResponse createResponse() {
        return new GetUserSettingsResponse();
    }

    /**
     * Gets the response element name.
     *
     * @return The response element name.
     */
    @Override
    String getResponseElementName() {
        return ResponseNames.ELEMENT_NAME;
    }

    /**
     * Gets the response namespace.
     *
     * @return The response namespace.
     */
    @Override
    String getResponseNamespace() {
        return ResponseNames.NAMESPACE;
    }

    /**
     * Creates a base response instance.
     *
     * @return The base response instance.
     */
    @Override
    AutodiscoverResponse createBaseResponse() {
        return this.createResponse();
    }

}
