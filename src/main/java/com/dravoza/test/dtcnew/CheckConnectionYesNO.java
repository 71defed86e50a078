/*
 * Reports whether the device has an active, connected network, using the platform
 * ConnectivityManager with the context given at construction.
 */
package com.dravoza.test.dtcnew;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class CheckConnectionYesNO {
    Context context;
    public CheckConnectionYesNO(Context context) {
        this.context = context;
    }
    public Boolean yesNo(){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() returns null when there is no default network, so the null test
        // keeps that case at false.
        NetworkInfo ntw = cm.getActiveNetworkInfo();
        boolean rt = false;
        if (ntw != null && ntw.isConnected()){
            rt = true;
            Log.i("11111", "yesNo: "+ntw.getTypeName());
        }
        return rt;
    }
}
