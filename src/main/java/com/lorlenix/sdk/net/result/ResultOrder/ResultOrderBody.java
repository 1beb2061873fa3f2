/*
 * Adds the order id and the payment state to the base status and message. Both are plain strings,
 * filled only by deserialisation.
 */
package com.lorlenix.sdk.net.result.ResultOrder;

import com.lorlenix.sdk.net.result.ResultBase.ResultBaseBody;

/**
 * Order answer; pay_status is "paid" or "unpaid".
 */
public class ResultOrderBody extends ResultBaseBody {
    private String order_id;
    private String pay_status;

    public String getOrder_id() { return order_id; }
    public String getPay_status() { return pay_status; }
}
