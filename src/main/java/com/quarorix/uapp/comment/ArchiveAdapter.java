/*
 * Turns JSON posts into list rows of up to perGroup thumbnail cells: replaceItems and appendItems
 * filter posts into items, regroup splits items into groups, and getView inflates or reuses a row
 * whose bindGroup sets the month header and footer and hands each post to bindPost. bindPost fills
 * a cell according to post type and builds a sized image URL, and loadImage requests it unless the
 * cell already shows that image. Digest text is parsed once per post id and kept in spanCache.
 * Cell taps go through one ArchiveClickListener to openPost, which starts PostActivity. Header
 * counts come from setCountByMonth or setPostCount and are read at bind time.
 */
package com.quarorix.uapp.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.QuoteSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quarorix.uapp.UAppApplication;
import com.quarorix.uapp.activity.PostActivity;
import com.quarorix.uapp.cache.PostTextCache;
import com.quarorix.uapp.util.ImageLoader;
import com.quarorix.uapp.util.Logger;
import com.quarorix.uapp.widget.QuarorixQuoteSpan;
import com.quarorix.uapp.widget.UnderlineLinkSpan;
import com.quarorix.uapp1282113.R;

import org.apache.commons.lang3.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows posts as rows of up to perGroup cells. Unless StringUtils.isNotBlank(tagName) holds, a row never
 * mixes two calendar months, so a row can hold fewer than four posts. The month header is shown
 * where the month changes.
 */
@SuppressLint("SimpleDateFormat")
public class ArchiveAdapter extends BaseAdapter{
    /**
     * Expected to be an Activity: the constructor only accepts one, and openPost casts it back to
     * reach the application object.
     */
    protected Context context;
    /**
     * Parsed digest text per post id; getDigestText fills it on the first request for a post and
     * returns the stored text after that.
     */
    protected PostTextCache spanCache = new PostTextCache(20);
    protected LayoutInflater inflater;

    /**
     * Post counts keyed by the yyyy-MM text that monthFormat produces; bindGroup reads it for
     * month headers when tagName is blank.
     */
    private Map<String, Integer> countByMonth = new HashMap<String, Integer>();
    /**
     * Turns publishTime, read as epoch milliseconds through new Date, into year-month text, which
     * regroup uses to split rows and bindGroup uses for headers and count lookups.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

    /**
     * Rows built by regroup, each a list of up to perGroup posts; getCount and getView index this
     * list, not items.
     */
    private List<List<JSONObject>> groups = new ArrayList<List<JSONObject>>();
    /**
     * A single listener shared by every cell; it finds which post was tapped through the cell
     * holder that bindPost stores as the view's tag.
     */
    View.OnClickListener clickListener;

    /**
     * Screen width in pixels less a 29dp margin; resizeContainers makes each cell contentWidth /
     * perGroup pixels on each side.
     */
    protected int contentWidth;
    /**
     * contentWidth in dp; widthDp / perGroup is the size passed to ImageLoader.buildUrl for cell
     * images.
     */
    protected int widthDp;
    /**
     * Cells per row. It must not exceed 4: each row view has four cell holders in containers, and
     * bindGroup's visibility switch handles sizes 1 to 4.
     */
    protected int perGroup = 4;

    /**
     * Posts kept after filtering, in load order; rows follow these only after regroup runs.
     */
    protected List<JSONObject> items = new ArrayList<JSONObject>();
    /**
     * Cell images show a transparent drawable while loading, for an empty URL and on failure, and
     * are cached in memory and on disk as RGB_565 bitmaps stretched to the requested size.
     */
    private DisplayImageOptions displayOptions;

    /**
     * When not blank, rows ignore month borders and only row 0 keeps a header, which then shows
     * postCount; when non-null, openPost also passes it to PostActivity.
     */
    private String tagName;

