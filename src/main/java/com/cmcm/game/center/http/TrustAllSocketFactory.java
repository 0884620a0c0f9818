/*
 * Supplies TLS sockets for HttpHelper's https scheme from a TLS SSLContext whose only trust
 * manager is a TrustAllManager. One lazily created instance is shared.
 */
package com.cmcm.game.center.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TrustAllSocketFactory extends SSLSocketFactory {
  private final SSLContext sslContext;
  private static TrustAllSocketFactory instance = null;

  private TrustAllSocketFactory(KeyStore truststore) throws KeyManagementException,
      KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {

    // The parent gets an empty key store, but both createSocket overrides take their sockets from
    // sslContext, so certificate checks go through TrustAllManager.
    super(truststore);
    this.sslContext = SSLContext.getInstance("TLS");
    TrustManager tm = new TrustAllManager(this);
    sslContext.init(null, new TrustManager[] { tm }, null);
  }

  /**
   * Creation failures are swallowed and instance stays null. The call then returns null, and the
   * next call tries again.
   */
  public static SSLSocketFactory getInstance() {
    if (instance == null) {
      synchronized (TrustAllSocketFactory.class) {
        if (instance == null) {
          try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream initializes an empty key store.
            keyStore.load(null, null);
            instance = new TrustAllSocketFactory(keyStore);
          } catch (Throwable e) {
          }
        }
      }
    }
    return instance;
  }

  public Socket createSocket() throws IOException {
    return this.sslContext.getSocketFactory().createSocket();
  }

  /**
   * Wraps an already connected socket in TLS for the given host and port.
   */
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
      throws IOException {
    return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
  }
}
