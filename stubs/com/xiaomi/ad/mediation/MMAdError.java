/*
 * Stand-in for the Xiaomi ad mediation SDK, which no registry serves: only what ADUtil uses.
 */
package com.xiaomi.ad.mediation;

public class MMAdError {
    public int errorCode;
    public String errorMessage;
}
