/*
 * Reports whether the device has an active, connected network; BusPassStatus calls it before
 * sending its request.
 */
package com.dravoza.test.dtc1;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class CheckConnectionYesNO {

    // check the user connection active or not
    Context context ;

    public CheckConnectionYesNO(Context context){


        this.context=context;


    }

    public Boolean yesNo(){



        ConnectivityManager cm = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ntw=cm.getActiveNetworkInfo();

        // A null NetworkInfo means there is no active network, so the null test must come before
        // isConnected(). The connected network's type name is logged.
        if(ntw!=null&&ntw.isConnected())
        {

            Log.i("11111", "yesNo: "+ntw.getTypeName());
            return true;
        }

        else {
            return false;
        }
    }
}
