/*
 * Builds signed request URLs and the Basic Authorization header value. Signing adds a signature
 * parameter that holds the MD5 of the query string followed by AUTH_KEY. The signed form is made
 * from either a full URL or a base plus a parameter string. authValue encodes the logged-in
 * account together with the MD5 of the password stored through PreferencesUtil.
 */
package com.peltaren.marking.framework.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.peltaren.marking.framework.entities.user.UserManager;

/**
 *  处理服务端接口验证信息
 *
 */

public final class SignatureAuthUtils {

    public static final String AUTHORIZATION = "Authorization";
    public static final String AUTH_KEY = "AUTH_KEY_PLACEHOLDER";

    public static String authenticationSignature(String url) {
        if (TextUtils.isEmpty(url)) return null;

        // A URL with no query parameters, as StringUtils.getParamsMap reports it, comes back
        // unchanged.
        if (StringUtils.getParamsMap(url).isEmpty())
            return url;

      /* 追加 key, format：String string = MD5("abc=1&def=2" + key); */
        int index = url.indexOf("?");
        if (index > 0) {
            String newUrl = String.format("%s&%s=%s", url, "signature",
                    MD5Utils.MD5(String.format("%s%s", url.substring(index + 1), AUTH_KEY)));
            return newUrl;
        }
        return url;
    }

    public static String authenticationSignature(final String base, final String paramStr) {
        if (TextUtils.isEmpty(paramStr)) {
            return base;
        }

        /* 追加 key, format：String string = MD5("abc=1&def=2" + key); */
        String newUrl = String.format("%s?%s&%s=%s", base,
                paramStr, "signature",
                MD5Utils.MD5(String.format("%s%s", paramStr, AUTH_KEY)));
        return newUrl;
    }

    public static String authValue() {
        String name = UserManager.getInstance().getUserAccount();
        if (TextUtils.isEmpty(name))
            return null;
        String pwd = PreferencesUtil.getString(PreferencesUtil.KEY_PWD, "");
        // Gives "Basic " plus Base64 of "account:md5(password)". NO_WRAP keeps it on one line so
        // it fits in a header. Returns null when no account is logged in.
        return String.format("%s%s", "Basic ",
                Base64.encodeToString(String.format("%s:%s", name, MD5Utils.MD5(pwd)).getBytes(), Base64.NO_WRAP));
    }
}
