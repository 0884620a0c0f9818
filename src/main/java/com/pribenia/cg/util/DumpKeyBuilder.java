/*
 * Reduces a crash site to a short hex key through one shared instance: the exception's class name
 * and up to five stack frames, joined with |, are hashed.
 */
package com.pribenia.cg.util;

/**
 * Builds a key naming a crash site: the exception class and the top frames of its stack.
 */
public class DumpKeyBuilder {
    private static final DumpKeyBuilder instance = new DumpKeyBuilder();

    public static DumpKeyBuilder getInstance() {
        return instance;
    }

    public String buildKey(Throwable ex, StackTraceElement[] stack) {
        StringBuilder site = new StringBuilder(ex.getClass().getName());
        for (int i = 0; i < stack.length && i < 5; ++i) {
            site.append('|').append(stack[i]);
        }
        // String.hashCode may be negative; toHexString prints it unsigned, so -1 gives ffffffff,
        // and two different sites can share a key.
        return Integer.toHexString(site.toString().hashCode());
    }
}
