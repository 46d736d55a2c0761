/*
 * Orders business cards by first letter: equal letters tie, "@" sorts before all others, "#" after
 * all others, and the rest use String.compareTo. Example: "@" vs "#" gives -1, and "B" vs "A"
 * gives a positive value.
 */
package com.nortalin.isz.tools;

import java.util.Comparator;

import pj.mobile.app.weim.greendao.entity.BizBusinessCard;

public class CardLetterComparator implements Comparator<BizBusinessCard> {
    @Override
    public int compare(BizBusinessCard card1, BizBusinessCard card2) {
        if (card1.getFirstLetter().equals(card2.getFirstLetter())) {
            return 0;
        } else if (card1.getFirstLetter().equals("@")
                || card2.getFirstLetter().equals("#")) {
            return -1;
        } else if (card1.getFirstLetter().equals("#")
                || card2.getFirstLetter().equals("@")) {
            return 1;
        } else {
            return card1.getFirstLetter().compareTo(card2.getFirstLetter());
    }}
}
