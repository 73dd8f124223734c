/*
 * Card number, bank name and withdrawal amounts as BankAccountInfoParser reads them; serializable
 * so it can travel between screens.
 */
package model;

import java.io.Serializable;

/**
 * The user's bank card and withdrawal amounts (passed to the withdraw screen).
 */
public class BankAccountInfo extends ApiResponse implements Serializable {

    public String cardNo;

    public String bankName;

    /** Amount that can still be withdrawn. */
    public double surplusAmount;

    /** Total amount withdrawn so far. */
    public double cashingAmount;
}
