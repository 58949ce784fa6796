package cn.ixbevex.helper;

import cn.ixbevex.BaseActivity;

import java.util.HashMap;

/**
 * Build settings. isProduction picks the native production URL; publicAPI() is the query map that
 * the signed-out calls send in place of a token.
 */
public class Config {

    public static boolean isProduction = false;

    public static HashMap<String, Object> publicAPI() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("lang", LocaleHelper.getLanguage(BaseActivity.shared().getContext()));
        return map;
    }
}
