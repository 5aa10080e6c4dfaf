/*
 * Callback receiving a refresh reason, a mode argument and an optional payload.
 */
package com.syrinor.bbcloud.broadcast;

public interface RefreshReceiverHandler {

	void onReceiveRefresh(int why,int refresArg,Object data);

}
