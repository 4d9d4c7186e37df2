/*
 * Checks with Robolectric the order in which ChannelUtil.getChannel picks a channel. Each source
 * is driven through shared process state: the static cache field, cleared by reflection; the
 * default SharedPreferences key "cztchannel"; the application's sourceDir, pointed at a generated
 * APK; and the CommonApplication environment. For the APK source, a throwaway zip gets a minimal
 * APK Signing Block so that packer-ng can write a channel into it.
 */
package com.dalvario.device.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalvario.common.base.app.CommonApplication;
import com.mcxiaoke.packer.common.PackerCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {

    /** Lookup order: the process cache, the saved channel, the APK's packer-ng channel, the build type. */
    @Test
    public void channelLookupOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        String sourceDir = app.getApplicationInfo().sourceDir;
        // The steps build on each other, so their order matters. The finally block restores
        // sourceDir, the environment and the cache so later tests in the same sandbox start from a
        // clean state.
        try {
            forgetCachedChannel();
            // With no cache, no saved value and the sandbox's own sourceDir carrying no channel,
            // the build type decides.
            assertEquals("release", ChannelUtil.getChannel());
            CommonApplication.getInstance().setEnvironment("debug");
            // The build-type fallback is not cached: after "release" was returned, changing the
            // environment changes the result.
            assertEquals("debug", ChannelUtil.getChannel());
            CommonApplication.getInstance().setEnvironment("release");

            // the channel packer-ng wrote into the installed APK, kept for later starts
            app.getApplicationInfo().sourceDir = apkWithChannel("huawei").getPath();
            // The channel read from the APK wins over the build type, and it is also saved under
            // "cztchannel".
            assertEquals("huawei", ChannelUtil.getChannel());
            assertEquals("huawei", prefs.getString("cztchannel", ""));

            // Clearing only the cache keeps the APK and the saved value. Overwriting the saved
            // value with "oppo" then shows that the saved value is read before the APK.
            forgetCachedChannel();
            prefs.edit().putString("cztchannel", "oppo").commit();
            assertEquals("oppo", ChannelUtil.getChannel());
            prefs.edit().putString("cztchannel", "vivo").commit();
            // Once read, the channel stays in the process cache, so a later change to the
            // preference is not seen until the cache is cleared.
            assertEquals("oppo", ChannelUtil.getChannel());
        } finally {
            app.getApplicationInfo().sourceDir = sourceDir;
            CommonApplication.getInstance().setEnvironment("release");
            forgetCachedChannel();
        }
    }

    private static void forgetCachedChannel() throws Exception {
        // The field is static, since it is set with a null target. The lookup fails if ChannelUtil
        // renames the field.
        Field channel = ChannelUtil.class.getDeclaredField("channel");
        channel.setAccessible(true);
        channel.set(null, null);
    }

    /** A zip with an APK Signing Block (as a signed APK has), into which packer-ng writes the channel. */
    private static File apkWithChannel(String channel) throws Exception {
        // The single one-byte classes.dex entry only gives the archive a local entry, a central
        // directory and an end record to work with.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(0);
            out.closeEntry();
        }
        byte[] bytes = zip.toByteArray();
        ByteBuffer eocd = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // With no archive comment, the end-of-central-directory record is the last 22 bytes, and
        // its offset 16 holds where the central directory starts.
        int eocdAt = bytes.length - 22;
        int centralDirAt = eocd.getInt(eocdAt + 16);
        // The block is 48 bytes: an 8-byte size, one pair (an 8-byte length of 8, a 4-byte id and
        // a 4-byte value), the size again, and the 16-byte magic. Both size fields hold 40, which
        // is the block minus its first size field.
        ByteBuffer block = ByteBuffer.allocate(8 + 16 + 8 + 16).order(ByteOrder.LITTLE_ENDIAN);
        long size = block.capacity() - 8;
        block.putLong(size).putLong(8).putInt(0x7109871a).putInt(0) // one (v2 signature) id-value pair
                .putLong(size).put("APK Sig Block 42".getBytes("US-ASCII"));
        // Inserting the block moves the central directory down by 48 bytes, so the stored offset
        // is raised by the same amount before the bytes are written out.
        eocd.putInt(eocdAt + 16, centralDirAt + block.capacity());
        File apk = File.createTempFile("channel", ".apk");
        try (OutputStream out = new FileOutputStream(apk)) {
            // The bytes are written as: the entries, then the block just before the central
            // directory, then the directory and the patched end record.
            out.write(bytes, 0, centralDirAt);
            out.write(block.array());
            out.write(bytes, centralDirAt, bytes.length - centralDirAt);
        }
        // The temp file is returned without being deleted, and it remains the app's sourceDir
        // until the caller's finally block restores it.
        PackerCommon.writeChannel(apk, channel);
        return apk;
    }
}
