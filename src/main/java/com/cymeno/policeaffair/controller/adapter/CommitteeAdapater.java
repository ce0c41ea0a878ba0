/*
 * Feeds a pinned-header sectioned list in which each entry in title is a section header and the
 * matching entry in datasource holds that section's Jwh rows. Each row shows jwhmc and the
 * non-empty xm names from its sqmjList, joined by an ideographic space. The number of sections
 * comes from title, and a section with no datasource entry, or a null one, has zero rows. Views
 * are inflated once and reused when a convertView is passed in.
 */
package com.cymeno.policeaffair.controller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.service.models.Jwh;
import com.cymeno.policeaffair.service.models.Sqmj;

import common.widget.pinnedheaderlistview.SectionedBaseAdapter;

import java.util.ArrayList;

public class CommitteeAdapater extends SectionedBaseAdapter {
    private ArrayList<String> title;


    private ArrayList<ArrayList<Jwh>> datasource;

    public CommitteeAdapater(ArrayList<String> title, ArrayList<ArrayList<Jwh>> dataSource) {
        this.title = title;
        this.datasource = dataSource;
    }

    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }


    @Override
    public int getSectionCount() {
        return title.size();
    }

    @Override
    public int getCountForSection(int section) {

        // datasource may be shorter than title or may hold null lists; both cases give an empty
        // section instead of an exception.
        if (datasource.size() > section) {
            ArrayList<Jwh> dataJwh = datasource.get(section);
            if (dataJwh != null) {
                return dataJwh.size();
            } else {
                return 0;
            }

        } else {
            return 0;
        }

    }

    /**
     * Returns the flat list position of a section's header by adding each earlier section's row
     * count plus one for its header. Example: with sections of 2 and 3 rows, section 2 starts at
     * (2+1)+(3+1) = 7.
     */
    public int getPositionForSection(int section) {
        int position = 0;
        for (int i = 0; i < getCount(); i++) {
            if (section > i) {
                position += getCountForSection(i) + 1;
            } else if (section == i) {
                return position;
            }
        }
        return position;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        LinearLayout layout = null;
        Jwh item = null;
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflator.inflate(R.layout.item_listview_row, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        item = datasource.get(section).get(position);
        String str = "";
        for (Sqmj sqmj : item.sqmjList) {
            if (!TextUtils.isEmpty(sqmj.xm))
                str += sqmj.xm + "　";
        }
        if (str.length() > 1) {
            str = str.substring(0, str.length() - 1);
        }
        TextView tv_name = (TextView) layout.findViewById(R.id.item_row_name_tv);
        ((TextView) layout.findViewById(R.id.item_row_content_tv)).setText(str);
        tv_name.setText(item.jwhmc);
        return layout;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LinearLayout layout = null;
        String item = title.get(section);
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflator.inflate(R.layout.item_listview_section, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        ((TextView) layout.findViewById(R.id.item_section_name_tv)).setText(item);
        return layout;
    }

}
