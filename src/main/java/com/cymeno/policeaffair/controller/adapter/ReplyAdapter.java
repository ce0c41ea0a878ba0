/*
 * Binds each Reply to an item_reply row, showing an avatar, up to three attachment pictures, a
 * name, a formatted date and the text. Rows are reused through a Holder kept in the view tag.
 * Images load asynchronously through the ImageLoader singleton, with one option set for pictures
 * and another for avatars. Tapping a loaded avatar or picture goes through showLargeView, which
 * sends the attachment list, the chosen index and the tapped view's screen position and size to
 * ImageBrowseActivity. Tapping the name opens UserDetailActivity for a logged-in user.
 */
package com.cymeno.policeaffair.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.controller.common.ImageBrowseActivity;
import com.cymeno.policeaffair.controller.common.UserDetailActivity;
import com.cymeno.policeaffair.service.models.Attachment;
import com.cymeno.policeaffair.service.models.Reply;

import common.widget.CircleImageView;
import common.widget.DynamicHeightImageView;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * 回复列表的适配器
 */
public class ReplyAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor, not copied; getCount, getItem and getView all read
     * it, so it must not be null.
     */
    private ArrayList<Reply> replyList;
    private LayoutInflater mInflater;
    /**
     * showLargeView casts this to Activity without checking, while the name click checks
     * instanceof before casting.
     */
    private Context mContext;

    /**
     * Attachment pictures use default_image while loading, for an empty URI and on failure, cache
     * in memory and on disk, and are drawn as ARGB_8888 bitmaps with 15-pixel rounded corners.
     */
    private DisplayImageOptions options;
    /**
     * Avatars use default_user as the placeholder and RGB_565, which takes half the memory per
     * pixel of ARGB_8888 but has no alpha.
     */
    private DisplayImageOptions avatarOption;
    /**
     * One flag serves the whole adapter, not each row: every avatar load listener writes it and
     * every avatar click reads it.
     */
    private boolean isImgLoaded = false;

    public ReplyAdapter(Context context, ArrayList<Reply> commentList) {

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.replyList = commentList;
        this.mContext = context;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(15))
                .build();

        avatarOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_user)
                .showImageForEmptyUri(R.drawable.default_user)
                .showImageOnFail(R.drawable.default_user)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return replyList.size();
    }

    @Override
    public Object getItem(int position) {
        return replyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a fresh row is inflated and has its views looked up and configured; a recycled row
        // reuses the Holder stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_reply, null);
            holder = new Holder();

            holder.avatarIv = (CircleImageView)convertView.findViewById(R.id.iv_avatar);
            holder.attachmentLl = (LinearLayout)convertView.findViewById(R.id.ll_attachment);
            holder.pic1Iv = (DynamicHeightImageView)convertView.findViewById(R.id.iv_pic1);
            holder.pic1Iv.setHeightRatio(0.6736842393875122); //设置图片的宽高比例
            holder.pic1Iv.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.pic2Iv = (DynamicHeightImageView)convertView.findViewById(R.id.iv_pic2);
            holder.pic2Iv.setHeightRatio(0.6736842393875122); //设置图片的宽高比例
            holder.pic2Iv.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.pic3Iv = (DynamicHeightImageView)convertView.findViewById(R.id.iv_pic3);
            holder.pic3Iv.setHeightRatio(0.6736842393875122); //设置图片的宽高比例
            holder.pic3Iv.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.nameTv = (TextView)convertView.findViewById(R.id.tv_name);
            holder.dateTv = (TextView)convertView.findViewById(R.id.tv_date);
            holder.contentTv = (TextView)convertView.findViewById(R.id.tv_content);

            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        // Declared final so the click and load listeners created below can capture it.
        final Reply reply = replyList.get(position);

        ImageLoader.getInstance().displayImage(reply.avatarUrl, holder.avatarIv, avatarOption, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {}

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                isImgLoaded = false;
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                isImgLoaded = true;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                isImgLoaded = false;
            }
        });

        // Captured so the click listener can pass the avatar view to showLargeView, which reads
        // its screen position and size.
        final ImageView avatar = holder.avatarIv;
        holder.avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets a one-item list built from the avatar URL, but only when that
                // URL is non-empty and isImgLoaded is true at click time.
                if (reply.avatarUrl != null && reply.avatarUrl.length() > 0 && isImgLoaded) {
                    Attachment attachment = new Attachment();
                    attachment.photourl = reply.avatarUrl;
                    ArrayList<Attachment> images = new ArrayList<>();
                    images.add(attachment);
                    showLargeView(avatar, images, 0);
                }
            }
        });

        // A recycled row still holds the last reply's pictures, their pending loads and clicks, so
        // every slot is emptied before this reply's pictures go in.
        for (ImageView iv : new ImageView[]{holder.pic1Iv, holder.pic2Iv, holder.pic3Iv}) {
            ImageLoader.getInstance().cancelDisplayTask(iv);
            iv.setImageDrawable(null);
            iv.setOnClickListener(null);
        }

        // A null or empty attachment list hides the whole picture container; otherwise the
        // container is shown and the slots are filled by index.
        if (reply.attachmentList != null && reply.attachmentList.size() != 0) {
            holder.attachmentLl.setVisibility(View.VISIBLE);
            for (int i = 0; i < reply.attachmentList.size(); i ++) {
                final Attachment attachment = reply.attachmentList.get(i);
                ImageView iv = null;
                // Only indexes 0 to 2 map to a slot. A fourth or later attachment leaves iv null
                // and gets no slot, though it still reaches the viewer inside the full list.
                switch (i) {
                    case 0:
                        iv = holder.pic1Iv;
                        break;
                    case 1:
                        iv = holder.pic2Iv;
                        break;
                    case 2:
                        iv = holder.pic3Iv;
                        break;
                }

                if (iv != null) {
                    final ImageView imageView = iv;
                    ImageLoader.getInstance().displayImage(attachment.photourl, iv, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The click handler is attached only after the picture finishes
                            // loading. A slot whose load fails or is cancelled stays unclickable,
                            // because the reset loop above cleared its listener.
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // indexOf finds the attachment's place in the full list, so
                                    // the viewer opens on the tapped picture and can page through
                                    // all of them; for example, tapping the second slot passes
                                    // index 1.
                                    showLargeView(imageView, reply.attachmentList, reply.attachmentList.indexOf(attachment));
                                }
                            });
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }
        } else {
            holder.attachmentLl.setVisibility(View.GONE);
        }

        holder.nameTv.setText(reply.xm);
        holder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing unless the context is an Activity, which Route.nextController
                // needs, and the user is logged in. The reply's sjhm and sfnm go to
                // UserDetailActivity in the Bundle.
                if (mContext instanceof Activity && UserCenter.instance().isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sjhm", reply.sjhm);
                    bundle.putString("sfnm", reply.sfnm);
                    Route.nextController((Activity)mContext, UserDetailActivity.class, bundle);
                }
            }
        });

        // Starts empty so that a cjsj that fails to parse shows a blank date, not the date the
        // recycled row showed last.
        String date = "";
        try {
            date = DateUtil.formatStringFrom14String(reply.cjsj, "yyyy-MM-dd HH:mm");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.dateTv.setText(date);

        holder.contentTv.setText(reply.nr);

        return convertView;
    }

    /**
     * Nothing starts when position is past the end of the list or when the URL at that position is
     * empty.
     */
    private void showLargeView(ImageView ivImage, ArrayList<Attachment> urlList, int position) {
        if (urlList.size() > position) {
            String url = urlList.get(position).photourl;
            if (!TextUtils.isEmpty(url)) {
                Activity activity = (Activity)mContext;
                Intent intent = new Intent(activity, ImageBrowseActivity.class);
                // The whole list and the start index are sent together so the viewer can page from
                // the tapped image.
                intent.putExtra("images", urlList);
                intent.putExtra("position", position);

                // getLocationOnScreen fills location with the view's x and y on screen. These,
                // with the view's width and height, tell ImageBrowseActivity where the tapped
                // image sits.
                int[] location = new int[2];
                ivImage.getLocationOnScreen(location);
                intent.putExtra("locationX", location[0]);//必须
                intent.putExtra("locationY", location[1]);//必须

                intent.putExtra("width",ivImage.getWidth());//必须
                intent.putExtra("height",ivImage.getHeight());//必须
                activity.startActivity(intent);

                // Passing 0 for both animations turns off the default window transition.
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Caches a row's views so getView can skip findViewById on recycled rows; there is one Holder
     * per inflated row, kept in that row's tag.
     */
    class Holder {
        CircleImageView avatarIv; //发表用户头像

        LinearLayout attachmentLl; //附件容器

        DynamicHeightImageView pic1Iv;//图片一
        DynamicHeightImageView pic2Iv;//图片二
        DynamicHeightImageView pic3Iv;//图片三

        TextView nameTv; //发表用户名字
        TextView dateTv; //发表时间

        TextView contentTv; //评论内容
    }
}
