/*
 * Reports whether the device has an active, connected network, using the wrapped Context's
 * ConnectivityManager. BusPassStatus calls it before each request.
 */
package com.dravoza.test.dtc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class CheckConnectionYesNO
{
    Context context;

    public CheckConnectionYesNO(Context context)
    {
        this.context = context;
    }

    /**
     * Returns false both when there is no active network and when one exists but is not connected.
     * On true, it logs the network type name.
     */
    public Boolean yesNo()
    {
        Boolean b = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ntw = cm.getActiveNetworkInfo();
        if (ntw != null && ntw.isConnected())
        {
            Log.i("11111", "yesNo: "+ntw.getTypeName());

            b = true;
        }
        return b;
    }


}
