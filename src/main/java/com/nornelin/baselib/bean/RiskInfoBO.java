/*
 * Bundles one TRiskInfoEntity with a list of TRiskLogEntity records; unlike the other holders here
 * it is not Serializable, and the list stays null until set.
 */
package com.nornelin.baselib.bean;

import java.util.List;

public class RiskInfoBO {

    private TRiskInfoEntity riskInfo;

    private List<TRiskLogEntity> riskLogList;

    public TRiskInfoEntity getRiskInfo() {
        return riskInfo;
    }

    public void setRiskInfo(TRiskInfoEntity riskInfo) {
        this.riskInfo = riskInfo;
    }

    public List<TRiskLogEntity> getRiskLogList() {
        return riskLogList;
    }

    public void setRiskLogList(List<TRiskLogEntity> riskLogList) {
        this.riskLogList = riskLogList;
    }
}