    public ArchiveAdapter(Activity context, JSONArray array, String tagName) {
        this.context = context;
        this.tagName = tagName;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 29dp rounded to whole pixels: at density 3 this is (int)(87 + 0.5) = 87, so a 1080px
        // screen gives contentWidth 993 and widthDp 331.
        int padding = (int) (29 * dm.density + 0.5f);
        contentWidth = context.getResources().getDisplayMetrics().widthPixels - padding;
        widthDp = (int) (contentWidth / dm.density);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        clickListener = new ArchiveClickListener(this, false);

        displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.transparent)
                .showImageForEmptyUri(R.drawable.transparent)
                .showImageOnFail(R.drawable.transparent)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(10)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * Total shown in the tag-mode header; rows already on screen keep the old number until they
     * are bound again.
     */
    public void setPostCount(int count) {
        this.postCount = count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the caller's map itself rather than a copy, so later changes to that map show up on
     * the next bind.
     */
    public void setCountByMonth(Map<String, Integer> countByMonth) {
        this.countByMonth = countByMonth;
    }

    public List<JSONObject> getItems() {
        return items;
    }

    /**
     * Discards the old items first, so a null array empties the adapter; regroup runs in every
     * case and notifies the list.
     */
    public void replaceItems(JSONArray array) {
        this.items = new ArrayList<JSONObject>();
        if(array != null) {
            for(int i=0; i<array.length(); i++) {
                try {
                    // Null and JSON null entries are skipped; an entry that is not a JSONObject
                    // fails the cast below and is dropped by the catch.
                    if(array.get(i) == null || array.get(i).equals(JSONObject.NULL)) {
                        continue;
                    }
                    JSONObject item = (JSONObject) array.get(i);
                    // Entries without a post key are kept as they are; entries with one are kept
                    // only when valid is not 32, and a missing or non-numeric valid throws and
                    // drops the entry.
                    if(!item.has("post")) {
                        items.add(item);
                    } else if(item.getInt("valid") != 32) {
                        items.add(item);
                    }
                } catch(Exception e) {
                    // ignore
                    e.printStackTrace();
                }
            }
        }
        regroup();
    }

    /**
     * 将数据按照每行 4 个进行分组
     */
    public void appendItems(JSONArray array) {
        // Adds to the current items; unlike replaceItems, a null array leaves everything unchanged
        // and skips regroup.
        if(array != null) {
            for(int i=0; i<array.length(); i++) {
                try {
                    if(array.get(i) == null || array.get(i).equals(JSONObject.NULL)) {
                        continue;
                    }
                    JSONObject item = (JSONObject) array.get(i);
                    if(!item.has("post")) {
                        items.add(item);
                    } else if(item.getInt("valid") != 32) {
                        items.add(item);
                    }
                } catch(Exception e) {
                    // ignore
                    e.printStackTrace();
                }
            }
            // Regroups all items, not just the new ones, so a month split across pages rejoins: a
            // page ending with two March posts followed by a page starting with two more gives one
            // row of four.
            regroup();
        }
    }

    /**
     * Rebuilds the rows in item order. A new row starts when the current one already has perGroup
     * items or, unless StringUtils.isNotBlank(tagName) holds, when an item's month differs from the last
     * item in the row. For example, five March posts followed by two April posts give rows of 4, 1
     * and 2.
     */
    private void regroup() {
        // Rows are rebuilt from scratch each time; the previous list is dropped.
        groups = new ArrayList<List<JSONObject>>();
        try {
            // With no items the list is notified with zero rows.
            if(items == null || items.size() == 0) {
                notifyDataSetChanged();
                return;
            }
            for(int i=0; i<items.size(); i++) {
                List<JSONObject> current = null;
                // The row being filled is the last one added to groups.
                if(groups != null && groups.size() > 0) {
                    current = groups.get(groups.size() -1);
                }

                // group不存在时 或者 已满4个
                if(current == null || current.size() >= perGroup) {
                    // 新建一个分组
                    current = new ArrayList<JSONObject>();
                    groups.add(current);
                }
                JSONObject item = items.get(i);
                if(item == null || item.equals(JSONObject.NULL))
                    continue;

                // In tag mode posts fill rows in order with no month check.
                if(StringUtils.isNotBlank(tagName)) {
                    current.add(item);
                }
                else {
                    // 否则查看时间是否在同一个月
                    String monthText = monthFormat.format(new Date(item.getLong("publishTime")));
                    // The first post of a new row needs no month comparison.
                    if(current.size() == 0) {
                        current.add(item);
                    }
                    else{
                        JSONObject last = current.get(current.size() -1);
                        if(last == null || last.equals(JSONObject.NULL))
                            continue;
                        String lastMonthText = monthFormat.format(new Date(last.getLong("publishTime")));
                        // A month change closes the current row early, even if it has fewer than
                        // perGroup posts.
                        if(!lastMonthText.equals(monthText)) {
                            // 新建一个分组
                            current = new ArrayList<JSONObject>();
                            groups.add(current);
                        }
                        current.add(item);
                    }
                }
            }
        } catch(Exception e) {
            // ignore
            e.printStackTrace();
        }

        // Also reached after an exception, so the list shows the rows built up to the failing
        // post, for example one without publishTime.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts rows, not posts.
        return groups.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given, so its holder still carries the previous row's visibility
        // and images until bindGroup resets them.
        View view = inflateGroupView(convertView, position);
        ArchiveViewHolder holder = (ArchiveViewHolder) view.getTag();
        try {
            // Exceptions from binding are printed and the partly bound view is still returned.
            bindGroup(position, holder);
        } catch(Exception e) {
            // ignore
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Subclasses can return false to hide the header's time and count text while the header itself
     * stays as bindGroup set it.
     */
    protected boolean showMonthHeader() {
        return true;
    }

    /**
     * Here holder is a row holder: its textContainer, imageContainer, imageContainer3 and
     * imageContainer4 are the four cells of the row, and publishTime and postCountView are the
     * header texts. Header visibility is chosen first, then each post is bound into the matching
     * cell holder.
     */
    private void bindGroup(int position, ArchiveViewHolder holder) throws JSONException {
        List<JSONObject> group = groups.get(position);

        // Hidden first because row views are recycled; only the last row turns it back on.
        holder.monthFooter.setVisibility(View.GONE);
        // 在最后一列的时候，footer 始终显示
        try {
            String monthText;
            // A row's month is the month of its first post.
            monthText = monthFormat.format(new Date(group.get(0).getLong("publishTime")));

            // Middle rows show a header only when their month differs from the previous row's;
            // with rows of March, March, April, April the third row gets one.
            if(position > 0 && position < groups.size() -1) {
                List<JSONObject> last = groups.get(position-1);
                String lastMonthText = monthFormat.format(new Date(last.get(0).getLong("publishTime")));
                if(!lastMonthText.equals(monthText)) {
                    holder.monthHeader.setVisibility(View.VISIBLE);
                } else {
                    holder.monthHeader.setVisibility(View.GONE);
                }
            } else {
                // First and last rows: row 0 gets a header, and the last row gets the footer plus
                // a header when its month differs from the row before. A single row is both, so it
                // shows header and footer.
                if(position == 0) {
                    holder.monthHeader.setVisibility(View.VISIBLE);
                }
                if(position == groups.size() -1){
                    holder.monthFooter.setVisibility(View.VISIBLE);
                    if(position>0) {
                        List<JSONObject> last = groups.get(position-1);
                        String lastMonthText = monthFormat.format(new Date(last.get(0).getLong("publishTime")));
                        if(lastMonthText.equals(monthText)) {
                            holder.monthHeader.setVisibility(View.GONE);
                        } else {
                            holder.monthHeader.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // When StringUtils.isNotBlank(tagName) holds, only row 0 keeps its header.
            if(!StringUtils.isNotBlank(tagName) || position==0) {
                // do nothing
            } else {
                holder.monthHeader.setVisibility(View.GONE);
            }


            // Header text is only updated while the header is visible; a hidden header keeps its
            // old text.
            if(holder.monthHeader.getVisibility() == View.VISIBLE) {
                if(showMonthHeader()) {
                    if(StringUtils.isNotBlank(tagName)) {
                        holder.publishTime.setVisibility(View.GONE);
                        // Tag mode shows the count from setPostCount and hides the month text.
                        holder.postCountView.setText(postCount +"篇");
                    } else {
                        // The yyyy-MM text has its dash replaced by 年, and 月 / is appended.
                        holder.publishTime.setText((monthText +"").replace("-", "年") + "月 / ");
                        holder.publishTime.setVisibility(View.VISIBLE);
                        // The count for this month comes from the map given to setCountByMonth.
                        holder.postCountView.setText(countByMonth.get(monthText) + "篇");
                    }
                    holder.postCountView.setVisibility(View.VISIBLE);
                } else {
                    holder.publishTime.setVisibility(View.GONE);
                    holder.postCountView.setVisibility(View.GONE);
                }
            }

            // Cells past the row's size become INVISIBLE, not GONE, so they keep their width and a
            // short row lines up with full rows.
            switch (group.size()) {
                case 4: {
                    holder.textContainer.setVisibility(View.VISIBLE);
                    holder.imageContainer.setVisibility(View.VISIBLE);
                    holder.imageContainer3.setVisibility(View.VISIBLE);
                    holder.imageContainer4.setVisibility(View.VISIBLE);
                    break;
                }
                case 3: {
                    holder.textContainer.setVisibility(View.VISIBLE);
                    holder.imageContainer.setVisibility(View.VISIBLE);
                    holder.imageContainer3.setVisibility(View.VISIBLE);
                    holder.imageContainer4.setVisibility(View.INVISIBLE);
                    break;
                }
                case 2: {
                    holder.textContainer.setVisibility(View.VISIBLE);
                    holder.imageContainer.setVisibility(View.VISIBLE);
                    holder.imageContainer3.setVisibility(View.INVISIBLE);
                    holder.imageContainer4.setVisibility(View.INVISIBLE);
                    break;
                }
                case 1: {
                    holder.textContainer.setVisibility(View.VISIBLE);
                    holder.imageContainer.setVisibility(View.INVISIBLE);
                    holder.imageContainer3.setVisibility(View.INVISIBLE);
                    holder.imageContainer4.setVisibility(View.INVISIBLE);
                    break;
                }
            }
        } catch (Exception e) {
            // Month and header errors are logged, and the cells below are still bound.
            Logger.error("archiveadapter", e);
        }

        // Cell i of the row binds post i; a JSONException from bindPost is not caught here and
        // reaches getView, leaving later cells of the row unbound.
        if(group != null && group.size() > 0) {
            for(int i=0; i<group.size(); i++) {
                bindPost(holder.containers.get(i), group.get(i), null);
            }
        }
    }

    /**
     * Here holder is a cell holder: textContainer and imageContainer switch between a text card
     * and an image, publishTime holds the title and postCountView the digest. The holder is also
     * stored as the tag of both parts for the click listener.
     */
    protected void bindPost(ArchiveViewHolder holder, JSONObject post, JSONObject parentInfo) throws JSONException {
        int type = post.getInt("type");
        String url = null;

        holder.postId = post.getLong("id");
        holder.blogNickname = post.getJSONObject("blogInfo").getString("blogNickName");
        // bindGroup passes null, so cells here use blogPageUrl; a non-null parentInfo builds the
        // address from blogName instead.
        if(parentInfo == null) {
            holder.postUrl = post.getString("blogPageUrl");
        } else {
            holder.postUrl = "http://" + post.getJSONObject("blogInfo").getString("blogName") + ".quarorix.com";
        }

        // Types 1 and 5 show text and types 2 to 4 show an image; any other type changes no
        // visibility and leaves url null.
        switch (type) {
            case 1:
            {
                holder.textContainer.setVisibility(View.VISIBLE);
                holder.imageContainer.setVisibility(View.GONE);

                String title = post.getString("title");
                // A blank title hides the title view, leaving the digest alone in the card.
                if(TextUtils.isEmpty(title.trim())) {
                    holder.publishTime.setVisibility(View.GONE);
                } else {
                    holder.publishTime.setVisibility(View.VISIBLE);
                }
                holder.publishTime.setText(title);
                // underlineLinks is false, so links are left as Html.fromHtml made them.
                CharSequence charSequence = getDigestText(holder.postId, post.getString("digest"), false);
                holder.postCountView.setText(charSequence);
                break;
            }
            case 2:
            {
                // photoLinks is stored as a JSON string and parsed here; only the first photo is
                // used.
                JSONArray photoLinks = new JSONArray(post.getString("photoLinks"));
                // middle starts as empty text so a post with no photos hides the overlay, and
                // small stays null so url is null.
                String middle = "", small = null;
                if(photoLinks.length() > 0){
                    JSONObject firstPhoto = photoLinks.getJSONObject(0);
                    small = firstPhoto.getString("small");
                    middle = firstPhoto.getString("middle");
                }

                if (middle != null) {
                    // A .gif middle link marks the cell with the gif overlay.
                    if (middle.endsWith(".gif")) {
                        holder.overlay.setImageResource(R.drawable.bloghome_gif_overlay);
                        holder.overlay.setVisibility(View.VISIBLE);
                    } else {
                        if(holder.overlay != null){
                            holder.overlay.setVisibility(View.GONE);
                        }
                    }
                }
                holder.image.setBackgroundColor(context.getResources().getColor(R.color.item_bg));

                holder.textContainer.setVisibility(View.GONE);
                holder.imageContainer.setVisibility(View.VISIBLE);

                url = small;
                break;
            }
            case 3:
            {
                JSONObject embed = new JSONObject(post.getString("embed"));
                String embedType = "";
                if(embed.has("type")){
                    embedType = embed.getString("type");
                }
                // A play link is read only for the three listed embed types; others get empty
                // text.
                String playUrl =
                        embedType.equals("diy") || embedType.equals("copyright") || embedType.equals("music163") ?
                                embed.getString("listenUrl") : "";

                // middle_cover is used only when embed has a type and the play link is non-empty.
                if (embed.has("type") && embed.has("middle_cover") && !TextUtils.isEmpty(playUrl)) {
                    url = embed.getString("middle_cover");
                }
                else{
                    url = null;
                }

                // album_logo, when present, replaces whatever cover was chosen above.
                if (embed.has("album_logo")) {
                    url = embed.getString("album_logo");

                    // When the link contains the host checked here, its last _1. becomes _4., so a
                    // path ending cover_1.jpg ends cover_4.jpg.
                    if(url != null && url.contains("http://img.xiami.com")){
                        int idx = url.lastIndexOf("_1.");
                        if(idx > 0){
                            String prefix = url.substring(0,idx);
                            String suffix = url.substring(idx+3);
                            url = prefix + "_4." + suffix;
                        }
                    }

                }

                holder.overlay.setImageResource(R.drawable.bloghome_music_overlay);
                holder.overlay.setVisibility(View.VISIBLE);
                holder.image.setBackgroundColor(context.getResources().getColor(R.color.item_music_bg));

                holder.textContainer.setVisibility(View.GONE);
                holder.imageContainer.setVisibility(View.VISIBLE);

                break;
            }
            case 4:
            {
                JSONObject embed = new JSONObject(post.getString("embed"));

                // video_img_url is required: if it is missing getString throws and the rest of the
                // row is left unbound.
                url = embed.getString("video_img_url");

                holder.overlay.setImageResource(R.drawable.bloghome_video_overlay);
                holder.overlay.setVisibility(View.VISIBLE);
                holder.image.setBackgroundColor(context.getResources().getColor(R.color.item_video_bg));

                holder.textContainer.setVisibility(View.GONE);
                holder.imageContainer.setVisibility(View.VISIBLE);
                break;
            }
            case 5: {
                holder.textContainer.setVisibility(View.VISIBLE);
                holder.imageContainer.setVisibility(View.GONE);

                String title = post.getString("question");
                if(TextUtils.isEmpty(title.trim())) {
                    holder.publishTime.setVisibility(View.GONE);
                } else {
                    holder.publishTime.setVisibility(View.VISIBLE);
                }
                holder.publishTime.setText(title);
                CharSequence charSequence = getDigestText(holder.postId, post.getString("digest"), false);
                holder.postCountView.setText(charSequence);
                break;
            }
        }

        // Both halves of the cell carry this holder so the shared listener can read postId from
        // whichever is tapped.
        holder.textContainer.setTag(holder);
        holder.textContainer.setOnClickListener(clickListener);
        holder.imageContainer.setTag(holder);
        holder.imageContainer.setOnClickListener(clickListener);

        // Square request size in dp: widthDp 331 over 4 cells gives 82.
        holder.imageWidth = widthDp/perGroup;
        holder.imageHeight = widthDp/perGroup;
        holder.scaleType = ImageView.ScaleType.CENTER_CROP;
        holder.cropToFit = true;

         // Reset so an empty url leaves imageUrl null instead of the previous post's link.
         holder.imageUrl = null;
         if(StringUtils.isNotEmpty(url)){
             holder.imageUrl = ImageLoader.getInstance().buildUrl(url, holder.imageWidth, holder.imageHeight, holder.cropToFit, false, false);
         }

        // loadImage is skipped when the cell layout has no image view.
        if(holder.image != null) {
            loadImage(holder, false);
        }
    }


    /**
     * Reloads unless the cell already shows a bitmap for imageUrl.
     */
    protected void loadImage(ArchiveViewHolder holder, boolean includeLocalThumb) {
        try {
            // All five checks must hold to skip; any exception while checking, such as a drawable
            // that is not a BitmapDrawable, falls through to a reload.
            if (StringUtils.isNotBlank(holder.loadedUrl) && StringUtils.isNotBlank(holder.imageUrl)
                    && holder.loadedUrl.equals(holder.imageUrl)
                    && holder.image != null
                    && holder.image.getDrawable() != null
                    && ((BitmapDrawable) holder.image.getDrawable()).getBitmap() != null) {
                return;
            }
        } catch (Exception e) {
            // ignore(可能从缓存取回的图片被回收，Canvas: trying to use a recycled bitmap)
        }

        // Recorded before loading, so a later bind with the same URL can skip if the bitmap has
        // arrived.
        holder.loadedUrl = holder.imageUrl;

        // Cleared first so a recycled view does not show the previous post's image while the new
        // one loads.
        holder.image.setImageBitmap(null);
        holder.image.setBackgroundColor(Color.TRANSPARENT);
        // While paused the cell stays empty; the next bind after resuming reloads it because the
        // skip check needs a bitmap.
        if (!imagesPaused) {
            holder.image.setVisibility(View.VISIBLE);
            UAppApplication.getInstance().getImageLoader().displayImage(holder.imageUrl, holder.image, displayOptions);
        }
    }

    /**
     * Set by setImagesPaused; while true, loadImage clears cells without requesting images.
     */
    private boolean imagesPaused = false;

    public void setImagesPaused(boolean imagesPaused) {
        this.imagesPaused = imagesPaused;
    }

    private View inflateGroupView(View convertView, int position) {
        if(convertView == null) {
            ArchiveViewHolder holder = new ArchiveViewHolder();
            // Inflated without a parent, so the list supplies layout params when it adds the row.
            convertView = inflater.inflate(R.layout.blog_home_archives, null);
            // headerLayout and monthHeader point at the same view.
            holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.blog_archives_header);
            holder.textContainer = convertView.findViewById(R.id.imgContainer1);
            holder.imageContainer = convertView.findViewById(R.id.imgContainer2);
            holder.imageContainer3 = convertView.findViewById(R.id.imgContainer3);

            // Order matters: containers index i is cell i in bindGroup, and the switch there names
            // the same four views.
            holder.containers.add(createPostHolder(holder.textContainer));
            holder.containers.add(createPostHolder(holder.imageContainer));
            holder.containers.add(createPostHolder(holder.imageContainer3));
            holder.imageContainer4 = convertView.findViewById(R.id.imgContainer4);
            holder.containers.add(createPostHolder(holder.imageContainer4));
            holder.monthHeader = (LinearLayout) convertView.findViewById(R.id.blog_archives_header);
            holder.monthFooter = (LinearLayout) convertView.findViewById(R.id.blog_archives_footer);
            holder.publishTime = (TextView) convertView.findViewById(R.id.blog_archive_post_publishtime);
            holder.postCountView = (TextView) convertView.findViewById(R.id.blog_archive_post_count);

            // The holder rides in the view tag so getView finds it when the row is reused.
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * Builds a cell holder from one cell view, finding the text card, title, body, image and
     * overlay inside it.
     */
    private ArchiveViewHolder createPostHolder(View parent) {
        ArchiveViewHolder holder = new ArchiveViewHolder();

        holder.textContainer = parent.findViewById(R.id.post_txt_layout);
        holder.publishTime = (TextView) parent.findViewById(R.id.post_title);
        holder.postCountView = (TextView) parent.findViewById(R.id.post_body);
        holder.imageContainer = parent.findViewById(R.id.post_img_layout);

        holder.image = (ImageView) parent.findViewById(R.id.image);
        holder.overlay = (ImageView) parent.findViewById(R.id.img_overlay);

        resizeContainers(holder);
        return holder;
    }

    /**
     * Makes the text card and image area squares of contentWidth / perGroup pixels, 993 / 4 = 248
     * in the example above; nothing is resized when the cell has no image view.
     */
    private void resizeContainers(ArchiveViewHolder holder) {
        if(holder != null && holder.image != null) {
            ViewGroup.LayoutParams layoutParams = holder.textContainer.getLayoutParams();
            layoutParams.height = contentWidth / perGroup;
            layoutParams.width = contentWidth / perGroup;

            holder.textContainer.setLayoutParams(layoutParams);

            layoutParams = holder.imageContainer.getLayoutParams();
            layoutParams.height = contentWidth / perGroup;
            layoutParams.width = contentWidth / perGroup;

            holder.imageContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Parses digest HTML once per post id, swaps quote spans for QuarorixQuoteSpan with a margin,
     * optionally underlines links, trims trailing newlines and caches the result.
     */
    protected CharSequence getDigestText(long postId, String digest, boolean underlineLinks) {
        // A cached entry is returned as is, whatever digest or underlineLinks this call passes.
        CharSequence charSequence = spanCache.get(postId);
        if (charSequence == null) {
            SpannableStringBuilder spannableString = (SpannableStringBuilder) Html.fromHtml(digest);
            charSequence = spannableString;

            //检查引用和链接
            Object[] spans = spannableString.getSpans(0, spannableString.length(), Object.class);
            if (spans.length > 0) {
                for (Object span : spans) {
                    // Each QuoteSpan is replaced by a QuarorixQuoteSpan plus a 5dp leading margin
                    // over the same range with the same flags. At density 3, 5dp is 15px.
                    if(span instanceof QuoteSpan) {
                        QuoteSpan quote = (QuoteSpan) span;
                        int start = spannableString.getSpanStart(quote);
                        int end = spannableString.getSpanEnd(quote);
                        int pxMargin = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
                        LeadingMarginSpan.Standard lspan = new LeadingMarginSpan.Standard(pxMargin);
                        QuarorixQuoteSpan quoteSpan = new QuarorixQuoteSpan(context.getResources().getDisplayMetrics().density);

                        int flags = spannableString.getSpanFlags(quote);
                        spannableString.setSpan(quoteSpan, start, end, flags);
                        spannableString.setSpan(lspan, start, end, flags);
                        // The original QuoteSpan is removed so only the replacement span stays on
                        // the range.
                        spannableString.removeSpan(quote);
                    }
                    else if(span instanceof URLSpan) {
                        // Only when underlineLinks is true; every call in this class passes false.
                        if(underlineLinks) {
                            URLSpan urlspan = (URLSpan) span;
                            int start = spannableString.getSpanStart(urlspan);
                            int end = spannableString.getSpanEnd(urlspan);
                            // The URLSpan stays; UnderlineLinkSpan is added over the same range.
                            spannableString.setSpan(new UnderlineLinkSpan(urlspan.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // 没有颜色时设置默认颜色
                            ForegroundColorSpan[] colorSpans = spannableString.getSpans(start, end, ForegroundColorSpan.class);
                            // A default color is added only when no ForegroundColorSpan already
                            // covers part of the link.
                            if (colorSpans == null || colorSpans.length == 0) {
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.drawable.dashboard_body_color));
                                spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }
            // charSequence is this same builder, so the trimmed text is what gets cached.
            trimTrailingNewline(spannableString);

            spanCache.put(postId, charSequence);
        }

        return charSequence;
    }

    /**
     * Set through setPostCount; read only by the tag-mode header.
     */
    private int postCount = 0;

    /**
     * Starts PostActivity with postId and, when tagName is non-null, tagName, after calling the
     * application's finishActivities for PostActivity; the Activity cast needs context to be an
     * Activity.
     */
    protected void openPost(String url, long postId, String blogNickname){
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra("postId", postId);
        if(tagName != null) {
            intent.putExtra("tagName", tagName);
        }
        ((UAppApplication) ((Activity) context).getApplication()).finishActivities(PostActivity.class);
        context.startActivity(intent);
    }

    /**
     * Drops at most two trailing newlines: "a\n\n" and "a\n" both become "a", while "a\n\n\n"
     * becomes "a\n".
     */
    protected void trimTrailingNewline(SpannableStringBuilder spannableString) {
        int length = spannableString.length();
        if(length >= 1
                && spannableString.charAt(length -1) == '\n') {
            if(length >= 2
                    && spannableString.charAt(length -2) == '\n') {
                spannableString.delete(length -2, length);
            } else {
                spannableString.delete(length -1, length);
            }
        }
    }
}
