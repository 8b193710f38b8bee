/*
 * Callback given the whole submitted star count, from one to five.
 */
package com.daltedex.business.func.rating.listener;

public interface OnRatedListener {
    void onRated(int stars);
}
