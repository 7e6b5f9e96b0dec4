/*
 * Static string helpers for display and form input: ellipsis truncation, emptiness and length
 * tests, regex checks of email and password fields, and cents-to-money formatting. The EditText
 * checks share one habit: on failure they request focus on the field so the user lands on it.
 * Every regex check goes through startCheck, which needs the whole string to match.
 */
package com.ralreren.im.utils;

import android.content.Context;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用操作类 请用eclipse的/** + 回车 来添加方法注释 方法和类要尽量做到原子性，一个类或方法只做一项事情
 *
 */
public class StringUtils {

    public static String null2String(Object s) {
        return s == null ? "" : s.toString();
    }

    /**
     * 截取字符串
     *
     * @param motoString 原始字符串
     * @param length     要取的字符个数
     * @return
     */
    public static String toCurtail(String motoString, int length) {
        // Example: ("abcdef", 3) gives "abc..."; a string of 3 or fewer characters comes back
        // unchanged, and null or empty gives "". The ellipsis comes on top of length.
        String returnString = "";
        if (motoString == null || motoString.length() == 0) {
            returnString = "";
        } else if (motoString != null && motoString.length() > length) {
            returnString = motoString.substring(0, length) + "...";
        } else if (motoString != null && motoString.length() <= length) {
            returnString = motoString;
        }
        return returnString;
    }

    /**
     * 截取字符串
     *
     * @param motoString 原始字符串
     * @param length     要取的字节个数
     * @return
     */
    public static String toCurtailByByte(String motoString, int length) {
        String returnString = "";
        if (motoString == null || motoString.length() == 0) {
            returnString = "";
        } else if (motoString != null && motoString.getBytes().length > length) {
            returnString = motoString.substring(0, Math.min(length, motoString.length())) + "...";
        } else if (motoString != null && motoString.getBytes().length <= length) {
            returnString = motoString;
        }
        return returnString;
    }

    /**
     * 判断字符串为空或者 null 或者 “null”
     *
     * @param
     * @return true:为空或者null或者"null"<br>
     * false不为空或者null以及"null"
     */
    public static boolean isEmpty(Object str) {
        boolean flag = false;
        // Whitespace-only input counts as empty; for String inputs the text "null" in any case,
        // such as "NULL", counts too.
        if (str == null || str.toString().trim().length() == 0) {
            flag = true;
        } else if (str instanceof String && ((String) str).equalsIgnoreCase("null")) {
            flag = true;
        }
        return flag;
    }

    public static boolean isNotEmpty(Object str) {
        return !isEmpty(str);
    }

    /**
     * 判断字符串为指定长度
     *
     * @param
     * @return true: 如果为指定位数true<br>
     * false如果不为指定位数则为false
     */
    public static boolean lengthFixed(String str, int length) {
        // For non-null input the result is true when the untrimmed length equals length, so " ab"
        // matches 3 but not 2.
        boolean flag = false;
        if (str == null || str.toString().trim().length() == 0) {
            flag = false;
        }
        if (length < 0) { // 位数小于0也是错误
            flag = false;
        }
        if (str.length() == length) { // 相等则为指定长度
            flag = true;
        }
        return flag;
    }

