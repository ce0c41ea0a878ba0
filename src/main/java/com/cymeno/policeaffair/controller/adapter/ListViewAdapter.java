/*
 * Binds a list of Business items to rows, using a Holder stored in each inflated view's tag so
 * that its views are looked up only once. Each row shows the title, click count, the reply count
 * for types other than alarm and dynamic, the formatted creation date, a coloured type label and a
 * top marker when zdbz is 1. A red dot or numeric badge is decided by the logged-in user's type
 * and the item's reply counters; both start hidden on every bind so recycled rows do not keep
 * stale state.
 */
package com.cymeno.policeaffair.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinix.framework.util.DateUtil;
import com.lorvinix.framework.util.LogUtil;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.service.models.Business;
import com.cymeno.policeaffair.service.models.User;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<Business> itemList;

    /**
     * The list is kept by reference, so getCount and getView see changes made to it after a
     * notifyDataSetChanged.
     */
    public ListViewAdapter(Context context, ArrayList<Business> itemList) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.itemList = itemList;
    }

    public int getCount() {
        return itemList.size();
    }

    public Object getItem(int position) {
        return itemList.get(position);
    }

    public long getItemId(int position) {
        // The row's position is used as its id.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A fresh view gets a new Holder; a recycled one reuses the Holder from its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_business, null);
            holder = new Holder();
            holder.topTv = (TextView) convertView.findViewById(R.id.tv_top);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.clickCountTv = (TextView) convertView.findViewById(R.id.tv_click_count);
            holder.replyCountTv = (TextView) convertView.findViewById(R.id.tv_reply_count);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            holder.typeTv = (TextView) convertView.findViewById(R.id.tv_type);
            holder.redPointTv = (TextView) convertView.findViewById(R.id.tv_red_point);
            holder.redPointIv = (ImageView) convertView.findViewById(R.id.iv_red_point);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Business business = itemList.get(position);
        holder.titleTv.setText(business.bt);
        holder.clickCountTv.setText("点击：" + business.djl);
        // Types BusinessTypeAlarm and BusinessTypeDynamic show no reply count.
        if (!business.ywlxdm.equals(CommonConst.BusinessTypeAlarm) && !business.ywlxdm.equals(CommonConst.BusinessTypeDynamic))
            holder.replyCountTv.setText("，回复：" + business.hfs);
        else
            holder.replyCountTv.setText("");
        // cjsj is reformatted to yyyy-MM-dd HH:mm through DateUtil; on a ParseException the date
        // text stays empty.
        String date = "";
        try {
            date = DateUtil.formatStringFrom14String(business.cjsj, "yyyy-MM-dd HH:mm");
        } catch (ParseException e) {
            e.printStackTrace();
        }


        holder.dateTv.setText(date);
        int typeRes = 0;
        int typeColor = 0;
        String typeText = "";
        // The user is null when nobody is logged in, and in that case no dot or badge is shown for
        // any type.
        User user = UserCenter.instance().getUser();
        // A recycled row may still show another item's dot or count, so both start hidden.
        holder.redPointIv.setVisibility(View.GONE);
        holder.redPointTv.setVisibility(View.GONE);
        // String case labels must be compile-time constants, so the CommonConst type codes are
        // constant Strings.
        switch (business.ywlxdm) {
            case CommonConst.BusinessTypeConsult:
                typeRes = R.drawable.shape_blue_corner;
                typeText = "咨询类";
                typeColor = R.color.blue_01;
                // For BusinessTypeConsult, BusinessTypeSuggestions and BusinessTypeInformation, a
                // UserTypeNormal user sees the dot while hfsl is above 0.
                // A UserTypePolice user with getUserType() 2 sees it while hfs is 0, meaning no reply
                // yet. Other users see no dot.
                if (user != null) {
                    if (user.yhlx.equals(CommonConst.UserTypeNormal)) {
                        if (business.hfsl > 0) {
                            holder.redPointIv.setVisibility(View.VISIBLE);
                        } else {
                            holder.redPointIv.setVisibility(View.GONE);
                        }
                    } else {
                        // A UserTypePolice user with any other getUserType() falls through, so the
                        // dot keeps the GONE set before the switch.
                        if (user.yhlx.equals(CommonConst.UserTypePolice) && user.getUserType() == 2) {
                            if (business.hfs == 0)
                                holder.redPointIv.setVisibility(View.VISIBLE);
                            else
                                holder.redPointIv.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            // Uses the same dot rule as BusinessTypeConsult, only with a different label and
            // colour.
            case CommonConst.BusinessTypeSuggestions:
                typeRes = R.drawable.shape_green_corner;
                typeText = "建言献策";
                typeColor = R.color.green_01;
                if (user != null) {
                    if (user.yhlx.equals(CommonConst.UserTypeNormal)) {
                        if (business.hfsl > 0) {
                            holder.redPointIv.setVisibility(View.VISIBLE);
                        } else {
                            holder.redPointIv.setVisibility(View.GONE);
                        }
                    } else {
                        if (user.yhlx.equals(CommonConst.UserTypePolice) && user.getUserType() == 2) {
                            if (business.hfs == 0)
                                holder.redPointIv.setVisibility(View.VISIBLE);
                            else
                                holder.redPointIv.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            // Alarm and dynamic items never show a dot or badge.
            case CommonConst.BusinessTypeAlarm:
                typeRes = R.drawable.shape_red_corner;
                typeText = "社区警情";
                typeColor = R.color.red_01;
                break;
            case CommonConst.BusinessTypeDynamic:
                typeRes = R.drawable.shape_orange_corner;
                typeText = "警务动态";
                typeColor = R.color.orange_01;
                break;
            case CommonConst.BusinessTypeInformation:
                typeRes = R.drawable.shape_cyan_corner;
                typeText = "信息提供";
                typeColor = R.color.cyan_01;
                if (user != null) {
                    if (user.yhlx.equals(CommonConst.UserTypeNormal)) {
                        if (business.hfsl > 0) {
                            holder.redPointIv.setVisibility(View.VISIBLE);
                        } else {
                            holder.redPointIv.setVisibility(View.GONE);
                        }
                    } else {
                        if (user.yhlx.equals(CommonConst.UserTypePolice) && user.getUserType() == 2) {
                            if (business.hfs == 0)
                                holder.redPointIv.setVisibility(View.VISIBLE);
                            else
                                holder.redPointIv.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case CommonConst.BusinessTypeInvestigate:
                typeRes = R.drawable.shape_purple_corner;
                typeText = "社区协查";
                typeColor = R.color.purple_01;
                if (user != null) {
                    // BusinessTypeInvestigate shows a numeric badge only to a UserTypePolice user whose
                    // userId matches the business.
                    if (user.yhlx.equals(CommonConst.UserTypePolice) && user.userId == business.userId) {
                        if (business.hfsl > 0) {
                            // The cap writes back into the Business object, so an hfsl of 150 is
                            // shown as "99" and stays 99 in the list.
                            if (business.hfsl > 99) business.hfsl = 99;
                            holder.redPointTv.setText(business.hfsl + "");
                            holder.redPointTv.setVisibility(View.VISIBLE);
                        } else {
                            holder.redPointTv.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            default:
                // An unknown type leaves typeRes 0 and typeText empty, so the label is blank and
                // has no background.
                LogUtil.e("", "type error:" + business.ywlxdm);
                break;
        }
        // A resource id of 0 clears the background. A colour id of 0 names no colour, so an
        // unknown type keeps the text colour it had.
        holder.typeTv.setBackgroundResource(typeRes);
        holder.typeTv.setText(typeText);
        if (typeColor != 0)
            holder.typeTv.setTextColor(context.getResources().getColor(typeColor));
        // Only zdbz equal to 1 shows the top marker; every other value hides it, which also resets
        // recycled rows.
        if (business.zdbz == 1) {
            holder.topTv.setVisibility(View.VISIBLE);
        } else {
            holder.topTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's views so getView avoids a findViewById call on every bind.
     */
    class Holder {
        TextView topTv, titleTv, clickCountTv, replyCountTv, dateTv, typeTv, redPointTv;
        ImageView redPointIv;
    }
}
