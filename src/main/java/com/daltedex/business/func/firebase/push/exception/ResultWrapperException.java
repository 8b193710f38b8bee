/*
 * Carries a push server answer that is not a success as a checked exception, with the answer's
 * text as its message.
 */
package com.daltedex.business.func.firebase.push.exception;

import com.daltedex.business.func.firebase.push.model.BaseResult;

/**
 * A push server answer that is not a success.
 */
public class ResultWrapperException extends Exception {
    private final BaseResult baseResult;

    public ResultWrapperException(BaseResult baseResult) {
        // String.valueOf turns a null answer into the message "null" instead of throwing.
        super(String.valueOf(baseResult));
        this.baseResult = baseResult;
    }

    public BaseResult getBaseResult() {
        return baseResult;
    }
}
