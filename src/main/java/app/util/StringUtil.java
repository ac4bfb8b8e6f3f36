/*
 * Static string helpers. They validate text by regular expression (email, URL, Chinese characters,
 * blankness), make small edits (insertion, quote escaping, capitalizing, thousands grouping),
 * parse query strings, wrap an OkHttp response into a JSONObject, and compare dotted versions.
 * Most methods are independent. Several share isBlank's rule for empty input,
 * parseEncodedQueryString builds on parseQueryString, and compareVersions turns each dotted part
 * into a number through versionPart. addUpperFirstCharWatcher is the only method that leaves
 * something behind: a listener attached to the EditText.
 */
package app.util;

import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import okhttp3.Headers;

public abstract class StringUtil {
	
	// 验证邮箱的正则表达式
	public static boolean isEmail(String email)
    {
        String str = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern p = Pattern.compile(str, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(email);
        return m.matches();
    }
	
	
	/**
     * 功能: 判断字符串是否为空 :Null,"",空格,"null"
     * 返回: true : 空 
     *  	false: 非空 
     */
    public static  boolean isBlank(final String str) {
        // The "null" test runs on the untrimmed string, so " null " is not blank while "" and "
        // " are.
        return  str==null
                || str.trim().equals("")
                || "null".equals(str);
    }
	
	// 返回字符串中第一个匹配tag的HTML标签，没有则返回空串
	public static String findHtmlTag(String str, String tag)
	{
		String match = "";
		// The tag goes into the regex as given, and \S* lets any non-space run come before it, so
		// tag "a" also matches "<table border=1>"; group 0 is the whole opening tag, attributes
		// included.
		Pattern pattern = Pattern.compile("<(\\S*"+tag+")[^>]*>"); 
        Matcher matcher = pattern.matcher(str); 
 
        if (matcher.find()) {
            match = matcher.group(0);
        }
        
        return match;
	}
	
	public static JSONObject responseToJson(String body, int statusCode,
			Headers headerFields) {
		// The result is {"body", "statusCode", "header": {name: value}}; if anything throws, the
		// partly filled object is still returned, so a null headerFields gives body and statusCode
		// with no header.
		JSONObject jsonObj = new JSONObject();
		try {
			JSONObject header = new JSONObject();
			jsonObj.put("body", body);
			jsonObj.put("statusCode", statusCode);
			for (int i = 0, size = headerFields.size(); i < size; i++) {
				String headerKey = headerFields.name(i);
				// Headers.get returns the last value for a name, so a repeated header keeps only
				// its last value under its single key.
				header.put(headerKey, headerFields.get(headerKey));
			}
			jsonObj.put("header", header);
			Logger.logDebug("StringUtil_getJsonStringSuccess", "json=>" + jsonObj);
		} catch (Exception e) {
			Logger.logDebug("StringUtil_getJsonStringSuccess", "json 解析失败");
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	public static JSONObject responseToJsonNested( String body,int statusCode, Headers headerFields) {
		// Same data as responseToJson, but only body stays at the top level; statusCode and header
		// are nested under "response".
		JSONObject jsonObj = new JSONObject();
		try {
			JSONObject jsonResponse = new JSONObject();
			JSONObject header = new JSONObject();
			jsonObj.put("body", body);
			jsonResponse.put("statusCode", statusCode);
			for (int i = 0, size = headerFields.size(); i < size; i++) {
				String headerKey = headerFields.name(i);
				header.put(headerKey, headerFields.get(headerKey));
			}
			jsonResponse.put("header", header);
			jsonObj.put("response", jsonResponse);
			Logger.logDebug("StringUtil_getJsonStringSuccess", "json=>" + jsonObj);
		} catch (Exception e) {
			Logger.logDebug("StringUtil_getJsonStringSuccess", "json 解析失败");
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	public static Map<String, String> parseQueryString(String data)
	{
		Logger.logVerbose("StringUtil_string2Map", "content=>" + data);
		// Values are kept raw, without URL decoding; a later duplicate key overwrites an earlier
		// one.
		Map<String, String> map = new HashMap<String, String>();
		if(isBlank(data)){
			return map;
		}
		String[] dataArray = data.split("&");
		for (String dataStr : dataArray) {
			// Splitting on every "=" turns "a=1&b&c=2=3" into a→"1", b→"" and c→"2", dropping text
			// after a second "="; "=x" maps the empty key to "x".
			String[] itemArray = dataStr.split("=");
			if(itemArray.length >= 2){
				map.put(itemArray[0], itemArray[1]);
			}else{
				map.put(itemArray[0], "");
			}
		}
		return map;
	}
	
	/**
	 * Like parseQueryString, for data whose values are URL-encoded (so they may hold "&" and "="):
	 * the values are decoded, as the form body encodes them again.
	 */
	public static Map<String, String> parseEncodedQueryString(String data)
	{
		Map<String, String> map = parseQueryString(data);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Plus signs become spaces before percent-decoding, so an encoded plus survives:
			// "a+b%2Bc" becomes "a b+c".
			entry.setValue(Uri.decode(entry.getValue().replace("+", " ")));
		}
		return map;
	}

	// 验证是否含有中文
	public static boolean containsChinese(String str){
		// The range U+4E00 to U+9FA5 covers the basic CJK ideographs; find() means one such
		// character anywhere is enough.
		Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher matcher = pattern.matcher(str);
		return matcher.find();
	}
	/**
	 * 在String s的第i个字符前面再插入一个字符串
	 */
	public static String prependCharAt(String str, String chars, int i){
		// ("abc", "-", 1) gives "a-bc"; an i below 0 or at or past the length never equals a, so
		// str comes back unchanged.
		StringBuffer buf = new StringBuffer();
		int len = str.length();
		for(int a = 0; a<len; a++){
			if(i == a){
				buf.append(chars+""+str.substring(a, a+1));
			}else{
				buf.append(str.substring(a, a+1));
			}
		}
		return buf.toString();
	}
	
	/**
	 * 在text的第i个位置插入insertText，i超出长度时追加到末尾
	 */
	public static String insertAt(String text, String insertText, int i){
		// Blank text, including whitespace-only and "null", is discarded and only insertText
		// returned.
		if(isBlank(text)){
			return insertText;
		}
		// ("abc", "X", 1) gives "aXbc"; i equal to the length appends through insert, and a
		// negative i makes insert throw.
		if(text.length() < i){
			return text + insertText;
		}
		StringBuffer buf = new StringBuffer(text);
		buf.insert(i, insertText);
		return buf.toString();
	}
	
	/**
	 * 转义反斜杠、单引号和双引号
	 */
	
	public static String escapeQuotes(String str){
		if(isBlank(str)){ return ""; }///return empty String directly
		// Backslashes are doubled first so the ones added for quotes below are not doubled again:
		// it's becomes it\'s.
		str = str.replace("\\", "\\\\");
		str = str.replace("'", "\\'");
		str = str.replace("\"", "\\\"");
		return str;
	}
	
	public static String unescapeQuotes(String str){
		// Only the single-quote escape is reversed; doubled backslashes and escaped double quotes
		// stay.
		return str.replace("\\'", "'");
	}
	
	/**
	 * 是否是url
	 */
	public static boolean isUrl(String url){
		// matches() needs the whole string to be a URL, so text merely containing one returns
		// false.
		return Patterns.WEB_URL.matcher(url).matches();
	}
	/**
	 *  只改变首字符 大小写
	 */
	public static String capitalize(String s) {
		// s must be non-empty, since charAt(0) throws on an empty string.
		if ( Character.isUpperCase( s.charAt( 0 ) ) ) return s;
		return String.valueOf( Character.toUpperCase( s.charAt( 0 ) ) )
				+ s.substring( 1 );
	}
	/**
	 *  EditText 话框首字符大写
	 */
	public static void addUpperFirstCharWatcher(final EditText et)
	{
		et.addTextChangedListener( new TextWatcher() {	

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The trimmed text is written back, so leading and trailing spaces are removed
				// whenever an edit starts at index 0.
				String temp = et.getText().toString().trim();
				int len = temp.length();
				Logger.logError( "StringUtil_upperFirstChar" ,"onTextChange=>" + start + "||" + before + "||" + count );
				// start == 0 restricts the rewrite to edits beginning at the first character, such
				// as the first keystroke or replacing all text.
				if ( !StringUtil.isBlank(temp) && len >= 1  && start == 0 ) 
				{
					// 先移除监听，避免 setText 再次触发
					et.removeTextChangedListener( this );
					String firstUp = temp
							.substring(0, 1)
							.toUpperCase(Locale.getDefault())
							+ temp.substring(1, temp.length());
					et.setText(firstUp);
					// Moves the cursor to the end of the rewritten text.
					et.setSelection(len);
					et.addTextChangedListener( this );
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * 每3位增加一个千位分隔符,号
	 */
	public static String formatWithCommas(String str) {
		// Rounds half-even to a whole number and groups by three, so "1234567.89" gives
		// "1,234,568"; the separator follows the default locale, and non-numeric input throws
		// NumberFormatException.
		DecimalFormat df = new DecimalFormat(",###");
		return df.format(Double.parseDouble(str));
	}
	
	/**
	 * Compares dotted versions part by part as numbers (the leading digits of each part, up to 18),
	 * so "1.0.10" is above "1.0.3" and "1.2" equals "1.2.0"; returns negative, zero or positive.
	 */
	public static int compareVersions(String a, String b) {
		// split drops trailing empty strings, and missing parts count as 0, so "1.2." equals
		// "1.2.0".
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int c = Long.compare(versionPart(pa, i), versionPart(pb, i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static long versionPart(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		String p = parts[i].trim();
		int end = 0;
		// At most 18 leading digits always fit a long; " 10b" gives 10 and "rc1" gives 0.
		while (end < p.length() && end < 18 && p.charAt(end) >= '0' && p.charAt(end) <= '9') {
			end++;
		}
		return end == 0 ? 0 : Long.parseLong(p.substring(0, end));
	}

	/**
     * 比较两个版本号的大小
     * @param v1 new
     * @param v2 old
     * @return new > old : true
     */
    public static boolean isVersionGreater(final String v1 , final String v2){
        // True only when v1 is strictly newer; blank input or equal versions give false, and a
        // non-numeric part makes Integer.parseInt throw.
        boolean isGreat = false;
        if((isBlank(v1)) || isBlank(v2)) return isGreat;
	    String[] n1 = v1.split("\\.");
	    String[] n2 = v2.split("\\.");
	    if(n1.length == n2.length){
	        for (int i = 0; i < n1.length; i++) {
	            if(Integer.parseInt(n1[i]) > Integer.parseInt(n2[i])){
	                return true;
	            }else if(Integer.parseInt(n1[i]) < Integer.parseInt(n2[i])){
	                return false;
	            }else{
	                Integer.parseInt(n1[i]);
	                Integer.parseInt(n2[i]);
	            }
	        }
	    }else if(n1.length > n2.length){
	        // Once shared parts match, any non-zero extra part of v1 gives true: "1.2.1" over
	        // "1.2" is true, "1.2.0" is false.
	        for (int i = 0,len = n2.length; i < len; i++) {
	            
	            if(Integer.parseInt(n1[i]) > Integer.parseInt(n2[i])){
	                return true;
	            }else if(Integer.parseInt(n1[i]) < Integer.parseInt(n2[i])){
	                return false;
	            }else{
	                if(Integer.parseInt(n1[i]) == Integer.parseInt(n2[i])){
	                    if(i == n2.length - 1){
	                        for (int j = i + 1, len2 = n1.length; j < len2; j++) {
	                            if(Integer.parseInt(n1[j]) != 0){
	                                return true;
	                            }else{
	                                if(j == n1.length - 1){
	                                    return false;
	                                }
	                            }
	                        }
	                    }
	                }
	            }
	        }
	    }else{
	        // When v1 is shorter and its parts all match, the result is false, as with "1.2"
	        // against "1.2.1".
	        for (int i = 0,len = n1.length; i < len; i++) {
                
                if(Integer.parseInt(n1[i]) > Integer.parseInt(n2[i])){
                    return true;
                }else if(Integer.parseInt(n1[i]) < Integer.parseInt(n2[i])){
                    return false;
                }else{
                    if(Integer.parseInt(n1[i]) == Integer.parseInt(n2[i]) && n1.length != 1 ){
                        if(i == n1.length - 1){
                            return false;
                        }
                    }
                }
            }
	    }
	    
        return isGreat;
    }

	


}
