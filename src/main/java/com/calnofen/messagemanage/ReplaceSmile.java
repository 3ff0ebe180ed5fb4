/*
 * Replaces emoticon codes such as "[:D]" in text with scaled image spans. matchStr holds regexes
 * and StrmatchStr holds the same codes as literal text, in the same order; that shared index links
 * a match to a drawable named "ee_" plus its one-based position. matchAddStr joins the regexes
 * into one alternation, getExpressionString compiles it, and dealExpression attaches the spans,
 * recursing once per code replaced.
 */
package com.calnofen.messagemanage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

import com.alvarex.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplaceSmile {
	public static String matchStr[] = { "(\\[\\):\\])", "(\\[:D\\])", "(\\[;\\)\\])", "(\\[:-o\\])",
			"(\\[:p\\])", "(\\[\\(H\\)\\])", "(\\[:@\\])", "(\\[:s\\])", "(\\[:\\$\\])", "(\\[:\\(\\])",
			"(\\[:'\\(\\])", "(\\[:\\|\\])", "(\\[\\(a\\)\\])", "(\\[8o\\|\\])", "(\\[8-\\|\\])", "(\\[ o\\(\\])",
			"(\\[\\<o\\)\\])", "(\\[\\|-\\)\\])", "(\\[\\*-\\)\\])", "(\\[:-#\\])", "(\\[:-\\*\\])", "(\\[\\^o\\)\\])",
			"(\\[8-\\)\\])", "(\\[\\(\\|\\)\\])", "(\\[\\(u\\)\\])", "(\\[\\(S\\)\\])", "(\\[\\(\\*\\)\\])",
			"(\\[\\(#\\)\\])", "(\\[\\(R\\)\\])", "(\\[\\(\\{\\)\\])", "(\\[\\(\\}\\)\\])", "(\\[\\(k\\)\\])",
			"(\\[\\(F\\)\\])", "(\\[\\(W\\)\\])", "(\\[\\(D\\)\\])" };
	public static String StrmatchStr[] = { "[):]", "[:D]", "[;)]", "[:-o]", "[:p]", "[(H)]", "[:@]", "[:s]", "[:$]",
			"[:(]", "[:'(]", "[:|]", "[(a)]", "[8o|]", "[8-|]", "[ o(]", "[<o)]", "[|-)]", "[*-)]", "[:-#]", "[:-*]",
			"[^o)]", "[8-)]", "[(|)]", "[(u)]", "[(S)]", "[(*)]", "[(#)]", "[(R)]", "[({)]", "[(})]", "[(k)]", "[(F)]",
			"[(W)]", "[(D)]" };

	/**
	 * 把文本中的表情代码替换为图片
	 */
	public void replaceSmile(Context context, TextView mSendMessage, String str, int size) {
		SpannableString spannableString = ReplaceSmile.getExpressionString(context, str, matchAddStr(), size);
		mSendMessage.setText(spannableString);
	}

	public static void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start,
			int size) throws SecurityException, NoSuchFieldException, NumberFormatException, IllegalArgumentException,
			IllegalAccessException {
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			// The matcher always scans from the text's start, so matches before the recursion's
			// start point are skipped; setSpan leaves the characters unchanged, so offsets stay
			// valid.
			if (matcher.start() < start) {
				continue;
			}
			// Example: "[:D]" is at index 1, so analyseKey gives "ee_2" and R.drawable.ee_2 is
			// looked up. A code absent from StrmatchStr yields "ee_", which throws
			// NoSuchFieldException and stops all further replacement.
			Field field = R.drawable.class.getDeclaredField(analyseKey(key));
			int resId = Integer.parseInt(field.get(null).toString());

			if (resId != 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
				// Icons are square and 1.75 times the text size: size 24 gives 42 by 42 pixels.
				int h = (int) (size * 1.75);
				bitmap = Bitmap.createScaledBitmap(bitmap, h, h, true);
				ImageSpan imageSpan = new ImageSpan(bitmap, ImageSpan.ALIGN_BASELINE);
				int end = matcher.start() + key.length();
				spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				if (end < spannableString.length()) {
					ReplaceSmile.dealExpression(context, spannableString, patten, end, size);
				}
				// The recursive call has already handled the rest of the text, so this level
				// stops.
				break;
			}
		}
	}

	private static String analyseKey(String key) {
		String s = "ee_";
		for (int i = 0; i < ReplaceSmile.StrmatchStr.length; i++) {
			if (key.equals(ReplaceSmile.StrmatchStr[i])) {
				s = s.concat(i + 1 + "");
			}
		}
		return s;
	}

	public static SpannableString getExpressionString(Context context, String str, String zhengze, int size) {
		SpannableString spannableString = new SpannableString(str);
		Pattern sinaPatten = Pattern.compile(zhengze);
		try {
			dealExpression(context, spannableString, sinaPatten, 0, size);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}

	public String matchAddStr() {
		String s = "";
		for (int i = 0; i < matchStr.length; i++) {
			// A separator goes after every pattern but the last, so the result has no trailing "|"
			// that would match an empty string.
			if (i != matchStr.length - 1) {
				s = s.concat(matchStr[i]).concat("|");
			} else {
				s = s.concat(matchStr[i]);
			}
		}
		return s;
	}
}
