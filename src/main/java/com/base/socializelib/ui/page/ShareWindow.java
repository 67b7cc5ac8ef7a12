/*
 * Shows a share panel of target platforms and sends a tap to the matching share handler. A caller
 * must first call setShareWindow, which puts the config, items, panel texts, share parameters and
 * listener into static fields. onCreate and onConfigurationChanged read these fields when they
 * pick the landscape or portrait layout and rebuild the views through initView and initData. A
 * DYNAMIC item fills its own dedicated view, and the other items are inflated into a horizontal
 * row. Each icon is downloaded, with a cached file or a bundled drawable as the fallback. A tap
 * records a tracking event, clears cancelOnDestroy, finishes and starts the share; leaving any
 * other way reports onCancel from onDestroy.
 */
package com.base.socializelib.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.socializelib.Bean.ShareItem;
import com.base.socializelib.SocializeAPI;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.data.SocializeData;
import com.base.socializelib.download.IImageDownloader;
import com.base.socializelib.handler.IShareHandler;
import com.base.socializelib.handler.ShareTransitHandler;
import com.base.socializelib.handler.dynamic.DynamicHandler;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.utils.BitmapUtil;
import com.base.socializelib.utils.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareWindow extends Activity {
    private LinearLayout socialize_content_ll;
    private TextView share_title;
    private Button cancle_bt;
    private View bg, line;
    private LinearLayout shareItemLayout;
    private LinearLayout dynamicLayout;
    private HorizontalScrollView share_horizontalScrollView;
    /**
     * These are static so that setShareWindow can fill them before the activity exists; initView
     * dereferences msharePanel, so it must be set before launch.
     */
    private static SocializeConfig socializeConfig;
    private static List<ShareItem> mshareItemList = new ArrayList<>();
    private static BaseShareParam mBaseShareParam;
    private static ShareLisener mlistener;
    private static SharePanel msharePanel;
    /**
     * Each path that already reports an outcome clears this flag before finish, so that onDestroy
     * does not send a second onCancel.
     */
    private boolean cancelOnDestroy = true;

    /**
     * With a null config or context the ImageView keeps whatever image the layout gave it.
     * Otherwise onStart shows the bundled drawable, onSuccess decodes the downloaded file, and
     * onFailed falls back to localPath, then to the drawable.
     */
    private void downLoadIconImage(final String type, SocializeConfig socializeConfig, final Context context, String url, String localPath, final ImageView imageView) {
        if (socializeConfig == null || context == null) {
            return;
        }
        socializeConfig.getImageDownloader().download(context, url, localPath, new IImageDownloader.OnImageDownloadListener() {
            @Override
            public void onStart() {
                Log.e("dynmicLayout===", "type==" + type);
                setDefaultImage(type, imageView);
            }

            @Override
            public void onFailed(String msg) {
                // Decoded with the same 44, 44 arguments as onSuccess, so the cached and
                // downloaded icons are treated alike.
                Bitmap cachedBitmap = BitmapUtil.decodeFile(localPath, 44, 44);
                if (cachedBitmap == null) {
                    //没有缓存
                    setDefaultImage(type, imageView);
                } else {
                    //有缓存
                    imageView.setImageBitmap(cachedBitmap);
                }
            }

            @Override
            public void onSuccess(String filePath) {
                //展示下载的图片
                imageView.setImageBitmap(
                        BitmapUtil.decodeFile(filePath, 44, 44));
            }
        });
    }

    /**
     * Prefers the external cache directory and falls back to the external Pictures directory. The
     * result is a per-type folder ending in a separator, such as "<cache>/QQ/", or null when
     * neither directory is available. The result of mkdirs is not checked.
     */
    private String getDefaultImageCacheFile(Context context, String type) {
        String path = null;
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir != null) {
            path = dir.getAbsolutePath() + File.separator + type + File.separator;
            new File(path).mkdirs();
        }
        return path;
    }

    /**
     * Only the first DYNAMIC item fills dynamicLayout, because the loop breaks after it; if that
     * item is the only one, the scrolling row and the divider are hidden. Without a DYNAMIC item,
     * dynamicLayout keeps its visibility from the layout.
     */
    private void initData() {
        if (!mshareItemList.isEmpty()) {
            for (int i = 0; i < mshareItemList.size(); i++) {
                if (mshareItemList.get(i).getType().equals("DYNAMIC")) {
                    dynamicLayout.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    ImageView image = dynamicLayout.findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_shareboard_image"));
                    TextView pltform_name_tv = dynamicLayout.findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_shareboard_pltform_name"));
                    String defaultImage = getDefaultImageCacheFile(this, mshareItemList.get(i).getType());
                    downLoadIconImage(mshareItemList.get(i).getType(), socializeConfig, this, mshareItemList.get(i).getBitmap(), defaultImage, image);
                    pltform_name_tv.setText(mshareItemList.get(i).getTextContent());
                    if (mshareItemList.size() == 1) {
                        share_horizontalScrollView.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
        cancle_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel button reports the cancellation itself with code 201 and records a
                // tracking event; the background tap below does the same without the event.
                cancelOnDestroy = false;
                SocializeData.trackData("click", "cancel", "share", null);
                mlistener.onCancel("", 201);
                finish();
            }
        });

        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOnDestroy = false;
                mlistener.onCancel("", 201);
                finish();
            }
        });
        dynamicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> property = new HashMap<>();
                property.put("type", "6");

                //用户点击
                SocializeData.trackData("click", "share", "share", property);

                // The panel finishes before the share starts. The handler is built on
                // SocializeAPI.getContext() cast to an Activity, not on this finishing activity.
                cancelOnDestroy = false;
                finish();
                new DynamicHandler((Activity) SocializeAPI.getContext(), socializeConfig).shareDynamic((Activity) SocializeAPI.getContext(), mBaseShareParam, mlistener);
            }
        });
        initHorizontalScrollView();

    }

    private void initHorizontalScrollView() {
        // Clears the row so that each call rebuilds the items from the current list.
        shareItemLayout.removeAllViews();
        for (final ShareItem item : mshareItemList) {
            // DYNAMIC items are skipped here because dynamicLayout above already shows them.
            if (item.getType().equals("DYNAMIC")) {
                continue;
            }
            View view = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(SocializeAPI.getContext(), "socialize_share_item"), null);
            ImageView image = view.findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_shareboard_image"));
            TextView pltform_name_tv = view.findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_shareboard_pltform_name"));
            String defaultImage = getDefaultImageCacheFile(this, item.getType());
            downLoadIconImage(item.getType(), socializeConfig, this, item.getBitmap(), defaultImage, image);
            pltform_name_tv.setText(item.getTextContent());
            shareItemLayout.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> property = new HashMap<>();
                    cancelOnDestroy = false;
                    finish();
                    // The item is clicked after finish has been requested, so the share runs on
                    // the Activity from SocializeAPI.getContext().
                    if (!TextUtils.isEmpty(item.getType())) {
                        if (item.getType().equals("DYNAMIC")) {         //动态

                            property.put("type", "6");

                            //用户点击
                            SocializeData.trackData("click", "share", "share", property);

                            new DynamicHandler((Activity) SocializeAPI.getContext(), socializeConfig).shareDynamic((Activity) SocializeAPI.getContext(), mBaseShareParam, mlistener);
                        } else {
                            //用户点击，未知平台不统计
                            switch (item.getType()) {
                                case "QQ":
                                    property.put("type", "3");
                                    SocializeData.trackData("click", "share", "share", property);
                                    break;
                                case "QZONE":
                                    property.put("type", "4");
                                    SocializeData.trackData("click", "share", "share", property);
                                    break;
                                case "WEIXIN":
                                    property.put("type", "1");
                                    SocializeData.trackData("click", "share", "share", property);
                                    break;
                                case "WEIXIN_CIRCL":
                                    property.put("type", "2");
                                    SocializeData.trackData("click", "share", "share", property);
                                    break;
                                case "SINA":
                                    property.put("type", "5");
                                    SocializeData.trackData("click", "share", "share", property);
                                    break;
                                default:
                                    break;
                            }

                            // This uses SocializeAPI.msocializeconfig rather than the
                            // socializeConfig field. Nothing is shared when mBaseShareParam is
                            // null, and an exception from share is reported as onFailure with code
                            // 202 and its message.
                            IShareHandler mShareHandler = new ShareTransitHandler((Activity) SocializeAPI.getContext(), SocializeAPI.msocializeconfig, item.getType());
                            try {
                                if (mBaseShareParam != null) {
                                    mShareHandler.share(mShareHandler, mBaseShareParam, mlistener);
                                }
                            } catch (Exception e) {
                                if (mlistener != null) {
                                    mlistener.onFailure(item.getType(), 202, e.getMessage());
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Maps the type to an index and then to a drawable name; an unknown type gets -1, which
     * matches no case and leaves the image unchanged.
     */
    private void setDefaultImage(String type, ImageView view) {
        int n;
        switch (type) {
            case "DYNAMIC":
                n = 0;
                break;
            case "QQ":
                n = 1;
                break;
            case "QZONE":
                n = 2;
                break;
            case "WEIXIN":
                n = 3;
                break;
            case "WEIXIN_CIRCL":
                n = 4;
                break;
            case "SINA":
                n = 5;
                break;
            default:
                n = -1;
                break;
        }
        switch (n) {
            case 0:
                view.setImageBitmap(BitmapFactory.decodeResource(SocializeAPI.getContext()
                        .getResources(), ResourceUtil.getDrawableId(SocializeAPI.getContext(), "dt")));
                break;
            case 1:
                view.setImageBitmap(BitmapFactory.decodeResource(SocializeAPI.getContext()
                        .getResources(), ResourceUtil.getDrawableId(SocializeAPI.getContext(), "qq")));
                break;
            case 2:
                view.setImageBitmap(BitmapFactory.decodeResource(SocializeAPI.getContext()
                        .getResources(), ResourceUtil.getDrawableId(SocializeAPI.getContext(), "qzone")));
                break;
            case 3:
                view.setImageBitmap(BitmapFactory.decodeResource(SocializeAPI.getContext()
                        .getResources(), ResourceUtil.getDrawableId(SocializeAPI.getContext(), "wechat")));
                break;
            case 4:
                view.setImageBitmap(BitmapFactory.decodeResource(SocializeAPI.getContext()
                        .getResources(), ResourceUtil.getDrawableId(SocializeAPI.getContext(), "wxcircle")));
                break;
            case 5:
                view.setImageBitmap(BitmapFactory.decodeResource(SocializeAPI.getContext()
                        .getResources(), ResourceUtil.getDrawableId(SocializeAPI.getContext(), "sina")));
                break;
        }
    }

    /**
     * View ids are looked up by name through the context from SocializeAPI. The title and cancel
     * texts replace the layout's defaults only when the panel gives non-empty values.
     */
    private void initView() {
        socialize_content_ll = findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_content_ll"));
        share_title = findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_share_title"));
        cancle_bt = findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_share_cancle"));
        bg = findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_bg"));
        line = findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_line"));
        shareItemLayout = findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_share_hsv"));
        share_horizontalScrollView = findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_share_scorollView"));
        dynamicLayout = findViewById(ResourceUtil.getId(SocializeAPI.getContext(), "socialize_dynamic_id"));
        if (!TextUtils.isEmpty(msharePanel.getPageCancleTitle())) {
            cancle_bt.setText(msharePanel.getPageCancleTitle());
        }
        if (!TextUtils.isEmpty(msharePanel.getPageTitle())) {
            share_title.setText(msharePanel.getPageTitle());
        }

        // Runs on every initView call, so a configuration change records a second page view.
        SocializeData.trackData("pageView", "panel", "share", null);
    }

    /**
     * Must be called before ShareWindow starts; it stores the references as given, and the next
     * call replaces them for any panel opened later.
     */
    public static void setShareWindow(SocializeConfig socializeConfig, List<ShareItem> mshareItemList, SharePanel msharePanel, BaseShareParam mBaseShareParam, ShareLisener lisener) {
        ShareWindow.mshareItemList = mshareItemList;
        ShareWindow.mBaseShareParam = mBaseShareParam;
        mlistener = lisener;
        ShareWindow.socializeConfig = socializeConfig;
        ShareWindow.msharePanel = msharePanel;
    }


    /**
     * Redoes onCreate's setup for the new orientation. This swaps the layout, finds the views
     * again, rebinds the data, downloads the icons again and records another page view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(ResourceUtil.getLayoutId(SocializeAPI.getContext(), "socialize_share_layout_l"));
        } else {
            setContentView(ResourceUtil.getLayoutId(SocializeAPI.getContext(), "socialize_share_layout_p"));
        }
        initView();
        initData();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(ResourceUtil.getLayoutId(SocializeAPI.getContext(), "socialize_share_layout_l"));
        } else {
            setContentView(ResourceUtil.getLayoutId(SocializeAPI.getContext(), "socialize_share_layout_p"));
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // True only if no button, background or item tap handled the exit first, as with the back
        // key, so the cancellation is reported exactly once.
        if (cancelOnDestroy) {
            mlistener.onCancel("", 201);
        }
    }
}
