/*
 * Reply with no fields of its own; only the BaseResponse status matters.
 */
package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.BaseResponse;

public class SendComplainResponse extends BaseResponse {
}
