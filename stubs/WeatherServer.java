/*
 * Stand-in for the weather site that UpdateWidgetService reads, which can't be reached from here.
 * It serves GET /vremeto/vremeto.php?city=NAME on 127.0.0.1 as a weather page in the form the app
 * cuts it, built from stubs/weather-data.txt (one city a line). A city the data lacks gets a page
 * without nowContainer. Run alone from the project root: java stubs/WeatherServer.java PORT
 * (0 = any free port).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class WeatherServer {
	private final HttpServer server;
	private final Map<String, String[]> cities = new HashMap<>();

	public WeatherServer(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs", "weather-data.txt"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.isBlank()) {
				String[] fields = line.split("\\|", -1);
				cities.put(fields[0], fields);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/vremeto/vremeto.php", this::answer);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String city = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("city=")) {
				city = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
			}
		}
		byte[] body = page(city, cities.get(city)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String page(String city, String[] f) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>Времето</title>"
				+ "<script src=\"https://www.google-analytics.com/ga.js\"></script></head><body>"
				+ "<header id=\"home\"><a href=\"/\">Начало</a></header><div id=\"otcepka\">Новини</div>"
				+ "<div class=\"inner\">Реклама</div><select name=\"city\"><option>" + city + "</option></select>"
				+ "<adsplace>Реклама</adsplace>");
		if (f == null) {
			sb.append("<p>Няма данни за ").append(city).append("</p>");
		} else {
			sb.append("<div id=\"nowContainer\"><div id=\"nowLeft\" style=\"background: url('/img/").append(f[2])
					.append('/').append(f[1]).append(".png')\"></div><h1>").append(f[0])
					.append("</h1><div id=\"nowGradus\">").append(f[3]).append("°C <span>").append(f[4])
					.append("</span></div><div id=\"viatar\">").append(f[5]).append("</div><span class=\"minTemp blu\">")
					.append(f[6]).append("°C</span><span class=\"maxTemp red\">").append(f[7]).append("°C</span>");
			for (String picture : f[9].isEmpty() ? new String[0] : f[9].split(";")) {
				sb.append("<img src=\"/img/").append(picture).append(".png\">");
			}
			sb.append("</div>");
			if (!f[8].isEmpty()) {
				sb.append("<div id=\"5day\">");
				for (String day : f[8].split(";")) {
					String[] d = day.split(",");
					sb.append("<div class=\"day\"><p>").append(d[0]).append("</p><span class=\"blu\">").append(d[1])
							.append("°</span><span class=\"red\">").append(d[2]).append("°</span><img src=\"/img/")
							.append(d[3]).append(".png\"></div>");
				}
				sb.append("</div>");
			}
		}
		return sb.append("<footer id=\"footer\"><a href=\"/about\">За нас</a></footer></body></html>").toString();
	}

	public static void main(String[] args) throws IOException {
		WeatherServer server = new WeatherServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("http://127.0.0.1:" + server.port() + "/vremeto/vremeto.php");
	}
}
