/*
 * Stores and reads Channel records in the "channel" SQLite table through one shared instance. init
 * must run once with a Context and database name before any other call, because every query and
 * write goes through the DataBaseHelper it creates. Each public method gets a connection, runs one
 * query or replace, and calls close on the helper in its finally block, so no connection is held
 * between calls. Rows map to Channel objects by column position, and is_full is kept as 1 or 0.
 */
package com.lorvinix.framework.hybrid.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvinix.framework.hybrid.po.Channel;
import com.lorvinix.framework.localData.DataBaseHelper;

import java.util.ArrayList;

/**
 * HybridDB工具类
 */
public class HybridDBHelper {

    private static HybridDBHelper INSTANCE;
    private static final String TABLE_CHANNEL = "channel";

    /**
     * The order matters because getChannelFromCursor reads columns by index 0 to 6 in exactly this
     * sequence, so reordering or inserting a name shifts every field.
     */
    private String[] CHANNEL_COLUMNS = new String[]{"name", "version",
            "date", "download_url", "is_full", "rule", "status"};
    private DataBaseHelper dataBaseHelper;

    public static HybridDBHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (HybridDBHelper.class) {
                if (INSTANCE == null)
                    INSTANCE = new HybridDBHelper();
            }
        }
        return INSTANCE;
    }

    private HybridDBHelper() {
    }

    /**
     * Only the first call creates the helper; later calls are ignored, even with a different
     * database name. The schema version is fixed at 1.
     */
    public void init(Context context, String sqlName) {
        if (dataBaseHelper == null) {
            dataBaseHelper = new DataBaseHelper(context, sqlName, 1);
        }
    }

    private Channel getChannelFromCursor(Cursor cur) {
        Channel channel = new Channel();
        channel.setName(cur.getString(0));
        channel.setVersion(cur.getString(1));
        channel.setDate(cur.getString(2));
        channel.setDownloadUrl(cur.getString(3));
        // Any stored value other than 1, such as 0 or 2, reads as not full; getChannelCV only ever
        // writes 1 or 0.
        channel.setIsFull(cur.getShort(4) == 1);
        channel.setRule(cur.getString(5));
        channel.setStatus(cur.getShort(6));

        return channel;
    }

    /**
     * 返回所有的Channel记录
     */
    public ArrayList<Channel> getChannelList() {
        ArrayList<Channel> channelArrayList = new ArrayList<Channel>();
        SQLiteDatabase db = dataBaseHelper.getWriteConnection();
        Cursor cursor = null;

        try {
            // With no selection every row is returned. An empty table yields an empty list, not
            // null, because moveToFirst returns false and the loop never runs.
            cursor = db.query(TABLE_CHANNEL, CHANNEL_COLUMNS, null, null, null, null, null);
            Channel mChannel;
            if (cursor.moveToFirst()) {
                do {
                    mChannel = getChannelFromCursor(cursor);
                    channelArrayList.add(mChannel);
                } while (cursor.moveToNext());
            }
        } finally {
            // By this point every row has already been copied into Channel objects, so the
            // returned list stays usable after the cursor and helper are closed.
            if (cursor != null) {
                cursor.close();
            }
            dataBaseHelper.close();
        }

        return channelArrayList;
    }

    /**
     * 返回需要更新的Channel记录
     */
    public ArrayList<Channel> getUnUpdateChannelList() {
        ArrayList<Channel> channelArrayList = new ArrayList<Channel>();
        SQLiteDatabase db = dataBaseHelper.getWriteConnection();
        Cursor cursor = null;

        try {
            // In SQL a NULL status matches neither this filter nor "status = 1", so such rows
            // appear only in getChannelList.
            cursor = db.query(TABLE_CHANNEL, CHANNEL_COLUMNS, "status <> 1", null, null, null, null);
            Channel mChannel;
            if (cursor.moveToFirst()) {
                do {
                    mChannel = getChannelFromCursor(cursor);
                    channelArrayList.add(mChannel);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dataBaseHelper.close();
        }

        return channelArrayList;
    }

    /**
     * 返回最新状态的Channel记录
     */
    public ArrayList<Channel> getLatestChannelList() {
        ArrayList<Channel> channelArrayList = new ArrayList<Channel>();
        SQLiteDatabase db = dataBaseHelper.getWriteConnection();
        Cursor cursor = null;

        try {
            cursor = db.query(TABLE_CHANNEL, CHANNEL_COLUMNS, "status = 1", null, null, null, null);
            Channel mChannel;
            if (cursor.moveToFirst()) {
                do {
                    mChannel = getChannelFromCursor(cursor);
                    channelArrayList.add(mChannel);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dataBaseHelper.close();
        }

        return channelArrayList;
    }

    private ContentValues getChannelCV(Channel channel) {
        ContentValues cv = new ContentValues();
        cv.put("name", channel.getName());
        cv.put("version", channel.getVersion());
        cv.put("date", channel.getDate());
        cv.put("download_url", channel.getDownloadUrl());
        // Booleans are stored as 1 or 0 to match the == 1 check made when reading.
        cv.put("is_full", channel.isFull() ? 1 : 0);
        cv.put("rule", channel.getRule());
        cv.put("status", channel.getStatus());

        return cv;
    }

    /**
     * db.replace returns the new row ID, or -1 on error, so the result is true only when a row was
     * written. Whether an older row with the same key is removed first depends on the table's
     * unique constraints.
     */
    public boolean replaceChannel(Channel channel) {
        long id = 0;
        SQLiteDatabase db = dataBaseHelper.getWriteConnection();

        try {
            id = db.replace(TABLE_CHANNEL, null, getChannelCV(channel));
        } finally {
            dataBaseHelper.close();
        }
        return id > 0;
    }
}
