/*
 * Mutable bean for one fee line. groupName and feeHead can be set but have no getters, and
 * totalFee is read through both getTotalFee and getAssigned.
 */
package com.zentario.cmsstaff.model;

/**
 * One fee head of a fee group (feeDetails in the get-*-level-fee-details.php replies). The fee
 * screens set total_fee and term_name, which FeeDetailsAdapter reads as assigned and term.
 */
public class FeeItem {

    private String groupName;
    private String feeHead;
    private String termName;
    /**
     * Amounts are kept as strings as given; nothing here sums them or checks paid against
     * totalFee.
     */
    private String totalFee;
    private String paid;

    public FeeItem() {
    }

    public void setGroupName(String groupName) { this.groupName = groupName; }

    public void setFeeHead(String feeHead) { this.feeHead = feeHead; }

    public void setTermName(String termName) { this.termName = termName; }
    public String getTerm() { return termName; }

    public void setTotalFee(String totalFee) { this.totalFee = totalFee; }
    public String getTotalFee() { return totalFee; }
    public String getAssigned() { return totalFee; }

    public void setPaid(String paid) { this.paid = paid; }
    public String getPaid() { return paid; }
}
