/*
 * Tests the networking stack end to end through LoginViewModel. A Screen stub records the refresh
 * or alert the view model hands over, and loginWith waits for it. The tests cover answers served
 * from local mock data, a business error from the base class's server, and transport failures from
 * a throwaway HttpServer that can answer 500, answer slowly or send HTML. A last test sends a
 * multipart upload with no form fields. pointAt redirects the requests to a chosen port.
 */
package com.lorvinix.framework.netWork;

import com.cymeno.policeaffair.AppTestBase;
import com.cymeno.policeaffair.controller.viewmodel.LoginViewModel;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.lorvinix.framework.controller.Controller;
import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.util.ENVConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HttpHandlerTest extends AppTestBase {

    /** Stands for a screen: keeps what the ViewModel hands it. */
    static class Screen implements Controller {
        /**
         * Each field keeps only the most recent call; the other Controller methods do nothing.
         */
        String refreshed;
        String alert;

        public void refreshData(String fieldName) { refreshed = fieldName; }
        /**
         * The alert is stored as "field code message", so a test can compare all three parts in
         * one string.
         */
        public void alertMessage(String fieldName, int code, String msg) { alert = fieldName + " " + code + " " + msg; }
        public boolean futureIsExist(String tag) { return false; }
        public void addFutureToMap(String tag, ServiceFuture<?> future) { }
        public void removeFutureFromMap(String tag) { }
        public void alreadyBindBaseViewModel() { }
        public void showProgress(boolean show, String text) { }
        public void showProgress() { }
        public void dismissProgress() { }
    }

    private static LoginViewModel loginWith(String password) {
        Screen screen = new Screen();
        LoginViewModel model = new LoginViewModel();
        model.setController(screen);
        model.login("13800000001", password);
        // Either callback ends the wait; the caller then reads which of the two happened.
        waitFor(() -> screen.refreshed != null || screen.alert != null);
        return model;
    }

    private static String alert(LoginViewModel model) {
        // The controller is read back from the model and cast, which reaches the Screen set in
        // loginWith without keeping a separate reference to it.
        return ((Screen) model.controller).alert;
    }

    /** In mock mode a login succeeds from assets/mock with no server listening. */
    @Test
    public void mockModeAnswersFromMockData() throws Exception {
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so any
        // real request there would go unanswered.
        try (ServerSocket free = new ServerSocket(0)) {
            pointAt(free.getLocalPort());
        }
        // mockState is a static switch, so finally puts it back and later tests reach the network
        // again.
        ENVConfig.mockState = true;
        try {
            LoginViewModel model = loginWith("123456");
            assertEquals("user", ((Screen) model.controller).refreshed);
            assertEquals("张三", model.user.xm);
            assertEquals("城南", model.user.pcsmc);

            // A path without mock data fails like an unanswered request.
            Screen screen = new Screen();
            model.setController(screen);
            // The model itself is the listener, so the failure goes through its normal alert path
            // and reaches the new screen.
            PoliceAffairServiceMediator.sharedInstance().logout().addServiceListener("logout", model);
            waitFor(() -> screen.alert != null);
            assertEquals("logout -1 请求失败", screen.alert);
        } finally {
            ENVConfig.mockState = false;
        }
    }

    /** The server's refusal reaches the screen with its code and its message. */
    @Test
    public void businessErrorCarriesServerMessage() {
        assertEquals("user 1 密码错误", alert(loginWith("654321")));
    }

    /** Non-200 answers are 90001, slow ones 90003, unreadable bodies 90002, each with its text. */
    @Test
    public void transportFailures() throws Exception {
        AtomicReference<String> mode = new AtomicReference<>("500");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            if (mode.get().equals("slow")) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException ignored) {
                }
            }
            byte[] body = "<html>ok</html>".getBytes(StandardCharsets.UTF_8);
            // Every answer carries resultCode 0, so each failure comes only from the status, the
            // timing or the body.
            ex.getResponseHeaders().set("resultCode", "0");
            // Only mode "500" answers with status 500; the html and slow modes both answer 200
            // with an HTML body.
            ex.sendResponseHeaders(mode.get().equals("500") ? 500 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        // READ_TIMEOUT is a static field changed by reflection; its old value is kept so that
        // finally can restore it.
        Field timeout = NetworkHandler.class.getDeclaredField("READ_TIMEOUT");
        timeout.setAccessible(true);
        Object readTimeout = timeout.get(null);
        try {
            pointAt(http.getAddress().getPort());
            assertEquals("user 90001 请求失败", alert(loginWith("123456")));
            mode.set("html");
            assertEquals("user 90002 Json解析异常", alert(loginWith("123456")));
            mode.set("slow");
            // A 300 ms read timeout against the handler's 1500 ms sleep makes the read time out.
            timeout.set(null, 300);
            assertEquals("user 90003 请求超时", alert(loginWith("123456")));
        } finally {
            timeout.set(null, readTimeout);
            // stop(0) shuts the server down without waiting for open exchanges.
            http.stop(0);
        }
    }

    /** A form with no fields still uploads, the file under its own (non-ASCII) name, and reads the answer. */
    @Test
    public void formUploadWithoutFields() throws Exception {
        AtomicReference<String> sent = new AtomicReference<>();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            sent.set(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("resultCode", "0");
            // The declared length of 2 matches the two-byte body "{}".
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        http.start();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "照片.png");
        Files.write(file.toPath(), "png".getBytes(StandardCharsets.UTF_8));
        try {
            // The server decodes the body as UTF-8, so the filename check below passes only if the
            // multipart header carried the name as UTF-8 text.
            NetworkResponse response = HttpHandler.httpRequestByForm(
                    "http://127.0.0.1:" + http.getAddress().getPort() + "/upload", null, file, false, null);
            // The code is 0 rather than the HTTP 200, which matches the resultCode header the
            // server set.
            assertEquals(0, response.getStatusCode());
            assertEquals("{}", response.getData());
            assertTrue(sent.get(), sent.get().contains("filename=\"照片.png\""));
        } finally {
            http.stop(0);
        }
    }
}
