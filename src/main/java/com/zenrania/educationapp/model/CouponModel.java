/*
 * Mutable holder for a discount offer: an id, a percentage and an offer code, all strings. The
 * constructor sets them and the setters can change them.
 */
package com.zenrania.educationapp.model;

public class CouponModel {
    private String ofId;

    public CouponModel(String ofId, String percentage, String offerCode) {
        this.ofId = ofId;
        this.percentage = percentage;
        this.offerCode = offerCode;
    }

    public String getOfId() {
        return ofId;
    }

    public void setOfId(String ofId) {
        this.ofId = ofId;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getOfferCode() {
        return offerCode;
    }

    public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

    /**
     * Kept as a string; nothing here checks that it is numeric or in range.
     */
    private String percentage;
    private String offerCode;

}
