/*
 * Enforces an optional mobile-data quota for syncing, with all settings and the running byte count
 * kept in SpUtil. checkCanStatis gates a transfer of a given size and rolls the counting period
 * forward once it has elapsed. saveStatis then adds the bytes actually used while not on Wi-Fi.
 */
package com.syrinor.bbcloud.utils;

import com.syrinor.lib.Applications;
import com.syrinor.lib.utils.NetChecker;

import java.util.Date;

public class CellularDataPolicyUtil {
	/**
	 * Equals 86,400,000 ms, so the int product fits, and multiplying the int day count by this
	 * long gives a long.
	 */
	public static final long ONE_DAY = 1000 * 60 * 60 * 24;

	public static void saveStatisInfo(boolean isStatis, int statisDay,
			long maxLimitData) {
		boolean readIsStatis = readIsStatis();
		// Settings are written only when statistics are turned on from off, so calling again while
		// already on keeps the old period, start and limit.
		if (!readIsStatis && isStatis) {
			saveIsStatis(isStatis);
			saveDataLimitDay(statisDay);
			saveStartDataLimitDate();
			saveMaxDataLimit(maxLimitData);
		} else if (!isStatis) {
			// Turning statistics off zeroes the settings but leaves the counted size as stored.
			saveIsStatis(false);
			saveDataLimitDay(0);
			saveStartDataLimitDate(0l);
			saveMaxDataLimit(0l);
		}
	}

	/**
	 * 判断是否可进行同步 如果超过流量，返回为false
	 */
	public static boolean checkCanStatis(long inSize) {
		boolean ret = false;
		// With Wi-Fi available, or with statistics off, the check passes without consulting the
		// quota; the quota applies only on the other branch.
		if (NetChecker.getInstance().isWifiAvailable(
				Applications.getmApp()) || !readIsStatis()) {
			ret = true;
		} else {
			boolean readIsStatis = readIsStatis();
			if (readIsStatis) {
				// 统计开始时间
				long readStartDataLimitDate = readStartDataLimitDate();
				Date date = new Date();
				if (date.getTime() >= readStartDataLimitDate
						+ readDataLimitDay() * ONE_DAY) {
					// 进入新的统计周期，推后开始时间
					saveStartDataLimitDate(readStartDataLimitDate()
							+ readDataLimitDay() * ONE_DAY);
					// 更新之后，统计流量需要归零
					saveCurrentDataSize(0l);
				}
				// The comparison is strictly greater: with a limit of 100, 90 used and inSize 10,
				// the transfer is refused.
				if (readMaxDataLimit() > readCurrentDataSize() + inSize) {
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * 保存同步流量
	 */
	public static void saveStatis(long inSize) {
		if (!NetChecker.getInstance().isWifiAvailable(Applications.getmApp())) {
			// 如果不是WIFI，统计流量信息
			if (readMaxDataLimit() >= readCurrentDataSize() + inSize) {
				saveCurrentDataSize(readCurrentDataSize() + inSize);
			} else {
				saveCurrentDataSize(readMaxDataLimit());
			}
		}
	}

	/** 是否需要统计 */
	private static void saveIsStatis(boolean isStatis) {
		SpUtil.saveBoolean("is_statis_cellular", isStatis);
	}

	private static boolean readIsStatis() {
		return SpUtil.readBoolean("is_statis_cellular", false);
	}

	/** 最大数据限额*/
	private static void saveMaxDataLimit(long data) {
		SpUtil.saveLong("max_mobile_data_size", data);
	}

	public static long readMaxDataLimit() {
		return SpUtil.readLong("max_mobile_data_size", 0l);
	}

	/**
	 * 流量统计周期
	 */
	private static void saveDataLimitDay(int statisDay) {
		SpUtil.saveInt("cellular_data_limit_day", statisDay);
	}

	private static int readDataLimitDay() {
		return SpUtil.readInt("cellular_data_limit_day", 0);
	}

	/** 不传参数时使用当前时间 */
	private static void saveStartDataLimitDate(long... startTime) {
		SpUtil.saveLong("start_cellular_data_limit_day",
				startTime != null && startTime.length != 0 ? startTime[0]
						: new Date().getTime());
	}

	private static long readStartDataLimitDate() {
		return SpUtil.readLong("start_cellular_data_limit_day", 0l);
	}

	/**
	 * 当前已统计的流量大小
	 */
	private static void saveCurrentDataSize(long dataSize) {
		SpUtil.saveLong("now_cellular_data_size", dataSize);
	}

	public static long readCurrentDataSize() {
		SpUtil.readLong("now_cellular_data_size", 0l);
		return SpUtil.readLong("now_cellular_data_size", 0l);
	}
}
