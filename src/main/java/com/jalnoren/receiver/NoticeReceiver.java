package com.jalnoren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalnoren.util.NotificationHelper;

/**
 * 通知点击广播接收器: a tap on the notification NotificationHelper shows lands here and shows the
 * notification's full text.
 */
public class NoticeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the latest message is kept, so a tap on an older notification shows the newest
        // text. An empty message shows nothing.
        if (!TextUtils.isEmpty(NotificationHelper.lastMessage)) {
            Toast.makeText(context, NotificationHelper.lastMessage, Toast.LENGTH_LONG).show();
        }
    }
}
