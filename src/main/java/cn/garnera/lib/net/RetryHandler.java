/*
 * Decides, for the Apache HTTP client, whether a failed request execution should run again, and
 * waits before each retry. retryRequest first caps the number of executions. It then checks the
 * exception against two static sets of exception classes. Last, it needs the current request in
 * the execution context before it sleeps and approves the retry.
 */
package cn.garnera.lib.net;

import android.os.SystemClock;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public final class RetryHandler implements HttpRequestRetryHandler {

    private static final HashSet<Class<?>> retriableExceptions;
    private static final HashSet<Class<?>> nonRetriableExceptions;
    
    static {
        retriableExceptions = new HashSet<Class<?>>();
        retriableExceptions.add(NoHttpResponseException.class);
        retriableExceptions.add(UnknownHostException.class);
        retriableExceptions.add(SocketException.class);
        
        nonRetriableExceptions = new HashSet<Class<?>>();
        nonRetriableExceptions.add(InterruptedException.class);
        nonRetriableExceptions.add(SSLException.class);
    }

    /**
     * Matches by isInstance, so subclasses count too: any subclass of SocketException is treated
     * as retriable.
     */
    private static boolean containsInstance(HashSet<Class<?>> set,
            Throwable throwable) {
        boolean found = false;
        for (Class<?> now : set) {
            if (now.isInstance(throwable)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public RetryHandler() {
        maxRetries = 3;
        retryDelay = 500;
    }

    @Override
    public final boolean retryRequest(IOException exception,
            int execCount, HttpContext context) {
        // Starts as true, so an exception found in neither set is retried while the cap allows.
        // With maxRetries 3, execCount 1 to 3 may retry and execCount 4 stops, so a request runs
        // at most four times.
        boolean retry = true;
        if (execCount > maxRetries) {
            retry = false;
        } else if (containsInstance(retriableExceptions, exception)) {
            // retriable exceptions always keep retry
        } else if (containsInstance(nonRetriableExceptions, exception)) {
            retry = false;
        }

        if (retry) {
            HttpUriRequest currentReq = (HttpUriRequest) context
                    .getAttribute(ExecutionContext.HTTP_REQUEST);
            if (currentReq == null) {
                retry = false;
            } else {
                // Blocks the calling thread for retryDelay milliseconds, 500 here, before the
                // client runs the request again.
                SystemClock.sleep(retryDelay);
            }
        }

        return retry;
    }

    private final int maxRetries;
    private final int retryDelay;

}
