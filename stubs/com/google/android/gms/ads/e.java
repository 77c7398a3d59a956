/*
 * Stand-in for the ads SDK's AdSize under its short name.
 */
package com.google.android.gms.ads;

public class e extends AdSize {
}
