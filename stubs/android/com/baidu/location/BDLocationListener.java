// Stand-in for the Baidu Location SDK's BDLocationListener (not available from any registry): receives the
// fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
