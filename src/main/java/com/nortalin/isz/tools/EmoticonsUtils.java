package com.nortalin.isz.tools;

import android.content.Context;

import com.nortalin.isz.view.custom.EmoticonsKeyboardBuilder;
import com.nortalin.isz.view.custom.Utils;

/**
 * The emoticon keyboards of the chat, moments and feedback inputs all show the default emoticons
 * (DefEmoticons).
 */
public class EmoticonsUtils {

    /**
     * Loads the default emoticons once at start-up, so the first keyboard opens without the wait.
     */
    public static void initEmoticonsDB(Context context) {
        Utils.getDefEmoticons();
    }

    public static EmoticonsKeyboardBuilder getBuilder(Context context) {
        return new EmoticonsKeyboardBuilder.Builder()
                .setEmoticonList(Utils.getDefEmoticons())
                .build();
    }
}
