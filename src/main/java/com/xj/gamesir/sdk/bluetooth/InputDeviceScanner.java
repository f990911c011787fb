/*
 * Runs "cat /proc/bus/input/devices" once, in the constructor, and parses its blank-line-separated
 * blocks into DeviceInfo objects keyed by device id. It keeps the raw text it read.
 * readInputDevices fills each block's DeviceInfo one line at a time and stores it when a line
 * shorter than two characters ends the block. getConnectableDevices then filters the stored map to
 * devices that have an ABS line and either a type code or an hci path.
 */
package com.xj.gamesir.sdk.bluetooth;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 执行 cat 读取/proc/bus/input/devices,分析设备信息列表
 *
 */
public final class InputDeviceScanner {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
	public static String numericCode="204046330839890";
	public static String zeroCode="0";
	public static String phoneLabel="电话";
	public static String phoneLabelEncoded="%E7%94%B5%E8%AF%9D";
	/**
	 * Keyed by the id parsed from the Sysfs line, so a later block with the same id replaces the
	 * earlier one.
	 */
	private HashMap devices = new HashMap<>();

	private String rawDeviceDump = "";// 原始日志

	public InputDeviceScanner() {
		devices = new HashMap<>();
		//执行读取输入设备
		rawDeviceDump = readInputDevices();
	}

