// Stand-in for the Baidu location SDK (com.baidu.location.BDAbstractLocationListener), written from this app's calls;
// LocationService hands each fix to onReceiveLocation on the main thread.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
