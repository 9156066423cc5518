/*
 * Contract for subscription price text, purchase restore, opening payment and subscription status.
 */
package com.jalnoren.bridge.api;

/**
 * 支付 模块
 */
public interface PaymentService {
    String getPriceText();
    void restorePurchase();
    void openPayment();
    boolean isSubscribed();
}
