/*
 * Plain holder for the paid amount and a result message.
 */
package com.cyviza.sdk.listener;

public class PaymentResult {
    public float money;
    public String msg;
}
