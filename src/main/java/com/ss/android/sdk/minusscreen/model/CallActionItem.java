/*
 * Phone-call ad that adds an action type, a phone number, a button text and an alert text to
 * AdItem's fields. It is valid only with a positive id and ad type 3. callPhone never dials; for
 * action type 1 it only logs a "feed_call" event.
 */
package com.ss.android.sdk.minusscreen.model;

import android.content.Context;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.analytics.event.EventLogger;

import org.json.JSONObject;

public class CallActionItem extends AdItem {

    public int actionType;
    public String phoneNumber;
    public String buttonText;
    public String alertText;

    public CallActionItem(int pDisplayMode) {
        super(pDisplayMode);
    }

    @Override
    public void extractFields(JSONObject jsonObj) {
        super.extractFields(jsonObj);
        if (jsonObj != null) {
            try {
                /**行为类型**/
                this.actionType = jsonObj.optInt("action_type");
                /**行为信息**/
                this.phoneNumber = jsonObj.optString("phone_number");
                this.buttonText = jsonObj.optString("btn_text");
                this.alertText = jsonObj.optString("alert_text");
            } catch (Exception e) {
                // Do nothing
            }
        }
    }

    @Override
    public boolean isValid() {
        // Replaces AdItem's check entirely, so neither the type-1 rule nor the base checks apply
        // here.
        return this.id > 0 && this.adType == 3;
    }

    public void callPhone(Context context, String cpn) {
        if (context == null || StringUtils.isEmpty(cpn)) {
            return;
        }
        // Action type 1 logs the number as the event label with the action type as its value; any
        // other type returns without logging.
        switch (actionType) {
            case 1:
                try {
                    EventLogger.onEvent(context, "feed_call", cpn, this.id, this.actionType);
                } catch (final Exception e) {
                    // Do nothing
                }
                break;
            default:
                return;
        }
    }

    // feed

    /** The ad dials its phone number. */
    public boolean isCallAd() {
        return actionType == 1;
    }
}
