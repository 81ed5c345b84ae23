package com.alrofen.playtrip2_guide;

import com.alrofen.playtrip2_guide.parser.SingleDataResponse;
import com.telbetra.hct_guide.bean.User;
import com.telbetra.hct_guide.flags.ApiConstants;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubServer;

/**
 * The app as the tests run it: each test gets a fresh stand-in server, and the app's own server-address settings
 * (T's test_config_ip/port, A's ip_and_port_config) point at it before the app starts.
 */
public class TestApp extends App {
    public static StubServer server;
    private boolean started;

    @Override
    public void onCreate() {
        // each test has its own server, and a later one may get an earlier one's port: no connection outlives its test
        System.setProperty("http.keepAlive", "false");
        try {
            // a restart of the app within a test (onCreate again) keeps the server, as a real backend outlives the app
            if (!started && server != null) server.stop();
            if (!started) server = StubServer.start();
            started = true;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        getSharedPreferences("app_other", MODE_PRIVATE).edit().putString("test_config_ip", "127.0.0.1")
                .putString("test_config_port", String.valueOf(server.port())).commit();
        getSharedPreferences("ip_and_port_config", MODE_PRIVATE).edit().putString("local_ip", "127.0.0.1")
                .putString("local_port", String.valueOf(server.port())).putString("chat_server", "127.0.0.1")
                .putInt("chat_port", server.chatPort()).putString("erp_address", server.baseUrl()).commit();
        super.onCreate();
    }

    /** Logs the seeded guide in on the server and stores the session as T's login does. */
    public User signIn(String mobile, String password) throws java.io.IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(ApiConstants.loginUrl).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("mobileNumber=" + mobile + "&password=" + password).getBytes("UTF-8"));
        }
        String body = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        User user = (User) SingleDataResponse.parse(body, User.class).data;
        setToken(user.getToken());
        setUser(user);
        return user;
    }
}
