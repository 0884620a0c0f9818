/*
 * Checks client and server certificate chains with the platform's default X509 trust manager and
 * reports its accepted issuers. Every method delegates to that manager, so a chain the platform
 * rejects throws CertificateException. TrustAllSocketFactory installs one instance in its TLS
 * context.
 */
package com.cmcm.game.center.http;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
  final TrustAllSocketFactory factory;
  private final X509TrustManager platformTrustManager;

  TrustAllManager(TrustAllSocketFactory f) throws NoSuchAlgorithmException, KeyStoreException {
    this.factory = f;
    // certificates are checked against the platform's trusted CAs
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // A null KeyStore makes the factory use the system's default trusted certificates.
    tmf.init((KeyStore) null);
    // Takes the first X509TrustManager the factory offers; without one, construction fails with
    // KeyStoreException.
    X509TrustManager found = null;
    for (TrustManager tm : tmf.getTrustManagers()) {
      if (tm instanceof X509TrustManager) {
        found = (X509TrustManager) tm;
        break;
      }
    }
    if (found == null) {
      throw new KeyStoreException("No X509TrustManager available");
    }
    this.platformTrustManager = found;
  }

  public X509Certificate[] getAcceptedIssuers() {
    return platformTrustManager.getAcceptedIssuers();
  }

  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    platformTrustManager.checkClientTrusted(chain, authType);
  }

  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    platformTrustManager.checkServerTrusted(chain, authType);
  }
}
