/*
 * Turns a "sharereq::" command into a plain-text ACTION_SEND chooser that links back to the game.
 */
package com.valneza.sanguo.utils;

import android.app.Activity;
import android.content.Intent;

import com.valneza.sanguo.App;

import java.util.Map;

/**
 * sharereq::title=..&content=..&... 交给系统分享面板
 */
public class ShareUtils {
    private Activity activity;
    private String url;

    public ShareUtils(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void startShare() {
        // Example: "sharereq::title=Hi&content=Go" gives query "title=Hi&content=Go", subject
        // "Hi", and text "Go " plus App.sGameUrl + "?title=Hi&content=Go".
        String query = url.substring(url.indexOf("::") + 2);
        Map<String, String> params = Utils.getUserInfo(url);
        String link = App.sGameUrl + "?" + query;
        // Without a content parameter the text is just the link; a missing title leaves the
        // subject null.
        String content = params.containsKey("content") ? params.get("content") + " " : "";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, params.get("title"));
        intent.putExtra(Intent.EXTRA_TEXT, content + link);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
