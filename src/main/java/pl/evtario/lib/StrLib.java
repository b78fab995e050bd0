/*
 * Stateless string helpers: zero padding, conversions between String arrays, int arrays and
 * JSONArrays, trimming of line breaks and spaces, and translation of bracket markup into HTML
 * tags.
 */
package pl.evtario.lib;

import org.json.JSONArray;
import org.json.JSONException;

public class StrLib
{
	public static String addLeadingZero(int number, int desiredLength)
	{
		return addLeadingZero(String.valueOf(number), desiredLength);
	}

	/**
	 * String.valueOf turns null into "null". ("7", 3) gives "007". Strings already at or past the
	 * length come back unchanged: ("1234", 2) stays "1234". A sign is padded over: (-5, 4) gives
	 * "00-5".
	 */
	public static String addLeadingZero(String number, int desiredLength)
	{
		number = String.valueOf(number);
		if (number.length() < desiredLength) {
			int zerosToAdd = desiredLength - number.length();
			for (int i = 0; i < zerosToAdd; i++) {
				number = "0" + number;
			}
		}
		return number;
	}

    public static String[] getStringArrayFromJson(JSONArray jsonArr) throws JSONException
    {
    	String [] ret = new String[jsonArr.length()];
		for (int i = 0; i < jsonArr.length(); i++)
			ret[i] = jsonArr.getString(i);
		return ret;
	}
    public static JSONArray getJsonArrayFromString(String[] strArr) throws JSONException {
    	return getJsonArrayFromString(strArr, 0, strArr.length);
    }
	/**
	 * Indices are not checked, so offset + length past the array's end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static JSONArray getJsonArrayFromString(String[] strArr, int offset, int length) throws JSONException {
		JSONArray jsonArr = new JSONArray();
		for (int i=offset; i<offset+length; i++)
			jsonArr.put(strArr[i]);
		return jsonArr;
	}

	/**
	 * Elements that fail to parse, including null, become -1, so a result of -1 can't be told
	 * apart from a literal "-1".
	 */
	public static int[] getIntArrayFromString(String[] results)
	{
		int retVal[] = new int[results.length];
		for (int index = 0; index < results.length; index++) {
			try {
				retVal[index] = Integer.parseInt(results[index]);
			} catch (Throwable thr){
				retVal[index] = -1;
			}
		}
		return retVal;		
	}

	public static String[] getStringArrayFromInt(int[] resultsInt)
	{
		String retVal[] = new String[resultsInt.length];
		for (int index = 0; index < resultsInt.length; index++) {
			retVal[index] = String.valueOf(resultsInt[index]);
		}
		return retVal;		
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException when offset + length exceeds lines.length.
	 */
	public static String[] getSubArray(String[] lines, int offset, int length)
	{
		String retVal[] = new String[length];
		for (int i = 0; i < length; i++) {
			retVal[i] = lines[i + offset];
		}
		return retVal;
	}
	
	/**
	 * Pads only values below 10: 7 gives "07", 123 stays "123", and -3 gives "0-3".
	 */
	public final static String twoDigits(int value) {
		String result = value + "";
		if (value < 10)
			result = "0" + result;
		return result;
	}

	/**
	 * 7 gives "007", 42 gives "042", and 100 and above are unchanged.
	 */
	public final static String threeDigits(int value) {
		String result;
		if (value < 10)
			result = "00" + value;
		else if (value < 100)
			result = "0" + value;
		else
			result = "" + value;
		return result;
	}
	
	/**
	 * Only '\n' is stripped, so a "\r\n" ending leaves the "\r". "a\n\n" becomes "a", and null or
	 * empty input gives "".
	 */
	public static CharSequence noTrailingWhitelines(CharSequence text) {
		if (text == null || text.length() == 0)
			return "";

		while (text.length() > 0 && text.charAt(text.length() - 1) == '\n')
			text = text.subSequence(0, text.length() - 1);

		return text;
	}
	
	public static String trim(String text) {
		String ret = text;
		// Loops until neither end is a space, '\n' or '\r'. For example, " a \r\n" becomes "a".
		// Null input throws NullPointerException.
		while (ret.startsWith(" ") || ret.startsWith("\n") || ret.startsWith("\r") || ret.endsWith(" ") || ret.endsWith("\n") || ret.endsWith("\r")) {
			ret = ret.trim();
			if (ret.startsWith("\r\n"))
				ret = ret.substring(2);
			if (ret.endsWith("\r\n"))
				ret = ret.substring(0, ret.length() - 2);
			if (ret.startsWith("\n"))
				ret = ret.substring(1);
			if (ret.endsWith("\n"))
				ret = ret.substring(0, ret.length() - 1);
			if (ret.startsWith("\r"))
				ret = ret.substring(1);
			if (ret.endsWith("\r"))
				ret = ret.substring(0, ret.length() - 1);
		}
		return ret;
	}
	
    public static String clearSpecialChars(String str)
    {
    	// Removes the Unicode LINE SEPARATOR character U+2028.
    	return str.replace("\u2028", "");
	}
    
	public static String replaceMarkupTags(String str)
	{
		if (str == null)
			return str;
		// Also unescapes the backslash-quoted forms \" and \' to bare quotes.
		str = str.replace("[b]", "<b>").replace("[/b]", "</b>").replace("[i]", "<i>").replace("[/i]", "</i>").replace("\\\"", "\"").replace("\\'", "'");
		str = str.replaceAll("\\[url=(.*?)\\](.*?)\\[/url\\]", "<a href=\"http://$1\" >$2</a>");
		return str;
	}
}
