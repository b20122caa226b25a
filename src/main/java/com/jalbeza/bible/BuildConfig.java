package com.jalbeza.bible;

/**
 * TAGALOG Holy Bible
 */

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.jalbeza.bible.tagalog";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "tagalog_free";
    public static final int VERSION_CODE = 19;
    public static final String VERSION_NAME = "2.2.2";
    // Field from default config.
    public static final boolean HAS_PAID = true;
    public static final boolean HAS_AUDIO = true;
    // TTS听读功能
    public static final boolean HAS_TTS = false;
    // 音频版
    public static final boolean AUDIO_FREE = true;
    // 是否天主教版
    public static final boolean IS_CATHOLIC = false;
    // 是否为双语版
    public static final boolean IS_BILINGUAL = true;
    // 图片广告ID
    public static final String BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    // 全屏插屏广告ID
    public static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    // admob启动页
    public static final String ADMOB_OPEN_ID = "YOUR_ADMOB_OPEN_ID";
    // 发送邮件Title
    public static final String EMAIL_SUBJECT = "[Android]Suggestions for Free Tagalog Bible";
    // 是否显示设置菜单
    public static final boolean MENU_BIBLE_SETTING = true;
    // 是否需要英文旧版水印
    public static final boolean NEED_ENGLISH = true;
    // 本地语言名称
    public static final String LOCAL_LANGUAGE = "Tagalog";
    // 本地语言标志
    public static final String LOCAL_LANGUAGE_ABBR = "Ta";
    // 水印语言新旧约写法
    public static final String NEW_TESTAMENT = "bagong Tipan";
    public static final String OLD_TESTAMENT = "lumang Tipan";
    // 双语版水印新旧约英文
    public static final String NEW_TESTAMENT_SECOND = "New Testament";
    public static final String OLD_TESTAMENT_SECOND = "Old Testament";
    // 是否使用本地全文搜索
    public static final boolean LOCAL_SEARCH_FTS = false;
    // 本地存储地址
    public static final String LOCAL_STORAGE_PATH = "bibleTagalog";
    // 本地配置文件
    public static final String CONFIG_FILE = "bible_20220112.json";
}
