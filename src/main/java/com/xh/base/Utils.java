/*
 * Performs a plain HTTP GET and returns the response body, either as the open stream or as one
 * string read from it.
 */
package com.xh.base;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Utils {
    /**
     * Returns null for a malformed URL, an I/O failure or any status other than 200; the caller
     * must close the returned stream.
     */
    public static InputStream GetHttpInputStream(String urlpath)
    {
        InputStream in = null;
        URL url=null;
        try {
            url = new URL(urlpath);
        } catch (MalformedURLException e) {
            return null;
        }
        HttpURLConnection conn= null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.connect();
            int code = conn.getResponseCode();
            // Only status 200 counts; other 2xx codes also return null.
            if (code == 200) {
                in = conn.getInputStream();
            }
        } catch (IOException e) {
        }

        return in;
    }
    public static String getFetchHttpAsString(String urlpath)
    {
        StringBuffer content=new StringBuffer();
        InputStream in=GetHttpInputStream(urlpath);
        // An empty string stands for every failure, so it cannot be told apart from an empty body.
        if(in==null)return "";
        InputStreamReader isr= null;
        try {
            isr = new InputStreamReader(in, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader br = new BufferedReader(isr);
        String temp = null;
        try {
            // readLine strips line terminators and lines are appended with no separator, so a body
            // of a, newline, b returns ab.
            while ((temp = br.readLine()) != null) {
                content.append(temp);
            }
            br.close();
            isr.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content.toString();
    }
}
