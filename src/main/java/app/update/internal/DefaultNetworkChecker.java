package app.update.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.update.NetworkChecker;

public class DefaultNetworkChecker implements NetworkChecker {
    private final Context context;

    public DefaultNetworkChecker(Context context) {
        this.context = context;
    }

    @Override
    public boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) (ctx != null ? ctx : context)
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
