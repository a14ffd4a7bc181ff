/*
 * Wraps one HttpURLConnection, made in the constructor from a URL string, and reads its body
 * either as a string or into a file. openConnection does not send the request; that happens when
 * IsConnect, getLength or a download method first asks for the response. downFile reports progress
 * to a downhandler after each chunk, using a byte count kept in the object.
 */
package com.tencent.tmgp.cosmobile;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownload {
	private String urlstr;
	private HttpURLConnection urlcon;
	private int curDownloadSize;

	/**
	 * An inner, non-static class, so an implementation must be built through an HttpDownload
	 * instance, e.g. download.new downhandler() { ... }.
	 */
	public abstract class downhandler {
		 public abstract void setSize(int totalSize, int curDownloadSize);
	}

	public HttpDownload(String url)
	{
		urlstr = url;
		// Null when the URL string cannot be parsed. IsConnect checks for that, while getLength
		// and both download methods need a non-null connection.
		urlcon = getConnection();
		curDownloadSize = 0;
	}
	
	public boolean IsConnect()
	{
		boolean rst = false;
		try{
			// Only status 200 counts as connected, so a redirect status or 206 gives false, and so
			// does an I/O failure.
			if (urlcon != null && 200 == urlcon.getResponseCode())
				rst = true;
		}catch(IOException e)
		{
			e.printStackTrace();
		}
    	return rst;
	}

	public String downloadAsString() {
        //save the content to string
        String line;
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferReader = null;
        try {
            InputStream is = urlcon.getInputStream();
            bufferReader = new BufferedReader(new InputStreamReader(is));
            // readLine strips line terminators, so a multi-line body comes back joined without
            // newlines. On an exception, the text read so far is returned.
            while (null != (line = bufferReader.readLine())) {
                sb.append(line);
            }
            bufferReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
	}
	
	private HttpURLConnection getConnection()
	{
		HttpURLConnection con = null;
		try {
	        URL url = new URL(urlstr);
	        con = (HttpURLConnection) url.openConnection();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
        return con;
	}
	
	public int  getLength()
	{
		// HttpURLConnection gives -1 when the response has no usable Content-Length.
		return urlcon.getContentLength();
	}
	
	public int  downFile(String path,String filename,downhandler downloadhandler)
	{	
		StringBuilder sb = new StringBuilder(path);
		File dirFile = new File(sb.toString());
		if (!dirFile.exists())
		{
			dirFile.mkdirs();
			Log.d("log", sb.toString());
		}
		
		// The name is appended directly, so path must end with a separator: "/a/b/" plus "c.zip"
		// gives /a/b/c.zip, but "/a/b" gives /a/bc.zip.
		sb = sb.append(filename);
		File myCaptureFile= new File(sb.toString());
		InputStream is;
		try {
			is = urlcon.getInputStream();
			myCaptureFile.createNewFile();
			FileOutputStream fos=new FileOutputStream(myCaptureFile);
			byte[] buffer = new byte[1024];
        	int rtCode = 0;
            while ((rtCode = is.read(buffer) )  != -1) {
                fos.write(buffer, 0, rtCode);
                // curDownloadSize is a field that nothing here resets, so a second downFile on the
                // same object keeps counting from the first call's total.
                curDownloadSize += rtCode;
                downloadhandler.setSize(urlcon.getContentLength(),curDownloadSize);
           }
           fos.flush();
           
           fos.close();
           is.close();
        } 
        catch (Exception e)
        {
           return 0;
        }
		return 1;
	}
}
