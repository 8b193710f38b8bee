/*
 * Callback told the star count each time a user tap sets stars.
 */
package com.daltedex.business.func.rating.listener;

public interface OnStarClickListener {
    void onStarClick(int stars);
}
