/*
 * init loads one static Properties table from an asset. The static getProperties and the instance
 * getProperty both read that table, so before init the first returns null and the second throws
 * NullPointerException.
 */
package com.cmcm.game.center.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings (CLIENT_ID, LOGIN_CALLBACK), read by init from the asset
 * cmcm_game_center.properties.
 */
public class ConfigUtils {
    private static ConfigUtils instance;
    private static Properties properties;

    public static synchronized ConfigUtils getInstance() {
        if (instance == null) {
            instance = new ConfigUtils();
        }
        return instance;
    }

    public static void init(Context context) {
        Properties props = new Properties();
        try {
            InputStream in = context.getAssets().open("cmcm_game_center.properties");
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.log("ConfigUtils", "" + e);
        }
        properties = props;
    }

    public static Properties getProperties() {
        return properties;
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }
}
