/*
 * Posts a request's bytes to a URL over HttpURLConnection on the calling thread and parses up to
 * five reply lines with ResponseParser. A reply counts as success only when it parses to a result
 * with code 1. The parsed response is stored on the request's UploadResult and the listener is
 * told success or failure. CommonBase's SSL error flag records whether the attempt hit an
 * SSLException.
 */
package com.cm.kinfoc.base;

import com.cm.kinfoc.HttpRequest;
import com.cm.kinfoc.IHttpSender;
import com.cm.kinfoc.ResponseParser;
import com.cm.kinfoc.UploadResult;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

public class UrlConnectionSender implements IHttpSender {
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 5, 60 * 1000,
			TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	
	@Override
	public boolean sendRequest(final HttpRequest request, final String url, OnResultListener listener) {
		
		boolean res = false;
		ResponseParser resParser = null;
		
		try {
			byte[] bytes = request.getBytes();
			HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
			connection.setConnectTimeout(50000);
			connection.setReadTimeout(50000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			
			// The body is a complete byte array, so its exact length is known and sent as
			// Content-Length.
			connection.setRequestProperty("Content-Length",
					String.valueOf(bytes.length));
			OutputStream out = connection.getOutputStream();
			out.write(bytes);
			out.flush();
			out.close();
			InputStream in = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			String reply = "";
			int count = 0;
			// Stops at end of stream or after the fifth line: count becomes 5 after the fifth
			// append, which exceeds 4. Each kept line ends with CRLF.
			while(true) {
                if ((line = reader.readLine()) == null) break;
                reply += (line + "\r\n");
                ++count;
                if(count > 4) break;
			}
			reader.close();
			connection.disconnect();
			resParser = ResponseParser.parse(reply);
			
			if ((resParser == null) || (1 != resParser.code)) {
				res = false;
			}else {
				res = true;
			}
			DebugLog.getInstance().log("https upload infoc data " + reply);
			CommonBase.getInstance().setSslError(false);
				
		} catch (SSLException e) {
			CommonBase.getInstance().setSslError(true);
		} catch (FileNotFoundException e){
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
		
		UploadResult uploadResult = request.getUploadResult();
		if(uploadResult != null){
			uploadResult.setResponse(resParser);
		}
		
		if(listener != null)
		{
			if (res)
			{
				// resParser is non-null here, because res becomes true only after parsing returned
				// a result.
				listener.onSuccess(resParser.data, request);
			}else
			{
				listener.onFailure(request);
			}
		}
		
		return res;
	}
}
