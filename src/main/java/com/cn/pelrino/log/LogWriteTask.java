/*
 * Runnable that appends one message to the log file when its flags ask for it. run checks for a
 * context and a non-empty message. writeToFile then creates the file if needed, opens it in append
 * mode, takes a file lock, writes the message and a line separator, and closes everything. Any
 * failure, including unmounted storage, drops the message without reporting it.
 */
package com.cn.pelrino.log;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class LogWriteTask implements Runnable
{

	private Context context;
	
	private String message;
	
	/**
	 * Bit mask; only bit 2 leads to a write, so for example 3 or 6 write and 1 or 4 do not.
	 */
	private int flags;
	
	public LogWriteTask(Context context, String message, int flags)
	{
		this.context = context;
		this.message = message;
		this.flags = flags;
	}
	
	@Override
	public void run()
	{

        if (context != null && !TextUtils.isEmpty(message)) {
			if ((flags & 1) > 0) {
			}
			// bit 2: append to the log file
			if ((flags & 2) > 0) {
				writeToFile(message);
			}
			if ((flags & 4) > 0) {
			}
		}
	}

	private void writeToFile(final String line){
        boolean isSDCardReady = DeviceUtils.isExternalStorageMounted();
        try {
            if (isSDCardReady) {
                File logFile = new File(LogPaths.getLogFilePath(context));
                if (!logFile.exists() || logFile.isDirectory()) {
                    FileUtils.createFile(logFile);
                }
                String seperator = System.getProperty("line.separator");
                if (seperator == null) {
                    seperator = "\n";
                }

                //以apped的模式打开文件输出流
                FileOutputStream fos = new FileOutputStream(logFile, true);
                //得到FileChannel
                FileChannel channel = fos.getChannel();

                //以非阻塞方式，但没有保证
                FileLock lock;
                while (true) {
                    try {
                        // tryLock returns null when another program holds the lock, which ends the
                        // loop and writes without a lock; it throws when this process already
                        // holds an overlapping lock, which is retried every 200 ms.
                        lock = channel.tryLock();
                        break;
                    } catch (Exception e) {
                        System.out.println("有其他线程正在操作该文件，当前线程休眠200毫秒");
                        //休眠200毫秒
                        Thread.sleep(200);
                    }
                }

                // formatLine returns the line unchanged, so each record is the message followed by
                // the platform separator, or "\n" if none is set.
                channel.write(ByteBuffer.wrap(formatLine(line, "\n").getBytes()));
                channel.write(ByteBuffer.wrap(seperator.getBytes()));
                //必须要释放lock
                if (lock != null) {
                    lock.release();
                }
                channel.close();
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {

        }
	}

	private String formatLine(String line, String seperator) {
		return "" + line;
	}
}
