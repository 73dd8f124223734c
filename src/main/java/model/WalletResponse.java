/*
 * Plain holder of the wallet's balance and withdrawable amount as doubles.
 */
package model;

/**
 * The user's wallet (WALLET_INFO): balance and the amount that can be withdrawn.
 */
public class WalletResponse extends ApiResponse {

    public double balance;

    public double cangetBalance;
}
