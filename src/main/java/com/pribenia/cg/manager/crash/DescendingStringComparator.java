/*
 * Orders strings in reverse natural order by swapping the operands of compareTo, so "b" sorts
 * before "a".
 */
package com.pribenia.cg.manager.crash;

import java.util.Comparator;

class DescendingStringComparator implements Comparator<String> {
    final CrashHandler owner;

    DescendingStringComparator(CrashHandler owner) {
        this.owner = owner;
    }

    @Override
    public int compare(String lhs, String rhs) {
        return rhs.compareTo(lhs);
    }
}
