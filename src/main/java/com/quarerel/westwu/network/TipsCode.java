package com.quarerel.westwu.network;

/**
 * Refusal codes of the SDK backend, with the message shown to the player.
 */
public enum TipsCode {
    ACCOUNT_EXISTS(1001, "Account already exists"),
    WRONG_PASSWORD(1002, "Wrong account or password"),
    NOT_ENOUGH_COINS(1003, "Not enough coins"),
    ORDER_UNPAID(1004, "The order is not paid"),
    NOT_FOUND(1005, "Account or order not found");

    public final int code;
    public final String message;

    TipsCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
