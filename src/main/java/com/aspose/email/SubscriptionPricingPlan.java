package com.aspose.email;

/**
 * Pricing plan inside the subscription.
 */
public class SubscriptionPricingPlan {

    private Long id;

    private aps pricing_plan;

    /**
     * Pricing plan inside the subscription.
     */
    public SubscriptionPricingPlan() {
    }

    /**
     * Field of id.
     *
     * @return {@link #id}
     */
    public Long getId() {
        return id;
    }

    /**
     * Sets new value of {@link #id}
     *
     * @param id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Field of pricing_plan.
     *
     * @return {@link #pricing_plan}
     */
    public aps getPricing_plan() {
        return pricing_plan;
    }

    /**
     * Sets new value of {@link #pricing_plan}
     *
     * @param pricing_plan
     */
    public void setPricing_plan(aps pricing_plan) {
        this.pricing_plan = pricing_plan;
    }

}
