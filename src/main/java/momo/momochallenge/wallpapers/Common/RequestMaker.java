/*
 * Runs one HTTP request on AsyncTask's background thread and passes the reply text to a
 * Response_string on the main thread. doInBackground encodes the pairs into a query, connects to
 * the first URL argument, writes the query as a form body for any method but GET, and reads the
 * reply. onPostExecute calls the callback only when a body was read, so the caller gets no signal
 * when the request fails.
 */
package momo.momochallenge.wallpapers.Common;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends the name/value pairs, URL-encoded, with the given method (GET in the query, otherwise in
 * the body) to the URL passed to execute, and hands the reply body to OnRead_response on the main
 * thread. A failed request is only logged.
 */
public class RequestMaker extends AsyncTask<String, Void, String>
{
    private final Response_string<String> response;
    private final List<NameValuePair> params;
    private final String method;

    public RequestMaker(Response_string<String> response, List<NameValuePair> params, Context context, String method)
    {
        this.response = response;
        this.params = params;
        this.method = method;
    }

    @Override
    protected String doInBackground(String... urls)
    {
        HttpURLConnection connection = null;
        try
        {
            // Joins the encoded pairs as name=value with '&'. For example, the pairs format/json
            // and nojsoncallback/1 become format=json&nojsoncallback=1.
            StringBuilder query = new StringBuilder();
            for (NameValuePair pair : params)
            {
                if (query.length() > 0)
                {
                    query.append('&');
                }
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            boolean get = "GET".equalsIgnoreCase(method);
            // For GET the query goes after '?', or after '&' when the URL already holds a query.
            // An empty pair list still appends the separator.
            String url = get ? urls[0] + (urls[0].contains("?") ? "&" : "?") + query : urls[0];
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (!get)
            {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // A status of 400 or above is read from the error stream, so an error body reaches the
            // callback exactly like a normal reply.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        }
        catch (Exception e)
        {
            // Any exception, including a bad URL or an I/O error, ends here and returns null, and
            // null suppresses the callback.
            Utility.Log("Request failed: " + e);
            return null;
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result)
    {
        if (result != null)
        {
            response.OnRead_response(result);
        }
    }
}
