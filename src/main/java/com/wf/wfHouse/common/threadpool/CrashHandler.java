/*
 * Process-wide uncaught-exception handler, kept as one shared instance, that writes each crash to
 * a .txt report and then passes the exception on to the handler installed before it. init must run
 * first: it stores the Context used for package info and the fallback directory, and it registers
 * this handler. On a crash, device and package details go into one shared Properties object, which
 * is written ahead of the stack traces. startSendCrashReportTask later uploads saved reports on a
 * background thread through a caller-supplied task.
 */
package com.wf.wfHouse.common.threadpool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	public interface SendCrashReportTask {
		boolean sendCrashFile(File crashFile);
	}

	private static final String TAG = "CrashHandler";

	private static final String VERSION_NAME = "versionName";

	private static final String VERSION_CODE = "versionCode";

	private static final String CRASH_REPORTER_EXTENSION = ".txt";

	private static CrashHandler sInstance = new CrashHandler();

	private Context mContext;

	private Properties mDeviceCrashInfo = new Properties();

	private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

	private SendCrashReportTask mSendCrashReportTask = null;

	private CrashHandler() {

	}

	public static CrashHandler getInstance() {
		return sInstance;
	}


	/**
	 * 使用 CrashHandler 来获取应用程序非捕获异常信息
	 *
	 * @param context
	 */
	public void init(Context context) {
		mContext = context;
		defaultUncaughtExceptionHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当 UncaughtException 发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		handleException(thread, e);
		// Runs after the report is written, so the previously installed handler still gets to act
		// on the crash.
		defaultUncaughtExceptionHandler.uncaughtException(thread, e);
	}

	/**
	 * 处理异常信息
	 *
	 * @param thread
	 * @param e
	 */
	private void handleException(Thread thread, Throwable e) {
		collectCrashDeviceInfo();
		saveCrashInfoToFile(thread, e);
	}

	/**
	 * 发送以前没有发送的报告, 发送成功的报告文件会被删除
	 */
	private void sendCrashReportsToServer() {
		File[] crFiles = getCrashReportFiles();
		if (crFiles != null && crFiles.length > 0) {
			for (File crFile : crFiles) {
				// With no task set, nothing is sent and every file stays; a file is deleted only
				// when sendCrashFile returns true.
				if (null != mSendCrashReportTask) {
					if (mSendCrashReportTask.sendCrashFile(crFile)) {
						crFile.delete();
					}
				}
			}
		}
	}

	/**
	 * 获取错误报告文件
	 *
	 * @return
	 */
	private File[] getCrashReportFiles() {
		File filesDir = getCrashReportFileDirectoryPath();
		// Only names ending in .txt count as reports; listFiles can return null, which the caller
		// checks.
		return filesDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(CRASH_REPORTER_EXTENSION);
			}
		});
	}

	/**
	 * 保存错误信息到文件中
	 *
	 * @param thread
	 * @param e
	 */
	private void saveCrashInfoToFile(Thread thread, Throwable e) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		e.printStackTrace(printWriter);

		// Walks the cause chain to its end, appending each cause's trace after the main one.
		Throwable cause = e.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String result = stringWriter.toString();
		printWriter.close();

		// The Properties object is shared, so these keys overwrite any values left from an earlier
		// crash in the same process.
		mDeviceCrashInfo.put("EXEPTION", e.getClass().getName());
		mDeviceCrashInfo.put("THREAD", thread.getName());

		FileOutputStream trace = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy年MM月dd日HH时mm分ss秒");
			Date curDate = new Date();
			String time = formatter.format(curDate);// 将日期时间格式化

			// The name carries the time down to the second, so two crashes in the same second use
			// the same file and the later one replaces the earlier.
			String fileName = "crash-" + time + CRASH_REPORTER_EXTENSION;


			File report = new File(getCrashReportFileDirectoryPath(), fileName);

			trace = new FileOutputStream(report);
			// The file holds the property lines, then a blank gap, then the stack text in UTF-8;
			// write errors are swallowed so crash handling still continues.
			mDeviceCrashInfo.store(trace, "");
			trace.write("\r\n\r\n".getBytes("UTF-8"));
			trace.write(result.getBytes("UTF-8"));
			trace.flush();
		} catch (Exception ex) {

		} finally {
			if (trace != null)
				try {
					trace.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}
	}

	/**
	 * 获得文件存放的路径
	 *
	 * @return
	 */
	private File getCrashReportFileDirectoryPath() {
		File crashFileDirectory = null;
		String externalPath = Environment.getExternalStorageDirectory().getPath();
		// A non-null external storage path selects a folder under it; otherwise the app's internal
		// files directory is used, and either folder is created if missing.
		if (externalPath != null) {

			crashFileDirectory = new File(externalPath
					+ "/data/抓娃娃崩溃日志文件/");
		} else {
			crashFileDirectory = mContext.getFilesDir();
		}
		if (!crashFileDirectory.exists()) {
			crashFileDirectory.mkdirs();
		}
		return crashFileDirectory;
	}

	/**
	 * 获取错误报告的设备信息
	 */
	private void collectCrashDeviceInfo() {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				mDeviceCrashInfo.put(VERSION_NAME, pi.versionName == null ? "not set" : pi.versionName);
				mDeviceCrashInfo.put(VERSION_CODE, "" + pi.versionCode);
				mDeviceCrashInfo.put("PackageName", mContext.getPackageName());
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		// Each declared field of Build is read as a static value and stored under its name; any
		// field whose read or toString fails is skipped.
		Field[] declaredFields = Build.class.getDeclaredFields();
		for (Field field : declaredFields) {
			try {
				field.setAccessible(true);
				mDeviceCrashInfo.put(field.getName(), field.get(null)
						.toString());
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Stores the task used by sendCrashReportsToServer and runs that method on a minimum-priority
	 * thread, so reports left by an earlier crash are sent without blocking the caller.
	 */
	public void startSendCrashReportTask(SendCrashReportTask mTask) {
		mSendCrashReportTask = mTask;
		// 发送以前没发送的报告(上次程序崩溃时可能还没发送)
		Thread sendThread = new Thread() {
			@Override
			public void run() {
				super.run();
				sendCrashReportsToServer();
			}
		};
		sendThread.setPriority(Thread.MIN_PRIORITY);
		sendThread.start();
	}
}
