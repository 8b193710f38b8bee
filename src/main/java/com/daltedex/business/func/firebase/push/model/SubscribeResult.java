package com.daltedex.business.func.firebase.push.model;

import java.util.List;

/**
 * The topics the device was subscribed to (to join on the client when asked).
 */
public class SubscribeResult extends BaseResult {
    private List<String> topics;

    public List<String> getTopics() {
        // Null when the answer carries no topics, since Gson leaves the field unset.
        return topics;
    }
}
