/*
 * Works out the app's distribution channel and caches it, first in a static field and then in the
 * default SharedPreferences under "cztchannel". The lookup order is the cached field, then the
 * saved preference, then the channel PackerNg reads from the installed package. A value found by
 * PackerNg is saved for later runs.
 */
package com.dalvario.device.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalvario.common.base.app.AppContext;
import com.dalvario.common.util.BuildEnv;
import com.dalvario.common.util.StringUtil;

/**
 *
 * 渠道号生成
 */
public class ChannelUtil {
    private static String channel;
    //读取渠道号
    public static String getChannel() {
        if (!BuildEnv.isDebugBuild()) {
            return resolveChannel("release");
        }
        return resolveChannel("debug");
    }
    private static String resolveChannel(String defaultChannel) {
        Application application = AppContext.getInstance().getYsApplication();
        if (!StringUtil.isBlank(channel)) {
            return channel;
        }
        channel = readSavedChannel(application);
        if (!StringUtil.isBlank(channel)) {
            return channel;
        }
        channel = com.mcxiaoke.packer.helper.PackerNg.getChannel(application);
        if (!StringUtil.isBlank(channel)) {
            saveChannel(application, channel);
            return channel;
        }
        // The fallback ("release" or "debug", by build type) is neither cached nor saved, so the
        // next call searches all three sources again.
        return defaultChannel;
    }
    private static void saveChannel(Context ctx, String channel){
        //保存渠道
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("cztchannel", channel);
        // commit writes synchronously, so the value is on disk before the method returns.
        editor.commit();
    }

    private static String readSavedChannel(Context context){
        //读取保存的渠道
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("cztchannel", "");
    }
}
