/*
 * Answers device questions: whether a connected network exists, the first non-loopback IPv4
 * address and an installed app's info. Each failure path returns a plain value (false, "" or null)
 * instead of throwing.
 */
package com.caltevan.gz.ticket.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.caltevan.gz.ticket.ui.MyApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络及应用查询
 */
public class NetWorkTool {

	/**
	 * 网络是否可用
	 */
	public static boolean isNetAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a ConnectivityManager the network counts as unavailable.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network (null) means offline, and an active one must also report itself
		// connected.
		return info != null && info.isConnected();
	}

	/**
	 * 网络是否可用，使用应用上下文
	 */
	public static boolean isNetAvailable() {
		// Uses the application object, so it works where no Activity context is at hand.
		return isNetAvailable(MyApplication.getInstance());
	}

	/**
	 * 本机 IPv4 地址（第一个非回环地址），没有时为 ""
	 */
	public static String getIp(Context context) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Also reached when only loopback or IPv6 addresses exist.
		return "";
	}

	/**
	 * 已安装应用的信息，未安装时为 null
	 */
	public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra metadata; a package that isn't installed raises
			// NameNotFoundException, which becomes null.
			return context.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
