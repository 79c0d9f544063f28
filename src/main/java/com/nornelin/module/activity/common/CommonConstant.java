/*
 * Holds the constant values shared across the activity module: numeric and string flags,
 * message-type codes with their display labels, risk, duty, problem-status and quality labels, and
 * lookup tables used for home-screen weather warnings. Every member is static, so code reads them
 * straight from the class without creating an instance. The lookup maps are filled once, when the
 * class is initialised, by a static block or instance-initializer blocks. They remain ordinary
 * mutable HashMaps afterwards.
 */
package com.nornelin.module.activity.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Most codes here are Strings, so callers must compare them with equals rather than ==.
 */
public class CommonConstant {

	/**
	 * The private constructor stops anyone from creating an instance, since the class only holds
	 * static members.
	 */
	private CommonConstant() {
	}

	/**
	 * 成功
	 */
	public static final int SUCCESS = 1;

	/**
	 * 失败
	 */
	public static final int FAIL = 0;

	/**
	 * 0
	 */
	public static final String ZERO = "0";

	/**
	 * 1
	 */
	public static final String ONE = "1";

	/**
	 * 2
	 */
	public static final String TWO = "2";

	/**
	 * 9
	 */
	public static final String NINE = "9";

	/**
	 * 客户端标识
	 */
	public static final String LOG_CLIENT = "1";
	/**
	 * 视频管理
	 */
	public static final String LOG_MODULE_VIDEO = "视频管理";
	/**
	 * 视频广场
	 */
	public static final String LOG_MENU_VIDEO = "视频广场";
	/**
	 * 视频查看
	 */
	public static final String LOG_OPERATION_VIDEO_SHOW = "视频查看";

	/**
	 * 视频操作
	 */
	public static final String LOG_OPERATION_VIDEO_OPERATE = "视频操作";

	/**
	 * Y
	 */
	public static final String Y = "Y";

	/**
	 * N
	 */
	public static final String N = "N";

	/**
	 * C
	 */
	public static final String C = "C";

	/**
	 * R
	 */
	public static final String R = "R";

	/**
	 * 系统公告
	 */
	public static final String MSG_TYPE_NI = "SYSTEM_NI";

	/**
	 * 隐患通知
	 */
	public static final String MSG_TYPE_PN = "PROBLEM_PN";

	/**
	 * 隐患整改通知
	 */
	public static final String MSG_TYPE_PF = "PROBLEM_PF";

	/**
	 * 隐患复查通知
	 */
	public static final String MSG_TYPE_PD = "PROBLEM_PD";

	/**
	 * 隐患已处理
	 */
	public static final String MSG_TYPE_PC = "PROBLEM_PC";

	/**
	 * 综合巡检
	 */
	public static final String MSG_TYPE_TI = "TASK_TI";
	/**
	 * 巡检完成
	 */
	public static final String MSG_TYPE_TF = "TASK_TF";
	/**
	 * 日常巡检通知
	 */
	public static final String MSG_TYPE_CR = "TASK_DC";

	/**
	 * 规章制度更新通知
	 */
	public static final String MSG_TYPE_R_TM = "TIME_R_TM";

	/**
	 * 签到签退提醒
	 */
	public static final String MSG_TYPE_TM = "TIME_TM";

	/**
	 * 天气预警
	 */
	public static final String MSG_TYPE_WW = "SYSTEM_WW";

	/**
	 * 风险级别类型-特级风险
	 */
	public static final String RISK_LEVEL_SPECIAL = "特级风险";

	/**
	 * 风险级别类型-I级风险
	 */
	public static final String RISK_LEVEL_FIRST = "I级风险";

	/**
	 * 风险级别类型-II级风险
	 */
	public static final String RISK_LEVEL_SECOND = "II级风险";

	/**
	 * 风险级别类型-III级风险
	 */
	public static final String RISK_LEVEL_THIRD = "III级风险";

	/**
	 * 风险来源类型-工程自身风险
	 */
	public static final String RISK_TYPE_OWN = "工程自身风险";

	/**
	 * 风险来源类型-周边环境风险
	 */
	public static final String RISK_TYPE_OTHER = "周边环境风险";

	/**
	 * 职务类型-PT1
	 */
	public static final String DUTY_PT1 = "PT1";

	/**
	 * 质量监督员
	 */
	public static final String DUTY_PT2 = "PT2";

	/**
	 * 部门负责人
	 */
	public static final String DUTY_M = "M";

	/**
	 * 在岗领导
	 */
	public static final String DUTY_G = "G";

	/**
	 * 值班领导
	 */
	public static final String DUTY_C = "C";

