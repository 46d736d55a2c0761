/*
 * Orders directory entries by getFirstletter with the same rules as the card comparator: ties
 * first, then "@" first and "#" last, then String.compareTo.
 */
package com.nortalin.isz.tools;

import java.util.Comparator;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;

public class ColleagueLetterComparator implements Comparator<pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory> {
    @Override
    public int compare(BizEnterpriseDirectory c1, BizEnterpriseDirectory c2) {
        // Equality is tested first, so two "@" or two "#" entries return 0 instead of -1.
        if (c1.getFirstletter().equals(c2.getFirstletter())) {
            return 0;
        } else if (c1.getFirstletter().equals("@")
                || c2.getFirstletter().equals("#")) {
            return -1;
        } else if (c1.getFirstletter().equals("#")
                || c2.getFirstletter().equals("@")) {
            return 1;
        } else {
            return c1.getFirstletter().compareTo(c2.getFirstletter());
        }
    }
}
