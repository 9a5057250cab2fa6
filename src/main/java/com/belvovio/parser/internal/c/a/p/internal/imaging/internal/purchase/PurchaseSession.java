/*
 * Builds one ClientConfig and hands that same instance to every PurchaseClient that createService
 * makes. setEnvironment and setClientKey therefore change the settings of services already
 * created, while setConfig only affects services created afterwards.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.purchase;

class PurchaseSession {

    private ClientConfig config;

    public ApiEnvironment getEnvironment() {
        return config.getEnvironment();
    }

    public void setEnvironment(ApiEnvironment environment) {
        config.setEnvironment(environment);
    }

    public String getClientKey() {
        return config.getClientKey();
    }

    public void setClientKey(String clientKey) {
        config.setClientKey(clientKey);
    }

    public ClientConfig getConfig() {
        return config;
    }

    public void setConfig(ClientConfig config) {
        this.config = config;
    }

    public PurchaseSession(ApiEnvironment environment, String clientKey, String secret) {
        config = new ClientConfig(environment, clientKey, secret);
    }

    public PurchaseService createService() {
        return new PurchaseService(new PurchaseClient(config));
    }
}
