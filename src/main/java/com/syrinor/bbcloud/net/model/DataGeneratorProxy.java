/*
 * Callback interface that receives a generator's start, result and error events.
 */
package com.syrinor.bbcloud.net.model;

import com.android.volley.VolleyError;

/**
 * Class Name: DataGeneratorProxy.
 */
public interface DataGeneratorProxy {
    public void onResult(Object result);

    public void onStart();

    public void onErrorResponse(VolleyError error);
}