    /**
     * 判断字符串长度为N到 M的长度
     *
     * @param
     * @return true: 如果为N到M位数<br>
     * false如果不为为N到M则为false
     */
    public static boolean lengthScope(String str, int min, int max) {
        // The range test decides the result, both bounds inclusive: ("abc", 1, 3) is true,
        // ("abcd", 1, 3) is false.
        boolean flag = true;
        if (str == null || str.toString().trim().length() == 0) {
            flag = false;
        }
        if (str.length() < min || str.length() > max) { // 小于min大于max的错误
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * The same inclusive range test for any CharSequence, such as the Editable text of an input
     * field.
     */
    public static boolean lengthScope(CharSequence str, int min, int max) {
        boolean flag = true;
        if (str == null || str.toString().trim().length() == 0) {
            flag = false;
        }
        if (str.length() < min || str.length() > max) { // 小于min大于max的错误
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断字符串长度小于等于N位
     *
     * @param
     * @return true: 如果为小于等于N<br>
     * false如果大于N为false
     */
    public static boolean lengthMax(String str, int max) {
        // True when the untrimmed character count is at most max: ("abc", 3) is true, ("abcd", 3)
        // is false.
        boolean flag = true;
        if (str == null || str.toString().trim().length() == 0) {
            flag = false;
        }
        if (str.length() <= max) { // 小于max的正确
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 判断字符串字节长度小于等于N个字节
     *
     * @param
     * @return true: 如果为小于等于N字节<br>
     * false如果大于N字节为false
     */
    public static boolean lengthMaxByte(String str, int max) {
        // Counts bytes in the platform default charset; under UTF-8 a Chinese character costs 3,
        // so ("中文", 6) is true and ("中文", 5) is false.
        boolean flag = true;
        if (str == null || str.toString().trim().length() == 0) {
            flag = false;
        }
        if (str.getBytes().length <= max) { // 小于max的正确
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 检查E_mail格式是否正确
     *
     * @param email_et
     * @return 邮件格式是否正确
     */
    public static boolean checkEmail(EditText email_et) {
        boolean flag = false;
        // Local part is word characters with optional -word or .word groups; the domain is
        // alphanumeric labels joined by "." or "-", ending in a dot and a last label, e.g.
        // a.b@mail-x.com.
        String emailPattern = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
        String email = email_et.getText().toString().trim();
        // A pattern mismatch, empty text or more than 50 characters each focus the field and
        // return false.
        boolean isAvail = startCheck(emailPattern, email);
        if (!isAvail) {
            email_et.requestFocus();
            email_et.setFocusableInTouchMode(true);
        } else if ("".equals(email.trim())) {
            email_et.requestFocus();
            email_et.setFocusableInTouchMode(true);
        } else if (email.length() > 50) {
            email_et.requestFocus();
            email_et.setFocusableInTouchMode(true);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断密码强度是否可接受
     *
     * @param mEditT_password 输入框对象
     * @return 密码时候可接受
     */
    public static boolean pswdIsStrong(Context context, EditText mEditT_password) {
        boolean flag = true;
        String psw = mEditT_password.getText().toString().trim();
        String pattern0 = "[a-zA-Z]+", pattern1 = "[0-9]+", pattern2 = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]+";
        // Rejects a password made wholly of letters, wholly of digits or wholly of the listed
        // symbols; a mix such as "abc123" passes, and so does an empty one, since each pattern
        // needs one character.
        if (startCheck(pattern0, psw) || startCheck(pattern1, psw) || startCheck(pattern2, psw)) {
            mEditT_password.requestFocus();
            mEditT_password.setFocusableInTouchMode(true);
            flag = false;
        }
        return flag;
    }

    /**
     * <p>
     * 判断字符串的复杂程度
     * </p>
     *
     * @param str 要检查的字符串
     * @return EASY_PSW<br>
     * HARD_PSW   <br>
     * STRONG_PSW<br>
     */

    public static int pswIsStrong(String str) {
        // Returns 0 for single-class strings and 2 when a digit, a letter and a character outside
        // a-z, A-Z, 0-9 all appear; anything else, e.g. "abc123" or "", returns 1.
        int EASY_PSW = 0, HARD_PSW = 1, STRONG_PSW = 2;
        String pattern0 = "^.*\\d+.*$", pattern1 = "^.*[a-zA-Z]+.*$", pattern2 = "^.*[^a-zA-Z0-9]+.*$";
        String ppattern0 = "[a-zA-Z]+", ppattern1 = "[0-9]+", ppattern2 = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]+";
        if (startCheck(ppattern0, str) || startCheck(ppattern1, str) || startCheck(ppattern2, str)) { // 全为数字或字母或符号则为简单
            return EASY_PSW;
        }
        if (startCheck(pattern0, str) && startCheck(pattern1, str) && startCheck(pattern2, str)) { // 3者都有则为强
            return STRONG_PSW;
        }
        return HARD_PSW;
    }

    /**
     * 最简单的检查密码
     *
     * @param password_et
     * @return 密码输入是否正确
     */
    public static boolean checkPassword(EditText password_et, EditText conform_password_et) {
        boolean flag = true;
        String psw = password_et.getText().toString().trim();
        String psw2 = conform_password_et.getText().toString().trim();
        // Both fields are trimmed first, so "abc " equals "abc"; on a mismatch focus goes to the
        // first field.
        if (!psw.equals(psw2)) {
            password_et.requestFocus();
            password_et.setFocusableInTouchMode(true);
            flag = false;
        }
        return flag;
    }

    public static boolean startCheck(String reg, String string) {
        // matches() needs the whole string to fit the pattern, unlike find(); the pattern is
        // compiled anew on each call.
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    public static String getMoneyText(int t) {

        // Treats t as cents: 12345 gives "123.45", 1205 gives "12.05", 1250 gives "12.50", and
        // 1200 gives "12" because ".00" is stripped.
        int cent = t % 100;
        String str = "0";
        if (cent >= 10) {
            str = t / 100 + "." + t % 100;
        } else {
            str = t / 100 + ".0" + cent;
            if (str.endsWith(".00")) {
                str = str.replace(".00", "");
            }
        }
        return str;
    }

    public static String getMoneyText(long t) {

        // The same cents formatting for long amounts, e.g. 10000000001L gives "100000000.01".
        long cent = t % 100;
        String str = "0";
        if (cent >= 10) {
            str = t / 100 + "." + t % 100;
        } else {
            str = t / 100 + ".0" + cent;
            if (str.endsWith(".00")) {
                str = str.replace(".00", "");
            }
        }
        return str;
    }
}
