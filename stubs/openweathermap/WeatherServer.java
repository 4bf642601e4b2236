// Stand-in for the weather service (http://api.openweathermap.org/data/2.5/weather), which can't be
// reached here: a small HTTP server on this machine that answers from the readings it is given.
// The app's URL stays as written; the JVM's http.proxyHost and http.proxyPort point it here.
package openweathermap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {
    private final HttpServer server;
    private final List<String> keys;
    private final List<double[]> readings = new ArrayList<>();

    /** Starts on the loopback address; port 0 takes a free one. Only the given keys are accepted. */
    public WeatherServer(int port, String... keys) throws IOException {
        this.keys = Arrays.asList(keys);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/data/2.5/weather", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** A place's reading: temperature in °C, humidity in %. */
    public synchronized void addReading(double lat, double lon, double celsius, int humidity) {
        readings.add(new double[]{lat, lon, celsius, humidity});
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        int status = 401;
        String body = "{\"cod\":401,\"message\":\"Invalid API key.\"}";
        if (keys.contains(query.get("APPID"))) {
            double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
            double[] nearest = null;
            for (double[] r : readings) {
                if (nearest == null || distance(r, lat, lon) < distance(nearest, lat, lon)) nearest = r;
            }
            if (nearest == null) {
                status = 404;
                body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
            } else {
                status = 200;
                // as a JSON number: two decimals at most, a whole value without any
                String kelvin = BigDecimal.valueOf(nearest[2] + 273.15).setScale(2, RoundingMode.HALF_UP)
                        .stripTrailingZeros().toPlainString();
                // Answers carry only coord, main and cod, unlike the real service, whose answer
                // has more fields such as name and weather.
                body = String.format(Locale.ROOT,
                        "{\"coord\":{\"lon\":%s,\"lat\":%s},\"main\":{\"temp\":%s,\"humidity\":%d,\"temp_min\":%s,\"temp_max\":%s},\"cod\":200}",
                        nearest[1], nearest[0], kelvin, (int) nearest[3], kelvin, kelvin);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static double distance(double[] reading, double lat, double lon) {
        return Math.hypot(reading[0] - lat, reading[1] - lon);
    }
}
