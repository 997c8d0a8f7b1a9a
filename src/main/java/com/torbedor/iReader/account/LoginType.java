package com.torbedor.iReader.account;

/**
 * How a reader signs in: Phone with the phone number and an SMS verify code, Account with the phone number and
 * the account's password (and, on the forgot-password page, the steps that reset that password).
 */
public enum LoginType {
    Phone,
    Account
}
