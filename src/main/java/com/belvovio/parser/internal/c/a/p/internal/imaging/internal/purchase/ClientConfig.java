/*
 * Holds the settings a purchase client reads on every request: target environment, client key,
 * secret and response format. The three-argument constructor fills the first three and leaves
 * format at its default.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.purchase;

class ClientConfig {
    private ApiEnvironment environment;

    public ApiEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(ApiEnvironment environment) {
        this.environment = environment;
    }

    private String clientKey;

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    private String secret;
    /**
     * Defaults to Xml, which makes createRequest send application/xml as both content type and
     * accept; any other value sends application/json.
     */
    private ResponseFormat format = ResponseFormat.Xml;

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public ResponseFormat getFormat() {
        return format;
    }

    public void setFormat(ResponseFormat format) {
        this.format = format;
    }

    public ClientConfig() {
    }

    public ClientConfig(ApiEnvironment environment, String clientKey, String secret) {
        this();
        this.environment = environment;
        this.clientKey = clientKey;
        this.secret = secret;
    }
}
