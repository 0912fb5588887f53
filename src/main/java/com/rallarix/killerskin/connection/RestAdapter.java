package com.rallarix.killerskin.connection;

import android.os.Handler;
import android.os.Looper;

import com.rallarix.killerskin.data.Constant;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    public static API createAPI() {
        // Callbacks run on the main thread, as Retrofit does on a device by itself; the screens
        // update views in them.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constant.WEB_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
        return retrofit.create(API.class);
    }
}
