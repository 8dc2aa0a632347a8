/*
 * Turns a URL string into an Intent for an in-app screen and starts it. generatorIntent builds an
 * intent only for URLs that isNativiePageUrl matches against PageUrls, giving it a custom action
 * and copying the query parameters into extras. The navigate and naviagteForResult overloads merge
 * any caller Bundle and hand the intent to executeNavigation, which chooses startActivity or
 * startActivityForResult and adds the new-task flag when needed. Each entry point returns false
 * only when no intent was built, and returns true even when a null context means nothing starts.
 */
package com.talrevio.component.router;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.tools.URL;

import java.util.Iterator;
import java.util.regex.Pattern;

public class Router {

    public static String lastNavigatedUrl = "";

    public static boolean navigate(Context flags, String str) {
        return navigate(flags, str, null);
    }

    /**
     * Bundle extras are applied after the URL's query parameters, so a bundle key overrides a
     * query parameter of the same name.
     */
    public static boolean navigate(Context context, String str, Bundle bundle) {
        Logger.info("Router", "navigate():" + str);
        boolean ret = false;
        Intent intent = generatorIntent(str);
        if (intent != null) {
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            executeNavigation(context, intent, false);
            ret = true;
        }
        return ret;
    }

    public static boolean navigate(Context context, String str, Bundle bundle, boolean flags) {
        Logger.info("Router", "navigate():" + str);
        boolean loginflag = false;
        Intent intent = generatorIntent(str);
        if (intent != null) {
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // this overload always starts the target in a new task
            executeNavigation(context, intent, true);
            loginflag = true;
        }
        return loginflag;
    }

    public static boolean naviagteForResult(Context context, String str, int requestCode) {
        return naviagteForResult(context, str, null, requestCode);
    }

    /**
     * A requestCode of -1 is taken by executeNavigation as a plain start with no result.
     */
    public static boolean naviagteForResult(Context context, String str, Bundle bundle, int requestCode) {
        Logger.info("Router", "naviagteForResult():" + str);
        boolean ret = false;
        Intent intent = generatorIntent(str);
        if (intent != null) {
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            executeNavigation(context, intent, requestCode, false);
            ret = true;
        }
        return ret;
    }

    /**
     * Returns null for any URL that isNativiePageUrl rejects. The ACTION_VIEW action is replaced
     * right away, so the intent resolves to components declaring the custom action with a matching
     * data URI.
     */
    public static Intent generatorIntent(String str) {
        Logger.info("Router", "generatorIntent():" + str);
        Intent intent = null;
        if (isNativiePageUrl(str)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
            intent.setAction("com.talrevio.action.navigation");
        } else if (isH5Page(str)) {
            // H5 pages get no intent
        }
        prepareIntentArgs(intent, str);
        return intent;
    }

    /**
     * Each query parameter with a non-empty name becomes an extra under that name. A repeated name
     * keeps its last value, and a URL that fails to parse adds nothing. A null intent or empty
     * string does nothing.
     */
    public static void prepareIntentArgs(Intent intent, String str) {
        if (intent != null && !TextUtils.isEmpty(str)) {
            Logger.info("Router", "prepareIntentArgs()");
            URL url = null;
            try {
                url = URL.get(str);
            } catch (Exception e) {
                Logger.error("Router", e.toString());
            }
            if (url != null) {
                Iterator iterator = url.iterator();
                while (iterator.hasNext()) {
                    URL.Param param = (URL.Param) iterator.next();
                    if (param == null ||
                            TextUtils.isEmpty(param.getName())) {
                        continue;
                    }
                    intent.putExtra(param.getName(), param.getValue());
                    Logger.info("Router", "prepareIntentArgs():  name:" + param.getName() + "  value:" + param.getValue());
                }
            }
        }
    }

    public static boolean isNativiePageUrl(String str) {
        Logger.info("Router", "isNativiePageUrl():" + str);
        boolean ret = false;
        // str must be non-null, since it is trimmed before the emptiness check; a blank string
        // gives false.
        if (!TextUtils.isEmpty(str.trim())) {
            URL url = null;
            try {
                url = URL.get(str);
            } catch (Exception e) {
                Logger.error("Router", "isNativiePageUrl():" + e.toString());
            }
            if (url != null) {
                String host = url.getHost();
                String path = url.getPath();
                String scheme = Uri.parse(str).getScheme();
                String patternStr = Pattern.quote(scheme + "://" + host + ("/".equals(path) ? "" : path)) + ".*";
                Logger.info("Router", "patterStr:" + patternStr);
                Pattern pattern = Pattern.compile(patternStr);
                // Only the http, https, latte and LatteRead schemes, compared case-sensitively,
                // can pass.
                if (scheme == null || !scheme.matches("(http)|(https)|(latte)|(LatteRead)")) {
                    return false;
                }
                int i = 0;
                while (i < PageUrls.urls.length) {
                    if (pattern.matcher(PageUrls.urls[i]).matches()) {
                        return true;
                    }
                    i++;
                }
            } else {
                Logger.error("Router", "isNativiePageUrl(): url is UnAvailable");
            }
        }
        return ret;
    }

    public static boolean isH5Page(String str) {
        boolean ret = false;
        return ret;
    }

    private static void executeNavigation(Context context, Intent intent, boolean flags) {
        executeNavigation(context, intent, -1, flags);
    }

    /**
     * Nothing happens for a null context or intent.
     */
    private static void executeNavigation(Context context, Intent intent, int requestCode, boolean flags) {
        if (context != null && intent != null) {
            Logger.info("Router", "executeNavigation()");
            if (flags) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (requestCode == -1) {
                // Starting an activity from an Application or Service context needs
                // FLAG_ACTIVITY_NEW_TASK; setFlags here replaces any flags already set, unlike
                // addFlags below.
                if (context instanceof Application || context instanceof Service) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else {
                // Only an Activity can receive a result. Other contexts start the target with no
                // result in a new task.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }

}
