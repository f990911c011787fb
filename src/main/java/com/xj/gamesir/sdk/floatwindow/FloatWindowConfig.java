/*
 * Holds process-wide settings for the floating window as static members. These are fixed server
 * addresses, the SharedPreferences file and key names, a default controller list in JSON, and icon
 * position codes. It also has mutable switches that other code reads and writes through static
 * getters and setters. The mutable fields live only in memory, so they reset when the process
 * restarts unless a caller stores them.
 */
package com.xj.gamesir.sdk.floatwindow;

public class FloatWindowConfig {

    /** 接口地址配置 **/
    public static final String SERVER_URL = "http://client.sdk-vendor.example/clientapi/";
    public static final String SERVER_HELP_URL = "http://www.sdk-vendor.example/help/sdk/";

    /** SharedPreferences存储相关 **/
    public static final String GAMESIR_CONFIG = "gamesir_config";// 存放变量的配置文件
    public static final String GAMESIR_LASTTIME = "gamesir_lastTime";// 上次取日日志的时间
    public static final String GAMESIR_FORBIDDEN = "gamesir_forbidden";// 当前配置文件是否被禁止获取配置日志
    public static final String GAMESIR_GAMESIRLIST = "gamesir_gamesirlist";// 手柄相关信息
    /**
     * Default JSON array of entries, each linking a device driver name to a display name plus
     * vendor and product ids written as four-digit hex strings. The same driveName appears with
     * more than one vid/pid pair, so a lookup by name alone can match several entries.
     */
    public static final String GAMESIR_GAMESIRLIST_DEFAULT = "[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"小鸡手柄-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"xiaoji Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"033c\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"022c\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄蓝牙\",\"vid\":\"ffff\",\"pid\":\"046e\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"},{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055a\"},{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055b\"},{\"driveName\":\"GameSir-G3\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"033d\"}]";
    public static final String GAMESIR_SUPPORTHID = "gamesir_supportHID";// 当前设备是否支持HID
    public static final String GAMESIR_ISFIRST = "gamesir_isFirst";// 是否是第一次打开游戏

    /**
     * The eight codes run from 1 to 8 in reading order, top row to bottom row; there is no code
     * for the centre of the screen.
     */
    public static final int ICON_LOCATION_TOP_LEFT = 1;
    public static final int ICON_LOCATION_TOP_CENTER = 2;
    public static final int ICON_LOCATION_TOP_RIGHT = 3;
    public static final int ICON_LOCATION_CENTER_LEFT = 4;
    public static final int ICON_LOCATION_CENTER_RIGHT = 5;
    public static final int ICON_LOCATION_BOTTOM_LEFT = 6;
    public static final int ICON_LOCATION_BOTTOM_CENTER = 7;
    public static final int ICON_LOCATION_BOTTOM_RIGHT = 8;

    public static final String SDK_VERSION = "4";//sdk客户端版本
    /**
     * Public and mutable, so code can write it directly as well as through setDisplayConnectIcon.
     */
    public static boolean displayConnectIcon=true;//默认显示连接状态
    private static boolean recommendHID = false;// 是否推荐HID
    private static boolean isPackageNameSupport=true;//是否支持PackageName区分游戏

    /**
     * Not final and not range-checked, so any int can be assigned; the default is 5, centre right.
     */
    public static int ICON_LOCATION = ICON_LOCATION_CENTER_RIGHT;//默认图标显示位置

    public static void setDisplayConnectIcon(boolean displayConnectIcon){
        FloatWindowConfig.displayConnectIcon=displayConnectIcon;
    }


    public static boolean getRecommendHID() {
        return recommendHID;
    }

    public static void setRecommendHID(boolean provideHID) {
        recommendHID = provideHID;
    }


    public static boolean getPackageNameSupport() {

        return isPackageNameSupport;
    }

    public static void setPackageNameSupport(boolean packageNameSupport) {
        isPackageNameSupport = packageNameSupport;
    }
}
