package com.nortalin.isz.view.custom;

import com.nortalin.isz.view.custom.bean.EmoticonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * What an emoticon keyboard shows: the emoticons, paged row x line keys a page, the last key of
 * each page being the delete key.
 */
public class EmoticonsKeyboardBuilder {

    public final List<EmoticonBean> emoticonList;
    public final int row;
    public final int line;

    private EmoticonsKeyboardBuilder(Builder builder) {
        this.emoticonList = builder.emoticonList;
        this.row = builder.row;
        this.line = builder.line;
    }

    public static class Builder {
        private List<EmoticonBean> emoticonList = new ArrayList<>();
        private int row = 3;
        private int line = 7;

        public Builder setEmoticonList(List<EmoticonBean> emoticonList) {
            this.emoticonList = emoticonList;
            return this;
        }

        public EmoticonsKeyboardBuilder build() {
            return new EmoticonsKeyboardBuilder(this);
        }
    }
}
