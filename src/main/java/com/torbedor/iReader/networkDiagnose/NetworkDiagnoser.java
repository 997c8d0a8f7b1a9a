package com.torbedor.iReader.networkDiagnose;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.net.ReaderHost;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The checks of the network diagnosis: each checker times one check and reports it to its callback
 * on the main thread; the runner runs the checks one after another on a worker thread.
 */
public class NetworkDiagnoser
{
    static final int TIMEOUT_MS = 8000;
    /** The host whose name the DNS check resolves. */
    static final String DNS_HOST = "portal.example";

    /** The address a request for url goes to: placeholder hosts are sent to the app's server. */
    static java.net.URL serverUrl(String url) throws java.io.IOException
    {
        return new java.net.URL(ReaderHost.resolve(url));
    }

    /** Receives the result of one check: its time and what it found, or the failure. */
    public interface CheckCallback
    {
        void onSuccess(long costMs, String result);

        void onError(long costMs, Exception e);
    }

    public abstract static class Checker
    {
        private final CheckCallback callback;
        private volatile boolean cancelled;
        private volatile boolean error;

        Checker(CheckCallback callback)
        {
            this.callback = callback;
        }

        abstract String check() throws Exception;

        final void run()
        {
            if (cancelled)
            {
                return;
            }
            long start = System.currentTimeMillis();
            String result = null;
            Exception failure = null;
            try
            {
                result = check();
            }
            catch (Exception e)
            {
                failure = e;
            }
            final long costMs = System.currentTimeMillis() - start;
            final String found = result;
            final Exception failed = failure;
            error = failure != null;
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (cancelled)
                    {
                        return;
                    }
                    if (failed == null)
                    {
                        callback.onSuccess(costMs, found);
                    }
                    else
                    {
                        callback.onError(costMs, failed);
                    }
                }
            });
        }

        public boolean hasError()
        {
            return error;
        }

        public void cancel()
        {
            cancelled = true;
        }
    }

    /** Resolves the reader's host (the host it is sent to) and reports its address. */
    public static class DnsChecker extends Checker
    {
        public DnsChecker(CheckCallback callback)
        {
            super(callback);
        }

        @Override
        String check() throws Exception
        {
            return InetAddress.getByName(serverUrl("http://" + DNS_HOST + "/").getHost()).getHostAddress();
        }
    }

    /** Opens a connection to the host (the one it is sent to) and reports host and port. */
    public static class HostChecker extends Checker
    {
        private final String host;

        public HostChecker(CheckCallback callback, String host)
        {
            super(callback);
            this.host = host;
        }

        @Override
        String check() throws Exception
        {
            java.net.URL url = serverUrl("http://" + host + "/");
            int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
            Socket socket = new Socket();
            try
            {
                socket.connect(new InetSocketAddress(url.getHost(), port), TIMEOUT_MS);
            }
            finally
            {
                socket.close();
            }
            return url.getHost() + ":" + port;
        }
    }

    /** Fetches the address and reports the number of bytes read; any answer but 200 is an error. */
    public static class UrlChecker extends Checker
    {
        private final String url;

        public UrlChecker(CheckCallback callback, String url)
        {
            super(callback);
            this.url = url;
        }

        @Override
        String check() throws Exception
        {
            HttpURLConnection connection = (HttpURLConnection) serverUrl(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try
            {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[4096];
                long total = 0;
                for (int n; (n = in.read(buffer)) != -1; )
                {
                    total += n;
                }
                in.close();
                return String.valueOf(total);
            }
            finally
            {
                connection.disconnect();
            }
        }
    }

    /** Runs the added checks in order on a worker thread, then tells the listener. */
    public static class DiagnoseRunner
    {
        public interface DiagnoseListener
        {
            void onFinished();
        }

        private final List<Checker> checkers = new ArrayList<Checker>();
        private DiagnoseListener listener;

        public DiagnoseRunner setListener(DiagnoseListener listener)
        {
            this.listener = listener;
            return this;
        }

        public DiagnoseRunner add(Checker checker)
        {
            checkers.add(checker);
            return this;
        }

        public void start()
        {
            // Each start runs the checks added since the last one.
            final List<Checker> run = new ArrayList<Checker>(checkers);
            final DiagnoseListener finishListener = listener;
            checkers.clear();
            Thread thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    for (Checker checker : run)
                    {
                        checker.run();
                    }
                    if (finishListener != null)
                    {
                        finishListener.onFinished();
                    }
                }
            });
            thread.setName("Thread_NetworkDiagnose");
            thread.start();
        }
    }
}
