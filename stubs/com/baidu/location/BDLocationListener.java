/*
 * Stand-in for the location SDK's listener (Baidu location SDK), which no registry here serves.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
