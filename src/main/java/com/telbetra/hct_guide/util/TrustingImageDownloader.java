/*
 * Image downloader for Universal Image Loader that opens its own HttpURLConnection for network
 * URIs. getStreamFromNetwork parses the URI, opens an HTTPS or HTTP connection with the configured
 * timeouts, and returns the response body buffered and wrapped in FlushedInputStream for decoding.
 */
package com.telbetra.hct_guide.util;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class TrustingImageDownloader extends BaseImageDownloader {

    public static final String tag = TrustingImageDownloader.class.getName();

    /**
     * Defaults to a 5-second connect timeout and a 20-second read timeout.
     */
    public TrustingImageDownloader(final Context context) {
        super(context, 5000, 20000);
    }

    public TrustingImageDownloader(final Context context, final int connectTimeout, final int readTimeout) {
        super(context, connectTimeout, readTimeout);

    }


    @Override
    protected InputStream getStreamFromNetwork(final String imageUri, final Object extra) throws IOException {

        URL connectUrl = null;

        // A malformed URI is logged with its message and rethrown unchanged.
        try {
            connectUrl = new URL(imageUri);
        } catch (MalformedURLException e) {
            Log.e(tag, e.getMessage(), e);
            throw e;
        }

        HttpURLConnection connection = null;
        // An HTTPS connection gets its timeouts and connects here; an HTTP connection connects
        // later, when getInputStream is called.
        if (ImageDownloader.Scheme.ofUri(imageUri) == ImageDownloader.Scheme.HTTPS) {
            HttpsURLConnection sslConnection = (HttpsURLConnection) connectUrl.openConnection();

            connection = sslConnection;
            sslConnection.setConnectTimeout(connectTimeout);
            sslConnection.setReadTimeout(readTimeout);
            sslConnection.connect();
        } else {
            connection = (HttpURLConnection) connectUrl.openConnection();
        }

        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);

        // The body stream is buffered and wrapped in FlushedInputStream before it is returned to
        // the loader.
        return new FlushedInputStream(new BufferedInputStream(connection.getInputStream()));
    }
}
