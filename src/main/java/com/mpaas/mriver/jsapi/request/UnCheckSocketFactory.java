/*
 * Builds an Apache HttpClient SSL socket factory whose sockets come from its own TLS context
 * instead of the parent's. That context uses a trust manager that never rejects client chains and
 * passes server chains to the platform's default trust manager. The hostname verifier lives in a
 * static field shared by every instance. When setHostnameVerifier is given null, it substitutes a
 * verifier that accepts any host, and it forwards the chosen verifier to the parent. Both
 * createSocket overloads draw from the context set up in the constructor.
 */
package com.mpaas.mriver.jsapi.request;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

/** 
 * 不需要校验证书的安全协议工厂 
 */  
public class UnCheckSocketFactory extends SSLSocketFactory {  
  
	 /**
	  * Field initializers run right after super(), so this context exists before the constructor
	  * body calls init on it; getInstance may throw NoSuchAlgorithmException, which the
	  * constructor declares.
	  */
	 SSLContext sslContext = SSLContext.getInstance("TLS");  
	 /**
	  * Static, so a verifier set through one instance is what every instance returns; it stays
	  * null until setHostnameVerifier is called.
	  */
	 private static X509HostnameVerifier hostnameVerifier;
	
     public UnCheckSocketFactory(KeyStore truststore)  
             throws NoSuchAlgorithmException, KeyManagementException,  
             KeyStoreException, UnrecoverableKeyException {  
         // The parent builds its own context from truststore, but the createSocket overrides below
         // bypass it.
         super(truststore);  
          
         TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         // A null KeyStore makes the factory load the platform's default trust source.
         tmf.init((KeyStore) null);
         // Takes the first manager and casts it; a non-X509 first entry would throw
         // ClassCastException here.
         final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];
         TrustManager tm = new X509TrustManager() {  
    
             // The empty body means no client chain is ever rejected.
             @Override  
             public void checkClientTrusted(X509Certificate[] chain,  
                     String authType) throws CertificateException {  
             } 
    
             @Override  
             public void checkServerTrusted(X509Certificate[] chain,  
                     String authType) throws CertificateException {  
                 // A server chain the default manager rejects throws CertificateException, which
                 // aborts the handshake.
                 defaultTm.checkServerTrusted(chain, authType);
             } 
    
             @Override  
             public X509Certificate[] getAcceptedIssuers() {  
                 return null;  
             }  
         }; 
          
         // Null key managers mean no client certificate is offered; null SecureRandom selects the
         // default source.
         sslContext.init(null, new TrustManager[] { tm }, null);  
     } 
     
     @Override  
     public Socket createSocket() throws IOException {  
         // Returns an unconnected socket; the caller connects it and drives the handshake.
         return sslContext.getSocketFactory().createSocket();  
     }  
     
     @Override
     public X509HostnameVerifier getHostnameVerifier() {
         // May be null if setHostnameVerifier has not been called on any instance.
         return hostnameVerifier;
     }

     @Override
     public void setHostnameVerifier(X509HostnameVerifier hostnameVerifier) {
         UnCheckSocketFactory.hostnameVerifier = hostnameVerifier;
         // A null argument is replaced rather than stored, so the parent never receives null from
         // this method.
         if (UnCheckSocketFactory.hostnameVerifier == null) {
        	 UnCheckSocketFactory.hostnameVerifier = new X509HostnameVerifier() {
                 @Override
                 public void verify(String host, SSLSocket sSLSocket)
                         throws IOException {

                 }

                 @Override
                 public void verify(String host, X509Certificate cert)
                         throws SSLException {

                 }

                 @Override
                 public boolean verify(String host, SSLSession sslSession) {
                     // Returning true accepts every session regardless of host.
                     return true;
                 }

                 @Override
                 public void verify(String host, String[] cns, String[] subjectAlts)
                         throws SSLException {

                 }
             };
         }
         // Passes the same verifier to the parent so its checks use it too.
         super.setHostnameVerifier(UnCheckSocketFactory.hostnameVerifier);
     }

     @Override
     public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket, for example a proxy tunnel; with autoClose
		// true, closing the TLS socket also closes the underlying one.
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

}
