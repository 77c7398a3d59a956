/*
 * Stand-in for Volley's DefaultRetryPolicy: the timeout of one attempt, how
 * many more attempts follow a timeout, and by how much each raises the timeout.
 */
package com.android.volley;

public class DefaultRetryPolicy {
    final int timeoutMs;
    final int maxRetries;
    final float backoffMultiplier;

    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }
}
