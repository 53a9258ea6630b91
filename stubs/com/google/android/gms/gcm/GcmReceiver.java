// Stand-in for Google Cloud Messaging's GcmReceiver: a wakeful receiver of GCM broadcasts that, as the
// real one does, hands each message to the app's service declared for its action.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setComponent(null);
        intent.setPackage(context.getPackageName());
        // The broadcast's category names the package; the service's filter has none.
        intent.removeCategory(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
        if (service != null && service.serviceInfo != null)
            intent.setClassName(context.getPackageName(), service.serviceInfo.name);
        startWakefulService(context, intent);
    }
}
