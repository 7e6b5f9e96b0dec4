/*
 * Derives an index letter for a name: the uppercase first letter of the first character's
 * transliteration from HanziToPinyin, or "#" for blank, digit-led or non-letter names.
 */
package com.ralreren.im.utils;

import com.easemob.util.HanziToPinyin;

import java.util.ArrayList;

public class Hanzi2Pinyin {

    public static String getHeader(String username) {
        if (username == null || username.trim().equals("")) {
            return "#";
        }
        username = username.trim();
        String header = "";
        if (Character.isDigit(username.charAt(0))) {
            return "#";
        } else {

            ArrayList<HanziToPinyin.Token> headerList = HanziToPinyin
                    .getInstance().get(username.substring(0, 1));
            // Uses the first character of the first token's target; lowercasing before the range
            // test lets capitals pass too.
            header = headerList.get(0).target.substring(0, 1);
            char[] nicknames = header.toLowerCase().toCharArray();
            if (nicknames[0] < 'a' || nicknames[0] > 'z') {
                return "#";
            }
        }

        return header.toUpperCase();
    }
}
