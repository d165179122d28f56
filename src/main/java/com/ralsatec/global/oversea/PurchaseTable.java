package com.ralsatec.global.oversea;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ralsatec.global.bean.NotifyOrderFailPurchase;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Store purchases whose notify to the server failed. CommonUtils.checkPurchaseTable sends each
 * row again and removes it once the server accepts it. One row per order id.
 */
public class PurchaseTable {
    private static final String TABLE = "purchase";

    private static PurchaseTable instance = null;

    public static synchronized PurchaseTable getInstance(Context context) {
        if (instance == null) {
            instance = new PurchaseTable(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private final PurchaseDbHelper helper;

    private PurchaseTable(Context context) {
        helper = new PurchaseDbHelper(context);
    }

    public synchronized List<NotifyOrderFailPurchase> getAllPurchases() {
        List<NotifyOrderFailPurchase> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
            while (cursor.moveToNext()) {
                NotifyOrderFailPurchase purchase = new NotifyOrderFailPurchase();
                purchase.setOrderId(cursor.getString(cursor.getColumnIndexOrThrow("order_id")));
                purchase.setSignature(cursor.getString(cursor.getColumnIndexOrThrow("signature")));
                purchase.setOriginalJson(cursor.getString(cursor.getColumnIndexOrThrow("original_json")));
                purchase.setPurchaseState(cursor.getInt(cursor.getColumnIndexOrThrow("purchase_state")));
                purchase.setPurchaseToken(cursor.getString(cursor.getColumnIndexOrThrow("purchase_token")));
                purchase.setObfuscatedAccountId(cursor.getString(cursor.getColumnIndexOrThrow("account_id")));
                list.add(purchase);
            }
        } catch (Throwable e) {
            Logger.d("hgsdk", "PurchaseTable read error:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public synchronized void removePurchaseByOrderId(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        try {
            helper.getWritableDatabase().delete(TABLE, "order_id=?", new String[]{orderId});
        } catch (Throwable e) {
            Logger.d("hgsdk", "PurchaseTable remove error:" + e.getMessage());
        }
    }

    private static class PurchaseDbHelper extends SQLiteOpenHelper {

        PurchaseDbHelper(Context context) {
            super(context, "global_purchase_db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists " + TABLE + " ( _id integer primary key autoincrement,"
                    + " order_id text unique, signature text, original_json text, purchase_state integer,"
                    + " purchase_token text, account_id text );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
