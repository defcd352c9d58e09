package com.ixtemex.llxjqy.yn7725.download;

import android.os.Handler;

import com.ixtemex.llxjqy.yn7725.listener.IUnZipListener;
import com.ixtemex.llxjqy.yn7725.tools.CommonTools;

import java.io.File;

/**
 * 压缩/解压 基类
 */
public abstract class BaseArchiver  {

	/**
	 * Subclasses post unzip progress and results through this handler, which is taken once when
	 * the object is built.
	 */
	protected Handler mHandler;
	public BaseArchiver(){
		 mHandler = CommonTools.getHandler();
	}  
	  
	/**
	 * @param  file 要压缩文件数组
	 * @param  desFile 要压缩后的目标文件
	 * */
	public abstract void doArchiver(File[] file,String desFile);
	/**
	 * 
	 * @param zipFile  被解压的文件
	 * @param desDir   解压到的目标文件夹
	 * @param deletezip  解压后是否删除原压缩文件(原压缩文件即参数-zipFile代表的文件)
	 * @param listener  解压完成监听
	 * */
	public abstract void doUnArchiver(String zipFile, String desDir, final boolean deletezip,IUnZipListener listener);
	
}
