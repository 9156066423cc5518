/*
 * Static wrappers over two modules looked up by name on each call. "Pay" (PaymentService) handles
 * price, purchase, restore and subscription state. "PayView" (PaymentView) handles hiding the view
 * and showing the pay activity. canShowPay combines both with a "JalnorenPush" check and a device
 * test.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.PaymentService;
import com.jalnoren.bridge.api.PaymentView;
import com.jalnoren.util.AppUtils;
import com.jalnoren.util.AppLog;

/**
 * 支付 模块
 */
public class PaymentFacade extends BridgeBase {
    /**
     * True only with no "JalnorenPush" module, a "PayView" module, and a special device or active
     * subscription.
     */
    public static boolean canShowPay() {
        // Any exception from the lookups or checks makes the method return false instead of
        // propagating.
        try {
            /*
             * 只有在没有推送模块且 PayView 模块存在时
             * 并且
             * 为特殊设备或者已订阅时显示订阅
             */
            AppLog.logTest((findService("JalnorenPush") == null) + "=" + (findService("PayView") != null) + "="
                    + (AppUtils.isSpecialDevice() || isSubscribed()));
            // Short-circuit order: the missing push module and the present PayView are tested
            // first, and isSubscribed runs only when the device is not special.
            if (findService("JalnorenPush") == null && //没有推送的时候
                    findService("PayView") != null && //PayView 模块存在
                    (AppUtils.isSpecialDevice() || isSubscribed())) {
                return true;
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

    public static boolean isSubscribed() {
        PaymentService paymentService = findService("Pay");
        // False both when "Pay" is absent and when it reports no subscription.
        return paymentService != null && paymentService.isSubscribed();
    }
    public static void hidePayView() {
        PaymentView paymentView = findService("PayView");
        if (paymentView != null) {
            paymentView.hide();
        }
    }

    public static void showPayActivity(String eventName) {
        PaymentView paymentView = findService("PayView");
        AppLog.logTest("showPayActivity 222");
        if (paymentView != null) {
            paymentView.showPayActivity(eventName);
        }
    }

    public static String getPriceText() {
        PaymentService paymentService = findService("Pay");
        // Empty string when the "Pay" module is absent.
        return paymentService == null ? "" : paymentService.getPriceText();
    }

    public static void openPayment() {
        PaymentService paymentService = findService("Pay");
        if (paymentService != null) {
            paymentService.openPayment();
        }
    }

    public static void restorePurchase() {
        PaymentService paymentService = findService("Pay");
        if (paymentService != null) {
            paymentService.restorePurchase();
        }
    }

}
