/*
 * Holds a rank result with error code, rank and total; toString labels the error code error_code.
 */
package com.daltedex.business.net.okhttp;

public class RankResponse {
    int errorCode;
    int rank;
    int total;

    @Override
    public String toString() {
        return "RankResponse{" +
                "error_code=" + errorCode +
                ", rank=" + rank +
                ", total=" + total +
                '}';
    }
}
