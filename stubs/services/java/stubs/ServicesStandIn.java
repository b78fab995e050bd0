// Stand-in for the app's outside services: the city events XML gateway (with its event pictures),
// the weather service, the promo text and agenda services and the speech (text to audio) service.
// One HTTP server on 127.0.0.1 that the JVM uses as its HTTP proxy; it tells the services apart by
// host and path and computes each answer from the request and the files in stubs/services/data.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public class ServicesStandIn {

	private static final String EVENTS_HOST = "www.kulturalna.warszawa.pl";
	private static HttpServer server;

	/**
	 * Starts the server once at a free port and points the JVM's HTTP proxy at it. Returns the port.
	 */
	public static synchronized int start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", ServicesStandIn::handle);
			// Its thread takes the daemon flag of the thread that starts it, so it keeps no JVM alive.
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		}
		return server.getAddress().getPort();
	}

	private static void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
		String service = host + uri.getRawPath();
		Map<String, String> q = new HashMap<>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		String type = "application/json; charset=utf-8";
		byte[] body = null;
		try {
			if (service.startsWith(EVENTS_HOST + "/xmlgateway,")) {
				type = "text/xml; charset=utf-8";
				body = events(uri.getRawPath().split(","));
			} else if (service.startsWith(EVENTS_HOST + "/img/") && service.endsWith(".png")) {
				type = "image/png";
				body = picture(service.hashCode());
			} else if (service.equals("content.example.com/promo")) {
				body = pick("promo.json", q.get("lang"));
			} else if (service.equals("content.example.com/agenda")) {
				body = pick("agenda.json", q.get("type"));
			} else if (service.equals("weather.example.com/forecast")) {
				body = weather(LocalDate.parse(q.get("date")));
			} else if (service.equals("tts.example.com/speech")) {
				type = "audio/wav";
				body = wav(q.get("text"));
			}
		} catch (RuntimeException e) {
			// A request it cannot read is unknown too.
			body = null;
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream gz = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
				out.write(body);
			}
			body = gz.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static JsonObject data(String file) {
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/services/data", file)), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The member of the file's object named by the request (a language, an agenda type).
	 */
	private static byte[] pick(String file, String key) {
		JsonElement e = key == null ? null : data(file).get(key);
		return e == null ? null : e.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * One of the file's days, chosen by the day of the year, for the asked date.
	 */
	private static byte[] weather(LocalDate date) {
		var days = data("weather.json").getAsJsonArray("days");
		JsonObject day = days.get(date.getDayOfYear() % days.size()).getAsJsonObject().deepCopy();
		day.addProperty("date", date.toString());
		return day.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The gateway's path is /xmlgateway,KEY,events,START,END,LANGUAGE,...: the file's events are
	 * placed around the start day ("from" and "to" are days after it; "months" spans its month and
	 * the next one), with the texts of language 1 (Polish) or any other (English).
	 */
	private static byte[] events(String[] path) {
		LocalDate day = LocalDate.parse(path[3]);
		String lang = path[5].equals("1") ? "pl" : "en";
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><events>");
		for (JsonElement e : data("events.json").getAsJsonArray("events")) {
			JsonObject event = e.getAsJsonObject();
			xml.append("<event>");
			for (Map.Entry<String, JsonElement> field : event.entrySet()) {
				String name = field.getKey();
				if (name.equals("from")) {
					tag(xml, "start_date", day.plusDays(field.getValue().getAsInt()).toString());
				} else if (name.equals("to")) {
					tag(xml, "end_date", day.plusDays(field.getValue().getAsInt()).toString());
				} else if (name.equals("months")) {
					LocalDate end = day.plusMonths(1);
					tag(xml, "start_month", String.valueOf(day.getMonthValue()));
					tag(xml, "start_year", String.valueOf(day.getYear()));
					tag(xml, "end_month", String.valueOf(end.getMonthValue()));
					tag(xml, "end_year", String.valueOf(end.getYear()));
				} else {
					JsonElement value = field.getValue();
					tag(xml, name, (value.isJsonObject() ? value.getAsJsonObject().get(lang) : value).getAsString());
				}
			}
			xml.append("</event>");
		}
		return xml.append("</events>").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void tag(StringBuilder xml, String name, String text) {
		xml.append('<').append(name).append('>').append(text.replace("&", "&amp;").replace("<", "&lt;")).append("</").append(name).append('>');
	}

	/**
	 * A plain picture: a square of one colour, from the asked address, on a lighter ground.
	 */
	private static byte[] picture(int seed) {
		BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
		int colour = seed & 0x7f7f7f;
		for (int x = 0; x < 96; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, x >= 24 && x < 72 && y >= 8 && y < 56 ? colour : colour | 0x808080);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return png.toByteArray();
	}

	/**
	 * A WAV file (8 kHz, 8-bit mono PCM) with a 1/12 s tone for each letter of the text, its pitch
	 * taken from the letter, and silence for any other character.
	 */
	private static byte[] wav(String text) {
		int rate = 8000, step = rate / 12, size = text.length() * step;
		ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16);
		b.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
		b.put("data".getBytes()).putInt(size);
		for (char c : text.toCharArray()) {
			for (int i = 0; i < step; i++) {
				b.put((byte) (128 + (Character.isLetter(c) ? 60 * Math.sin(2 * Math.PI * (200 + c % 32 * 20) * i / rate) : 0)));
			}
		}
		return b.array();
	}
}
