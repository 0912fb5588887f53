package com.rallarix.killerskin.data;

import android.app.Application;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class ThisApplication extends Application {

    private static ThisApplication mInstance;

    // ids of the skins shown in this run of the app
    private final Set<Long> viewed = new HashSet<>();

    public static synchronized ThisApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    // true only the first time an id is shown in this run, so the server counts one view
    public boolean isEligibleViewed(long id) {
        return viewed.add(id);
    }

    public void saveCustomLogEvent(String name) {
        Log.d("EVENT", name);
    }
}
