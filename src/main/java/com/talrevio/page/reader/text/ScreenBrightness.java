/*
 * Reads and changes screen brightness in two ways. setScreenBright changes only this activity's
 * window, while saveBrightness and the auto-mode methods write the system-wide Settings.System
 * values.
 */
package com.talrevio.page.reader.text;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 亮度获取工具类
 */
public class ScreenBrightness
{
    // 设置亮度
    public static void setScreenBright(Activity c, int value)
    {
        WindowManager.LayoutParams lp=c.getWindow().getAttributes();
        // Maps 0–255 onto the window's 0–1 scale: 128 gives about 0.50, and anything above 255 is
        // clamped to 1.
        float val=(value) / 255f;
        lp.screenBrightness=val > 1 ? 1 : val;// 0--1之间
        c.getWindow().setAttributes(lp);
        
    }
    
    // 获得亮度
    public static int getScreenBrightness(Activity c)
    {
        int value=0;
        ContentResolver cr=c.getContentResolver();
        try
        {
            // Returns 0 if the setting can't be read; the exception is printed and swallowed.
            value=Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }
    
    // 判断是否开启了自动亮度调节
    public static boolean isAutoBrightness(Activity c)
    {
        boolean automicBrightness=true;
        ContentResolver aContentResolver=c.getContentResolver();
        try
        {
            automicBrightness =   Settings.System.getInt(aContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) ==Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;             
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
            // A missing mode setting is reported as manual, so the method returns false.
            automicBrightness=false;
        }
        return automicBrightness;
    }
    
    // 保存亮度设置状态
    public static void saveBrightness(Activity c, int value)
    {
        ContentResolver resolver = c.getContentResolver();
        Uri uri = android.provider.Settings.System.getUriFor("screen_brightness");
        Settings.System.putInt(resolver, "screen_brightness",
                value);
        // notifyChange tells observers of the brightness setting's URI that its value changed.
        resolver.notifyChange(uri, null);
    }
    
    // 停止自动亮度调节
    public static void stopAutoBrightness(Activity c)
    {
        Settings.System.putInt(c.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }
    
    // 开启亮度自动调节
    public static void startAutoBrightness(Activity c)
    {
        Settings.System.putInt(c.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }
}
