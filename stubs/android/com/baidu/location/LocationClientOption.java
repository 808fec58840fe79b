// Stand-in for the Baidu Location SDK's LocationClientOption (not available from any registry): the options
// a LocationClient is given; only "need address" changes what the stand-in client reports.
package com.baidu.location;

public class LocationClientOption {

    boolean isNeedAddress;

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