	/**
	 * 离队值班
	 */
	public static final String DUTY_LEAVE = "LEAVE";

	/**
	 * 部门负责人
	 */
	public static final String DUTY_M_CN = "部门负责人";

	/**
	 * 在岗领导
	 */
	public static final String DUTY_G_CN = "在岗领导";

	/**
	 * 值班领导
	 */
	public static final String DUTY_C_CN = "值班领导";

	/**
	 * 白色（16进制颜色值）
	 */
	public static final int WHITE_COLOR_INT = 0xFFFFFF;

	/**
	 * 隐患状态-待复核
	 */
	public static final String PROBLEM_STATUS_RECHECK = "0";

	/**
	 * 隐患状态-已解决
	 */
	public static final String PROBLEM_STATUS_SOLOVE = "1";

	/**
	 * 隐患状态-已关闭
	 */
	public static final String PROBLEM_STATUS_CLOSE = "2";

	/**
	 * 隐患状态-已删除
	 */
	public static final String PROBLEM_STATUS_DELETE = "3";

	/**
	 * 质量评定等级-优
	 */
	public static final String QUALITY_LEVEL1 = "优";

	/**
	 * 质量评定等级-良
	 */
	public static final String QUALITY_LEVEL2 = "良";

	/**
	 * 质量评定等级轻微污染
	 */
	public static final String QUALITY_LEVEL3 = "轻微污染";

	/**
	 * 质量评定等级-轻度污染
	 */
	public static final String QUALITY_LEVEL4 = "轻度污染";

	/**
	 * 质量评定等级-中度污染
	 */
	public static final String QUALITY_LEVEL5 = "中度污染";

	/**
	 * 质量评定等级-重度污染
	 */
	public static final String QUALITY_LEVEL6 = "重度污染";

	/**
	 * 质量评定等级-严重污染
	 */
	public static final String QUALITY_LEVEL7 = "严重污染";

	/**
	 * RXBUS PopUpWindow
	 */
	public static final String RXBUS_POPU_WINDOW = "RXBUS_POPU_WINDOW";

	/**
	 * 日常提交（用于日常服务类型判断）
	 */
	public static final String TASK_SUBMIT_DAILY = "1";

	/**
	 * 周提交（用于周服务类型判断）
	 */
	public static final String TASK_SUBMIT_WEEK = "2";

	public static final String TODO_TYPE_CHECK = "check";
	public static final String TODO_TYPE_REFUSE = "refuse";


	/**
	 * This is a raw map from a message-type code to its display label. Looking up a code that has
	 * no entry returns null; for example, MSG_TYPE_TM ("TIME_TM") is not a key here.
	 */
	private static final Map MSG_TYPE_MAP = new HashMap();

	static {
		// Keys are written as literals rather than through the MSG_TYPE_* constants. Changing a
		// constant's value, such as MSG_TYPE_PF = "PROBLEM_PF", needs the same change here, or
		// lookups by that constant start returning null.
		MSG_TYPE_MAP.put("PROBLEM_PF", "整改隐患");
		MSG_TYPE_MAP.put("PROBLEM_PD", "复核隐患");
		MSG_TYPE_MAP.put("PROBLEM_PC", "隐患已解决");
		MSG_TYPE_MAP.put("TASK_TI", "综合巡检");
		MSG_TYPE_MAP.put("TASK_TF", "巡检完成");
		MSG_TYPE_MAP.put("TASK_DC", "日常巡检");
		MSG_TYPE_MAP.put("SYSTEM_NI", "系统公告");
		MSG_TYPE_MAP.put("PROBLEM_PN", "隐患通知");
		MSG_TYPE_MAP.put("SYSTEM_WW", "天气预警");
		// The two WORKFACE codes have labels here but no matching MSG_TYPE_* constant in this
		// class.
		MSG_TYPE_MAP.put("WORKFACE_WI", "工作面申请");
		MSG_TYPE_MAP.put("WORKFACE_WN", "工作面审核");
	}

	/**
	 * Returns the same map instance on every call. A put or remove by one caller is seen by all
	 * later callers. Because the map is raw, get returns Object, and the label must be cast to
	 * String.
	 */
	public static Map getMsgTypeMap(){
		return MSG_TYPE_MAP;
	}

	/**
	 * jwt密钥
	 */
	public static final String JWT_SECRET = "YOUR_JWT_SECRET";

	/**
	 * 访问令牌过期时间（半小时）
	 */
	public static final long JWT_ACCESS_TTL = 1000 * 60 * 30;

	/**
	 * 刷新令牌过期时间（一小时）
	 */
	public static final long JWT_REFRESH_TTL = 1000 * 60 * 60;

