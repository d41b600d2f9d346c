package com.dormerio.apartment.utils;

import java.util.Arrays;
import java.util.Calendar;

/**
 * 提供用于数据类型转换的静态工具方法. <br/>
 * 网络通信中为了兼容各种数据，经常需要进行数据类型的转换。例如某些平台不支持long型，这样就需要将long型转换为8个字节。具体什么时候转换和返回由系统之间约定的数据结构决定。从字节数组中取出的数据
 * 需按照高低地址的原则，决定各字节的权重。
 */
public class DataTypeUtil {

	/**
	 * 将字节数组转换为十六进制显示.
	 * 
	 * @param src
	 *            待转换的字节数组
	 * @param split
	 *            保留参数，当前不使用，各字节之间没有分隔
	 * @param show0x
	 *            保留参数，当前不会加入“0x”
	 * @param complete0
	 *            不足2位的情况下是否补0。如果为true，则对不足2为的值的高位补0
	 * @return 转换的数据结果，大写字母显示
	 */
	public static String toHexString(byte[] src, String split,
			boolean show0x, boolean complete0) {
		if (null == src)
			return "";
		String separator = "";
		String hexString = "";

		for (int i = 0; i < src.length; i++) {

			String hexByte = Integer.toHexString(src[i] & 0xFF);
			if (show0x) {
				hexString = "" + hexString;
			}
			if (complete0) {
				if (hexByte.length() == 1) {
					hexString += "0" + hexByte;
				} else {
					hexString += hexByte;
				}
			} else {
				hexString += hexByte;
			}
			if (i < src.length) {
				hexString += separator;
			}
		}
		return hexString.toUpperCase().replaceAll("X", "x");
	}

	/**
	 * 将字节数组转换为十六进制strings.
	 */
	public static String toHexString(byte[] src) {

		return toHexString(src, " ", true, true);
	}

	/**
	 * 将一个字节数组的指定片段转换为十六进制strings
	 * 
	 * @param src
	 * @param start
	 *            开始位置
	 * @param len
	 *            转换的字节数
	 * @return
	 */
	public static String toHexString(byte[] src, int start, int len) {
		byte[] dest = cutByteArray(src, start, start + len);
		return toHexString(dest);
	}

	/**
	 * 将第一个字节解析为无符号数字
	 */
	public static int toUnsignedByte(byte data) {
		return data & 0xFF;
	}

	/**
	 * 将2个字节解析为无符号数字
	 */
	public static int toUnsignedShort(short data) {
		return data & 0xFFFF;
	}

	/**
	 * 将4个字节解析为无符号数字.
	 */
	public static long toUnsignedInteger(int data) {
		return data & 0xFFFFFFFFL;
	}

	/**
	 * 由于java中没有BYTE，WORD，DWORD。这里在工具类中提供BYTE，WORD，DWORD到java内置数据类型的非常量的转换。 数据类型对应如下：
	 * <table border="1">
	 * <tr>
	 * <caption>数据类型对应</caption>
	 * <tr>
	 * <th>BYTE</th>
	 * <td>int</td>
	 * </tr>
	 * <tr>
	 * <th>WORD</th>
	 * <td>int</td>
	 * </tr>
	 * <tr>
	 * <th>DWORD</th>
	 * <td>long</td>
	 * </tr>
	 * </table>
	 * 
	 */
	public static int toBYTE(byte data) {
		return toUnsignedByte(data);
	}

	/**
	 * 由于java中没有BYTE，WORD，DWORD。这里在工具类中提供BYTE，WORD，DWORD到java内置数据类型的非常量的转换。 数据类型对应如下：
	 * <table border="1">
	 * <tr>
	 * <caption>数据类型对应</caption>
	 * <tr>
	 * <th>BYTE</th>
	 * <td>int</td>
	 * </tr>
	 * <tr>
	 * <th>WORD</th>
	 * <td>int</td>
	 * </tr>
	 * <tr>
	 * <th>DWORD</th>
	 * <td>long</td>
	 * </tr>
	 * </table>
	 * 
	 */
	public static int toWORD(short data) {
		return toUnsignedShort(data);
	}

