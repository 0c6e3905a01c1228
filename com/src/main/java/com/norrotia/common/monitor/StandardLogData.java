/*
 * Builds per-minute request statistics from a tab-separated monitor log. load reads the whole file
 * into local totals and then swaps every result field in at once under the object lock. The
 * synchronized getters therefore see one complete pass. setMonitorConfgBean must run before
 * loadInit or dataSetStart, because both read the path and limits from that bean. dataSetStart
 * adds a daemon thread that reloads periodically until clearInstance interrupts it.
 */
package com.norrotia.common.monitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * monitor 로그(TorrivelFilter 가 쓰는 tab 으로 나뉜 LogDataBean 줄들)를 읽어 분 단위 통계를 만든다. <br>
 * dataSetStart 뒤로는 reloadTime 초마다 다시 읽고, clearInstance 로 멈춘다.
 */
public class StandardLogData {

	/**
	 * Created lazily by getInstance; clearInstance empties it so that the next getInstance builds
	 * a fresh object.
	 */
	private static StandardLogData instance = null;

	private MonitorConfigBean bean;
	private Thread reloader;
	private ArrayList data = new ArrayList();
	private ArrayList pagePool = new ArrayList();
	private long topTime;
	private long meamTime;
	private int logCount;
	private int errCount;

	public static synchronized StandardLogData getInstance() {
		if (instance == null) instance = new StandardLogData();
		return instance;
	}

	public synchronized void setMonitorConfgBean(MonitorConfigBean bean) {
		this.bean = bean;
	}

	/**
	 * 로그 파일을 읽는다. 파일이 없으면 false.
	 */
	public boolean loadInit() {
		// A missing or non-regular file returns false before any read is tried.
		if (!new File(bean.getLogPath()).isFile()) return false;
		load();
		return true;
	}

	public synchronized void dataSetStart() {
		// A second call on the same instance starts no extra thread.
		if (reloader != null) return;
		reloader = new Thread("StandardLogData") {
			public void run() {
				try {
					while (!isInterrupted()) {
						// Reload interval in seconds, raised to at least one second so that zero
						// or a negative setting cannot loop without pause. This thread's first
						// load comes after the first sleep.
						Thread.sleep(Math.max(1, bean.getReloadTime()) * 1000L);
						load();
					}
				} catch (InterruptedException e) {
					// clearInstance
				}
			}
		};
		// Daemon, so the reloader does not keep the JVM running.
		reloader.setDaemon(true);
		reloader.start();
	}

	public void clearInstance() {
		synchronized (StandardLogData.class) {
			// The static slot is cleared only if it still points at this object, so clearing an
			// old instance never drops a newer one.
			if (instance == this) instance = null;
		}
		// An interrupt during sleep ends run through InterruptedException; an interrupt during a
		// load stops the loop at the next isInterrupted check.
		if (reloader != null) reloader.interrupt();
	}

	private synchronized void load() {
		// LinkedHashMap keeps minutes in the order they first appear in the file, and the chart
		// trimming below depends on that order.
		Map minutes = new LinkedHashMap();	// HH:mm -> long[]{시간 합, 건수, 오류}
		ArrayList pages = new ArrayList();
		long top = 0, total = 0;
		int count = 0, errors = 0;
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(bean.getLogPath()), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				// A limit of -1 keeps trailing empty fields, so a line whose last column (the
				// error text) is empty still has 8 fields.
				String[] field = line.split("\t", -1);
				if (field.length < 8) continue;
				LogDataBean log = new LogDataBean();
				log.setInTime(field[1]);
				log.setRunTime(field[4]);
				log.setPageURL(field[6]);
				log.setErrMsg(field[7]);
				long runTime = Long.parseLong(log.getRunTime().trim());
				boolean error = log.getErrMsg().length() > 0;
				// For example, an in-time of 14:05:33 goes into bucket 14:05; a value shorter than
				// five characters is used whole.
				String minute = log.getInTime().length() >= 5 ? log.getInTime().substring(0, 5) : log.getInTime();
				long[] bucket = (long[])minutes.get(minute);
				if (bucket == null) minutes.put(minute, bucket = new long[3]);
				bucket[0] += runTime;
				bucket[1]++;
				if (error) bucket[2]++;
				// Strictly greater, so a request whose time equals overTime is not listed.
				if (runTime > bean.getOverTime()) pages.add(new String[] { log.getPageURL(), String.valueOf(runTime) });
				top = Math.max(top, runTime);
				total += runTime;
				count++;
				if (error) errors++;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Returns before the assignments below, so a read failure keeps the previous
			// statistics.
			return;
		} finally {
			try { if (in != null) in.close(); } catch (IOException ignore) {}
		}
		ArrayList chart = new ArrayList();
		Object[] keys = minutes.keySet().toArray();
		// Keeps only the last maxSize minutes. With 10 minutes and maxSize 6, keys 4 through 9 are
		// charted.
		for (int i = Math.max(0, keys.length - bean.getMaxSize()); i < keys.length; i++) {
			long[] bucket = (long[])minutes.get(keys[i]);
			// Integer average: 900 ms over 3 requests gives 300. bucket[1] is at least 1, because
			// a bucket exists only once a line has been counted into it.
			chart.add(new String[] { (String)keys[i], String.valueOf(bucket[0] / bucket[1]), String.valueOf(bucket[1]), String.valueOf(bucket[2]) });
		}
		Collections.sort(pages, new Comparator() {
			public int compare(Object a, Object b) {
				// The operands are swapped so that the slowest request sorts first.
				return Long.compare(Long.parseLong(((String[])b)[1]), Long.parseLong(((String[])a)[1]));
			}
		});
		data = chart;
		pagePool = pages;
		topTime = top;
		// Zero counted lines give a mean of 0 instead of a division by zero.
		meamTime = count == 0 ? 0 : total / count;
		logCount = count;
		errCount = errors;
	}

	/** 분 단위 최근 maxSize 개: String[]{"HH:mm", 평균 시간, 건수, 오류 건수} */
	public synchronized ArrayList getData() {
		// load assigns a new list rather than changing this one, so a caller's list stays as it
		// was after a reload.
		return data;
	}

	/** overTime(ms) 보다 오래 걸린 요청, 느린 순: String[]{url, 시간} */
	public synchronized ArrayList getPagePool() {
		return pagePool;
	}

	public synchronized long getTopTime() {
		return topTime;
	}

	public synchronized long getMeamTime() {
		return meamTime;
	}

	public synchronized int getLogCount() {
		return logCount;
	}

	public synchronized int getErrCount() {
		return errCount;
	}
}