	/**
	 * 移动端令牌过期时间（一年）
	 */
	public static final long JWT_MOBILE_TTL = 1000L * 60 * 60 * 24 * 365;

	/**
	 * 扫码登录的参数
	 */
	public static final String LOGIN_QRCODE = "NornelinIMCPLoginWithQrcode";

	/**
	 * This is a boxed Integer. Comparing it with == to another Integer holding 1 works only
	 * because the JVM caches small Integer values, so equals is the dependable check.
	 */
	public static final Integer IS_READ = 1;

	/**
	 * 推流组唯一标识
	 */
	public static final String NVR_STREAM_GROUPCODE = "NVR_STREAM";

	/**
	 * 录像开关
	 */
	public static final String NVR_RECORD_TIME = "NVR_RECORD_TIME";

	/**
	 * 首页天气
	 */
	public static final Map<String, Integer> WEATHER_MAP = new HashMap<String, Integer>() {
		{
			// Maps a warning keyword to an int code, and several keywords share one code; for
			// example, 寒冷, 寒潮, 降温, 低温 and 严寒 all give 3. The double-brace block makes an anonymous
			// HashMap subclass whose entries are added when the class loads.
			put("干旱", 2);
			put("高温", 2);
			put("寒冷",3);
			put("寒潮", 3);
			put("降温", 3);
			put("低温", 3);
			put("严寒",3);
			put("强对流", 4);
			put("干热风",4);
			put("大风",4);
			put("强降雨", 5);
			put("暴雨",5);
			put("暴雪",6);
			put("大雪",6);
			put("雪灾",6);
			put("雷电",7);
			put("雷暴",7);
			put("雷雨",7);
			put("冰雹",8);
			put("霜冻",9);
			put("冰冻",9);
			put("道路结冰",9);
			put("道路冰雪",9);
			// HashMap lookup matches only the whole key. A lookup of "空气污染" hits its own entry,
			// not the shorter "空气" key, and a keyword that is not listed returns null.
			put("浓浮尘",10);
			put("污染",10);
			put("大雾",10);
			put("空气",10);
			put("空气污染",10);
			put("空气重污染",10);
			put("臭氧",10);
			put("霾",10);
			put("沙尘",11);
			put("龙卷风",12);
			put("台风",12);
			put("火",13);
		}
	};

	/**
	 * Maps the same keywords as WEATHER_MAP to a weather-type name string. Several keywords share
	 * a name; for example, 干旱 and 火 both give "weather_drought".
	 */
	public static final Map<String, String> HOME_WEATHER_TYPE_MAP = new HashMap<String, String>() {
		{
			put("干旱", "weather_drought");
			put("火", "weather_drought");
			put("高温", "weather_high_temperature");
			put("寒冷", "weather_cold_wave");
			put("寒潮", "weather_cold_wave");
			put("降温", "weather_cold_wave");
			put("低温", "weather_cold_wave");
			put("严寒", "weather_cold_wave");
			put("强对流", "weather_gale");
			put("干热风", "weather_gale");
			put("大风", "weather_gale");
			put("强降雨", "weather_rainstorm");
			put("暴雨", "weather_rainstorm");
			put("暴雪", "weather_blizzard");
			put("大雪", "weather_blizzard");
			put("雪灾", "weather_blizzard");
			put("雷电", "weather_thunder");
			put("雷暴", "weather_thunder");
			put("雷雨", "weather_thunder");
			put("冰雹", "weather_hail");
			put("道路结冰", "weather_icy_road");
			put("道路冰雪", "weather_icy_road");
			put("浓浮尘", "weather_dense_fog");
			put("空气污染", "weather_dense_fog");
			put("空气重污染", "weather_dense_fog");
			put("污染", "weather_dense_fog");
			put("空气", "weather_dense_fog");
			put("大雾", "weather_dense_fog");
			put("臭氧", "weather_dense_fog");
			// 霾 has its own "weather_haze" entry, while the nearby dust, fog and pollution
			// keywords all share "weather_dense_fog".
			put("霾", "weather_haze");
			put("沙尘", "weather_sandstorm");
			put("龙卷风", "weather_typhoon");
			put("台风", "weather_typhoon");
			put("霜冻", "weather_frost");
			put("冰冻", "weather_frost");
		}
	};

	/**
	 * Translates the four colour level names into lowercase English words. Any other text,
	 * including an English colour name, returns null.
	 */
	public static final Map<String, String> HOME_WEATHER_LEVEL_MAP = new HashMap<String, String>() {
		{
			put("橙色", "orange");
			put("黄色", "yellow");
			put("蓝色", "blue");
			put("红色", "red");
		}
	};
}
