package com.lanrevik.absoluteguitar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Test and run helper: starts the local backend stand-in (stubs/backend/api_standin.py, http and
 * https on one port) once per JVM, points App_World.server_domain at it and makes this JVM trust
 * its self-signed certificate (javax.net.ssl.trustStore properties and the default SSL context of
 * this run; nothing in the app changes).
 *
 * <p>Call {@link #start()} before the app's code runs (e.g. in a test's @Before). When the system
 * property absoluteguitar.backend (host:port) is already set, a stand-in started outside (see its
 * header) is used instead and the run is expected to pass its trust store with -Djavax.net.ssl.*.
 */
public final class BackendStandIn {
    /** host:port of the running stand-in, shared by every Robolectric sandbox of this JVM. */
    public static final String PROPERTY = "absoluteguitar.backend";
    private static final String STATE = "absoluteguitar.backend.state";
    private static Process process;

    private BackendStandIn() {
    }

    /**
     * Starts the stand-in if needed, sets App_World.server_domain (and clears App_World's global
     * context, so the app sets it from this test's application) and returns host:port.
     */
    public static synchronized String start() {
        String domain = System.getProperty(PROPERTY);
        if (domain == null) {
            domain = launch();
            System.setProperty(PROPERTY, domain);
        }
        App_World.server_domain = domain;
        // Robolectric gives each test a new application: drop the context an earlier test left here
        App_World.setGlobalAppContext(null);
        return domain;
    }

    /** The folder that holds the stand-in's certificate and data, or null if it was started outside. */
    public static File stateDir() {
        String s = System.getProperty(STATE);
        return s == null ? null : new File(s);
    }

    private static String launch() {
        try {
            File state = Files.createTempDirectory("absoluteguitar-backend").toFile();
            File script = new File(System.getProperty("absoluteguitar.backend.script",
                    new File(System.getProperty("user.dir"), "stubs/backend/api_standin.py").getPath()));
            ProcessBuilder pb = new ProcessBuilder("python3", script.getPath(), "--port", "0",
                    "--state", state.getPath(), "--quiet", "--no-truststore", "--exit-on-stdin-eof");
            pb.redirectError(new File(state, "stderr.txt"));
            final Process p = pb.start();
            process = p;
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
            String line = out.readLine();
            if (line == null || !line.startsWith("READY ")) {
                throw new IllegalStateException("backend stand-in did not start: "
                        + new String(Files.readAllBytes(new File(state, "stderr.txt").toPath()), StandardCharsets.UTF_8));
            }
            System.setProperty(STATE, state.getPath());
            trust(new File(state, "cert.pem"), new File(state, "truststore.p12"));
            return line.substring(6).trim();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: " + e, e);
        }
    }

    /** This JVM trusts the stand-in's certificate: trust store properties and the default SSL context. */
    private static void trust(File pem, File storeFile) throws Exception {
        Certificate cert;
        try (InputStream in = new FileInputStream(pem)) {
            cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("absoluteguitar-standin", cert);
        try (OutputStream os = new FileOutputStream(storeFile)) {
            store.store(os, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", storeFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // the default SSL context may already exist in this JVM, so it is replaced too
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }
}
