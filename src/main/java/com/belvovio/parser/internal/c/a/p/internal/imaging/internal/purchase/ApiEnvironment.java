/*
 * Maps an environment kind to the base address of the purchase API. Three shared instances wrap
 * the QA, STAGE and PRODUCTION kinds, and the constructor is private, so callers pick one of
 * these. getUrl resolves the address from the current kind each time it is called.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.purchase;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;

public class ApiEnvironment {

    public static final ApiEnvironment QA = new ApiEnvironment(EnvironmentType.QA);
    public static final ApiEnvironment STAGE = new ApiEnvironment(EnvironmentType.STAGE);
    public static final ApiEnvironment PRODUCTION = new ApiEnvironment(EnvironmentType.PRODUCTION);

    private EnvironmentType environment;

    public EnvironmentType getEnvironment() {
        return environment;
    }

    public void setEnvironment(EnvironmentType environment) {
        this.environment = environment;
    }

    /**
     * The address is looked up on every call, so a later setEnvironment changes the result. A kind
     * with no case throws NotSupportedException, and a null kind fails in the switch itself with a
     * NullPointerException.
     */
    public String getUrl() {
        switch (environment) {
            case DEVELOPMENT:
                return getLocalUrl();
            case STAGE:
                return "https://purchase-api-qa.billing.example/v1.2";
            case QA:
                return "https://purchase-api-qa.billing.example/v1.2";
            case PRODUCTION:
                return "https://purchase-api.billing.example/v1.2";
            default:
                throw new NotSupportedException("Unsupported environment.");
        }
    }

    private ApiEnvironment(EnvironmentType environment) {
        this.environment = environment;
    }

    private static String getLocalUrl() {
        return "http://purchase-api-local.billing.example/v1.2";
    }
}
