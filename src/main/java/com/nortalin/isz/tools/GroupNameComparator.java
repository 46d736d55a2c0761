package com.nortalin.isz.tools;

import java.util.Comparator;

import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.base.common.ChineseCharactersTransformerUtils;

public class GroupNameComparator implements Comparator<BizGroup> {
    @Override
    public int compare(BizGroup lhs, BizGroup rhs) {
        // Both names go through getSpelling before comparing. Then "@" sorts first, "#" last, and
        // other values in plain string order.
        String sLeft = ChineseCharactersTransformerUtils.getSpelling(lhs.getName());
        String sRight = ChineseCharactersTransformerUtils.getSpelling(rhs.getName());

        if (sLeft.equals(sRight)) {
            return 0;
        } else if (sLeft.equals("@")
                || sRight.equals("#")) {
            return -1;
        } else if (sLeft.equals("#")
                || sRight.equals("@")) {
            return 1;
        } else {
            return sLeft.compareTo(sRight);
        }
    }
}
