/*
 * Static helpers used across the app, reached through UAppApplication.getInstance() or a passed
 * Context. Links go through openQuarorixUrl into openViewIntent, and media links are first turned
 * into playable addresses by resolveVideoUrl. Toasts, music-service notices and the polling alarm
 * are sent as broadcasts whose action strings the receivers must match. buildShareText builds
 * share text from a post JSON object using stripHtml and StreamUtils.truncate. The mutable static
 * state is the nickname cache filled by getNickname, and the shortcut check is remembered in
 * PrefsStore under SHORTCUT_FLAG.
 */
package com.quarorix.uapp.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quarorix.uapp.UAppApplication;
import com.quarorix.uapp.activity.SplashActivity;
import com.quarorix.uapp.dao.DaoSession;
import com.quarorix.uapp.dao.Note;
import com.quarorix.uapp.dao.NoteDao;
import com.quarorix.uapp.prefs.PrefsStore;
import com.quarorix.uapp.service.QuarorixMusicService;
import com.quarorix.uapp1282113.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    /**
     * Cache for getNickname; while it is still empty, each call reads the asset again.
     */
    private static String nickName = "";
    /**
     * Group 1 captures the tag segment up to the next slash or question mark, and the optional
     * group 2 is never read; the path "/tag/cats/new" yields "cats".
     */
    private static final Pattern tagUrlPattern = Pattern.compile("^http\\://www\\.lofter\\.com/tag/([^/?]+)(?:/([^/?]*))?");
    /**
     * Group 1 is the id between "id_" and ".html"; the greedy (.+) lets it run up to the last
     * ".html" in the string.
     */
    private static final Pattern youkuUrlPattern = Pattern.compile("http://v.youku.com/v_show/id_(.+).html");
    /**
     * Group 1 captures the path between the numbered host and "/p.jpg", and resolveVideoUrl reuses
     * it under the m3u8 host.
     */
    private static final Pattern tdimgUrlPattern = Pattern.compile("http://i\\d+.tdimg.com/(.+)/p.jpg");

    /**
     * StrictMode is turned on only for debuggable builds on API 11 or later; every check only
     * logs, so violations never crash the app.
     */
    @TargetApi(11)
    public static void enableStrictMode() {
        if (isDebuggable() && Build.VERSION.SDK_INT >= 11) {
            StrictMode.ThreadPolicy.Builder threadPolicyBuilder =
                    new StrictMode.ThreadPolicy.Builder()
                            .detectAll()
                            .penaltyLog();
            StrictMode.VmPolicy.Builder vmPolicyBuilder =
                    new StrictMode.VmPolicy.Builder()
                            .detectActivityLeaks()
                            .detectLeakedClosableObjects()
                            .penaltyLog();

            StrictMode.setThreadPolicy(threadPolicyBuilder.build());
            StrictMode.setVmPolicy(vmPolicyBuilder.build());
        }
    }

    public static boolean isDebuggable() {
        // True when the manifest's debuggable flag is set on the running application.
        return (0 != (UAppApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static String getVersionName() {
        PackageInfo info = null;
        PackageManager manager = UAppApplication.getInstance().getPackageManager();
        try {
            // Flags 0 asks only for basic package data; if the lookup fails, the version name
            // falls back to "".
            info = manager.getPackageInfo(
                    UAppApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("getPackageInfo error.", e);
        }
        return (info == null) ? "" : info.versionName;
    }

    public static String getNickname() {
        if (TextUtils.isEmpty(nickName)) {
            Context context = UAppApplication.getInstance();
            InputStream is;
            try {
                is = context.getAssets().open("nickname.txt");
                // Only the first line of the asset is kept; if the asset is missing, the
                // IOException is printed and the empty cache is returned, so the next call tries
                // again.
                Scanner scanner = new Scanner(is);
                if (scanner.hasNextLine()) {
                    nickName = scanner.nextLine();
                }
                scanner.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return nickName;
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        // The send intent is wrapped in a chooser titled with R.string.share_to, so the user picks
        // the target app each time.
        context.startActivity(Intent.createChooser(intent, context.getResources().getText(R.string.share_to)));
    }

    public static Bitmap getCircleAvatar() {
        Bitmap result = null;
        UAppApplication appContext = UAppApplication.getInstance();

        // The cast assumes the avatar resource is a bitmap drawable.
        BitmapDrawable drawable = (BitmapDrawable) appContext.getResources().getDrawable(R.drawable.blog_avatar_package);
        Bitmap originBitmap = drawable.getBitmap();
        if (originBitmap != null) {
            try {
                originBitmap = toCircle(originBitmap);
                // The copy is immutable (false) and is taken from the circular bitmap that
                // toCircle made.
                result = originBitmap.copy(originBitmap.getConfig(), false);
            } catch (OutOfMemoryError err) {
                Logger.error("tocircle error.", err);
                result = originBitmap;
            } catch (Exception e) {
                Logger.error("tocircle error.", e);
                result = originBitmap;
            }
            // On success, originBitmap is the intermediate bitmap from toCircle, so this frees it
            // and the copy is returned. On failure, the fallback is returned and not freed.
            if (result != originBitmap) {
                originBitmap.recycle();
            }
        }
        return result;
    }

    /**
     * 将方形图片处理成圆形
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        // Null input is returned unchanged.
        if (bitmap != null) {
            // The source rectangle is the top-left min×min square, so a 200×100 image yields a
            // 100×100 result taken from its left part.
            int min = Math.min(bitmap.getWidth(), bitmap.getHeight());

            Bitmap result = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            final int color = 0xFF424242;
            // The canvas is cleared to transparent so everything outside the circle stays
            // see-through.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            float radius = min / 2f;
            // Only the circle's alpha matters here; its gray color is covered by the bitmap drawn
            // next.
            canvas.drawCircle(radius, radius, radius, paint);
            // SRC_IN keeps source pixels only where the destination circle is opaque, which cuts
            // the square into a disc.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Rect rect = new Rect(0, 0, min, min);
            canvas.drawBitmap(bitmap, rect, rect, paint);

            return result;
        }
        return bitmap;
    }


    public static void openUrl(Context context, String url) {
        // The link goes through openQuarorixUrl so that recognized links are rewritten before they
        // open.
        openQuarorixUrl(context, url, null);
    }

    /**
     * Quarorix links are rewritten to a downloadapp redirect, and any other link opens unchanged. A
     * null or malformed URL is caught and printed, and then nothing opens.
     */
    public static void openQuarorixUrl(Context context, String linkURL, Bundle extras) {
        try {
            // Blog home addresses on any subdomain, with or without a trailing slash, are
            // rewritten to a blog redirect. The www root is excluded here, and since it has no
            // post or tag path it opens unchanged.
            if (!linkURL.matches("http\\://www\\.lofter\\.com/?") && linkURL.matches("http\\://.*\\.lofter\\.com/?")) {
                URL oUrl = new URL(linkURL);
                String host = oUrl.getHost();
                String blogurl = host.replace(".quarorix.com", "");
                String url = "http://www.quarorix.com/downloadapp?r=http://www.quarorix.com/blog/" + blogurl;
                openViewIntent(context, url);
            } else if (linkURL.matches("http\\://.*\\.lofter\\.com/post/.+")) {
                // Everything up to and including "/post/" is dropped, and the rest of the link
                // becomes the r parameter.
                String url = linkURL.replaceAll("http\\://.*\\.lofter\\.com/post/", "");
                url = "http://www.quarorix.com/downloadapp?r=" + url;
                openViewIntent(context, url);
            } else {
                Matcher matcher = tagUrlPattern.matcher(linkURL);
                // find() still needs the match at the start of the string because the pattern is
                // anchored with ^.
                if (matcher.find()) {
                    String url = matcher.group(1);
                    url = "http://www.quarorix.com/downloadapp?r=http://www.quarorix.com/tag/" + url;
                    openViewIntent(context, url);
                } else {
                    openViewIntent(context, linkURL);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openViewIntent(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // NEW_TASK lets callers pass a non-Activity context. A failed start, for example when
            // no app handles the URI, is printed and ignored.
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean copyToClipboard(Context context, String text, String msg) {
        boolean result = false;
        ClipboardManager clipboard = null;
        try {
            // Any failure here, including a null service, is logged, and the method returns false
            // with no toast.
            clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
            result = true;
        } catch (Exception e) {
            Logger.error("copy2Clipboard error.", e);
        }

        // The toast is broadcast only after a successful copy and only when msg is non-blank.
        if (result && StringUtils.isNotBlank(msg)) {
            AppUtils.sendToast(context, msg, true);
        }

        return result;
    }

    public static void setupNavBar(View navtitlebar, String title, View.OnClickListener backListener, View.OnClickListener shareListener) {
        // No title listener is passed, and a null back or share listener hides that button.
        setupNavBarWithShare(navtitlebar, title, null, backListener, shareListener);
    }

    public static void setupNavBarWithShare(View navtitlebar, String title, View.OnClickListener titleClickListener, View.OnClickListener backListener, View.OnClickListener shareListener) {
        TextView titleTextView = (TextView) navtitlebar.findViewById(R.id.nav_title);
        // A blank title leaves the view's current text in place.
        if (StringUtils.isNotBlank(title)) {
            titleTextView.setText(title);
        }

        // A null listener leaves any listener already set on the view untouched.
        if (titleClickListener != null) {
            titleTextView.setOnClickListener(titleClickListener);
        }

        // Here toggle_button acts as the back control, unlike setupNavBarWithBack, which uses
        // back_button.
        View backbtton = navtitlebar.findViewById(R.id.toggle_button);

        if (backListener != null) {
            backbtton.setVisibility(View.VISIBLE);
            backbtton.setOnClickListener(backListener);
        } else {
            backbtton.setVisibility(View.GONE);
        }

        View sharebutton = navtitlebar.findViewById(R.id.share_button);

        if (shareListener != null) {
            sharebutton.setVisibility(View.VISIBLE);
            sharebutton.setOnClickListener(shareListener);
        } else {
            sharebutton.setVisibility(View.GONE);
        }
    }

    public static void setupNavBarWithBack(View navtitlebar, String title, View.OnClickListener titleClickListener, String backText, View.OnClickListener backListener, View.OnClickListener shareListener) {
        TextView titleTextView = (TextView) navtitlebar.findViewById(R.id.nav_title);
        if (StringUtils.isNotBlank(title)) {
            titleTextView.setText(title);
        }
        if (titleClickListener != null) {
            titleTextView.setOnClickListener(titleClickListener);
        }

        // back_button, with backText and backListener, is always shown.
        // toggle_button is always hidden.
        TextView backbtton = (TextView) navtitlebar.findViewById(R.id.back_button);
        // A blank backText keeps the button's current label.
        if (StringUtils.isNotBlank(backText)) {
            backbtton.setText(backText);
        }
        View toggleBtn = navtitlebar.findViewById(R.id.toggle_button);
        toggleBtn.setVisibility(View.GONE);

        backbtton.setVisibility(View.VISIBLE);
        // A null backListener leaves the button visible with whatever listener it already had.
        if (backListener != null) {
            backbtton.setOnClickListener(backListener);
        }

        View sharebutton = navtitlebar.findViewById(R.id.share_button);

        if (shareListener != null) {
            sharebutton.setVisibility(View.VISIBLE);
            sharebutton.setOnClickListener(shareListener);
        } else {
            sharebutton.setVisibility(View.GONE);
        }
    }

    public static void setupArchiveNavBar(View navtitlebar, String backName, View.OnClickListener backListener, View.OnClickListener shareListener) {
        TextView titleTextView = (TextView) navtitlebar.findViewById(R.id.nav_title);
        titleTextView.setText(getNickname());

        TextView backbtton = (TextView) navtitlebar.findViewById(R.id.back_button);
        titleTextView.setText("文章");
        // A blank backName falls back to the default label 归档.
        if (StringUtils.isNotBlank(backName)) {
            backbtton.setText(backName);
        } else {
            backbtton.setText("归档");
        }
        View toggleBtn = navtitlebar.findViewById(R.id.toggle_button);
        toggleBtn.setVisibility(View.GONE);

        backbtton.setVisibility(View.VISIBLE);
        if (backListener != null) {
            backbtton.setOnClickListener(backListener);
        }

        View sharebutton = navtitlebar.findViewById(R.id.share_button);

        if (shareListener != null) {
            sharebutton.setVisibility(View.VISIBLE);
            sharebutton.setOnClickListener(shareListener);
        } else {
            sharebutton.setVisibility(View.GONE);
        }
    }

    public static void sendToast(Context context, String message, boolean ok) {
        // Null or whitespace-only messages are dropped. The receiver gets the action
        // "com.quarorix.uapp.toast" with the extras "ok" and "msg".
        if (message != null && !"".equals(message.trim())) {

            Intent intent = new Intent("com.quarorix.uapp.toast");
            intent.putExtra("ok", ok);
            intent.putExtra("msg", message);

            context.sendBroadcast(intent);
        }
    }

    public static void sendToastMessage(Context context, String message) {
        // This sends the same broadcast as sendToast but with no "ok" extra, so the receiver uses
        // its own default for that value.
        if (message != null && !"".equals(message.trim())) {
            Intent intent = new Intent("com.quarorix.uapp.toast");
            intent.putExtra("msg", message);

            context.sendBroadcast(intent);
        }
    }

    public static void openMediaUrl(Context context, String youkuUrl, String tdimgUrl) {
        // Nothing happens when both URLs are empty.
        if (!TextUtils.isEmpty(youkuUrl) || !TextUtils.isEmpty(tdimgUrl)) {
            String detailUrl = resolveVideoUrl(youkuUrl, tdimgUrl);
            if (!TextUtils.isEmpty(detailUrl)) {
                if (detailUrl.endsWith(".m3u8")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(detailUrl), "video/*");
                    context.startActivity(intent);
                } else {
                    openUrl(context, detailUrl);
                }
            }
        }
    }

    /**
     * A null youkuUrl matches nothing, like an empty one.
     * At API 11+, the m3u8 result for a tdimg URL takes priority over the one for a youku URL.
     * Below API 11, tdimgUrl is ignored.
     */
    public static String resolveVideoUrl(String youkuUrl, String tdimgUrl) {
        // Matching an empty string makes find() false for a null youkuUrl.
        Matcher matcher = youkuUrlPattern.matcher(youkuUrl == null ? "" : youkuUrl);
        String detailUrl = "";
        if (Build.VERSION.SDK_INT >= 11) {
            if (!TextUtils.isEmpty(tdimgUrl)) {
                Matcher tdimgMatcher = tdimgUrlPattern.matcher(tdimgUrl);
                if (tdimgMatcher.find()) {
                    // Group 1 is kept as the path, so a captured "a/b" ends up as ".../a/b/2.m3u8"
                    // under the m3u8 host.
                    detailUrl = "http://m3u8.tdimg.com/" + tdimgMatcher.group(1) + "/2.m3u8";
                    return detailUrl;
                }
            }
            if (matcher.find()) {
                String vid = matcher.group(1);
                // The id is placed into a player address ending in v.m3u8, which openMediaUrl then
                // opens as video.
                detailUrl = "http://v.youku.com/player/getRealM3U8/vid/" + vid + "/type/mp4/v.m3u8";
            } else {
                // With no match, youkuUrl itself is returned, and it may be null or empty.
                detailUrl = youkuUrl;
            }
        } else {
            if (matcher.find()) {
                String vid = matcher.group(1);
                // Below API 11 the id goes to a mobile detail page instead; that is not an m3u8,
                // so openMediaUrl opens it as a link.
                detailUrl = "http://m.youku.com/smartphone/detail?vid=" + vid;
            } else {
                detailUrl = youkuUrl;
            }
        }
        return detailUrl;
    }

    public static void startMusicService(Context context, String songId, String songUrl, String title, String description, String postId) {
        Intent intent = new Intent(context, QuarorixMusicService.class);
        // songId wins. When it is non-empty, songUrl is sent as "", and songUrl is passed through
        // only when songId is empty.
        if (TextUtils.isEmpty(songId)) {
            intent.putExtra("songId", "");
            intent.putExtra("songUrl", songUrl);
        } else {
            intent.putExtra("songId", songId);
            intent.putExtra("songUrl", "");
        }
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("postId", postId);
        context.startService(intent);
    }

    public static void notifyMusicService(Context context) {
        // The action string must match what the service's receiver listens for; no extras are
        // sent.
        context.sendBroadcast(new Intent("com.quarorix.uapp.service.QuarorixMusicService"));
    }

    public static int getScreenWidth(Activity activity) {
        // Returns the width in pixels of the default display, via the deprecated Display.getWidth.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        return width;
    }

    public static void goHome(Activity activity) {
        try {
            // A HOME category intent brings the launcher forward, which sends the app to the
            // background; failures are printed and ignored.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean hasShortcut(Activity activity) {
        boolean result = false;
        String uri;
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // API 8 and above query the launcher2 favorites provider, and older versions query the
        // original launcher's provider.
        if (currentapiVersion >= 8) {
            uri = "content://" + "com.android.launcher2.settings" + "/favorites?notify=true";
        } else {
            uri = "content://" + "com.android.launcher.settings" + "/favorites?notify=true";
        }
        final ContentResolver resolver = activity.getContentResolver();

        // Looks for a favorites row titled with the app name; a null cursor, as when the provider
        // is absent, counts as no shortcut.
        Cursor cursor = resolver.query(Uri.parse(uri), new String[]{"title", "iconResource"}, "title=?",
                new String[]{activity.getResources().getString(R.string.app_name)}, null);
        if (cursor != null && cursor.getCount() > 0) {
            result = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    public static void createShortcutIfNeeded(Activity activity) {
        PrefsStore store = new PrefsStore(activity);
        // The && short-circuits, so the launcher query runs only while the flag is blank. The flag
        // is stored right after the install broadcast, so later calls skip both steps until the
        // prefs are cleared.
        if (StringUtils.isBlank(store.getStringOrDefault("SHORTCUT_FLAG", "")) && !hasShortcut(activity)) {
            installShortcut(activity);
            store.putString("SHORTCUT_FLAG", "1");
        }
    }

    private static void installShortcut(Activity activity) {
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getResources().getString(R.string.app_name));
        // A "duplicate" value of false asks the launcher not to add a second icon with the same
        // name.
        shortcutintent.putExtra("duplicate", false);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The shortcut launches SplashActivity as a launcher entry.
        intent.setClass(activity, SplashActivity.class);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(activity, R.drawable.app_icon);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        activity.sendBroadcast(shortcutintent);
    }

    public static JSONObject loadConfigJson() {
        JSONObject result = null;
        DaoSession session = DatabaseUtils.getDaoSession();
        NoteDao noteDao = session.getNoteDao();
        // The config is stored as JSON text in the note under key 200. A missing note or invalid
        // JSON returns null.
        Note defaultNote = noteDao.load(200L);
        if (defaultNote != null) {
            try {
                result = new JSONObject(defaultNote.getText());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void trackEvent(String event) {
        // The event is forwarded to MetricsTracker and also logged at verbose level under the
        // DATracker tag.
        com.ixredor.core.MetricsTracker.getInstance().trackEvent(event);
        Log.v("DATracker", event);
    }

    public static String buildShareText(JSONObject item) {
        String shareContent = null;
        // A null item yields null, and so does any missing key or JSON error, because the
        // exception is swallowed.
        if (item != null) {
            try {
                // type picks the prefix: 1 text, 2 photos, 3 music, 4 video, 5 an answered
                // question.
                int type = item.getInt("type");
                String blogPageUrl = item.getString("blogPageUrl");
                JSONObject blogInfo = item.getJSONObject("blogInfo");
                String title = null;
                if (item.has("title")) {
                    title = item.getString("title");
                }
                String digest = item.getString("digest");
                String blogNickName = null;
                if (blogInfo != null) {
                    blogNickName = blogInfo.getString("blogNickName");
                }

                String prefix = null;
                JSONObject embed = null;

                switch (type) {
                    case 1:
                        String temp = stripHtml(digest);
                        // Example: a 20-character digest becomes its first 17 characters plus
                        // "..." and then "，".
                        prefix = StreamUtils.truncate(temp, 17);
                        if (StringUtils.isNotEmpty(prefix)) {
                            prefix = prefix + "，";
                        }
                        break;
                    case 2:
                        // photoLinks is a JSON array stored as a string, and its parsed length is
                        // the photo count.
                        String photoLinks = item.getString("photoLinks");
                        JSONArray jaPhotos = new JSONArray(photoLinks);
                        temp = stripHtml(digest);
                        String content = StreamUtils.truncate(temp, 17);
                        // Example: three photos and the digest "<p>Hi</p>" give "分享图片（3张），Hi，",
                        // and the whole prefix is then cut to 67 characters.
                        if (jaPhotos.length() > 1) {
                            temp = "分享图片（" + jaPhotos.length() + "张）" + "，";
                        } else {
                            temp = "分享图片" + "，";
                        }
                        if (!StringUtils.isEmpty(content)) {
                            temp += content + "，";
                        }
                        prefix = StreamUtils.truncate(temp, 67);
                        break;
                    case 3:
                        // embed is itself JSON text inside the item, so it is parsed a second
                        // time.
                        embed = new JSONObject(item.getString("embed"));
                        String songName = "";
                        if (embed.has("song_name")) {
                            songName = embed.getString("song_name");
                            if (StringUtils.isNotBlank(songName)) {
                                // A non-blank song_name is URL-decoded; a blank one shows no title
                                // brackets.
                                songName = UrlCodec.decode(songName);
                            } else {
                                songName = "";
                            }
                        }
                        temp = "分享音乐 " + (TextUtils.isEmpty(songName) ? "" : "《" + songName + "》") + "，";
                        temp = stripHtml(temp);
                        prefix = temp;
                        break;
                    case 4:
                        embed = new JSONObject(item.getString("embed"));
                        String embedType = null;
                        if (embed.has("type")) {
                            embedType = embed.getString("type");
                        }
                        // The "uservideo" embed type gets a fixed micro-video prefix, and any
                        // other type shows the post title in 《》 when there is one.
                        if ("uservideo".equals(embedType)) {
                            prefix = "分享微视频，";
                        } else {
                            temp = "分享视频" + (TextUtils.isEmpty(title) ? "" : "《" + title + "》") + "，";
                            temp = stripHtml(temp);
                            prefix = temp;
                        }
                        break;
                    case 5:
                        JSONObject questionerBlogInfo = item.getJSONObject("questionerBlogInfo");

                        temp = "在LOFTER回答了 ";
                        // The questioner's blogName is shown unless the anonymous flag is present
                        // and true.
                        if (item.has("anonymous")) {
                            if (item.getBoolean("anonymous")) {
                                temp += "匿名";
                            } else {
                                temp += questionerBlogInfo.getString("blogName");
                            }
                        } else {
                            temp += questionerBlogInfo.getString("blogName");
                        }
                        temp += " 的提问【" + item.getString("question") + "】";
                        temp += digest;
                        temp = stripHtml(temp);
                        // The question and the digest are joined, stripped of HTML and cut to 67
                        // characters before "，" is added.
                        prefix = StreamUtils.truncate(temp, 67);
                        if (StringUtils.isNotEmpty(prefix)) {
                            prefix = prefix + "，";
                        }
                        break;
                }
                // The nickname is cut to 12 characters, with "..." added when it is longer, and
                // the blog page URL ends the text.
                String suffix = "来自" + StreamUtils.truncate(blogNickName, 12) + "的LOFTER：" + blogPageUrl;
                shareContent = prefix + suffix;
            } catch (Exception e) {
            }

        }
        return shareContent;
    }

    /**
     * Entities are decoded before tags are removed, so "&lt;b&gt;" becomes "<b>" and is then
     * stripped. Decoding is a single pass: "&amp;lt;" ends up as a literal "&lt;".
     */
    private static String stripHtml(String content) {
        // Null or empty input returns "".
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        content = content.replace("&nbsp;", " ");
        content = content.replaceAll("&lt;", "<");
        content = content.replaceAll("&gt;", ">");
        content = content.replaceAll("&amp;", "&");
        content = content.replaceAll("&quot;", "\"");
        content = content.replaceAll("&apos;", "'");

        // Script and style blocks are removed together with their contents before the generic tag
        // pass, so their inner text does not survive; all three patterns ignore case.
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>";
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>";
        String regEx_html = "<[^>]+>";

        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(content);
        content = m_script.replaceAll("");
        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(content);
        content = m_style.replaceAll("");
        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(content);
        content = m_html.replaceAll("");
        // Trimming removes spaces left at the edges where tags or &nbsp; stood.
        return content.trim();
    }

    public static void scheduleNewCountAlarm(Context context) {
        Intent intent = new Intent("com.quarorix.uapp.newcount");
        intent.putExtra("blogId", context.getResources().getString(R.string.blogId));
        intent.putExtra("nickName", AppUtils.getNickname());
        // Request code 0 and flags 0 make repeat calls match the same PendingIntent, so
        // setRepeating replaces the earlier alarm instead of adding another one.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires at once and then about every 60 000 ms, waking the device (RTC_WAKEUP).
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000, pending);
    }
}
