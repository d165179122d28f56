package com.belneria.hierarchy.recovery;

import com.belneria.hierarchy.account.BaseResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * FIND_ACCOUNT_LIST: the accounts of this device that can be recovered, under "accounts".
 */
public class FindAccountResponse extends BaseResponse {

    public List<AccountItem> accounts = new ArrayList<>();

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        accounts = new ArrayList<>();
        JSONArray array = json.optJSONArray("accounts");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    accounts.add(AccountItem.fromJson(item));
                }
            }
        }
    }

    public List<AccountItem> getAccounts() {
        return accounts;
    }
}
