/*
 * Body of the friend/search POST; searchText goes out exactly as given, since the setter stores it
 * with no trimming or checks.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;

public class SearchFriendRequest extends BaseRequest {
    private String searchText;

    public SearchFriendRequest() {
        super(ServiceMethod.SEARCH_FRIEND);
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
