/*
 * Downloads a URL into a local file over HttpURLConnection, with 30-second connect and read
 * timeouts. The constructor stores the context used for the network check. It also installs a
 * process-wide default hostname verifier that hands every check to the verifier that was the
 * default before it. Each downloadFile call first picks a proxy, then copies the response body
 * into the named file in 1024-byte chunks. It returns true on success, or false on any
 * IOException.
 */
package main.org.cocos2dx.returngpkeep;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class FileDownloader {
    private int connectTimeout = 30000; /* milliseconds */
    private int readTimeout = 30000; /* milliseconds */
    Context context;
    Proxy proxy = null;

    /**
     * proxy is set again for each download: the default HTTP proxy on mobile data, else none.
     */
    private void configureProxy() {
        proxy = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo currentNetworkInfo = cm.getActiveNetworkInfo();
        if (currentNetworkInfo != null
                && currentNetworkInfo.isAvailable()
                && (currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
            // These are the system HTTP proxy settings. A null host means none is set, so proxy
            // stays null and the connection goes direct.
            String proxyHost = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            if (proxyHost != null) {
                SocketAddress address = new InetSocketAddress(proxyHost, port);
                proxy = new Proxy(Proxy.Type.HTTP, address);
            }
        }
    }

    private void installHostnameVerifier() {
        // Captured at construction time, so each new FileDownloader wraps whatever default was
        // installed before it.
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                return defaultVerifier.verify(hostname, session);
            }
        });
    }

    public FileDownloader(Context ctx) {
        context = ctx;
        installHostnameVerifier();
    }

    public boolean downloadFile(Context context, String urlString, String fileName){
        configureProxy();
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection =
                    (proxy == null) ? (HttpURLConnection) url.openConnection() : (HttpURLConnection) url.openConnection(proxy);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoInput(true);
            connection.connect();

            InputStream is = connection.getInputStream();

            File file = new File(fileName);
            // createNewFile does nothing if the file already exists. FileOutputStream then
            // truncates it, so an older file is overwritten.
            file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);

            byte[] data = new byte[1024];
            int len = 0;
            // read returns -1 at the end of the stream, which ends the loop.
            while((len = is.read(data))>0){
                fos.write(data,0,len);
            }

            fos.close();
            is.close();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // An error during the copy also returns false, and whatever bytes were written so far
            // remain in the file.
            return false;
        }
    }

}
