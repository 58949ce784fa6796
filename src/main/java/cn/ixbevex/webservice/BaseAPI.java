/*
 * Supplies one shared Retrofit instance for BaseEndPoint. The first call of shared builds an
 * OkHttp client with certificate pins for the configured host, a custom TLS socket factory and
 * 30-second timeouts. It wraps that client in a Retrofit with scalar and Gson converters, and
 * later calls return the cached instance.
 */
package cn.ixbevex.webservice;

import android.util.Log;

import cn.ixbevex.helper.UrlConfig;
import cn.ixbevex.pinning.TLSSocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class BaseAPI {
    private static Retrofit retrofit = null;

    /**
     * A client builder and pinner are assembled on every call, but only the first call's client is
     * passed to Retrofit.
     */
    public static Retrofit shared(){
        // Setup Certificate pinner
        OkHttpClient.Builder builder = new OkHttpClient.Builder();



        String hostname = new UrlConfig().hostName();

        // OkHttp accepts a connection when any certificate in the verified chain matches one of
        // these pins. A mismatch fails the call with an SSL exception, which reaches onFailure.
        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add(hostname, "sha256/oQW/fymGTLl1ZKKr6/Hwbbz2j38VxpGcyEButtvN5KQ=")
                .add(hostname, "sha256/YLh1dUR9y6Kja30RrAn7JKnbQG/uEtLMkBgFF2Fuihg=")
                .add(hostname, "sha256/Vjs8r4z+80wjNcr1YKepWQboSIRi63WsWXhIMN+eWys=")
                .build();

        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2)
                .build();

        try {
            TLSSocketFactory tlsSocketFactory = new TLSSocketFactory();
            // If the factory cannot be built, the builder keeps OkHttp's default socket factory
            // and the client is still created.
            builder.sslSocketFactory(tlsSocketFactory, tlsSocketFactory.systemDefaultTrustManager());

        } catch (KeyManagementException | NoSuchAlgorithmException exc) {
            Log.d("TAG", "Failed to create Socket connection ");
            exc.printStackTrace();
        }

        builder.certificatePinner(certificatePinner);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(30, TimeUnit.SECONDS);

        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(new UrlConfig().getBaseUrl())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(builder.build())
                    .build();
        }
        return retrofit;
    }
}
