/*
 * Immutable message carrying the text that ScanActivity decoded over the EventBus.
 */
package com.zz.SmartPartyBuilding;

public class ScanEvent {
    private final String scanResult;

    public ScanEvent(String scanResult) {
        this.scanResult = scanResult;
    }

    public String getScanResult() {
        return scanResult;
    }
}
