package pl.evtario.lib;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * Downloads files from internet with support for cookies (HttpURLConnection is
 * used). Please be careful about memory in case of downloading large file.
 * </p>
 */
public class FileDownloader
{
    /**
     * Both timeouts are in milliseconds: 20 * 1000 is 20 seconds for connecting and 20 seconds per
     * read.
     */
    public final static int CONNECTION_TIMEOUT = 20 * 1000;
    public final static int CONNECTION_READ_TIMEOUT = 20 * 1000;

    /**
     * Static, so cookies are shared by every instance in the process. The key is the host and the
     * value is a string like "a=1; b=2".
     */
    private static HashMap<String, String> cookiesTable = new HashMap<String, String>();

    private String url;
    private String filename;
    private CacheControler cacheController;
    // Default values.
    private CacheMode cacheMode;
    private boolean forceRefresh = false;
    private boolean cookiesEnabled = true;
    /**
     * instancesCount is static and starts at 0, so the first instance is 0. The number only tags
     * debug output.
     */
    private int instanceNr = instancesCount++;
    private boolean cancelled;
    private String postData;
    private String[] headers;
    private int responseCode;
    private static int instancesCount;
    private boolean useHttpCacheMode;
    private Context httpCacheContext;

    private static final String HTTP_CACHE_TIMESTAMPS = "HTTP_CACHE_TIMESTAMPS";

    /**
     * <p>
     * Create file downloader for given URL. If given String specifies
     * absolute path (starts with "http:") the file name is assigned by the
     * cache controller. You cannot cache this file, because cache means: use cached
     * file when exists. Otherwise, use simply String specifies name of
     * file in given Context.
     * </p>
     * 
     * @param url
     *            - source (http://... or https://...)
     * @param filename
     *            - destination (absolute path http://... OR file name, if file
     *            will be saved within context)
     * @param cacheController
     *            - controller which will provide all methods to caching. Sets
     *            to null, if this FileDownloading shouldn't use caching system.
     * @param cacheMode
     *            - cache mode (MODE_NO_CACHE; MODE_CACHE; MODE_CACHE_PER_SESSION; MODE_PERMANENT)
     */
    public FileDownloader(String url, String filename, CacheControler cacheController, CacheMode cacheMode)
    {
        this.url = url;
        // Only the "http:" prefix counts as an absolute path. The filename then comes from the
        // controller, and stays null when there is no controller.
        if (filename != null && filename.startsWith("http:"))
        {
            // Such a name cannot use MODE_CACHE or MODE_PERMANENT, because a cache hit would
            // always win over the download.
            if(cacheMode == CacheMode.MODE_CACHE || cacheMode == CacheMode.MODE_PERMANENT)
            {
                throw new IllegalArgumentException("Illegal cacheMode.");
            }
            // This is absolute path - we have to cache it
            if (cacheController != null)
            {
                this.filename = cacheController.assignUidToURL(url);
            }
        } else
        {
            this.filename = filename;
        }

        this.cacheController = cacheController;
        this.cacheMode = cacheMode;

        // This is a process-wide system property, so it affects every HttpURLConnection and is set
        // again on each construction.
        System.setProperty("http.keepAlive", "false");
    }

    /**
     * Create simple URL downloader. If you need caching system you should use
     * more exact constructor above.
     * 
     * @param url
     *            - source (http://... or https://...)
     */
    public FileDownloader(String url)
    {
        // With no controller and MODE_NO_CACHE, download() never touches the cache.
        this(url, null, null, CacheMode.MODE_NO_CACHE);
    }

    /**
     * Request cancelling of the download.
     */
    public void cancel()
    {
        cancelled = true;
    }

    /**
     * Mark this file as force refresh (ignore caching mechanism and download
     * file from http server).
     * 
     * @param value
     *            - TRUE/FALSE
     */
    public void setForceRefresh(boolean value)
    {
        forceRefresh = value;
    }

    /**
     * Any mode other than MODE_NO_CACHE needs a non-null cache controller, because download()
     * calls it without a null check.
     */
    public enum CacheMode
    {
        MODE_NO_CACHE, // Do not use caching system.
        MODE_CACHE, // Cache this file all times (when it does not exist).
        MODE_CACHE_PER_SESSION, // Cache this file per session (when it does not
                                // exist).
        MODE_PERMANENT // This is permanent file which should be loaded freshly
                       // only in case of error (e.g. updating object tree)
    }

