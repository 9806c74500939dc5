/*
 * One fee line item parsed from JSON: offer and code ids, fee name and item code, the original,
 * discount and final amounts, contract duration and payment type. It exposes getters only, so
 * values come solely from deserialization.
 */
package my.com.pelviza.musicfreedom.model;

import com.google.gson.annotations.Expose;

public class FeeRecord {
    @Expose
    private String OfferId;
    @Expose
    private String OFSCode;
    @Expose
    private String FeeName;
    @Expose
    private String FeeItemCode;
    @Expose
    private long FeeType;
    /**
     * The original, discount and final amounts are stored separately and never derived from one
     * another here. Any relation between them is whatever the JSON supplied.
     */
    @Expose
    private double OriginalFeeAmount;
    @Expose
    private double DiscountAmount;
    @Expose
    private double FeeAmount;
    @Expose
    private long ContractDuration;
    @Expose
    private long PaymentType;

    public long getFeeType() { return FeeType; }
    public String getFeeName() { return FeeName; }
    public String getFeeItemCode() { return FeeItemCode; }
    public double getFeeAmount() { return FeeAmount; }
    public double getOriginalFeeAmount() { return OriginalFeeAmount; }
    public double getDiscountAmount() { return DiscountAmount; }
    public long getPaymentType() { return PaymentType; }
    public String getOfferId() { return OfferId; }
    public String getOFSCode() { return OFSCode; }
    public long getContractDuration() { return ContractDuration; }
}