	/**
	 * 由于java中没有BYTE，WORD，DWORD。这里在工具类中提供BYTE，WORD，DWORD到java内置数据类型的非常量的转换。 数据类型对应如下：
	 * <table border="1">
	 * <tr>
	 * <caption>数据类型对应</caption>
	 * <tr>
	 * <th>BYTE</th>
	 * <td>int</td>
	 * </tr>
	 * <tr>
	 * <th>WORD</th>
	 * <td>int</td>
	 * </tr>
	 * <tr>
	 * <th>DWORD</th>
	 * <td>long</td>
	 * </tr>
	 * </table>
	 * 
	 */
	public static long toDWORD(int data) {
		return toUnsignedInteger(data);
	}

	/**
	 * 将7个字节的字节数据转换为时间的毫秒数值
	 * 
	 * @param b
	 *            b是标准时间数据，包含7个字节。依次为：年低，年高，月，日，时，分，秒.
	 *            需要注意的是年数据是2个字节，所以需要2个字节转换为short型，可以通过调用
	 *            {@link #toUnsignedShort(short)}
	 *            来实现。*<b>每项数据都是无符号数</b>。
	 * @return long
	 */
	public static Long toStandardTimestamp(byte[] b) {
		int year = toUnsignedShort(toShort(b, 0));
		int month = b[2];
		int day = b[3];
		int hour = b[4];
		int min = b[5];
		int second = b[6];

		Calendar calendar = Calendar
				.getInstance(AppHelper.getSystemTimeZone());
		calendar.set(Calendar.YEAR, year);
		// 注意Calendar month起始是0
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, day);

		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 将7个字节的字节数据转换为时间的毫秒数值. <br/>
	 * 从字节的第三个字节开始，到第十个字节结束。该片段转换为毫秒。
	 * 
	 * @param data
	 *            包含标准时间数据的字节数据
	 * @param start
	 *            未使用，总是从第三个字节开始
	 * @return
	 */
	public static Long toStandardTimestamp(byte[] data, int start) {
		byte[] b = cutByteArray(data, 2, 10);
		return toStandardTimestamp(b);
	}

	/**
	 * 将前八个字节解析为long类型.<br/>
	 * 数据将被解析为一个64位有符号数
	 */
	public static Long toLong(byte[] b) {
		long num0 = b[0] & 0xff;
		long num1 = b[1] & 0xff;
		long num2 = b[2] & 0xff;
		long num3 = b[3] & 0xff;
		long num4 = b[4] & 0xff;
		long num5 = b[5] & 0xff;
		long num6 = b[6] & 0xff;
		long num7 = b[7] & 0xff;

		// 这样就转换低字节低位，高字节高位
		num1 <<= 8;
		num2 <<= 16;
		num3 <<= 24;
		num4 <<= 32;
		num5 <<= 40;
		num6 <<= 48;
		num7 <<= 56;

		// 高位加或就可以得到正确结果
		return num0 | num1 | num2 | num3 | num4 | num5 | num6 | num7;
	}

	/**
	 * 将前4个字节解析为int类型
	 */
	public static Integer toInt(byte[] b) {
		int num0 = b[0] & 0xff;
		int num1 = b[1] & 0xff;
		int num2 = b[2] & 0xff;
		int num3 = b[3] & 0xff;

		// 这样就转换低字节低位，高字节高位
		num3 <<= 24;
		num2 <<= 16;
		num1 <<= 8;

		// 高位加或就可以得到正确结果
		return num0 | num1 | num2 | num3;
	}

	/**
	 * 将前2个字节解析为short类型
	 */
	public static Short toShort(byte[] b) {
		short num0 = (short) (b[0] & 0xff);
		short num1 = (short) (b[1] & 0xff);

		// 第二个字节是高字节
		num1 <<= 8;

		// 高位加或就可以得到正确结果
		return (short) (num0 | num1);
	}

