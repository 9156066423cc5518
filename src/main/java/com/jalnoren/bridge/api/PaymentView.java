/*
 * Contract for hiding the pay view and showing the pay activity with a message.
 */
package com.jalnoren.bridge.api;

/**
 * PayView 模块
 */
public interface PaymentView {
    void hide();
    void showPayActivity(String message);

}
