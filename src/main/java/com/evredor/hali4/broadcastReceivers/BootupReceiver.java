package com.evredor.hali4.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evredor.hali4.services.NotificationService;

/**
 * Starts the new-order check again: on the alarm that NotificationService sets for itself, and
 * when the device boots.
 */
public class BootupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // This only starts the service. The service sets its own next alarm.
        context.startService(new Intent(context, NotificationService.class));
    }
}
