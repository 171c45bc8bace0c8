/*
 * Lazily created process-wide singleton that just holds two callback references, an IntCallback
 * and a PositionCallback, so one component can register them and another fetch them later. Getters
 * return null until the matching setter runs.
 */
package com.tormetra.publiccode.util;

import com.tormetra.publiccode.callback.IntCallback;
import com.tormetra.publiccode.callback.PositionCallback;

public class ServiceHolder {
    private static ServiceHolder sInstance;
    private IntCallback mApiService;
    private PositionCallback mConfig;

    private ServiceHolder() {
    }


    public static ServiceHolder getInstance(){
        if (sInstance == null) {
            sInstance = new ServiceHolder();
        }
        return sInstance;
    }




    public void setApiService(IntCallback ms) {
        mApiService = ms;
    }



    public IntCallback getApiService() {
        return mApiService;
    }



    public void setConfig(PositionCallback ap) {
        mConfig = ap;
    }



    public PositionCallback getConfig() {
        return mConfig;
    }



}