	/**
	 * 将从包含8个字节的字节数组中指定的范围开始的8个字节解析为long类型
	 */
	public static Long toLong(byte[] b, int start) {
		byte[] data = cutByteArray(b, start, start + 8);
		return toLong(data);
	}

	/**
	 * 
	 * 将从包含4个字节的字节数组中指定的范围开始的4个字节解析为int类型
	 */
	public static Integer toInt(byte[] b, int start) {
		byte[] data = cutByteArray(b, start, start + 4);
		return toInt(data);
	}

	/**
	 * 将从包含2个字节的字节数组中指定的范围开始的2个字节解析为short类型
	 */
	public static short toShort(byte[] b, int start) {
		byte[] data = cutByteArray(b, start, start + 2);
		return toShort(data);
	}

	/**
	 * 将long转换为8个字节
	 */
	public static byte[] toByte(long number) {
		long temp = number;
		// 第一个字节是低字节，第8个字节是高字节。
		byte[] b = new byte[8];
		for (int i = 0; i < b.length; i++) {
			b[i] = new Long(temp & 0xff).byteValue();
			temp = temp >> 8;
		}
		return b;
	}

	/**
	 * 将int类型转换为4个字节
	 */
	public static byte[] toByte(int number) {
		long temp = number;

		// 第一个字节是低字节，第4个字节是高字节。
		byte[] b = new byte[4];
		for (int i = 0; i < b.length; i++) {
			b[i] = new Long(temp & 0xff).byteValue();
			temp = temp >> 8;
		}
		return b;
	}

	/**
	 * 将字符串转换为字节数组
	 */
	public static byte[] toByte(String data) {
		return data.getBytes();
	}

	/**
	 * 将short类型转换为2个字节
	 */
	public static byte[] toByte(short number) {
		long temp = number;

		// 第一个字节是低字节，第2个字节是高字节。
		byte[] b = new byte[2];
		for (int i = 0; i < b.length; i++) {
			b[i] = new Long(temp & 0xff).byteValue();
			temp = temp >> 8;
		}
		return b;
	}

	/**
	 * 将字符串解析为long
	 */
	public static Long toLong(String number) {
		return new Long(number);
	}

	/**
	 * 将字节转换为8位的比特位解析
	 */
	public static String toBitString(byte b) {

		String str = (byte) ((b >> 7) & 0x1) + ""
				+ (byte) ((b >> 6) & 0x1) + ""
				+ (byte) ((b >> 5) & 0x1) + ""
				+ (byte) ((b >> 4) & 0x1) + ""
				+ (byte) ((b >> 3) & 0x1) + ""
				+ (byte) ((b >> 2) & 0x1) + ""
				+ (byte) ((b >> 1) & 0x1) + ""
				+ (byte) ((b >> 0) & 0x1);
		return str;
	}

	/**
	 * 将字节数组转换为N*8位的比特字符串
	 */
	public static String toBitString(byte[] b) {

		String total = "";
		for (byte c : b) {
			total += toBitString(c);
		}
		return total;
	}

	/**
	 * 从给定字节数组中，从指定位置处截取到指定位置，形成新的字节数组.
	 * 
	 * @param src
	 *            源字节数组
	 * @param from
	 *            截取源字节数组的开始位置（inclusive）
	 * @param to
	 *            截取源字节数组的结束位置（not inclusive）
	 * @return 源字节数组的一个子集
	 */
	public static byte[] cutByteArray(byte[] src, int from, int to) {
		return Arrays.copyOfRange(src, from, to);
	}

	/**
	 * 从给定字节数组中从0处开始截取一定的长度，组成新的字节数组.
	 * 
	 * @param src
	 *            源字节数组
	 * @param length
	 *            截取串的长度。
	 * @return
	 */
	public static byte[] cutByteArray(byte[] src, int length) {
		return cutByteArray(src, 0, length);
	}

