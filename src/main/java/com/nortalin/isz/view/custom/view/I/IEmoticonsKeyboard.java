/*
 * Contract for a view that is configured with an EmoticonsKeyboardBuilder through one setter.
 */
package com.nortalin.isz.view.custom.view.I;

import com.nortalin.isz.view.custom.EmoticonsKeyboardBuilder;

/**
 * 描述:  emoji view
 */
public interface IEmoticonsKeyboard {
    void setBuilder(EmoticonsKeyboardBuilder builder);
}
