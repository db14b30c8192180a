package com.veltanex.nanyang.merchants.view;

import com.veltanex.nanyang.merchants.tools.ContainsEmojiEditText;

/**
 * The same emoji check as tools.ContainsEmojiEditText, under the name the bookkeeping, stock-in,
 * goods and shop screens import: ContainsEmojEditText.containsEmoji(String).
 */
public class ContainsEmojEditText extends ContainsEmojiEditText {
}