	/**
	 * 读取输入设备
	 * @return 读取到的原始内容
	 */
	private String readInputDevices() {
		Process process = null;
		InputStreamReader ir = null;
		try {
			process = Runtime.getRuntime().exec("cat /proc/bus/input/devices");
			ir = new InputStreamReader(process.getInputStream(), "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// read the results
		BufferedReader bufr = new BufferedReader(ir);// 缓存读取输入流
		StringBuffer result = new StringBuffer("");// 字符串缓存
		DeviceInfo deviceInfo = new DeviceInfo();// 输入设备对象
		//循环读取各项输入设备信息
		try {
			// Each line is first appended to the raw text; a block is stored only when a short
			// line follows it, so a final block without a trailing blank line is never stored.
			for (String data; (data = bufr.readLine()) != null;) {
				result.append(data).append("\n");
				// 判断当前行的数据类型
				if (data.length() < 2) {// 空白行表示一个设备信息块结束
					// Blocks with this exact name are dropped when their MSC value is not -1.
					if (deviceInfo.getName().equals("Usb Joystick Usb Joystick") && deviceInfo.getMsc()!=-1) {
						deviceInfo = new DeviceInfo();
						continue;
					}
					//两个空行之间为一个设备的信息
					int sameNameDevicesNum = 1;
					// 检测设备的名称数量
					for (Object key : devices.keySet()) {
						// The stored count gives the ordinal of this name: if two stored devices
						// already share the name, this one gets 3.
						if (((DeviceInfo) devices.get(key)).getName().equals(deviceInfo.getName())) {
							sameNameDevicesNum++;
						}
					}
					deviceInfo.setNum(sameNameDevicesNum);

					// 返回了有效数据
					if (deviceInfo.getDeviceId() != -1) {
						devices.put(deviceInfo.getDeviceId(), deviceInfo);
					}

					// 创建新的对象处理下一项数据
					deviceInfo = new DeviceInfo();
					continue;
				}// /if

				// 读取信息
				if (data.indexOf("Bus=") != -1) {//Bus=0003 Vendor=2563 Product=0575 Version=0110
					// Text after ": " is split on spaces and each value after "=" is parsed as
					// hex, so "Bus=0003 Vendor=2563" gives bus 3 and vendor 9571.
					String[] ids = data.split(": ")[1].split(" ");
					if (ids.length > 0) {
						deviceInfo.setBus(Integer.valueOf(ids[0].split("=")[1],16));
					}
					if (ids.length > 1) {
						deviceInfo.setVendor(Integer.valueOf(ids[1].split("=")[1],16));
					}
					if (ids.length > 2) {
						deviceInfo.setProduct(Integer.valueOf(ids[2].split("=")[1],16));
					}
					if (ids.length > 3) {
						deviceInfo.setVersion(Integer.valueOf(ids[3].split("=")[1],16));
					}
				} else if (data.indexOf("Name=") != -1) {
					try {
						// Takes the text between the first pair of double quotes; a line without
						// quotes throws, the exception is ignored, and the name is not set.
						deviceInfo.setName(data.split("\"")[1]);
					} catch (Exception e) {
					}
				} else if (data.indexOf("Phys=") != -1) {
					try {
						deviceInfo.setPhys(data.split("=")[1]);
					} catch (Exception e) {
					}
				} else if ((data.indexOf("Sysfs=") != -1)) {//Sysfs=/devices/bluetooth/hci0/hci0:256/0005:2563:0575.0031/input/input100
					try {
						// Digits after the last "/input" plus one, so ".../input/input100" yields
						// device id 101; a non-numeric tail throws and leaves the id, type and hci
						// mark unset.
						int num = Integer.valueOf(data.substring(data.lastIndexOf("/input") + 6)) + 1;// 当前序号
						deviceInfo.setDeviceId(num);

						// "usb" is tested before "bluetooth", so a path containing both is typed
						// USB.
						if (data.indexOf("usb") != -1) {
							deviceInfo.setDeviceType("USB");
						} else if (data.indexOf("bluetooth") != -1) {
							deviceInfo.setDeviceType("BlueTooth");
						}

						if (data.toLowerCase().indexOf("hci") != -1) {
							//经 hci 接入的设备
							deviceInfo.markHciDevice();
						}

					} catch (Exception e) {

					}

				} else if (data.indexOf("Uniq=") != -1) {
					try {
						deviceInfo.setUniq(data.split("=")[1]);
					} catch (Exception e) {
					}
				} else if (data.indexOf("Handlers=") != -1) {//Handlers=sysrq kbd event3 mouse0 leds
					try {
						deviceInfo.setHandlers(data.split("=")[1].split(" "));
					} catch (Exception e) {
					}
				} else if ((data.indexOf("PROP=") != -1)) {//PROP=0
					try {
						deviceInfo.setProp(Integer.valueOf(data.split("=")[1]));
					} catch (Exception e) {
					}
				} else if (data.indexOf("EV=") != -1) {
					try {
						deviceInfo.setEv(data.split("=")[1]);//EV=100001 事件类型
					} catch (Exception e) {
					}
				} else if ((data.indexOf("KEY=") != -1)) {
					try {
						deviceInfo.setKeyBits(data.split("=")[1].split(" "));
					} catch (Exception e) {
					}
				} else if (data.indexOf("REL=") != -1) {//REL=0
					try {
						deviceInfo.setRel(Integer.valueOf(data.split("=")[1]));
					} catch (Exception e) {
					}
				} else if (data.indexOf("ABS=") != -1) {//ABS=1000000 3b0001
					try {
						deviceInfo.setAbs(data.split("=")[1].split(" "));
					} catch (Exception e) {
					}
				} else if (data.indexOf("MSC=") != -1) {//MSC=10
					try {
						deviceInfo.setMsc(Integer.valueOf(data.split("=")[1]));
					} catch (Exception e) {
					}
				} else if (data.indexOf("LED=") != -1) {//LED=10
					try {
						deviceInfo.setLed(Integer.valueOf(data.split("=")[1], 16));
					} catch (Exception e) {
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bufr.close();
			} catch (IOException e) {
			}
			// Runs even when reading fails, so the cat process is always ended after the reader is
			// closed.
			process.destroy();
		}
		return result.toString();
	}

	public final List getConnectableDevices() {
		Iterator iter = devices.keySet().iterator();
		List deviceInfos = new ArrayList();
		while (iter.hasNext()) {
			Object key = iter.next();
			// Only devices with ABS data qualify; the order follows HashMap iteration, not the
			// order in the file.
			if ((((DeviceInfo) devices.get(key)).getTypeCode()!=-1) && ((DeviceInfo) devices.get(key)).getAbs()!=null) {
				deviceInfos.add((DeviceInfo) devices.get(key));
			}else if(((DeviceInfo) devices.get(key)).isHciDevice() && ((DeviceInfo) devices.get(key)).getAbs()!=null){
				deviceInfos.add((DeviceInfo) devices.get(key));
			}
		}
		return deviceInfos;
	}

}
