/*
 * Holds the single app-wide int constant SIGNATURE_HASH, fixed at compile time.
 */
package com.pribenia.cg.util;

/**
 * SIGNATURE_HASH stands for the hash (DeviceUtils.hashString of the signing-certificate digest) of
 * the release signature; that signature is not part of this project, so the value is arbitrary and
 * no build made here matches it.
 */
public class Constants {
    public static final int SIGNATURE_HASH = 0x5a17c3e9;
}
