/*
 * Broadcast receiver whose onReceive is empty, so any broadcast it is registered for is ignored.
 */
package com.peltaren.marking.framework.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