	/**
	 * 将src字节数组中的内容填充到dest中，其中srcPos至srcPos+length-1处的内容被填充到dest的destPos至destPos+length-1处
	 * 
	 * @param src
	 *            源字节数组
	 * @param srcPos
	 *            源字节数组复制起点
	 * @param dest
	 *            目标字节数组
	 * @param destPos
	 *            目标字节数组填充起点
	 * @param length
	 *            源数组需要复制的字节数
	 */
	public static void fillByteArray(byte[] src, int srcPos, byte[] dest,
			int destPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}

	/**
	 * 将src字节数组中的内容全部填充到dest中
	 * 
	 * @param src
	 *            源字节数组
	 * @param dest
	 *            目标字节数组
	 * @param destPos
	 *            目标字节数组填充起点
	 */
	public static void fillByteArray(byte[] src, byte[] dest, int destPos) {
		fillByteArray(src, 0, dest, destPos, src.length);
	}

	/**
	 * 将包含2个字节的字节数组转换为一段端口信息
	 * 
	 * @param portByte
	 * @return
	 */
	public static int byte2port(byte[] portByte) {
		short shortPort = DataTypeUtil.toShort(portByte);
		int port = DataTypeUtil.toUnsignedShort(shortPort);
		return port;
	}

	/**
	 * <p>
	 * 十六进制字符串转换为long
	 * </p>
	 * 
	 * @param hexStr
	 *            待转换的十六进制串
	 * @return
	 */
	public static long hexstr2long(String hexStr) {
		byte[] b = hexstr2bytes(hexStr);
		long lval = toLong(b);
		return lval;
	}

	/**
	 * <p>
	 * 十六进制字符串转换为int
	 * </p>
	 * 
	 * @param hexStr
	 *            待转换的十六进制串
	 * @return
	 */
	public static int hexstr2int(String hexStr) {
		byte[] b = hexstr2bytes(hexStr);
		int ival = toInt(b);
		return ival;
	}

	/**
	 * <p>
	 * 十六进制字符串转换为short
	 * </p>
	 * 
	 * @param hexStr
	 *            待转换的十六进制串
	 * @return
	 */
	public static short hexstr2short(String hexStr) {
		byte[] b = hexstr2bytes(hexStr);
		short ival = toShort(b);
		return ival;
	}

	/**
	 * <p>
	 * 十六进制字符串转换为字节.
	 * </p>
	 * 用于需要一个字节表示1个16进制位的情况
	 * 
	 * @param hexStr
	 *            待转换的十六进制串
	 * @return
	 */
	public static byte hextstr2byte(String hexStr) {
		return hexstr2bytes(hexStr.length() == 1 ? "0" + hexStr : hexStr)[0];
	}

	/**
	 * <p>
	 * 将十六进制串解析为一个字节数组.
	 * </p>
	 * 将十六进制串从开头到结尾每2位转换为一个字节，转换次字节到字节数组中。转换过程中不会已动字符串中的位（左对齐）。
	 * 
	 * @param hexStr
	 *            十六进制串
	 * @return
	 */
	private static byte[] hexstr2bytes(String hexStr) {
		int byteSize = (hexStr.length() / 2);
		byte[] b = new byte[byteSize];
		for (int i = 0; i < byteSize; i++) {
			byte bval = (byte) Short.parseShort(hexStr.substring(i * 2,
					i * 2 + 2), 16);
			b[i] = bval;
		}
		return b;
	}

	/**
	 * <p>
	 * long转换为十六进制串
	 * </p>
	 * 
	 * @param value
	 *            待转换的值
	 * @return
	 */
	public static String long2hexstr(long value) {
		byte[] b = toByte(value);
		String hex = "";
		for (int i = 0; i < b.length; i++) {
			int newval = toUnsignedByte(b[i]);
			String tmpHexval = Integer.toHexString(newval);
			if (tmpHexval.length() < 2) {
				tmpHexval = "0" + tmpHexval;
			}
			hex += tmpHexval;
		}
		return hex;
	}
}
