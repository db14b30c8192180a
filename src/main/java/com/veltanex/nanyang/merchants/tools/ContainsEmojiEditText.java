package com.veltanex.nanyang.merchants.tools;

/** Tells whether a text holds emoji, which names may not contain. */
public class ContainsEmojiEditText {

	/**
	 * text must not be null.
	 */
	public static boolean containsEmoji(String text) {
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			// Works on code points, so a surrogate pair counts once. It flags everything from
			// U+1F000 up, U+2600 to U+27BF, and the variation selector U+FE0F.
			if (cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0xFE0F) {
				return true;
			}
			i += Character.charCount(cp);
		}
		return false;
	}
}
