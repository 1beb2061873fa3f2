package com.lorlenix.sdk.net.result.ResultNotifyCheckOrder;

import com.lorlenix.sdk.net.result.ResultBase.ResultBaseBody;

/**
 * Order check answer: status "ok" when paid, "unpaid" or "not_found" otherwise.
 */
public class ResultNotifyCheckOrderBody extends ResultBaseBody {
}
