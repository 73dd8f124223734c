package model;

/**
 * Answer of BANK_INFO: the bound card's account info (code 2004 when no card is bound).
 */
public class BankInfoResponse extends BankAccountInfo {
}
