/*
 * Reuses BankAccountInfoParser's field reading but creates the BankInfoResponse subtype; a 2004
 * answer skips parseData, leaving the card fields empty.
 */
package parser;

import model.ApiResponse;
import model.BankInfoResponse;

/**
 * BANK_INFO: the bound card's account info into a BankInfoResponse.
 */
public class BankInfoParser extends BankAccountInfoParser {

    @Override
    protected ApiResponse createResponse() {
        return new BankInfoResponse();
    }
}
