package com.daltedex.business.func.firebase.push.model;

/**
 * The push server's answer to an alarm message query.
 */
public class AlarmMessageQueryResult extends BaseResult {
}
