/*
 * Turns a numeric error code into a readable Chinese message for the video module. The public
 * lookup calls the private builder, which fills a fresh HashMap with every known code and its
 * text; the lookup then reads one entry from it and discards the map. No state is kept between
 * calls, so callers need no setup or call order, and a code with no entry gives back null rather
 * than a message.
 */
package com.nornelin.module.activity.video.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Only static members are shown, so callers use the class name directly. Each call works on its
 * own local map, so concurrent callers share nothing.
 */
public class NetErrorUtil {

	/**
	 * Builds the complete code-to-message table from scratch on every call and hands it back;
	 * nothing is cached. Keys are autoboxed ints and values are the message strings exactly as
	 * shown. The ranges are not contiguous: 0 to 97, 150, 407 to 446 with gaps, 500 to 528, 800 to
	 * 802, 1400 to 1499 and 1600 to 1601. Each key is put once. A second put for an existing key
	 * would silently replace the earlier text.
	 */
	private static Map<Integer, String> getErrorMap() {
		// The map is local to this call and returned to the caller, so changes a caller makes to
		// it cannot affect later lookups.
		Map<Integer, String> map = new HashMap<Integer, String>();
		// Code 0 is present, so a success code still yields a message rather than null.
		map.put(0, "没有错误。");
		map.put(1, "用户名密码错误。注册时输入的用户名或者密码错误。");
		map.put(2, "权限不足。该注册用户没有权限执行当前对设备的操作，可以与远程用户参数配置做对比。");
		map.put(3, "SDK未初始化。");
		map.put(4, "通道号错误。设备没有对应的通道号。");
		map.put(5, "连接到设备的用户个数超过最大。");
		map.put(6, "版本不匹配。SDK和设备的版本不匹配。");
		map.put(7, "连接设备失败。设备不在线或网络原因引起的连接超时等。");
		map.put(8, "向设备发送失败。");
		map.put(9, "从设备接收数据失败。");
		map.put(10, "从设备接收数据超时。");
		map.put(11, "传送的数据有误。发送给设备或者从设备接收到的数据错误，如远程参数配置时输入设备不支持的值。");
		map.put(12, "调用次序错误。");
		map.put(13, "无此权限。");
		map.put(14, "设备命令执行超时。");
		map.put(15, "串口号错误。指定的设备串口号不存在。");
		map.put(16, "报警端口错误。指定的设备报警输出端口不存在。");
		map.put(17, "参数错误。SDK 接口中给入的输入或输出参数为空。");
		map.put(18, "设备通道处于错误状态");
		map.put(19,"设备无硬盘。当设备无硬盘时，对设备的录像文件、硬盘配置等操作失败。");
		map.put(20, "硬盘号错误。当对设备进行硬盘管理操作时，指定的硬盘号不存在时返回该错误。");
		map.put(21, "设备硬盘满。");
		map.put(22, "设备硬盘出错");
		map.put(23, "设备不支持。");
		map.put(24, "设备忙。");
		map.put(25, "设备修改不成功。");
		map.put(26, "密码输入格式不正确");
		map.put(27, "硬盘正在格式化，不能启动操作。");
		map.put(28, "设备资源不足。");
		map.put(29, "设备操作失败。");
		map.put(30, "语音对讲、语音广播操作中采集本地音频或打开音频输出失败。");
		map.put(31, "设备语音对讲被占用。");
		map.put(32, "时间输入不正确。");
		map.put(33, "回放时设备没有指定的文件。");
		map.put(34, "创建文件出错。本地录像、保存图片、获取配置文件和远程下载录像时创建文件失败。");
		map.put(35, "打开文件出错。设置配置文件、设备升级、上传审讯文件时打开文件失败。");
		map.put(36, "上次的操作还没有完成");
		map.put(37, "获取当前播放的时间出错。");
		map.put(38, "播放出错。");
		map.put(39, "文件格式不正确。");
		map.put(40, "路径错误");
		map.put(41, "SDK");
		map.put(42, "声卡模式错误。当前打开声音播放模式与实际设置的模式不符出错。");
		map.put(43, "缓冲区太小。接收设备数据的缓冲区或存放图片缓冲区不足。");
		map.put(44, "创建SOCKET出错。");
		map.put(45, "设置SOCKET出错。");
		map.put(46, "个数达到最大。分配的注册连接数、预览连接数超过SDK支持的最大数。");
		map.put(47, "用户不存在。注册的用户ID已注销或不可用。");
		map.put(48, "写FLASH出错。设备升级时写FLASH失败。");
		map.put(49, "设备升级失败。网络或升级文件语言不匹配等原因升级失败。");
		map.put(50, "解码卡已经初始化过。");
		map.put(51, "调用播放库中某个函数失败。");
		map.put(52, "登录设备的用户数达到最大。");
		map.put(53, "获得本地PC的IP地址或物理地址失败。");
		map.put(54, "设备该通道没有启动编码。");
		map.put(55, "IP地址不匹配。");
		map.put(56, "MAC地址不匹配。");
		map.put(57, "升级文件语言不匹配。");
		map.put(58, "播放器路数达到最大。");
		map.put(59, "备份设备中没有足够空间进行备份。");
		map.put(60, "没有找到指定的备份设备。");
		map.put(61, "图像素位数不符，限24色。");
		map.put(62, "图片高*宽超限，限128*256。");
		map.put(63, "图片大小超限，限100K。");
		map.put(64, "载入当前目录下PlayerSdk出错。");
		map.put(65, "找不到PlayerSdk中某个函数入口。");
		map.put(66, "载入当前目录下DSsdk出错。");
		map.put(67, "找不到DsSdk中某个函数入口。");
		map.put(68, "调用硬解码库DsSdk中某个函数失败。");
		map.put(69, "声卡被独占。");
		map.put(70, "加入多播组失败。");
		map.put(71, "建立日志文件目录失败。");
		map.put(72, "绑定套接字失败。");
		map.put(73, "socket连接中断，此错误通常是由于连接中断或目的地不可达。");
		map.put(74, "注销时用户ID正在进行某操作。");
		map.put(75, "监听失败。");
		map.put(76, "程序异常。");
		map.put(77, "写文件失败。本地录像、远程下载录像、下载图片等操作时写文件失败。");
		map.put(78, "禁止格式化只读硬盘。");
		map.put(79, "远程用户配置结构中存在相同的用户名。");
		map.put(80, "导入参数时设备型号不匹配。");
		map.put(81, "导入参数时语言不匹配。");
		map.put(82, "导入参数时软件版本不匹配。");
		map.put(83, "预览时外接IP通道不在线。");
		map.put(84, "加载标准协议通讯库StreamTransClient失败。");
		map.put(85, "加载转封装库失败。");
		map.put(86, "超出最大的IP接入通道数。");
		map.put(87, "添加录像标签或者其他操作超出最多支持的个数。");
		map.put(88, "图像增强仪，参数模式错误（用于硬件设置时，客户端进行软件设置时错误值）。");
		map.put(89, "码分器不在线。");
		map.put(90, "设备正在备份。");
		map.put(91, "通道不支持该操作。");
		map.put(92, "高度线位置太集中或长度线不够倾斜。");
		map.put(93, "取消标定冲突，如果设置了规则及全局的实际大小尺寸过滤。");
		map.put(94, "标定点超出范围。");
		map.put(95, "尺寸过滤器不符合要求。");
		map.put(96, "设备没有注册到ddns上。");
		map.put(97, "DDNS服务器内部错误。");
		// A single code, separate from the 0 to 97 block, so 98 to 149 and 151 onward up to the
		// next group have no entry.
		map.put(150,"别名重复（EasyDDNS的配置）");
		// Codes 800 to 802 form a small block of their own, separate from the earlier ranges.
		map.put(800,"网络流量超过设备能力上限");
		map.put(801,"录像文件在录像，无法被锁定");
		map.put(802,"由于硬盘太小无法格式化抓拍机错误码");
		// Codes 1400 through 1499 are filled without gaps, so every value in that range resolves
		// to a message.
		map.put(1400,"车道数超出能力。");
		map.put(1401,"牌识区域过大。");
		map.put(1402,"信号灯接入参数错误。");
		map.put(1403,"车道线配置错误。");
		map.put(1404,"停止线配置错误。");
		map.put(1405,"左/右转分界线配置错误。");
		map.put(1406,"叠加车道号重复。");
		map.put(1407,"牌识多边形不符合要求。");
		map.put(1408,"视频检测交通灯信号灯数目超出最大值。");
		map.put(1409,"视频检测交通灯信号灯子灯数目不合法");
		map.put(1410,"视频检测交通灯输入信号灯框大小不合法。");
		map.put(1411,"视频检测交通灯输入信号灯颜色不合法。");
		map.put(1412,"视频检测交通灯输入灯方向属性不合法。");
		map.put(1413,"IO口实际支持的能力不足");
		map.put(1414,"FTP端口号非法（端口号重复或者异常）");
		map.put(1415,"FTP目录名非法（启用多级目录，多级目录传值为空）");
		map.put(1416,"FTP上传类型非法（单ftp只支持全部/双ftp只支持卡口和违章）");
		map.put(1417,"配置参数时写FLASH失败");
		map.put(1418,"配置参数时读FLASH失败");
		map.put(1419,"FTP图片命名分隔符非法");
		map.put(1420,"FTP图片命名项非法（例如分隔符）");
		map.put(1421,"牌识区域类型非法（矩形和多边形有效性校验）");
		map.put(1422,"抓拍次数非法（有效值是0～5）");
		map.put(1423,"线圈距离非法（有效值是0～2000ms）");
		map.put(1424,"线圈输入状态非法（有效值）");
		map.put(1425,"测速组IO关联冲突");
		map.put(1426,"连拍间隔时间非法（0～6000ms）");
		map.put(1427,"标志限速值非法（大车标志限速不能大于小车标志限速）");
		map.put(1428,"图像配置翻转（配置交互影响）");
		map.put(1429,"关联车道数错误(重复有效值校验1～99)");
		map.put(1430,"配置抓拍机触发模式非法");
		map.put(1431,"触发延时时间错误(2000ms)");
		map.put(1432,"超过最大485个数限制");
		map.put(1433,"雷达类型错误");
		map.put(1434,"雷达角度错误");
		map.put(1435,"雷达有效时间错误");
		map.put(1436,"雷达线性矫正参数错误");
		map.put(1437,"雷达常量矫正参数错误");
		map.put(1438,"录像参数无效（预录时间不超过10s）");
		map.put(1439,"视频检测信号灯配置信号灯个数，但是没有勾选信号灯方向和颜色的");
		map.put(1440,"视频检测信号灯配置信号灯个数，但是没有画检测区域");
		map.put(1441,"牌识参数省份参数的合法性");
		map.put(1442,"IO测速超时时间非法（有效值大于0）");
		map.put(1443,"ntp时区参数错误");
		map.put(1444,"ntp校时间隔错误");
		map.put(1445,"可配置网卡数目错误");
		map.put(1446,"默认路由错误");
		map.put(1447,"bonding网卡工作模式错误");
		map.put(1448,"slave网卡错误");
		map.put(1449,"Primary网卡错误");
		map.put(1450,"dhcp和pppoE不能同时启动");
		map.put(1451,"网络接口错误");
		map.put(1452,"MTU错误");
		map.put(1453,"子网掩码错误");
		map.put(1454,"IP地址不合法");
		map.put(1455,"多播地址不合法");
		map.put(1456,"网关不合法");
		map.put(1457,"DNS不合法");
		map.put(1458,"告警主机地址不合法");
		map.put(1459,"IP冲突");
		map.put(1460,"IP不支持同网段");
		map.put(1461,"端口错误");
		map.put(1462,"PPPOE不支持");
		map.put(1463,"域名不支持");
		map.put(1464,"未启用测速功能");
		map.put(1465,"IO状态错误");
		map.put(1466,"连拍间隔非法");
		map.put(1467,"备用模式错误");
		map.put(1468,"叠加车道号错误");
		map.put(1469,"线圈区域类型错误");
		map.put(1470,"触发区域参数错误");
		map.put(1471,"违章限速参数错误");
		map.put(1472,"车道关联协议类型错误");
		map.put(1473,"连拍间隔类型非法");
		map.put(1474,"连拍间隔距离非法");
		map.put(1475,"RS485关联类型非法");
		map.put(1476,"RS485关联车道号非法");
		map.put(1477,"车道号关联多个RS485口");
		map.put(1478,"视频检测信号灯配置信号灯个数，但是检测区域宽或高为0");
		map.put(1479,"不支持抓拍帧2D降噪");
		map.put(1480,"不支持的镜头类型");
		map.put(1481,"不支持的白平衡模式");
		map.put(1482,"IO口的有效性");
		map.put(1483,"信号灯检测器接入红/黄灯超限(16)");
		map.put(1484,"信号灯检测器接入红/黄灯冲突");
		map.put(1485,"直行触发线");
		map.put(1486,"待行区停止线");
		map.put(1487,"闯红灯触发线");
		map.put(1488,"IO输出口编号越界");
		map.put(1489,"IO输出口提前时间超限");
		map.put(1490,"IO输出口有效持续时间超限");
		map.put(1491,"IO输出口脉冲模式下倍频出错");
		map.put(1492,"IO输出口脉冲模式下占空比出错");
		map.put(1493,"以曝闪起效，工作方式不支持视频");
		map.put(1494,"车牌亮度自动使能闪光灯仅在车牌亮度补偿模式下起效");
		map.put(1495,"识别类型非法车牌识别参数（如大车、小车、背向、正向、车标识别等）");
		map.put(1496,"牌识参数非法牌识区域配置时判断出错");
		map.put(1497, "端口有冲突");
		map.put(1498,"IP不能设置为回环地址");
		map.put(1499,"压线灵敏度出错(视频电警模式下)");
		// After 1499 the sequence jumps to 1600, so 1500 to 1599 return null from the lookup.
		map.put(1600,"抓拍模式为频闪时最大抓拍张数为2张(IVT模式下)");
		map.put(1601,"相同485口关联雷达类型冲突");
		// These entries are inserted after the higher codes. A HashMap does not depend on
		// insertion order, so lookup results stay the same. Code 407 stands alone. In the 411 to
		// 446 entries, the tens digit groups them by RTSP request stage named in each message:
		// 41x, 42x, 43x and 44x. Codes 417 to 420, 427 to 430 and 437 to 440 are absent.
		map.put(407, "获取RTSP端口错误");
		map.put(411, "RTSPDECRIBE发送超时");
		map.put(412, "RTSPDECRIBE发送失败");
		map.put(413, "RTSPDECRIBE接收超时");
		map.put(414, "RTSPDECRIBE接收数据错误");
		map.put(415, "RTSPDECRIBE接收失败");
		map.put(416, "RTSPDECRIBE服务器返回401501等错误");
		map.put(421, "RTSPSETUP发送超时");
		map.put(422, "RTSPSETUP发送错误");
		map.put(423, "RTSPSETUP接收超时");
		map.put(424, "RTSPSETUP接收数据错误");
		map.put(425, "RTSPSETUP接收失败");
		map.put(426, "设备超过最大连接数");
		map.put(431, "RTSPPLAY发送超时");
		map.put(432, "RTSPPLAY发送错误");
		map.put(433, "RTSPPLAT接收超时");
		map.put(434, "RTSPPLAY接收数据错误");
		map.put(435, "RTSPPLAY接收失败");
		map.put(436, "RTSPPLAY设备返回错误状态");
		map.put(441, "RTSPTEARDOWN发送超时");
		map.put(442, "RTSPTEARDOWN发送错误");
		map.put(443, "RTSPTEARDOWN接收超时");
		map.put(444, "RTSPTEARDOWN接收数据错误");
		map.put(445, "RTSPTEARDOWN接收失败");
		map.put(446, "RTSPTEARDOWN设备返回错误状态");
		// Like code 0, code 500 maps to a no-error message. This group runs 500 to 528 without
		// gaps.
		map.put(500, "没有错误");
		map.put(501, "输入参数非法");
		map.put(502, "调用顺序不对");
		map.put(503, "多媒体时钟设置失败");
		map.put(504, "视频解码失败");
		map.put(505, "音频解码失败");
		map.put(506, "分配内存失败");
		map.put(507, "文件操作失败");
		map.put(508, "创建线程事件等失败");
		map.put(509, "创建directDraw失败");
		map.put(510, "创建后端缓存失败");
		map.put(511, "缓冲区满，输入流失败");
		map.put(512, "创建音频设备失败");
		map.put(513, "设置音量失败");
		map.put(514, "只能在播放文件时才能使用此接口");
		map.put(515, "只能在播放流时才能使用此接口");
		map.put(516, "系统不支持，解码器只能工作在Pentium3以上");
		map.put(517, "没有文件头");
		map.put(518, "解码器和编码器版本不对应");
		map.put(519, "初始化解码器失败");
		map.put(520, "文件太短或码流无法识别");
		map.put(521, "初始化多媒体时钟失败");
		map.put(522, "位拷贝失败");
		map.put(523, "显示overlay失败");
		map.put(524, "打开混合流文件失败");
		map.put(525, "打开视频流文件失败");
		map.put(526, "JPEG压缩错误");
		map.put(527, "不支持该文件版本.");
		map.put(528, "提取文件数据失败");
		// The caller receives the fully populated map. Building it costs one put per entry on
		// every invocation.
		return map;

	}

	/**
	 * Looks up errorCode in a freshly built table and returns its message. For example,
	 * errorMsg(7) returns the connection-failure text stored under key 7. errorMsg(98) returns
	 * null because no entry was put for 98. Negative codes and other unlisted values also return
	 * null, so callers that display the result must handle null themselves.
	 */
	public static String errorMsg(int errorCode) {
		// The int argument is boxed to an Integer, and HashMap.get matches keys by equals, so any
		// int value is compared correctly against the stored keys.
		return getErrorMap().get(errorCode);
	}
}
