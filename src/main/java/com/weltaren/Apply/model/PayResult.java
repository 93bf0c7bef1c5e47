package com.weltaren.Apply.model;

import java.util.Map;

/**
 * Result of Alipay PayTask.payV2. resultStatus "9000" means paid, "6001" cancelled; the screens
 * treat anything else as failed.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
