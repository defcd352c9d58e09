/*
 * Holds process-wide settings and mutable state as public static fields. These include the remote
 * and local resource URLs, the version numbers and load counters for the first and second version
 * lists, the maps and lists of resource entries, and login and initialisation flags. No field is
 * synchronized or encapsulated, so any class that writes a field changes it for every other
 * reader.
 */
package com.ixtemex.llxjqy.yn7725.common;

import com.ixtemex.llxjqy.yn7725.BuildConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constants {
	public final static int BATTERY_POWER = 201;

	/**
	 * System.getProperty is read only once, when the class initialises. A "yn7725.baseUrl"
	 * property must therefore be set before Constants is first used, or BuildConfig.BASE_URL stays
	 * in effect. INDEX_URL below follows the same rule.
	 */
	public static String BASE_URL = System.getProperty("yn7725.baseUrl", BuildConfig.BASE_URL);// 远程资源地址
	public static String INDEX_URL = System.getProperty("yn7725.indexUrl", "http://203.0.113.10/");// index文件地址
	public static String defaultUrl;

	/**
	 * Session and user identifiers start as null. They stay null until some other code assigns
	 * them.
	 */
	public static String sessionId;
	public static String clientUserId; // 用户id，游戏服后台以此ID与服务器交互数据
	public static final String LOCAL_URL = "file:///android_asset/";
	public static final String LOCAL_VERSION_PATH = "/svnres/default/local/versionList.txt";// 本地资源版本数据
	public static final String SECOND_VERSION_PATH = "/svnres/default/local/secVersionList.txt";
	public static final String URL_PARAMTER = "/apk_7725.html?channelType=apk&channelUID=";

	public static final String CHANNEL_UID = "yn7725";
	/**
	 * Server and client resource version numbers both start at 0. Until they are assigned, they
	 * compare as equal.
	 */
	public static int serResVersion = 0; // 服务器资源版本号
	public static int localResVersion = 0;// 客户端资源版本号
	/**
	 * The load counters start at 0 and are never reset in this class. Any code that reuses them
	 * must clear them itself.
	 */
	public static int firstCount = 0; // 记录第一个文本加载次数
	public static int secondCount = 0; // 记录第二个文本加载次数
	public static int totalCount = 0;
	public static String LOG_TAG = "[JTXJ_app]----->";

	/**
	 * The state flags start as false. Any class may set them, and they keep their value for the
	 * life of the process.
	 */
	public static boolean jsIsInitial = false; // 游戏是否初始化
	public static final String LOGIN_PATH = "yuUnion/login";
	public static final String CHARGE_PATH = "yuUnion/charge";
	public static boolean isLogout = false;// 点击注销
	public static boolean gameIsLogin = false;// 游戏服是否登录
	public static int secondVersion = 0; // 第二个版本号
	public static int firstLocalVersion = 0; // 本地版本versionList文件data中的版本号

	public static boolean secondFinish=false; //默认第二次资源没更新
	/** 初始资源版本数据 */
	public static Map<String, Integer> localMap = new HashMap<String, Integer>();
	/**
	 * Shared, unsynchronized lists and maps. Access from several threads, such as a download
	 * thread and the UI, needs outside coordination.
	 */
	public static List<String> fileList = new ArrayList<String>();
	public static String APK_MARK = "yn7725"; // apk标记，版本管理工具打包识别
	public static final String GAME_ID = "16"; // 本SDK游戏id，必填项
	public static int apkVersion = 1; // apk原始版本号
	/** 本地第二个文本获取的版本号 */
	public static Map<String, Integer> secondLocalMap = new HashMap<String, Integer>();

	public static final String IS_FIRST = "isFirst"; // 第一个标记
	public static final String FIRST = "FIRST";
	public static final String SECOND = "SECOND";

	public static boolean isLoad = false; // 是否加载网络html文件
	public static final int LEVEL_DGREE = 4; // 让能覆盖网络版的版本发布多层版本号，第二个版本号
	public static final int LEVEL_NONE = -1; // 第一层版本号

	public static List<String> firstList = new ArrayList<String>();
	public static List<String> secondList = new ArrayList<String>();

	public static boolean firstReady = false; // 第一个文本是否更新完成
}