    /**
     * Download JSON string from current URL. Caching can be bypassed by
     * setForceRefresh method.
     * 
     * CAUTION: this method can return null in case when loaded value is "null".
     * 
     * @return JSONObject built from downloading data or null if no data was loaded.
     */
    public JSONObject downloadJson() throws Throwable
    {
    	// The first parse only logs the keys, and its errors are swallowed. The second parse can
    	// still throw. Bytes are decoded with the platform default charset.
    	JSONObject json = null;
    	byte[] data = download();
    	
    	if (data != null)
    	{
			String dataString = new String(data);
			JSONObject jo;
			try
			{
				jo = new JSONObject(dataString);
				Iterator<String> keys = jo.keys();
				while(keys.hasNext())
				{
					String key = keys.next();
					debug("| \"" + key + "\": " + jo.get(key));
				}
			}
			catch (Throwable throwable)
			{
				throwable.printStackTrace();
			}
			// The texts "null" and "[]" and empty data give null instead of an exception.
			if (!dataString.equals("null") && !dataString.equals("[]") && dataString.length() != 0)
			{
				json = new JSONObject(dataString);
			}
		}
    
        return json;
    }
    
    /**
     * Any failure also yields null, so the caller cannot tell "no data" from an error.
     */
    public JSONObject downloadJsonWithDefaultNull()
    {
    	JSONObject json = null;
        try
        {
            json = downloadJson();
            if(json != null)
            {
            	debugMore(json.toString(3));
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
            json = null;
        }
        return json;
    }


    /**
     * See downloadJson description.
     * 
     * @return JSONArray built from downloading data or null if no data was loaded.
     */
    public JSONArray downloadJsonArray() throws Throwable
    {
    	// There is no "null" or empty check here, so such data makes the JSONArray constructor
    	// throw.
    	JSONArray json = null;
    	byte[] data = download();
    	
    	if (data != null)
    	{
			String dataString = new String(data);
			JSONArray ja;
			try
			{
				ja = new JSONArray(dataString);
				for (int i = 0; i < ja.length(); i++)
				{
					debug("| " + (i+1) + "/" + ja.length() + ":" + ja.get(i).toString());
				}
			}
			catch (Throwable throwable)
			{
				throwable.printStackTrace();
			}
			
			json = new JSONArray(dataString);
		}
    	return json;
    }
    
    public JSONArray downloadJsonArrayWithDefaultNull()
    {
    	JSONArray json = null;
        try
        {
            json = downloadJsonArray();
            if(json != null)
            {
            	debugMore(json.toString(2));
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Download data from URL and return string.
     */
    public String downloadString() throws Throwable
    {
    	String downloadedString = null;
    	byte[] data = download();
    	
    	if (data != null)
		{
    		try
    		{
    			// The response is decoded as UTF-8. If that charset is unsupported, null is
    			// returned.
    			String response = new String(data, "utf8");
    			debugMore("Response: " + response);
				downloadedString = response;
			}
    		catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			
		}

        return downloadedString;
    }
    
	public byte[] download() throws Throwable
	{
		// The retry counter starts at 0, so a download makes at most 11 attempts.
		return download(0);
	}
    
    /**
     * Download data from URL and return byte array to process.
     */
    public byte[] download(int redownloadCounter) throws Throwable
    {
    	byte[] downloadedData = null;
        // Get cache response if no forceRefresh.
        long lastModificationTime = 0;
    	if(cacheMode != CacheMode.MODE_NO_CACHE)
    	{
    		if(forceRefresh == false)
    		{
    			if(cacheController.isFileCached(filename, cacheMode))
                {
                	// Read timestamp when HTTP cache mode is set
                	if(useHttpCacheMode)
                	{
						SharedPreferences sp = httpCacheContext.getSharedPreferences(HTTP_CACHE_TIMESTAMPS, Context.MODE_PRIVATE);
						lastModificationTime = sp.getLong(this.url, 0);
                        // Try to read file from web and continue...
                	}
                	else
					{
						debug("From cache " + cacheMode + ": " + filename + " / " + forceRefresh);
						return cacheController.loadFileFromCache(filename, cacheMode);
					}
                }
    		}
    	}
        
		HttpURLConnection connection = null;

		// Download from the web.
		debug("From URL " + cacheMode + ": " + url + " / " + forceRefresh);

		try
		{
			String host = UrlLib.getHostFromUrl(url);
		    
		    URL urlObject = new URL(url);
		    connection = (HttpURLConnection) urlObject.openConnection();
		    
		    connection.setReadTimeout(CONNECTION_READ_TIMEOUT);
		    connection.setConnectTimeout(CONNECTION_TIMEOUT);
		
		    if(getCookiesForHost(host) != null)
		    {
		        connection.setRequestProperty("Cookie", getCookiesForHost(host));
		        debug("Adding cookie to request: " + getCookiesForHost(host));
		    }
		    
		    connection.setRequestProperty("Accept-Encoding", "gzip");
		    
        	// Setting cache informations - if file is cached (regardless of cache mode)
            // and we want HTTP cache mode (then we provide If-Modified-Since header).
        	if(useHttpCacheMode && cacheController.isFileCached(filename, cacheMode))
        	{
        		connection.setIfModifiedSince(lastModificationTime);
        	}
        	boolean customContentType = false;
        	if (headers != null)
			{
				for (int i = 0; i < headers.length; i++)
				{
					// Each header must look like "Name: value". For example "Accept: text/html"
					// gives ["Accept", "text/html"]. An entry without ": " throws.
					String[] s = headers[i].split(": ");
					connection.setRequestProperty(s[0], s[1]);
					
					// Matched case-insensitively as a prefix, so a user Content-Type suppresses
					// the default form type.
					if(s[0].toLowerCase().startsWith("Content-Type".toLowerCase()))
					{
						customContentType = true;
					}
				}
			}
				
			// The method and headers must be set before getOutputStream(), because opening the
			// stream starts the request.
			if(postData != null)
			{
				debug("POST data: " + postData);
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				
				if(customContentType == false)
				{
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				}
				// The length counts UTF-8 bytes, not characters. For example "ą" is 1 character
				// but 2 bytes.
				connection.setRequestProperty("Content-Length", String.valueOf(postData.getBytes("UTF-8").length));
				
				DataOutputStream printout = new DataOutputStream(connection.getOutputStream());
				printout.write(postData.getBytes("UTF-8"));
			}

        	if(cancelled == false)
        	{
        		// This call sends the request. The server's Last-Modified value (0 if absent)
        		// replaces the stored timestamp.
        		responseCode = connection.getResponseCode();
        		lastModificationTime = connection.getLastModified();

            	if(cancelled == false)
            	{
            		debug("Response code: " + responseCode + " Length: " + connection.getContentLength());
    
                	InputStream is = connection.getInputStream();
                	
                	// Check if we download gzip data.
	                String contentEncoding = connection.getHeaderField("Content-Encoding");
	                // Accept-Encoding was set explicitly, so a gzip body is unwrapped here.
	                if (contentEncoding!=null && contentEncoding.contains("gzip"))
	                {
	                	debug("This is a GZIP response.");
	                	is = new GZIPInputStream(is);
	                }
                	
                	if(cancelled == false)
                	{
                		// -1 means no valid HTTP response. Each retry opens a new connection, and
                		// this one is disconnected once the retry returns.
                		if(responseCode == -1)
                		{
                			debug("Starting redownloading... " + redownloadCounter);

                			if(redownloadCounter < 10)
                			{
                				return download(redownloadCounter+1);
                			}
                			else
                			{
                				throw new TimeoutException("Cannot connect, response code = -1 for 10 tries.");
                			}
                		}
                		else if(responseCode == HttpURLConnection.HTTP_NOT_MODIFIED)
                		{
                			debug("304 Not Modified, Loading from cache " + cacheMode + ": " + filename + " / " + forceRefresh);
                			return cacheController.loadFileFromCache(filename, cacheMode);
                    	}
                    	else
                    	{
                            // Store cookies with host in table.
                            if(cookiesEnabled && connection.getHeaderField("Set-Cookie") != null)
                            {
                                String cookie = connection.getHeaderField("Set-Cookie");
                                // Everything after the first ';' is dropped. For example "sid=1;
                                // Path=/; HttpOnly" is stored as "sid=1".
                                int attributesStart = cookie.indexOf(';');
                                if (attributesStart >= 0)
                                {
                                    cookie = cookie.substring(0, attributesStart);
                                }
                                debug("Storing cookie for: " + host + " : " + cookie);
                                addCookies(host, cookie);
                            }
                            
                            // The whole body is collected in memory, 2048 bytes at a time.
                            int readSize = 2048;
                            byte[] buffer = new byte[readSize];
                            // loop while has data
                            ByteArrayOutputStream bigBufffer = new ByteArrayOutputStream();
                            
                            while(true)
                            {
                                int sizeRead = is.read(buffer);
                                if(sizeRead == -1)
                                {
                                    break;
                                }
                                
                                if(cancelled)
                                {
                                    break;
                                }
                                
                                bigBufffer.write(buffer, 0, sizeRead);
                            }
                            
                            downloadedData = bigBufffer.toByteArray();
                            debug("Real data lenght = " + downloadedData.length);
                            
                            // Partial data after a cancel is neither cached nor returned.
                            if(cancelled)
                            {
                                // Do not forget to release connection!
                                return null;
                            }
                            if(cacheController != null)
                            {
                                // Cache file (if exists caching system).
                                cacheController.cacheFile(filename, downloadedData, cacheMode);

                                if(useHttpCacheMode)
                                {
                                	// Store the Last-Modified timestamp for this URL.
                                	SharedPreferences.Editor sp = httpCacheContext.getSharedPreferences(HTTP_CACHE_TIMESTAMPS, Context.MODE_PRIVATE).edit();
                                	sp.putLong(this.url, lastModificationTime);
                                	// The timestamp is saved only together with the cached file,
                                	// so the two stay paired.
                                	sp.commit();

                                }
                            }
                            bigBufffer.close();
                            is.close();
                    	}

                	}
            	}
        	}
        }
        catch (Throwable e)
        {
            debug("EXCEPTION - " + e.toString());
            // Only connection failures are retried. Every other throwable is rethrown to the
            // caller.
            if(e instanceof ConnectException)
            {
            	debug("Starting redownloading... " + redownloadCounter);
            	if(redownloadCounter < 10)
            	{
            		return download(redownloadCounter+1);
            	}
            	else
            	{
            		throw new TimeoutException("Connect exception, and next 10 retries failed.");
            	}
            }
            throw e;
        } finally {
            if (connection != null) {
            	try
            	{
                    connection.disconnect();
            	}
            	catch(Throwable ex)
            	{
            		// Disconnect error - ignore.
            	}
            }
        }

        return downloadedData;
    }

    private void debug(String message)
    {
    	Log.debug("FD (" + instanceNr + "): " + message);
    }

    private void debugMore(String message)
    {
    	Log.debugMore("FD (" + instanceNr + "): " + message);
    }

    private String getCookiesForHost(String host)
    {
        return cookiesTable.get(host);
    }

    public void addCookies(String host, String cookie)
    {
        addCookies(host, cookie, false);
    }
    
    /**
     * Merges "; "-separated pairs into the stored string, the form of a Cookie header. Existing
     * "a=1; b=2" plus "b=3; c=4" becomes "a=1; b=3; c=4". With replace, the old value is discarded.
     */
    public void addCookies(String host, String cookie, boolean replace)
    {
    	String c = cookiesTable.get(host);
        
    	if (c != null && replace == false)
		{
			String[] cookiesMap = cookie.split("; *");
			for (int i = 0; i < cookiesMap.length; i++)
			{
				String key = cookiesMap[i].split("=")[0];
				// Matched as a whole name, at the start or after "; ", so "id" does not match "sid".
				int indexOfKey = ("; " + c).indexOf("; " + key + "=");
				
				if(indexOfKey < 0)
				{
					c = c + "; " + cookiesMap[i];
				}
				else
				{
					int startAnd = indexOfKey;
					// The old value ends at the next ';', or at the end of the string.
					int endAnd =  c.indexOf(";", startAnd);
					
					String resultCookie = c.substring(0, startAnd);
					
					resultCookie += cookiesMap[i]; // cookiesMap[i] contains: key=value and we have to replace this in destination map 
					
					if(endAnd >= 0)
					{
						resultCookie += c.substring(endAnd);
					}
					
					c = resultCookie;
				}
			}
		}
		else
		{
			c = cookie;
		}
    	
        debug("New cookie: " + c);
    	cookiesTable.put(host, c);
    }

    public void setPostData(String data)
    {
        this.postData = data;
    }
    
    public void setHeaders(String[] headers)
    {
    	this.headers = headers;
    }
    
    /**
     * Use this method ONLY after using download* methods!
     * 
     * Return received response code from server in HTTP request.
     * 
     * @return response code
     */
    public int getResponseCode()
    {
    	// Holds the code from the last network attempt. It is 0 before any request and is not
    	// updated on a cache hit.
    	return responseCode;
    }
    
    
    /**
     * <p>Activate or deactivate HTTP caching mode. When activated, the stored Last-Modified timestamp of a cached file
     * is sent as If-Modified-Since header and on 304 Not Modified the cached file is used.</p> 
     * 
     * @param context - context used to store timestamps
     * @param b - TRUE/FALSE
     */
	public void setUseHttpCacheMode(Context context, boolean b)
	{
		// Must be called after constructing with a controller, since the 304 path loads from that
		// controller.
		if(cacheController == null)
		{
			throw new IllegalStateException("HTTP Cache Mode require to provide Cache Controller which mangages cached files.");
		}
		this.httpCacheContext = context;
		this.useHttpCacheMode = b;
	}
}
